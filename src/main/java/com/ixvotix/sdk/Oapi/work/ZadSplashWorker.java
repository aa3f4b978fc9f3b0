/*
 * Splash worker that hands a caller-supplied countdown view to its SplashAdManager; requests and
 * beans come from the base worker.
 */
package com.ixvotix.sdk.Oapi.work;

import android.view.View;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import unnamed.SplashAdManager;

/**
 * 开屏广告对外调用接口
 */
public class ZadSplashWorker extends BaseZadWorker<SplashAdManager, BaseZadAdBean> {

    public ZadSplashWorker(SplashAdManager splashManager) {
        super(splashManager);
    }

    public void setCountdownUi(View countdownView) {
        this.mManager.setCountdownView(countdownView);
    }

}
