/*
 * Sorts file names into images and videos by the text after the last dot, compared in lower case
 * against fixed lists.
 */
package com.drabeno.testing.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells status files apart by their extension, ignoring case.
 */
public class HelpperMethods {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm");

    public static boolean isImage(String fileName) {
        return IMAGES.contains(extension(fileName));
    }

    public static boolean isVideo(String fileName) {
        return VIDEOS.contains(extension(fileName));
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // "a.b.MP4" gives "mp4"; a name without a dot, such as "mp4", gives "", which is in
        // neither list.
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
