/*
 * Binds the login screen's layout views into the fields of a LoginActivity target and routes
 * clicks to it. bind looks up each view by id in source, casts it to the field's declared type and
 * stores it on the target. For five of the views it also attaches a DebouncingOnClickListener that
 * forwards to target.onClick. unbind nulls the same thirteen fields so the target stops holding
 * references to the views.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.EditLinearLayoutView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes binding fail at
   * that step instead of leaving a null field; the quoted description names the field in that
   * error.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // find, before the next lookup reassigns view.
    View view;
    view = finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'");
    target.layoutLogo = finder.castView(view, R.id.layout_logo, "field 'layoutLogo'");
    view = finder.findRequiredView(source, R.id.edit_login_uname, "field 'editLoginUname'");
    target.editLoginUname = finder.castView(view, R.id.edit_login_uname, "field 'editLoginUname'");
    view = finder.findRequiredView(source, R.id.edit_login_upwd, "field 'editLoginUpwd'");
    target.editLoginUpwd = finder.castView(view, R.id.edit_login_upwd, "field 'editLoginUpwd'");
    // The description mentions both the field and onClick because this view is needed for the
    // click binding as well as for the field.
    view = finder.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
    target.tvShowPwd = finder.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'");
    // The debouncing base class drops a click that arrives too soon after the previous one, which
    // keeps a double tap from, for example, sending two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_lossPwd, "field 'textLossPwd' and method 'onClick'");
    target.textLossPwd = finder.castView(view, R.id.text_lossPwd, "field 'textLossPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_toLogin, "field 'btnToLogin' and method 'onClick'");
    target.btnToLogin = finder.castView(view, R.id.btn_toLogin, "field 'btnToLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_toRegister, "field 'btnToRegister' and method 'onClick'");
    target.btnToRegister = finder.castView(view, R.id.btn_toRegister, "field 'btnToRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_edit_btn, "field 'layoutEditBtn'");
    target.layoutEditBtn = finder.castView(view, R.id.layout_edit_btn, "field 'layoutEditBtn'");
    view = finder.findRequiredView(source, R.id.lin_login_form, "field 'linLoginForm'");
    target.linLoginForm = finder.castView(view, R.id.lin_login_form, "field 'linLoginForm'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The line field is a plain View, so the found view is assigned directly without castView.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.Scroll_login_form, "field 'ScrollLoginForm'");
    target.ScrollLoginForm = finder.castView(view, R.id.Scroll_login_form, "field 'ScrollLoginForm'");
  }

  /**
   * Clears exactly the fields set in bind; listeners stay attached to the views but lose nothing
   * here, since they call through the captured target.
   */
  @Override
  public void unbind(T target) {
    target.layoutLogo = null;
    target.editLoginUname = null;
    target.editLoginUpwd = null;
    target.tvShowPwd = null;
    target.textLossPwd = null;
    target.btnToLogin = null;
    target.btnToRegister = null;
    target.layoutEditBtn = null;
    target.linLoginForm = null;
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.ScrollLoginForm = null;
  }
}
