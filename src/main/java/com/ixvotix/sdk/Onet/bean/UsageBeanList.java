/*
 * Data holder for a list of per-app usage entries, exposed through plain getters and setters. Each
 * entry has a name, a package name, a total time and a last-used value. The list is stored and
 * returned exactly as given, so it is null until setSs runs.
 */
package com.ixvotix.sdk.Onet.bean;

import java.util.List;

public class UsageBeanList {

    private List<SsBean> ss;

    public List<SsBean> getSs() {
        return ss;
    }

    public void setSs(List<SsBean> ss) {
        this.ss = ss;
    }

    /**
     * Being static, entries are built without an outer instance; longs start at 0 and strings at
     * null until set.
     */
    public static class SsBean {

        private long lastUsed;
        private String name;
        private String packageName;
        private long totalTime;

        public long getLastUsed() {
            return lastUsed;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public void setLastUsed(long lastUsed) {
            this.lastUsed = lastUsed;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }
    }
}
