/*
 * Initialises the GDT ad SDK with the application and the app id read from SdkConfigManager, after
 * writing a log line.
 */
package com.ixvotix.sdk.Oad_provider.dgt;

import android.app.Application;

import com.qq.e.comm.managers.GDTADManager;

import unnamed.SdkConfigManager;
import unnamed.AdLogger;

public class GDTSDKInit {

    private static final String TAG = "GDTSDKInit";

    public static void init(Application application) {
        AdLogger.log(TAG, "do init DGT_sdk");
        String appId = SdkConfigManager.getInstance().getConfig().getAppId();
        GDTADManager.getInstance().initWith(application, appId);
    }
}
