/*
 * Creates a handler on the main looper for the downloads page, so that its refresh runs where
 * views may be changed.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.os.Handler;
import android.os.Looper;

/** The downloads page's handler on the main thread, which runs its RefreshTask. */
class Page3Handler extends Handler {

    Page3Handler(FragmentPage3 page) {
        super(Looper.getMainLooper());
    }
}
