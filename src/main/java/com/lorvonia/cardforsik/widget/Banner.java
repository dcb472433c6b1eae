/*
 * Runs an auto-advancing image carousel. setAdapter builds one indicator dot per page and hands
 * the adapter to an internal ViewPager, whose page-change listener repaints the dots. start posts
 * a runnable on the view's own message queue; the runnable steps the pager forward every
 * INTERVAL_MS and reposts itself, and detaching from the window removes it. Set the dot drawables
 * before setAdapter, since showDot reads them as soon as the adapter is attached.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvonia.cardforsik.adapter.BannerPagerAdapter;

/**
 * Image carousel: a pager over a {@link BannerPagerAdapter} with a row of indicator dots at the
 * bottom. After {@link #start()} it moves on one page every three seconds. The setters return the
 * banner so they can be chained.
 */
public class Banner extends FrameLayout {
    private static final int INTERVAL_MS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private int normalDotRes;
    private int selectedDotRes;
    /**
     * Number of pages that get a dot, used as the modulus for pager positions; it is 0 until
     * setAdapter runs.
     */
    private int pageCount;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Each tick adds one to the current item, and reposting from inside run keeps the loop
            // going until removeCallbacks.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 8 dp converted to pixels by the display density, e.g. 16 px at density 2.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        // Both swipes and auto-play ticks go through page selection, so one listener keeps the
        // dots in step with either.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * Where the dots sit: 1 centres them at the bottom; any other mode puts them bottom right.
     */
    public Banner setMode(int mode) {
        ((LayoutParams) indicatorLayout.getLayoutParams()).gravity =
                Gravity.BOTTOM | (mode == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        // Changing the gravity in the LayoutParams does not move the view by itself; requestLayout
        // makes the frame place the dots again.
        indicatorLayout.requestLayout();
        return this;
    }

    /**
     * Drawables of the dot for the other pages and for the current page.
     */
    public Banner setIndicatorDrawables(int normalRes, int selectedRes) {
        this.normalDotRes = normalRes;
        this.selectedDotRes = selectedRes;
        return this;
    }

    /**
     * Shows the adapter's pages with one dot per real page.
     */
    public Banner setAdapter(BannerPagerAdapter adapter) {
        pageCount = adapter.count;
        // Clears the dots of any earlier adapter, so calling setAdapter again does not pile them
        // up.
        indicatorLayout.removeAllViews();
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicatorLayout.addView(dot);
        }
        viewPager.setAdapter(adapter);
        // Marks the dot of the page the pager starts on.
        showDot(viewPager.getCurrentItem());
        return this;
    }

    public Banner start() {
        // Removing first keeps repeated start calls from queuing several runnables that would each
        // advance the pager.
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, INTERVAL_MS);
        return this;
    }

    private void showDot(int position) {
        // Without this check there would be no dots to mark, and the modulo below would divide by
        // zero.
        if (pageCount == 0) {
            return;
        }
        // Maps a pager position onto a dot, e.g. position 7 with 3 pages lights dot 1.
        int current = position % pageCount;
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == current ? selectedDotRes : normalDotRes);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted loop so it no longer advances a view that has left the window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
