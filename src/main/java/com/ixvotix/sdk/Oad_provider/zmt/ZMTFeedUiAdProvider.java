/*
 * Renders feed ads itself: each returned ad becomes a FeedUiAdView built from its first material
 * with the provider's uiConfig. resetState, run from initAd, creates both the bean list and the
 * request input, and loadFeedUi reuses that input for every request. On success the bean list is
 * rebuilt from scratch, each bean pairing a view with a MyUiObs for its ad, and loading fails with
 * an error if no views were built. Clicks go to a MyClickListener on each view, and shows are
 * counted once per bean id in the shared shownIds list.
 */
package com.ixvotix.sdk.Oad_provider.zmt;

import android.app.Activity;
import android.view.View;

import com.drabedex.android.songsEnglish.proguard.aav;
import com.drabedex.android.songsEnglish.proguard.abl;
import com.drabedex.android.songsEnglish.proguard.acm;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.ixvotix.sdk.Oapi.bean.ZadFeedUiAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;
import com.ixvotix.sdk.Onet.bean.zmt.ZMTInput;
import com.ixvotix.sdk.Onet.bean.zmt.response.ZadAdRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AdPlatform;
import unnamed.ZmtAdHelper;
import unnamed.ZadNetApi;
import unnamed.FeedUiAdProviderBase;
import unnamed.FeedUiAdView;

/**
 * Feed provider that builds a FeedUiAdView for each ad. Each view has a click listener and a show
 * observer for its own ad.
 */
public class ZMTFeedUiAdProvider extends FeedUiAdProviderBase {

    /**
     * Built once in resetState and sent unchanged with every request.
     */
    private ZMTInput input;
    /**
     * Holds the last response that yielded at least one ad.
     */
    ZadAdRes response;

    public ZMTFeedUiAdProvider(Activity activity,
                               String key,
                               String posId,
                               BaseZadAdObserver observer,
                               IZadAdSign zadAdSign) {
        super(activity, key, posId, observer, zadAdSign);
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.ZMT;
    }

    @Override
    protected void initAd() {
        resetState();
    }

    /**
     * The input is created only here, and loadFeedUi reuses it. initAd must therefore run while
     * the activity exists, before loadAd.
     */
    private void resetState() {
        if (activityRef != null && activityRef.get() != null) {
            adBeans = new ArrayList<>();
            input = ZmtAdHelper.buildInput(adPosId, 0);
        }
    }

    /**
     * Adds nothing to the base behaviour; shows are reported through MyUiObs instead.
     */
    @Override
    public List<BaseZadAdBean> getAdBeans() {
        return super.getAdBeans();
    }

    /**
     * A null data bean yields a null view, which the caller skips.
     */
    private FeedUiAdView buildUiAd(ZadFeedDataAdBean bean, ZadAdRes.AdsBean ad) {
        if (bean == null) {
            return null;
        }
        FeedUiAdView adView = new FeedUiAdView(activityRef.get(), bean,
            uiConfig);
        // The click listener covers the whole view and keeps the ad the view was built from.
        adView.setOnClickListener(new MyClickListener(ZMTFeedUiAdProvider.this, ad));
        return adView;
    }

    /**
     * Needs at least one material per ad, because get(0) is read unchecked. Mode is 4 only with
     * more than two images; for example, three images give 4. The last argument is null because
     * clicks and shows here go through the view's listener and MyUiObs.
     */
    private ZadFeedDataAdBean buildFeedDataBean(ZadAdRes.AdsBean bean) {
        ZadAdRes.AdsBean.MaterialMetasBean mb = bean.getMaterialMetas().get(0);
        String title = mb.getTitle();
        String desc = mb.getDesc();
        String icon = (mb.getIconSrcs() != null && !mb.getIconSrcs().isEmpty()) ?
            mb.getIconSrcs().get(0) :
            "";
        List<String> images = new ArrayList<>();
        int materialType = ZmtAdHelper.getMaterialType(mb);
        int mode = 1;
        if (mb.getImageSrcs() != null && mb.getImageSrcs().size() > 2) {
            mode = 4;
        }
        if (mb.getImageSrcs() != null) {
            for (int i = 0; i < mb.getImageSrcs().size(); i++) {
                images.add(mb.getImageSrcs().get(i));
            }
        }
        return new ZadFeedDataAdBean("", title, desc, icon, images, materialType, mode, null,
            null);
    }

    private void loadFeedUi() {
        if (activityRef != null && activityRef.get() != null) {
            ZadNetApi
                .getInstance()
                .requestZmtAd(input)
                .b(acm.b())
                .a(aav.a())
                .a(500L, TimeUnit.MILLISECONDS)
                .a(new abl() {
                    @Override
                    public void accept(Object o) {
                        ZadAdRes zadAdRes = (ZadAdRes) o;
                        if (zadAdRes == null ||
                            zadAdRes.getAds() == null ||
                            zadAdRes.getAds().isEmpty()) {
                            notifyError("feed_data is empty");
                            return;
                        }
                        // The list is replaced before filling, so a new successful response drops
                        // the beans from earlier loads.
                        adBeans = new ArrayList<>();
                        response = zadAdRes;
                        for (ZadAdRes.AdsBean bean : zadAdRes.getAds()) {
                            ZadFeedDataAdBean dataBean = buildFeedDataBean(bean);
                            FeedUiAdView adView = buildUiAd(dataBean, bean);
                            if (adView != null) {
                                adBeans.add(new ZadFeedUiAdBean(adView, new MyUiObs(ZMTFeedUiAdProvider.this, bean)));
                            }
                        }
                        // Reports an error when the response had ads but no view could be built
                        // from them.
                        if (adBeans.isEmpty()) {
                            notifyError("parse tt feeddata ad error, empty");
                            return;
                        }
                        // The count is the number of beans built, which can be lower than the
                        // number of ads.
                        notifyLoaded(adBeans.size());
                    }
                }, new abl() {
                    @Override
                    public void accept(Object o) {
                        // The error callback receives a Throwable, and its text becomes the error
                        // message.
                        Throwable error = (Throwable) o;
                        notifyError(error.toString());
                    }
                });
        }
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadFeedUi();
    }

    static class MyClickListener implements View.OnClickListener {
        final ZMTFeedUiAdProvider provider;
        final ZadAdRes.AdsBean ad;

        MyClickListener(ZMTFeedUiAdProvider provider, ZadAdRes.AdsBean ad) {
            this.provider = provider;
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            // The click is notified, then reported and routed using the first material of this
            // view's own ad.
            provider.notifyClick();
            // The report and the landing page use the first material of the tapped ad.
            ZmtAdHelper.reportClick(ad, provider.reportData);
            int interactionType =
                ad.getMaterialMetas().get(0).getInteractionType();
            String dest =
                ad.getMaterialMetas().get(0).getLandingUrl();
            ZmtAdHelper.openLanding((Activity) provider.activityRef.get(), interactionType, dest);
        }
    }

    // Reports each shown ad id only once.
    static class MyUiObs implements ZadFeedUiAdBean.FeedUiUserCb {
        final ZMTFeedUiAdProvider provider;
        final ZadAdRes.AdsBean ad;

        MyUiObs(ZMTFeedUiAdProvider provider, ZadAdRes.AdsBean ad) {
            this.provider = provider;
            this.ad = ad;
        }

        @Override
        public void onViewShow(ZadFeedUiAdBean zadFeedUiAdBean) {
            // Ids are checked against the provider-wide list, so a bean shown again is ignored.
            if (provider.shownIds.contains(zadFeedUiAdBean.getId())) {
                return;
            }
            provider.shownIds.add(zadFeedUiAdBean.getId());
            // The show is notified without an id, unlike the data provider.
            provider.notifyShow();
            // Each distinct id reports the ad that its view was built from.
            ZmtAdHelper.reportShow(ad, provider.reportData);
        }
    }
}
