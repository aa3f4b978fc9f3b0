/*
 * Reports one download to three places: its files row through DbHelper, a broadcast carrying the
 * list position and percent, and a notification. The task thread calls onStarted first, then
 * onProgress for each new percent, then onCompleted or onFailed. A run that ends by pause or
 * cancel calls neither of the last two. All methods run on that worker thread.
 */
package com.drabedex.android.childDanceClassic.down;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.download.DownloadException;

/**
 * Follows one download: keeps its files row, broadcasts its progress for the song list and shows
 * it in a notification.
 */
public class DownloadCallback {

    private final int position;
    private final FileModel fileModel;
    private final NotificationManagerCompat notificationManager;
    private final Context context;
    /**
     * Equal URLs give equal ids, so a retried download updates the same notification instead of
     * adding one.
     */
    private final int notificationId;

    public DownloadCallback(int position, FileModel fileModel, NotificationManagerCompat notificationManager,
                            Context context) {
        this.position = position;
        this.fileModel = fileModel;
        this.notificationManager = notificationManager;
        this.context = context;
        this.notificationId = fileModel.getUrl().hashCode();
    }

    /** The row says unfinished until the end, so the next launch can resume it. */
    public void onStarted() {
        // Progress goes back to -1, so SongAdapter shows the download action again if the app
        // stops mid-download.
        fileModel.setStates(0);
        fileModel.setProgress(-1);
        DbHelper.saveFile(context, fileModel);
        notify(context.getString(R.string.download_running), 0, true);
    }

    public void onProgress(int progress) {
        // position is the row index given at construction, so the list it refers to must still
        // hold the same song when the broadcast arrives.
        Intent intent = new Intent("com.drabedex.android.childDanceClassic.down.downlist");
        intent.putExtra("position", position);
        intent.putExtra("progress", progress);
        context.sendBroadcast(intent);
        notify(context.getString(R.string.download_running), progress, true);
    }

    public void onCompleted(String path) {
        fileModel.setProgress(100);
        fileModel.setPath(path);
        // All three fields are set before the single save, so the row never shows progress 100
        // without its path.
        fileModel.setUpdateTime(System.currentTimeMillis());
        DbHelper.saveFile(context, fileModel);
        // Stored as the string 1, which getNotifyFlag parses back as a non-zero int.
        CommonUtils.setNotifyFlag(context, "1");
        notify(context.getString(R.string.download_done), 100, false);
        // This runs last, after the row is saved, so anything it triggers can already read the
        // finished download.
        DownloadService.sendComplete(context, fileModel);
    }

    public void onFailed(DownloadException e) {
        // The files row is left as onStarted saved it, with progress -1.
        notify(context.getString(R.string.download_failed), 0, false);
    }

    private void notify(String text, int progress, boolean running) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(fileModel.getTitle())
                .setContentText(text)
                .setOngoing(running);
        // A finished or failed notification has no bar and, not being ongoing, can be swiped away.
        if (running) {
            // The max is 100, so the percent passed in maps straight onto the bar.
            builder.setProgress(100, progress, false);
        }
        notificationManager.notify(notificationId, builder.build());
    }
}
