/*
 * Connects WeChatSuccActivity's view fields to its inflated layout and disconnects them again.
 * bind finds each required view by its resource id in source, casts it to the field's declared
 * type and stores it on target, and unbind sets every field that bind assigned back to null. bind
 * must run before the activity touches any of these fields, which is why the activity binds right
 * after setContentView and before initData.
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
 * Generic over the activity type, so a subclass of WeChatSuccActivity can be bound through the
 * same code; only that class's fields and its onClick method are touched.
 */
public class WeChatSuccActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.WeChatSuccActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field, so a missing id fails with an exception
   * that says which field could not be bound; none of these views is optional.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.wechatLayout = finder.castView((View) finder.findRequiredView(source, R.id.wechat_result_layout, "field 'wechatLayout'"), R.id.wechat_result_layout, "field 'wechatLayout'");
    target.imgBack = finder.castView((View) finder.findRequiredView(source, R.id.img_back, "field 'imgBack'"), R.id.img_back, "field 'imgBack'");
    // line is declared as a plain View, so the found view is stored without a cast.
    target.line = (View) finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.imgResultSucc = finder.castView((View) finder.findRequiredView(source, R.id.img_result_succ, "field 'imgResultSucc'"), R.id.img_result_succ, "field 'imgResultSucc'");
    target.imgResultFail = finder.castView((View) finder.findRequiredView(source, R.id.img_result_fail, "field 'imgResultFail'"), R.id.img_result_fail, "field 'imgResultFail'");
    target.tvResult = finder.castView((View) finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'"), R.id.tv_result, "field 'tvResult'");
    target.tvOrderText = finder.castView((View) finder.findRequiredView(source, R.id.tv_order_text, "field 'tvOrderText'"), R.id.tv_order_text, "field 'tvOrderText'");
    target.tvResultCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_result_count, "field 'tvResultCount'"), R.id.tv_result_count, "field 'tvResultCount'");
    target.tvResultTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_result_time, "field 'tvResultTime'"), R.id.tv_result_time, "field 'tvResultTime'");
    target.tvResultType = finder.castView((View) finder.findRequiredView(source, R.id.tv_result_type, "field 'tvResultType'"), R.id.tv_result_type, "field 'tvResultType'");
    target.tvResultOrderNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_result_order_num, "field 'tvResultOrderNum'"), R.id.tv_result_order_num, "field 'tvResultOrderNum'");
    target.layoutSucc = finder.castView((View) finder.findRequiredView(source, R.id.layout_succ, "field 'layoutSucc'"), R.id.layout_succ, "field 'layoutSucc'");
    target.tvFailText = finder.castView((View) finder.findRequiredView(source, R.id.tv_failText, "field 'tvFailText'"), R.id.tv_failText, "field 'tvFailText'");
    View view;
    // The button view is held in a local because the same instance both fills btnFailAgain and
    // receives the click listener below.
    view = finder.findRequiredView(source, R.id.btn_failAgain, "field 'btnFailAgain' and method 'onClick'");
    target.btnFailAgain = finder.castView(view, R.id.btn_failAgain, "field 'btnFailAgain'");
    // ButterKnife's debouncing listener drops clicks that arrive while an earlier click is still
    // being dispatched, so rapid taps on the retry button lead to one target.onClick call.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.layoutFail = finder.castView((View) finder.findRequiredView(source, R.id.layout_fail, "field 'layoutFail'"), R.id.layout_fail, "field 'layoutFail'");
    target.activityRechargeSucc = finder.castView((View) finder.findRequiredView(source, R.id.activity_recharge_succ, "field 'activityRechargeSucc'"), R.id.activity_recharge_succ, "field 'activityRechargeSucc'");
    target.btnConfim = finder.castView((View) finder.findRequiredView(source, R.id.btn_confim, "field 'btnConfim'"), R.id.btn_confim, "field 'btnConfim'");
    target.tvBalance = finder.castView((View) finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'"), R.id.tv_balance, "field 'tvBalance'");
  }

  /**
   * Releases the view references so the activity no longer holds its views after unbinding; any
   * code reading these fields afterwards sees null.
   */
  @Override
  public void unbind(T target) {
    target.wechatLayout = null;
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.imgResultSucc = null;
    target.imgResultFail = null;
    target.tvResult = null;
    target.tvOrderText = null;
    target.tvResultCount = null;
    target.tvResultTime = null;
    target.tvResultType = null;
    target.tvResultOrderNum = null;
    target.layoutSucc = null;
    target.tvFailText = null;
    target.btnFailAgain = null;
    target.layoutFail = null;
    target.activityRechargeSucc = null;
    target.btnConfim = null;
    target.tvBalance = null;
  }
}
