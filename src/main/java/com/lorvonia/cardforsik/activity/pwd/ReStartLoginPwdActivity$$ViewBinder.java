/*
 * Wires the views of the password-reset screen into the matching fields of its activity and routes
 * their clicks to that activity's single onClick handler. bind must run after the layout is
 * inflated, since each view is looked up by id in the source. It fills all thirteen fields. unbind
 * later nulls those same fields so the activity no longer holds the views.
 */
package com.lorvonia.cardforsik.activity.pwd;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * The type bound ties this binder to the password-reset activity, so bind can write that class's
 * package-visible view fields directly.
 */
public class ReStartLoginPwdActivity$$ViewBinder<T extends ReStartLoginPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A view that is both a field and a click target is looked up once into the shared local, cast
    // into its field, and then given a listener. The description string names both uses, for
    // ButterKnife's error when the id is absent.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops rapid repeat clicks, then forwards the click to
    // target.onClick, which tells buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider is kept as a plain View, so no cast is needed here.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvShow = finder.castView(finder.findRequiredView(source, R.id.tv_show, "field 'tvShow'"), R.id.tv_show, "field 'tvShow'");
    target.editLoginPwd = finder.castView(finder.findRequiredView(source, R.id.edit_login_pwd, "field 'editLoginPwd'"), R.id.edit_login_pwd, "field 'editLoginPwd'");
    view = finder.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
    target.tvShowPwd = finder.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutPwd = finder.castView(finder.findRequiredView(source, R.id.layout_pwd, "field 'layoutPwd'"), R.id.layout_pwd, "field 'layoutPwd'");
    target.editSms = finder.castView(finder.findRequiredView(source, R.id.edit_sms, "field 'editSms'"), R.id.edit_sms, "field 'editSms'");
    view = finder.findRequiredView(source, R.id.tv_getSms, "field 'tvGetSms' and method 'onClick'");
    target.tvGetSms = finder.castView(view, R.id.tv_getSms, "field 'tvGetSms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutSms = finder.castView(finder.findRequiredView(source, R.id.layout_sms, "field 'layoutSms'"), R.id.layout_sms, "field 'layoutSms'");
    view = finder.findRequiredView(source, R.id.btn_goNext, "field 'btnGoNext' and method 'onClick'");
    target.btnGoNext = finder.castView(view, R.id.btn_goNext, "field 'btnGoNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_over, "field 'btnOver' and method 'onClick'");
    target.btnOver = finder.castView(view, R.id.btn_over, "field 'btnOver'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityReStartLoginPwd = finder.castView(finder.findRequiredView(source, R.id.activity_re_start_login_pwd, "field 'activityReStartLoginPwd'"), R.id.activity_re_start_login_pwd, "field 'activityReStartLoginPwd'");
  }

  /**
   * Nulls every field that bind assigned, in the same order. The click listeners stay on the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvShow = null;
    target.editLoginPwd = null;
    target.tvShowPwd = null;
    target.layoutPwd = null;
    target.editSms = null;
    target.tvGetSms = null;
    target.layoutSms = null;
    target.btnGoNext = null;
    target.btnOver = null;
    target.activityReStartLoginPwd = null;
  }
}
