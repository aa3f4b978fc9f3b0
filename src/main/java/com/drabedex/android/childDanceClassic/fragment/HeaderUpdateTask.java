/*
 * Rotates the songs page's header title through headerSongs, sharing the page's index, headerView,
 * handler and delayMillis.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.widget.TextView;

import com.drabedex.android.childDanceClassic.R;

/** Shows the next header song, one at a time, every delayMillis. */
class HeaderUpdateTask implements Runnable {

    final FragmentPage1 page;

    HeaderUpdateTask(FragmentPage1 page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.headerView != null && !page.headerSongs.isEmpty()) {
            // The index wraps with modulo: with 3 songs and index 2, the next index is 0.
            page.index = (page.index + 1) % page.headerSongs.size();
            ((TextView) page.headerView.findViewById(R.id.headerTitle)).setText(page.headerSongs.get(page.index).getTitle());
        }
        // Reposts itself every time, so it keeps running until it is removed from the handler.
        page.handler.postDelayed(this, page.delayMillis);
    }
}
