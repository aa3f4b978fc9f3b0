/*
 * Holds a single shared ad-slot setting read from the semicolon-separated "ads_2" config string,
 * and decides whether ads may show at all. Every check first requires a network connection. Every
 * check returns false when a fifth entry equals the app's version code. loadSlot and loadSlotSized
 * copy the fields of the chosen entry into the public fields of the singleton, and callers read
 * slotType, slotSize, appId and placementId afterwards. When an entry does not parse, those fields
 * keep their last values.
 */
package com.drabedex.android.erge.common;

import android.content.Context;
import android.util.Log;

import com.drabedex.android.erge.internal.util.StringUtils;

public class AdConfig {
    /**
     * slotType, appId and placementId are overwritten by whichever of loadSlot or loadSlotSized
     * last parsed a matching entry; slotSize stays 12 until loadSlotSized succeeds.
     */
    public int slotType = 0;
    public int slotSize = 12;
    public String appId = "";
    public String placementId = "";


    /**
     * The holder class is loaded only on the first getInstance call, so the JVM creates INSTANCE
     * once, lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private static final AdConfig INSTANCE = new AdConfig();
    }

    public static AdConfig getInstance() { return SingletonHolder.INSTANCE; }

    /**
     * Returns true when connected and "ads_2" is empty, has fewer than five entries, or has a
     * fifth entry that differs from the version code. Any thrown exception gives false. Example:
     * "1,a,b;;;;305" on version 305 returns false.
     */
    public boolean isAdEnabled(Context context) {
        if (! NetworkUtils.isConnected() ) {
            return false;
        }
        try {
            String bannerData = ConfigUtils.getString(context,"ads_2");
            if (!StringUtils.isEmpty(bannerData)) {
                String[] entries = bannerData.split(";");
                if (entries != null && entries.length > 0) {
                    if (entries.length >= 5) {
                        int localVersion = StringUtils.toInt(entries[4]); //特定版本
                        int version = DeviceUtil.getVersionCode(AppContext.getContext()); //当前版本
                        Log.e("====MyBannerAdsUtil==", entries[4] + "==local>=" + version);
                        if (localVersion == version) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }



    public boolean loadSlot(Context context,int slotIndex) {
        if (! NetworkUtils.isConnected() ) {
            return false;
        }
        try {
            String bannerData = ConfigUtils.getString(context,"ads_2");
            if (!StringUtils.isEmpty(bannerData)) {
                String[] entries = bannerData.split(";");
                if (entries != null && entries.length > 0) {

                    // A negative slotIndex throws ArrayIndexOutOfBoundsException, which the empty
                    // catch swallows, so the result then comes from the fields' previous values.
                    if (slotIndex < entries.length) {
                        String[] fields = entries[slotIndex].split(",");
                        // Example: entry "2,app,place" sets slotType 2, appId "app" and
                        // placementId "place"; an entry with two or four fields leaves all three
                        // untouched.
                        if (fields != null && fields.length == 3) {
                            slotType = StringUtils.toInt(fields[0]);
                            appId = fields[1];
                            placementId = fields[2];
                        }
                    }
                    // The fields are already updated before this version check, so a false return
                    // here still leaves the new values stored.
                    if (entries.length >= 5) {
                        int localVersion = StringUtils.toInt(entries[4]); //特定版本
                        int version = DeviceUtil.getVersionCode(AppContext.getContext()); //当前版本
                        Log.e("====MyBannerAdsUtil==", entries[4] + "==local>=" + version);
                        if (localVersion == version) {
                            return false;
                        }
                    }
                }
            }
        }catch (Exception e){}
        // Also reached after a swallowed exception, so a failed parse can still return true from
        // values stored by an earlier call.
        return slotType > 0 && StringUtils.length(appId) > 0 && StringUtils.length(placementId) > 0;
    }
    public boolean loadSlotSized(Context context,int slotIndex) {
        if (! NetworkUtils.isConnected() ) {
            return false;
        }
        try {
            String bannerData = ConfigUtils.getString(context,"ads_2");
            if (!StringUtils.isEmpty(bannerData)) {
                String[] entries = bannerData.split(";");
                if (entries != null && entries.length > 0) {
                    if ( slotIndex < entries.length  ) {
                        String[] fields = entries[slotIndex].split(",");
                        // Four fields are type, size, appId and placementId; for example
                        // "1,20,app,place" sets slotSize to 20.
                        if (fields != null && fields.length == 4) {
                            slotType = StringUtils.toInt(fields[0]);
                            slotSize = StringUtils.toInt(fields[1]);
                            appId = fields[2];
                            placementId = fields[3];
                        }
                    }
                    if (entries.length >= 5) {
                        int localVersion = StringUtils.toInt(entries[4]); //特定版本
                        int version = DeviceUtil.getVersionCode(AppContext.getContext()); //当前版本
                        Log.e("====MyBannerAdsUtil==", entries[4] + "==local>=" + version);
                        if (localVersion == version) {
                            return false;
                        }
                    }

                }
            }
        }catch (Exception e){}
        return slotType > 0 && StringUtils.length(appId) > 0 && StringUtils.length(placementId) > 0;
    }
}
