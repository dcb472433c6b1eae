/*
 * Assigns the toolbar, tab strip, pager and title views of TransactionRecordsAct from its layout,
 * failing with the quoted field name when one is absent; unbind nulls the same four fields.
 */
package com.lorvonia.cardforsik.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class TransactionRecordsAct$$ViewBinder<T extends TransactionRecordsAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The tabs id feeds mTabLayout, and the viewpager id feeds mViewPager.
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  /**
   * Clears exactly the four fields bind sets; keep both lists in step when fields change.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.title = null;
  }
}
