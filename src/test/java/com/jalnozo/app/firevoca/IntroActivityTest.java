/*
 * Launches IntroActivity under Robolectric through the manifest's launcher intent, with
 * AddrConstrants pointed at a StandInServer. It checks what the intro writes to the "Pref"
 * preferences, its dialogs, its toasts and the activities it starts. The cases are a first start
 * through permission explanation, request and consent followed by a second start, a refused
 * consent, denied permissions sent to the app settings, a maintenance popup and an unreachable
 * server. The helpers drive the UI by visible text: await lets the main looper and real time pass
 * until a condition holds, and tap clicks a dialog view and drains the looper.
 */
package com.jalnozo.app.firevoca;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** The splash from the launcher, against the stand-in server, up to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File popup;
    private Application app;
    private SharedPreferences pref;

    @Before
    public void startServer() throws Exception {
        popup = new File(tmp.getRoot(), "popup.json");
        // Port 0 takes a free port; popup is the file the maintenance test writes to have a popup
        // served.
        server = StandInServer.start(0, popup, null, null);
        // Set before any launch so the intro's requests reach this server.
        AddrConstrants.INSTANCE.setBASE_URL(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("Pref", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartExplainsAsksAndTakesConsentThenOpensTheMainMenuAndASecondStartGoesStraightOn() {
        IntroActivity intro = launch(app);
        ShadowActivity.PermissionsRequest request = explained(intro);
        // Compared as lists, so the permissions must be asked in this order.
        assertEquals(Arrays.asList(ASKED), Arrays.asList(request.requestedPermissions));
        assertTrue(pref.getBoolean("PREF_ACCESS", false));

        // Granting the request is what brings up the consent dialog.
        TestSupport.answer(intro, request, true);
        Dialog consent = ShadowDialog.getLatestDialog();
        tap(consent, "야간(21시~08시) 광고성 정보 수신 동의");
        assertTrue(pref.getBoolean("PREF_NIGHT_PUSH_AD", false));
        tap(consent, "승인");
        // Each assertion reads with the opposite default, so a key the intro never wrote fails
        // too.
        assertFalse(pref.getBoolean("PREF_PUSH_AGREE_NEW", true));
        assertTrue(pref.getBoolean("PREF_PUSH", false));
        assertTrue(pref.getBoolean("PREF_ADV", false));
        assertTrue(pref.getBoolean("PREF_NIGHT_PUSH_AD", false));
        assertEquals(new SimpleDateFormat("yyyy년 MM월 dd일 ").format(new Date()) + app.getString(R.string.str_adver_agree),
                ShadowToast.getTextOfLatestToast());
        assertTrue(intro.isFinishing());
        // Starting the main menu from the intro's intent proves that the intent really brings it
        // up. The queue is then cleared so the second launch is judged alone.
        Robolectric.buildActivity(MainMenuActivity.class, startedMainMenu(app)).setup();
        shadowOf(app).clearNextStartedActivities();

        IntroActivity again = launch(app);
        // peek leaves the intent queued for startedMainMenu at the end.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // On a second start no dialog may be open and no permission explanation may be added.
        for (Dialog open : ShadowDialog.getShownDialogs()) assertFalse(open.isShowing());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("PermissionDialog"));
        startedMainMenu(app);
    }

    @Test
    public void refusedConsentTurnsPushAdsAndNightOff() {
        // With both permissions granted up front, the intro needs no explanation and reaches the
        // consent dialog, a platform AlertDialog.
        shadowOf(app).grantPermissions(ASKED);
        launch(app);
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        Dialog consent = ShadowDialog.getLatestDialog();
        tap(consent, "야간(21시~08시) 광고성 정보 수신 동의");
        tap(consent, "거부");
        assertFalse(pref.getBoolean("PREF_PUSH_AGREE_NEW", true));
        assertFalse(pref.getBoolean("PREF_PUSH", true));
        assertFalse(pref.getBoolean("PREF_ADV", true));
        assertFalse(pref.getBoolean("PREF_NIGHT_PUSH_AD", true));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.str_adver_disagree)));
        startedMainMenu(app);
    }

    @Test
    public void deniedPermissionsLeadToTheAppSettingsAndBackFromThemAsksAgain() {
        IntroActivity intro = launch(app);
        ShadowActivity.PermissionsRequest request = explained(intro);
        // Denying both permissions leads to a dialog offering the app settings.
        TestSupport.answer(intro, request, false);
        // Cleared so that the next started intent is the one the settings button fires.
        shadowOf(app).clearNextStartedActivities();
        tap(ShadowDialog.getLatestDialog(), "권한설정");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        // Coming back from the settings, even cancelled, must bring a new request, which
        // assertNotSame tells apart from the first.
        shadowOf(intro).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(request, shadowOf(intro).getLastRequestedPermission());
        assertEquals(Arrays.asList(ASKED), Arrays.asList(shadowOf(intro).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void maintenancePopupsButtonEndsTheApp() throws Exception {
        // Written before launch so the server already has the popup when the intro asks.
        Files.write(popup.toPath(), "{\"type\":\"maintenance\",\"message\":\"서버 점검 중\"}".getBytes(StandardCharsets.UTF_8));
        IntroActivity intro = launch(app);
        await(() -> TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "서버 점검 중") != null);
        tap(ShadowDialog.getLatestDialog(), "확인");
        assertTrue(intro.isFinishing());
        // No started activity means the app ends here without reaching the main menu.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheNetworkErrorAndItsOkOpensTheMainMenu() {
        // Stopped before launch so the intro's request fails; its error is an androidx
        // AlertDialog, unlike the platform consent dialog.
        server.stop();
        launch(app);
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.find(error.getWindow().getDecorView(), app.getString(R.string.network_error_message)));
        tap(error, app.getString(R.string.dialog_ok));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        startedMainMenu(app);
    }

    /** The launcher activity as the manifest names it, started. */
    static IntroActivity launch(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest names another launcher activity.
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
    }

    /** Confirms the permission explanation once it shows, and returns the permission request that follows. */
    private static ShadowActivity.PermissionsRequest explained(IntroActivity intro) {
        // The explanation is a DialogFragment tagged PermissionDialog that appears only after
        // launch, hence the wait.
        await(() -> intro.getSupportFragmentManager().findFragmentByTag("PermissionDialog") != null);
        tap(((DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("PermissionDialog")).getDialog(), "확인");
        return shadowOf(intro).getLastRequestedPermission();
    }

    /** The intent last started, which the manifest must resolve to the main menu. */
    static Intent startedMainMenu(Application app) {
        Intent main = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, and resolveActivity checks that
        // the manifest maps it to MainMenuActivity.
        assertEquals(MainMenuActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        return main;
    }

    /** Lets the main thread run and time pass (100 ms a round) until done, for at most 10 s. */
    static void await(BooleanSupplier done) {
        // Up to 100 rounds of 100 ms looper time make the 10 s; the 20 ms real sleep gives work
        // off the main looper time to finish.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again after the loop so a timeout fails here.
        assertTrue(done.getAsBoolean());
    }

    static void tap(Dialog dialog, String text) {
        View view = TestSupport.find(dialog.getWindow().getDecorView(), text);
        // The text is the failure message, naming what was not found.
        assertNotNull(text, view);
        view.performClick();
        // Runs what the click posted before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
