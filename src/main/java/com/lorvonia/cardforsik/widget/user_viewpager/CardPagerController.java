/*
 * Tracks the current card of a RecyclerView by summing horizontal scroll deltas and dividing by a
 * page width. It switches the custom snap helper off while resting at the first or last page. Call
 * setPageChangeListener before attachToRecyclerView, because the scroll listener calls it on every
 * scroll event without a null check. Page width is measured once in a posted task, which then
 * scrolls to currentPosition.
 */
package com.lorvonia.cardforsik.widget.user_viewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardPagerController {
    private Context context;
    private int currentPosition;
    private int scrollOffset;
    private CardLinearSnapHelper snapHelper;
    private RecyclerView recyclerView;
    private float scaleFactor = .9f;
    private int paddingDp = 7;
    private int marginDp = 7;
    private int cardWidth;
    private int viewWidth;
    private int pageWidth;
    private PageChangeListener pageChangeListener;
    private CardItemDecorator decorator;

    public CardPagerController() {

        this.snapHelper = new CardLinearSnapHelper();
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停在首页或末页时不再吸附
                    snapHelper.disableSnap = scrollOffset == 0 || scrollOffset == offsetForPosition(recyclerView.getAdapter().getItemCount() - 1);
                } else {
                    snapHelper.disableSnap = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset is built only from dx, so it is the total horizontal scroll since
                // attach, starting at 0.
                scrollOffset += dx;
                updateCurrentPosition();
                updateNeighbors();
                pageChangeListener.onPageSelected(getCurrentPosition());
            }
        });

        initWidthAndScroll();

        snapHelper.attachToRecyclerView(recyclerView);
    }

    private void initWidthAndScroll() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through post so the width is read after layout rather than during
                // attach. The card width uses the same formula as CardItemDecorator: view width
                // minus 28 dp.
                viewWidth = recyclerView.getWidth();
                cardWidth = viewWidth - DensityUtil.dpToPx(context, (paddingDp + marginDp) * 2);
                pageWidth = cardWidth ;
                // Reads currentPosition when the task runs, so a value set with setCurrentPosition
                // before then is honoured.
                recyclerView.smoothScrollToPosition(currentPosition);
                updateNeighbors();
            }
        });
    }

    public void setCurrentPosition(int pos) {
        this.currentPosition = pos;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 指定位置对应的滚动偏移
     */
    private int offsetForPosition(int position) {
        return pageWidth * position;
    }

    private void updateCurrentPosition() {
        // pageWidth is 0 until the posted measurement runs, and returning here avoids dividing by
        // zero.
        if (pageWidth <= 0) return;
        // The page changes only once the offset is a full page away from the current page. With
        // pageWidth 996 and currentPosition 0, offset 995 keeps position 0, while offset 996 gives
        // 996 / 996 = 1.
        boolean pageChanged = Math.abs(scrollOffset - currentPosition * pageWidth) >= pageWidth;
        if (pageChanged) {
            currentPosition = scrollOffset / pageWidth;
        }
    }

    private void updateNeighbors() {
        View leftView = null;
        View currentView, rightView = null;
        if (currentPosition > 0) {
            leftView = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
        }

        currentView = recyclerView.getLayoutManager().findViewByPosition(currentPosition);

        if (currentPosition < recyclerView.getAdapter().getItemCount() - 1) {
            rightView = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
        }
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public interface PageChangeListener {
        void onPageSelected(int index);
    }
}
