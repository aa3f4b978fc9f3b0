package com.ixvotix.sdk.Oad_provider.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;

import unnamed.AdConstants.AdPlatform;
import unnamed.BaseFullScreenAdProvider;

public class TTFullScreenAdProvider extends BaseFullScreenAdProvider {

    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Created once in initAd and reused for every load.
     */
    private TTFullScreenAdProvider$ProTTListener listener;
    /**
     * Set by the listener when an ad arrives. Cleared after one show, so each loaded ad is shown
     * at most once.
     */
    TTFullScreenVideoAd fullScreenAd;

    public TTFullScreenAdProvider(Activity activity, String seeSourcePageName, String posId, BaseZadAdObserver baseZadAdObserver, IZadAdSign authResultCallBack) {
        super(activity, seeSourcePageName, posId, baseZadAdObserver, authResultCallBack);
    }

    @Override
    protected AdPlatform getAdPlatform() {
        return AdPlatform.TouTiao;
    }

    @Override
    protected void initProvider() {
        initAd();
    }

    @Override
    public void loadAd() {
        super.loadAd();
        //加载全屏视频广告
        loadFullScreenAd();
    }

    /**
     * Skipped when the activity is gone, which makes later loads no-ops.
     */
    private void initAd() {
        if (activityRef != null && activityRef.get() != null) {
            adNative = TTCommonManager2.getAdManager(activityRef.get()).createAdNative(activityRef.get());
            // A 1080 x 1920 image size paired with VERTICAL orientation asks for a portrait ad.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            listener = new TTFullScreenAdProvider$ProTTListener(TTFullScreenAdProvider.this);
        }
    }

    /**
     * 加载全屏视频广告
     */
    private void loadFullScreenAd() {
        //请求广告
        if (activityRef != null && activityRef.get() != null && null != adNative && adSlot != null) {
            // A fresh list per load. Nothing is added to it for this ad type.
            adBeans = new ArrayList<>();
            adNative.loadFullScreenVideoAd(adSlot, listener);
        }
    }

    @Override
    public boolean showAd() {
        // False means nothing has loaded yet or the last ad was already shown.
        if (fullScreenAd == null) {
            return false;
        }
        fullScreenAd.showFullScreenVideoAd(activityRef.get(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        // Cleared so a second showAd returns false until the next load delivers an ad.
        fullScreenAd = null;
        return true;
    }

}
