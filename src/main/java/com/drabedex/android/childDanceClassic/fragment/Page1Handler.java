/*
 * Ties the songs page's repeating tasks to the main looper, so their view updates run on the main
 * thread.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.os.Handler;
import android.os.Looper;

/** The songs page's handler on the main thread, which runs its update tasks. */
class Page1Handler extends Handler {

    Page1Handler(FragmentPage1 page) {
        super(Looper.getMainLooper());
    }
}
