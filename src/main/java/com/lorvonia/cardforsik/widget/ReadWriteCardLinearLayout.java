/*
 * Builds one guide page entirely in its constructor: a bold title, a row of STEP_COUNT round
 * markers, the step text, then the picture and the tip only when their resource ids are non-zero.
 * Nothing changes after construction, so another step or state needs a new instance.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of the read/write card guide: a title, a row of step markers with the current step
 * highlighted, the step's text, and an optional picture and tip under it. Built in code for a
 * guide pager.
 */
public class ReadWriteCardLinearLayout extends LinearLayout {
    /**
     * Number of markers drawn; a stepIndex outside 0 to 1 leaves every marker grey.
     */
    private static final int STEP_COUNT = 2;

    /**
     * @param title      heading of the guide, for example "two steps to recharge"
     * @param step       text of this page's step
     * @param done       whether the step is already done; a done marker is green, an open one blue
     * @param imageRes   picture under the step text, 0 for none
     * @param tipRes     string resource of a tip under the picture, 0 for none
     * @param stepIndex  which step this page shows, from 0
     */
    public ReadWriteCardLinearLayout(Context context, String title, String step, boolean done,
                                     int imageRes, int tipRes, int stepIndex) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleView);

        LinearLayout markers = new LinearLayout(context);
        markers.setOrientation(HORIZONTAL);
        // Half of the 20 dp padding goes above the marker row and half below it.
        markers.setPadding(0, padding / 2, 0, padding / 2);
        int markerSize = (int) (10 * density);
        for (int i = 0; i < STEP_COUNT; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Only the marker at stepIndex is coloured, green when done and blue otherwise. E.g.
            // stepIndex 1 with done false gives grey then blue.
            dot.setColor(i != stepIndex ? Color.LTGRAY : (done ? 0xFF3CBE00 : 0xFF1E8CF0));
            ImageView marker = new ImageView(context);
            marker.setImageDrawable(dot);
            LayoutParams params = new LayoutParams(markerSize, markerSize);
            // Half a marker of margin on each side puts one full marker width between neighbours.
            params.leftMargin = markerSize / 2;
            params.rightMargin = markerSize / 2;
            markers.addView(marker, params);
        }
        addView(markers);

        TextView stepView = new TextView(context);
        stepView.setText(step);
        stepView.setTextColor(Color.DKGRAY);
        stepView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(stepView);

        // 0 means no resource, so no view is added rather than an empty one.
        if (imageRes != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageRes);
            imageView.setPadding(0, padding / 2, 0, 0);
            addView(imageView);
        }
        if (tipRes != 0) {
            TextView tipView = new TextView(context);
            // tipRes is a string resource id, so setText(int) looks the text up.
            tipView.setText(tipRes);
            tipView.setTextColor(Color.GRAY);
            tipView.setPadding(0, padding / 2, 0, 0);
            addView(tipView);
        }
    }
}
