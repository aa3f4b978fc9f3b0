/*
 * Shows a single image banner for an ad position. initAd calls loadBanner, which builds a
 * ZmtBannerView, wraps it in the packaged layout and makes it the only ad bean before any ad data
 * exists. loadAd then requests an ad, and NetRequestCb stores the response and pushes its first
 * image into the view on the UI thread. MyBannerViewListener turns banner load, click and close
 * into provider notifications. The stored response is shared state: getAdBeans and the click
 * handler read its first ad, and netCallback is only created in loadBanner, so initAd has to run
 * before loadAd sends the request.
 */
package com.ixvotix.sdk.Oad_provider.zmt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.Onet.bean.zmt.response.ZadAdRes;
import com.ixvotix.sdk.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdPlatform;
import unnamed.ZmtBannerView;
import unnamed.ZmtAdHelper;
import unnamed.BannerAdProviderBase;
import unnamed.ZmtBannerImage;
import unnamed.ZmtBannerViewListener;
import unnamed.ZmtRequestCallback;

public class ZMTBannerAdProvider extends BannerAdProviderBase {

    /**
     * Holds the latest response; it is assigned before validation, so it also keeps a response
     * that was then reported as empty.
     */
    ZadAdRes response;
    /**
     * Created in loadBanner and filled later from the network callback, so one view instance
     * serves every response.
     */
    ZmtBannerView adView;
    /**
     * Created together with the view in loadBanner and reused by every fetchAd call.
     */
    private NetRequestCb netCallback;

    public ZMTBannerAdProvider(Activity activity,
                               String key,
                               String posId,
                               BaseZadAdObserver observer,
                               IZadAdSign zadAdSign) {
        super(activity,
            key,
            posId,
            observer,
            zadAdSign);
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.ZMT;
    }

    @Override
    protected void initAd() {
        loadBanner();
    }

    /**
     * Each call notifies a show and reports it for the first ad of the stored response, then
     * returns the list built in loadBanner.
     */
    @Override
    public List<BaseZadAdBean> getAdBeans() {
        notifyShow();
        ZmtAdHelper.reportShow(response.getAds().get(0), reportData);
        return super.getAdBeans();
    }

    /**
     * Replaces adBeans with a one-element list holding the wrapped view, so the bean exists before
     * the image arrives; the image is set later by NetRequestCb.
     */
    private void loadBanner() {
        netCallback = new NetRequestCb(ZMTBannerAdProvider.this);
        adView = new ZmtBannerView(activityRef.get(),
            new MyBannerViewListener(ZMTBannerAdProvider.this));
        adBeans = new ArrayList<>();
        adBeans.add(new BaseZadAdBean(wrapInContainer(adView)));
    }

    // Places the banner view inside the packaged layout and shows the ad badge.
    private View wrapInContainer(View ad) {
        // Inflated without a parent, so the caller decides where the returned root is attached.
        View root =
            LayoutInflater.from(activityRef.get()).inflate(R.layout.collect_view_banner_package_empty,
                null);
        FrameLayout frameLayout = root.findViewById(R.id.ad_container);
        View rb = root.findViewById(R.id.ad_rb);
        rb.setVisibility(View.VISIBLE);
        // Clears whatever the layout placed in the container, so it holds only the banner view.
        frameLayout.removeAllViews();
        // The banner fills the container width and takes the height of its own content.
        frameLayout.addView(ad, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Sends no request, and reports nothing, when the activity is gone; the response arrives
     * through netCallback.
     */
    private void fetchAd() {
        if (activityRef != null && activityRef.get() != null) {
            ZmtAdHelper.requestAd(adPosId, 0, netCallback);
        }
    }

    @Override
    public void loadAd() {
        // The base loadAd runs before the request is sent.
        super.loadAd();
        fetchAd();
    }

    static class MyBannerViewListener implements ZmtBannerViewListener {
        final ZMTBannerAdProvider provider;

        MyBannerViewListener(ZMTBannerAdProvider provider) {
            this.provider = provider;
        }

        /**
         * A banner always counts as exactly one loaded ad.
         */
        public void onBannerLoaded() {
            provider.notifyLoaded(1);
        }

        @Override
        public void onBannerClick() {
            // The click is notified first, then reported and routed using the first material of
            // the first ad in the stored response.
            provider.notifyClick();
            ZmtAdHelper.reportClick(provider.response.getAds().get(0), provider.reportData);
            int interactionType =
                provider.response.getAds().get(0).getMaterialMetas().get(0).getInteractionType();
            String dest =
                provider.response.getAds().get(0).getMaterialMetas().get(0).getLandingUrl();
            ZmtAdHelper.openLanding((Activity) provider.activityRef.get(), interactionType, dest);
        }

        @Override
        public void onBannerClose() {
            provider.notifyClose();
        }
    }

    static class NetRequestCb implements ZmtRequestCallback {
        final ZMTBannerAdProvider provider;

        NetRequestCb(ZMTBannerAdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onResponse(ZadAdRes zadAdRes) {
            // Stored before the checks, so click and show reporting read this response even when
            // it failed validation.
            provider.response = zadAdRes;
            // Only the first image of the first material is used; without one it is an error.
            if (zadAdRes.getAds() == null || zadAdRes.getAds().isEmpty()
                || zadAdRes.getAds().get(0).getMaterialMetas() == null
                || zadAdRes.getAds().get(0).getMaterialMetas().isEmpty()
                || zadAdRes.getAds().get(0).getMaterialMetas().get(0).getImageSrcs() == null
                || zadAdRes.getAds().get(0).getMaterialMetas().get(0).getImageSrcs().isEmpty()) {
                provider.notifyError("banner is empty");
                return;
            }
            // Only the first image URL is used, together with the first material's width and
            // height.
            String imageUrl = zadAdRes.getAds().get(0).getMaterialMetas().get(0).getImageSrcs().get(
                0);
            int width = zadAdRes.getAds().get(0).getMaterialMetas().get(0).getMaterialWidth();
            int height = zadAdRes.getAds().get(0).getMaterialMetas().get(0).getMaterialHeight();
            ZmtBannerImage image = new ZmtBannerImage(imageUrl, width, height);
            // The banner view must be updated on the UI thread, if the activity is still there.
            Activity activity = (Activity) provider.activityRef.get();
            if (activity == null) {
                return;
            }
            // The image is posted to the UI thread because this callback may run elsewhere and the
            // view must be updated there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    provider.adView.setImage(image);
                }
            });
        }

        @Override
        public void onFailure(String str) {
            // The failure text is appended to a fixed prefix and reported as an error; nothing is
            // retried here.
            provider.notifyError("net error" + str);
        }
    }
}
