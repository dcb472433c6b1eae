/*
 * Binds the four views of the explanation screen onto a RechargeTextActivity and clears them on
 * unbind; the back image is the only view given a click handler, and that handler forwards to the
 * target's onClick.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class RechargeTextActivity$$ViewBinder<T extends RechargeTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because the view is stored and also
    // given the listener below.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // Repeated taps that arrive before the debounce resets call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.activity_recharge_text, "field 'activityRechargeText'");
    target.activityRechargeText = finder.castView(view, R.id.activity_recharge_text, "field 'activityRechargeText'");
  }

  @Override
  public void unbind(T target) {
    // Nulls all four fields that bind set; the listener stays on the view.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.activityRechargeText = null;
  }
}
