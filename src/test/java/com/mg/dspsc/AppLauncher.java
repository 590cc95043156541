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
 * wait:MS, click:ID, clicktext:TEXT, text:ID=VALUE, item:ID:N, back, dump, shot:FILE.png.
 * With no arguments: wait:3000 dump shot:target/app.png.
 */
public class AppLauncher {
    public static void main(String[] args) {
        // The Robolectric sandbox loads its own copy of this class: the steps go through a property.
        System.setProperty("app.steps", String.join("\n", args.length == 0
                ? Arrays.asList("wait:3000", "dump", "shot:target/app.png") : Arrays.asList(args)));
        Result result = new JUnitCore().run(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            TestServer.start();
            Screen screen = Screen.launch();
            for (String step : System.getProperty("app.steps").split("\n")) {
                System.out.println("> " + step);
                screen.step(step);
            }
        }
    }

    /** The activity in front and the steps a user takes on it. */
    public static class Screen {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

        /** A device as the app expects one: storage mounted, all-files access and the manifest's permissions granted. */
        public static void prepareDevice() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            java.nio.file.Path sdcard = Files.createTempDirectory("sdcard");
            ShadowEnvironment.setExternalStorageDirectory(sdcard);
            ShadowEnvironment.addExternalDir(sdcard.toString());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            AppOpsManager ops = app.getSystemService(AppOpsManager.class);
            shadowOf(ops).setMode(AppOpsManager.strOpToOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE),
                    android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }

        public static Screen launch() throws Exception {
            prepareDevice();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Screen screen = new Screen();
            screen.start(intent);
            screen.pump(500);
            return screen;
        }

        public Activity activity() {
            return stack.get(stack.size() - 1).get();
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Runs the main looper for about ms of real time, following the activities the app starts and finishes. */
        public void pump(long ms) {
            long end = System.currentTimeMillis() + ms;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                    if (next != null && next.getComponent() != null) {
                        start(next);
                    }
                }
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    start(next);
                }
                while (stack.size() > 1 && activity().isFinishing()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                    stack.get(stack.size() - 1).resume();
                }
                if (stack.size() == 1 && activity().isFinishing() && stack.get(0).get().getClass().getSimpleName().contains("Splash")) {
                    stack.remove(0);
                }
                sleep(20);
            } while (System.currentTimeMillis() < end);
        }

        private View root() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                return dialog.getWindow().getDecorView();
            }
            return activity().getWindow().getDecorView();
        }

        public View find(String idName) {
            int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
            View v = id == 0 ? null : root().findViewById(id);
            if (v == null && id != 0) {
                v = activity().getWindow().getDecorView().findViewById(id);
            }
            if (v == null) {
                throw new IllegalStateException("no view " + idName + " on " + activity().getClass().getSimpleName());
            }
            return v;
        }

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
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
            }
        }

        public void step(String step) throws Exception {
            String[] p = step.split(":", 2);
            switch (p[0]) {
                case "wait":
                    pump(Long.parseLong(p[1]));
                    break;
                case "click":
                    find(p[1]).performClick();
                    pump(300);
                    break;
                case "clicktext": {
                    View v = findText(root(), p[1]);
                    if (v == null) {
                        throw new IllegalStateException("no text " + p[1] + " on " + activity().getClass().getSimpleName());
                    }
                    clickUp(v);
                    pump(300);
                    break;
                }
                case "text": {
                    String[] kv = p[1].split("=", 2);
                    ((EditText) find(kv[0])).setText(kv[1]);
                    pump(100);
                    break;
                }
                case "item": {
                    String[] in = p[1].split(":");
                    RecyclerView rv = (RecyclerView) find(in[0]);
                    rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                    RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(Integer.parseInt(in[1]));
                    if (h == null) {
                        throw new IllegalStateException("no item " + in[1] + " in " + in[0]);
                    }
                    h.itemView.performClick();
                    pump(300);
                    break;
                }
                case "back":
                    activity().onBackPressed();
                    pump(300);
                    break;
                case "dump":
                    System.out.println("[" + activity().getClass().getName() + "]");
                    dump(root(), "  ");
                    break;
                case "shot":
                    shot(p[1]);
                    break;
                default:
                    throw new IllegalArgumentException(step);
            }
        }

        private void dump(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return;
            }
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                CharSequence hint = ((TextView) v).getHint();
                if (t.length() > 0 || hint != null) {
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
            Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + file);
        }

        private static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
