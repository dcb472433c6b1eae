/*
 * Scrolls a one-line notice as a marquee. The constructor sets a single line, marquee ellipsizing
 * and a repeat limit of -1, which repeats without end. startScroll selects the view, since a
 * TextView marquee runs only while the view is selected or focused.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line notice text that scrolls sideways, over and over, once {@link #startScroll()} is
 * called.
 */
public class NoticeView extends TextView {

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Starts the marquee; it runs while the view is selected.
     */
    public void startScroll() {
        setSelected(true);
    }
}
