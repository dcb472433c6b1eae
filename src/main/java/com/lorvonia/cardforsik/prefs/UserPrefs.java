/*
 * Keeps the user's values in one private preferences file, behind three static calls that each
 * fetch that file from the given Context. Writes turn any value into text, so a number or boolean
 * must be parsed back from getString.
 */
package com.lorvonia.cardforsik.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved values (token, phone, balances, flags...), all in the SharedPreferences file
 * "UserModel" under keys such as "UserModel_tokenId". Every value is stored as a string.
 */
public class UserPrefs {
    private static final String FILE_NAME = "UserModel";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key that was never set, so callers can compare the result directly.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Stores String.valueOf(value).
     */
    public static void put(Context context, String key, Object value) {
        // apply writes to disk in the background, yet a getString right after it already sees the
        // new value; a null value is stored as the text "null".
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /**
     * Removes every saved value (logout).
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
