/*
 * Looks up each required view of AddCardActivity's layout by id, casts it into the matching field
 * of the target, and sends clicks on four of them (img_back, tv_send_sms, btn_add_commit,
 * tv_shuoming) through debouncing listeners to the target's single onClick. bind sets fifteen
 * fields in layout-lookup order, and unbind sets the same fifteen back to null. A missing id stops
 * binding at the first view that cannot be found.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * T is bounded to AddCardActivity so the binder can write that activity's package-level view
 * fields directly.
 */
public class AddCardActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.AddCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached to the view just
    // found, before the next findRequiredView call replaces it.
    View view;
    // findRequiredView reports the description string when the id is absent from source, so a
    // layout without img_back fails here, before any later field is set.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap on back reaches onClick once.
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
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.tv_id_chose, "field 'tvIdChose'");
    target.tvIdChose = finder.castView(view, R.id.tv_id_chose, "field 'tvIdChose'");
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
    // The send-SMS text is both stored and made clickable; its enabled state is later toggled by
    // the activity's afterTextChanged.
    view = finder.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onClick'");
    target.tvSendSms = finder.castView(view, R.id.tv_send_sms, "field 'tvSendSms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_commit, "field 'btnAddCommit' and method 'onClick'");
    target.btnAddCommit = finder.castView(view, R.id.btn_add_commit, "field 'btnAddCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_add_card, "field 'activityAddCard'");
    target.activityAddCard = finder.castView(view, R.id.activity_add_card, "field 'activityAddCard'");
    // Last binding; a failure on any earlier lookup leaves this field and its listener unset.
    view = finder.findRequiredView(source, R.id.tv_shuoming, "field 'tvShuoming' and method 'onClick'");
    target.tvShuoming = finder.castView(view, R.id.tv_shuoming, "field 'tvShuoming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views
    // themselves.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.editName = null;
    target.textView = null;
    target.tvIdChose = null;
    target.idTypeLayout = null;
    target.editId = null;
    target.editCardNum = null;
    target.editPhoneNum = null;
    target.editSmsNum = null;
    target.tvSendSms = null;
    target.btnAddCommit = null;
    target.activityAddCard = null;
    target.tvShuoming = null;
  }
}
