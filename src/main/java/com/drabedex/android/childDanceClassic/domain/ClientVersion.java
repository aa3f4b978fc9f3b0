/*
 * Holds the app-settings part of the song data as strings. Only pc_version has a setter and a
 * versions column, so a ClientVersion rebuilt by getVersions carries nothing else; the ad fields
 * keep whatever was set when the object was first filled.
 */
package com.drabedex.android.childDanceClassic.domain;

import java.io.Serializable;

/**
 * The app part of the song data: the data version and the ad settings.
 */
public class ClientVersion implements Serializable {

    private String pc_version;
    /**
     * Every field here, the interval and the start and end times included, is kept as a string, so
     * any numeric use needs the caller to parse it.
     */
    private String ads_interval;
    private String ads_baidu;
    private String ads_qq;
    private String ads_1;
    private String ads_baidux;
    private String ads_kaiping;
    private String ads_kaiping_link;
    private String ads_kaiping_start_time;
    private String ads_kaiping_end_time;

    public String getPc_version() {
        return pc_version;
    }

    public void setPc_version(String pc_version) {
        this.pc_version = pc_version;
    }

    public String getAds_interval() {
        return ads_interval;
    }

    public String getAds_baidu() {
        return ads_baidu;
    }

    public String getAds_qq() {
        return ads_qq;
    }

    public String getAds_1() {
        return ads_1;
    }

    public String getAds_baidux() {
        return ads_baidux;
    }

    public String getAds_kaiping() {
        return ads_kaiping;
    }

    public String getAds_kaiping_link() {
        return ads_kaiping_link;
    }

    public String getAds_kaiping_start_time() {
        return ads_kaiping_start_time;
    }

    public String getAds_kaiping_end_time() {
        return ads_kaiping_end_time;
    }
}
