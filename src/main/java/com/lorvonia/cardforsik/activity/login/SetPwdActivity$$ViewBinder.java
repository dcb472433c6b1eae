/*
 * Binds the ten views of SetPwdActivity for ButterKnife and wires three of them, img_back,
 * tv_send_sms and btn_goNext, to the activity's single onClick, which switches on the view id.
 * bind finds each id in source with findRequiredView, which fails when the id is missing, and
 * casts the view into its target field. For the clickable views it also sets a
 * DebouncingOnClickListener, which drops repeat clicks that come in quick succession. unbind nulls
 * all ten fields, but the listeners stay on the views.
 */
package com.lorvonia.cardforsik.activity.login;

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

public class SetPwdActivity$$ViewBinder<T extends SetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // Each listener passes the clicked view to target.onClick, so the view id decides the action
    // there, not which listener fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The field is a plain View, so the found view is stored without castView.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'");
    target.layoutLogo = finder.castView(view, R.id.layout_logo, "field 'layoutLogo'");
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onClick'");
    target.tvSendSms = finder.castView(view, R.id.tv_send_sms, "field 'tvSendSms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_sms, "field 'editSms'");
    target.editSms = finder.castView(view, R.id.edit_sms, "field 'editSms'");
    view = finder.findRequiredView(source, R.id.btn_goNext, "field 'btnGoNext' and method 'onClick'");
    target.btnGoNext = finder.castView(view, R.id.btn_goNext, "field 'btnGoNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_set_pwd, "field 'activitySetPwd'");
    target.activitySetPwd = finder.castView(view, R.id.activity_set_pwd, "field 'activitySetPwd'");
    view = finder.findRequiredView(source, R.id.layout_edit_btn, "field 'layoutEditBtn'");
    target.layoutEditBtn = finder.castView(view, R.id.layout_edit_btn, "field 'layoutEditBtn'");
  }

  /**
   * This must mirror bind field for field; a bound field left out here would keep its view after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.layoutLogo = null;
    target.editPhone = null;
    target.tvSendSms = null;
    target.editSms = null;
    target.btnGoNext = null;
    target.activitySetPwd = null;
    target.layoutEditBtn = null;
  }
}
