/*
 * Robolectric tests of the SDK settings screen and the draggable overlay that its download switch
 * controls. Switch states go to ConfigStorage and are read back by the next SettingActivity.
 * Switching downloads on adds the overlay through FloatViewController when overlay permission is
 * granted, and otherwise opens the system permission page. DragFloatManager moves the overlay's
 * layout params on touch, snaps to an edge after release, fades it when left alone, opens settings
 * on a tap, and stores its place in Prefs on hide for the next manager to read. Both are
 * process-wide singletons, so they are reset by reflection before each test and again mid-test to
 * act as a restart.
 */
package com.ixvotix.sdk.operation.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvotix.sdk.R;
import com.ixvotix.sdk.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import unnamed.ConfigStorage;
import unnamed.FloatViewController;
import unnamed.Prefs;

/** The SDK settings screen, and the float overlay that it switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void freshSingletons() throws Exception {
        // The manager and the float view live for the process; each test is a new process here.
        Field instance = DragFloatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target is how reflection sets a static field.
        instance.set(null, null);
        Field view = FloatViewController.class.getDeclaredField("floatView");
        view.setAccessible(true);
        // floatView is an instance field, so it is cleared on the controller's singleton rather
        // than statically.
        view.set(FloatViewController.getInstance(), null);
        // Granted by default; the one test that needs it denied overrides it after this runs.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the paused main looper's clock and runs every task due within that time, so snaps
     * and fades finish without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void switchesAreStoredAndReopenInTheirState() {
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("off", text(first, R.id.download_status));
        assertEquals("Sdk Ver: 1.0.0", text(first, R.id.sdk_ver));

        first.findViewById(R.id.download_switch).performClick();
        first.findViewById(R.id.debug_switch).performClick();
        // Gives work posted by the two clicks a chance to run before the texts and the overlay are
        // checked.
        idle(10);
        assertEquals("on", text(first, R.id.download_status));
        assertEquals("force debug", text(first, R.id.debug_status));
        assertTrue(FloatViewController.getInstance().getFloatView().isAttachedToWindow());

        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("on", text(second, R.id.download_status));
        // Only a screen opened after the debug switch changed shows the appended note, which says
        // the setting takes effect after the process restarts.
        assertEquals("force debug   重启进程后生效", text(second, R.id.debug_status));

        second.findViewById(R.id.download_switch).performClick();
        idle(10);
        assertFalse(FloatViewController.getInstance().getFloatView().isAttachedToWindow());
        // Switching downloads off stores false under setting_listen_download, the same key the
        // overlay test sets to start with the overlay shown.
        assertFalse(ConfigStorage.getInstance().getBoolean("setting_listen_download"));
    }

    @Test
    public void withoutOverlayPermissionTheSystemPageOpensInstead() {
        ShadowSettings.setCanDrawOverlays(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.download_switch).performClick();

        // No overlay is added; the click starts the overlay-permission settings page instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        assertFalse(FloatViewController.getInstance().getFloatView().isAttachedToWindow());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event comes from a pool, so it is recycled once dispatched; the down time and the
        // event time are the same instant.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void overlayDragsSnapsFadesOpensSettingsAndKeepsItsPlace() throws Exception {
        ConfigStorage.getInstance().putBoolean("setting_listen_download", true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DragFloatManager manager = DragFloatManager.getInstance();
        View floatView = FloatViewController.getInstance().getFloatView();
        assertTrue(floatView.isAttachedToWindow());
        // With nothing stored in Prefs, the overlay starts at x 0 and y 300.
        assertEquals(0, manager.layoutParams.x);
        assertEquals(300, manager.layoutParams.y);

        // drag right and down, held long enough not to count as a tap
        touch(floatView, MotionEvent.ACTION_DOWN, 100, 400);
        touch(floatView, MotionEvent.ACTION_MOVE, 300, 450);
        // The params move by the finger's delta: 300 - 100 = 200 in x, and 300 + (450 - 400) = 350
        // in y.
        assertEquals(200, manager.layoutParams.x);
        assertEquals(350, manager.layoutParams.y);
        Thread.sleep(150);
        touch(floatView, MotionEvent.ACTION_UP, 300, 450);
        // 700 ms lets the snap run to its end, which is the right edge: the display width minus
        // the overlay width.
        idle(700);
        int right = manager.layoutParams.x;
        assertTrue(right > 200);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() - floatView.getWidth(), right);
        // A drag must not open the settings.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // left alone for 4 s it fades
        idle(4000);
        // After 4 s more with no touch, the alpha has dropped below 1.
        assertTrue(floatView.getAlpha() < 1f);

        // a tap brings it back and opens the settings
        touch(floatView, MotionEvent.ACTION_DOWN, 300, 450);
        touch(floatView, MotionEvent.ACTION_UP, 300, 450);
        // The tap restores full alpha at once, with no idling needed.
        assertEquals(1f, floatView.getAlpha(), 0f);
        // The start is looked up on the application, not on the activity, so the manager starts it
        // from a non-activity context.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // hiding while the tap's snap still runs leaves the removed view alone (no failed
        // setter call), stores the place, and a new manager restores it
        manager.hide();
        idle(600);
        // Reads Robolectric's captured log for the tag under which Android's animation framework
        // reports a property setter it could not call.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("PropertyValuesHolder"));
        assertEquals(right, Prefs.getInstance().getInt("float_drag_x", 0));
        // Drops the manager and the view as a restart would, while Prefs keep the stored place.
        freshSingletons();
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(right, DragFloatManager.getInstance().layoutParams.x);
        // The y of 350 from the drag is restored too; the snap changed only x.
        assertEquals(350, DragFloatManager.getInstance().layoutParams.y);
    }
}
