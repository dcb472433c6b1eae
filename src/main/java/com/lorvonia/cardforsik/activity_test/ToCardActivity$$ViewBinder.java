/*
 * Connects a ToCardActivity's views to its fields by id and sends back-button taps to its onClick.
 * bind looks up each required view in the given source and casts it to the field's type. unbind
 * clears the same four fields so the activity no longer holds the views.
 */
package com.lorvonia.cardforsik.activity_test;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class ToCardActivity$$ViewBinder<T extends ToCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.code_layout = finder.castView((View) finder.findRequiredView(source, R.id.code_layout, "field 'code_layout'"), R.id.code_layout, "field 'code_layout'");
    target.code_money = finder.castView((View) finder.findRequiredView(source, R.id.code_money, "field 'code_money'"), R.id.code_money, "field 'code_money'");
    target.gifView = finder.castView((View) finder.findRequiredView(source, R.id.gif_view, "field 'gifView'"), R.id.gif_view, "field 'gifView'");
    view = (View) finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // Taps pass through DebouncingOnClickListener, which filters out rapid repeat clicks before
    // calling target.onClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the back view.
   */
  @Override public void unbind(T target) {
    target.code_layout = null;
    target.code_money = null;
    target.gifView = null;
    target.imgBack = null;
  }
}
