/*
 * Full-screen video worker that adds showAd and reports the manager's boolean result.
 */
package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import unnamed.FullScreenAdManager;

/**
 * 全屏视频(Full Screen Video)广告对外调用接口
 */
public class ZadFullScreenWorker extends BaseZadWorker<FullScreenAdManager, BaseZadAdBean> {

    public ZadFullScreenWorker(FullScreenAdManager fullScreenVideoManager) {
        super(fullScreenVideoManager);
    }

    public boolean showAd() {
        // A null manager yields false instead of a NullPointerException.
        if (this.mManager == null) return false;
        return this.mManager.showAd();
    }
}
