package com.ixvotix.sdk.Onet.bean;

import java.util.List;

/**
 * Holder for the ss list. It stays null until setSs is called.
 */
public class UsageBeanList {

    private List<UsageBeanList$SsBean> ss;

    public List<UsageBeanList$SsBean> getSs() {
        return ss;
    }

    public void setSs(List<UsageBeanList$SsBean> ss) {
        this.ss = ss;
    }

}
