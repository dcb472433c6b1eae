/*
 * Connects RegisterActivity's annotated fields to the views of its inflated layout and wires up
 * its click handling. bind walks the layout ids one by one. For each id it looks up the view under
 * source, casts it to the field's declared type and assigns it to the target. For six of them it
 * also installs a click listener that forwards to the target's single onClick method, which then
 * switches on the view id. unbind later sets the same fields back to null, and bind must run after
 * the layout is in place, because every lookup is required.
 */
package com.lorvonia.cardforsik.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * T is bounded by RegisterActivity so that the target's package-level fields and its onClick
 * method can be written directly from here.
 */
public class RegisterActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.login.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.btn_send_sms, "field 'btnSendSms' and method 'onClick'");
    target.btnSendSms = finder.castView(view, R.id.btn_send_sms, "field 'btnSendSms'");
    // Each click listener is ButterKnife's debouncing wrapper, so a burst of taps on the same view
    // delivers one onClick. All six share RegisterActivity.onClick, which tells them apart by
    // getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_sms, "field 'editSms'");
    target.editSms = finder.castView(view, R.id.edit_sms, "field 'editSms'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.show_pwd, "field 'showPwd' and method 'onClick'");
    target.showPwd = finder.castView(view, R.id.show_pwd, "field 'showPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.img_chose_dot, "field 'imgChoseDot'");
    target.imgChoseDot = finder.castView(view, R.id.img_chose_dot, "field 'imgChoseDot'");
    view = finder.findRequiredView(source, R.id.img_cancle_dot, "field 'imgCancleDot'");
    target.imgCancleDot = finder.castView(view, R.id.img_cancle_dot, "field 'imgCancleDot'");
    view = finder.findRequiredView(source, R.id.layout_agree, "field 'layoutAgree' and method 'onClick'");
    target.layoutAgree = finder.castView(view, R.id.layout_agree, "field 'layoutAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
    target.tvAgree = finder.castView(view, R.id.tv_agree, "field 'tvAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // line is declared as a plain View, so it is assigned without castView.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // activityRegister is the EditLinearLayoutView root; the activity later registers its keyboard
    // listener and, on older versions, a global layout listener on it.
    view = finder.findRequiredView(source, R.id.activity_register, "field 'activityRegister'");
    target.activityRegister = finder.castView(view, R.id.activity_register, "field 'activityRegister'");
    view = finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'");
    target.layoutLogo = finder.castView(view, R.id.layout_logo, "field 'layoutLogo'");
    view = finder.findRequiredView(source, R.id.layout_edit_btn, "field 'layoutEditBtn'");
    target.layoutEditBtn = finder.castView(view, R.id.layout_edit_btn, "field 'layoutEditBtn'");
    view = finder.findRequiredView(source, R.id.lin_agreement, "field 'linAgreement'");
    target.linAgreement = finder.castView(view, R.id.lin_agreement, "field 'linAgreement'");
  }

  @Override
  public void unbind(T target) {
    target.editPhone = null;
    target.btnSendSms = null;
    target.editSms = null;
    target.editPwd = null;
    target.showPwd = null;
    target.imgChoseDot = null;
    target.imgCancleDot = null;
    target.layoutAgree = null;
    target.tvAgree = null;
    target.btnRegister = null;
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.activityRegister = null;
    target.layoutLogo = null;
    target.layoutEditBtn = null;
    target.linAgreement = null;
  }
}
