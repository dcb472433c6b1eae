/*
 * Spreads letters apart by rewriting the text. Every setText stores the caller's text and shows a
 * copy with a no-break space after each character but the last, each space scaled horizontally by
 * a ScaleXSpan. setSpacing reapplies spacing to the stored text, so spacing never compounds.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with extra space between letters, for card numbers. The gap is a no-break space
 * stretched to spacing/10 of its width after every letter but the last; spacing 0 shows the text
 * as given.
 */
public class LetterSpacingTextView extends TextView {
    private float spacing;
    private CharSequence originalText;

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Picks up the text the layout supplied, which is still unspaced because spacing starts at
        // 0.
        originalText = getText();
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        setText(originalText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Storing the unspaced text lets a later setSpacing rebuild from it instead of spacing the
        // added spaces.
        originalText = text;
        super.setText(spaced(text), type);
    }

    private CharSequence spaced(CharSequence text) {
        if (text == null || spacing == 0 || text.length() < 2) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i < text.length() - 1) {
                // A no-break space keeps a line from wrapping between letters.
                builder.append('\u00A0');
            }
        }
        // The text is rebuilt one char at a time, so spans of a styled input are not carried over.
        SpannableString spannable = new SpannableString(builder);
        // The spaces sit at odd indexes. E.g. "1234" becomes four digits with spaces at 1, 3 and
        // 5, and spacing 5 scales each space to half width.
        for (int i = 1; i < builder.length(); i += 2) {
            spannable.setSpan(new ScaleXSpan(spacing / 10f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
