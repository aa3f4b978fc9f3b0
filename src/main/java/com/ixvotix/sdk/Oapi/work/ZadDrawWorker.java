/*
 * Binds the base worker to a DrawAdManager; requests and bean lookups use the inherited methods.
 */
package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import unnamed.DrawAdManager;

/**
 * Draw 广告对外调用接口
 */
public class ZadDrawWorker extends BaseZadWorker<DrawAdManager, BaseZadAdBean> {

    public ZadDrawWorker(DrawAdManager drawManager) {
        super(drawManager);
    }

}
