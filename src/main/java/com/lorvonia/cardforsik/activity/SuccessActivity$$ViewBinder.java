/*
 * Copies views from the inflated SuccessActivity layout into the activity's view fields, and
 * clears them again. bind looks up each id through the finder with findRequiredView, so an absent
 * view fails with the quoted field name in its message. It then uses castView to match each
 * field's declared type. unbind sets the same eighteen fields back to null. bind depends on the
 * layout already being set, which SuccessActivity arranges by calling ButterKnife.bind(this) right
 * after setContentView.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

/**
 * The fields it writes have no access modifier in SuccessActivity, which works because this binder
 * sits in the same package; making any of them private would break these assignments.
 */
public class SuccessActivity$$ViewBinder<T extends SuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // line is declared as a plain View, so the found view is stored directly with no castView
    // step.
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
    view = finder.findRequiredView(source, R.id.tv_trade_name, "field 'tvTradeName'");
    target.tvTradeName = finder.castView(view, R.id.tv_trade_name, "field 'tvTradeName'");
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
    // Field names need not match ids: layout_succ feeds layoutSuccess, and the quoted string names
    // the field rather than the id.
    view = finder.findRequiredView(source, R.id.layout_succ, "field 'layoutSuccess'");
    target.layoutSuccess = finder.castView(view, R.id.layout_succ, "field 'layoutSuccess'");
    view = finder.findRequiredView(source, R.id.btn_succ_over, "field 'btnSuccOver'");
    target.btnSuccOver = finder.castView(view, R.id.btn_succ_over, "field 'btnSuccOver'");
    view = finder.findRequiredView(source, R.id.tv_failText, "field 'tvFailText'");
    target.tvFailText = finder.castView(view, R.id.tv_failText, "field 'tvFailText'");
    view = finder.findRequiredView(source, R.id.btn_failAgain, "field 'btnFailAgain'");
    target.btnFailAgain = finder.castView(view, R.id.btn_failAgain, "field 'btnFailAgain'");
    view = finder.findRequiredView(source, R.id.layout_fail, "field 'layoutFail'");
    target.layoutFail = finder.castView(view, R.id.layout_fail, "field 'layoutFail'");
    // Each lookup stands alone, so if a required view is absent, the fields looked up before it
    // have already been assigned when the failure is raised.
    view = finder.findRequiredView(source, R.id.activity_success, "field 'activitySuccess'");
    target.activitySuccess = finder.castView(view, R.id.activity_success, "field 'activitySuccess'");
  }

  /**
   * Nulls exactly the fields bind set, so the activity stops holding its views; a field added to
   * bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.imgResultSucc = null;
    target.imgResultFail = null;
    target.tvResult = null;
    target.tvTradeName = null;
    target.tvOrderText = null;
    target.tvResultCount = null;
    target.tvResultTime = null;
    target.tvResultType = null;
    target.tvResultOrderNum = null;
    target.layoutSuccess = null;
    target.btnSuccOver = null;
    target.tvFailText = null;
    target.btnFailAgain = null;
    target.layoutFail = null;
    target.activitySuccess = null;
  }
}
