/*
 * Loads a vertical full-screen video ad through the ad SDK and plays it on request. initProvider
 * creates the loader, a portrait slot and one ProTTListener tied to this provider, and loadAd
 * sends each request with that listener. The listener stores the loaded ad in fullScreenAd and
 * wires its show, click, close, completion and skip events. The load is reported only once the
 * video is cached. showAd plays the stored ad and clears it, so each loaded ad is shown at most
 * once.
 */
package com.ixvotix.sdk.Oad_provider.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Oapi.callback.ZadFullScreenAdObserver;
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
    private ProTTListener listener;
    /**
     * Package-visible so ProTTListener can set it; null means there is nothing to show.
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

    private void initAd() {
        if (activityRef != null && activityRef.get() != null) {
            adNative = TTCommonManager.getAdManager(activityRef.get()).createAdNative(activityRef.get());
            // A 1080 by 1920 image size with vertical orientation requests a portrait creative.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            listener = new ProTTListener(TTFullScreenAdProvider.this);
        }
    }

    /**
     * 加载全屏视频广告
     */
    private void loadFullScreenAd() {
        //请求广告
        if (activityRef != null && activityRef.get() != null && null != adNative && adSlot != null) {
            // Replaced on each load so results from an earlier request are dropped.
            adBeans = new ArrayList<>();
            adNative.loadFullScreenVideoAd(adSlot, listener);
        }
    }

    @Override
    public boolean showAd() {
        // Returns false when no ad has arrived yet or the last one was already shown.
        if (fullScreenAd == null) {
            return false;
        }
        fullScreenAd.showFullScreenVideoAd(activityRef.get(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        // Clearing the reference makes a second showAd return false until another load delivers a
        // new ad.
        fullScreenAd = null;
        return true;
    }

    static class ProTTListener implements TTAdNative.FullScreenVideoAdListener{

        final TTFullScreenAdProvider provider;

        ProTTListener(TTFullScreenAdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onError(int code, String message) {
            provider.notifyAdError("{code:" + code +", msg:" + message + "}");
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // The ad is stored before caching finishes, so showAd can play it before
            // onFullScreenVideoCached has reported the load.
            provider.fullScreenAd = ad;
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    provider.notifyAdShown();
                }

                @Override
                public void onAdVideoBarClick() {
                    provider.notifyAdClicked();
                }

                @Override
                public void onAdClose() {
                    // Close, completion and skip go straight to the observer cast to
                    // ZadFullScreenAdObserver, so the observer passed in must be of that type or
                    // the cast throws ClassCastException. The extra argument is "source = "
                    // followed by the platform's source name.
                    if (provider.observer != null) {
                        ((ZadFullScreenAdObserver)provider.observer).onAdClosed(provider.posId, "source = " + provider.getAdPlatform().getSourceName());
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (provider.observer != null) {
                        ((ZadFullScreenAdObserver)provider.observer).onAdPlayComplete(provider.posId, "source = " + provider.getAdPlatform().getSourceName());
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (provider.observer != null) {
                        ((ZadFullScreenAdObserver)provider.observer).onAdSkipVideo(provider.posId, "source = " + provider.getAdPlatform().getSourceName());
                    }
                }
            });
        }

        @Override
        public void onFullScreenVideoCached() {
            // Loaded is signalled with count 1 here, after caching, not in
            // onFullScreenVideoAdLoad.
            provider.notifyAdLoaded(1);
        }
    }
}
