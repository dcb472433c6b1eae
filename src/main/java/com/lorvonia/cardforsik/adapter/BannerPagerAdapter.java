/*
 * Base for a banner pager that looks endless. It reports a fixed 100 pages and maps each page to a
 * data index with position modulo the list size. It then asks the subclass for the view at that
 * index. After every pager update it moves the pager away from the first or last page so the user
 * can keep scrolling. Clicks report the data index, not the pager position, to the listener.
 */
package com.lorvonia.cardforsik.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 无限轮播viewpager初始化setAdapter
 */
public abstract class BannerPagerAdapter<T> extends PagerAdapter {
    /**
     * Size of the data list, set once in the constructor; it must be above zero because
     * instantiateItem divides by it.
     */
    public int count = -1;
    private int currentPosition;
    public OnPageClickListener listener;

    public abstract View createItemView(int position);

    public BannerPagerAdapter(Context context, List<T> data) {
        this.count = data.size();
    }

    @Override
    public int getCount() {
        return 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With two images, pager pages 0..99 map to 0,1,0,1,...; for example page 5 gives index 1,
        // and that index is what the click listener receives.
        final int realPosition = position % count;
        currentPosition = realPosition;
        View item = createItemView(realPosition);
        container.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(realPosition);
                }
            }
        });
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        ViewPager pager = (ViewPager) container;

        // 到达首尾页时跳回中间，形成循环
        int position = pager.getCurrentItem();
        // Moving from page 0 to page count shows the same image, since count % count is 0. The
        // false flag skips the scroll animation so the jump is not visible.
        if (position == 0) {
            pager.setCurrentItem(count, false);
        } else if (position == 99) {
            pager.setCurrentItem(count - 1, false);
        }
    }

    /**
     * 点击条目监听
     */
    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
