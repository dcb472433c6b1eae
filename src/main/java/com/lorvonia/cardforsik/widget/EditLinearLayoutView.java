/*
 * Reports soft-keyboard changes by watching its own height. onSizeChanged compares old and new
 * heights against a quarter of the display height, then calls the listener with 1 or 0. It only
 * notices the keyboard when the window resizes for it.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root LinearLayout of a form screen that tells when the soft keyboard opens or closes. With the
 * window resized for the keyboard, the layout shrinking by more than a quarter of the screen
 * height counts as shown (state 1), and growing back by as much as hidden (state 0).
 */
public class EditLinearLayoutView extends LinearLayout {
    private KeyBoardStateListener keyBoardStateListener;

    public EditLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setKeyBordStateListener(KeyBoardStateListener listener) {
        this.keyBoardStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) is not a keyboard change.
        if (keyBoardStateListener == null || oldh == 0) {
            return;
        }
        // E.g. on a display 1920 px high the threshold is 480 px, so a shrink of 700 px reports 1
        // while a 200 px change reports nothing.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            keyBoardStateListener.onKeyboardStateChanged(1);
        } else if (h - oldh > threshold) {
            keyBoardStateListener.onKeyboardStateChanged(0);
        }
    }

    /**
     * Receives 1 when the soft keyboard is shown and 0 when it is hidden.
     */
    public interface KeyBoardStateListener {
        void onKeyboardStateChanged(int state);
    }
}
