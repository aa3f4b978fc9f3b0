/*
 * Starts the song data service again when the songs page's empty-view action is tapped, using the
 * page's host activity as the context.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.content.Intent;
import android.view.View;

import com.drabedex.android.childDanceClassic.down.ServiceSongData;

/** The empty view's action fetches the song data again. */
class ActionClickListener implements View.OnClickListener {

    final FragmentPage1 page;

    ActionClickListener(FragmentPage1 page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The page must be attached: a fragment's getActivity returns null once it is detached.
        page.getActivity().startService(new Intent(page.getActivity(), ServiceSongData.class));
    }
}
