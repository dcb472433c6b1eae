/*
 * Floats the field's hint as a label. The constructor adds a small grey label at the top. addView
 * takes the EditText child, copies its hint into the label when none was set, pushes the field
 * down by a label's line and watches its text. Every text change, and the first add, runs
 * updateLabel, which shows the label only while the field is non-empty. setHintText can run before
 * or after the child is added.
 */
package com.lorvonia.cardforsik.widget.floatedit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Frame around one EditText, declared as its child in the layout. The hint text shows inside the
 * empty field and moves up into a small label above it once the field has text.
 */
public class FloatLabeledEditText extends FrameLayout {
    private TextView labelView;
    private EditText editText;

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setTextColor(Color.GRAY);
        labelView.setVisibility(INVISIBLE);
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /**
     * Takes the EditText child and moves it below the label's line.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            editText = (EditText) child;
            // A label set earlier through setHintText is kept; the hint is copied only into an
            // empty label.
            if (labelView.getText().length() == 0) {
                labelView.setText(editText.getHint());
            }
            LayoutParams frameParams = params instanceof LayoutParams
                    ? (LayoutParams) params : new LayoutParams(params);
            // 16dp of room for the label; at density 2 the field moves down 32 px.
            frameParams.topMargin += (int) (16 * getResources().getDisplayMetrics().density);
            params = frameParams;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateLabel();
                }
            });
        }
        super.addView(child, index, params);
        // Sets the label for text the field already had when inflated, since the watcher fires
        // only on later changes.
        if (child == editText) {
            updateLabel();
        }
    }

    /**
     * Sets the hint of the field and the text of the label.
     */
    public void setHintText(String hint) {
        labelView.setText(hint);
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /**
     * Reads the EditText added last, so it must run only after one has been added.
     */
    private void updateLabel() {
        labelView.setVisibility(editText.getText().length() > 0 ? VISIBLE : INVISIBLE);
    }
}
