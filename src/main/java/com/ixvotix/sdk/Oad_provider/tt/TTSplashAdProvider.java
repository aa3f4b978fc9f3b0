/*
 * Loads a splash ad through the ad SDK, wraps its view in a full-screen container and hands it
 * over through adBeans. initProvider builds the loader and a 1080 by 1920 slot. loadAd sends the
 * request with a timeout argument of 2000. Errors, timeouts and a null ad are all reported as
 * errors. On success the wrapped view goes into adBeans before the observer hears the view is
 * ready and before one loaded ad is reported. Click, show, skip and time-over events are passed on
 * after that, and time-over is dropped once the ad has been marked dismissed.
 */
package com.ixvotix.sdk.Oad_provider.tt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Oapi.callback.ZadSplashAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.R;

import java.util.ArrayList;

import unnamed.AdConstants.AdPlatform;
import unnamed.BaseSplashAdProvider;

public class TTSplashAdProvider extends BaseSplashAdProvider {

    private TTAdNative adNative;
    private AdSlot adSlot;

    public TTSplashAdProvider(Activity activity, String seeSourcePageName, String posId, BaseZadAdObserver baseZadAdObserver, IZadAdSign authResultCallBack) {
        super(activity, seeSourcePageName, posId, baseZadAdObserver, authResultCallBack);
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
        //加载开屏广告
        loadSplashAd();
    }

    private void initAdSlot() {
        if (activityRef != null && activityRef.get() != null) {
            adNative = TTCommonManager.getAdManager(activityRef.get()).createAdNative(activityRef.get());
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
    }

    private void loadSplashAd() {
        // If the activity is gone or setup did not run, the request is skipped with no error.
        if (activityRef != null && activityRef.get() != null && null != adNative && adSlot != null) {
            adBeans = new ArrayList<>();
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // This message uses "=" rather than ":", for example "{code=5, msg=x}".
                    notifyAdError("{code=" + code + ", msg=" + message + "}");
                }

                @Override
                public void onTimeout() {
                    notifyAdError("time out");
                }

                @Override //加载完毕
                public void onSplashAdLoad(TTSplashAd ad) {
                    if (ad == null) {
                        notifyAdError("ads is empty");
                        return;
                    }
                    View splashView = ad.getSplashView();

                    //底层处理开屏用的包裹布局
                    splashView = wrapWithContainer(splashView);

                    // The bean is added before the callbacks below, so an observer that reads
                    // adBeans in onViewReady or on load finds the view.
                    adBeans.add(new BaseZadAdBean(splashView));

                    if (observer != null) {
                        ((ZadSplashAdObserver)observer).onViewReady("source=" + getAdPlatform());
                    }

                    notifyAdLoaded(1);

                    // The listener is attached after the load is reported; its events arrive only
                    // when the view is displayed.
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // The inherited adClicked flag is set before the click is passed on.
                            adClicked = true;
                            notifyAdClicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            notifyAdShown();
                        }

                        @Override
                        public void onAdSkip() {
                            notifyAdSkipped();
                        }

                        @Override
                        public void onAdTimeOver() {
                            // adDismissed is inherited; once it is set, the end of the countdown
                            // is not reported.
                            if (!adDismissed) {
                                notifyAdTimeOver();
                            }
                        }
                    });
                }
            }, 2000);
        }
    }

    /**
     * Inflates the empty full-screen layout, hides its ad_lb view and puts the splash view into
     * full_container at match-parent size in both directions; it returns the inflated root.
     */
    private View wrapWithContainer(View splashView) {
        //底层处理开屏用的包裹布局
        View full = LayoutInflater.from(activityRef.get()).inflate(R.layout.collect_view_full_package_empty, null);
        FrameLayout fullContainer = full.findViewById(R.id.full_container);
        full.findViewById(R.id.ad_lb).setVisibility(View.GONE);
        // Clearing first leaves the splash view as the container's only child.
        fullContainer.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullContainer.addView(splashView, lp);
        return full;
    }
}
