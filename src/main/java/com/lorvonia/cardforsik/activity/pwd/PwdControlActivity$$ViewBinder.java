/*
 * Connects the password-control activity's fields to views found by id in the given source and
 * wires three of those views to the activity's onClick. Clicks on the back arrow, the pay-password
 * row and the login-password row go through debounced listeners to the same target.onClick, which
 * tells them apart by view id. unbind later clears every field that bind set.
 */
package com.lorvonia.cardforsik.activity.pwd;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class PwdControlActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.pwd.PwdControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so a renamed id shows up when the screen opens.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider is stored as a plain View, so no cast is needed.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.textOne = finder.castView(finder.findRequiredView(source, R.id.text_one, "field 'textOne'"), R.id.text_one, "field 'textOne'");
    view = finder.findRequiredView(source, R.id.layout_pay_pwd, "field 'layoutPayPwd' and method 'onClick'");
    target.layoutPayPwd = finder.castView(view, R.id.layout_pay_pwd, "field 'layoutPayPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textTwo = finder.castView(finder.findRequiredView(source, R.id.text_two, "field 'textTwo'"), R.id.text_two, "field 'textTwo'");
    view = finder.findRequiredView(source, R.id.layout_setLoginPwd, "field 'layoutSetLoginPwd' and method 'onClick'");
    target.layoutSetLoginPwd = finder.castView(view, R.id.layout_setLoginPwd, "field 'layoutSetLoginPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityPwdControl = finder.castView(finder.findRequiredView(source, R.id.activity_pwd_control, "field 'activityPwdControl'"), R.id.activity_pwd_control, "field 'activityPwdControl'");
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.textOne = null;
    target.layoutPayPwd = null;
    target.textTwo = null;
    target.layoutSetLoginPwd = null;
    target.activityPwdControl = null;
  }
}
