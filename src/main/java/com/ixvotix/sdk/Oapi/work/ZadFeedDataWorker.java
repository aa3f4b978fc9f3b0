package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.ZadFeedDataAdBean;

import unnamed.FeedDataAdManager;

/**
 * InformationFlow adverts for external calls
 */
public class ZadFeedDataWorker extends BaseZadWorker<FeedDataAdManager, ZadFeedDataAdBean> {

    /**
     * Feed data worker. Beans are typed as ZadFeedDataAdBean.
     */
    public ZadFeedDataWorker(FeedDataAdManager feedDataManager) {
        super(feedDataManager);
    }

    /**
     * 设置请求的数量
     *
     * @param minSize 最少
     * @param maxSize 最大
     */
    public void setRequestCount(int minSize, int maxSize) {
        // Minimum and maximum are forwarded unchanged. No range or ordering check happens here.
        this.mManager.setRequestCount(minSize, maxSize);
    }

}
