/*
 * Loads a com.qq.e UnifiedBannerView and hands it to callers wrapped in an inflated layout inside
 * a single bean. initAd creates the view with the banner id from the shared config, this
 * provider's posId, a GDTBannerListener and a fixed extra-info map. load sets refresh to 0, starts
 * the request and builds the bean at once, so callers get the container without waiting for
 * onADReceive. Receive, click, exposure, close and no-ad callbacks go back to the provider, while
 * overlay-open and leave-application events are ignored.
 */
package com.ixvotix.sdk.Oad_provider.dgt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdPlatform;
import unnamed.BannerAdProviderBase;
import unnamed.SdkConfigManager;

public class GDTBannerAdProvider extends BannerAdProviderBase
{
    /**
     * 广点通banner广告
     */
    private UnifiedBannerView bannerView;

    public GDTBannerAdProvider(Activity activity, String appKey, String posId, BaseZadAdObserver observer, IZadAdSign zadAdSign)
    {
        super(activity, appKey, posId, observer, zadAdSign);
    }

    @Override
    protected AdPlatform getAdPlatform()
    {
        return AdPlatform.GDT;
    }

    @Override
    protected void initAd()
    {
        initBannerAd();
    }


    @Override
    public void load()
    {
        super.load();
        loadBannerAd();
    }

    private View wrapInContainer(View bannerView)
    {
        // Inflated with a null parent, so the template root's layout params take effect only once
        // a caller attaches the returned view.
        View container = LayoutInflater.from(activityRef.get()).inflate(R.layout.collect_view_banner_package_empty,null);
        FrameLayout adLayout = container.findViewById(R.id.ad_container);
        // The template's ad_container is emptied first, leaving the banner as its only child, at
        // full width and content height.
        adLayout.removeAllViews();
        adLayout.addView(bannerView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /**
     * 初始化广点通 BANNER 广告
     */
    private void initBannerAd()
    {
        if (activityRef == null || activityRef.get() == null)
        {
            return;
        }

        // Fixed key/value pairs passed to the SDK as extra info; they do not come from the config.
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("tag_b1", "value_b1");
        extraInfo.put("tag_b2", "value_b2");
        GDTBannerListener adListener = new GDTBannerListener(this);
        // Two ids reach the SDK: the banner id from the shared config and this instance's posId.
        String bannerId = SdkConfigManager.getInstance().getConfig().getBannerId();
        bannerView = new UnifiedBannerView(activityRef.get(), bannerId, posId, adListener, extraInfo);
    }

    /**
     * 加载广点通 BANNER 广告
     */
    private void loadBannerAd()
    {
        if (activityRef == null || activityRef.get() == null)
        {
            return;
        }
        // bannerView stays null when init ran without an activity; the load is then skipped and
        // adBeans is not reset.
        if (bannerView == null)
        {
            return;
        }
        // The refresh value is set before every load request.
        bannerView.setRefresh(0);
        bannerView.loadAD();
        adBeans = new ArrayList<>();
        // Each load builds a new wrapper around the same bannerView.
        adBeans.add(new BaseZadAdBean(wrapInContainer(bannerView)));
    }

    static class GDTBannerListener
            implements UnifiedBannerADListener
    {
        final GDTBannerAdProvider provider;

        GDTBannerListener(GDTBannerAdProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void onADClicked()
        {
            this.provider.notifyClick();
        }

        /**
         * Closing the overlay and closing the banner both end in onDismissed.
         */
        @Override
        public void onADCloseOverlay()
        {
            this.provider.onDismissed();
        }

        @Override
        public void onADClosed()
        {
            this.provider.onDismissed();
        }

        @Override
        public void onADExposure()
        {
            this.provider.notifyExposure();
        }

        @Override
        public void onADLeftApplication() {}

        @Override
        public void onADOpenOverlay() {}

        @Override
        public void onADReceive()
        {
            // Readiness is reported with 1, matching the single bean built in loadBannerAd.
            this.provider.notifyReady(1);
        }

        @Override
        public void onNoAD(AdError adError)
        {
            // The error is folded into one string; for example, code 42 with message x becomes
            // "{code=42,msg=x}".
            String msg = "{code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg() + "}";
            this.provider.notifyFailed(msg);
        }
    }
}
