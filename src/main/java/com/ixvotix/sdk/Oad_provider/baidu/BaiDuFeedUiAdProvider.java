/*
 * Loads Baidu native feed ads and wraps each one in a ready-made FeedUiAdView drawn in the
 * provider's uiStyle. requestAd first runs initAdManager, which may set the app SID, resets
 * adBeans and stores a manager and request parameters in fields. It then runs loadFeedAd, which
 * starts the request with MyUiManagerListener. For each response, buildAdBean makes a data bean,
 * createUiView wraps it in a clickable view, and a MyBeanObserver records the impression the first
 * time each bean id is shown. Closing a landing page is reported as an ad close.
 */
package com.ixvotix.sdk.Oad_provider.baidu;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.component.XNativeView;
import com.ixvotix.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.ixvotix.sdk.Oapi.bean.ZadFeedUiAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdLogger;
import unnamed.AdPlatform;
import unnamed.DisplayUtil;
import unnamed.FeedUiAdProviderBase;
import unnamed.FeedUiAdView;
import unnamed.SdkConfigManager;
import unnamed.SdkSwitchManager;

public class BaiDuFeedUiAdProvider extends FeedUiAdProviderBase {
    /**
     * Set by initAdManager and read by loadFeedAd, which does nothing while this field is null.
     */
    private BaiduNativeManager nativeManager;
    private RequestParameters requestParams;

    public BaiDuFeedUiAdProvider(Activity activity, String appId, String posId, BaseZadAdObserver observer, IZadAdSign sign) {
        super(activity, appId, posId, observer, sign);
    }

    private static class MyUiManagerListener implements BaiduNativeManager.FeedAdListener {
        final BaiDuFeedUiAdProvider provider;
        public MyUiManagerListener(BaiDuFeedUiAdProvider p) {
            this.provider = p;
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            if (list == null || list.isEmpty()) {
                provider.notifyAdFailed("get ad is empty");
                return;
            }
            // buildAdBean returns null for materials other than NORMAL or VIDEO, and createUiView
            // then returns null, so those responses add no bean.
            for (NativeResponse response : list) {
                ZadFeedDataAdBean dataAdBean = provider.buildAdBean(response);
                FeedUiAdView feedUiAdView = provider.createUiView(dataAdBean, response);
                if (feedUiAdView != null) {
                    MyBeanObserver observer = new MyBeanObserver(provider, response, feedUiAdView);
                    provider.adBeans.add(new ZadFeedUiAdBean(feedUiAdView, observer));
                }
            }

            // For example, if 3 responses arrive and one is skipped, notifyAdLoaded(2) is called;
            // if all are skipped, a failure is reported instead.
            if (provider.adBeans == null || provider.adBeans.isEmpty()) {
                provider.notifyAdFailed("parse ad is empty");
                return;
            }

            provider.notifyAdLoaded(provider.adBeans.size());
        }

        @Override
        public void onLpClosed() {
            // A closed landing page is passed on as an ad close.
            provider.notifyAdClosed();
        }

        @Override
        public void onNativeFail(NativeErrorCode code) {
            provider.notifyAdFailed(code.toString());
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }
    }

    /**
     * Keeps the response and the FeedUiAdView built for it. The impression and interaction
     * registration use that stored view, not anything passed to onViewShow.
     */
    private static class MyBeanObserver implements ZadFeedUiAdBean.FeedUiUserCb {
        final BaiDuFeedUiAdProvider provider;
        NativeResponse response;
        View view;

        public MyBeanObserver(BaiDuFeedUiAdProvider p, NativeResponse response, View view) {
            this.provider = p;
            this.response = response;
            this.view = view;
        }

        @Override
        public void onViewShow(ZadFeedUiAdBean adBean) {
            // Deduplicates by bean id, so a bean shown again returns here. This dereferences
            // shownAdIds directly, so the set must already exist.
            if (provider.shownAdIds.contains(adBean.getId())) {
                return;
            } else {
                provider.shownAdIds.add(adBean.getId());
                provider.reportImpression(adBean.getId() + "");

                response.recordImpression(view);

                // The interaction callbacks only log through AdLogger, and clicks are reported by
                // the view's own click listener.
                response.registerViewForInteraction(view, new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        AdLogger.log(provider.logTag, "ai za za di ba, wo shi fu qi le, baidu ui call back -> onADExposed");
                    }

                    @Override
                    public void onADStatusChanged() {
                        AdLogger.log(provider.logTag, "ai za za di ba, wo shi fu qi le, baidu cui all back -> onADStatusChanged");
                    }

                    @Override
                    public void onAdClick() {
                        AdLogger.log(provider.logTag, "ai za za di ba, wo shi fu qi le, baidu ui call back -> onAdClick");
                    }
                });

            }
        }
    }

    private ZadFeedDataAdBean buildAdBean(NativeResponse response) {
        // Any material other than NORMAL or VIDEO yields null, which createUiView then rejects.
        if (response.getMaterialType() != NativeResponse.MaterialType.NORMAL && response.getMaterialType() != NativeResponse.MaterialType.VIDEO) {
            return null;
        }

        String tag = response.getBaiduLogoUrl();
        String title = response.getTitle();
        String desc = response.getDesc();
        String icon = response.getIconUrl();

        List<String> images = new ArrayList<String>();
        int imageType = 1;
        // More than two multi-picture URLs gives all of them with imageType 4; otherwise only the
        // single image URL is used, with imageType 1.
        if (response.getMultiPicUrls() != null && response.getMultiPicUrls().size() > 2) {
            images.addAll(response.getMultiPicUrls());
            imageType = 4;
        } else {
            images.add(response.getImageUrl());
            imageType = 1;
        }

        int jumpType = response.isDownloadApp() ? 3 : 1;

        View targetView = createVideoView(response);

        // The data bean gets no observer of its own, because click and show handling sit on the
        // FeedUiAdView and MyBeanObserver.
        return new ZadFeedDataAdBean(tag, title, desc, icon, images, jumpType, imageType, targetView, null);
    }

    private FeedUiAdView createUiView(ZadFeedDataAdBean adBean, final NativeResponse response) {
        // Returns null when either argument is null; both sides of the | are always evaluated.
        if (adBean == null | response == null) return null;

        FeedUiAdView adView = new FeedUiAdView(activityRef.get(), adBean, uiStyle);
        // Each click on the whole ad view first notifies the base class and then passes the view
        // to the SDK.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAdClicked();
                response.handleClick(v);
            }
        });


        return adView;
    }

    /**
     * Only VIDEO material gets an SDK video view, full width and 200dp high; other types return
     * null.
     */
    private View createVideoView(final NativeResponse response) {
        View view = null;

        if (response.getMaterialType() == NativeResponse.MaterialType.VIDEO) {

            XNativeView nativeview = new XNativeView(activityRef.get());
            RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dp2px(activityRef.get(), 200.0F)
            );

            nativeview.setLayoutParams(mainParams);
            nativeview.setNativeItem(response);

            // A click on the video both notifies the base class and passes the native view to the
            // SDK.
            nativeview.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                @Override
                public void onNativeViewClick(XNativeView xNativeView) {
                    notifyAdClicked();
                    response.handleClick(xNativeView);
                }
            });

            view = nativeview;
        }

        return view;
    }


    /**
     * Prepares the manager and parameters that loadFeedAd uses; requestAd runs both.
     */
    private void initAdManager() {
        // Returning here leaves nativeManager, requestParams and adBeans from any earlier request
        // in place.
        if (activityRef == null || activityRef.get() == null) return;

        if (SdkSwitchManager.getInstance().isAppSidEnabled()) {
            String baiduSecret = SdkConfigManager.getInstance().getConfig().getC();
            AdView.setAppSid(activityRef.get(), baiduSecret);
        }

        // The fresh list means the count that the listener reports covers only this request's
        // responses.
        adBeans = new ArrayList<>();

        nativeManager = new BaiduNativeManager(activityRef.get(), adPosId);

        requestParams = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
    }

    private void loadFeedAd() {
        // Also stops when initAdManager has never built a manager.
        if (activityRef == null || activityRef.get() == null || nativeManager == null) return;
        if (SdkSwitchManager.getInstance().isAppSidEnabled()) {
            String baiduSecret = SdkConfigManager.getInstance().getConfig().getC();
            AdView.setAppSid(activityRef.get(), baiduSecret);
        }

        // The stored parameters are reused, and a new listener is created for each request.
        nativeManager.loadFeedAd(requestParams, new MyUiManagerListener(this));
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.BaiDu;
    }

    @Override
    protected void requestAd() {
        // The order matters: loadFeedAd needs the manager and parameters that initAdManager
        // creates, and on a first request it would return early without them.
        initAdManager();
        loadFeedAd();
    }
}
