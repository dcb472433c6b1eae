/*
 * Lays out a payment keypad by overriding initViews of KeyboardView. It builds a horizontal row
 * holding the key grid, fed by getValueList through KeyBoardAdapter, and a side column with the
 * delete key above the confirm key. The inherited gridView and layoutBack fields are filled here,
 * and layoutScan is exposed so the screen can reach the confirm key.
 */
package com.lorvonia.cardforsik.widget.pwdpop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Amount keypad for paying: the 3x4 key grid with a column at its right holding the delete key
 * ({@link #getLayoutBack()}) and a tall confirm key ({@link #getLayoutScan()}), which the screen
 * enables once the amount is valid.
 */
public class KeyBoardScanView extends KeyboardView {
    private RelativeLayout layoutScan;

    public KeyBoardScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keys in grid order, each map holding its text under "name": positions 0-8 are "1" to "9",
     * 9 is "00", 10 is "0" and 11 is ".".
     */
    public static ArrayList<Map<String, String>> getValueList() {
        return buildKeys(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "00", "0", "."});
    }

    @Override
    protected void initViews(Context context) {
        // Horizontal, so the grid and side column sit side by side and split the width by weight.
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        gridView = createGrid(context);
        gridView.setAdapter(new KeyBoardAdapter(context, getValueList()));
        // Weight 3 against the side column's 1 gives the grid three quarters of the width.
        addView(gridView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));

        LinearLayout sideColumn = new LinearLayout(context);
        sideColumn.setOrientation(VERTICAL);
        layoutBack = new RelativeLayout(context);
        layoutBack.setBackgroundColor(Color.WHITE);
        ImageView deleteIcon = new ImageView(context);
        deleteIcon.setImageResource(android.R.drawable.ic_input_delete);
        RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centered.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutBack.addView(deleteIcon, centered);
        // Within the column, weight 1 here against 2 for confirm gives delete a third of the
        // height and confirm two thirds.
        sideColumn.addView(layoutBack, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        layoutScan = new RelativeLayout(context);
        // Opaque blue background behind the white confirm text.
        layoutScan.setBackgroundColor(0xFF1E8CF0);
        TextView confirmText = new TextView(context);
        confirmText.setText(R.string.confirm);
        confirmText.setTextColor(Color.WHITE);
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutScan.addView(confirmText, textParams);
        LayoutParams scanParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2);
        // One dp of gap, truncated to whole pixels: at density 2.75 it is 2 px; the column's left
        // margin below uses the same value.
        scanParams.topMargin = (int) density;
        sideColumn.addView(layoutScan, scanParams);

        // Matches the row's height, so the column spans the grid's height.
        LayoutParams columnParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        columnParams.leftMargin = (int) density;
        addView(sideColumn, columnParams);
    }

    public RelativeLayout getLayoutScan() {
        return layoutScan;
    }
}
