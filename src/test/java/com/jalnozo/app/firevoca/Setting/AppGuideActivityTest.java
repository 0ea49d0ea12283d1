/*
 * Drives the app guide screen under Robolectric. It starts the activity by an explicit intent and
 * checks the title. It checks that the WebView loaded the address DatabaseManager.get_hackersApp()
 * returns. It then fires the page-finished callback by hand, so the progress view can be seen
 * going from visible to gone, and confirms the home button finishes the activity.
 */
package com.jalnozo.app.firevoca.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.TestSupport;
import com.jalnozo.app.firevoca.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app guide, opened by intent, shows the other-apps page with its progress bar. */
@RunWith(RobolectricTestRunner.class)
public class AppGuideActivityTest {

    @Test
    public void loadsTheOtherAppsPageWithItsProgressBar() {
        // The returned DatabaseManager serves three ways: as the context for the intent, as the
        // source of the expected page address and as the place settings are read from.
        DatabaseManager app = TestSupport.install();
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class,
                new Intent(app, AppGuideActivity.class)).setup().get();

        assertEquals("이용 가이드", ((TextView) guide.findViewById(R.id.study_chpater_title)).getText().toString());
        WebView page = guide.findViewById(R.id.webkitWebView1);
        assertEquals(app.get_hackersApp(), shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("code=fire_voca&market=google"));
        View progress = guide.findViewById(R.id.progress_web);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The shadow WebView does not finish loading pages by itself, so the client's
        // onPageFinished is called directly; only that callback hides the progress view.
        shadowOf(page).getWebViewClient().onPageFinished(page, app.get_hackersApp());
        assertEquals(View.GONE, progress.getVisibility());

        guide.findViewById(R.id.home).performClick();
        assertTrue(guide.isFinishing());
    }
}
