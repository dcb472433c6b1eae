/*
 * Wires the register screen's layout into a RegisterActivity. bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target. unbind later clears those same
 * sixteen fields. Six of the views also get a DebouncingOnClickListener that forwards to the
 * target's single onClick(View), which tells them apart by view id. bind has to run after the
 * layout is in place, since every lookup is required.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the description string when an id is missing, and
   * castView fails the same way when the view is not of the field's type. So a layout edit that
   * drops or retypes any of these ids breaks binding at start-up rather than leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.btn_send_sms, "field 'btnSendSms' and method 'onClick'");
    target.btnSendSms = finder.castView(view, R.id.btn_send_sms, "field 'btnSendSms'");
    // The listener receives the clicked view p0 and passes it on, so onClick switches on p0's id;
    // the same pattern repeats for each clickable view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_sms, "field 'editSms'");
    target.editSms = finder.castView(view, R.id.edit_sms, "field 'editSms'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.show_pwd, "field 'showPwd' and method 'onClick'");
    target.showPwd = finder.castView(view, R.id.show_pwd, "field 'showPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_chose_dot, "field 'imgChoseDot'");
    target.imgChoseDot = finder.castView(view, R.id.img_chose_dot, "field 'imgChoseDot'");
    view = finder.findRequiredView(source, R.id.img_cancle_dot, "field 'imgCancleDot'");
    target.imgCancleDot = finder.castView(view, R.id.img_cancle_dot, "field 'imgCancleDot'");
    // The layout_agree and tv_agree listeners go to the same onClick as the buttons; the
    // activity's switch sends the first to a toggle of imgCancleDot and the second to the
    // agreement screen.
    view = finder.findRequiredView(source, R.id.layout_agree, "field 'layoutAgree' and method 'onClick'");
    target.layoutAgree = finder.castView(view, R.id.layout_agree, "field 'layoutAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
    target.tvAgree = finder.castView(view, R.id.tv_agree, "field 'tvAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // line is stored as a plain View with no cast because the field is declared as View.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.activity_register, "field 'activityRegister'");
    target.activityRegister = finder.castView(view, R.id.activity_register, "field 'activityRegister'");
    view = finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'");
    target.layoutLogo = finder.castView(view, R.id.layout_logo, "field 'layoutLogo'");
    view = finder.findRequiredView(source, R.id.layout_edit_btn, "field 'layoutEditBtn'");
    target.layoutEditBtn = finder.castView(view, R.id.layout_edit_btn, "field 'layoutEditBtn'");
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views and still hold
   * the captured target.
   */
  @Override public void unbind(T target) {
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
  }
}
