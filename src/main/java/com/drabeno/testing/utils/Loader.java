/*
 * Logs the given path at error level and prints it to standard output.
 */
package com.drabeno.testing.utils;

import android.util.Log;

public class Loader {
        String[] imageFiles;

        public void loadImages(String path) {
            Log.e("path",path);
            System.out.println(path);

        }

        }
