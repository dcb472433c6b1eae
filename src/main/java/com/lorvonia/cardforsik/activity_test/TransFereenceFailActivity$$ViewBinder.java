/*
 * Binds the title field of a TransFereenceFailActivity and sends taps on the trans_pay view to its
 * OnClick, through a listener that filters rapid repeat clicks. unbind clears only the title
 * field, and the listener stays on the view.
 */
package com.lorvonia.cardforsik.activity_test;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class TransFereenceFailActivity$$ViewBinder<T extends TransFereenceFailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.trans_pay, "method 'OnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.OnClick(v);
        }
      });
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
