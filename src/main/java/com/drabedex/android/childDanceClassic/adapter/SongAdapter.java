/*
 * Binds each SongEntity to an item_song row held by a SongViewHolder, and reads the song's files
 * row from the database on every bind to choose between the download action and the done label.
 * Because a recycled row may still show another song's state, every field is set again on each
 * bind.
 */
package com.drabedex.android.childDanceClassic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.domain.SongEntity;

import java.util.List;

/** A row per song: its title, and a download action or 已下载 once its video is here. */
public class SongAdapter extends BaseAdapter {

    private final Context context;
    private final List<SongEntity> songs;

    public SongAdapter(Context context, List<SongEntity> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public SongEntity getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false);
            // The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(new SongViewHolder(convertView));
        }
        SongViewHolder holder = (SongViewHolder) convertView.getTag();
        SongEntity song = songs.get(position);
        // This is one database read per bound row; a URL with no files row gives null.
        FileModel file = DbHelper.getFile(context, song.getUrl());
        // Only progress 100 counts. A download that is running or was interrupted keeps progress
        // -1, so its row shows the download action again.
        boolean downloaded = file != null && file.getProgress() == 100;
        holder.titleText.setText(song.getTitle());
        // The bar is always hidden on bind, so progress left from an earlier song never carries
        // over to a recycled row.
        holder.progressBar.setVisibility(View.GONE);
        holder.downloadView.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        holder.statusText.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        // The text is set every time but only shows when statusText is visible.
        holder.statusText.setText(R.string.song_downloaded);
        return convertView;
    }
}
