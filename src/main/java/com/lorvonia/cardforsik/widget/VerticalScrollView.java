/*
 * Provides a ScrollView that hides the soft keyboard whenever its intercept check runs. It takes
 * over a touch gesture only when ScrollView would intercept it and a GestureDetector also judges
 * the movement to be mostly vertical by comparing scroll distances.
 */
package com.lorvonia.cardforsik.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    /**
     * Fed only from onInterceptTouchEvent; ScrollGestureListener decides vertical against
     * horizontal.
     */
    private GestureDetector gestureDetector;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    // recognize only vertical scrolling
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Runs on every intercept check when the context is an Activity, and hides the keyboard
        // only when the input method is active and some view has focus, using that view's window
        // token.
        if(getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            InputMethodManager overflowMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (overflowMethodManager.isActive() && overflowMethodManager != null
                    && activity.getCurrentFocus() != null)
                overflowMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Because of &&, the detector only sees an event when ScrollView already wants to
        // intercept it, and interception happens only when both agree.
        return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distances are measured from the previous scroll event. Example: distanceX 3 and
            // distanceY -8 give 8 > 3, so the movement counts as vertical; equal magnitudes count
            // as not vertical.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
