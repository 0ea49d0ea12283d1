/*
 * Exercises the settings menu and the general settings screen under Robolectric. setUp installs
 * the app through TestSupport, grants storage permission and starts a local StandInServer that
 * serves a one-line notice file; its base URL is written into AddrConstrants so the app's requests
 * reach it. Tests move between screens with TestSupport.next and tap. They then check what was
 * stored in the DatabaseManager's content database and preferences, which sounds and vibration
 * reached the quiz, and which forms the server received. await and posted idle the main looper in
 * a loop, because several app actions run on worker threads and post back.
 */
package com.jalnozo.app.firevoca.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalnozo.app.firevoca.TestSupport.next;
import static com.jalnozo.app.firevoca.TestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.server.StandInServer;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.common.ui.web.StartBrowserAct;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.firevoca.MainMenuActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.TestSupport;
import com.jalnozo.app.firevoca.StartFinish.StudySelectActivity;
import com.jalnozo.app.firevoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The settings menu's jobs from the main menu, and the rules the general settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuActivityTest {
    /**
     * The installed app object: the context for intents and system services, the target of
     * permission and started-activity shadows, and the reader of stored settings.
     */
    private DatabaseManager db;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.install();
        // Granted before any activity starts, so permission checks for external storage pass
        // throughout each test.
        shadowOf(db).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File notices = File.createTempFile("notice", ".txt");
        notices.deleteOnExit();
        // The notice content is a single title|body line, written as UTF-8 so the Korean text
        // reads back intact.
        Files.write(notices.toPath(), "점검 안내|내일 새벽에 점검합니다.".getBytes("UTF-8"));
        // Only the notice file is given; StartApp passes its popup and recommend files in the two
        // null slots.
        server = StandInServer.start(0, null, null, notices);
        // Points every app request at this server for the rest of the test.
        AddrConstrants.INSTANCE.setBASE_URL(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so each one is stopped here before the next setUp starts
        // another.
        server.stop();
    }

    /**
     * Clicks happen in the order given, which matters where one switch changes what another does,
     * as in the push and ads test.
     */
    private static void press(Activity activity, int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    /** Lets the app's worker threads and the main looper run until done holds (at most 10 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s cap. Each round idles the main looper, so results that
        // worker threads posted back get run. If done never holds, the loop just ends without
        // failing, and the assertions that follow report the problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The forms the server got on a path, once it has n of them. */
    private List<Map<String, String>> posted(String path, int n) throws InterruptedException {
        // Waits until at least n forms arrived, then returns the whole list, which may hold more
        // than n.
        await(() -> server.received(path).size() >= n);
        return server.received(path);
    }

    private boolean played(int rawId) {
        return TestSupport.sounds.contains(DataSource.toDataSource("android.resource://" + db.getPackageName() + "/" + rawId));
    }

    private static boolean chosen(Activity activity, int id) {
        // Reads selection from the button's text colour: chosen when it equals R.color.white_text.
        // A change in how the screen marks selection therefore breaks this check.
        return ((Button) activity.findViewById(id)).getCurrentTextColor() == activity.getColor(R.color.white_text);
    }

    private static EditText field(View v) {
        // Depth-first search for the first EditText under v, with null when there is none; it
        // finds the feedback input without knowing its id.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = field(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void settingsIconOpensGeneralSettingsThatStoreEachChoiceAtOnceAndShowItAgain() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        await(() -> shadowOf(db).peekNextStartedActivity() != null); // started from a worker thread
        SettingMenuActivity menu = next(SettingMenuActivity.class);
        tap(menu, "일반설정");
        StudySettingActivity setting = next(StudySettingActivity.class);
        assertEquals("1.1.7", ((TextView) setting.findViewById(R.id.txt_version)).getText().toString());

        // switchview1 is pressed before the recorded sounds are cleared, so the assertion below
        // only sees taps made after the effect sound went off.
        press(setting, R.id.switchview1);
        TestSupport.sounds.clear();
        press(setting, R.id.switchview2, R.id.switchview3, R.id.menu5_2, R.id.menu2_3, R.id.menu4_3,
                R.id.menu7_2, R.id.menu8_3, R.id.menu9_2, R.id.menu9_41, R.id.menu10_4);
        // Once the effect sound is off, this screen's own taps are silent too.
        assertFalse(played(R.raw.button));
        // Sound, vibration, landscape and study speed are read from the content database, which is
        // opened before reading and closed after. The repeat, play and game-count values come from
        // preferences and need no open database.
        db.openContentDB();
        assertEquals(1, db.getSound());
        assertEquals(1, db.getVibration());
        assertEquals(2, db.getLandScape());
        assertEquals(2, db.getStudySpeed());
        db.closeContentsDB();
        assertFalse(db.pref_Load_Repeat());
        assertFalse(db.pref_Load_Play());
        assertEquals(20, db.pref_Load_game4Cnt());
        assertEquals(30, db.pref_Load_game1Cnt());
        assertEquals(20, db.pref_Load_game2Cnt());
        assertEquals(50, db.pref_Load_game3Cnt());
        assertEquals(50, db.pref_Load_game5Cnt());

        // The privacy button hands a VIEW intent to whatever browser handles it, not to an
        // activity of the app.
        press(setting, R.id.privacy_btn);
        Intent privacy = shadowOf(db).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://member.vocaapp.example/his_policy?service_id=3230", privacy.getDataString());

        // Back finishes the screen and explicitly starts SettingMenuActivity. The test reopens
        // general settings from that menu to prove the choices are read back from storage, not
        // kept on screen.
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        assertEquals(SettingMenuActivity.class.getName(), shadowOf(db).getNextStartedActivity().getComponent().getClassName());
        tap(menu, "일반설정");
        StudySettingActivity again = next(StudySettingActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.switchview1)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switchview2)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switchview3)).isChecked());
        for (int id : new int[]{R.id.menu5_2, R.id.menu2_3, R.id.menu4_3, R.id.menu7_2, R.id.menu8_3, R.id.menu9_2,
                R.id.menu9_41, R.id.menu10_4}) {
            assertTrue(again.getResources().getResourceEntryName(id), chosen(again, id));
        }
        // menu4_2 must not show as chosen after menu4_3 was pressed, so a screen that marks every
        // button of a row would fail here.
        assertFalse(chosen(again, R.id.menu4_2));
        // The requested orientation stays portrait after all these choices.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, again.getRequestedOrientation());
    }

    @Test
    public void pushOffClearsAdsAndAdsOffClearsNightWithDatedToastsAndLeavingSendsTheFlags() throws Exception {
        // All three flags start on and a push UUID is stored before the screen is built. The
        // screen therefore opens with every switch checked, and the form sent later carries
        // uuid-1.
        db.pref_Save_Push(true);
        db.pref_Save_Adv(true);
        db.pref_Save_Night_Push_AD(true);
        new PreferenceManager(db).setDefaultPref("PREF_PUSH_UUID", "uuid-1");
        ActivityController<StudySettingActivity> controller = Robolectric.buildActivity(StudySettingActivity.class).setup();
        StudySettingActivity setting = controller.get();
        Switch ads = setting.findViewById(R.id.check_push3);
        Switch night = setting.findViewById(R.id.check_push4);
        // Toasts start with today's date in the yyyy년 MM월 dd일 pattern plus a space. The same
        // prefix is built here so the whole toast text can be compared.
        String today = new SimpleDateFormat("yyyy년 MM월 dd일 ").format(new Date());
        assertTrue(night.isChecked());

        // Turning ads off also clears night ads and disables that switch, and the toast reports
        // disagreement.
        press(setting, R.id.check_push3);
        assertFalse(db.pref_Load_Adv());
        assertFalse(night.isChecked());
        assertFalse(night.isEnabled());
        assertFalse(db.pref_Load_Night_Push_AD());
        assertEquals(today + setting.getString(R.string.str_adver_disagree), ShadowToast.getTextOfLatestToast());

        // Ads back on re-enables the night switch, so the second press can check it again; the
        // toast now reports agreement.
        press(setting, R.id.check_push3, R.id.check_push4);
        assertEquals(today + setting.getString(R.string.str_adver_agree), ShadowToast.getTextOfLatestToast());
        assertTrue(db.pref_Load_Adv());
        assertTrue(db.pref_Load_Night_Push_AD());

        // Push off cascades through both switches: ads and night ads are cleared and the ads
        // switch is disabled.
        press(setting, R.id.sw_push_1);
        assertFalse(db.pref_Load_Push());
        assertFalse(ads.isChecked());
        assertFalse(ads.isEnabled());
        assertFalse(db.pref_Load_Adv());
        assertFalse(db.pref_Load_Night_Push_AD());
        assertEquals(today + setting.getString(R.string.str_adver_disagree), ShadowToast.getTextOfLatestToast());

        // The flags are sent on leaving the screen. The controller drives pause and stop after
        // back, and posted polls until the server holds the form.
        setting.onBackPressed();
        controller.pause().stop();
        Map<String, String> sent = posted("/push/agree", 1).get(0);
        assertEquals("fire_voca", sent.get("app_code"));
        assertEquals("uuid-1", sent.get("uuid"));
        // The server receives the flags as the strings true and false.
        assertEquals("false", sent.get("push"));
        assertEquals("false", sent.get("adv"));
        assertEquals("false", sent.get("night_adv"));
    }

    @Test
    public void speedCountSoundAndVibrationChosenInSettingsReachTheQuiz() throws Exception {
        StudySettingActivity setting = Robolectric.buildActivity(StudySettingActivity.class).setup().get();
        // These four presses set the speed, question count, sound and vibration that the quiz is
        // then expected to use; the count shows as 1 / 20 below.
        press(setting, R.id.menu4_3, R.id.menu9_2, R.id.switchview1, R.id.switchview2);

        Intent days = new Intent(db, StudySelectActivity.class)
                .putExtra("STAGE", "1,1").putExtra("CHAPTER", "1,2").putExtra("PART", 1);
        tap(Robolectric.buildActivity(StudySelectActivity.class, days).setup().get(), "OX문제");
        OXQuizActivity quiz = next(OXQuizActivity.class);
        assertEquals("1 / 20", ((TextView) quiz.findViewById(R.id.tv_position)).getText().toString());
        // Closes the dialog the quiz shows first; the recorded sounds are cleared next, so only
        // sounds from the timed question count.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclose).performClick();
        TestSupport.sounds.clear();

        // The fast speed runs out after 5 s (normal after 7 s); a timeout counts as a miss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        // Either the O or the X result view may show, and both are accepted: what matters is that
        // the timeout was judged.
        assertTrue(quiz.findViewById(R.id.BTN_OXQUIZ_O_RESULT).getVisibility() == View.VISIBLE
                || quiz.findViewById(R.id.BTN_OXQUIZ_X_RESULT).getVisibility() == View.VISIBLE);
        // With sound and vibration off, the miss plays no failure sound and the vibrator records 0
        // ms.
        assertFalse(played(R.raw.test_failed));
        assertEquals(0, shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void deletingAllWordsEmptiesTheWordbookAndItStaysEmptyAtTheNextStart() throws Exception {
        // Three word ids go into the wordbook through the content database before the screen
        // exists, so there is something to delete.
        db.openContentDB();
        db.setToeicVocaIsWord("1,2,3");
        db.saveMyWord();
        db.closeContentsDB();
        StudySettingActivity setting = Robolectric.buildActivity(StudySettingActivity.class).setup().get();
        press(setting, R.id.menu6_2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("전체 단어를 삭제 하시겠습니까?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the deletion run and its completion dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("단어장 초기화 가 완료되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A new main menu reads the wordbook count from storage, so a badge of 0 proves the
        // deletion was stored, not just shown.
        MainMenuActivity nextStart = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals("0", ((TextView) nextStart.findViewById(R.id.txt_badge)).getText().toString());
    }

    @Test
    public void noticeLoadsTheAppsNoticeListFromTheServerAndOpensLinksInTheBrowserTitled공지사항() throws Exception {
        SettingMenuActivity menu = Robolectric.buildActivity(SettingMenuActivity.class).setup().get();
        tap(menu, "공지사항");
        NoticeActivity notice = next(NoticeActivity.class);
        assertEquals("공지사항", ((TextView) notice.findViewById(R.id.study_chpater_title)).getText().toString());
        WebView web = notice.findViewById(R.id.webview);
        // The notice list address is the base URL plus /notice/list, with the app code as the
        // query.
        assertEquals(server.baseUrl() + "/notice/list?app_code=fire_voca", shadowOf(web).getLastLoadedUrl());

        String link = server.baseUrl() + "/notice/view?app_code=fire_voca&no=0";
        // Returning true means the WebView does not load the link itself. The app starts
        // StartBrowserAct instead, passing the address in URI_KEY and the title in TITLE_KEY.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent browser = shadowOf(db).getNextStartedActivity();
        assertEquals(StartBrowserAct.class.getName(), browser.getComponent().getClassName());
        assertEquals(link, browser.getStringExtra("URI_KEY"));
        assertEquals("공지사항", browser.getStringExtra("TITLE_KEY"));
    }

    @Test
    public void feedbackFromTheCallIconOrTheMenuReachesTheServerAndOfflineShowsTheNetworkDialog() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The call icon opens the feedback screen, with the app code passed in the app_code_key
        // extra.
        main.findViewById(R.id.call).performClick();
        WantToAct want = next(WantToAct.class);
        assertEquals("fire_voca", want.getIntent().getStringExtra("app_code_key"));
        // An empty message is refused with a toast, and the server stays untouched.
        tap(want, "보내기");
        assertEquals("내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/want").isEmpty());
        // field() finds the input wherever it sits in the feedback screen's view tree.
        field(want.getWindow().getDecorView()).setText("단어 발음도 들려 주세요");
        tap(want, "보내기");
        Map<String, String> sent = posted("/want", 1).get(0);
        assertEquals("fire_voca", sent.get("app_code"));
        assertEquals("단어 발음도 들려 주세요", sent.get("content"));
        // Waits for the feedback screen to finish; after that the thanks toast is expected.
        await(want::isFinishing);
        assertEquals("접수되었습니다. 감사합니다.", ShadowToast.getTextOfLatestToast());

        SettingMenuActivity menu = Robolectric.buildActivity(SettingMenuActivity.class).setup().get();
        tap(menu, "바라는 점");
        assertEquals("fire_voca", next(WantToAct.class).getIntent().getStringExtra("app_code_key"));

        // With no active network, the menu shows the network error dialog instead of starting the
        // feedback screen.
        shadowOf((ConnectivityManager) db.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(menu, "바라는 점");
        assertNull(shadowOf(db).getNextStartedActivity());
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        assertEquals(menu.getString(R.string.network_error_message), shadowOf(offline).getMessage().toString());
    }

    @Test
    public void otherAppsOpensTheBrowserOnThisAppsPageForItsStore() throws Exception {
        SettingMenuActivity menu = Robolectric.buildActivity(SettingMenuActivity.class).setup().get();
        tap(menu, "추천 앱");
        Intent apps = shadowOf(db).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        // The other-apps row opens a VIEW intent on the server's /apps page, with the app code and
        // market=google as the query.
        assertEquals(server.baseUrl() + "/apps?app_code=fire_voca&market=google", apps.getDataString());
    }
}
