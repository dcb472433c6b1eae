/*
 * A RecyclerView that caps fling speed on each axis, so flings travel more slowly.
 */
package com.lorvonia.cardforsik.widget.user_viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 减速滑动
 *
 */

public class SpeedRecyclerView extends RecyclerView {

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Both axes pass through the clamp before RecyclerView's own fling handling.
        return super.fling(clampFling(velocityX), clampFling(velocityY));
    }

    private int clampFling(int velocity) {
        // Clamps to the range -5000 to 5000 and keeps the sign: 8000 becomes 5000, -7000 becomes
        // -5000, and 300 passes unchanged.
        return velocity > 0 ? Math.min(velocity, 5000) : Math.max(velocity, -5000);
    }
}
