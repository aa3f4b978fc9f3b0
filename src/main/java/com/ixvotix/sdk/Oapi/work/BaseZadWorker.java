/*
 * Generic wrapper that forwards ad-bean lookups and ad requests to the manager given to its
 * constructor; subclasses fix the manager and bean types.
 */
package com.ixvotix.sdk.Oapi.work;

import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;

import java.util.List;

import unnamed.BaseAdManager;

public class BaseZadWorker<T extends BaseAdManager, T1 extends BaseZadAdBean> {

    protected T mManager;

    public BaseZadWorker(T mManager) {
        this.mManager = mManager;
    }

    public List<T1> getAdBeans() {
        return this.mManager.getAdBeans();
    }

    public void requestProviderAd() {
        this.mManager.requestAd();
    }
}
