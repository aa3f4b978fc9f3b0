/*
 * Polls on the page's handler. Until the adapter exists it waits for the stored main_data state;
 * once that state is 2 or 3 it hides the empty view, adds the header, loads the list and starts
 * the header rotation. After that, every round just refreshes.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.view.View;

import com.drabedex.android.childDanceClassic.common.CommonUtils;

/**
 * Builds the song list once the song data has come (main_data 2 or 3) after the page opened;
 * once built, refreshes it. Runs again every delayMillis.
 */
class UpdateTask implements Runnable {

    final FragmentPage1 page;

    UpdateTask(FragmentPage1 page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.adapter != null) {
            page.refresh();
        } else {
            int dataState = CommonUtils.getIntPreference(page.context, "main_data");
            if (dataState == 2 || dataState == 3) {
                page.emptyView.setVisibility(View.GONE);
                page.prepareHeader();
                page.listView.addHeaderView(page.headerView);
                page.loadList();
                // Removing the callback before posting keeps only one header rotation pending,
                // even if this branch runs more than once.
                page.handler.removeCallbacks(page.headerUpdateTask);
                page.handler.postDelayed(page.headerUpdateTask, page.delayMillis);
            }
        }
        // Reposts itself on every run, whichever branch was taken.
        page.handler.postDelayed(this, page.delayMillis);
    }
}
