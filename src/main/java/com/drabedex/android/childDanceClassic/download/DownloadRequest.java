/*
 * Holds one download target and never changes it. The constructor is package-private, so code
 * outside this package gets instances only through DownloadRequestBuilder.
 */
package com.drabedex.android.childDanceClassic.download;

import java.io.File;

/** What to download and where: the URL lands in folder under name. */
public class DownloadRequest {

    private final CharSequence name;
    private final String url;
    private final File folder;

    DownloadRequest(CharSequence name, String url, File folder) {
        this.name = name;
        this.url = url;
        this.folder = folder;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        // The path is joined again on each call from folder and the text of name. A null name
        // throws here, not when the request is built.
        return new File(folder, name.toString());
    }
}
