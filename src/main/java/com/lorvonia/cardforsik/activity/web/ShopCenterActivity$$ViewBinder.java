/*
 * Binds the shop screen's four views into the target's fields and sends clicks on the retry button
 * and the close icon to the target's single onClick method; bind must run after the layout is set,
 * and unbind clears the same four fields.
 */
package com.lorvonia.cardforsik.activity.web;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class ShopCenterActivity$$ViewBinder<T extends ShopCenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids fails at bind time instead of
   * leaving a null field; for the two clickable views, one looked-up view serves both the field
   * cast and the listener.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.reTitleEmpty = finder.castView((View) finder.findRequiredView(source, R.id.re_title_empty, "field 'reTitleEmpty'"), R.id.re_title_empty, "field 'reTitleEmpty'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_again, "field 'btnAgain' and method 'onClick'");
    target.btnAgain = finder.castView(view, R.id.btn_again, "field 'btnAgain'");
    // The debouncing listener filters out rapid repeated taps before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.reEmptyNoNetwork = finder.castView((View) finder.findRequiredView(source, R.id.re_empty_no_network, "field 'reEmptyNoNetwork'"), R.id.re_empty_no_network, "field 'reEmptyNoNetwork'");
    view = (View) finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay attached to the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.reTitleEmpty = null;
    target.btnAgain = null;
    target.reEmptyNoNetwork = null;
    target.imgClose = null;
  }
}
