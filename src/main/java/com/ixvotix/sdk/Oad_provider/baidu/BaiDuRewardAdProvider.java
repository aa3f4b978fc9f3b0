/*
 * Drives a com.baidu.mobads RewardVideoAd through the shared reward provider base. initAd creates
 * the ad with a MyBdRewardListen bound to this provider. load runs the base load, replaces adBeans
 * with one placeholder bean and requests the video. show plays it if the ad object exists.
 * Readiness is reported only after the video file has downloaded, and clicks, closes, completion
 * and failures go back through the listener. Both init and load re-apply the app SID when the
 * switch manager is enabled.
 */
package com.ixvotix.sdk.Oad_provider.baidu;

import android.app.Activity;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;

import unnamed.AdLogger;
import unnamed.AdPlatform;
import unnamed.RewardAdProviderBase;
import unnamed.SdkConfigManager;
import unnamed.SdkSwitchManager;

public class BaiDuRewardAdProvider extends RewardAdProviderBase
{
    /**
     * 百度激励视频广告
     */
    private RewardVideoAd rewardVideoAd;

    public BaiDuRewardAdProvider(Activity activity, String appKey, String posId, BaseZadAdObserver observer, IZadAdSign zadAdSign)
    {
        super(activity, appKey, posId, observer, zadAdSign);
    }

    @Override
    protected AdPlatform getAdPlatform()
    {
        return AdPlatform.BaiDu;
    }

    @Override
    protected void initAd()
    {
        initRewardVideoAd();
    }

    @Override
    public void load()
    {
        super.load();
        loadRewardVideoAd();
    }

    /**
     * 初始化百度激励视频广告
     */
    private void initRewardVideoAd()
    {
        // Returning here leaves rewardVideoAd null; show checks for null before using it.
        if (activityRef == null || activityRef.get() == null)
        {
            return;
        }

        if (SdkSwitchManager.getInstance().isEnabled())
        {
            String APID_SID = SdkConfigManager.getInstance().getConfig().getAppSid();
            AdView.setAppSid(activityRef.get(), APID_SID);
        }
        // The listener goes into the constructor, so every callback from this ad reaches this
        // provider.
        MyBdRewardListen rewardListener = new MyBdRewardListen(this);
        rewardVideoAd = new RewardVideoAd(activityRef.get(), posId, rewardListener);
    }

    /**
     * 显示激励视频广告
     */
    @Override
    public void show()
    {
        if (null != rewardVideoAd)
        {
            rewardVideoAd.show();
        }
    }


    /**
     * 加载激励视频广告
     */
    private void loadRewardVideoAd()
    {
        if (activityRef == null || activityRef.get() == null)
        {
            return;
        }

        // The config is read again at load time, so the SID set here is the current one rather
        // than the one seen at init.
        if (SdkSwitchManager.getInstance().isEnabled())
        {
            String APID_SID = SdkConfigManager.getInstance().getConfig().getAppSid();
            AdView.setAppSid(activityRef.get(), APID_SID);
        }
        // A fresh one-element list replaces beans from any earlier load; its bean carries a null
        // view.
        adBeans = new ArrayList<>();
        adBeans.add(new BaseZadAdBean(null));
        rewardVideoAd.load();
    }

    static class MyBdRewardListen
            implements RewardVideoAd.RewardVideoAdListener
    {
        final BaiDuRewardAdProvider provider;

        MyBdRewardListen(BaiDuRewardAdProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void onAdClick()
        {
            this.provider.notifyClick();
        }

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

        @Override
        public void onVideoDownloadFailed()
        {
            // A download failure is only logged and does not call notifyFailed; observers learn of
            // it only if the SDK also calls onAdFailed.
            AdLogger.log(this.provider.logTag, "baidu onVideoDownloadFailed");
        }

        @Override
        public void onVideoDownloadSuccess()
        {
            // Readiness waits for the video download, not just for the ad response.
            this.provider.notifyReady(0);
        }

        @Override
        public void playCompletion()
        {
            this.provider.notifyCompleted();
        }
    }
}
