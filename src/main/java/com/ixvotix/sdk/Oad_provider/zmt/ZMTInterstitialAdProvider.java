/*
 * Loads and runs an interstitial ad for the ZMT platform. init creates the image loader and the
 * network callback. start then requests an ad for slotId through AdUtils.loadAd, and
 * NetRequestCb.onSuccess keeps the response and hands the first image URL to the loader on the UI
 * thread. The loader reports back through MyObserver, which forwards ready, show and click events
 * to the provider. It also reports shows and clicks for the first ad of the stored response, so
 * those callbacks rely on onSuccess having stored it first.
 */
package com.ixvotix.sdk.Oad_provider.zmt;

import android.app.Activity;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.Onet.bean.zmt.response.ZadAdRes;

import java.util.List;

import unnamed.AdPlatform;
import unnamed.AdUtils;
import unnamed.BaseInterstitialProvider;
import unnamed.InterstitialImageRequest;
import unnamed.InterstitialListener;
import unnamed.InterstitialLoader;
import unnamed.NetCallback;

public class ZMTInterstitialAdProvider extends BaseInterstitialProvider {
    InterstitialLoader loader;
    private NetRequestCb netCallback;
    /**
     * Set by NetRequestCb.onSuccess before the response is checked, so it holds even an empty
     * response; the click and show handlers read its first ad.
     */
    ZadAdRes adResponse;

    public ZMTInterstitialAdProvider(Activity activity, String adId, String posId, BaseZadAdObserver observer, IZadAdSign iAdSign) {
        super(activity, adId, posId, observer, iAdSign);
    }

    private void initComponents() {
        loader = new InterstitialLoader(activityRef.get(), new MyObserver(this));
        netCallback = new NetRequestCb(this);
    }

    /**
     * netCallback is passed as it stands, so initComponents, through init, has to run before start
     * for the response to reach NetRequestCb.
     */
    private void requestAd() {
        if (activityRef != null && activityRef.get() != null)
            AdUtils.loadAd(slotId, 0, netCallback);
    }

    @Override
    public void start() {
        super.start();
        requestAd();
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.ZMT;
    }

    @Override
    protected void init() {
        initComponents();
    }

    @Override
    public List<BaseZadAdBean> getAdBeans() {
        // Builds no bean list; its one effect is releasing the loader when init has created one.
        if (loader != null)
            loader.release();
        return null;
    }

    static class NetRequestCb implements NetCallback {
        final ZMTInterstitialAdProvider provider;

        NetRequestCb(ZMTInterstitialAdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onSuccess(ZadAdRes bean) {
            provider.adResponse = bean;
            // Uses only the first ad, material and image; without one it is an error.
            if (bean.getAds() == null || bean.getAds().isEmpty()
                || bean.getAds().get(0).getMaterialMetas() == null
                || bean.getAds().get(0).getMaterialMetas().isEmpty()
                || bean.getAds().get(0).getMaterialMetas().get(0).getImageSrcs() == null
                || bean.getAds().get(0).getMaterialMetas().get(0).getImageSrcs().isEmpty()) {
                provider.onError("interstitial is empty");
                return;
            }
            String url = bean.getAds().get(0).getMaterialMetas().get(0).getImageSrcs().get(0);
            InterstitialImageRequest request = new InterstitialImageRequest(url);
            Activity activity = (Activity) provider.activityRef.get();
            // If the activity is gone by now, the image is never loaded and no error is reported.
            if (activity == null) {
                return;
            }
            // runOnUiThread runs the load at once when already on the UI thread and otherwise
            // posts it there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    provider.loader.loadImage(request);
                }
            });
        }

        @Override
        public void onError(String errorInfo) {
            provider.onError(errorInfo);
        }
    }

    static class MyObserver implements InterstitialListener {
        final ZMTInterstitialAdProvider provider;

        MyObserver(ZMTInterstitialAdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onReady() {
            provider.onReady();
        }

        @Override
        public void onClick() {
            provider.onClicked();
            AdUtils.reportClick(provider.adResponse.getAds().get(0), provider.sign);
            // Interaction type and landing URL both come from the first material of the first ad,
            // the same one whose image was loaded.
            int type = provider.adResponse.getAds().get(0).getMaterialMetas().get(0).getInteractionType();
            String url = provider.adResponse.getAds().get(0).getMaterialMetas().get(0).getLandingUrl();
            AdUtils.openLanding((Activity) provider.activityRef.get(), type, url);
        }


        public void onRetry() {
            provider.reportState(0);
        }

        @Override
        public void onShow() {
            provider.onShown();
            AdUtils.reportShow(provider.adResponse.getAds().get(0), provider.sign);
        }
    }

}
