// Part of the small PRDownloader replacement (com.downloader is not served): a failed download.
package com.downloader;

/**
 * Empty here, while PRDownloader's Error tells server errors from connection errors.
 */
public class Error {
}
