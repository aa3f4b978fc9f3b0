package com.ixvotix.sdk.Oad_provider.baidu;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

import unnamed.AdLogger;

/**
 * Maps Baidu rewarded-video callbacks onto provider notifications.
 */
class BaiDuRewardAdProvider$MyBdRewardListen
        implements RewardVideoAd.RewardVideoAdListener
{
    final BaiDuRewardAdProvider provider;

    BaiDuRewardAdProvider$MyBdRewardListen(BaiDuRewardAdProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void onAdClick()
    {
        this.provider.notifyClick();
    }

    /**
     * playScale is ignored, so every close is reported the same way.
     */
    @Override
    public void onAdClose(float playScale)
    {
        this.provider.notifyClose();
    }

    @Override
    public void onAdFailed(String reason)
    {
        this.provider.notifyFailed(reason);
    }

    @Override
    public void onAdShow()
    {
        this.provider.notifyExposure();
    }

    /**
     * A failed video download is only logged; the provider gets no failure notice from here.
     */
    @Override
    public void onVideoDownloadFailed()
    {
        AdLogger.log(this.provider.logTag, "baidu onVideoDownloadFailed");
    }

    /**
     * The ad counts as ready only once the video has downloaded.
     */
    @Override
    public void onVideoDownloadSuccess()
    {
        this.provider.notifyReady(0);
    }

    @Override
    public void playCompletion()
    {
        this.provider.notifyCompleted();
    }
}
