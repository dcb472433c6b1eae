/*
 * Connects the user agreement screen's five views to its fields. Only the back image gets a
 * debouncing listener, which calls the no-argument onClick; unbind sets the same five fields back
 * to null.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class RegisterTextActivity$$ViewBinder<T extends RegisterTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.activityRegisterText = finder.castView(finder.findRequiredView(source, R.id.activity_register_text, "field 'activityRegisterText'"), R.id.activity_register_text, "field 'activityRegisterText'");
    // textIm is bound as a plain TextView with no listener; the activity only uses it to underline
    // its text.
    target.textIm = finder.castView(finder.findRequiredView(source, R.id.text_im, "field 'textIm'"), R.id.text_im, "field 'textIm'");
  }

  /**
   * Clears each field that bind assigned, textIm included.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.activityRegisterText = null;
    target.textIm = null;
  }
}
