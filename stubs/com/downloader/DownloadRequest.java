// Part of the small PRDownloader replacement (com.downloader is not served): downloads the URL
// into dirPath/fileName on a worker thread and reports start, progress, completion and errors on
// the main thread. Downloads are neither paused nor cancelled here.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    public interface OnStartOrResumeListener {
        void onStartOrResume();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnProgressListener {
        void onProgress(Progress progress);
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResume;
    private OnProgressListener onProgress;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResume = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    /**
     * Returns nothing here, while PRDownloader's start returns the download's int id.
     */
    public void start(final OnDownloadListener listener) {
        new Thread(() -> download(listener), "PRDownloader").start();
    }

    private void download(OnDownloadListener listener) {
        if (onStartOrResume != null) {
            mainThread.post(onStartOrResume::onStartOrResume);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgress != null) {
                        Progress progress = new Progress(done, total);
                        mainThread.post(() -> onProgress.onProgress(progress));
                    }
                }
            }
            mainThread.post(listener::onDownloadComplete);
        } catch (IOException e) {
            Log.e("PRDownloader", "download failed", e);
            file.delete();
            mainThread.post(() -> listener.onError(new Error()));
        }
    }
}
