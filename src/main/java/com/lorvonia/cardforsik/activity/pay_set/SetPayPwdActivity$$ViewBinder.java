/*
 * Looks up each view of the pay-password screen by id, stores it in the matching field of the
 * target activity, and sends clicks on the back icon, the password box, the send-code text and the
 * next button to the activity's single onClick. bind has to run after the activity's layout is
 * set, because every lookup goes through findRequiredView, which throws when an id is not in the
 * view tree. unbind later nulls the same fourteen fields.
 */
package com.lorvonia.cardforsik.activity.pay_set;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Each field name in the description strings matches a field on SetPayPwdActivity, so renaming or
 * removing one of those fields means changing this class as well.
 */
public class SetPayPwdActivity$$ViewBinder<T extends SetPayPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the exception message when the view is missing.
    // castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // Wrapping the handler in DebouncingOnClickListener means a quick second tap is dropped before
    // it reaches onClick. This keeps requests such as sending the code from firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The line field is declared as a plain View, so it is assigned without a cast.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.passwordInput_again, "field 'passwordInputAgain' and method 'onClick'");
    target.passwordInputAgain = finder.castView(view, R.id.passwordInput_again, "field 'passwordInputAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.layout_pay_set, "field 'layoutPaySet'");
    target.layoutPaySet = finder.castView(view, R.id.layout_pay_set, "field 'layoutPaySet'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.edit_sms_num, "field 'editSmsNum'");
    target.editSmsNum = finder.castView(view, R.id.edit_sms_num, "field 'editSmsNum'");
    view = finder.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onClick'");
    target.tvSendSms = finder.castView(view, R.id.tv_send_sms, "field 'tvSendSms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_goNext, "field 'btnGoNext' and method 'onClick'");
    target.btnGoNext = finder.castView(view, R.id.btn_goNext, "field 'btnGoNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sms, "field 'layoutSms'");
    target.layoutSms = finder.castView(view, R.id.layout_sms, "field 'layoutSms'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.keyboardView, "field 'keyboardView'");
    target.keyboardView = finder.castView(view, R.id.keyboardView, "field 'keyboardView'");
    view = finder.findRequiredView(source, R.id.activity_set_pwd, "field 'activitySetPwd'");
    target.activitySetPwd = finder.castView(view, R.id.activity_set_pwd, "field 'activitySetPwd'");
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay attached to the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.passwordInputAgain = null;
    target.tvQuestion = null;
    target.layoutPaySet = null;
    target.tvText = null;
    target.editSmsNum = null;
    target.tvSendSms = null;
    target.btnGoNext = null;
    target.layoutSms = null;
    target.layout = null;
    target.keyboardView = null;
    target.activitySetPwd = null;
  }
}
