/*
 * Draws a PIN entry over a normal EditText. The constructor caps the text at six characters, hides
 * the cursor and background, and sets up the stroke and fill paints. onTextChanged reports each
 * change and redraws. onDraw paints six outlined boxes side by side and fills one dot per entered
 * character, in the focused or unfocused colour.
 */
package com.lorvonia.cardforsik.widget.pwdinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit PIN field drawn as six boxes with a dot in each filled box. It is still an EditText,
 * so the screen reads and sets the digits as its text; every change of the text is reported to
 * the {@link TextLenChangeListener} with the new length.
 */
public class PasswordInput extends EditText {
    private static final int BOX_COUNT = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int boxRadius;
    private int dotColor = Color.GRAY;
    private int dotFocusedColor = Color.BLACK;
    private TextLenChangeListener textLenChangeListener;

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces any filters set from XML; typed or pasted text past six characters is cut off
        // by the length filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        // One pixel per dp, so box outlines are 1dp wide.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.LTGRAY);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Corner radius of the boxes in pixels; 0 draws square boxes.
     */
    public void setBoxRadius(int radius) {
        this.boxRadius = radius;
        // Setters redraw at once because onDraw reads these fields.
        invalidate();
    }

    /**
     * Colour of the dots while the field has focus.
     */
    public void setDotFocusedColor(int color) {
        this.dotFocusedColor = color;
        invalidate();
    }

    public void setTextLenChangeListener(TextLenChangeListener listener) {
        this.textLenChangeListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs while the EditText is being constructed, before the listener can be set.
        if (textLenChangeListener != null) {
            textLenChangeListener.onTextLenChange(text, text.length());
        }
        invalidate();
    }

    /**
     * Draws the boxes and dots instead of the text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes straddle the path, so boxes are inset by half the stroke to keep their edges
        // inside the view.
        float half = boxPaint.getStrokeWidth() / 2;
        // Width minus one stroke, split six ways: a width of 603 px with a 3 px stroke gives boxes
        // 100 px wide, spanning 1.5 to 601.5.
        float boxWidth = (getWidth() - boxPaint.getStrokeWidth()) / BOX_COUNT;
        float height = getHeight();
        dotPaint.setColor(isFocused() ? dotFocusedColor : dotColor);
        // The text itself is never drawn, since super.onDraw is not called; only its length
        // matters.
        int length = getText().length();
        for (int i = 0; i < BOX_COUNT; i++) {
            float left = half + i * boxWidth;
            box.set(left, half, left + boxWidth, height - half);
            canvas.drawRoundRect(box, boxRadius, boxRadius, boxPaint);
            if (i < length) {
                // The radius is an eighth of the box's smaller side: a box 100 wide and 120 high
                // gives 12.5 px.
                canvas.drawCircle(box.centerX(), box.centerY(), Math.min(boxWidth, height) / 8, dotPaint);
            }
        }
    }

    /**
     * Receives the text and its length after every change.
     */
    public interface TextLenChangeListener {
        void onTextLenChange(CharSequence text, int length);
    }
}
