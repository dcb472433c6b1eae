/*
 * Builds the keypad entirely in code. The constructor paints the background and calls initViews.
 * initViews stacks a white bar with a centred arrow above a three-column grid, and the grid's
 * adapter receives the twelve key maps from getValueList. The grid therefore has the same key
 * order as that list. Subclasses change the layout by overriding initViews or createGrid, and they
 * reach the protected gridView and layoutBack fields directly.
 */
package com.lorvonia.cardforsik.widget.pwdpop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Numeric keypad that slides up from the bottom of a screen in place of the system keyboard. A
 * bar with a down arrow on top ({@link #getLayoutBack()}, usually "hide") and a 3x4 key grid
 * ({@link #getGridView()}) under it. The screen sets the grid's item click listener and reads a
 * key's text from {@link #getValueList()} by position. {@link KeyBoardScanView} is the variant
 * with a delete and a confirm key at the side.
 */
public class KeyboardView extends LinearLayout {
    protected GridView gridView;
    protected RelativeLayout layoutBack;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The light grey sits behind the grid, which sets no background of its own, so it shows
        // through the one-pixel spacing between the cells.
        setBackgroundColor(0xFFE0E0E0);
        // initViews runs during construction, so an override in a subclass runs before that
        // subclass's own field initializers.
        initViews(context);
    }

    /**
     * Keys in grid order, each map holding its text under "name": positions 0-8 are "1" to "9",
     * 9 is ".", 10 is "0" and 11 is the delete key, with an empty name.
     */
    public static ArrayList<Map<String, String>> getValueList() {
        // Array index equals grid position, so moving an entry moves its key. Each call builds a
        // new list, so callers reading key text by position get a separate list from the one
        // handed to the adapter.
        return buildKeys(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", ""});
    }

    /**
     * Builds the arrow bar and the key grid; the grid draws position 11 as the delete key.
     */
    protected void initViews(Context context) {
        // Children stack top to bottom in the order they are added: the bar, then the grid.
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        layoutBack = new RelativeLayout(context);
        layoutBack.setBackgroundColor(Color.WHITE);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutBack.addView(arrow, arrowParams);
        // The bar height is given in dp and converted by truncation. At density 3.0 it is (int)
        // (36 * 3.0) = 108 px, and at 1.5 it is 54 px.
        addView(layoutBack, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));

        // Going through createGrid lets a subclass change the grid settings before the adapter and
        // layout params are applied here.
        gridView = createGrid(context);
        // A click listener's position indexes the same order, so
        // getValueList().get(position).get("name") gives the tapped key's text.
        gridView.setAdapter(new PasswordKeyboardAdapter(context, getValueList()));
        // WRAP_CONTENT lets the grid's height follow its four rows instead of filling the screen.
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected GridView createGrid(Context context) {
        GridView grid = new GridView(context);
        // Twelve keys in three columns make four rows. STRETCH_COLUMN_WIDTH shares the leftover
        // width equally among the columns.
        grid.setNumColumns(3);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Spacing is in raw pixels, so the gaps stay one pixel wide at every density.
        grid.setHorizontalSpacing(1);
        grid.setVerticalSpacing(1);
        // A transparent selector stops the grid drawing its own highlight over a tapped key.
        grid.setSelector(android.R.color.transparent);
        return grid;
    }

    /**
     * Gives each name its own map under the key "name" and keeps the array order. An empty string
     * still produces an entry, which is how position 11 stays in the grid.
     */
    protected static ArrayList<Map<String, String>> buildKeys(String[] names) {
        ArrayList<Map<String, String>> keys = new ArrayList<>();
        for (String name : names) {
            Map<String, String> key = new HashMap<>();
            key.put("name", name);
            keys.add(key);
        }
        return keys;
    }

    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }
}
