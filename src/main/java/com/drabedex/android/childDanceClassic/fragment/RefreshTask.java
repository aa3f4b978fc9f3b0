/*
 * Polls the downloads page once a second through the page's handler. refreshData decides each time
 * whether anything must be reloaded.
 */
package com.drabedex.android.childDanceClassic.fragment;

/** Reloads the downloads page when a download finished, then checks again a second later. */
class RefreshTask implements Runnable {

    final FragmentPage3 page;

    RefreshTask(FragmentPage3 page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refreshData();
        // Reposts itself every 1000 ms until it is removed from the handler.
        page.handler.postDelayed(this, 1000);
    }
}
