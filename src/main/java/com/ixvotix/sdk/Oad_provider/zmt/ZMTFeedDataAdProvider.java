/*
 * Provides raw feed ad data for the host app to render itself. initAd creates a fresh bean list;
 * loadAd requests ads for the position through ZadNetApi, and the success callback turns each
 * returned ad into a ZadFeedDataAdBean built from its first material. Each bean carries a
 * MyDataBeanObserver for its own ad: binding a view installs a MyClickListener for that ad, and
 * showing one records its id in the shared shownIds list so each id is reported only once. Beans
 * are appended to the list created in initAd, so the list is replaced only when initAd runs again.
 */
package com.ixvotix.sdk.Oad_provider.zmt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.android.songsEnglish.proguard.aav;
import com.drabedex.android.songsEnglish.proguard.abl;
import com.drabedex.android.songsEnglish.proguard.acm;
import com.ixvotix.sdk.Oapi.bean.ZadFeedDataAdBean;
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
import unnamed.FeedDataAdProviderBase;
import unnamed.FeedDataViewListener;

public class ZMTFeedDataAdProvider extends FeedDataAdProviderBase {

    /**
     * Set only after a non-empty response has been received.
     */
    ZadAdRes response;

    public ZMTFeedDataAdProvider(Activity activity,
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

    /**
     * Needs at least one material per ad, because get(0) is read without a check; only that first
     * material is used.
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
        // Mode stays 1 unless there are more than two images; for example, three images give 4 and
        // two images give 1.
        int mode = 1;
        if (mb.getImageSrcs() != null && mb.getImageSrcs().size() > 2) {
            mode = 4;
        }
        // Every image URL is copied in order, whatever the mode.
        if (mb.getImageSrcs() != null) {
            for (int i = 0; i < mb.getImageSrcs().size(); i++) {
                images.add(mb.getImageSrcs().get(i));
            }
        }
        // Each bean gets its own listener that keeps the ad it was built from, so clicks and shows
        // map back to that ad.
        FeedDataViewListener viewCb =
            new MyDataBeanObserver(ZMTFeedDataAdProvider.this, bean);
        return new ZadFeedDataAdBean("", title, desc, icon, images, materialType, mode,
            null,
            viewCb);
    }

    /**
     * Leaves the existing list untouched when the activity is gone.
     */
    private void resetAds() {
        if (activityRef != null && activityRef.get() != null) {
            adBeans = new ArrayList<>();
        }
    }

    private void loadFeedData() {
        if (activityRef != null && activityRef.get() != null) {
            // A new input is built for each load.
            ZMTInput zmTInput = ZmtAdHelper.buildInput(adPosId, 0);
            ZadNetApi
                .getInstance()
                .requestZmtAd(zmTInput)
                .b(acm.b())
                .a(aav.a())
                .a(500L, TimeUnit.MILLISECONDS)
                .a(new abl() {
                    @Override
                    public void accept(Object o) {
                        // A null response, or one without ads, is reported as an error that names
                        // the platform, and the list stays unchanged.
                        ZadAdRes zadAdRes = (ZadAdRes) o;
                        if (zadAdRes == null ||
                            zadAdRes.getAds() == null ||
                            zadAdRes.getAds().isEmpty()) {
                            notifyError("source:" + getPlatform().getName() + ", feed_data is empty");
                            return;
                        }
                        response = zadAdRes;
                        for (ZadAdRes.AdsBean bean : zadAdRes.getAds()) {
                            ZadFeedDataAdBean dataBean = buildFeedDataBean(bean);
                            if (dataBean != null) {
                                adBeans.add(dataBean);
                            }
                        }
                        // The loaded count is the number of ads in the response, not the number of
                        // beans appended; for example, three ads report 3.
                        notifyLoaded(zadAdRes.getAds().size());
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
        // The base loadAd runs first; the request is then sent only while the activity exists.
        super.loadAd();
        loadFeedData();
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.ZMT;
    }

    @Override
    protected void initAd() {
        resetAds();
    }

    static class MyDataBeanObserver implements FeedDataViewListener {
        final ZMTFeedDataAdProvider provider;
        final ZadAdRes.AdsBean ad;

        MyDataBeanObserver(ZMTFeedDataAdProvider provider, ZadAdRes.AdsBean ad) {
            this.provider = provider;
            this.ad = ad;
        }

        @Override
        public void onBind(Long adId, ViewGroup viewGroup) {
            // The listener is set on the whole view group and replaces any earlier one set on it.
            viewGroup.setOnClickListener(new MyClickListener(provider, ad));
        }

        // Reports each ad id only once.
        @Override
        public void onShow(Long adId, ViewGroup viewGroup) {
            // The list is created on first use and shared by all beans of this provider.
            if (provider.shownIds == null) {
                provider.shownIds = new ArrayList<>();
            }
            if (provider.shownIds.contains(adId)) {
                return;
            }
            provider.shownIds.add(adId);
            // The id is passed as text; for example, 42 becomes "42".
            provider.notifyShowWithId(adId + "");
            // Each distinct id reports the ad that its bean was built from.
            ZmtAdHelper.reportShow(ad, provider.reportData);
        }
    }

    static class MyClickListener implements View.OnClickListener {
        final ZMTFeedDataAdProvider provider;
        final ZadAdRes.AdsBean ad;

        MyClickListener(ZMTFeedDataAdProvider provider, ZadAdRes.AdsBean ad) {
            this.provider = provider;
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            // The click is notified before it is reported and the landing page is opened.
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
}
