/*
 * Shared rate-dialog preference key plus a mutable static save-status flag.
 */
package com.drabeno.testing.utils;

public class Constants {
    public final static String PREF_RATE_DIALOG = "pref_rate_dialog";
    public static boolean isSavedStatus = false;
}
