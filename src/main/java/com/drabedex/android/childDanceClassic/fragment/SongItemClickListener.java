/*
 * Turns a tap on a song row into either playback or a download command. It reads the page's
 * listView, songs and context, and checks the stored row for the song's URL.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.domain.SongEntity;
import com.drabedex.android.childDanceClassic.down.DownloadService;

/**
 * A tap on a song downloads its video, with the song's list position for the progress; a song
 * already downloaded opens for viewing.
 */
class SongItemClickListener implements AdapterView.OnItemClickListener {

    final FragmentPage1 page;

    SongItemClickListener(FragmentPage1 page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come before the songs, so with one header a tap at position 3 is song 2.
        int index = position - page.listView.getHeaderViewsCount();
        // A tap on a header row, or on any row past the songs, gives an index outside songs and is
        // ignored.
        if (index < 0 || index >= page.songs.size()) {
            return;
        }
        SongEntity song = page.songs.get(index);
        FileModel file = DbHelper.getFile(page.context, song.getUrl());
        // Only a row at progress 100 counts as downloaded. A missing row or any other progress, a
        // failed one included, starts the download again.
        if (file != null && file.getProgress() == 100) {
            FileItemClickListener.play(page.context, file.getPath());
            return;
        }
        FileModel model = new FileModel();
        model.setUrl(song.getUrl());
        model.setTitle(song.getTitle());
        // The song index is sent, not the adapter position, so that DownloadListReceiver can find
        // the song in page.songs from the progress broadcasts.
        DownloadService.sendDownload(page.context, index, song.getUrl(), model);
    }
}
