/*
 * Runs the ServiceSongData launch sync against a local song server and checks what it stores:
 * songs and categories in the database, the version row, and the ad preferences. sync clears the
 * main_data preference and then waits for it to become nonzero, so main_data is both the
 * completion flag and the result code: 3 after a full write, 2 when the version matched. serve
 * edits the served songs.json in place, so the next fetch sees the changed data. titles reads
 * songs back by their states column.
 */
package com.drabedex.android.childDanceClassic.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.AgeEntity;
import com.drabedex.android.childDanceClassic.domain.SongEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.SongServer;

/** The song data sync that the app starts at launch. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSongDataTest {

    @Rule
    public SongServer songs = new SongServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    /**
     * Zeroing main_data first means any nonzero value afterwards was written by this run and not
     * left from an earlier one. The assert fails if the service never sets it within the wait.
     */
    private void sync() throws Exception {
        CommonUtils.putPreference(app, 0, "main_data");
        host.runServices();
        assertTrue(host.waitFor(() -> CommonUtils.getIntPreference(app, "main_data") != 0));
    }

    /**
     * Replaces every occurrence in the served file as plain text. A from string that is absent
     * leaves the file unchanged, so callers must match the JSON text exactly, quotes and spacing
     * included.
     */
    private void serve(String from, String to) throws Exception {
        File file = new File(songs.www.getRoot(), "songs.json");
        String songs = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), songs.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Pairs each title with its category name in the order querySongs returns them, so the list
     * assertions also fix that order.
     */
    private List<String> titles(String where) {
        List<String> titles = new ArrayList<>();
        for (SongEntity song : DbHelper.querySongs(app, where, null)) {
            titles.add(song.getTitle() + "/" + song.getCatName());
        }
        return titles;
    }

    @Test
    public void launchSyncStoresSongsCategoriesAndAdSettings() throws Exception {
        sync();

        assertEquals(3, CommonUtils.getIntPreference(app, "main_data"));
        assertEquals("[小兔子乖乖/热门儿歌, 两只老虎/热门儿歌, 拔萝卜/热门儿歌, 小星星/舞蹈精选, 找朋友/舞蹈精选]", titles("states = 2").toString());
        assertEquals("[健康歌/推荐, 丢手绢/推荐]", titles("states = 3").toString());
        // Four songs fall in state-0 categories; they are counted here, not listed.
        assertEquals(4, titles("states = 0").size());
        List<String> names = new ArrayList<>();
        for (AgeEntity age : DbHelper.queryCategories(app, null)) {
            names.add(age.getCatname() + age.getStates());
        }
        // categories without songs (横幅, 即将上线) are left out
        assertEquals("[热门儿歌2, 舞蹈精选2, 推荐3, 律动儿歌0, 手指操0]", names.toString());
        assertEquals("1", DbHelper.getVersions(app).get(0).getPc_version());

        // The ad settings from the same response are stored as comma-joined strings.
        assertEquals("15", CommonUtils.getStringPreference(app, "ads_interval"));
        assertEquals("0,0,0,0", CommonUtils.getStringPreference(app, "ads_baidu"));
        assertEquals("0,0,1,0", CommonUtils.getStringPreference(app, "ads_1"));
        assertEquals("1,1000,2000", CommonUtils.getStringPreference(app, "banner"));
    }

    @Test
    public void songsAreRewrittenOnlyWhenThePcVersionChanges() throws Exception {
        sync();
        // A title edit without a new pc_version must not reach the database: main_data comes back
        // as 2 and the first song keeps its old title.
        serve("小兔子乖乖", "小白兔");
        app.startService(new Intent(app, ServiceSongData.class));
        sync();
        assertEquals(2, CommonUtils.getIntPreference(app, "main_data"));
        assertEquals("小兔子乖乖/热门儿歌", titles("states = 2").get(0));

        // With pc_version raised from 1 to 2, the pending title edit is written: main_data is 3
        // and the version table still holds a single row, now with version 2.
        serve("\"pc_version\": \"1\"", "\"pc_version\": \"2\"");
        app.startService(new Intent(app, ServiceSongData.class));
        sync();
        assertEquals(3, CommonUtils.getIntPreference(app, "main_data"));
        assertEquals("小白兔/热门儿歌", titles("states = 2").get(0));
        assertEquals(1, DbHelper.getVersions(app).size());
        assertEquals("2", DbHelper.getVersions(app).get(0).getPc_version());

        // a response without app info has no version to compare: the songs are rewritten
        serve("\"app\"", "\"other\"");
        serve("小白兔", "小灰兔");
        app.startService(new Intent(app, ServiceSongData.class));
        sync();
        assertEquals(3, CommonUtils.getIntPreference(app, "main_data"));
        assertEquals("小灰兔/热门儿歌", titles("states = 2").get(0));
        // With no app info, no version row is left after the rewrite.
        assertEquals(0, DbHelper.getVersions(app).size());
    }

    @Test
    public void aFailedFetchChangesNothing() throws Exception {
        sync();
        // With the server stopped the fetch fails. main_data was reset beforehand, so a zero after
        // 1000 ms shows the service never reported, and the five songs from the first sync remain.
        songs.server.stop();
        CommonUtils.putPreference(app, 0, "main_data");
        app.startService(new Intent(app, ServiceSongData.class));
        host.pass(1000);
        assertEquals(0, CommonUtils.getIntPreference(app, "main_data"));
        assertEquals(5, titles("states = 2").size());
    }
}
