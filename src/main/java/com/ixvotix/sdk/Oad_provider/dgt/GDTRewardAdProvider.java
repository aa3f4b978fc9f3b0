/*
 * Loads and shows GDT reward video ads through the reward provider base. The constructor reads the
 * app id once. initAd creates the listener, and start creates a fresh RewardVideoAD, tags it and
 * loads it, so initAd must come before start or the SDK gets a null listener. showAd shows only an
 * ad that has not been shown and is not close to expiry, and otherwise shows a toast. The listener
 * maps SDK events onto the base's events and the observer's reward callback.
 */
package com.ixvotix.sdk.Oad_provider.dgt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Oapi.callback.ZadRewardAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdPlatform;
import unnamed.SdkConfigManager;
import unnamed.RewardAdProviderBase;

/**
 * 腾讯广点通 插件代码
 */
public class GDTRewardAdProvider extends RewardAdProviderBase {

    /**
     * onVideoCached and onADExpose do nothing, and exposure is reported from onADShow instead.
     */
    private class MyGDTRewardListener implements RewardVideoADListener {

        @Override
        public void onADLoad() {
            onAdLoaded(0);
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() {
            onAdExposure();
        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward() {
            // The observer is cast to ZadRewardAdObserver, so this provider needs an observer of
            // that type or the cast throws ClassCastException. With no observer the reward is
            // dropped. The call passes adId, true, 1 and a fixed name string.
            if (observer != null) {
                //激励视频广告播放完毕或者达到指定播放时长后发放
                ((ZadRewardAdObserver) observer).onRewardVerify(adId,
                        true,
                        1,
                        "empty name");
            }
        }

        @Override
        public void onADClick() {
            onAdClick();
        }

        @Override
        public void onVideoComplete() {
            // The outer class is named explicitly because an unqualified call would resolve to
            // this listener's own onVideoComplete and recurse.
            GDTRewardAdProvider.this.onVideoComplete();
        }

        @Override
        public void onADClose() {
            onClose();
        }

        @Override
        public void onError(AdError adError) {
            onAdError("{code:"+adError.getErrorCode()+", msg:"+adError.getErrorMsg()+"}");
        }

    }

    private MyGDTRewardListener listener;
    private String appId;
    private RewardVideoAD rewardAd;

    public GDTRewardAdProvider(Activity activity,
                               String adId,
                               String codeId,
                               BaseZadAdObserver observer,
                               IZadAdSign adSign) {
        super(activity, adId, codeId, observer, adSign);
        this.appId = SdkConfigManager.getInstance().getConfig().getAppId();
    }

    private void createListener() {
        listener = new MyGDTRewardListener();
    }

    private void loadRewardAd() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Each start builds a new RewardVideoAD that replaces any earlier one, so hasShown and the
        // expiry checked in showAd refer to the latest load.
        rewardAd = new RewardVideoAD(activityRef.get(), appId, posId, listener);

        Map<String,String> tags = new HashMap<>();
        tags.put("RewardVideoAD_tag_1", "RewardVideoAD_value_1");
        tags.put("RewardVideoAD_tag_2", "RewardVideoAD_value_2");
        if (rewardAd != null) {
            rewardAd.setTag(tags);
        }

        // The list carries one placeholder bean with no view. It is set before the one load, so
        // the load callback finds it.
        adList = new ArrayList<>();
        adList.add(new BaseZadAdBean(null));
        rewardAd.loadAD();
    }

    //重写自定义实现平台
    @Override
    protected AdPlatform getPlatform() {
        return AdPlatform.GDT;
    }

    @Override
    protected void initAd() {
        createListener();
    }

    @Override
    public void showAd() {
        Context context;//上下文
        String tips;//吐司文字
        if (rewardAd != null) {
            if (!rewardAd.hasShown()) {
                // The ad is shown only if at least 1000 ms remain before its expiry, compared
                // against elapsedRealtime. With expireTimestamp 60000 the cutoff is 59000, so at
                // 58500 it shows, and at 59200 it falls through to the expired message.
                long delta = 1000;
                long expireTimestamp = rewardAd.getExpireTimestamp()-delta;
                if (SystemClock.elapsedRealtime() < expireTimestamp) {
                    rewardAd.showAD();
                    return;
                } else {
                    context = activityRef.get();
                    tips = "激励视频广告已过期，请再次请求广告后进行广告展示！";
                }
            } else {
                context = activityRef.get();
                tips = "此条广告已经展示过，请再次请求广告后进行广告展示！";
            }
        } else {
            context = activityRef.get();
            tips = "成功加载广告后再进行广告展示！";
        }
        // Reached in each case that did not show: not loaded yet, already shown, or expired. Each
        // message tells the user to request a new ad.
        Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void start() {
        super.start();
        loadRewardAd();
    }
}
