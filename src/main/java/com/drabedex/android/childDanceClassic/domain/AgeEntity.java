/*
 * Carries one category: its catid, catname, states and songs. It moves between the categories
 * table and the adapters, and being Serializable lets it be put into an Intent or Bundle.
 */
package com.drabedex.android.childDanceClassic.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the song data with its songs. states: 2 for the home list, 3 for the header, 0
 * for the categories page.
 */
public class AgeEntity implements Serializable {

    private int catid;
    private String catname;
    /**
     * ads has no setter and no column, so a category built by queryCategories always has it null.
     */
    private String ads;
    private int states;
    /**
     * This list is not stored in the database, so it is null on categories read back from it.
     */
    private List<SongEntity> cat_contents;

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getAds() {
        return ads;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public List<SongEntity> getCat_contents() {
        return cat_contents;
    }

    public void setCat_contents(List<SongEntity> cat_contents) {
        this.cat_contents = cat_contents;
    }
}
