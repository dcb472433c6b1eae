/*
 * Wires AboutActivity's views and clicks. bind looks up each view by id in the source and stores
 * it in the target's field. Clicks on the back image and on the clean-cache button both go to the
 * target's single onClick. unbind nulls the same four fields, so those fields are only usable
 * between bind and unbind.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AboutActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.user_activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout; the string only describes this
    // binding for that failure.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // line stays a plain View, so it needs no cast.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_clean_cache, "field 'btn_clean_cache' and method 'onClick'");
    target.btn_clean_cache = finder.castView(view, R.id.btn_clean_cache, "field 'btn_clean_cache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.btn_clean_cache = null;
  }
}
