/*
 * Loads a Baidu banner for the provider's activity and placement and hands it to the base class as
 * a single ad bean. requestAd runs loadBannerAd, which may set the app SID from the SDK config,
 * destroys any earlier AdView, builds a new one for adPosId and wraps it in a sized FrameLayout
 * before calling onBannerPrepared. A static listener class forwards the SDK's show, click, close
 * and failure events to the base class notify methods. The adView field is shared by loading and
 * release, and release destroys it.
 */
package com.ixvotix.sdk.Oad_provider.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.AdPlatform;
import unnamed.BannerAdProviderBase;
import unnamed.SdkConfigManager;
import unnamed.SdkSwitchManager;

public class BaiDuBannerAdProvider extends BannerAdProviderBase {
    /**
     * The current SDK banner, kept so that the next request or release can destroy it; it is null
     * before the first load and after release.
     */
    private AdView adView;

    public BaiDuBannerAdProvider(Activity activity, String appId, String posId, BaseZadAdObserver observer, IZadAdSign sign) {super(activity, appId, posId, observer, sign);}

    /**
     * Uses activityRef.get() without its own check, so it relies on loadBannerAd having already
     * returned when the activity is gone.
     */
    private View wrapInLayout(AdView bannerView) {
        FrameLayout fl = new FrameLayout(activityRef.get());
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // banner height is 3/20 of the shorter screen side
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        // Integer math truncates; for example, a 1080 x 2340 screen gives w = 1080 and h = 1080 *
        // 3 / 20 = 162.
        int h = w * 3 / 20;

        fl.addView(bannerView, new FrameLayout.LayoutParams(w, h));

        return fl;
    }

    private void loadBannerAd() {
        // When the activity is gone the request ends here silently, and no failure is reported to
        // the observer.
        if (activityRef == null || activityRef.get() == null) return;

        // The app SID is set only when the switch manager enables it, using the value from the
        // config's getC.
        if (SdkSwitchManager.getInstance().isAppSidEnabled()) {
            String baiduSecret = SdkConfigManager.getInstance().getConfig().getC();
            AdView.setAppSid(activityRef.get(), baiduSecret);
        }

        AdSettings.setSupportHttps(true);

        // The view of an earlier request lets go of its listener and activity.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(activityRef.get(), adPosId);
        adView.setListener(new BDBannerListener(this));

        // A fresh list replaces the old one, so after each load adBeans holds exactly the one
        // wrapped banner.
        adBeans = new ArrayList<>();
        adBeans.add(new BaseZadAdBean(wrapInLayout(adView)));

        // Preparation is reported as soon as the view is built; the listener's onAdReady does
        // nothing, so this step does not wait for the SDK.
        onBannerPrepared(30);
    }

    /**
     * Static, so it holds the provider only through its explicit field. onAdReady and onAdSwitch
     * are left empty.
     */
    private static class BDBannerListener implements AdViewListener{
        final BaiDuBannerAdProvider provider;

        public BDBannerListener(BaiDuBannerAdProvider p) {
            this.provider = p;
        }

        @Override
        public void onAdShow(JSONObject data) {
            provider.notifyAdShown();
        }

        @Override
        public void onAdClick(JSONObject data) {
            provider.notifyAdClicked();
        }

        @Override
        public void onAdClose(JSONObject data) {
            provider.notifyAdClosed();
        }

        @Override
        public void onAdReady(AdView adView) {
        }

        @Override
        public void onAdSwitch() {
        }

        @Override
        public void onAdFailed(String reason) {
            provider.notifyAdFailed(reason);
        }
    };

    private void checkContext() {
        if (activityRef != null && activityRef.get() == null) {

        }
    }

    @Override
    public void release() {
        // The base release runs first; the view is then destroyed and nulled, so a second release
        // skips the destroy.
        super.release();
        // The SDK's view lets go of its listener and activity.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        checkContext();
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.BaiDu;
    }

    @Override
    protected void requestAd() {
        loadBannerAd();
    }

    @Override
    protected void notifyLoadFailed() {
        notifyAdLoaded(1);
    }
}
