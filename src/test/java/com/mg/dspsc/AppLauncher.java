/*
 * Drives the app headless under Robolectric from a list of text steps, each acting on whichever
 * screen is in front. main passes the steps to the sandboxed test through a system property. Run
 * starts TestServer; Screen then prepares the device, hosts the manifest's services and launches
 * the app. Screen keeps its own activity stack, and pump advances the main looper while pushing,
 * replacing and popping activities on that stack. DeviceCamera and MediaLibrary hold the pictures
 * and media files that steps feed in before the app asks for them.
 */
package com.mg.dspsc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.server.TestServer;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app headless under Robolectric: the local server stand-in, then the manifest's
 * Application and launcher activity, following every activity the app starts. Each argument is a
 * step run on the screen in front:
 * wait:MS, click:ID, clicktext:TEXT, longclick:TEXT, text:ID=VALUE, front:ACTIVITY, item:ID:N (a RecyclerView or AdapterView row), back, dump,
 * shot:FILE.png, gallery:FILE (the system gallery answers with FILE), camera:FILE (what the camera sees).
 * With no arguments: wait:3000 dump shot:target/app.png.
 */
public class AppLauncher {
    public static void main(String[] args) {
        // The Robolectric sandbox loads its own copy of this class: the steps go through a property.
        System.setProperty("app.steps", String.join("\n", args.length == 0
                ? Arrays.asList("wait:3000", "dump", "shot:target/app.png") : Arrays.asList(args)));
        // JUnitCore runs the sandboxed test, and the stack trace of each failure is printed; a
        // step that throws ends the run at that step.
        Result result = new JUnitCore().run(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit status is 0 only when the test passed, so a calling script can tell whether
        // every step succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric's runner builds the sandboxed Android environment, and native graphics mode lets
     * shot draw real pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            // TestServer is started before the app launches, so requests the app makes at startup
            // have something to answer them.
            TestServer.start();
            Screen screen = Screen.launch();
            // Steps run in order; the first one that throws fails the test and skips the rest.
            for (String step : System.getProperty("app.steps").split("\n")) {
                // Each step is echoed with a leading "> ", so the printed output can be matched to
                // the step that produced it.
                System.out.println("> " + step);
                screen.step(step);
            }
        }
    }

    /** The activity in front and the steps a user takes on it. */
    public static class Screen {
        /**
         * Activities from bottom (index 0) to front (last index); each entry has been set up, and
         * a screen is paused when another is pushed over it.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        /** The last intent for a screen outside the app, which the screen in front waits on. */
        private Intent outside;

        /** The last intent for a screen of another app (a share target, the gallery), or null. */
        public Intent outside() {
            return outside;
        }

        /** Whether an intent names a screen of this app (others are answered by steps). */
        private static boolean ours(Intent intent) {
            // Intents with no component, such as implicit share or gallery requests, count as
            // outside, as do components of any other package.
            return intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
        }

        /** A device as the app expects one: storage mounted, all-files access and the manifest's permissions granted. */
        public static void prepareDevice() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // A fresh install: the sandbox keeps static state from the previous test.
            com.mg.dspsc.manager.UserManager.getInstance().clear();
            // Frames follow the clock, as on a device: a running animation (a countdown) takes its time.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            // A fresh temporary directory serves as external storage, registered as an external
            // dir and reported as mounted, so each launch starts with empty storage.
            java.nio.file.Path sdcard = Files.createTempDirectory("sdcard");
            ShadowEnvironment.setExternalStorageDirectory(sdcard);
            ShadowEnvironment.addExternalDir(sdcard.toString());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The microphone: a 440 Hz tone in 16-bit PCM, delivered at a device's pace (the recording's rate and channels).
            org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
                // Counts the 16-bit values written so far across all reads, so the tone continues
                // from one read to the next without a phase jump.
                long samples;

                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    int rate = record.getSampleRate();
                    int channels = record.getChannelCount();
                    // Writes whole 16-bit values, low byte first; with an odd size the last byte
                    // is left unchanged. Values of all channels are counted, so integer division
                    // by channels gives the frame index: in stereo, values 0 and 1 both belong to
                    // frame 0 and get the same value.
                    for (int i = offset; i + 1 < offset + size; i += 2, samples++) {
                        // An amplitude of 8000 keeps the sine well inside the 16-bit range of
                        // ±32767.
                        short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (samples / channels) / (double) rate));
                        data[i] = (byte) v;
                        data[i + 1] = (byte) (v >> 8);
                    }
                    // Sleeps as long as a device would take to fill the buffer: size bytes divided
                    // by 2 bytes per value, the rate and the channels. For example, 3200 bytes at
                    // 16000 Hz mono gives 3200 * 1000 / 32000 = 100 ms. If the sleep is
                    // interrupted, the read reports 0 bytes.
                    try { Thread.sleep(size * 1000L / (2L * rate * channels)); } catch (InterruptedException e) { return 0; }
                    return size;
                }
            });
            // Grants every permission the manifest requests, so runtime permission checks pass
            // without a prompt.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            AppOpsManager ops = app.getSystemService(AppOpsManager.class);
            // All-files access is an app op rather than a permission, so it is set to allowed
            // separately for this process's uid and package.
            shadowOf(ops).setMode(AppOpsManager.strOpToOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE),
                    android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }

        public static Screen launch() throws Exception {
            // The device is prepared before any app code runs. Services are hosted before the
            // first activity starts, so bindings it makes during startup connect.
            prepareDevice();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Screen screen = new Screen();
            screen.hostServices();
            screen.start(intent);
            // Lets the launcher activity settle and open any screens it starts before the first
            // step runs.
            screen.pump(500);
            return screen;
        }

        /**
         * Controllers of the hosted services, keyed by class name; pump uses them to deliver
         * started intents.
         */
        private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

        /** The manifest's services, created up front so that binding to them connects and started commands reach them. */
        @SuppressWarnings("unchecked")
        private void hostServices() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            android.content.pm.ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            // infos is null when the manifest declares no services, and then nothing is hosted.
            for (int i = 0; infos != null && i < infos.length; i++) {
                android.content.ComponentName cn = new android.content.ComponentName(app, infos[i].name);
                Intent intent = new Intent().setComponent(cn);
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> c =
                        Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(infos[i].name), intent).create();
                services.put(infos[i].name, c);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, c.get().onBind(intent));
            }
        }

        public Activity activity() {
            // Returns the front screen; with an empty stack the list access throws
            // IndexOutOfBoundsException.
            return stack.get(stack.size() - 1).get();
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent) {
            // A restart request tears down the whole stack from front to bottom, then starts each
            // intent carried in the restart extra as a new screen.
            if ("com.jakewharton.processphoenix.ProcessPhoenix".equals(intent.getComponent().getClassName())) {
                // ProcessPhoenix restarts the app: every screen closes, the restart intents open anew
                for (int i = stack.size() - 1; i >= 0; i--) {
                    (i == stack.size() - 1 ? stack.get(i).pause() : stack.get(i)).stop().destroy();
                }
                stack.clear();
                for (Intent next : intent.<Intent>getParcelableArrayListExtra("phoenix_restart_intents")) {
                    start(next);
                }
                return;
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // launchMode comes from the manifest. Only singleTask screens are looked up in the
                // stack; any other mode pushes a new instance, even for a class that is already
                // open.
                int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
                for (int i = 0; i < stack.size() && mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
                    if (stack.get(i).get().getClass() == cls) { // singleTask: clears the ones above, delivers onNewIntent
                        // Example: with stack [Main, Detail, Edit] and Main singleTask, Edit and
                        // then Detail are destroyed, and Main gets onNewIntent. Because Main had
                        // been covered it is also resumed; a Main already in front gets only
                        // onNewIntent.
                        boolean covered = stack.size() > i + 1;
                        while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                        stack.get(i).newIntent(intent);
                        if (covered) stack.get(i).resume();
                        return;
                    }
                }
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause(); // the screen underneath loses the front, as on a device
                // setup() takes the new screen through create, start and resume and makes it
                // visible.
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
                // A class missing from the classpath or the manifest fails the step.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Runs the main looper for about ms of real time, following the activities the app starts and finishes.
         * It returns only after a round in which no screen started or finished, so that the screen in front has
         * been laid out and the next step acts on it, however slowly the machine runs.
         */
        public void pump(long ms) {
            long end = System.currentTimeMillis() + ms;
            boolean moved;
            do {
                int before = stack.size();
                ActivityController<? extends Activity> front = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                // Each round advances the main looper's clock by 100 ms while only about 20 ms of
                // real time passes in sleep, so the app's timers can run ahead of the wall clock.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // Every screen, front first, is asked for one activity it started, since a covered
                // screen can still start one from a callback. Any further intents queued by the
                // same screen are read in later rounds.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (i >= stack.size()) continue; // a singleTask start cleared the screens above
                    Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                    if (next != null && ours(next)) {
                        start(next);
                    } else if (next != null) {
                        outside = next; // a system screen (gallery, camera): answered by a step
                    }
                }
                // Each service start the app requested reaches the hosted instance as
                // onStartCommand with flags 0 and start id 1. Starts of services that are not in
                // the map are dropped.
                for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    if (s.getComponent() != null && services.containsKey(s.getComponent().getClassName())) {
                        services.get(s.getComponent().getClassName()).withIntent(s).startCommand(0, 1);
                    }
                }
                // Activities started from a non-activity context, such as the Application or a
                // service, are queued on the application, so that queue is read too, one intent
                // per round.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && ours(next)) {
                    start(next);
                } else if (next != null) {
                    outside = next;
                }
                // Finished screens are popped from the front down. Each is destroyed, its dialogs
                // are closed and its result goes to the screen now in front, which is then
                // resumed. This loop never pops the bottom screen.
                while (stack.size() > 1 && activity().isFinishing()) {
                    ActivityController<? extends Activity> child = stack.remove(stack.size() - 1);
                    child.pause().stop().destroy();
                    closeWindows(child.get());
                    deliverResult(child.get(), stack.get(stack.size() - 1).get());
                    stack.get(stack.size() - 1).resume();
                }
                // A lone bottom screen that finishes is dropped only when its class's simple name
                // contains "Splash"; any other finishing bottom screen stays on the stack.
                if (stack.size() == 1 && activity().isFinishing() && stack.get(0).get().getClass().getSimpleName().contains("Splash")) {
                    stack.remove(0);
                }
                // A round counts as movement when the stack size changed or a different controller
                // is now in front, even if the size is the same.
                moved = stack.size() != before || (!stack.isEmpty() && stack.get(stack.size() - 1) != front);
                sleep(20);
            } while (moved || System.currentTimeMillis() < end);
        }

        /** Dismisses the dialogs a closed activity left showing, as the system removes its windows. */
        private static void closeWindows(Activity closed) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                android.content.Context c = d.getContext();
                // Dialog contexts are often wrappers. Unwrapping stops at the first Activity, or
                // at a context that is not a ContextWrapper.
                while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                    c = ((android.content.ContextWrapper) c).getBaseContext();
                }
                // Only the closed screen's dialogs that are still showing are dismissed; dialogs
                // of other screens stay up.
                if (c == closed && d.isShowing()) {
                    d.dismiss();
                }
            }
        }

        /** Hands a finished activity's result to the one that started it for a result, as Android does. */
        private static void deliverResult(Activity child, Activity parent) {
            try {
                // receiveResult matches the child's starting intent against the parent's requests
                // for a result, passing the code and intent from the child's setResult. A child
                // that was not started for a result makes it throw, and that exception is ignored.
                shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a result
            }
        }

        private View root() {
            // a menu over the screen in front (the chat rows' long-press menu) takes the taps first
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Roots are checked in this order: a showing popup whose content context is exactly
            // the front activity, then the latest showing dialog of the front screen, then the
            // activity's own window.
            if (popup != null && popup.isShowing() && popup.getContentView().getContext() == activity()) {
                return popup.getContentView();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is considered; an older dialog still showing beneath it never
            // becomes the root.
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null && ownedByFront(dialog)) {
                return dialog.getWindow().getDecorView();
            }
            return activity().getWindow().getDecorView();
        }

        /** Whether a dialog belongs to the screen in front (not to one left under a newer screen). */
        private boolean ownedByFront(Dialog dialog) {
            android.content.Context c = dialog.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            // A dialog whose unwrapped context is not an Activity, such as an application context,
            // counts as the front screen's dialog.
            return !(c instanceof Activity) || c == activity();
        }

        /** What look finds, pumping while it finds nothing: a screen, text or row still loading gets up to ~8 s. */
        public <T> T await(java.util.function.Supplier<T> look) {
            // look runs once before any pumping, so a view already present costs no wait. Up to 80
            // further rounds of pump(100), each at least 100 ms, give the roughly 8 s; null after
            // that means not found.
            T found = look.get();
            for (int i = 0; found == null && i < 80; i++) {
                pump(100);
                found = look.get();
            }
            return found;
        }

        public View find(String idName) {
            // getIdentifier returns 0 for an unknown name, which skips the wait and fails at once.
            int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
            View v = id == 0 ? null : await(() -> {
                // The root is recomputed on each attempt. The id is searched there first (a dialog
                // or popup), then in the activity's window, so views behind a dialog can still be
                // reached.
                View found = root().findViewById(id);
                return found != null ? found : activity().getWindow().getDecorView().findViewById(id);
            });
            if (v == null) {
                throw new IllegalStateException("no view " + idName + " on " + activity().getClass().getSimpleName());
            }
            return v;
        }

        /**
         * Searches depth-first, children in order, and returns the first TextView whose text
         * contains the substring. A view that is GONE or INVISIBLE hides its whole subtree. For
         * example, "Save" matches a "Save draft" label if that label comes first.
         */
        public View findText(View v, String text) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View found = findText(g.getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static void clickUp(View v) {
            // Climbs from the matched view to the nearest clickable ancestor, so a label inside a
            // clickable row clicks the row. If no ancestor is clickable, it clicks the topmost
            // view it reached.
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
            }
        }

        public void login(String phone) {
            String[] code = {null};
            // Requests an SMS code through the app's API and, on success, reads the code
            // TestServer holds for that phone.
            new com.mg.dspsc.api.SmsCodeApi(activity()).execute(new com.mg.dspsc.callback.ResponseListener() {
                @Override public void onSuccess(String data) { code[0] = com.mg.dspsc.server.TestServer.smsCode(phone); }
                @Override public void onFailed(String msg) { code[0] = ""; }
            }, phone);
            // Waits up to 100 rounds of at least 50 ms each. A failed request sets the empty
            // string, which ends the wait early.
            for (int i = 0; i < 100 && code[0] == null; i++) pump(50);
            com.mg.dspsc.network.bean.ParamsInfos params = new com.mg.dspsc.network.bean.ParamsInfos();
            params.authtype = "phone";
            // The phone number fills every identity field, and the received code serves as the
            // password.
            params.authname = params.authunionid = params.name = params.telephone = phone;
            params.authpassword = code[0];
            boolean[] done = {false};
            com.mg.dspsc.manager.LoginManager.getInstance(activity()).login(params, new com.mg.dspsc.manager.LoginManager.LoginCallback() {
                @Override public void onSuccess() { done[0] = true; }
                // A failed login throws inside the callback, which fails the step when the
                // callback runs on this thread during pumping.
                @Override public void onFailed(String error) { throw new IllegalStateException("login: " + error); }
            });
            // Returns after success or after 100 rounds, whichever comes first, without saying
            // which happened.
            for (int i = 0; i < 100 && !done[0]; i++) pump(50);
        }

        public void step(String step) throws Exception {
            // Only the first colon splits, so a value may contain colons: "item:list:3" gives p[1]
            // = "list:3".
            String[] p = step.split(":", 2);
            switch (p[0]) {
                case "wait":
                    pump(Long.parseLong(p[1]));
                    break;
                case "click":
                    find(p[1]).performClick();
                    // Each action pumps afterwards, so its effects, including screens it started,
                    // settle before the next step.
                    pump(300);
                    break;
                case "clicktext": {
                    View v = await(() -> findText(root(), p[1]));
                    if (v == null) {
                        throw new IllegalStateException("no text " + p[1] + " on " + activity().getClass().getSimpleName());
                    }
                    clickUp(v);
                    pump(300);
                    break;
                }
                case "longclick": { // a long press on the view showing TEXT (or the nearest one around it that answers it)
                    View v = await(() -> findText(root(), p[1]));
                    if (v == null) {
                        throw new IllegalStateException("no text " + p[1] + " on " + activity().getClass().getSimpleName());
                    }
                    while (shadowOf(v).getOnLongClickListener() == null && v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    }
                    v.performLongClick();
                    pump(300);
                    break;
                }
                case "text": {
                    // Splits on the first "=", so the value may itself contain "="; a view that is
                    // not an EditText fails the step with ClassCastException.
                    String[] kv = p[1].split("=", 2);
                    ((EditText) find(kv[0])).setText(kv[1]);
                    pump(100);
                    break;
                }
                case "item": {
                    String[] in = p[1].split(":");
                    // AdapterView rows are built fresh by the adapter for the click, so no layout
                    // is needed. RecyclerView rows exist only after layout.
                    if (find(in[0]) instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(in[0]);
                        int n = Integer.parseInt(in[1]);
                        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
                        pump(300);
                        break;
                    }
                    RecyclerView rv = (RecyclerView) find(in[0]);
                    RecyclerView.ViewHolder h = await(() -> {
                        // The list is measured 320 px wide and at most 2000 px high, then laid
                        // out, so only rows within that height get view holders. A row further
                        // down stays null and fails the step after about 8 s.
                        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                        rv.layout(0, 0, 320, rv.getMeasuredHeight());
                        return rv.findViewHolderForAdapterPosition(Integer.parseInt(in[1]));
                    });
                    if (h == null) {
                        throw new IllegalStateException("no item " + in[1] + " in " + in[0]);
                    }
                    h.itemView.performClick();
                    pump(300);
                    break;
                }
                case "front": { // waits for the named screen (simple class name) to come to the front
                    // await needs a non-null value, so the name is returned on a match and null
                    // otherwise.
                    if (await(() -> activity().getClass().getSimpleName().equals(p[1]) ? p[1] : null) == null) {
                        throw new IllegalStateException(p[1] + " is not in front: " + activity().getClass().getSimpleName());
                    }
                    break;
                }
                case "rotate": // the device is turned: Android recreates the screen in front with its saved state
                    // Flips orientation based on the current one: landscape becomes portrait, and
                    // anything else becomes landscape.
                    RuntimeEnvironment.setQualifiers(activity().getResources().getConfiguration().orientation
                            == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "+port" : "+land");
                    ActivityController<? extends Activity> turned = stack.get(stack.size() - 1);
                    android.os.Bundle state = new android.os.Bundle();
                    // The old instance saves its state before it is destroyed. A new instance of
                    // the same class and intent is set up from that bundle in the same stack slot;
                    // screens below are untouched.
                    turned.pause().stop().saveInstanceState(state).destroy();
                    stack.set(stack.size() - 1, Robolectric.buildActivity(turned.get().getClass(), turned.get().getIntent()).setup(state));
                    pump(300);
                    break;
                case "open": // a screen the app has no entry to, by class name
                    // setClassName(context, name) uses the app's package, so p[1] must be the
                    // fully qualified class name.
                    start(new Intent().setClassName(activity(), p[1]));
                    pump(500);
                    break;
                case "login": // signs in as the login screen does, with the code the SMS stand-in sent
                    login(p[1]);
                    break;
                case "back":
                    activity().onBackPressed();
                    pump(300);
                    break;
                case "dump":
                    // Prints the front activity's class, then the flat list of visible texts under
                    // the current root, then the latest toast's text (null when there was none).
                    System.out.println("[" + activity().getClass().getName() + "]");
                    dump(root(), "  ");
                    System.out.println("  (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
                    break;
                case "log": // the app's log lines on stdout from here on
                    // From here on, ShadowLog writes log lines to stdout; no step turns this off.
                    org.robolectric.shadows.ShadowLog.stream = System.out;
                    break;
                case "shot":
                    shot(p[1]);
                    break;
                case "gallery": // the system gallery the app opened answers with this picture
                    shadowOf(activity()).receiveResult(outside, Activity.RESULT_OK,
                            new Intent().setData(android.net.Uri.fromFile(new java.io.File(p[1]))));
                    pump(300);
                    break;
                case "media":
                    // Adds the file to the media library, so later queries by the app find it.
                    MediaLibrary.add(new java.io.File(p[1]));
                    break;
                case "camera": { // what the device's camera sees: the picture FILE, which the shutter hands over as a JPEG
                    // ffmpeg writes the first frame of FILE as a JPEG to stdout. The bytes are
                    // read to the end before waitFor, so a full pipe cannot stall the child
                    // process; a non-zero exit fails the step.
                    Process jpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", p[1], "-frames:v", "1",
                            "-f", "image2pipe", "-c:v", "mjpeg", "-q:v", "2", "-").start();
                    DeviceCamera.picture = jpeg.getInputStream().readAllBytes();
                    if (jpeg.waitFor() != 0) {
                        throw new IllegalStateException("no picture " + p[1]);
                    }
                    break;
                }
                case "pick": {
                    // In the media picker: tap the grid cells N[,M...] (newest first), then 完成.
                    RecyclerView grid = findFirst(root(), RecyclerView.class);
                    // Waits up to 50 rounds of at least 100 ms for the grid to fill, then proceeds
                    // even if it is still empty.
                    for (int i = 0; i < 50 && grid.getAdapter().getItemCount() == 0; i++) {
                        pump(100); // the picker reads the library on a worker thread
                    }
                    for (String n : p[1].split(",")) {
                        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                        grid.layout(0, 0, 320, grid.getMeasuredHeight());
                        // Layout is redone before each tap. A position that has no view holder
                        // fails the step with a NullPointerException.
                        grid.findViewHolderForAdapterPosition(Integer.parseInt(n)).itemView.performClick();
                    }
                    // Ends with a clicktext step on the text given here, with the same wait and
                    // the same failure as that step.
                    step("clicktext:完成");
                    break;
                }
                default:
                    // An unknown step name fails the run, with the whole step as the message.
                    throw new IllegalArgumentException(step);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends View> T findFirst(View v, Class<T> type) {
            // Searches depth-first in child order, checking a view itself before its children;
            // returns null when nothing matches.
            if (type.isInstance(v)) {
                return (T) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    T found = findFirst(((ViewGroup) v).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void dump(View v, String indent) {
            // Skips views that are not VISIBLE or have no on-screen area, together with their
            // subtrees, so the dump lists only what is on screen.
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return;
            }
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                CharSequence hint = ((TextView) v).getHint();
                // A TextView is printed with its text, or with its hint in parentheses when the
                // text is empty; one with neither is left out. The indent stays the same at every
                // depth, so the output is a flat list.
                if (t.length() > 0 || hint != null) {
                    // Views with no id (0 or below) print an empty name; other ids print their
                    // resource entry name, without the package.
                    String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
                    System.out.println(indent + id + ": " + (t.length() > 0 ? t : "(" + hint + ")"));
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent);
                }
            }
        }

        public void shot(String file) throws Exception {
            View root = root();
            // Each dimension is at least 1, because a view not yet laid out has width or height 0,
            // which createBitmap rejects.
            Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // PNG is lossless and ignores the quality value; an existing file is overwritten.
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + file);
        }

        private static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The device's camera (registered in robolectric.properties): Robolectric's camera, whose
     * takePicture also answers the four-callback form with the picture a camera:FILE step named.
     */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class DeviceCamera extends org.robolectric.shadows.ShadowCamera {
        /**
         * JPEG bytes from the last camera step, read by takePicture; null until a camera step sets
         * them and again after reset.
         */
        static byte[] picture;
        @org.robolectric.annotation.RealObject
        private android.hardware.Camera camera;

        @org.robolectric.annotation.Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback postview, android.hardware.Camera.PictureCallback jpeg) {
            // The picture is read once at call time, so a camera step that runs before the
            // callback fires does not change this shot.
            byte[] data = picture;
            // Callbacks are posted to the calling thread's looper, so they arrive during a later
            // pump rather than inside takePicture. raw and postview are never called, and without
            // a picture only the shutter fires.
            new android.os.Handler(Looper.myLooper()).post(() -> {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null && data != null) {
                    jpeg.onPictureTaken(data, camera);
                }
            });
        }

        @org.robolectric.annotation.Resetter
        public static void reset() {
            picture = null;
        }
    }

    /**
     * The device's media library: a MediaStore provider ("media", in place of Robolectric's, which
     * takes no file paths) over an in-memory table, which the
     * picker and the audio lists query, plus what MediaMetadataRetriever tells of each added file.
     * add(file) files a real file (its size, duration and picture size read with Debian's ffprobe).
     */
    public static class MediaLibrary extends android.content.ContentProvider {
        /**
         * An in-memory database created in onCreate, holding one files table for every media type.
         */
        private android.database.sqlite.SQLiteDatabase db;
        private long added; // each file added is newer than the one before

        public static void add(java.io.File file) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            android.content.ContentProviderClient client =
                    app.getContentResolver().acquireContentProviderClient(android.provider.MediaStore.AUTHORITY);
            // Reuses the MediaLibrary already registered under the media authority, or registers a
            // new one. The client acquired for the lookup is released either way.
            MediaLibrary library = client != null && client.getLocalContentProvider() instanceof MediaLibrary
                    ? (MediaLibrary) client.getLocalContentProvider()
                    : Robolectric.setupContentProvider(MediaLibrary.class, android.provider.MediaStore.AUTHORITY);
            if (client != null) {
                client.close();
            }
            // ffprobe prints key=value lines, with stderr merged into the same output.
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "stream=codec_type,width,height:format=duration", "-of", "default=nw=1", file.getPath())
                    .redirectErrorStream(true).start();
            String out = new String(probe.getInputStream().readAllBytes());
            probe.waitFor();
            java.util.Map<String, String> info = new java.util.HashMap<>();
            // Only the first value of each key is kept, so width and height come from the first
            // stream that has them. N/A values are skipped, and lines without "=" are ignored.
            for (String line : out.split("\n")) {
                String[] kv = line.split("=", 2);
                if (kv.length == 2 && !info.containsKey(kv[0]) && !kv[1].equals("N/A")) {
                    info.put(kv[0], kv[1].trim());
                }
            }
            String name = file.getName().toLowerCase();
            // Images are recognized by extension. Any other file is a video if ffprobe reported a
            // video stream, and audio otherwise.
            boolean image = name.matches(".*\\.(jpe?g|png|gif|webp)");
            boolean video = !image && out.contains("codec_type=video");
            // Seconds become rounded milliseconds: "12.3456" gives 12346, and a missing duration
            // gives 0.
            long ms = info.containsKey("duration") ? Math.round(Double.parseDouble(info.get("duration")) * 1000) : 0;
            // Uses the extension after the last dot; a name with no dot is looked up whole. An
            // unknown extension yields a null MIME type, which is stored as null.
            String mime = android.webkit.MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("_data", file.getAbsolutePath());
            v.put("_display_name", file.getName());
            // Only the last extension is dropped: "song.live.mp3" gives "song.live".
            v.put("title", file.getName().replaceAll("\\.[^.]*$", ""));
            // date_added is in seconds and rises by at least one per file. If two files are added
            // within clock second 500, they get 500 and 501, so newest-first order follows the
            // order of add calls.
            v.put("date_added", library.added = Math.max(library.added + 1, System.currentTimeMillis() / 1000));
            // Type codes are 1 for image, 3 for video and 2 for everything else, matching the
            // filters in query.
            v.put("media_type", image ? 1 : video ? 3 : 2);
            v.put("mime_type", mime);
            v.put("_size", file.length());
            v.put("width", info.get("width"));
            v.put("height", info.get("height"));
            v.put("duration", ms);
            v.put("is_music", image || video ? 0 : 1);
            // Rows are inserted under the external files URI, so each row is visible to every
            // query whose type filter it passes.
            library.insert(android.provider.MediaStore.Files.getContentUri("external"), v);
            String path = file.getAbsolutePath();
            // MediaMetadataRetriever answers for this path with the probed duration and MIME type;
            // width, height and a rotation of 0 are added only when a width was found.
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                    android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                    android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
            if (info.containsKey("width")) {
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                        android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info.get("width"));
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                        android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info.get("height"));
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                        android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            }
        }

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " date_added INTEGER, media_type INTEGER, mime_type TEXT, _size INTEGER, width INTEGER,"
                    + " height INTEGER, duration INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String sort) {
            // content://media/external/{file | images/media | video/media | audio/media}
            String type = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
            String only = type.equals("images") ? "media_type = 1" : type.equals("video") ? "media_type = 3"
                    : type.equals("audio") ? "media_type = 2" : null;
            // The caller's selection is wrapped in parentheses before the AND, so an OR inside it
            // cannot bypass the media type filter.
            String where = only == null ? selection : selection == null ? only : "(" + selection + ") AND " + only;
            return db.query("files", projection, where, args, null, null, sort);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The new row's id is appended to the given URI; SQLiteDatabase.insert returns -1 on
            // failure, and that value is appended unchanged.
            return android.content.ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // The URI's type is ignored: every row matching the selection is updated.
            return db.update("files", values, selection, args);
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // The URI's type is ignored here as well: every row matching the selection is deleted.
            return db.delete("files", selection, args);
        }

        @Override
        public String getType(android.net.Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }
    }
}
