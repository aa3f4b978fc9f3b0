/*
 * Holds the four views of an item_song row, looked up once when SongAdapter creates the row, so
 * rebinds and progress updates reach them without searching again.
 */
package com.drabedex.android.childDanceClassic.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.android.childDanceClassic.R;

/** The views of a song row; FragmentPage1 shows a download's progress in them. */
public class SongViewHolder {

    /**
     * This field is package-private, so only the adapter sets the title; the other three are
     * public.
     */
    final TextView titleText;
    public final View downloadView;
    public final ProgressBar progressBar;
    public final TextView statusText;

    SongViewHolder(View row) {
        titleText = row.findViewById(R.id.songTitle);
        downloadView = row.findViewById(R.id.downloadView);
        progressBar = row.findViewById(R.id.progressBar);
        statusText = row.findViewById(R.id.statusText);
    }
}
