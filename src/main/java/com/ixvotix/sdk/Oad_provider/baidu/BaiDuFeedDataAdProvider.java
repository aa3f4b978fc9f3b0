/*
 * Loads Baidu native feed ads and turns each one into a data bean that the caller renders itself.
 * requestAd runs loadFeedAd, which may set the app SID, resets adBeans and starts a new
 * BaiduNativeManager request with MyDataManagerListener. On load, each NORMAL or VIDEO response is
 * passed through buildAdBean and added to the list, and then either the loaded count or a failure
 * is reported. Each bean carries a MyDataBeanObserver: when the caller binds a view, it forwards
 * clicks, and on the first show of an ad id it reports the impression and registers the view with
 * the SDK. The shownAdIds set, shared across beans, keeps impressions to one per id.
 */
package com.ixvotix.sdk.Oad_provider.baidu;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.component.XNativeView;
import com.ixvotix.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdPlatform;
import unnamed.DisplayUtil;
import unnamed.FeedDataAdProviderBase;
import unnamed.FeedDataViewListener;
import unnamed.SdkConfigManager;
import unnamed.SdkSwitchManager;

public class BaiDuFeedDataAdProvider extends FeedDataAdProviderBase {
    public BaiDuFeedDataAdProvider(Activity activity, String appId, String posId, BaseZadAdObserver observer, IZadAdSign sign) {
        super(activity, appId, posId, observer, sign);
    }

    /**
     * There is one of these per SDK response. It links the view that the caller binds to that
     * response's click and impression calls.
     */
    private static class MyDataBeanObserver implements FeedDataViewListener {
        final BaiDuFeedDataAdProvider provider;
        NativeResponse response;

        public MyDataBeanObserver(BaiDuFeedDataAdProvider p, NativeResponse n) {
            this.provider = p;
            response = n;
        }

        @Override
        public void onBind(Long adId, ViewGroup vg) {
            vg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.notifyAdClicked();
                    response.handleClick(v);
                }
            });
        }

        @Override
        public void onShow(Long adId, ViewGroup vg) {
            // Deduplicates by ad id. For example, if onShow runs twice for id 7, the second call
            // returns here. When the set is null, no impression is ever reported.
            if (provider.shownAdIds == null || provider.shownAdIds.contains(adId)) {
                return;
            } else {
                provider.shownAdIds.add(adId);
                // String concatenation turns the Long into text; a null id becomes "null".
                provider.reportImpression(adId + "");

                response.recordImpression(vg);

                // The interaction callbacks only write log lines, and clicks are already reported
                // from onBind.
                response.registerViewForInteraction(vg,
                        new NativeResponse.AdInteractionListener() {

                            @Override
                            public void onADExposed() {
                                Log.e("666", "ai za za di ba, wo shi fu qi le, baidu call back -> onADExposed");
                            }

                            @Override
                            public void onADStatusChanged() {
                                Log.e("666", "ai za za di ba, wo shi fu qi le, baidu call back -> onADStatusChanged");
                            }

                            @Override
                            public void onAdClick() {
                                Log.e("666", "ai za za di ba, wo shi fu qi le, baidu call back -> onAdClick");
                            }
                        });
            }
        }
    }

    private static class MyDataManagerListener implements BaiduNativeManager.FeedAdListener {
        final BaiDuFeedDataAdProvider provider;
        public MyDataManagerListener(BaiDuFeedDataAdProvider p) {
            this.provider = p;
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // On a null or empty list, the failure is sent only when adCallback is set. The method
            // returns in either case.
            if (list == null || list.isEmpty()) {
                if (provider.adCallback != null) {
                    provider.notifyAdFailed("source: " + provider.getPlatform().getSourceName() + "list is empty");
                }
                return;
            }
            // Responses whose material type is neither NORMAL nor VIDEO give a null bean and are
            // skipped.
            for (NativeResponse response : list) {
                MyDataBeanObserver observer = new MyDataBeanObserver(provider, response);
                ZadFeedDataAdBean bean = provider.buildAdBean(response, observer);
                if (bean != null) {
                    provider.adBeans.add(bean);
                }
            }

            // The count comes from the list that loadFeedAd reset. For example, if 3 responses
            // arrive and one has another material type, notifyAdLoaded(2) is called; if all are
            // skipped, a failure is reported instead.
            if (provider.adBeans == null || provider.adBeans.isEmpty()) {
                provider.notifyAdFailed("parse baidu feeddata ad error, empty");
            } else {
                provider.notifyAdLoaded(provider.adBeans.size());
            }
        }

        @Override
        public void onLpClosed() {
        }

        @Override
        public void onNativeFail(NativeErrorCode code) {
            // The SDK error code's toString serves as the failure reason.
            provider.notifyAdFailed(code.toString());
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }
    }

    private ZadFeedDataAdBean buildAdBean(NativeResponse response, MyDataBeanObserver observer) {
        // Only NORMAL and VIDEO materials become beans; for any other type, null is returned and
        // the caller drops the response.
        if (response.getMaterialType() != NativeResponse.MaterialType.NORMAL && response.getMaterialType() != NativeResponse.MaterialType.VIDEO) {
            return null;
        }

        String tag = response.getBaiduLogoUrl();
        String title = response.getTitle();
        String desc = response.getDesc();
        String icon = response.getIconUrl();

        List<String> images = new ArrayList<String>();
        int imageType = 1;
        // Only more than two multi-picture URLs selects the gallery form. For example, 3 URLs are
        // all copied with imageType 4, while 2 URLs fall back to the single image URL with
        // imageType 1.
        if (response.getMultiPicUrls() != null && response.getMultiPicUrls().size() > 2) {
            images.addAll(response.getMultiPicUrls());
            imageType = 4;
        } else {
            images.add(response.getImageUrl());
            imageType = 1;
        }

        // jumpType is 3 for ads that download an app and 1 for all others.
        int jumpType = response.isDownloadApp() ? 3 : 1;

        // For NORMAL material this is null, so only video ads carry a target view.
        View targetView = createVideoView(response);

        return new ZadFeedDataAdBean(tag, title, desc, icon, images, jumpType, imageType, targetView, observer);
    }

    /**
     * Builds the SDK video view at full width and 200dp high. A click on it only notifies the base
     * class, and the response is not passed a click here.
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

            nativeview.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                @Override
                public void onNativeViewClick(XNativeView xNativeView) {
                    notifyAdClicked();
                }
            });

            view = nativeview;
        }

        return view;
    }

    /**
     * Each request creates a new manager, and the listener it gets appends to the fresh adBeans
     * list created below.
     */
    private void loadFeedAd() {
        if (activityRef == null || activityRef.get() == null) return;

        if (SdkSwitchManager.getInstance().isAppSidEnabled()) {
            String baiduSecret = SdkConfigManager.getInstance().getConfig().getC();
            AdView.setAppSid(activityRef.get(), baiduSecret);
        }

        adBeans = new ArrayList<>();

        // Uses the activity and adPosId that the check above confirmed; the request result arrives
        // later on MyDataManagerListener.
        BaiduNativeManager manager = new BaiduNativeManager(activityRef.get(), adPosId);

        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();

        manager.loadFeedAd(parameters, new MyDataManagerListener(this));
    }


    private void checkContext() {
        if (activityRef != null && activityRef.get() == null) {

        }
    }

    @Override
    public void release() {
        // Only the base release runs. This provider keeps no SDK object of its own between
        // requests.
        super.release();
        checkContext();
    }

    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.BaiDu;
    }

    @Override
    protected void requestAd() {
        loadFeedAd();
    }
}
