/*
 * Holds one song read from the songs table or the song data. Its url is what links it to its
 * download row through DbHelper.getFile.
 */
package com.drabedex.android.childDanceClassic.domain;

import java.io.Serializable;

/**
 * A song of the song data: its title and video URL. states and catName come from its category.
 */
public class SongEntity implements Serializable {

    private String title;
    /**
     * SongAdapter uses this as the key to find the song's files row.
     */
    private String url;
    private int states;
    private String catName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
