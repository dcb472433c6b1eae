/*
 * Binds the top-up screen's back button and animation view to the activity's fields and sends
 * back-button clicks to its onClick. unbind clears both fields.
 */
package com.lorvonia.cardforsik.activity_test;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class SuppleValueActivity$$ViewBinder<T extends SuppleValueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout has no view with this id. The text names the field and
    // the method for that error message.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The listener is debounced, so quick repeated taps on back do not call onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gifView = finder.castView(finder.findRequiredView(source, R.id.gif_view, "field 'gifView'"), R.id.gif_view, "field 'gifView'");
  }

  @Override public void unbind(T target) {
    target.imgBack = null;
    target.gifView = null;
  }
}
