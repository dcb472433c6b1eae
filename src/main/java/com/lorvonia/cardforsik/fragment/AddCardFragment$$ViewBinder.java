/*
 * Connects AddCardFragment's view fields to the views in a layout, and later clears them. bind
 * looks up each view by resource id through the Finder, casts it to the field's type and stores it
 * on the target. The send-SMS text view and the commit button also get a click listener that
 * forwards to target.onClick. unbind nulls the same nine fields so the fragment keeps no view
 * references. bind must run before any of these fields is read, and unbind after the view is torn
 * down.
 */
package com.lorvonia.cardforsik.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.ColorButton;

public class AddCardFragment$$ViewBinder<T extends AddCardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description string, which the finder uses in its error when a required id
   * is missing or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.id_type_layout, "field 'idTypeLayout'");
    target.idTypeLayout = finder.castView(view, R.id.id_type_layout, "field 'idTypeLayout'");
    view = finder.findRequiredView(source, R.id.edit_id, "field 'editId'");
    target.editId = finder.castView(view, R.id.edit_id, "field 'editId'");
    view = finder.findRequiredView(source, R.id.edit_card_num, "field 'editCardNum'");
    target.editCardNum = finder.castView(view, R.id.edit_card_num, "field 'editCardNum'");
    view = finder.findRequiredView(source, R.id.edit_phone_num, "field 'editPhoneNum'");
    target.editPhoneNum = finder.castView(view, R.id.edit_phone_num, "field 'editPhoneNum'");
    view = finder.findRequiredView(source, R.id.edit_sms_num, "field 'editSmsNum'");
    target.editSmsNum = finder.castView(view, R.id.edit_sms_num, "field 'editSmsNum'");
    // The description names both the field and the method, because this one view supplies the
    // field and also triggers the click handler.
    view = finder.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onClick'");
    target.tvSendSms = finder.castView(view, R.id.tv_send_sms, "field 'tvSendSms'");
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_commit, "field 'btnAddCommit' and method 'onClick'");
    target.btnAddCommit = finder.castView(view, R.id.btn_add_commit, "field 'btnAddCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners stay on the views, which go away with the view
   * tree.
   */
  @Override public void unbind(T target) {
    target.editName = null;
    target.textView = null;
    target.idTypeLayout = null;
    target.editId = null;
    target.editCardNum = null;
    target.editPhoneNum = null;
    target.editSmsNum = null;
    target.tvSendSms = null;
    target.btnAddCommit = null;
  }
}
