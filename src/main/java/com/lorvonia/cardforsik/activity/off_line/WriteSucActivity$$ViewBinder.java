/*
 * Connects WriteSucActivity to its layout. bind finds fourteen required views by id and casts each
 * into the matching target field. Clicks on the close text and on the pay button go through
 * debouncing listeners to the single onViewClicked method. unbind clears all fourteen fields,
 * releasing the views, and each field stays null until bind has run.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class WriteSucActivity$$ViewBinder<T extends WriteSucActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The close text gets both a field and a click listener, and the listener is attached to the
    // view just found.
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = finder.castView(view, R.id.tv_close, "field 'tvClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler only get a field. findRequiredView throws when an id is
    // missing and names the field through the description string.
    view = finder.findRequiredView(source, R.id.tv_suc, "field 'tvSuc'");
    target.tvSuc = finder.castView(view, R.id.tv_suc, "field 'tvSuc'");
    view = finder.findRequiredView(source, R.id.tv_charge_money, "field 'tvChargeMoney'");
    target.tvChargeMoney = finder.castView(view, R.id.tv_charge_money, "field 'tvChargeMoney'");
    view = finder.findRequiredView(source, R.id.tv_pay_type, "field 'tvPayType'");
    target.tvPayType = finder.castView(view, R.id.tv_pay_type, "field 'tvPayType'");
    view = finder.findRequiredView(source, R.id.tv_deal_time, "field 'tvDealTime'");
    target.tvDealTime = finder.castView(view, R.id.tv_deal_time, "field 'tvDealTime'");
    view = finder.findRequiredView(source, R.id.iv_bank, "field 'ivBank'");
    target.ivBank = finder.castView(view, R.id.iv_bank, "field 'ivBank'");
    view = finder.findRequiredView(source, R.id.textView10, "field 'textView10'");
    target.textView10 = finder.castView(view, R.id.textView10, "field 'textView10'");
    view = finder.findRequiredView(source, R.id.yue, "field 'yue'");
    target.yue = finder.castView(view, R.id.yue, "field 'yue'");
    view = finder.findRequiredView(source, R.id.tx_bank, "field 'txBank'");
    target.txBank = finder.castView(view, R.id.tx_bank, "field 'txBank'");
    view = finder.findRequiredView(source, R.id.tv_discountnum, "field 'tvDiscountnum'");
    target.tvDiscountnum = finder.castView(view, R.id.tv_discountnum, "field 'tvDiscountnum'");
    view = finder.findRequiredView(source, R.id.tv_card_type, "field 'tvCardType'");
    target.tvCardType = finder.castView(view, R.id.tv_card_type, "field 'tvCardType'");
    // castView casts the view to the field's type, so a layout view of a different type fails
    // here.
    view = finder.findRequiredView(source, R.id.re_card_type, "field 'reCardType'");
    target.reCardType = finder.castView(view, R.id.re_card_type, "field 'reCardType'");
    view = finder.findRequiredView(source, R.id.re_card_content, "field 'reCardContent'");
    target.reCardContent = finder.castView(view, R.id.re_card_content, "field 'reCardContent'");
    // btnToPay shares onViewClicked with the close text, and the handler branches on view id.
    view = finder.findRequiredView(source, R.id.btn_toPay, "field 'btnToPay' and method 'onViewClicked'");
    target.btnToPay = finder.castView(view, R.id.btn_toPay, "field 'btnToPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvClose = null;
    target.tvSuc = null;
    target.tvChargeMoney = null;
    target.tvPayType = null;
    target.tvDealTime = null;
    target.ivBank = null;
    target.textView10 = null;
    target.yue = null;
    target.txBank = null;
    target.tvDiscountnum = null;
    target.tvCardType = null;
    target.reCardType = null;
    target.reCardContent = null;
    target.btnToPay = null;
  }
}
