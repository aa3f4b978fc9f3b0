/*
 * Fetches and shows a GDT splash ad inside an inflated full-screen container. initAd inflates the
 * layout, stores its container, wraps the whole layout as the single adList bean and creates the
 * SplashAD. start then fetches and shows into that container, so initAd must run first. Listener
 * events feed the base's loaded, click, exposure, error and close events and record the countdown.
 */
package com.ixvotix.sdk.Oad_provider.dgt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.R;

import java.util.ArrayList;

import unnamed.AdPlatform;
import unnamed.SplashAdProviderBase;

public class GDTSplashAdProvider extends SplashAdProviderBase {

    private class GDTSplashListener implements SplashADListener {
        @Override
        public void onADDismissed() {
            // onClose is skipped when the base's dismissed flag is already set, so a dismissal
            // handled there is not reported again.
            if (!dismissed) {
                onClose();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            onAdError("{code=" + adError.getErrorCode() + ", msg=" + adError.getErrorMsg() + "}");
        }

        @Override
        public void onADPresent() {
            // Presenting the ad counts as loaded, with a count of 0.
            onAdLoaded(0);
        }

        @Override
        public void onADClicked() {
            // clicked is set before the click is forwarded, so the flag is already true while
            // onAdClick runs.
            clicked = true;
            onAdClick();
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            // Each tick overwrites remainingMillis with the SDK's time left, so it holds the
            // latest countdown value.
            remainingMillis = millisUntilFinished;
        }

        @Override
        public void onADExposure() {
            onAdExposure();
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
        }

    }

    private SplashAD splashAd;
    private ViewGroup container;
    long remainingMillis;

    public GDTSplashAdProvider(Activity activity,
                               String adId,
                               String codeId,
                               BaseZadAdObserver observer,
                               IZadAdSign adSign) {
        super(activity, adId, codeId, observer, adSign);
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.GDT;
    }

    @Override
    protected void initAd() {
        loadSplashAd();
    }

    private void loadSplashAd() {
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        ViewGroup adPackage = (ViewGroup) inflater.inflate(R.layout.collect_view_full_package_empty, null);
        container = adPackage.findViewById(R.id.full_container);
        adList = new ArrayList<>();
        // The bean wraps the whole inflated layout, while the ad itself is drawn into its
        // full_container child.
        adList.add(new BaseZadAdBean(adPackage));
        GDTSplashListener splashListener = new GDTSplashListener();
        int fetchDelay = 5000;
        // No custom skip view is passed, and the fetch delay is 5000.
        splashAd = new SplashAD(activityRef.get(), (View) null, posId, splashListener, fetchDelay);

        setTimeout(30);
    }

    @Override
    protected void notifyViewReady() {
        // The message is "source=" followed by the platform value, and with no observer nothing is
        // sent.
        if (observer != null) {
            observer.onViewReady("source=" + getPlatform());
        }
        //观察者可以在当前回调中调用对应的方法实现自己的广告展示机制
    }

    @Override
    public void start() {
        super.start();
        showSplashAd();
    }

    private void showSplashAd() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (splashAd == null) {
            return;
        }
        splashAd.fetchAndShowIn(container);
    }
}
