/*
 * Connects the views of a ScanPayActivity to its fields and routes its clicks, in Butter Knife's
 * binder form. bind finds each id in source through the finder, casts it to the field's type and
 * stores it on target. Five views (img_back, edit_Count, layout_change_card, layout_card and
 * layout) also get a listener that forwards to the single target.onClick, which receives the
 * clicked View to tell them apart. unbind clears each of the 22 fields that bind sets, but leaves
 * the listeners on the views.
 */
package com.lorvonia.cardforsik.activity.consume;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class ScanPayActivity$$ViewBinder<T extends ScanPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // view is reused so that the same instance that is cast into the field is the one given the
    // listener.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener ignores a click that follows another one before its reset is
    // posted on the main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // line, lines and viewLine are plain View fields, so they are stored without a castView step.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.yuan = finder.castView(finder.findRequiredView(source, R.id.yuan, "field 'yuan'"), R.id.yuan, "field 'yuan'");
    // edit_Count is wired as a clickable view and sends taps to the shared onClick, not to an
    // editing handler here.
    view = finder.findRequiredView(source, R.id.edit_Count, "field 'editCount' and method 'onClick'");
    target.editCount = finder.castView(view, R.id.edit_Count, "field 'editCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lines = finder.findRequiredView(source, R.id.lines, "field 'lines'");
    target.tvDiscount = finder.castView(finder.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'"), R.id.tv_discount, "field 'tvDiscount'");
    target.textTypeCard = finder.castView(finder.findRequiredView(source, R.id.text_type_card, "field 'textTypeCard'"), R.id.text_type_card, "field 'textTypeCard'");
    target.tvChoseMoney = finder.castView(finder.findRequiredView(source, R.id.tv_chose_money, "field 'tvChoseMoney'"), R.id.tv_chose_money, "field 'tvChoseMoney'");
    target.tvChangeCard = finder.castView(finder.findRequiredView(source, R.id.tv_changeCard, "field 'tvChangeCard'"), R.id.tv_changeCard, "field 'tvChangeCard'");
    target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // layout_change_card and layout_card both route to the same onClick, so the handler must
    // branch on v's id to treat them differently.
    view = finder.findRequiredView(source, R.id.layout_change_card, "field 'layoutChangeCard' and method 'onClick'");
    target.layoutChangeCard = finder.castView(view, R.id.layout_change_card, "field 'layoutChangeCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_card, "field 'layoutCard' and method 'onClick'");
    target.layoutCard = finder.castView(view, R.id.layout_card, "field 'layoutCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id named simply layout is the fifth and last clickable view; every view after it is
    // bound for display only.
    view = finder.findRequiredView(source, R.id.layout, "field 'layout' and method 'onClick'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining ten fields get no listener, so taps on them reach target.onClick only if the
    // activity wires them itself.
    target.keyboardScanView = finder.castView(finder.findRequiredView(source, R.id.keyboard_scan_view, "field 'keyboardScanView'"), R.id.keyboard_scan_view, "field 'keyboardScanView'");
    target.activityScanPay = finder.castView(finder.findRequiredView(source, R.id.activity_scan_pay, "field 'activityScanPay'"), R.id.activity_scan_pay, "field 'activityScanPay'");
    target.layoutDiscount = finder.castView(finder.findRequiredView(source, R.id.layout_discount, "field 'layoutDiscount'"), R.id.layout_discount, "field 'layoutDiscount'");
    target.linPayContent = finder.castView(finder.findRequiredView(source, R.id.lin_pay_content, "field 'linPayContent'"), R.id.lin_pay_content, "field 'linPayContent'");
    target.imgCardTrue = finder.castView(finder.findRequiredView(source, R.id.img_card_true, "field 'imgCardTrue'"), R.id.img_card_true, "field 'imgCardTrue'");
    target.imgCardFalse = finder.castView(finder.findRequiredView(source, R.id.img_card_false, "field 'imgCardFalse'"), R.id.img_card_false, "field 'imgCardFalse'");
    target.reCardChoose = finder.castView(finder.findRequiredView(source, R.id.re_card_choose, "field 'reCardChoose'"), R.id.re_card_choose, "field 'reCardChoose'");
    target.tvWarn = finder.castView(finder.findRequiredView(source, R.id.tv_warn, "field 'tvWarn'"), R.id.tv_warn, "field 'tvWarn'");
  }

  @Override
  public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.yuan = null;
    target.editCount = null;
    target.lines = null;
    target.tvDiscount = null;
    target.textTypeCard = null;
    target.tvChoseMoney = null;
    target.tvChangeCard = null;
    target.viewLine = null;
    target.layoutChangeCard = null;
    target.layoutCard = null;
    target.layout = null;
    target.keyboardScanView = null;
    target.activityScanPay = null;
    target.layoutDiscount = null;
    target.linPayContent = null;
    target.imgCardTrue = null;
    target.imgCardFalse = null;
    target.reCardChoose = null;
    target.tvWarn = null;
  }
}
