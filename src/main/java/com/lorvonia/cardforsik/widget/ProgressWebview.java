/*
 * Overlays a loading bar on a WebView. After the page draws, onDraw reads getProgress. While
 * progress is below 100, it paints a bar whose width is that share of the view, then schedules
 * another draw.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that draws a thin loading bar along its top edge while a page loads. The bar follows
 * {@link #getProgress()}, so it works whatever WebChromeClient the screen sets.
 */
public class ProgressWebview extends WebView {
    private final Paint barPaint = new Paint();
    private final float barHeight;

    public ProgressWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFF1E8CF0);
        barHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progress = getProgress();
        if (progress < 100) {
            // The canvas uses scrolled content coordinates, so offsetting by the scroll keeps the
            // bar on the visible top edge.
            float left = getScrollX();
            float top = getScrollY();
            // E.g. progress 40 on a view 1000 px wide gives a bar 400 px long and 3 dp high.
            canvas.drawRect(left, top, left + getWidth() * progress / 100f, top + barHeight, barPaint);
            // Redraws until the page is complete, so the bar keeps moving.
            postInvalidateDelayed(100);
        }
    }
}
