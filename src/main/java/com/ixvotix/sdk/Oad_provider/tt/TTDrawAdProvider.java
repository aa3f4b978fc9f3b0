/*
 * Loads draw-feed express video ads through the ad SDK and passes their events to the base
 * provider's notify methods. initProvider creates the native loader and an ad slot sized to the
 * screen, and loadAd then sends the request. Each ad that comes back is rendered. Only a
 * successful render adds its view to adBeans and reports one loaded ad. SDK errors, render
 * failures and empty results are reported as errors. The nested listener forwards native-ad clicks
 * and shows to the provider it holds.
 */
package com.ixvotix.sdk.Oad_provider.tt;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConstants.AdPlatform;
import unnamed.BaseDrawAdProvider;
import unnamed.DisplayUtils;

/**
 * 视频广告
 */

public class TTDrawAdProvider extends BaseDrawAdProvider {

    private TTAdNative adNative;
    private AdSlot adSlot;
    private static final int dislikeIconRes = R.drawable.collect_dislike_icon;

    public TTDrawAdProvider(Activity activity, String posId, String pageName, BaseZadAdObserver baseZadAdObserver, IZadAdSign authResultCallBack) {
        super(activity, posId, pageName, baseZadAdObserver, authResultCallBack);
    }

    @Override
    protected AdPlatform getAdPlatform() {
        return AdPlatform.TouTiao;
    }

    @Override
    protected void initProvider() {
        initAdSlot();
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadDrawAd();
    }

    private void initAdSlot() {
        if (activityRef != null && activityRef.get() != null) {
            // The screen width and height, as DisplayUtils returns them, become the accepted
            // express view size, so the ad is requested at full-screen size.
            float expressViewWidth = DisplayUtils.getScreenWidth(activityRef.get());
            float expressViewHeight = DisplayUtils.getScreenHeight(activityRef.get());
            adNative = TTCommonManager.getAdManager(activityRef.get()).createAdNative(activityRef.get());
            // Asks for one ad with deep links allowed; codeId is inherited from the base provider.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(1)
                    .build();
        }
    }

    private void loadDrawAd() {
        // If the activity is gone or initAdSlot did not set adNative and adSlot, loading silently
        // does nothing and no error is reported.
        if (activityRef != null && activityRef.get() != null && null != adNative && adSlot != null) {
            // A fresh list on each load keeps views from an earlier request out of this request's
            // results.
            adBeans = new ArrayList<>();
            adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    notifyAdError(message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.isEmpty()) {
                        notifyAdError("ads is empty");
                        return;
                    }

                    // Every ad in the list gets its own listener and render call, even though the
                    // slot asks for one ad.
                    for (TTNativeExpressAd ad : ads) {
                        //是否支持中断当前视频
                        ad.setCanInterruptVideoPlay(true);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                notifyAdShown();
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                // For example, code 5 with message "x" is reported as "{code:5,
                                // msg:x}".
                                notifyAdError("{code:" + code + ", msg:" + msg + "}");
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // The bean is added only after rendering succeeds, so adBeans
                                // holds rendered views only. Each success reports a count of 1, so
                                // two ads would report two separate loads.
                                adBeans.add(new BaseZadAdBean(view));
                                notifyAdLoaded(1);
                            }
                        });

                        ad.render();
                    }

                }
            });
        }
    }

    /**
     * provider has no constructor or setter here, so whoever creates this listener must assign
     * provider before any callback fires.
     */
    static class NativeAdInteractionListener implements AdInteractionListener {

        TTDrawAdProvider provider;

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            provider.notifyAdClicked();
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            provider.notifyAdShown();
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            // Creative clicks count as ordinary clicks, so both kinds of click reach the same
            // notifyAdClicked.
            provider.notifyAdClicked();
        }
    }
}
