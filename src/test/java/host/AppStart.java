/*
 * start() runs a loop of roughly 100 ms of app time per step. Each step answers the current
 * activity's newest permission request, lets Host start and stop services, and moves to any newly
 * started in-app activity through open(). It also prints new toasts, then lets time pass through
 * Host.pass. open() keeps a single ActivityController in current; before replacing it, it saves
 * the old screen with show() and pauses and stops it, never destroying it. show() lays the decor
 * view out at a fixed 480x800 and draws it into a bitmap numbered by the screens counter, while
 * collect() walks the visible views depth first for their texts.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the app under Robolectric as a device would (the README's start command): the launcher,
 * or the activity given as -Dam="-n CLASS -e KEY VALUE ...". It answers permission requests
 * (-Ddeny=true denies them), runs the services that the app starts, follows the activities that it
 * opens and idles the main looper as time passes (-Dseconds, 15 by default). For each screen it
 * prints the activity and its visible texts and saves a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The shadow of this application records every activity and service start, whichever context
     * made it; Host reads the same queues.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private final File out = new File("target/screens");
    /**
     * Set by open(); the loop reads current.get() on every step.
     */
    private ActivityController<? extends Activity> current;
    private int screens;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // True only when the system property deny equals "true", ignoring case.
        boolean deny = Boolean.getBoolean("deny");
        open(parse(System.getProperty("am", "")));
        ShadowActivity.PermissionsRequest answered = null;
        String toast = null;
        // Wall-clock deadline: the default of 15 gives 15000 ms. Each step spends at least about
        // 100 ms of real time (50 ms in pass plus 50 ms here), so there are at most about 150
        // steps.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 15);
        while (System.currentTimeMillis() < end) {
            ShadowActivity.PermissionsRequest request = shadowOf(current.get()).getLastRequestedPermission();
            // The identity check answers each request once; the shadow keeps returning the last
            // request until a new one is made.
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                if (!deny) {
                    // A grant is also recorded on the application, so later permission checks
                    // report it; a denial exists only in the callback's results.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                System.out.println("permissions " + (deny ? "denied: " : "granted: ") + Arrays.toString(request.requestedPermissions));
                current.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            host.runServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            // The system permission dialog is not an app screen, so it is skipped rather than
            // reported.
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                open(next);
            }
            // Prints each new latest toast once; the same text shown twice in a row prints once.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + toast);
            }
            host.pass(100);
            Thread.sleep(50);
        }
        // The last screen is saved when time runs out.
        show();
    }

    /** An am-like command line: -n CLASS (or package/CLASS) and -e KEY VALUE pairs. */
    private Intent parse(String am) {
        // An empty property gives no arguments and so the launcher intent. Splitting on whitespace
        // means values cannot contain spaces.
        String[] args = am.trim().isEmpty() ? new String[0] : am.trim().split("\\s+");
        Intent intent = null;
        // i + 1 < length makes sure -n has a value, and the last -n wins. The part up to '/' is
        // dropped: "pkg/pkg.Main" gives "pkg.Main", and a name with no '/' is kept whole, since
        // indexOf gives -1.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-n")) {
                String name = args[++i];
                intent = new Intent().setClassName(app, name.substring(name.indexOf('/') + 1));
            }
        }
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // i + 2 < length makes sure a key and a value follow. Adding 2 here plus the loop's
        // increment steps past the pair, so "-e a b -e c d" gives a=b and c=d.
        for (int i = 0; i + 2 < args.length; i++) {
            if (args[i].equals("-e")) {
                intent.putExtra(args[i + 1], args[i + 2]);
                i += 2;
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<?> type = null;
        if (intent.getComponent() != null) {
            try {
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        // Intents with no component, classes this loader cannot find, and classes that are not
        // activities are printed and skipped, leaving the current screen in place.
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            System.out.println("outside the app: " + intent);
            return;
        }
        if (current != null) {
            show();
            // The old activity is paused and stopped but not destroyed, and its controller is
            // dropped.
            current.pause().stop();
        }
        current = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
        System.out.println("opened " + type.getName());
    }

    /** Prints the current screen's visible texts and saves its picture. */
    private void show() throws Exception {
        Activity activity = current.get();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + ":" + texts);
        // The decor view is measured and laid out at exactly the bitmap size, so the drawing fills
        // 480x800 whatever size it had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in the order they are saved, as in 1-Main.png.
        File file = new File(out, (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + file);
    }

    private void collect(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            texts.append(" [page ").append(((WebView) view).getUrl()).append(']');
        }
        // Buttons and edit fields are TextViews too, so their texts are collected; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
