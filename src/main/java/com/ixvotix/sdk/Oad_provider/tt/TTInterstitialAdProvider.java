/*
 * Requests one express interstitial ad through the ad SDK and shows it as soon as it renders.
 * initProvider builds the loader and a slot 450 wide, and loadAd requests the ad. The first ad
 * returned is kept in expressAd, given an interaction listener and rendered. A successful render
 * reports a load of 0 and then shows the ad over the activity. Clicks, shows, dismissals and
 * failures are passed to the base notify methods.
 */
package com.ixvotix.sdk.Oad_provider.tt;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConstants.AdPlatform;
import unnamed.BaseInterstitialAdProvider;

public class TTInterstitialAdProvider extends BaseInterstitialAdProvider {

    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Holds the first ad of the latest response. The render callback shows this field, so it must
     * be set before render is called.
     */
    TTNativeExpressAd expressAd;

    public TTInterstitialAdProvider(Activity activity, String seeSourcePageName, String posId, BaseZadAdObserver baseZadAdObserver, IZadAdSign authResultCallBack) {
        super(activity, seeSourcePageName, posId, baseZadAdObserver, authResultCallBack);
    }

    @Override
    protected AdPlatform getAdPlatform() {
        return AdPlatform.TouTiao;
    }

    @Override
    protected void initProvider() {
        initAdSlot();
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadInteractionAd();
    }

    private void initAdSlot() {
        // There is no activity check here, so activityRef must hold a live activity when
        // initProvider runs or this throws NullPointerException.
        adNative = TTCommonManager.getAdManager(activityRef.get()).createAdNative(activityRef.get());
        // Only a width of 450 is given; the height is passed as 0.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(450, 0)
                .build();
    }

    private void setInteractionListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                notifyAdClicked();
            }

            @Override
            public void onAdDismiss() {
                notifyAdDismissed();
            }

            @Override
            public void onAdShow(View view, int type) {
                notifyAdShown();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                notifyAdError("{code:" + code + ", msg:" + msg + "}");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Load is reported with count 0, and the ad is shown at once, so callers have no
                // separate show step.
                notifyAdLoaded(0);
                expressAd.showInteractionExpressAd((Activity) activityRef.get());
            }
        });

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {

        }
    }

    @Override
    public List<BaseZadAdBean> getAdBeans() {
        return null;
    }

    /**
     * 加载插屏广告
     */
    private void loadInteractionAd() {
        // 请求广告，调用插屏广告异步请求接口
        adBeans = new ArrayList<>();
        // There is no guard here: adNative and adSlot must already be set by initAdSlot.
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                notifyAdError(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is reported as an error.
                if (ads == null || ads.isEmpty()) {
                    notifyAdError("ads is empty");
                    return;
                }
                //设置插屏广告的交互监听接口
                expressAd = ads.get(0);
                // The listener is attached before render so the render callbacks reach it.
                setInteractionListener(expressAd);
                expressAd.render();
            }
        });

    }
}
