/*
 * A button takes its fill colour from a plain-colour background set in the layout, or falls back
 * to the app blue. On setRadius it replaces that background with a rounded GradientDrawable of the
 * same colour.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button filled with one colour whose corners can be rounded. The colour is the plain colour
 * background the layout gives it, or the app blue.
 */
public class ColorButton extends Button {
    private int color = 0xFF1E8CF0;

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        // Only a ColorDrawable has a single colour to copy; any other background leaves the
        // default blue.
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }
    }

    /**
     * Redraws the background with corners of the given radius in dp.
     */
    public void setRadius(float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // The radius is given in dp, e.g. 4 at density 3 becomes 12 px.
        background.setCornerRadius(radius * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(background);
    }
}
