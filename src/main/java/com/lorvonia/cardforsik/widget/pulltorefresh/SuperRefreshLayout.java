/*
 * Adds load-more to SwipeRefreshLayout by watching raw touches. The constructor's
 * OnRefreshListener forwards pull refreshes to the RefreshListener, which is read at each pull so
 * it may be set later. dispatchTouchEvent records where a touch starts. On release, it fires
 * onLoadMore for an upward swipe when the scrolling child is at its bottom. The loadingMore flag
 * blocks repeat calls until finishLoadMore, and a running refresh blocks load more too.
 */
package com.lorvonia.cardforsik.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * Pull-to-refresh container that also loads more: pulling down at the top of its list calls
 * {@link RefreshListener#onRefresh}, and pushing up once the list cannot scroll further calls
 * {@link RefreshListener#onLoadMore}. The listener ends each with {@link #finishRefresh()} or
 * {@link #finishLoadMore()}. Load more is on until {@link #setLoadMore(boolean)} turns it off.
 */
public class SuperRefreshLayout extends SwipeRefreshLayout {
    private RefreshListener refreshListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private float downY;
    /**
     * Minimum finger travel, in pixels, that counts as a swipe rather than a tap.
     */
    private final int touchSlop;

    public SuperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SuperRefreshLayout.this);
                }
            }
        });
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Shows the spinner and calls onRefresh at once, as a pull would.
     */
    public void startRefresh() {
        // setRefreshing(true) only shows the spinner and does not notify the refresh listener, so
        // the call is made here.
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    /**
     * Lets the next push at the bottom load more again.
     */
    public void finishLoadMore() {
        loadingMore = false;
    }

    /**
     * Turns load more on or off, for example off once the last page has arrived.
     */
    public void setLoadMore(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch is seen here before any child handles it, so the start point is kept
                // even when the list consumes the gesture.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Y grows downward, so down minus up is upward travel: with a slop of 16 px, a
                // touch moving from 800 to 700 travels 100 and qualifies. canScrollVertically(1)
                // being false means the content cannot scroll further down.
                if (downY - ev.getY() > touchSlop && loadMoreEnabled && !loadingMore && !isRefreshing()
                        && refreshListener != null && !findScrollingView().canScrollVertically(1)) {
                    loadingMore = true;
                    refreshListener.onLoadMore(this);
                }
                break;
            default:
                break;
        }
        // Always passes the touch on, so scrolling and pull-to-refresh behave as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The view that scrolls: the list inside the content child (looked up through wrapper
     * layouts), or the content child itself. The refresh spinner, an ImageView child of this
     * layout, is not content.
     */
    private View findScrollingView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                View list = findList(child);
                return list != null ? list : child;
            }
        }
        // With no content child, the layout itself is tested.
        return this;
    }

    private View findList(View view) {
        // Depth-first: the first RecyclerView or AbsListView met in child order is used.
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Receives pull-to-refresh and load-more requests.
     */
    public interface RefreshListener {
        void onRefresh(SuperRefreshLayout layout);

        void onLoadMore(SuperRefreshLayout layout);
    }
}
