/*
 * Launches the app through its launcher intent and follows SplashActivity through the permission
 * request, the timed hand-off to MyUpdateActivity on a first run or MainActivity on later runs,
 * and the optional splash ad. The permission dialog and the screens the app opens are read from
 * Robolectric's record of started activities, skipping permission-request intents. Preferences set
 * before launch choose the path: my_update1 set to 1 marks a finished first run, and ads_3
 * configures the splash ad. Time moves only through host.pass, so each hand-off is checked just
 * before and just after its delay.
 */
package com.drabedex.android.erge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.songsgroup2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.SongServer;

/** The launch through SplashActivity: the first run, later runs and the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The three permissions the splash asks for. Tests that skip the dialog grant them up front.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Rule
    public SongServer songs = new SongServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    /**
     * Also checks that the manifest makes SplashActivity the launcher entry, then builds the
     * activity with that intent.
     */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Feeds the same result for all three permissions back to the activity. A grant is also
     * applied to the application's shadow, so later permission checks agree with the reported
     * result.
     */
    private static void answer(SplashActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        int[] results = {result, result, result};
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The next activity that the app opened, past the permission dialog. */
    private Intent nextActivity() {
        Intent next;
        // Loops because the permission dialog is itself recorded as a started activity. A null
        // result means nothing else was opened.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /**
     * Comparing class names makes "nothing opened" fail with null as the actual value instead of
     * throwing a NullPointerException.
     */
    private void assertOpens(Class<? extends Activity> type) {
        Intent next = nextActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsTheUpdateScreenUntilTheSongDataIsThere() throws Exception {
        SplashActivity splash = launch();
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // After the grant the splash waits about a second: nothing has opened at 900 ms, and
        // MyUpdateActivity is open by 1100 ms.
        host.pass(900);
        assertNull(nextActivity());
        host.pass(200);
        assertOpens(MyUpdateActivity.class);
        assertTrue(splash.isFinishing());

        // The update screen is built by hand because the test only records intents. Once the sync
        // has data it finishes, opens MainActivity and sets my_update1 to 1.
        MyUpdateActivity update = Robolectric.buildActivity(MyUpdateActivity.class).setup().get();
        assertTrue(host.waitFor(() -> update.isFinishing()));
        assertOpens(MainActivity.class);
        assertEquals(1, CommonUtils.getIntPreference(app, "my_update1"));
    }

    @Test
    public void withoutSongDataTheUpdateScreenGivesUpAfterTenSeconds() throws Exception {
        // With the server down the update screen waits out its limit: nothing at 9000 ms,
        // MainActivity by 10500 ms, and my_update1 stays 0.
        songs.server.stop();
        MyUpdateActivity update = Robolectric.buildActivity(MyUpdateActivity.class).setup().get();
        host.pass(9000);
        assertNull(nextActivity());
        host.pass(1500);
        assertOpens(MainActivity.class);
        assertEquals(0, CommonUtils.getIntPreference(app, "my_update1"));
    }

    @Test
    public void deniedPermissionsToastAndOpenTheAppSettings() throws Exception {
        SplashActivity splash = launch();
        // Denial shows a toast and opens the details settings page for this package. 3000 ms later
        // nothing more has opened, so the flow is waiting for the return from settings.
        answer(splash, PackageManager.PERMISSION_DENIED);

        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        host.pass(3000);
        assertNull(nextActivity());

        // back from the settings page with the permissions given, the splash flow goes on
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With the permissions now granted, a return from settings resumes the flow even with
        // RESULT_CANCELED, and MyUpdateActivity opens about a second later.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        host.pass(1100);
        assertOpens(MyUpdateActivity.class);
    }

    @Test
    public void laterRunRestartsUnfinishedDownloadsThenOpensTheMainScreen() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        CommonUtils.putPreference(app, 1, "my_update1");
        // a splash ad entry whose type is no number counts as none
        CommonUtils.putPreference(app, "1;x,7020;0", "ads_3");
        // A stored file for a song on the test server with progress -1. After launch it must reach
        // 100.
        final FileModel unfinished = new FileModel();
        unfinished.setUrl("http://127.0.0.1:" + songs.server.getPort() + "/video/song.mp4?id=4");
        unfinished.setTitle("小星星");
        unfinished.setProgress(-1);
        DbHelper.saveFile(app, unfinished);

        launch();
        // With no ad shown, the later-run splash holds for about two seconds: nothing at 1900 ms,
        // MainActivity by 2100 ms.
        host.pass(1900);
        assertNull(nextActivity());
        host.pass(200);
        assertOpens(MainActivity.class);
        assertTrue(host.waitFor(() -> DbHelper.getFile(app, unfinished.getUrl()).getProgress() == 100));
    }

    @Test
    public void configuredSplashAdShowsTicksAndThenOpensTheMainScreen() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        CommonUtils.putPreference(app, 1, "my_update1");
        // A valid entry for position 7020. The ad view is added to root_frame during launch and
        // counts down from five seconds.
        CommonUtils.putPreference(app, "1;2,7020;0", "ads_3");

        SplashActivity splash = launch();
        FrameLayout rootFrame = splash.findViewById(R.id.root_frame);
        assertEquals(1, rootFrame.getChildCount());
        // The countdown text sits two FrameLayouts deep under root_frame, the same nesting the SDK
        // test checks.
        FrameLayout container = (FrameLayout) ((FrameLayout) rootFrame.getChildAt(0)).getChildAt(0);
        TextView ad = (TextView) container.getChildAt(0);
        assertEquals("AD 7020  5s", ad.getText().toString());
        host.pass(1000);
        assertEquals("AD 7020  4s", ad.getText().toString());
        assertNull(nextActivity());

        // The countdown ends about 5 s after launch. By 5100 ms MainActivity has opened and the
        // splash is finishing.
        host.pass(4100);
        assertOpens(MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}
