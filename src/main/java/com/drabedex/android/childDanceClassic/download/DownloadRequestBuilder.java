/*
 * Collects a download's name, URL and folder through chained setters and turns them into a
 * DownloadRequest. The setters can be called in any order, and any field that is never set stays
 * null.
 */
package com.drabedex.android.childDanceClassic.download;

import java.io.File;

public class DownloadRequestBuilder {

    private CharSequence name;
    private String url;
    private File folder;

    public DownloadRequestBuilder setName(CharSequence name) {
        this.name = name;
        return this;
    }

    public DownloadRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequestBuilder setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    /**
     * Passes the fields on unchecked, so a missing name only fails later, when getFile runs.
     */
    public DownloadRequest build() {
        return new DownloadRequest(name, url, folder);
    }
}
