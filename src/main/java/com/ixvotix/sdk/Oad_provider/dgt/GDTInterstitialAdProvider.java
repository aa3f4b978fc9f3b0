/*
 * Loads and shows a GDT unified interstitial ad through the interstitial provider base. initAd
 * builds the UnifiedInterstitialAD with the configured app id, posId, a listener and fixed extra
 * tags, start then loads it, and show displays it. The listener forwards receive, error, exposure,
 * click and close to the base.
 */
package com.ixvotix.sdk.Oad_provider.dgt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdPlatform;
import unnamed.SdkConfigManager;
import unnamed.InterstitialAdProviderBase;

public class GDTInterstitialAdProvider extends InterstitialAdProviderBase {

    private class GDTListener implements UnifiedInterstitialADListener {
        @Override
        public void onADReceive() {
            // The loaded count is always 0 here, since this ad type yields no views to wrap.
            onAdLoaded(0);
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            // The error text joins the SDK's code and message in the form {code=...,msg=...}.
            onAdError("{code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg() + "}");
        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {
            onAdExposure();
        }

        @Override
        public void onADClicked() {
            onAdClick();
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            onClose();
        }

    }

    private UnifiedInterstitialAD interstitialAd;

    public GDTInterstitialAdProvider(Activity activity,
                                     String adId,
                                     String codeId,
                                     BaseZadAdObserver observer,
                                     IZadAdSign adSign) {
        super(activity, adId, codeId, observer, adSign);
    }

    private void createAd() {
        // When the activity is gone, interstitialAd stays null and loadAd later returns without
        // loading.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Two fixed key/value tags are passed as the SDK's custom extra parameters.
        Map<String, String> customExtraParam = new HashMap<>();
        customExtraParam.put("tag_i1", "value_i1");
        customExtraParam.put("tag_i2", "value_i2");
        GDTListener gdtListener = new GDTListener();
        String appId = SdkConfigManager.getInstance().getConfig().getAppId();
        interstitialAd = new UnifiedInterstitialAD(activityRef.get(), appId, posId, gdtListener, customExtraParam);
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.GDT;
    }

    @Override
    protected void initAd() {
        createAd();
    }

    /**
     * Showing goes straight to the SDK, and the returned list is null, so callers get no beans
     * from it.
     */
    @Override
    public List<BaseZadAdBean> show() {
        interstitialAd.show();
        return null;
    }

    @Override
    public void start() {
        super.start();
        loadAd();
    }

    private void loadAd() {
        // Both guards end the call silently with no error callback, so a provider whose activity
        // is gone never reports back.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.loadAD();
    }
}
