/*
 * Initialises the ad network SDK on first use, with an app id read from SdkConfigManager, and
 * returns its ad manager. Going through getAdManager guarantees that init runs before the manager
 * is used. The config built here fixes the display options, allows notifications and lock-screen
 * pages, keeps debug off and a single process, and allows direct downloads on Wi-Fi and 3G.
 */
package com.ixvotix.sdk.Oad_provider.tt;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import unnamed.SdkConfigManager;

public class TTCommonManager {

    /**
     * Doubles as the init flag: the SDK is initialised only while this is null or empty, so later
     * calls skip init.
     */
    private static String appId;

    /**
     * Built only when init runs. The id passed in becomes the SDK's app id.
     */
    private static TTAdConfig buildAdConfig(String appId) {
        return new TTAdConfig.Builder().appId(appId).useTextureView(true)
                .appName("DemoApp")
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK).allowShowNotify(true)
                .allowShowPageWhenScreenLock(true).debug(false)
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G).
                        supportMultiProcess(false).build();
    }

    public static TTAdManager getAdManager(Context context) {
        // If the configured id is empty, init runs again on every call. The permission request
        // below runs on every call regardless.
        if (TextUtils.isEmpty(appId)) {
            appId = SdkConfigManager.getInstance().getConfig().getTtAppId();
            //init the config before use
            TTAdSdk.init(context, buildAdConfig(appId));
        }
        //start to request permission
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        // The manager is fetched from the SDK again instead of being cached, so callers always get
        // the one the SDK holds after init.
        return TTAdSdk.getAdManager();
    }
}
