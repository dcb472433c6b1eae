/*
 * Connects ResetLockActivity's annotated fields to the views in its inflated layout and wires its
 * click handling. bind looks up each required view id in source through the finder, casts it to
 * the field's type and stores it on the target. The description string names the field for the
 * error raised when a view is absent. Three views get listeners that forward to the target's
 * onClick: the back image, the show-password text and the next button. unbind nulls the same ten
 * fields so the target no longer holds the views.
 */
package com.lorvonia.cardforsik.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class ResetLockActivity$$ViewBinder<T extends com.lorvonia.cardforsik.lock.ResetLockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops rapid repeat taps, so one press reaches onClick once. The
    // image, text and button all share that single onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.layoutLogo = finder.castView(finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'"), R.id.layout_logo, "field 'layoutLogo'");
    target.editLoginUpwd = finder.castView(finder.findRequiredView(source, R.id.edit_login_upwd, "field 'editLoginUpwd'"), R.id.edit_login_upwd, "field 'editLoginUpwd'");
    view = finder.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
    target.tvShowPwd = finder.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pwdLine = finder.findRequiredView(source, R.id.pwd_line, "field 'pwdLine'");
    view = finder.findRequiredView(source, R.id.btn_goNext, "field 'btnGoNext' and method 'onClick'");
    target.btnGoNext = finder.castView(view, R.id.btn_goNext, "field 'btnGoNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutEditBtn = finder.castView(finder.findRequiredView(source, R.id.layout_edit_btn, "field 'layoutEditBtn'"), R.id.layout_edit_btn, "field 'layoutEditBtn'");
    target.activityResetLock = finder.castView(finder.findRequiredView(source, R.id.activity_reset_lock, "field 'activityResetLock'"), R.id.activity_reset_lock, "field 'activityResetLock'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.layoutLogo = null;
    target.editLoginUpwd = null;
    target.tvShowPwd = null;
    target.pwdLine = null;
    target.btnGoNext = null;
    target.layoutEditBtn = null;
    target.activityResetLock = null;
  }
}
