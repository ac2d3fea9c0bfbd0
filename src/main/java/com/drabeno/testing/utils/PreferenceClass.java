/*
 * Reads and writes the rate-dialog flag in the default SharedPreferences, under the key from
 * Constants.
 */
package com.drabeno.testing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceClass {
    public static boolean getRateDialogPreference(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Defaults to true when nothing is stored, so the dialog counts as visible until a value
        // is saved.
        return prefs.getBoolean(Constants.PREF_RATE_DIALOG, true);
    }

    /**
     * Save rate dialog preference to {@link SharedPreferences}
     *
     * @param context
     */
    public static void setRateDialogPreference(Context context, boolean visible) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putBoolean(Constants.PREF_RATE_DIALOG, visible);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();

    }
}
