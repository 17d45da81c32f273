/*
 * Hands out one shared SharedPreferences for the file "GSRTC", opened in private mode and wrapped
 * in ObscuredSharedPreferences with the fixed PASSWORD string.
 */
package com.syvidor.adanidriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String PREFERENCE_FILE = "GSRTC";
    private static final String PASSWORD = "YOUR_PREFERENCE_PASSWORD";
    private static SharedPreferences preferences = null;

    /**
     * Synchronized so that concurrent first calls create only one wrapper; every later call
     * ignores the given Context.
     */
    public static synchronized SharedPreferences getPref(Context mContext) {

        if (preferences == null) {
            SharedPreferences prefs = mContext.getSharedPreferences(
                    PREFERENCE_FILE, Context.MODE_PRIVATE);
            preferences = new ObscuredSharedPreferences(prefs, PASSWORD);
        }
        return preferences;
    }
}
