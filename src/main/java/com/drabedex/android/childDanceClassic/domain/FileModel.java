/*
 * Mirrors one row of the files table column for column, so saveFile and queryFiles copy each field
 * to and from the same-named column. DownloadCallback updates the model as a download moves on and
 * saves it again at each stage.
 */
package com.drabedex.android.childDanceClassic.domain;

import java.io.Serializable;

/**
 * A download: a row of the files table. progress is -1 while unfinished and 100 when done.
 */
public class FileModel implements Serializable {

    /**
     * This is also the primary key of files and the source of the notification id, so two models
     * with the same URL share one row and one notification.
     */
    private String url;
    private String title;
    private String path;
    /**
     * DownloadCallback sets 0 when a download starts.
     */
    private int states;
    private int progress;
    /**
     * Set from System.currentTimeMillis when a download completes.
     */
    private long updateTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
