/*
 * Wires the scan-pay screen's views into a ScanPayActivity. bind looks up each view id in the
 * source, casts the view to the field's type and stores it on the target. It also hooks the
 * clickable views to the target's single onClick, which tells them apart by id. unbind clears the
 * same view fields so the target stops holding them after teardown. ButterKnife.bind(this) in the
 * activity's onCreate reaches bind, so every field below is set before the rest of onCreate runs.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.KeyboardViewDot;

/**
 * The type bound T lets the same binder fill a subclass of ScanPayActivity, since it only touches
 * fields and the onClick method declared there.
 */
public class ScanPayActivity$$ViewBinder<T extends ScanPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener attaches to whatever view it holds
    // at that moment, so a lookup and its setOnClickListener must stay next to each other.
    View view;
    // findRequiredView fails with the given description when the id is not in the inflated layout,
    // so a renamed or removed id stops binding here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener filters rapid repeat taps before doClick forwards the view to
    // onClick, which keeps a fast double tap from reaching the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain View fields need no cast, so the found view is stored as it is.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, R.id.tv_shop_name, "field 'tvShopName'");
    view = finder.findRequiredView(source, R.id.yuan, "field 'yuan'");
    target.yuan = finder.castView(view, R.id.yuan, "field 'yuan'");
    view = finder.findRequiredView(source, R.id.edit_Count, "field 'editCount' and method 'onClick'");
    target.editCount = finder.castView(view, R.id.edit_Count, "field 'editCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_type_card, "field 'textTypeCard'");
    target.textTypeCard = finder.castView(view, R.id.text_type_card, "field 'textTypeCard'");
    view = finder.findRequiredView(source, R.id.tv_chose_money, "field 'tvChoseMoney'");
    target.tvChoseMoney = finder.castView(view, R.id.tv_chose_money, "field 'tvChoseMoney'");
    view = finder.findRequiredView(source, R.id.tv_changeCard, "field 'tvChangeCard'");
    target.tvChangeCard = finder.castView(view, R.id.tv_changeCard, "field 'tvChangeCard'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.layout_change_card, "field 'layoutChangeCard' and method 'onClick'");
    target.layoutChangeCard = finder.castView(view, R.id.layout_change_card, "field 'layoutChangeCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_card, "field 'layoutCard'");
    target.layoutCard = finder.castView(view, R.id.layout_card, "field 'layoutCard'");
    view = finder.findRequiredView(source, R.id.text_weixin, "field 'textWeixin'");
    target.textWeixin = finder.castView(view, R.id.text_weixin, "field 'textWeixin'");
    view = finder.findRequiredView(source, R.id.layout_weixin, "field 'layoutWeixin'");
    target.layoutWeixin = finder.castView(view, R.id.layout_weixin, "field 'layoutWeixin'");
    view = finder.findRequiredView(source, R.id.btn_go_topay, "field 'btnGoTopay' and method 'onClick'");
    target.btnGoTopay = finder.castView(view, R.id.btn_go_topay, "field 'btnGoTopay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboardView, "field 'keyboardView'");
    target.keyboardView = finder.castView(view, R.id.keyboardView, "field 'keyboardView'");
    view = finder.findRequiredView(source, R.id.activity_scan_pay, "field 'activityScanPay'");
    target.activityScanPay = finder.castView(view, R.id.activity_scan_pay, "field 'activityScanPay'");
    // The root layout is looked up only to receive clicks. No field keeps it, so unbind has
    // nothing to clear for it and its listener stays attached.
    view = finder.findRequiredView(source, R.id.layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the seventeen bound fields in the same order as bind. The listeners set in bind stay on
   * the views.
   */
  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvShopName = null;
    target.yuan = null;
    target.editCount = null;
    target.textTypeCard = null;
    target.tvChoseMoney = null;
    target.tvChangeCard = null;
    target.viewLine = null;
    target.layoutChangeCard = null;
    target.layoutCard = null;
    target.textWeixin = null;
    target.layoutWeixin = null;
    target.btnGoTopay = null;
    target.keyboardView = null;
    target.activityScanPay = null;
  }
}
