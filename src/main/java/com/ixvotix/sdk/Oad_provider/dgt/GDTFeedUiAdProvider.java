/*
 * Loads native express feed ads for the GDT platform and hands them to the shared provider base.
 * initAd builds one NativeExpressAD with full width, automatic height and a video length cap, and
 * start then resets adList and asks for loadCount ads. The inner listener turns the SDK's
 * callbacks into the base's loaded, error, exposure, click and close events. initAd must have run
 * before start, or expressAd is still null when loadAd uses it.
 */
package com.ixvotix.sdk.Oad_provider.dgt;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ixvotix.sdk.Oapi.bean.ZadFeedUiAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdPlatform;
import unnamed.SdkConfigManager;
import unnamed.FeedUiAdProviderBase;

public class GDTFeedUiAdProvider extends FeedUiAdProviderBase {

    /**
     * Render results, overlays and leaving the app are received but not forwarded to the base.
     */
    private class MyGDTListener implements NativeExpressAD.NativeExpressADListener {
        @Override
        public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
            // A null or empty list is reported as an error naming the platform, and nothing is
            // added.
            if (nativeExpressADViews == null || nativeExpressADViews.isEmpty()) {
                onAdError("type:" + getPlatform() + " get list is empty");
                return;
            }
            // Null entries are skipped, so the count passed on below can be smaller than the list:
            // three views with one null give onAdLoaded(2).
            for (NativeExpressADView ad : nativeExpressADViews) {
                if (ad != null) {
                    adList.add(new ZadFeedUiAdBean(ad));
                    // render is called on each view as it is wrapped, and onRenderSuccess and
                    // onRenderFail do nothing, so the load is reported without waiting for
                    // rendering.
                    ad.render();
                }
            }
            // loadAd replaced adList with an empty list, so this size covers only the views from
            // this load.
            onAdLoaded(adList.size());
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            onAdExposure();
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            onAdClick();
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            onClose();
        }

        /**
         * 当点击应用下载或者广告调用系统浏览器打开网页时调用
         * */
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            onAdError("{code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg() + "}");
        }

    }

    private NativeExpressAD expressAd;
    private MyGDTListener listener;
    //最大视频时长，
    private int maxVideoDuration = 30;
    //本次加载广告数量
    private int loadCount = 1;

    public GDTFeedUiAdProvider(Activity activity,
                               String adId,
                               String codeId,
                               BaseZadAdObserver observer,
                               IZadAdSign adSign) {
        super(activity, adId, codeId, observer, adSign);
    }


    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.GDT;
    }

    @Override
    protected void initAd() {
        createAd();
    }

    private void createAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        listener = new MyGDTListener();
        expressAd = new NativeExpressAD(activityRef.get(),
                adSize,
                SdkConfigManager.getInstance().getConfig().getAppId(),
                posId,
                listener);
        //设置视频时长
        expressAd.setMaxVideoDuration(maxVideoDuration);
    }

    @Override
    public void start() {
        super.start();
        loadAd();
    }

    private void loadAd() {
        // With no activity left the load is skipped, and no listener callback follows.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        adList = new ArrayList<>();
        expressAd.loadAD(loadCount);
    }

    /**
     * The new count only affects loads started afterwards, because loadAd reads it when it runs.
     */
    @Override
    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }
}
