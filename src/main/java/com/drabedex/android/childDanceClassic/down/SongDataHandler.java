/*
 * Runs on the main looper, so saveMainDataState always happens on the main thread whatever thread
 * sends the message. Any what other than 2 or 3 is dropped.
 */
package com.drabedex.android.childDanceClassic.down;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Stores the song data state on the main thread: 2 when unchanged, 3 after a rewrite. */
class SongDataHandler extends Handler {

    final ServiceSongData service;

    SongDataHandler(ServiceSongData service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 || msg.what == 3) {
            service.saveMainDataState(msg.what);
        }
    }
}
