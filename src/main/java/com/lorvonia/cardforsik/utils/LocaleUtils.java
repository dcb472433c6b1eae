/*
 * Reads, applies and persists the app language. setLocale changes the app Resources configuration,
 * finishes all open activities through the application, then stores the locale as Gson JSON in a
 * private preferences file, where getSavedLocale reads it back.
 */
package com.lorvonia.cardforsik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Locale.CHINESE and Locale.ENGLISH carry a language only, with no country.
     */
    public static final Locale chineseLocale = Locale.CHINESE;
    public static final Locale englishLocale = Locale.ENGLISH;
    public static final Locale russianLocale = new Locale("ru");

    public static Locale getSavedLocale(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LOCALE_FILE", Context.MODE_PRIVATE);
        String locale = preferences.getString("LOCALE_KEY", "");
        return fromJson(locale);
    }

    public static Locale getCurrentLocale(Context context) {
        // From API 24 the first entry of the locale list is used; earlier versions use the single
        // locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;
    }

    public static void saveLocale(Context context, Locale locale) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LOCALE_FILE", Context.MODE_PRIVATE).edit();
        editor.putString("LOCALE_KEY", toJson(locale));
        editor.apply();
    }

    private static String toJson(Locale locale) {
        return new Gson().toJson(locale);
    }

    private static Locale fromJson(String locale) {
        return new Gson().fromJson(locale, Locale.class);
    }

    public static void setLocale(Context context, Locale locale) {
        // Nothing happens for null or a locale equal to the current one; equality includes the
        // country, so zh_CN differs from zh.
        if (!needsLocaleChange(context, locale))
            return;

        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }

        res.updateConfiguration(conf, metrics);
        // Open activities are finished so none keeps text in the old language.
        NFCAssistantApplication.getInstance().finishAllActivities();

        saveLocale(context, locale);
    }

    public static boolean needsLocaleChange(Context context, Locale locale) {
        return locale != null && !getCurrentLocale(context).equals(locale);
    }

}
