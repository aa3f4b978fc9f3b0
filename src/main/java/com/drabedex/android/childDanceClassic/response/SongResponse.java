/*
 * Holds the app version entry and the category list of a parsed song data response. The class has
 * no setters, so these fields come only from the code that parses the response.
 */
package com.drabedex.android.childDanceClassic.response;

import com.drabedex.android.childDanceClassic.domain.AgeEntity;
import com.drabedex.android.childDanceClassic.domain.ClientVersion;

import java.util.List;

/** The song data as the server sends it. */
public class SongResponse {

    private ClientVersion app;
    private List<AgeEntity> contents;

    public ClientVersion getApp() {
        return app;
    }

    public List<AgeEntity> getContents() {
        return contents;
    }
}
