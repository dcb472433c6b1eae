/*
 * Wires the recharge result screen's views into a RechargeSuccActivity instance and releases them
 * again. bind looks up each required id inside the source, casts the view to its field's type,
 * stores it on the target and attaches the one click handler. unbind sets the same eighteen fields
 * back to null, so the target must not touch them after unbinding until bind runs again.
 */
package com.lorvonia.cardforsik.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Generic over T so subclasses of RechargeSuccActivity can use the same binder; because the fields
 * are assigned directly from this class, they must not be private in the activity.
 */
public class RechargeSuccActivity$$ViewBinder<T extends RechargeSuccActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent from the source, and the quoted text
    // names the field in that error; a layout missing any of these ids therefore fails here
    // instead of later with a null field.
    view = finder.findRequiredView(source, R.id.result_layout, "field 'resultLayout'");
    target.resultLayout = finder.castView(view, R.id.result_layout, "field 'resultLayout'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The divider is stored as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_result_succ, "field 'imgResultSucc'");
    target.imgResultSucc = finder.castView(view, R.id.img_result_succ, "field 'imgResultSucc'");
    view = finder.findRequiredView(source, R.id.img_result_fail, "field 'imgResultFail'");
    target.imgResultFail = finder.castView(view, R.id.img_result_fail, "field 'imgResultFail'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.tv_titles, "field 'tvTitles'");
    target.tvTitles = finder.castView(view, R.id.tv_titles, "field 'tvTitles'");
    view = finder.findRequiredView(source, R.id.tv_order_text, "field 'tvOrderText'");
    target.tvOrderText = finder.castView(view, R.id.tv_order_text, "field 'tvOrderText'");
    view = finder.findRequiredView(source, R.id.tv_result_count, "field 'tvResultCount'");
    target.tvResultCount = finder.castView(view, R.id.tv_result_count, "field 'tvResultCount'");
    view = finder.findRequiredView(source, R.id.tv_result_time, "field 'tvResultTime'");
    target.tvResultTime = finder.castView(view, R.id.tv_result_time, "field 'tvResultTime'");
    view = finder.findRequiredView(source, R.id.tv_result_type, "field 'tvResultType'");
    target.tvResultType = finder.castView(view, R.id.tv_result_type, "field 'tvResultType'");
    view = finder.findRequiredView(source, R.id.tv_result_order_num, "field 'tvResultOrderNum'");
    target.tvResultOrderNum = finder.castView(view, R.id.tv_result_order_num, "field 'tvResultOrderNum'");
    view = finder.findRequiredView(source, R.id.layout_succ, "field 'layoutSucc'");
    target.layoutSucc = finder.castView(view, R.id.layout_succ, "field 'layoutSucc'");
    view = finder.findRequiredView(source, R.id.tv_failText, "field 'tvFailText'");
    target.tvFailText = finder.castView(view, R.id.tv_failText, "field 'tvFailText'");
    // The description names both the field and the click method because this one view is stored
    // and also given the listener below.
    view = finder.findRequiredView(source, R.id.btn_failAgain, "field 'btnFailAgain' and method 'onClick'");
    target.btnFailAgain = finder.castView(view, R.id.btn_failAgain, "field 'btnFailAgain'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // reset, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is ignored; the target's no-argument onClick decides what happens from
        // the launch extras.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_fail, "field 'layoutFail'");
    target.layoutFail = finder.castView(view, R.id.layout_fail, "field 'layoutFail'");
    view = finder.findRequiredView(source, R.id.activity_recharge_succ2, "field 'activityRechargeSucc2'");
    target.activityRechargeSucc2 = finder.castView(view, R.id.activity_recharge_succ2, "field 'activityRechargeSucc2'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind assigned; the click listener stays on the view itself, and only
    // the activity's reference is dropped.
    target.resultLayout = null;
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.imgResultSucc = null;
    target.imgResultFail = null;
    target.tvResult = null;
    target.tvTitles = null;
    target.tvOrderText = null;
    target.tvResultCount = null;
    target.tvResultTime = null;
    target.tvResultType = null;
    target.tvResultOrderNum = null;
    target.layoutSucc = null;
    target.tvFailText = null;
    target.btnFailAgain = null;
    target.layoutFail = null;
    target.activityRechargeSucc2 = null;
  }
}
