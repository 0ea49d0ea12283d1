/*
 * Runs the app interactively inside Robolectric. main runs the single test method through
 * JUnitCore and then halts the JVM. run starts the local server, launches the manifest's launcher
 * activity and reads one command per line from standard input. StartApp keeps its own back stack
 * of Entry records; after each command, settle idles the main looper while host starts the
 * activities the app asked for, destroys the finished ones and passes results back. show then
 * prints the front screen's views and dialogs, the latest toast and any pending permission
 * request, and writes a PNG of the screen.
 */
package com.jalnozo.app.firevoca;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a device would, with Robolectric as its host: the stand-in server on 127.0.0.1,
 * the application and the launcher activity from the manifest, then typed commands from standard
 * input (see README, "Start the app"). Not a test: run it through {@link #main}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** One activity on the back stack, with the activity and intent it was started for result by. */
    private static final class Entry {
        /**
         * Drives the lifecycle of the activity; it is null only for the outside entry, which
         * stands for a screen outside the app.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The activity that receives the result when this one is destroyed; null when the activity
         * was not started for a result.
         */
        final Activity requester;
        final Intent request;
        /**
         * These mirror the controller calls already made, so pause, stop and resume never repeat a
         * step. A new entry starts resumed because setup() runs through resume.
         */
        boolean resumed = true, stopped;

        Entry(ActivityController<? extends Activity> controller, Activity requester, Intent request) {
            this.controller = controller;
            this.requester = requester;
            this.request = request;
        }

        Activity activity() {
            // Never called on the outside entry, whose controller is null; back and show use only
            // its requester and request.
            return controller.get();
        }
    }

    /**
     * The last element is the front activity; start, host and destroy keep the list in step with
     * what the app started and finished.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * While set, host leaves the top activity unresumed and back returns to the app instead of
     * sending a key.
     */
    private Entry outside; // an outside screen the app started for a result, in front of the app
    private Application app;
    /**
     * The last permission request already answered, so the same request object is not reported as
     * pending again.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * The toast last printed; show compares by identity so each toast is printed once.
     */
    private Toast lastToast;
    /**
     * Numbers the screenshot files, one per show.
     */
    private int shots;

    public static void main(String[] args) {
        // Keeps a value given on the command line, and otherwise sets the property to false before
        // Robolectric reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        // Running run() as a JUnit test lets RobolectricTestRunner set up the Android environment
        // around it.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) System.out.println("(the start failed) " + failure.getTrace());
        System.out.flush();
        System.err.flush();
        Runtime.getRuntime().halt(result.wasSuccessful() ? 0 : 1); // the start's own exit runs no hook: only the app's System.exit is reported
    }

    @Test
    public void run() throws Exception {
        // Registered first so that a System.exit from the app prints a line; main's halt skips
        // shutdown hooks, so a normal end prints nothing here.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.print("(the app ended the process: System.exit)\n")));
        // Each file comes from the system property of the same name, or is null when that property
        // is unset.
        StandInServer server = StandInServer.start(0, file("popup"), file("recommend"), file("notice"));
        boolean off = "off".equals(System.getProperty("server")) || "off".equals(System.getProperty("network")); // offline reaches no server
        if (off) server.stop(); // nothing listens on its port any more
        AddrConstrants.INSTANCE.setBASE_URL(server.baseUrl());
        System.out.println("stand-in server: " + server.baseUrl() + (off ? " (off)" : ""));
        // Every media source reports a 500 ms duration and no preparation delay, so sounds can
        // play and complete as the looper advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        app = RuntimeEnvironment.getApplication();
        // network=off also removes the active network, so the app's connectivity checks fail as
        // well as its requests.
        if ("off".equals(System.getProperty("network"))) shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The launcher is taken from the manifest's intent filters, as a device's launcher would
        // find it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launch.getComponent().getClassName());
        // Request code -1 means the activity is not started for a result, so it has no requester.
        start(launch, -1, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Settling before the first show lets startup work and any activities it starts finish
        // first.
        settle();
        show();
        // Commands are read only while some screen is on the stack. The loop ends when input runs
        // out or the app closes its last activity.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splits off only the command word; the rest stays whole, so typed text may hold
            // spaces.
            String[] cmd = line.split("\\s+", 2);
            String arg = cmd.length > 1 ? cmd[1] : "";
            switch (cmd[0]) {
                case "tap": tap(arg); break;
                case "type": type(arg); break;
                case "back": back(); break;
                case "scroll": scroll("up".equals(arg) ? -1 : 1); break;
                case "link": link(arg); break;
                // The lookahead splits only before key= tokens, so a value may hold spaces. For
                // example, open StudySelectActivity STAGE=1,1 PART=1 gives the class name and two
                // pairs.
                case "open": open(arg.split("\\s+(?=[\\w.]+=)")); break;
                case "allow": answer(true); break;
                case "deny": answer(false); break;
                // Advances the main looper's clock by the given milliseconds, or by 1000 when the
                // argument is not all digits.
                case "wait": shadowOf(getMainLooper()).idleFor(Duration.ofMillis(arg.matches("\\d+") ? Long.parseLong(arg) : 1000)); break;
                // The -1 limit keeps trailing empty fields, so a|b| passes an empty third field
                // instead of dropping it.
                case "push": push(arg.split("\\s*\\|\\s*", -1)); break;
                // quit returns at once, without settling, showing or printing the closing message.
                case "quit": server.stop(); return;
                default: System.out.println("commands: tap <id|text>[#n], type <id|text>[#n] <text>, back, scroll [down|up], link <url>, open <class> [key=value ...], allow, deny, wait [ms], push <title>|<body>[|<routeName>[|<imageUrl>]], quit");
            }
            settle();
            show();
        }
        System.out.println(stack.isEmpty() ? "(the app closed its last screen)" : "(end of input)");
        server.stop();
    }

    /** A message handed to the app's push service as the push service would, then the notification it posted. */
    private void push(String[] f) throws Exception {
        // Notification 151 is read before the push; if the push posts nothing new, the same object
        // comes back and no notification is reported.
        Notification before = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(151);
        Notification n = TestSupport.push(f[0], f.length > 1 ? f[1] : null, f.length > 2 ? f[2] : null, f.length > 3 ? f[3] : null);
        // The saved intent inside the content intent gives the address a tap on the notification
        // would open.
        Intent opens = n == null || n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
        System.out.println(n == null || n == before ? "no notification" : "notification 151 [" + n.getChannelId() + "] " + n.extras.get("android.title")
                + " / " + n.extras.get("android.text") + (n.extras.get("android.picture") != null ? " (big picture)" : "")
                + ", tap opens " + (opens == null ? "nothing" : opens.getDataString()));
    }

    /** Starts an app activity by an explicit intent with extras, as a device's shell can: digits int, true/false boolean. */
    private void open(String[] a) throws ClassNotFoundException {
        // The class name is relative to the app's package and joined to it with a dot, e.g.
        // Setting.NoticeActivity becomes <package>.Setting.NoticeActivity.
        Intent intent = new Intent().setClassName(app, app.getPackageName() + "." + a[0]);
        for (int i = 1; i < a.length; i++) {
            String[] kv = a[i].split("=", 2);
            // Values of only digits become int extras, true and false become booleans, and
            // anything else stays a string; PART=1 is an int, STAGE=1,1 a string.
            if (kv[1].matches("\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].matches("true|false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        start(intent, -1, null);
    }

    private static File file(String property) {
        return System.getProperty(property) == null ? null : new File(System.getProperty(property));
    }

    /** Runs what the app posted and what its threads hand back, until nothing has happened for a while. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 5000; // the app's own worker threads get this long to finish
        // Ends after 8 quiet rounds in a row (about 200 ms at 25 ms each) or when the stack
        // empties. host() is evaluated first, so it runs every round. Any round that found posted
        // work, saw a live worker or started or closed an activity resets the count.
        for (int quiet = 0; quiet < 8 && !stack.isEmpty(); ) {
            // busy is read before idle(), so a round that found queued work counts as busy even
            // though idle() ran it. After the 5 s, live workers stop counting, so a thread that
            // never ends cannot hold up the prompt.
            boolean busy = !shadowOf(getMainLooper()).isIdle() || (System.currentTimeMillis() < end && workerAlive());
            shadowOf(getMainLooper()).idle();
            quiet = host() || busy ? 0 : quiet + 1;
            Thread.sleep(25);
        }
    }

    /** True while a thread the app started with a plain new Thread() (named Thread-N) still runs. */
    private static boolean workerAlive() {
        // The check goes by name alone, so any live thread with a default Thread-N name counts.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t.getName().startsWith("Thread-")) return true;
        return false;
    }

    /** Starts the activities the app asked for and closes the ones it finished; true if any. */
    private boolean host() throws ClassNotFoundException {
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        // Each request taken from the for-result queue is matched by one taken from the plain
        // started queue, which keeps the two queues in step.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity();
            asked.add(0, r); // the shadow hands out the latest first
        }
        // Every request from this round is credited to the activity on top before any of them
        // starts.
        Activity requester = stack.isEmpty() ? null : top().activity();
        for (ShadowActivity.IntentForResult r : asked) start(r.intent, r.requestCode, requester);
        boolean closed = false;
        // Iterates over a copy because destroy removes entries from stack.
        for (Entry e : new ArrayList<>(stack)) {
            if (e.activity().isFinishing()) {
                destroy(e);
                closed = true;
            }
        }
        // Whatever ends up on top is resumed; resume makes no controller call for an entry that is
        // already resumed and not stopped.
        if (!stack.isEmpty() && outside == null) resume(top(), null);
        return closed || !asked.isEmpty();
    }

    private void start(Intent intent, int requestCode, Activity requester) throws ClassNotFoundException {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return; // shown as the pending request
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // No activity of this app handles the intent, e.g. a browser VIEW, so it is printed
        // instead of started.
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("opened: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
            if (requestCode >= 0 && requester != null) { // it stays in front until back
                outside = new Entry(null, requester, intent);
                stop(top());
            }
            return;
        }
        String name = info.activityInfo.name;
        int flags = intent.getFlags();
        Entry same = null;
        // The last live match wins, which is the one nearest the top.
        for (Entry e : stack) if (e.activity().getClass().getName().equals(name) && !e.activity().isFinishing()) same = e;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // CLEAR_TOP with an existing instance, or SINGLE_TOP with that instance on top, first
        // destroys everything above it. Single-top then reuses the instance by delivering the
        // intent; plain clear-top also destroys it and starts a fresh one.
        if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (singleTop && same == top()))) {
            while (top() != same) destroy(top());
            if (singleTop) {
                resume(same, intent); // the one below is brought back
                return;
            }
            destroy(same);
        }
        // Loaded through this class's own loader, so the activity class comes from the same
        // Robolectric environment.
        Class<? extends Activity> cls = Class.forName(name, true, getClass().getClassLoader()).asSubclass(Activity.class);
        Entry below = stack.isEmpty() ? null : top();
        // The activity below is paused before the new one is set up and stopped only afterwards,
        // in the pause, create, stop order of a device.
        if (below != null) pause(below);
        // setup() creates, starts and resumes the new activity. A requester is kept only when a
        // request code was given, so only for-result starts get a result back.
        Entry e = new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode >= 0 ? requester : null, intent);
        stack.add(e);
        if (below != null && !e.activity().getWindow().isFloating()) stop(below); // a floating one leaves it visible
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    private static void pause(Entry e) {
        if (e.resumed) e.controller.pause();
        e.resumed = false;
    }

    private static void stop(Entry e) {
        pause(e);
        if (!e.stopped) e.controller.stop();
        e.stopped = true;
    }

    private static void resume(Entry e, Intent newIntent) {
        // A stopped activity goes through restart before resume, as on a return from the
        // background.
        if (e.stopped) e.controller.restart();
        e.stopped = false;
        // The new intent is delivered after restart and before resume.
        if (newIntent != null) e.controller.newIntent(newIntent);
        // topActivityResumed(true) also reports the activity as the top resumed one.
        if (!e.resumed) e.controller.resume().topActivityResumed(true);
        e.resumed = true;
    }

    /** Destroys a finished activity and hands its result to the activity that asked for it. */
    private void destroy(Entry e) {
        // Stopping first makes the controller pass through pause and stop before destroy, skipping
        // steps already done.
        stop(e);
        e.controller.destroy();
        stack.remove(e);
        // The result is read from the destroyed activity's shadow after removal. Every remaining
        // entry whose activity is the requester receives it, together with the original request
        // intent.
        ShadowActivity done = shadowOf(e.activity());
        for (Entry r : stack) {
            if (r.activity() == e.requester) shadowOf(r.activity()).receiveResult(e.request, done.getResultCode(), done.getResultIntent());
        }
    }

    private ShadowActivity.PermissionsRequest pendingPermission() {
        ShadowActivity.PermissionsRequest request = shadowOf(top().activity()).getLastRequestedPermission();
        // Robolectric keeps the last request until a newer one arrives, so an identity match with
        // the answered one hides it.
        return request == answered ? null : request;
    }

    private void answer(boolean allow) {
        // The request is recorded as answered before the answer is given, so it is not reported
        // again even if the answer starts more work.
        ShadowActivity.PermissionsRequest request = answered = pendingPermission();
        if (request == null) {
            System.out.println("no permission request is pending");
            return;
        }
        TestSupport.answer(top().activity(), request, allow);
    }

    /** The open dialogs of an activity, oldest first. */
    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == activity && !open.contains(d)) open.add(d); // a dialog shown again is listed once
        }
        return open;
    }

    private void tap(String target) {
        // With tappable true, find skips views when neither they nor an ancestor can take a tap.
        View view = find(target, true);
        if (view == null) {
            System.out.println("nothing to tap: " + target);
            return;
        }
        // Walks from the view up through its parents and acts on the first one that reacts: a
        // touch-listener view gets a down and up, a clickable one a click, a list row an item
        // click.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!v.isClickable() && shadowOf(v).getOnTouchListener() != null) { // a view that reads the touch itself
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) { // a row of a list
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The row's position and id come from its adapter view, the values an item click
                // passes on a device.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private void type(String arg) {
        String[] parts = arg.split("\\s+", 2);
        View view = find(parts[0], false);
        // Replaces the field's whole text at once; with no text after the target, the field is
        // emptied.
        if (view instanceof EditText) ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
        else System.out.println("no text field: " + parts[0]);
    }

    private void back() {
        if (outside != null) { // the outside screen's back key: the app comes back, the requester gets RESULT_CANCELED
            // Only the app's top activity is restarted here. Resuming it is left to host in the
            // next settle, which resumes the top once outside is cleared.
            if (top().stopped) top().controller.restart();
            top().stopped = false;
            shadowOf(outside.requester).receiveResult(outside.request, Activity.RESULT_CANCELED, null);
            outside = null;
            return;
        }
        // Back goes to the newest open dialog when there is one, otherwise to the activity, sent
        // as DOWN then UP like a key press.
        List<Dialog> open = dialogs(top().activity());
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (open.isEmpty()) top().activity().dispatchKeyEvent(key);
            else open.get(open.size() - 1).dispatchKeyEvent(key);
        }
    }

    /** Scrolls the top window's first list, grid or scroll view that can go that way by its own height, as a swipe would. */
    private void scroll(int direction) {
        // views() lists the newest dialog's views first, so a scrollable view in an open dialog is
        // preferred.
        for (View v : views()) {
            if (!v.canScrollVertically(direction)) continue;
            // A list scrolls through scrollListBy; other views shift their scroll offset. Either
            // way the step is the view's own height, e.g. 600 px for a 600 px view.
            if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(direction * v.getHeight());
            else v.scrollBy(0, direction * v.getHeight());
            return;
        }
        System.out.println("nothing to scroll");
    }

    /** Follows a link of the top window's web page (relative to its address) through that WebView's own client, as a tap would. */
    private void link(String href) {
        for (View v : views()) {
            if (!(v instanceof WebView) || shadowOf((WebView) v).getLastLoadedUrl() == null) continue;
            WebView web = (WebView) v;
            // Relative links resolve against the last loaded page, e.g. view?no=0 on
            // .../notice/list?app_code=x gives .../notice/view?no=0.
            String url = java.net.URI.create(shadowOf(web).getLastLoadedUrl()).resolve(href).toString();
            // A main-frame GET with a user gesture and no redirect, the shape of a request from a
            // tapped link.
            WebResourceRequest request = new WebResourceRequest() {
                public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return true; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
            };
            // The page loads the address only when the client does not take it over, as the
            // WebView itself would.
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) web.loadUrl(url);
            return;
        }
        System.out.println("no web page");
    }

    /** The shown views of the front activity, the top window's first. */
    private List<View> views() {
        List<View> views = new ArrayList<>();
        List<Dialog> open = dialogs(top().activity());
        // Dialogs are walked newest first and the activity last, so matches on the front window
        // come first.
        for (int i = open.size() - 1; i >= 0; i--) collect(open.get(i).getWindow().getDecorView(), views);
        collect(top().activity().getWindow().getDecorView(), views);
        return views;
    }

    /**
     * The view named by id, text, hint or description, exactly or else in part; with a tap, one that takes it.
     * NAME#N is the Nth of them in screen order.
     */
    private View find(String target, boolean tappable) {
        int nth = 1;
        // A trailing #N picks the Nth match, e.g. OK#2 gives the second view named OK. Only the
        // last # counts, so a target may itself contain #.
        if (target.matches(".+#\\d+")) {
            nth = Integer.parseInt(target.substring(target.lastIndexOf('#') + 1));
            target = target.substring(0, target.lastIndexOf('#'));
        }
        List<View> views = views();
        // Exact matches are tried first, and substring matches only when there is no exact one. If
        // exact matches exist but fewer than N, the result is null without trying substrings.
        for (boolean exact : new boolean[]{true, false}) {
            List<View> found = new ArrayList<>();
            for (View v : views) {
                // The candidates are the id's entry name and the description, plus, for text
                // views, the trimmed text and the hint.
                List<String> names = new ArrayList<>(Arrays.asList(idName(v), String.valueOf(v.getContentDescription())));
                if (v instanceof TextView) names.addAll(Arrays.asList(((TextView) v).getText().toString().trim(), String.valueOf(((TextView) v).getHint())));
                boolean takesTap = false;
                // A view takes a tap when it or an ancestor is clickable, sits directly in an
                // adapter view or has a touch listener, the same cases tap handles.
                for (View p = v; p != null && !takesTap; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    takesTap = p.isClickable() || p.getParent() instanceof AdapterView || shadowOf(p).getOnTouchListener() != null;
                }
                for (String name : names) {
                    // A view that matches on several of its names is still added once.
                    if (name != null && (exact ? name.equals(target) : name.contains(target)) && (takesTap || !tappable) && !found.contains(v)) found.add(v);
                }
            }
            if (!found.isEmpty()) return found.size() >= nth ? found.get(nth - 1) : null;
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        // Hidden views and their children are skipped. A WebView's children are not walked, since
        // print reports its content by its loaded address.
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        // Views without an id, or with an id missing from the resources, yield null.
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void show() throws Exception {
        if (stack.isEmpty()) return;
        if (outside != null) {
            System.out.println("== outside the app: " + outside.request.getAction() + " (back returns to the app)");
            return;
        }
        Activity front = top().activity();
        System.out.println("== " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView());
        for (Dialog d : dialogs(front)) {
            System.out.println("-- dialog");
            print(d.getWindow().getDecorView());
        }
        // A toast is printed only when a newer one has appeared since the last show.
        if (ShadowToast.getLatestToast() != lastToast) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = ShadowToast.getLatestToast();
        ShadowActivity.PermissionsRequest request = pendingPermission();
        if (request != null) System.out.println("permission request: " + String.join(", ", request.requestedPermissions) + " (allow / deny)");
        System.out.println("png: " + png());
    }

    private static void print(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            String id = idName(v);
            String text = null;
            if (v instanceof EditText) {
                text = "edit: '" + ((EditText) v).getText() + "'" + (((EditText) v).getHint() != null ? " (" + ((EditText) v).getHint() + ")" : "");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                // Compound buttons print [x] when checked and [ ] when not, and line breaks print
                // as " / ", so each view stays on one output line.
                text = (v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "")
                        + ((TextView) v).getText().toString().replace("\n", " / ");
            } else if (v instanceof android.widget.ProgressBar) {
                text = "progress " + ((android.widget.ProgressBar) v).getProgress() + "/" + ((android.widget.ProgressBar) v).getMax();
            } else if (v instanceof WebView) {
                text = "web: " + shadowOf((WebView) v).getLastLoadedUrl();
            } else if (v instanceof ImageView && v.isClickable()) {
                text = "(image" + (v.getContentDescription() != null ? ": " + v.getContentDescription() : "") + ")";
            }
            if (text != null) System.out.println("  " + (id != null ? "[" + id + "] " : "") + text);
        }
    }

    /** Draws the front activity (over the one below, when it floats) and the open dialogs into a PNG. */
    private String png() throws Exception {
        int from = stack.size() - 1;
        while (from > 0 && stack.get(from).activity().getWindow().isFloating()) from--;
        View base = stack.get(from).activity().getWindow().getDecorView();
        // At least 1×1, so a screen that is not laid out yet still gives a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> layers = new ArrayList<>();
        for (int i = from; i < stack.size(); i++) {
            layers.add(stack.get(i).activity().getWindow().getDecorView());
            for (Dialog d : dialogs(stack.get(i).activity())) layers.add(d.getWindow().getDecorView());
        }
        for (View layer : layers) {
            // Each layer above the base first darkens what is beneath it with half-transparent
            // black before it is drawn.
            if (layer != base) canvas.drawColor(0x80000000);
            canvas.save();
            // Smaller layers are centred, e.g. a 400-wide dialog over a 1080-wide screen is
            // shifted right by (1080 − 400) / 2 = 340.
            canvas.translate((bitmap.getWidth() - layer.getWidth()) / 2f, (bitmap.getHeight() - layer.getHeight()) / 2f);
            layer.draw(canvas);
            canvas.restore();
        }
        // Files go to target/start under the working directory as screen-01.png, screen-02.png and
        // on, one per show.
        File file = new File("target/start", String.format("screen-%02d.png", ++shots)).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file.getPath();
    }
}
