/*
 * Connects the recharge description screen's four views to its fields. Only the back image gets a
 * debouncing listener, which calls the no-argument onClick; unbind sets the same four fields back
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

public class RechargeTextActivity$$ViewBinder<T extends RechargeTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is kept in a local so the same lookup serves both the field and the listener.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.activityRechargeText = finder.castView(finder.findRequiredView(source, R.id.activity_recharge_text, "field 'activityRechargeText'"), R.id.activity_recharge_text, "field 'activityRechargeText'");
  }

  /**
   * Clears each field that bind assigned.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.activityRechargeText = null;
  }
}
