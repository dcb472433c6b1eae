/*
 * Shows either the list or a separate empty view. setAdapter moves one data observer from the old
 * adapter to the new one. Every change the observer sees runs updateEmptyView, which toggles the
 * two visibilities; setEmptyView runs it too. Nothing is toggled until an empty view is set.
 */
package com.lorvonia.cardforsik.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that swaps itself for an empty view while its adapter has no items. It watches
 * the adapter's data changes, so the empty view follows later loads and removals. With no
 * adapter set the list counts as empty.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * One observer instance is reused, so the old adapter can unregister exactly what was
     * registered. Item changes and moves leave the count as it is and are not watched.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first keeps a replaced adapter from still toggling this view.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    /**
     * The view shown instead of the list when it is empty, usually a sibling in the same layout.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The two visibilities are always opposite; GONE frees the list's space for the empty
        // view.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
