/*
 * Builds a modal spinner dialog entirely in code. The constructor draws a translucent dark rounded
 * box around a ProgressBar and clears the window background so only that box shows. create and
 * setStyle only wrap the constructor and return the dialog, so callers still call show and dismiss
 * themselves.
 */
package com.lorvonia.cardforsik.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading HUD: a spinning wheel on a dark rounded square in the middle of the screen, shown while
 * a request or a card operation runs. Made with {@link #create(Context)}.
 */
public class LoadingDialog extends Dialog {

    /**
     * Looks of the HUD. There is one: the indeterminate spinner.
     */
    public enum LoadingStyle {
        SPIN_INDETERMINATE
    }

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout box = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        // Translucent black, so the screen behind stays faintly visible.
        background.setColor(0xCC000000);
        // 10dp corners and, below, 24dp of padding around the spinner, both scaled by density.
        background.setCornerRadius(10 * density);
        box.setBackgroundDrawable(background);
        int padding = (int) (24 * density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context));

        setContentView(box);
        Window window = getWindow();
        if (window != null) {
            // Without this, the default dialog frame would show around the rounded box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Every style is the spinner, so this only returns the dialog for chaining.
     */
    public LoadingDialog setStyle(LoadingStyle style) {
        return this;
    }
}
