package com.jalnozo.app.firevoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.util.UpdateDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The host's part for the job tests: the content DB as IntroActivity installs it, starts, taps, time. */
public final class TestSupport {
    /** The sounds MediaPlayer.create was asked for, in order. */
    public static final List<DataSource> sounds = new ArrayList<>();

    private TestSupport() {
    }

    public static DatabaseManager install() {
        DatabaseManager db = (DatabaseManager) RuntimeEnvironment.getApplication();
        Activity intro = Robolectric.buildActivity(Activity.class).create().get();
        new UpdateDB(intro, DatabaseManager.DATABASE, db.getPackageName()).startUpdate();
        sounds.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return db;
    }

    /** True if the last sound asked for is this raw resource. */
    public static boolean lastSound(int rawId) {
        String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId;
        return !sounds.isEmpty() && sounds.get(sounds.size() - 1).equals(DataSource.toDataSource(uri));
    }

    /** The intent of the latest activity the app asked for (older asks are dropped). */
    public static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent latest = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the other asks
        }
        return latest;
    }

    /** Starts the latest activity the app asked for, which must be cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Hands a message to the app's push service as the push service does (the service the manifest
     * declares for its action), waits for it to finish, and returns the notification 151 it posted.
     */
    public static Notification push(String title, String body, String routeName, String image) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "push").putExtra("gcm.n.title", title).putExtra("gcm.n.body", body)
                .putExtra("routeName", routeName).putExtra("gcm.n.image", image);
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue("the push service did not finish", shadowOf(service).isStoppedBySelf());
        idle(0);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(151);
    }

    /**
     * Grants or denies all of a permission request and hands the answer back to the activity as the
     * permission screen does, through the platform's dispatch, which also ends the pending request.
     */
    public static void answer(Activity activity, ShadowActivity.PermissionsRequest request, boolean allow) {
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    /** Sets the study speed as the settings screen saves it: 0 no limit, then slow, normal, fast. */
    public static void speed(int speed) {
        DatabaseManager db = (DatabaseManager) RuntimeEnvironment.getApplication();
        db.openContentDB();
        db.setStudySpeed(speed);
        db.closeContentsDB();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A text without its spaces, e.g. the score "9 / 10" as "9/10". */
    public static String flat(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replaceAll("\\s", "");
    }

    public static String flat(Activity activity, int id) {
        return flat(activity.getWindow().getDecorView(), id);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first visible view under root showing exactly this text. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void tap(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), view);
        view.performClick();
        idle(0);
    }
}
