package com.lorvonia.cardforsik.widget.user_viewpager;

import android.content.Context;

/**
 * Converts dp to pixels for the card pager.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel, for example 7 dp at density 3 gives 21 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
