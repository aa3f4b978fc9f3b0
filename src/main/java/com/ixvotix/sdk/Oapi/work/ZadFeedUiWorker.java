/*
 * Feed worker that forwards a request count and the ad view's width and height to its
 * FeedUiAdManager, alongside the inherited request and bean lookup.
 */
package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.ZadFeedUiAdBean;

import unnamed.FeedUiAdManager;

/**
 * 信息流广告对外调用接口
 */
public class ZadFeedUiWorker extends BaseZadWorker<FeedUiAdManager, ZadFeedUiAdBean> {

    public ZadFeedUiWorker(FeedUiAdManager feedUiManager) {
        super(feedUiManager);
    }

    /**
     * 设置请求的数量
     *
     * @param size count
     */
    public void setRequestCount(int size) {
        this.mManager.setRequestCount(size);
    }

    /**
     * 需要传入广告View的宽、高
     *
     * @param width  宽
     * @param height 高
     */
    public void setFeedSize(float width, float height) {
        this.mManager.setFeedSize(width, height);
    }

    /**
     * 发起请求
     */
    @Override
    public void requestProviderAd() {
        // Adds no behavior of its own: the base version calls requestAd on the manager.
        super.requestProviderAd();
    }

}
