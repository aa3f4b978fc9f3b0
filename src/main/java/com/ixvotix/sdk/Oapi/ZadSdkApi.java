/*
 * Keeps the SDK's application context in a static field and hands out splash workers that wrap a
 * SplashAdManager. Other SDK classes read the context through getContext, so init must run before
 * them.
 */
package com.ixvotix.sdk.Oapi;

import android.app.Activity;
import android.content.Context;

import com.ixvotix.sdk.Oapi.callback.ZadSplashAdObserver;
import com.ixvotix.sdk.Oapi.work.ZadSplashWorker;

import unnamed.SplashAdManager;

/**
 * Entry points of the ad SDK for the host app.
 */
public class ZadSdkApi {

    private static final String SDK_VERSION = "1.0.0";
    private static Context appContext;

    /**
     * Called by the host's Application: the SDK's stores and its float window use this context.
     */
    public static void init(Context context) {
        // The application context is kept rather than the one passed in, so an activity passed
        // here is not held beyond its lifetime.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        // Returns null until init has run. ConfigStorage and Prefs would then throw when they look
        // up their preferences.
        return appContext;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * A splash worker for posId; the ad starts with requestProviderAd.
     */
    public static ZadSplashWorker getSplashAdWorker(Activity activity, ZadSplashAdObserver observer, String posId) {
        // Each call makes a new manager and worker, so a request on one worker does not touch
        // another worker's provider.
        return new ZadSplashWorker(new SplashAdManager(activity, observer, posId));
    }

    /**
     * The host calls this once its runtime permissions are granted. The SDK reads no device
     * state that a permission gates, so there is nothing to refresh yet.
     */
    public static void onPermissionUpdate() {
    }
}
