/*
 * Turns a progress broadcast, which carries position and progress extras, into a call on the songs
 * page, looking the song up by its position.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabedex.android.childDanceClassic.domain.SongEntity;

/** Hands a download's progress broadcast to the songs page. */
class DownloadListReceiver extends BroadcastReceiver {

    final FragmentPage1 page;

    DownloadListReceiver(FragmentPage1 page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int position = intent.getIntExtra("position", 0);
        int progress = intent.getIntExtra("progress", 0);
        // A position past the end of the page's songs gives a null song, so the page must accept
        // null. Missing extras both read as 0.
        SongEntity song = position < page.songs.size() ? page.songs.get(position) : null;
        page.onDownloadProgress(song, progress, position);
    }
}
