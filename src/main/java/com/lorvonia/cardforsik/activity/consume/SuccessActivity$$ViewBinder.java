/*
 * Fills the 20 @Bind view fields of a SuccessActivity from its layout and clears them again, in
 * Butter Knife's binder form. bind resolves each id through the finder and casts it to the field's
 * declared type. No click listeners are attached here. SuccessActivity sets its own handlers in
 * code after ButterKnife.bind returns, and unbind nulls the same 20 fields.
 */
package com.lorvonia.cardforsik.activity.consume;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class SuccessActivity$$ViewBinder<T extends SuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // img_back gets no listener here; SuccessActivity.onCreate sets its close handler directly
    // after binding.
    target.imgBack = finder.castView(finder.findRequiredView(source, R.id.img_back, "field 'imgBack'"), R.id.img_back, "field 'imgBack'");
    // line is declared as a plain View, so the found view is stored without a cast.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.imgResultSucc = finder.castView(finder.findRequiredView(source, R.id.img_result_succ, "field 'imgResultSucc'"), R.id.img_result_succ, "field 'imgResultSucc'");
    target.imgResultFail = finder.castView(finder.findRequiredView(source, R.id.img_result_fail, "field 'imgResultFail'"), R.id.img_result_fail, "field 'imgResultFail'");
    target.tvResult = finder.castView(finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'"), R.id.tv_result, "field 'tvResult'");
    target.tvTradeName = finder.castView(finder.findRequiredView(source, R.id.tv_trade_name, "field 'tvTradeName'"), R.id.tv_trade_name, "field 'tvTradeName'");
    target.tvResultCount = finder.castView(finder.findRequiredView(source, R.id.tv_result_count, "field 'tvResultCount'"), R.id.tv_result_count, "field 'tvResultCount'");
    target.tvDiscount = finder.castView(finder.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'"), R.id.tv_discount, "field 'tvDiscount'");
    target.layoutDiscount = finder.castView(finder.findRequiredView(source, R.id.layout_discount, "field 'layoutDiscount'"), R.id.layout_discount, "field 'layoutDiscount'");
    target.tvOrderText = finder.castView(finder.findRequiredView(source, R.id.tv_order_text, "field 'tvOrderText'"), R.id.tv_order_text, "field 'tvOrderText'");
    target.tvResultOrderNum = finder.castView(finder.findRequiredView(source, R.id.tv_result_order_num, "field 'tvResultOrderNum'"), R.id.tv_result_order_num, "field 'tvResultOrderNum'");
    target.tvResultType = finder.castView(finder.findRequiredView(source, R.id.tv_result_type, "field 'tvResultType'"), R.id.tv_result_type, "field 'tvResultType'");
    target.tvResultTime = finder.castView(finder.findRequiredView(source, R.id.tv_result_time, "field 'tvResultTime'"), R.id.tv_result_time, "field 'tvResultTime'");
    target.layoutSucc = finder.castView(finder.findRequiredView(source, R.id.layout_succ, "field 'layoutSucc'"), R.id.layout_succ, "field 'layoutSucc'");
    // btnSuccOver and btnFailAgain receive listeners later in showResult, and only on the branch
    // that matches the payment outcome.
    target.btnSuccOver = finder.castView(finder.findRequiredView(source, R.id.btn_succ_over, "field 'btnSuccOver'"), R.id.btn_succ_over, "field 'btnSuccOver'");
    target.tvFailText = finder.castView(finder.findRequiredView(source, R.id.tv_failText, "field 'tvFailText'"), R.id.tv_failText, "field 'tvFailText'");
    target.btnFailAgain = finder.castView(finder.findRequiredView(source, R.id.btn_failAgain, "field 'btnFailAgain'"), R.id.btn_failAgain, "field 'btnFailAgain'");
    target.layoutFail = finder.castView(finder.findRequiredView(source, R.id.layout_fail, "field 'layoutFail'"), R.id.layout_fail, "field 'layoutFail'");
    // activity_success is the root layout and is bound like any other view.
    target.activitySuccess = finder.castView(finder.findRequiredView(source, R.id.activity_success, "field 'activitySuccess'"), R.id.activity_success, "field 'activitySuccess'");
  }

  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.imgResultSucc = null;
    target.imgResultFail = null;
    target.tvResult = null;
    target.tvTradeName = null;
    target.tvResultCount = null;
    target.tvDiscount = null;
    target.layoutDiscount = null;
    target.tvOrderText = null;
    target.tvResultOrderNum = null;
    target.tvResultType = null;
    target.tvResultTime = null;
    target.layoutSucc = null;
    target.btnSuccOver = null;
    target.tvFailText = null;
    target.btnFailAgain = null;
    target.layoutFail = null;
    target.activitySuccess = null;
  }
}
