/*
 * Draws a circular progress ring. Each setter stores one value and invalidates. onDraw fits a
 * centred square inside the padding, strokes the full track, strokes the value's share as an arc
 * from twelve o'clock and prints the percentage in the middle. One Paint and one RectF are reused
 * across draws, with style and colour reset before each part.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey track circle, a coloured arc from the top clockwise for the value
 * (0-100) and the value as "NN%" in the middle. The colour and width setters return the view so
 * they can be chained.
 */
public class CircleProgress extends View {
    /**
     * The value is not clamped. The sweep is value times 3.6 degrees, so 25 sweeps 90.
     */
    private int value;
    private int textColor = 0xFF808080;
    private int backColor = 0xFFCCCCCC;
    private int progressColor = 0xFF1E8CF0;
    private float strokeWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default ring width is 5 dp in pixels.
        strokeWidth = 5 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the progress in percent, 0 to 100, and redraws.
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    /**
     * Colour of the percentage text in the middle.
     */
    public CircleProgress textColor(int color) {
        this.textColor = color;
        invalidate();
        return this;
    }

    /**
     * Colour of the track, the part of the ring not yet covered.
     */
    public CircleProgress setBackColor(int color) {
        this.backColor = color;
        invalidate();
        return this;
    }

    /**
     * Colour of the arc that shows the value.
     */
    public CircleProgress setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
        return this;
    }

    /**
     * Ring width in pixels.
     */
    public CircleProgress setStrokeWidth(float width) {
        this.strokeWidth = width;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the path, so pulling the radius in by half the stroke keeps the
        // ring inside the square. With size 200 and stroke 10, the radius is 95.
        float radius = (size - strokeWidth) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(backColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressColor);
        // -90 starts the arc at the top, because Canvas angles count clockwise from three o'clock.
        // useCenter false draws only the ring segment, not a pie slice.
        canvas.drawArc(oval, -90, 360f * value / 100f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The text size scales with the ring, at one fifth of its side.
        paint.setTextSize(size / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the glyphs are centred vertically on cy.
        canvas.drawText(value + "%", cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
