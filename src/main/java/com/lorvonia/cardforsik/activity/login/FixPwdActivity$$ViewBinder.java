/*
 * Connects FixPwdActivity's view fields to the inflated layout and sends three views' clicks to
 * its onClick. bind looks up each required view by id in source through the Finder, casts it to
 * the field's type and stores it on target. For back, show-password and next, it also installs a
 * DebouncingOnClickListener that passes the tapped view to target.onClick. unbind is meant to
 * follow bind and clears every field that bind set, so the activity stops holding the views.
 */
package com.lorvonia.cardforsik.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class FixPwdActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.login.FixPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is looked up once and kept in view so the same object becomes both the field and
    // the click source; the description string names both uses for the error raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener filters rapid repeated taps before forwarding, so a quick double tap
    // does not call onClick twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    // line needs no cast because the field is a plain View.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.layoutLogo = finder.castView(finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'"), R.id.layout_logo, "field 'layoutLogo'");
    target.editLoginId = finder.castView(finder.findRequiredView(source, R.id.edit_login_id, "field 'editLoginId'"), R.id.edit_login_id, "field 'editLoginId'");
    target.layoutRealName = finder.castView(finder.findRequiredView(source, R.id.layout_realName, "field 'layoutRealName'"), R.id.layout_realName, "field 'layoutRealName'");
    target.editLoginUpwd = finder.castView(finder.findRequiredView(source, R.id.edit_login_upwd, "field 'editLoginUpwd'"), R.id.edit_login_upwd, "field 'editLoginUpwd'");
    view = finder.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
    target.tvShowPwd = finder.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    target.layoutNoRealName = finder.castView(finder.findRequiredView(source, R.id.layout_no_realName, "field 'layoutNoRealName'"), R.id.layout_no_realName, "field 'layoutNoRealName'");
    view = finder.findRequiredView(source, R.id.btn_goNext, "field 'btnGoNext' and method 'onClick'");
    target.btnGoNext = finder.castView(view, R.id.btn_goNext, "field 'btnGoNext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    target.activityFixPwd = finder.castView(finder.findRequiredView(source, R.id.activity_fix_pwd, "field 'activityFixPwd'"), R.id.activity_fix_pwd, "field 'activityFixPwd'");
    target.layoutEditBtn = finder.castView(finder.findRequiredView(source, R.id.layout_edit_btn, "field 'layoutEditBtn'"), R.id.layout_edit_btn, "field 'layoutEditBtn'");
  }

  /**
   * Sets the same twelve fields that bind assigned back to null; the click listeners installed in
   * bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.layoutLogo = null;
    target.editLoginId = null;
    target.layoutRealName = null;
    target.editLoginUpwd = null;
    target.tvShowPwd = null;
    target.layoutNoRealName = null;
    target.btnGoNext = null;
    target.activityFixPwd = null;
    target.layoutEditBtn = null;
  }
}
