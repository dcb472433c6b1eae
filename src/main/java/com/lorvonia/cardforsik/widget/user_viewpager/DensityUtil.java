/*
 * Forwards dp-to-pixel conversion to ResourceUtils, so the card pager uses the same rounding as
 * the rest of the app.
 */
package com.lorvonia.cardforsik.widget.user_viewpager;

import android.content.Context;

import com.lorvonia.cardforsik.utils.ResourceUtils;

/**
 * Converts dp to pixels for the card pager.
 */
public class DensityUtil {

    /**
     * Same as ResourceUtils.dpToPx: rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return ResourceUtils.dpToPx(context, dp);
    }
}
