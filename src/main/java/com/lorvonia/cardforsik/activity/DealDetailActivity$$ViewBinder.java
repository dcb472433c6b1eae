/*
 * Binds thirteen views of the deal-detail screen to DealDetailActivity's fields and routes taps on
 * two of them, the back icon and the deal-location text, to its onClick. Each lookup in bind is
 * required, so an id absent from the inflated layout stops binding at that field with an error.
 * unbind nulls all thirteen fields again, so the activity keeps no view references once released.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class DealDetailActivity$$ViewBinder<T extends DealDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both clickable views get a listener that forwards to the same target.onClick, which then
    // tells them apart by view id.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    // The five text fields from tvOrderName to tvDealTime are display-only; the activity fills
    // them from the server response.
    target.tvOrderName = finder.castView(finder.findRequiredView(source, R.id.tv_order_name, "field 'tvOrderName'"), R.id.tv_order_name, "field 'tvOrderName'");
    target.tvOrderMoney = finder.castView(finder.findRequiredView(source, R.id.tv_order_money, "field 'tvOrderMoney'"), R.id.tv_order_money, "field 'tvOrderMoney'");
    target.tvDealNum = finder.castView(finder.findRequiredView(source, R.id.tv_deal_num, "field 'tvDealNum'"), R.id.tv_deal_num, "field 'tvDealNum'");
    target.tvDealType = finder.castView(finder.findRequiredView(source, R.id.tv_deal_type, "field 'tvDealType'"), R.id.tv_deal_type, "field 'tvDealType'");
    target.tvDealTime = finder.castView(finder.findRequiredView(source, R.id.tv_deal_time, "field 'tvDealTime'"), R.id.tv_deal_time, "field 'tvDealTime'");
    // tv_deal_location is the one text view with a listener. In the activity, tapping it opens
    // this app's system details page.
    view = finder.findRequiredView(source, R.id.tv_deal_location, "field 'tvDealLocation' and method 'onClick'");
    target.tvDealLocation = finder.castView(view, R.id.tv_deal_location, "field 'tvDealLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityDealDetail = finder.castView(finder.findRequiredView(source, R.id.activity_deal_detail, "field 'activityDealDetail'"), R.id.activity_deal_detail, "field 'activityDealDetail'");
    // These three are bound after the root layout. The lookups are independent, so their order
    // only affects which missing id is reported first.
    target.textLocation = finder.castView(finder.findRequiredView(source, R.id.text_location, "field 'textLocation'"), R.id.text_location, "field 'textLocation'");
    target.layout = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
    target.tvHaveLocation = finder.castView(finder.findRequiredView(source, R.id.tv_have_location, "field 'tvHaveLocation'"), R.id.tv_have_location, "field 'tvHaveLocation'");
  }

  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvOrderName = null;
    target.tvOrderMoney = null;
    target.tvDealNum = null;
    target.tvDealType = null;
    target.tvDealTime = null;
    target.tvDealLocation = null;
    target.activityDealDetail = null;
    target.textLocation = null;
    target.layout = null;
    target.tvHaveLocation = null;
  }
}
