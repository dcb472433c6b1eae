/*
 * Slides a list row sideways to uncover its menu by scrolling the whole group. onMeasure sums the
 * menu children's widths into menuWidth, onLayout places them right of the content, and dragging
 * clamps the scroll between 0 and menuWidth. dispatchTouchEvent follows each gesture from
 * ACTION_DOWN, takes horizontal drags away from the parent and, on release, animates to open or
 * closed. A static field holds the row whose menu is open, so a touch on another row closes that
 * menu first.
 */
package com.lorvonia.cardforsik.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row that slides left to uncover its menu. The first child is the content and fills the
 * row; the children after it are the menu buttons (for example "delete"), laid out to the right of
 * the content at the row's height. Releasing past half the menu width opens the menu, otherwise
 * it closes again.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * The row whose menu is open, if any. Only one menu is open at a time.
     */
    private static SwipeMenuLayout openLayout;

    private boolean swipeEnable = true;
    private boolean ios = true;
    /**
     * Cleared by setIsClickAble(false); while it is false, canSwipe is false.
     */
    private boolean clickAble = true;
    /**
     * Sum of the visible menu children's widths, and also the furthest the row can scroll.
     */
    private int menuWidth;
    /**
     * Movement in pixels a finger must pass before a move counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Raw x of the previous event, used for the scroll step of each move; downX stays fixed for
     * the slop test.
     */
    private float lastX;
    private boolean dragging;
    /**
     * Set when a down on this row only closed another row's menu in iOS mode; the rest of that
     * gesture is swallowed.
     */
    private boolean blocked;
    /**
     * The slide in progress. It is cancelled before any new slide or jump, so two animations never
     * fight over the scroll.
     */
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Whether the row can be swiped at all.
     */
    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        return this;
    }

    /**
     * iOS-like behaviour: while another row's menu is open, a touch on this row only closes that
     * menu and does nothing else.
     */
    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    /**
     * False keeps the menu shut and passes every touch to the content, as in a list's select
     * mode; true lets the row swipe again.
     */
    public void setIsClickAble(boolean clickAble) {
        this.clickAble = clickAble;
        if (!clickAble) {
            closeMenu();
        }
    }

    /**
     * Closes the menu at once, without sliding.
     */
    public void closeMenu() {
        if (animator != null) {
            animator.cancel();
        }
        // Scrolling back to 0 shows the content alone again.
        scrollTo(0, 0);
        if (openLayout == this) {
            openLayout = null;
        }
    }

    private boolean canSwipe() {
        // menuWidth 0 means no visible menu children, so there is nothing to uncover.
        return swipeEnable && clickAble && menuWidth > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content sets the row's size; the menus are measured after it, at its height.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // An UNSPECIFIED parent spec lets a WRAP_CONTENT menu take its natural width, while an
            // exact width in its layout params is kept.
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, menu.getLayoutParams().width);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        // The width follows the parent's spec; the height is the content's, whatever the menus
        // need.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content fills the row, so the menus start just past its right edge and only
            // scrolling shows them. E.g. a 1080 px row with a 200 px menu places the menu from
            // 1080 to 1280.
            int childWidth = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + childWidth, getMeasuredHeight());
            left += childWidth;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                blocked = false;
                // Raw screen coordinates stay steady while the view scrolls under the finger,
                // unlike getX.
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastX = downX;
                // Another row's menu is open, so close it first. In iOS mode, returning true keeps
                // the rest of this gesture in this view and passes none of it to the children.
                if (openLayout != null && openLayout != this) {
                    openLayout.closeMenu();
                    if (ios) {
                        blocked = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) {
                    return true;
                }
                float dx = ev.getRawX() - downX;
                // A drag starts only after the finger passes the touch slop and moves more
                // sideways than up or down, so vertical list scrolling still works.
                if (!dragging && canSwipe() && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    // Keeps the list from taking over the gesture once the row is dragging.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left makes lastX minus the raw x positive, which scrolls
                    // further open. E.g. scroll 50 and a 30 px move left give 80, which is then
                    // clamped to 0 through menuWidth.
                    int x = getScrollX() + (int) (lastX - ev.getRawX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    blocked = false;
                    return true;
                }
                if (dragging) {
                    // Snaps to the nearer end, e.g. with menuWidth 200 a scroll of 120 opens and
                    // 90 closes.
                    slideTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                }
                break;
            default:
                break;
        }
        // Events not swallowed above still go through normal dispatch, so interception and child
        // clicks still run.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, the rest of the gesture goes to this view, and the children receive a
        // cancel.
        if (dragging) {
            return true;
        }
        // A tap on the content while the menu is open closes the menu instead of clicking.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScrollX() > 0
                && ev.getX() < getWidth() - getScrollX()) {
            // The content's visible right edge is at getWidth() - getScrollX() in view
            // coordinates, so a tap to the right of it lands on the menu and is passed on to its
            // buttons.
            slideTo(0);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claims the touch whenever swiping is possible, so move events keep arriving after the
        // down; otherwise the row handles touches like a plain view.
        return canSwipe() || super.onTouchEvent(ev);
    }

    private void slideTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // Records the open row when the slide starts. Opening makes this row the open one, and
        // closing clears the record only if it points to this row.
        openLayout = x > 0 ? this : (openLayout == this ? null : openLayout);
        animator = ValueAnimator.ofInt(getScrollX(), x);
        // Slides from the current scroll to the target in 200 ms.
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets the scroll and clears the static record, so a removed or recycled row is not left
        // marked as open.
        closeMenu();
        super.onDetachedFromWindow();
    }
}
