/*
 * Binds the agreement screen's five views into a RegisterTextActivity, casting each to its field
 * type, and clears them again in unbind. Only the back image gets a click listener. It calls the
 * no-argument onClick, since that handler needs no view.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class RegisterTextActivity$$ViewBinder<T extends RegisterTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type fails binding immediately, with the description
    // string in the error.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.activity_register_text, "field 'activityRegisterText'");
    target.activityRegisterText = finder.castView(view, R.id.activity_register_text, "field 'activityRegisterText'");
    view = finder.findRequiredView(source, R.id.text_im, "field 'textIm'");
    target.textIm = finder.castView(view, R.id.text_im, "field 'textIm'");
  }

  /**
   * Nulls the same five fields set in bind.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.activityRegisterText = null;
    target.textIm = null;
  }
}
