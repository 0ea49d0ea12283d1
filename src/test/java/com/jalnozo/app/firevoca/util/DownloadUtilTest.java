package com.jalnozo.app.firevoca.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnozo.app.firevoca.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The sound-file check's choice of network: Wi-Fi downloads at once, mobile asks first. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    @Test
    public void deviceWithoutAMobileRadioDownloadsOverWifi() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertEquals(0, new DownloadUtil(activity).isConnectivity());
    }
}
