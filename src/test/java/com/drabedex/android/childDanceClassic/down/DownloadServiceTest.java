/*
 * Runs DownloadService and DownloadManager under Robolectric against a local file server that
 * serves two copies of the same random bytes. Each test starts downloads either by service command
 * or directly on the manager, then uses Host.waitFor to wait until a stored row, a broadcast, a
 * notification or the list shows the result. The checks cover the written bytes, the database row,
 * both broadcasts, the notification text, the downloads page's order and the intent that opens a
 * video, as well as pause, resume, cancel and continuing a partial file.
 */
package com.drabedex.android.childDanceClassic.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.download.DownloadManager;
import com.drabedex.android.childDanceClassic.download.DownloadRequestBuilder;
import com.drabedex.android.childDanceClassic.fragment.FragmentPage3;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import host.Host;
import server.FileServer;

/** Downloads through DownloadService, the downloads page, and a downloaded video that opens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder www = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Large enough that a download reports more than two progress steps and can be paused before
     * it ends, as the tests require.
     */
    private final byte[] video = new byte[300_000];
    private FileServer server;
    private final Host host = new Host();

    @Before
    public void serveVideos() throws Exception {
        // A fixed seed gives the same bytes on every run, so a failure repeats the same way.
        new Random(7).nextBytes(video);
        File folder = www.newFolder("video");
        Files.write(new File(folder, "a.mp4").toPath(), video);
        // Both files hold identical bytes, so any finished download can be compared against video.
        Files.write(new File(folder, "b.mp4").toPath(), video);
        // The URLs below read the port back from the server instead of fixing one.
        server = new FileServer(www.getRoot(), 0).start();
        // the song data sync that the app starts at launch asks this server too
        CommonUtils.putPreference(app, "http://127.0.0.1:" + server.getPort() + "/songs.json", "song_data_url");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String url(String name) {
        // Builds a URL under /video on the server's actual port. none.mp4 is never written, and
        // c.mp4 is written only inside one test.
        return "http://127.0.0.1:" + server.getPort() + "/video/" + name;
    }

    private static FileModel song(String url, String title) {
        // Only the URL and title are set; the other fields keep FileModel's defaults.
        FileModel model = new FileModel();
        model.setUrl(url);
        model.setTitle(title);
        return model;
    }

    private static File target(String url) {
        // The service writes into qinbao/mp4 under external storage, with a file name derived from
        // the URL and a .mp4.download suffix. The tests expect a finished file to keep that name.
        return new File(Environment.getExternalStorageDirectory(), "qinbao/mp4/" + CommonUtils.toFileName(url) + ".mp4.download");
    }

    private FileModel row(String url) {
        // Scans every stored row for a matching URL and returns null if none matches.
        for (FileModel file : DbHelper.queryFiles(app, null, null)) {
            if (file.getUrl().equals(url)) {
                return file;
            }
        }
        return null;
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Fails the test if the condition does not come true within the time Host waits.
        assertTrue(host.waitFor(condition));
    }

    private boolean finished(String url) {
        FileModel row = row(url);
        // Progress 100 marks a finished download, while a failure or a pause stores -1.
        return row != null && row.getProgress() == 100;
    }

    @Test
    public void downloadCommandWritesTheVideoShowingItsProgress() throws Exception {
        final List<int[]> progress = new ArrayList<>();
        // Progress goes out as a global broadcast with position and progress extras. Here -1 would
        // show that an extra was missing.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(new int[] {intent.getIntExtra("position", -1), intent.getIntExtra("progress", -1)});
            }
        }, new IntentFilter("com.drabedex.android.childDanceClassic.down.downlist"));
        final List<FileModel> completed = new ArrayList<>();
        // Completion comes as a local broadcast carrying the FileModel under extra_app_info.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add((FileModel) intent.getSerializableExtra("extra_app_info"));
            }
        }, new IntentFilter("com.drabedex.android.childDanceClassic:action_download_broad_cast"));

        // Position 2 does not affect the download; it only comes back in the progress broadcasts.
        DownloadService.sendDownload(app, 2, url("a.mp4"), song(url("a.mp4"), "小兔子乖乖"));
        // Waits for both the row and the broadcast, so that no check below runs before its update
        // arrives.
        waitFor(() -> finished(url("a.mp4")) && !completed.isEmpty());

        assertArrayEquals(video, Files.readAllBytes(target(url("a.mp4")).toPath()));
        FileModel row = row(url("a.mp4"));
        assertEquals(target(url("a.mp4")).getPath(), row.getPath());
        // After a completed download the row holds states 0 and an update time that has been set.
        assertEquals(0, row.getStates());
        assertTrue(row.getUpdateTime() > 0);
        // The notify flag is left at 1, which is what makes the downloads page reload, as the
        // notify flag test shows.
        assertEquals(1, CommonUtils.getNotifyFlag(app));
        assertEquals(url("a.mp4"), completed.get(0).getUrl());

        assertTrue(progress.size() > 2);
        // The first broadcast carries the position passed to sendDownload, and the last one
        // reports 100.
        assertEquals(2, progress.get(0)[0]);
        assertEquals(100, progress.get(progress.size() - 1)[1]);
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only one notification is left: it is titled with the song and shows the finished text.
        assertEquals(1, notifications.size());
        assertEquals("小兔子乖乖", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("下载完成", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aMissingVideoFailsAndStaysResumable() throws Exception {
        // The server has no none.mp4, so this request fails.
        DownloadService.sendDownload(app, 0, url("none.mp4"), song(url("none.mp4"), "没有"));
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the failure text has replaced the notification's earlier text.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty()
                && "下载失败，下次启动时继续".equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        // A failure stores -1 and keeps states at 0, so the row stays in place for a retry on the
        // next start, as the query below shows.
        assertEquals(-1, row(url("none.mp4")).getProgress());
        // A missing video leaves no partial file behind.
        assertFalse(target(url("none.mp4")).exists());
        assertEquals(1, DbHelper.queryFiles(app, " states = 0 and progress = -1 ", null).size());
    }

    @Test
    public void downloadsPageListsFinishedDownloadsNewestFirstAndOpensOne() throws Exception {
        // A plain FragmentActivity hosts the page, so neither MainActivity nor its pager takes
        // part.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPage3 page = new FragmentPage3();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Runs the pending commit so the page has its view.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = page.getView().findViewById(R.id.listView);
        // With no finished downloads, the empty view is shown.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_empty).getVisibility());

        DownloadService.sendDownload(activity, 0, url("a.mp4"), song(url("a.mp4"), "小兔子乖乖"));
        waitFor(() -> list.getCount() == 1);
        // A 5 ms gap gives the second download a later update time, so the order checked below is
        // certain.
        Thread.sleep(5);
        DownloadService.sendDownload(activity, 1, url("b.mp4"), song(url("b.mp4"), "两只老虎"));
        waitFor(() -> list.getCount() == 2);
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_empty).getVisibility());

        // Measuring and laying out the list makes it create its child rows, so getChildAt can
        // return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Newest first: b.mp4 finished last, so it heads the list.
        assertEquals("两只老虎", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("小兔子乖乖", ((TextView) list.getChildAt(1)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(target(url("b.mp4"))), view.getData());
    }

    @Test
    public void downloadsPageReloadsOnlyWhenTheNotifyFlagIsSet() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPage3 page = new FragmentPage3();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        shadowOf(Looper.getMainLooper()).idle();
        FileModel done = song(url("a.mp4"), "小兔子乖乖");
        done.setProgress(100);
        done.setPath("/sdcard/qinbao/mp4/a");
        // Saved directly to the database, so no service sets the notify flag.
        DbHelper.saveFile(app, done);

        // Two seconds of the page's one-second polling without the flag leave the list empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, page.getAdapter().getCount());
        // Once the flag is set, the next poll reloads the list and clears the flag back to 0.
        CommonUtils.setNotifyFlag(app, "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, page.getAdapter().getCount());
        assertEquals(0, CommonUtils.getNotifyFlag(app));
    }

    @Test
    public void videoFolderFollowsTheStoredDownloadPath() {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // An empty path and the /sdcard/qinbao path both fall back to external storage, while any
        // other stored path gets qinbao/mp4 appended.
        String[][] cases = {
                {"", storage + "/qinbao/mp4"},
                {"/sdcard/qinbao", storage + "/qinbao/mp4"},
                {"/data/local/songs", "/data/local/songs/qinbao/mp4"},
        };
        for (String[] c : cases) {
            CommonUtils.putPreference(app, c[0], "download_path");
            // videoDir is set when the service is created, so each case creates a new service.
            Robolectric.buildService(DownloadService.class).create();
            // The stored path serves as the failure message, so a failure names the case that
            // broke.
            assertEquals(c[0], c[1], DownloadService.videoDir.getPath());
        }
    }

    /** A callback that pauses its download once it is half done. */
    private class PauseHalfway extends DownloadCallback {
        final String tag;
        volatile boolean completed;
        volatile boolean paused;

        PauseHalfway(String tag) {
            // Every override below calls super first, so the callback's own work still runs; only
            // the pause is added.
            super(0, song(tag, "半途"), NotificationManagerCompat.from(app), app);
            this.tag = tag;
        }

        @Override
        public void onProgress(int progress) {
            super.onProgress(progress);
            // The paused flag stops the pause from being sent again on later progress calls.
            if (progress >= 50 && !paused) {
                paused = true;
                // The tag is the URL, the same key the download was started under.
                DownloadManager.getInstance().pause(tag);
            }
        }

        @Override
        public void onCompleted(String path) {
            super.onCompleted(path);
            completed = true;
        }
    }

    /**
     * Downloads into half.mp4 under the temp root and waits until the manager stops running it.
     * The file must be non-empty and shorter than the video, which shows that the pause happened
     * midway.
     */
    private PauseHalfway downloadHalf(String url) throws Exception {
        PauseHalfway callback = new PauseHalfway(url);
        // The URL is passed both as the request's URL and as the task's tag.
        DownloadManager.getInstance().download(new DownloadRequestBuilder().setName("half.mp4")
                .setUrl(url).setFolder(www.getRoot()).build(), url, callback);
        waitFor(() -> !DownloadManager.getInstance().isRunning(url));
        long length = new File(www.getRoot(), "half.mp4").length();
        assertTrue(length > 0 && length < video.length);
        return callback;
    }

    @Test
    public void pausedDownloadResumesToTheSameBytesAndCancelDropsIt() throws Exception {
        final PauseHalfway callback = downloadHalf(url("a.mp4"));
        // A paused download is stored with progress -1, the same as a failure.
        assertEquals(-1, row(url("a.mp4")).getProgress());
        // the pause-others command resumes a task that is held but not running
        app.startService(new Intent(app, DownloadService.class)
                .setAction("com.drabedex.android.childDanceClassic:action_pause_all_other")
                .putExtra("extra_tag", url("a.mp4")));
        waitFor(() -> callback.completed);
        // The resumed file matches byte for byte, so the resume appended exactly the bytes that
        // were missing.
        assertArrayEquals(video, Files.readAllBytes(new File(www.getRoot(), "half.mp4").toPath()));

        // Deleted so that the next download starts from an empty file of the same name.
        new File(www.getRoot(), "half.mp4").delete();
        downloadHalf(url("b.mp4"));
        // Cancelling must delete the partial file and drop the task from the manager.
        DownloadService.sendCancel(app, url("b.mp4"));
        // Runs the queued service command before the checks.
        host.runServices();
        assertFalse(new File(www.getRoot(), "half.mp4").exists());
        assertFalse(DownloadManager.getInstance().getTasks().contains(url("b.mp4")));
    }

    /** A callback that slows its download down, so that it still runs when a command comes. */
    private class Slow extends DownloadCallback {
        volatile boolean completed;

        Slow(String url) {
            super(0, song(url, "慢"), NotificationManagerCompat.from(app), app);
        }

        @Override
        public void onProgress(int progress) {
            super.onProgress(progress);
            try {
                // Sleeping 30 ms per step keeps the download running long enough for the command
                // to arrive while it is still in progress.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the downloading thread can still see the
                // interrupt.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onCompleted(String path) {
            super.onCompleted(path);
            completed = true;
        }
    }

    /**
     * Starts the download directly on the manager and returns without waiting for it.
     */
    private Slow downloadSlowly(String url, String name) {
        Slow callback = new Slow(url);
        DownloadManager.getInstance().download(new DownloadRequestBuilder().setName(name)
                .setUrl(url).setFolder(www.getRoot()).build(), url, callback);
        return callback;
    }

    /**
     * Builds the pause-others command for tag. A test adds extra_app_info when the tag is one the
     * manager does not hold.
     */
    private static Intent pauseOthers(String tag) {
        return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .setAction("com.drabedex.android.childDanceClassic:action_pause_all_other")
                .putExtra("extra_tag", tag);
    }

    @Test
    public void pauseOthersCommandHoldsTheOtherDownloadsAndRunsThisOneOrANewOne() throws Exception {
        Slow other = downloadSlowly(url("a.mp4"), "slow-a.mp4");
        Slow wanted = downloadSlowly(url("b.mp4"), "slow-b.mp4");
        // Keeping b.mp4 running must put a.mp4 on hold.
        app.startService(pauseOthers(url("b.mp4")));
        waitFor(() -> wanted.completed);
        assertFalse(other.completed);
        assertFalse(DownloadManager.getInstance().isRunning(url("a.mp4")));
        // a.mp4 is paused but still held, so it could be resumed later.
        assertTrue(DownloadManager.getInstance().getTasks().contains(url("a.mp4")));

        // a download that the manager does not hold starts
        Files.write(new File(www.getRoot(), "video/c.mp4").toPath(), video);
        // An unknown tag that comes with a FileModel starts a new download into the service's own
        // folder.
        app.startService(pauseOthers(url("c.mp4")).putExtra("extra_app_info", song(url("c.mp4"), "新歌")));
        waitFor(() -> finished(url("c.mp4")));
        assertArrayEquals(video, Files.readAllBytes(target(url("c.mp4")).toPath()));
        // Cancels the held a.mp4 so that no task is left held after this test.
        DownloadService.sendCancel(app, url("a.mp4"));
        host.runServices();
    }

    @Test
    public void aPartialFileIsContinuedNotFetchedAgain() throws Exception {
        File partial = target(url("a.mp4"));
        partial.getParentFile().mkdirs();
        // A 1000-byte file of zeros already sits at the target path before the download starts.
        Files.write(partial.toPath(), new byte[1000]);

        DownloadService.sendDownload(app, 0, url("a.mp4"), song(url("a.mp4"), "小兔子乖乖"));
        waitFor(() -> finished(url("a.mp4")));

        byte[] bytes = Files.readAllBytes(partial.toPath());
        // The final size equals the video's size, so the service appended only the remaining
        // bytes.
        assertEquals(video.length, bytes.length);
        // Byte 999 is still the zero written here, while the video's byte 999 is not zero, so the
        // first 1000 bytes were not fetched again.
        assertEquals(0, bytes[999]);
        assertNotEquals(0, video[999]);
        // Everything from offset 1000 onward equals the server's bytes from the same offset.
        assertArrayEquals(java.util.Arrays.copyOfRange(video, 1000, video.length),
                java.util.Arrays.copyOfRange(bytes, 1000, bytes.length));
    }
}
