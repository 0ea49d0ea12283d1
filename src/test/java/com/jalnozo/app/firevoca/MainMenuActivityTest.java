/*
 * Robolectric tests that take the app through its intro screen into MainMenuActivity, with a local
 * HTTP server from StandInServer answering the app's requests. throughTheSplash grants the
 * permissions, accepts the consent dialog and returns the intent the intro used to start the main
 * menu. Each test then builds MainMenuActivity from that intent. The tests check day counting, the
 * recommended-apps sheet, the screens and web pages the buttons open, the offline dialog, the exit
 * flow with its study-time accounting, and push-token registration. The content database is
 * reached through the Application cast to DatabaseManager and is opened and closed around each
 * group of queries.
 */
package com.jalnozo.app.firevoca;

import static android.os.Looper.getMainLooper;
import static com.jalnozo.app.firevoca.IntroActivityTest.ASKED;
import static com.jalnozo.app.firevoca.IntroActivityTest.await;
import static com.jalnozo.app.firevoca.TestSupport.find;
import static com.jalnozo.app.firevoca.IntroActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.server.StandInServer;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.firevoca.db.DatabaseManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The main menu as the splash opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * A fresh folder for each test holds the file the server sends as the recommended-apps list.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in startServer and stopped in stopServer, so each test has its own server and its
     * own log of received requests.
     */
    private StandInServer server;
    private Application app;
    /**
     * The same object as app: the Robolectric application is the app's DatabaseManager, so queries
     * here see what the activities wrote.
     */
    private DatabaseManager db;

    @Before
    public void startServer() throws Exception {
        // The list has one line, a label and an address split by '|'. The sheet later shows it as
        // the "다른 앱" row.
        File recommend = tmp.newFile("recommend.txt");
        Files.write(recommend.toPath(), "다른 앱|https://apps.example.test/one\n".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(0, null, recommend, null);
        // The base URL must be set before any activity starts, because the intro and the menu
        // contact the server during setup.
        AddrConstrants.INSTANCE.setBASE_URL(server.baseUrl());
        // Every MediaPlayer source reports a 100 ms length and no preparation delay, so sounds the
        // screens play complete at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        db = (DatabaseManager) app;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A first start with the permissions granted and consent given: the intent of the main menu. */
    private Intent throughTheSplash() {
        // Granting every requested permission beforehand keeps the intro from stopping at a
        // permission prompt.
        shadowOf(app).grantPermissions(ASKED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntroActivityTest.launch(app);
        // The consent AlertDialog appears after the intro's own work, so await polls for it before
        // "승인" is tapped.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        tap(ShadowDialog.getLatestDialog(), "승인");
        return IntroActivityTest.startedMainMenu(app);
    }

    @Test
    public void mainMenuCountsTheDayShowsTheWordbookAndTheRecommendedAppsAndReachesItsScreens() {
        Intent main = throughTheSplash();
        // A real day-1 word is stored as a one-element JSON array under settings_item_json. The
        // badge assertion below expects "1" for this single entry.
        db.openContentDB();
        String word = db.queryToeicVocaTestWord(false, false, "1", "1", 1).get(0).getWordEng();
        // The day count is read before the menu exists, so the check below measures only what the
        // menu adds.
        int days = db.getTotalDay();
        db.closeContentsDB();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("settings_item_json", new JSONArray().put(word).toString()).commit();

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, main).setup().get();
        assertEquals("1", ((TextView) menu.findViewById(R.id.txt_badge)).getText().toString());
        // A second creation on the same date must not count the day again: two setups raise
        // getTotalDay by exactly one, from days to days + 1.
        Robolectric.buildActivity(MainMenuActivity.class, main).setup();
        db.openContentDB();
        assertEquals(days + 1, db.getTotalDay());
        // The stored day is the current date as eight digits in yyyyMMdd form.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), db.getToday());
        db.closeContentsDB();

        View sheet = menu.findViewById(R.id.recommend_layer);
        // The sheet fills from the server's list after setup, so the test waits for the row before
        // clicking. The click must start a view of the address from the recommend file.
        await(() -> find(sheet, "다른 앱") != null);
        find(sheet, "다른 앱").performClick();
        assertEquals("https://apps.example.test/one", shadowOf(app).getNextStartedActivity().getDataString());

        // Clearing the recommended app's intent makes each later check read only the intent its
        // own button started.
        shadowOf(app).clearNextStartedActivities();
        opens(menu, "어휘학습", SelectVocaActivity.class);
        opens(menu, "나만의 단어장", com.jalnozo.app.firevoca.MyWord.MyWordActivity.class);
        // The settings button is found by id, and its activity is started some time after the
        // click, so the test waits for it to be queued before checking.
        menu.findViewById(R.id.setting).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened(com.jalnozo.app.firevoca.Setting.SettingMenuActivity.class);
        opens(menu, "매일 공무원 영어 학습", com.jalnozo.app.firevoca.Teps.TepsReadingStudyActivity2.class);
        browses(menu, "소방 영어 교재 소개", "https://mbooks.vendor.example/?c=book_list");
        browses(menu, "소방 무료강의", "https://mstudy.vendor.example/?c=study_list&cate=1&free_yn=y&app=y");
        browses(menu, "페이스북", "https://www.facebook.com/vendorpage/");
        browses(menu, "트위터", "https://twitter.com/vendorpage");
        browses(menu, "유튜브", "https://www.youtube.com/channel/VENDOR_CHANNEL_ID/");
    }

    @Test
    public void offlineTheNetworkButtonsShowTheNetworkDialog() {
        Intent main = throughTheSplash();
        // With no active network the app treats the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, main).setup().get();
        // Each of these three buttons needs the network. A click must show a dialog with
        // network_error_message and start no activity. Dismissing it leaves the next button to
        // open a dialog of its own.
        for (String button : new String[]{"매일 공무원 영어 학습", "소방 영어 교재 소개", "소방 무료강의"}) {
            find(menu.getWindow().getDecorView(), button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(find(dialog.getWindow().getDecorView(), app.getString(R.string.network_error_message)) != null);
            assertNull(shadowOf(app).getNextStartedActivity());
            dialog.dismiss();
        }
    }

    @Test
    public void backAsksToExitAndItsOkAddsTheSessionToTheTotalStudyTime() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, throughTheSplash()).setup().get();
        db.openContentDB();
        int before = db.getTotalStudyTime();
        db.closeContentsDB();
        // Moving the study start 90 seconds back means the exit should add about 90 seconds. The
        // final check allows 90 to 92 for the time the test itself takes.
        db.setStudyStartTime(new Date(System.currentTimeMillis() - 90_000));
        // Back does not close the menu; it opens a dialog that must show exit_message.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(find(exit.getWindow().getDecorView(), app.getString(R.string.exit_message)) != null);

        // The app ends its process with System.exit; here that throws instead, after the app's work.
        System.setSecurityManager(new SecurityManager() {
            // An empty check permits every other operation, so only exiting is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            // The exit becomes a SecurityException that carries the status, so the test sees
            // "System.exit(0)" and keeps running after the app's own work.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            tap(exit, app.getString(android.R.string.ok));
            fail("the exit dialog's OK ends the app");
        } catch (SecurityException expected) {
            assertEquals("System.exit(0)", expected.getMessage());
        } finally {
            // The manager is removed in finally so that later code can exit the process normally.
            System.setSecurityManager(null);
        }
        db.openContentDB();
        // The difference is in seconds. The 90-second offset above should give 90, or slightly
        // more.
        int added = db.getTotalStudyTime() - before;
        db.closeContentsDB();
        assertTrue("added " + added, added >= 90 && added <= 92);
    }

    @Test
    public void firstStartRegistersThePushTokenOnceAndSubscribesToNews() throws InterruptedException {
        Intent main = throughTheSplash();
        Robolectric.buildActivity(MainMenuActivity.class, main).setup();
        // Registration is sent in the background, so the test waits until the server has logged
        // exactly one request.
        await(() -> server.received("/push/regist").size() == 1);
        Map<String, String> regist = server.received("/push/regist").get(0);
        PreferenceManager push = new PreferenceManager(app);
        assertEquals("fire_voca", regist.get("app_code"));
        // The uuid and token sent must equal the values the app stored under PREF_PUSH_UUID and
        // PREF_PUSH_TOKEN.
        assertEquals(push.getPreference().getString("PREF_PUSH_UUID", ""), regist.get("uuid"));
        assertEquals(push.getPreference().getString("PREF_PUSH_TOKEN", ""), regist.get("token"));
        assertEquals("true", regist.get("push"));
        assertEquals("true", regist.get("adv"));
        assertEquals("false", regist.get("night_adv"));
        // The topic subscription is seen only through a log line under the FirebaseMessaging tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.equals("subscribed to topic news")));

        // A second menu on the same install gets about half a second (ten rounds of idling the
        // main looper and 50 ms sleeps) to send anything more. The count must stay at one.
        Robolectric.buildActivity(MainMenuActivity.class, main).setup();
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, server.received("/push/regist").size());
    }

    /**
     * Clicks the labelled button, then checks through opened that the expected screen was started.
     */
    private void opens(Activity menu, String button, Class<? extends Activity> screen) {
        find(menu.getWindow().getDecorView(), button).performClick();
        opened(screen);
    }

    /** The screen last started is the one the manifest names, and it opens. */
    private void opened(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving the intent through the package manager proves the manifest declares the
        // target, not just that the intent names a class.
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Building the started screen from the same intent checks that it sets up without
        // throwing.
        Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The button must start an ACTION_VIEW intent whose data is exactly the given address.
     */
    private void browses(Activity menu, String button, String url) {
        find(menu.getWindow().getDecorView(), button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
