// Small replacement for PRDownloader (com.downloader is not served): called members only.
// Downloads really happen, over HTTP, in DownloadRequest.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private PRDownloader() {
    }

    /** Nothing to set up: this replacement keeps no settings or resume database. */
    public static void initialize(Context context) {
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
