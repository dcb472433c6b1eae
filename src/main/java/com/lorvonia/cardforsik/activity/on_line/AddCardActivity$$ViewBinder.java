/*
 * Wires the add-card screen's views into an AddCardActivity and releases them again. bind looks up
 * sixteen views by resource id, casts each to the type of its field and stores it on the target.
 * Four of them (the send-SMS text, the commit button, the instructions text and the back image)
 * also get a click listener that forwards to target.onClick. unbind clears the same sixteen
 * fields, so the two lists match field for field.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.floatedit.FloatLabeledEditText;

/**
 * T is bounded to AddCardActivity so that bind can assign its package-private view fields
 * directly; those fields must stay non-private for this class to compile.
 */
public class AddCardActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.on_line.AddCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the field in that error; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.float_name, "field 'floatName'");
    target.floatName = finder.castView(view, R.id.float_name, "field 'floatName'");
    view = finder.findRequiredView(source, R.id.edit_id, "field 'editId'");
    target.editId = finder.castView(view, R.id.edit_id, "field 'editId'");
    view = finder.findRequiredView(source, R.id.float_id, "field 'floatId'");
    target.floatId = finder.castView(view, R.id.float_id, "field 'floatId'");
    view = finder.findRequiredView(source, R.id.edit_card_num, "field 'editCardNum'");
    target.editCardNum = finder.castView(view, R.id.edit_card_num, "field 'editCardNum'");
    view = finder.findRequiredView(source, R.id.float_card_num, "field 'floatCardNum'");
    target.floatCardNum = finder.castView(view, R.id.float_card_num, "field 'floatCardNum'");
    view = finder.findRequiredView(source, R.id.edit_phone_num, "field 'editPhoneNum'");
    target.editPhoneNum = finder.castView(view, R.id.edit_phone_num, "field 'editPhoneNum'");
    view = finder.findRequiredView(source, R.id.float_phone_num, "field 'floatPhoneNum'");
    target.floatPhoneNum = finder.castView(view, R.id.float_phone_num, "field 'floatPhoneNum'");
    // The description names both the field and the click method because this one view backs both;
    // it is looked up once and the same view receives the listener below.
    view = finder.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onClick'");
    target.tvSendSms = finder.castView(view, R.id.tv_send_sms, "field 'tvSendSms'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives right after another, so
    // a quick double tap issues a single onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All four listeners call the same target.onClick, which tells the views apart by id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_sms_num, "field 'editSmsNum'");
    target.editSmsNum = finder.castView(view, R.id.edit_sms_num, "field 'editSmsNum'");
    view = finder.findRequiredView(source, R.id.float_sms_num, "field 'floatSmsNum'");
    target.floatSmsNum = finder.castView(view, R.id.float_sms_num, "field 'floatSmsNum'");
    view = finder.findRequiredView(source, R.id.btn_add_commit, "field 'btnAddCommit' and method 'onClick'");
    target.btnAddCommit = finder.castView(view, R.id.btn_add_commit, "field 'btnAddCommit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_shuoming, "field 'tvShuoming' and method 'onClick'");
    target.tvShuoming = finder.castView(view, R.id.tv_shuoming, "field 'tvShuoming'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.activity_add_card, "field 'activityAddCard'");
    target.activityAddCard = finder.castView(view, R.id.activity_add_card, "field 'activityAddCard'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay attached to the
    // views themselves.
    target.editName = null;
    target.floatName = null;
    target.editId = null;
    target.floatId = null;
    target.editCardNum = null;
    target.floatCardNum = null;
    target.editPhoneNum = null;
    target.floatPhoneNum = null;
    target.tvSendSms = null;
    target.editSmsNum = null;
    target.floatSmsNum = null;
    target.btnAddCommit = null;
    target.tvShuoming = null;
    target.imgBack = null;
    target.tvTitle = null;
    target.activityAddCard = null;
  }
}
