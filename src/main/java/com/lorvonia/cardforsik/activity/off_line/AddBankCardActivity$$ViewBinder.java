/*
 * Moves the views of the add-card layout into the activity's fields and clears them again. bind
 * looks up each required id through the finder and casts it to the field's declared type, and
 * unbind sets the same eighteen fields back to null. The activity calls ButterKnife.bind after
 * setContentView, so every id must already exist in the inflated layout.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

/**
 * Generic over T so the binder also serves subclasses of AddBankCardActivity. It writes straight
 * into their package-private fields, which is why those fields cannot be private.
 */
public class AddBankCardActivity$$ViewBinder<T extends AddBankCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each findRequiredView result is used only by the cast
    // on the next line.
    View view;
    // findRequiredView fails at bind time when the id is absent. The quoted field description is
    // the text ButterKnife puts in that error, so a layout change surfaces here and not as a later
    // null field.
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.float_name, "field 'floatName'");
    target.floatName = finder.castView(view, R.id.float_name, "field 'floatName'");
    view = finder.findRequiredView(source, R.id.edit_id, "field 'editId'");
    target.editId = finder.castView(view, R.id.edit_id, "field 'editId'");
    view = finder.findRequiredView(source, R.id.float_id, "field 'floatId'");
    target.floatId = finder.castView(view, R.id.float_id, "field 'floatId'");
    view = finder.findRequiredView(source, R.id.tx_card_type, "field 'txCardType'");
    target.txCardType = finder.castView(view, R.id.tx_card_type, "field 'txCardType'");
    view = finder.findRequiredView(source, R.id.img_choose, "field 'imgChoose'");
    target.imgChoose = finder.castView(view, R.id.img_choose, "field 'imgChoose'");
    view = finder.findRequiredView(source, R.id.edit_card_num, "field 'editCardNum'");
    target.editCardNum = finder.castView(view, R.id.edit_card_num, "field 'editCardNum'");
    view = finder.findRequiredView(source, R.id.float_card_num, "field 'floatCardNum'");
    target.floatCardNum = finder.castView(view, R.id.float_card_num, "field 'floatCardNum'");
    view = finder.findRequiredView(source, R.id.edit_phone_num, "field 'editPhoneNum'");
    target.editPhoneNum = finder.castView(view, R.id.edit_phone_num, "field 'editPhoneNum'");
    // The field name and the id differ here. The activity's onClick must compare against
    // tv_send_sms_bank, not a tv_send_sms id.
    view = finder.findRequiredView(source, R.id.tv_send_sms_bank, "field 'tvSendSms'");
    target.tvSendSms = finder.castView(view, R.id.tv_send_sms_bank, "field 'tvSendSms'");
    view = finder.findRequiredView(source, R.id.float_phone_num, "field 'floatPhoneNum'");
    target.floatPhoneNum = finder.castView(view, R.id.float_phone_num, "field 'floatPhoneNum'");
    view = finder.findRequiredView(source, R.id.edit_sms_num, "field 'editSmsNum'");
    target.editSmsNum = finder.castView(view, R.id.edit_sms_num, "field 'editSmsNum'");
    view = finder.findRequiredView(source, R.id.float_sms_num, "field 'floatSmsNum'");
    target.floatSmsNum = finder.castView(view, R.id.float_sms_num, "field 'floatSmsNum'");
    view = finder.findRequiredView(source, R.id.btn_add_commit, "field 'btnAddCommit'");
    target.btnAddCommit = finder.castView(view, R.id.btn_add_commit, "field 'btnAddCommit'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // No castView call is needed because the target field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.activity_add_card, "field 'activityAddCard'");
    target.activityAddCard = finder.castView(view, R.id.activity_add_card, "field 'activityAddCard'");
  }

  /**
   * Releases every view reference that bind set, so the activity holds no views after unbinding. A
   * field added to bind also needs a line here.
   */
  @Override
  public void unbind(T target) {
    target.editName = null;
    target.floatName = null;
    target.editId = null;
    target.floatId = null;
    target.txCardType = null;
    target.imgChoose = null;
    target.editCardNum = null;
    target.floatCardNum = null;
    target.editPhoneNum = null;
    target.tvSendSms = null;
    target.floatPhoneNum = null;
    target.editSmsNum = null;
    target.floatSmsNum = null;
    target.btnAddCommit = null;
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.activityAddCard = null;
  }
}
