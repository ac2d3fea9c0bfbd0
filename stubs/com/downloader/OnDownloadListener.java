// Part of the small PRDownloader replacement (com.downloader is not served).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
