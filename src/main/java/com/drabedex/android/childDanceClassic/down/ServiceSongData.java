/*
 * Fetches song data on each start command and writes it to the local database. fetchData starts a
 * SongDataThread with this service. handleResponse stores the ad settings from the response's
 * version as preferences and then compares the received pc_version with the first stored version.
 * A match rewrites only the version row and sends message 2 to the SongDataHandler; otherwise
 * saveSongs rebuilds categories and songs and sends message 3. saveMainDataState records a state
 * under the "main_data" preference, which FragmentPage1 reads to decide whether to show its list.
 */
package com.drabedex.android.childDanceClassic.down;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.common.DataStore;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.AgeEntity;
import com.drabedex.android.childDanceClassic.domain.ClientVersion;
import com.drabedex.android.childDanceClassic.domain.SongEntity;
import com.drabedex.android.childDanceClassic.internal.util.LogUtil;
import com.drabedex.android.childDanceClassic.response.SongResponse;

import java.util.ArrayList;
import java.util.List;

public class ServiceSongData extends Service {
    boolean dataLoading;

    /**
     * Created with this service when the service is instantiated, so the messages 2 and 3 sent
     * below go to a SongDataHandler.
     */
    Handler handler = new SongDataHandler(this);

    /**
     * FragmentPage1 builds its list only when this stored value is 2 or 3.
     */
    void saveMainDataState(int state) {
        LogUtil.log("==========api更新====" + state);
        CommonUtils.putPreference(this, state, "main_data");
    }

    /**
     * Replaces all stored data: categories and songs are cleared, refilled, then the version row
     * is replaced (or only cleared when the response had no version). Message 3 is sent only
     * after that, so the handler sees complete data.
     */
    void saveSongs(ClientVersion version,List<AgeEntity> categories) {
        long t1 = System.currentTimeMillis();
        int len = categories.size();
        // catName is set only for categories with songs, and songs are only looped when len2 > 0,
        // so each song gets the name of its own category.
        String catName = "";
        List<AgeEntity> ages = new ArrayList<AgeEntity>();
        List<SongEntity> songsList = new ArrayList<SongEntity>();
        SongEntity song;
        DbHelper.clearCategories(ServiceSongData.this);
        DbHelper.clearSongs(ServiceSongData.this);
        for (int i = 0; i < len; i++) {
            AgeEntity age = categories.get(i);
            List<SongEntity> catSongs = age.getCat_contents();
            int catID = age.getCatid();
            int len2 = catSongs.size();
            // Category 826's ads are stored in DataStore under "banner" whether or not that
            // category has songs.
            if (catID==826){
                LogUtil.log("===WelcomeActivity===banner==="+age.getAds());
                DataStore.getInstance(this).put("banner",age.getAds());
            }
            // Only categories with songs are kept. Their states are as follows: 828 or 829 gives
            // 2, 830 gives 3, and any other gives 0. FragmentPage1 lists states 2 on the home list
            // and states 3 in the header, and FragmentPage2 shows categories with states 0.
            if (len2 > 0) {
                if (catID == 828 || catID == 829) {
                    age.setStates(2);

                } else if (catID == 830) {
                    age.setStates(3);
                } else {
                    age.setStates(0);
                }
                ages.add(age);
                catName = age.getCatname();
            }
            for (int j = 0; j < len2; j++) {
                song = catSongs.get(j);
                // Null songs are skipped; each kept song gets the same states as its category, so
                // it can be queried by states or by catName.
                if (song != null) {
                    if (catID == 828 || catID == 829) {
                        song.setStates(2);
                    } else if (catID == 830) {
                        song.setStates(3);
                    } else {
                        song.setStates(0);
                    }
                    song.setCatName(catName);
                    songsList.add(song);
                }

            }

        }
        System.out.println("===========****21*");
        // Both lists are written only after every category has been processed.
        DbHelper.saveCategories(ServiceSongData.this, ages);
        DbHelper.saveSongs(ServiceSongData.this, songsList);
        System.out.println("===========****22*");
        DbHelper.clearVersions(ServiceSongData.this);
        if (version != null) {
            DbHelper.saveVersion(ServiceSongData.this, version);
        }
        handler.sendEmptyMessage(3);
        long t2 = System.currentTimeMillis();
        System.out.println("===========****2*项目复制，用时"
                + (t2 - t1) + "ms*****");
    }


    void handleResponse(SongResponse response) {

        ClientVersion version = response.getApp();
        // Ad preferences are stored whenever a version arrives, before the comparison, so they
        // update even when the songs are not rewritten.
        if (null != version) {
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_interval(),
                    "ads_interval");// 广告切换间隔
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_baidu(),"ads_baidu");// 百度广告
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_qq(),"ads_qq");// QQ广告
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_1(),"ads_1");
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_baidux(),"ads_baidux");
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_kaiping(),"ads_kaiping");// 开屏
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_kaiping_link(),"ads_kaiping_link");// 开屏链接
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_kaiping_start_time(),"ads_kaiping_start_time");// 开屏开始时间
            CommonUtils.putPreference(ServiceSongData.this, version.getAds_kaiping_end_time(),"ads_kaiping_end_time");// 开屏结束时间
        }
        // Read before the comparison, but only saveSongs uses it.
        List<AgeEntity> ageList = response.getContents();
        // 对比当前版本
        List<ClientVersion> listVersion = DbHelper.getVersions(this);
        // Only the first stored version is compared. Equal pc_version rewrites just the version
        // row and sends 2. A different version, none stored or none received rewrites everything.
        if (listVersion.size() > 0 && version != null) {

        	System.out.println(listVersion.get(0).getPc_version()+ "======版本======"+ version.getPc_version());
            if (listVersion.get(0).getPc_version().equals(version.getPc_version())) {
            	DbHelper.clearVersions(ServiceSongData.this);
            	DbHelper.saveVersion(ServiceSongData.this, version);
                handler.sendEmptyMessage(2);
               
            } else {
                saveSongs(version,ageList);

            }
        } else {
            saveSongs(version,ageList);
        }
    }

    public void fetchData() {
        // A new SongDataThread is started on each call and given this service.
        new SongDataThread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command triggers a fetch; the intent and its extras are not read.
        fetchData();


        return super.onStartCommand(intent, flags, startId);
    }


}
