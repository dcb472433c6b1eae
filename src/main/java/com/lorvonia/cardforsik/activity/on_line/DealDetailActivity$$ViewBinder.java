/*
 * Binds the detail screen's view fields to the views found in a given source, and routes two of
 * those views' clicks to the activity. bind looks up each id through the Finder, casts the view to
 * the field's declared type and stores it on the target. It also gives the back button and the
 * location prompt click listeners that call target.onClick. unbind sets the same fields back to
 * null, so bind has to run before any field is read and unbind after the views are no longer used.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Implements ButterKnife's ViewBinder for T, so the same binding also serves any subclass of
 * DealDetailActivity; the activity's ButterKnife.bind(this) call is what routes here.
 */
public class DealDetailActivity$$ViewBinder<T extends DealDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from source, or its view is not of the field's
   * type, the Finder throws with the quoted description. Layout ids and field types must therefore
   * change together.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds the view between lookup and listener setup, for the two views that also take clicks;
    // the rest are looked up and cast inline.
    View view;
    // The view is looked up once and kept, so the same instance is stored in imgBack and given the
    // listener.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // fast double tap on close reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view; onClick tells the back button from the location prompt by its
        // id.
        target.onClick(p0);
      }
    });
    // line is declared as a plain View, so it is stored without a cast.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvOrderName = finder.castView(finder.findRequiredView(source, R.id.tv_order_name, "field 'tvOrderName'"), R.id.tv_order_name, "field 'tvOrderName'");
    target.tvOrderMoney = finder.castView(finder.findRequiredView(source, R.id.tv_order_money, "field 'tvOrderMoney'"), R.id.tv_order_money, "field 'tvOrderMoney'");
    target.tvResultCount = finder.castView(finder.findRequiredView(source, R.id.tv_result_count, "field 'tvResultCount'"), R.id.tv_result_count, "field 'tvResultCount'");
    target.tvDiscount = finder.castView(finder.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'"), R.id.tv_discount, "field 'tvDiscount'");
    target.layoutDiscount = finder.castView(finder.findRequiredView(source, R.id.layout_discount, "field 'layoutDiscount'"), R.id.layout_discount, "field 'layoutDiscount'");
    target.detailLayout = finder.castView(finder.findRequiredView(source, R.id.detail_layout, "field 'detailLayout'"), R.id.detail_layout, "field 'detailLayout'");
    target.tvDealNum = finder.castView(finder.findRequiredView(source, R.id.tv_deal_num, "field 'tvDealNum'"), R.id.tv_deal_num, "field 'tvDealNum'");
    target.tvTypeText = finder.castView(finder.findRequiredView(source, R.id.tv_type_text, "field 'tvTypeText'"), R.id.tv_type_text, "field 'tvTypeText'");
    target.tvDealType = finder.castView(finder.findRequiredView(source, R.id.tv_deal_type, "field 'tvDealType'"), R.id.tv_deal_type, "field 'tvDealType'");
    target.tvDealTime = finder.castView(finder.findRequiredView(source, R.id.tv_deal_time, "field 'tvDealTime'"), R.id.tv_deal_time, "field 'tvDealTime'");
    target.textLocation = finder.castView(finder.findRequiredView(source, R.id.text_location, "field 'textLocation'"), R.id.text_location, "field 'textLocation'");
    target.tvHaveLocation = finder.castView(finder.findRequiredView(source, R.id.tv_have_location, "field 'tvHaveLocation'"), R.id.tv_have_location, "field 'tvHaveLocation'");
    // Second clickable view, bound the same way as img_back; its clicks go to the same onClick.
    view = finder.findRequiredView(source, R.id.tv_deal_location, "field 'tvDealLocation' and method 'onClick'");
    target.tvDealLocation = finder.castView(view, R.id.tv_deal_location, "field 'tvDealLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutNormal = finder.castView(finder.findRequiredView(source, R.id.layout_normal, "field 'layoutNormal'"), R.id.layout_normal, "field 'layoutNormal'");
    target.tvTransTime = finder.castView(finder.findRequiredView(source, R.id.tv_trans_time, "field 'tvTransTime'"), R.id.tv_trans_time, "field 'tvTransTime'");
    target.tvTransInBalance = finder.castView(finder.findRequiredView(source, R.id.tv_trans_in_balance, "field 'tvTransInBalance'"), R.id.tv_trans_in_balance, "field 'tvTransInBalance'");
    target.tvTransDetail = finder.castView(finder.findRequiredView(source, R.id.tv_trans_detail, "field 'tvTransDetail'"), R.id.tv_trans_detail, "field 'tvTransDetail'");
    target.layoutTrans = finder.castView(finder.findRequiredView(source, R.id.layout_trans, "field 'layoutTrans'"), R.id.layout_trans, "field 'layoutTrans'");
    target.layout = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
    target.activityDealDetail = finder.castView(finder.findRequiredView(source, R.id.activity_deal_detail, "field 'activityDealDetail'"), R.id.activity_deal_detail, "field 'activityDealDetail'");
    target.tvBackTime = finder.castView(finder.findRequiredView(source, R.id.tv_back_time, "field 'tvBackTime'"), R.id.tv_back_time, "field 'tvBackTime'");
    target.tvBackNo = finder.castView(finder.findRequiredView(source, R.id.tv_back_no, "field 'tvBackNo'"), R.id.tv_back_no, "field 'tvBackNo'");
    target.layoutBack = finder.castView(finder.findRequiredView(source, R.id.layout_back, "field 'layoutBack'"), R.id.layout_back, "field 'layoutBack'");
  }

  /**
   * Clears every field that bind set, so the target no longer references the views. Listeners stay
   * attached to the views themselves, and any field read after this returns null.
   */
  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvOrderName = null;
    target.tvOrderMoney = null;
    target.tvResultCount = null;
    target.tvDiscount = null;
    target.layoutDiscount = null;
    target.detailLayout = null;
    target.tvDealNum = null;
    target.tvTypeText = null;
    target.tvDealType = null;
    target.tvDealTime = null;
    target.textLocation = null;
    target.tvHaveLocation = null;
    target.tvDealLocation = null;
    target.layoutNormal = null;
    target.tvTransTime = null;
    target.tvTransInBalance = null;
    target.tvTransDetail = null;
    target.layoutTrans = null;
    target.layout = null;
    target.activityDealDetail = null;
    target.tvBackTime = null;
    target.tvBackNo = null;
    target.layoutBack = null;
  }
}
