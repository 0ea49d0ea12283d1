/*
 * Sends push messages to the app's messaging service through TestSupport.push and checks
 * notification 151, which the service posts. setUp turns on both the push and the ads preference,
 * because the last tests show that either one being off posts nothing and takes no wake lock. The
 * tests check the channel, the title and body, the icon, auto-cancel, and that tapping opens the
 * route. A local HTTP server supplies a picture for the big-picture layout. Other tests show that
 * a message without a route gets no tap action even after one that had a route, and that a message
 * with no title or body leaves the earlier notification in place.
 */
package com.jalnozo.app.firevoca.fcm;

import static com.jalnozo.app.firevoca.TestSupport.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** A push message, as the push service hands it to the app's service, becomes notification 151. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Sent as the routeName extra. A tap must open it as the data of an ACTION_VIEW intent.
     */
    private static final String ROUTE = "https://m.vocapub.example/event?no=7";
    private DatabaseManager app;

    @Before
    public void agreeToPushAndAds() {
        app = (DatabaseManager) RuntimeEnvironment.getApplication();
        app.pref_Save_Push(true);
        app.pref_Save_Adv(true);
    }

    @Test
    public void messageIsPostedOnItsChannelAndItsTapOpensTheRoute() throws Exception {
        Notification n = push("오늘의 단어", "DAY 3 복습하세요", ROUTE, null);

        // A wake lock was taken and is still held after the service stopped itself.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertTrue(lock.isHeld());
        assertNotNull(n);
        assertEquals("hacfire", n.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id and the channel's shown name are two different strings.
        assertEquals("hac_fire", manager.getNotificationChannel("hacfire").getName().toString());
        assertEquals("오늘의 단어", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("DAY 3 복습하세요", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon is checked by resource id.
        assertEquals(R.drawable.ht_alm, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Sends the PendingIntent as a tap would, and Robolectric records the activity it starts.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ROUTE, opened.getDataString());
    }

    @Test
    public void imageUrlGivesTheBigPictureAndTheCollapsedHint() throws Exception {
        // A 40 by 20 PNG built in memory. The size checks below show that the bitmap was decoded
        // from this download.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 takes any free port, so the URL is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push.png";
            Notification n = push("새 교재", "소방 영어 교재가 나왔습니다", ROUTE, url);

            // With a picture, the collapsed text becomes a fixed hint, and the title and body move
            // to the big title and the summary.
            assertEquals("▼ 두손가락을 이용해 아래로 내려주세요 ▼", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("새 교재", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
            assertEquals("소방 영어 교재가 나왔습니다", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
            Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
            assertNotNull(picture);
            assertEquals(40, picture.getWidth());
            assertEquals(20, picture.getHeight());
        } finally {
            // Stopped in finally so the server does not outlive a failed assertion.
            server.stop(0);
        }
    }

    @Test
    public void nothingIsPostedWithPushOrAdsOff() throws Exception {
        app.pref_Save_Push(false);
        // Either preference on its own blocks the post, and no wake lock is taken either.
        assertNull(push("푸시 끔", "보이지 않아야 합니다", ROUTE, null));
        assertNull(ShadowPowerManager.getLatestWakeLock());

        app.pref_Save_Push(true);
        app.pref_Save_Adv(false);
        assertNull(push("광고 끔", "보이지 않아야 합니다", ROUTE, null));
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void messageWithoutRouteAfterOneWithARouteOpensNothing() throws Exception {
        push("오늘의 단어", "DAY 3 복습하세요", ROUTE, null);
        // The second message carries a null route, and contentIntent is null, so the first
        // message's route is not reused.
        Notification n = push("새 소식", "경로 없는 알림", null, null);

        assertEquals("새 소식", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(n.contentIntent);
    }

    @Test
    public void dataOnlyMessagePostsNothing() throws Exception {
        Notification before = push("오늘의 단어", "DAY 3 복습하세요", ROUTE, null);
        // With null title and body, 151 still holds the same Notification object, so nothing new
        // was posted.
        assertSame(before, push(null, null, ROUTE, null));
    }
}
