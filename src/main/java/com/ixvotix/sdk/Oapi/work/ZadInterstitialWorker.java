/*
 * Binds the base worker to an InterstitialAdManager with no added behavior; requests go through
 * inherited methods.
 */
package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import unnamed.InterstitialAdManager;

/**
 * 插屏广告对外调用接口
 */
public class ZadInterstitialWorker extends BaseZadWorker<InterstitialAdManager, BaseZadAdBean> {

    public ZadInterstitialWorker(InterstitialAdManager interactionManager) {
        super(interactionManager);
    }

}
