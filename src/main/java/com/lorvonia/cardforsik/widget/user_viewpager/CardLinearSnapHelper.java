/*
 * A linear snap helper that can be switched off: while disableSnap is set, it reports a zero snap
 * distance and leaves the list where it stopped.
 */
package com.lorvonia.cardforsik.widget.user_viewpager;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snap helper, disableSnap 为 true 时不再吸附
 *
 */

public class CardLinearSnapHelper extends LinearSnapHelper {


    public boolean disableSnap = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        return disableSnap ? new int[]{0, 0} : super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }


}
