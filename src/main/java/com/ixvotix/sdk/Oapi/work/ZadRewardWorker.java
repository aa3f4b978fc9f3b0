/*
 * Rewarded-video worker whose showRewardAd calls showAd on the manager passed at construction,
 * without using any result.
 */
package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import unnamed.RewardAdManager;

/**
 * 激励视频广告对外调用接口
 */
public class ZadRewardWorker extends BaseZadWorker<RewardAdManager, BaseZadAdBean> {

    public ZadRewardWorker(RewardAdManager rewardVideoManager) {
        super(rewardVideoManager);
    }

    public void showRewardAd() {
        this.mManager.showAd();
    }

}
