/*
 * Drives MainActivity after the launch sync has finished and checks its three pager pages: the
 * song list with a rotating header, the category grid, and a page showing its empty view. Pages
 * are found by the tag FragmentPagerAdapter gives its fragments, built from the pager id and the
 * position. Song lists are read straight from the adapter, whose first item is not a song. One
 * test stops the server to reach the empty view, then restarts it on the same port and retries
 * from that view.
 */
package com.drabedex.android.erge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.domain.SongEntity;
import com.drabedex.android.songsgroup2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.SongServer;
import server.FileServer;

/**
 * The main screen's pages, a download from the song list and a category tap, with the song data
 * that the launch sync fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public SongServer songs = new SongServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private MainActivity activity;

    /**
     * Waits for main_data to reach 3, the value a complete sync leaves, before building the
     * activity, so the screen reads stored data instead of racing the fetch. A further 100 ms then
     * pass before any page is inspected.
     */
    private void launchAfterSync() throws Exception {
        host.runServices();
        assertTrue(host.waitFor(() -> CommonUtils.getIntPreference(app, "main_data") == 3));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.pass(100);
    }

    private View page(int position) {
        // findFragmentByTag returns null for a page that has not been created, and getView on that
        // null throws.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getView();
    }

    /**
     * Songs show as their titles and any other item goes through String.valueOf, which is why the
     * list's leading item prints as null.
     */
    private List<String> texts(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            texts.add(item instanceof SongEntity ? ((SongEntity) item).getTitle() : String.valueOf(item));
        }
        return texts;
    }

    private ListView songList() {
        return (ListView) page(0).findViewById(R.id.listView);
    }

    private String header() {
        return ((TextView) page(0).findViewById(R.id.headerTitle)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheSongsHeaderCategoriesAndDownloads() throws Exception {
        launchAfterSync();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The five state-2 songs follow the leading item, in the order the sync stored them.
        assertEquals("[null, 小兔子乖乖, 两只老虎, 拔萝卜, 小星星, 找朋友]", texts(songList()).toString());
        // The header starts on the first state-3 song and shows the second one 3000 ms later.
        assertEquals("健康歌", header());
        host.pass(3000);
        assertEquals("丢手绢", header());

        AdapterView<?> grid = (AdapterView<?>) page(1).findViewById(R.id.lv_ages);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void aCategoryTapShowsItsSongs() throws Exception {
        launchAfterSync();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        AdapterView<?> grid = (AdapterView<?>) page(1).findViewById(R.id.lv_ages);
        // Tapping the first category switches the pager back to page 0 and fills the same list
        // with that category's two songs.
        grid.performItemClick(null, 0, 0);
        host.pass(3000);

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("[null, 幸福拍手歌, 小手拍拍]", texts(songList()).toString());
    }

    @Test
    public void aSongTapDownloadsItThenOpensIt() throws Exception {
        launchAfterSync();
        final ListView list = songList();
        // Measuring and laying out at 480 by 800 gives the list row views. Without this,
        // getChildAt returns null and the click has no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Position 2 is the second song, because position 0 holds the non-song item.
        list.performItemClick(list.getChildAt(2), 2, 2);

        final TextView status = (TextView) list.getChildAt(2).findViewById(R.id.statusText);
        final String url = ((SongEntity) list.getItemAtPosition(2)).getUrl();
        // Both must hold: the row's status text is shown and the stored file has reached progress
        // 100.
        assertTrue(host.waitFor(() -> status.getVisibility() == View.VISIBLE
                && DbHelper.getFile(app, url).getProgress() == 100));
        assertEquals("已下载", status.getText().toString());
        FileModel file = DbHelper.getFile(app, url);
        assertEquals("两只老虎", file.getTitle());

        // Tapping the downloaded song again starts an ACTION_VIEW intent whose data path is the
        // stored file path.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getPath(), view.getData().getPath());
    }

    @Test
    public void withoutSongDataTheEmptyViewFetchesAgain() throws Exception {
        // The port is kept so the replacement server listens where the app fetches from.
        int port = songs.server.getPort();
        songs.server.stop();
        host.runServices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.pass(1000);
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.ll_empty).getVisibility());

        // The new server serves the same www root. The action text in the empty view fetches
        // again, and the list fills with six entries: the leading item plus five songs.
        songs.server = new FileServer(songs.www.getRoot(), port).start();
        page(0).findViewById(R.id.actionText).performClick();
        assertTrue(host.waitFor(() -> songList().getAdapter() != null && songList().getAdapter().getCount() == 6));
        assertEquals(View.GONE, page(0).findViewById(R.id.ll_empty).getVisibility());
    }
}
