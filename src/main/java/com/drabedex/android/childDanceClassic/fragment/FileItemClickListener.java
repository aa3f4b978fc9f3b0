/*
 * Opens downloaded videos in any app that handles video. Taps on the downloads list use it, and so
 * do songs already downloaded, through the shared play helper.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.drabedex.android.childDanceClassic.domain.FileModel;

import java.io.File;

/** A tap on a finished download opens the video for viewing. */
class FileItemClickListener implements AdapterView.OnItemClickListener {

    final FragmentPage3 page;

    FileItemClickListener(FragmentPage3 page) {
        this.page = page;
    }

    static void play(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at position must be a FileModel, and its path is the stored download
        // path.
        play(page.getActivity(), ((FileModel) parent.getItemAtPosition(position)).getPath());
    }
}
