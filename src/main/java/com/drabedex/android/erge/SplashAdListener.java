/*
 * Passes the ad SDK's splash callbacks on to SplashActivity, reading its rootFrame and
 * splashWorker fields. Every callback that ends the ad leads to the same openMainActivity call.
 */
package com.drabedex.android.erge;

import com.ixvotix.sdk.Oapi.callback.ZadSplashAdObserver;

/**
 * Shows the splash ad in the splash screen's root_frame; when the ad closes, is skipped or fails,
 * the main screen opens.
 */
class SplashAdListener extends ZadSplashAdObserver {

    final SplashActivity activity;

    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewReady(String adPlatform) {
        // Shows only the first bean's view, so the worker must already hold at least one bean when
        // this callback fires.
        activity.rootFrame.addView(activity.splashWorker.getAdBeans().get(0).getAdView());
    }

    @Override
    public void onAdSkipped(String adPlatform, String message) {
        activity.openMainActivity();
    }

    @Override
    public void onAdClosed(String adPlatform, String message) {
        activity.openMainActivity();
    }

    @Override
    public void onAdFailed(String adPlatform, String message) {
        activity.openMainActivity();
    }
}
