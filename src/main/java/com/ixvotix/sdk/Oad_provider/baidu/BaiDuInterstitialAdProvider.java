/*
 * Wraps the com.baidu.mobads InterstitialAd behind the shared interstitial provider base. initAd
 * builds the ad for the held activity and attaches a BDListener. load runs the base load and then
 * reports status 3 when both the activity and the ad exist. tryLoad starts an SDK load and returns
 * readiness at that instant, and showAd displays the ad on the held activity. Every SDK callback
 * comes back through BDListener into the provider's notify methods.
 */
package com.ixvotix.sdk.Oad_provider.baidu;

import android.app.Activity;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.List;

import unnamed.AdPlatform;
import unnamed.InterstitialAdProviderBase;
import unnamed.SdkConfigManager;
import unnamed.SdkSwitchManager;

public class BaiDuInterstitialAdProvider extends InterstitialAdProviderBase
{
    /**
     * 百度插屏广告
     */
    private InterstitialAd interstitialAd;

    public BaiDuInterstitialAdProvider(Activity activity, String appKey, String posId, BaseZadAdObserver observer, IZadAdSign zadAdSign)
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
        initInterstitialAd();
    }

    @Override
    public void load()
    {
        super.load();
        showWhenReady();
    }

    /**
     * 初始化百度插屏广告
     */
    private void initInterstitialAd()
    {
        // Returning here leaves interstitialAd null; showWhenReady checks for that before
        // reporting any status.
        if (activityRef == null || activityRef.get() == null)
        {
            return;
        }

        // The app SID is pushed for this activity only when the switch manager is enabled;
        // otherwise the value set by BaiDuSDKInit.init stands.
        if (SdkSwitchManager.getInstance().isEnabled())
        {
            String APID_SID = SdkConfigManager.getInstance().getConfig().getAppSid();
            AdView.setAppSid(activityRef.get(), APID_SID);
        }

        AdSettings.setSupportHttps(true);
        interstitialAd = new InterstitialAd(activityRef.get(), posId);
        interstitialAd.setListener(new BDListener(this));
    }

    /**
     * 显示插屏广告
     */
    @Override
    public List<BaseZadAdBean> showAd()
    {
        interstitialAd.showAd(activityRef.get());
        return null;
    }

    @Override
    protected boolean tryLoad()
    {
        // isAdReady is read straight after loadAd starts, so this reflects readiness at that
        // moment; later readiness arrives through BDListener.onAdReady.
        interstitialAd.loadAd();
        return interstitialAd.isAdReady();
    }

    private void showWhenReady()
    {
        if (activityRef == null || activityRef.get() == null || interstitialAd == null)
        {
            return;
        }
        // Reached only with a live activity and a built ad.
        notifyStatus(3);
    }

    /**
     * Holds the provider strongly for as long as the SDK keeps this listener.
     */
    static class BDListener
            implements InterstitialAdListener
    {
        final BaiDuInterstitialAdProvider provider;

        BDListener(BaiDuInterstitialAdProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void onAdClick(InterstitialAd interstitialAd)
        {
            this.provider.notifyClick();
        }

        @Override
        public void onAdDismissed()
        {
            this.provider.onDismissed();
        }

        @Override
        public void onAdFailed(String reason)
        {
            this.provider.notifyFailed(reason);
        }

        @Override
        public void onAdPresent()
        {
            this.provider.notifyExposure();
        }

        @Override
        public void onAdReady()
        {
            // Readiness is reported with 0 here, while the splash and banner providers pass 1.
            this.provider.notifyReady(0);
        }
    }
}
