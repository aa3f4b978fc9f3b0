/*
 * Binds the base worker to a BannerAdManager and adds nothing beyond the inherited delegation.
 */
package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import unnamed.BannerAdManager;

public class ZadBannerWorker extends BaseZadWorker<BannerAdManager, BaseZadAdBean> {

    public ZadBannerWorker(BannerAdManager bannerManager) {
        super(bannerManager);
    }
}
