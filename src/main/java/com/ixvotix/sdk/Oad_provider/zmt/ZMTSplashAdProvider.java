/*
 * Loads a splash ad for the ZMT platform and turns it into a single view bean for the caller. init
 * creates the network callback and the listener while the activity is alive, and start requests an
 * ad for slotId. NetRequestCb.onSuccess builds a SplashPresenter bound to the view from setView,
 * keeps the response and loads the first image on the UI thread. When the presenter reports the
 * splash ready, MyObserver wraps its view in a full-screen container, stores it in adBeans and
 * notifies the splash observer; countdown, finish, click, close and image errors are forwarded the
 * same way. getAdBeans then counts and reports the display, and onReady asks the presenter to
 * show.
 */
package com.ixvotix.sdk.Oad_provider.zmt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Oapi.callback.ZadSplashAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.Onet.bean.zmt.response.ZadAdRes;
import com.ixvotix.sdk.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdPlatform;
import unnamed.AdUtils;
import unnamed.BaseSplashProvider;
import unnamed.NetCallback;
import unnamed.SplashImageRequest;
import unnamed.SplashListener;
import unnamed.SplashPresenter;

public class ZMTSplashAdProvider extends BaseSplashProvider {
    SplashPresenter presenter;
    private ZMTSplashAdProvider.NetRequestCb netCallback;
    ZMTSplashAdProvider.MyObserver observer;

    public ZMTSplashAdProvider(Activity activity, String adId, String posId, BaseZadAdObserver observer, IZadAdSign iAdSign) {
        super(activity, adId, posId, observer, iAdSign);
    }

    /**
     * Held until a response arrives and then bound to the new presenter, so setView has to be
     * called before that point to take effect.
     */
    View adView;
    ZadAdRes adResponse;
    @Override
    public void setView(View view) {
        adView = view;
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.ZMT;
    }

    @Override
    protected void onPreload() {

    }
    @Override
    public void init() {
        initCallbacks();
    }

    // Places the ad view into the full-screen container and shows the ad label.
    private View wrapInContainer(View view) {
        View layout = LayoutInflater.from(activityRef.get()).inflate(R.layout.collect_view_full_package_empty, null);
        FrameLayout full_container = layout.findViewById(R.id.full_container);
        layout.findViewById(R.id.ad_lb).setVisibility(View.VISIBLE);
        // The container is freshly inflated, so this clears whatever children the layout itself
        // declares, leaving the ad view as its only child, stretched to fill it.
        full_container.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        full_container.addView(view, layoutParams);
        return layout;
    }

    /**
     * Each call counts as a display and reports it. adBeans stays null until onSplashReady has
     * run; before any response there is nothing to show or report, and null is returned.
     */
    @Override
    public List<BaseZadAdBean> getAdBeans() {
        if (adResponse == null) {
            return null;
        }
        onShown();
        AdUtils.reportShow(adResponse.getAds().get(0), sign);
        return adBeans;
    }

    @Override
    protected void onReady() {
        // presenter is created only in onSuccess, so before a response this does nothing.
        if (presenter != null) {
            presenter.show();
        }
    }


    private void initCallbacks() {
        // When the activity is already gone, netCallback and observer stay null, and a later start
        // passes the null callback to AdUtils.loadAd.
        if (activityRef == null || activityRef.get() == null)
            return;
        netCallback = new NetRequestCb(this);
        observer = new MyObserver(this);
    }


    private void requestAd() {
        if (activityRef != null && activityRef.get() != null)
            AdUtils.loadAd(slotId, 0, netCallback);
    }

    @Override
    public void start() {
        super.start();
        requestAd();
    }


    static class NetRequestCb implements NetCallback {
        final ZMTSplashAdProvider provider;

        NetRequestCb(ZMTSplashAdProvider provider) {
            this.provider = provider;
        }


        @Override
        public void onSuccess(ZadAdRes bean) {
            // A new presenter is made for every response, before the response is checked, and it
            // receives the observer built in initCallbacks.
            provider.presenter = new SplashPresenter((Activity) provider.activityRef.get(), provider.observer);
            if (provider.presenter != null) {
                provider.presenter.bindView(provider.adView);
            }
            provider.adResponse = bean;
            // Uses only the first ad, material and image; without one it is an error.
            if (bean.getAds() == null || bean.getAds().isEmpty()
                || bean.getAds().get(0).getMaterialMetas() == null
                || bean.getAds().get(0).getMaterialMetas().isEmpty()
                || bean.getAds().get(0).getMaterialMetas().get(0).getImageSrcs() == null
                || bean.getAds().get(0).getMaterialMetas().get(0).getImageSrcs().isEmpty()) {
                provider.onError("splash is empty");
                return;
            }
            String url = provider.adResponse.getAds().get(0).getMaterialMetas().get(0).getImageSrcs().get(0);
            Activity activity = (Activity) provider.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    provider.presenter.loadImage(new SplashImageRequest(url));
                }
            });


        }

        @Override
        public void onError(String errorInfo) {
            provider.onError(errorInfo);
        }
    }

    static class MyObserver implements SplashListener {
        final ZMTSplashAdProvider provider;

        MyObserver(ZMTSplashAdProvider provider) {
            this.provider = provider;
        }

        public void onSplashReady() {
            // A new list replaces any earlier one, so each time the splash becomes ready adBeans
            // holds exactly one bean, the wrapped presenter view.
            provider.adBeans = new ArrayList<>();
            provider.adBeans.add(new BaseZadAdBean(provider.wrapInContainer(provider.presenter.getView())));
            // adObserver has to be a ZadSplashAdObserver, otherwise the cast throws
            // ClassCastException.
            if (provider.adObserver != null)
                ((ZadSplashAdObserver) provider.adObserver).onViewReady("source=" + provider.getPlatform());
            provider.reportState(1);
        }

        @Override
        public void onCountdown(int i) {
            if (provider.adObserver != null)
                ((ZadSplashAdObserver) provider.adObserver).onCountdownChange(i);
        }

        @Override
        public void onAdFinish() {
            provider.onFinished();
        }

        @Override
        public void onAdClick() {
            // The click is reported and the landing page opened before the provider's own
            // onClicked runs.
            AdUtils.reportClick(provider.adResponse.getAds().get(0), provider.sign);
            int type = provider.adResponse.getAds().get(0).getMaterialMetas().get(0).getInteractionType();
            String url = provider.adResponse.getAds().get(0).getMaterialMetas().get(0).getLandingUrl();
            AdUtils.openLanding((Activity) provider.activityRef.get(), type, url);
            provider.onClicked();
        }

        @Override
        public void onAdClose() {
            provider.onClosed();
        }


        /**
         * An image that fails to load ends the request through onError, with no retry here.
         */
        public void onImageError() {
            provider.onError("load img error");
        }


    }

}
