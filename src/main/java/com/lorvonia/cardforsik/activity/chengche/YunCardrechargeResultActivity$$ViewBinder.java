/*
 * Binds the recharge result screen's views from a source onto an activity's fields and wires its
 * two clickable views to the activity's click handler. bind must run before the activity touches
 * those fields, and unbind clears every field that bind set.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class YunCardrechargeResultActivity$$ViewBinder<T extends YunCardrechargeResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from source, so the
    // layout must contain every bound view. The same View is cast into the field and then given
    // the listener.
    view = finder.findRequiredView(source, R.id.scan_chengche, "field 'scan_chengche' and method 'onClick'");
    target.scan_chengche = finder.castView(view, R.id.scan_chengche, "field 'scan_chengche'");
    // DebouncingOnClickListener drops a tap that comes right after another. Both clickable views
    // share the target's single onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'onClick'");
    target.tv_close = finder.castView(view, R.id.tv_close, "field 'tv_close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_balance = finder.castView(finder.findRequiredView(source, R.id.tv_balance, "field 'tv_balance'"), R.id.tv_balance, "field 'tv_balance'");
    target.tv_card_no = finder.castView(finder.findRequiredView(source, R.id.tv_card_no, "field 'tv_card_no'"), R.id.tv_card_no, "field 'tv_card_no'");
    target.tv_charge_money = finder.castView(finder.findRequiredView(source, R.id.tv_charge_money, "field 'tv_charge_money'"), R.id.tv_charge_money, "field 'tv_charge_money'");
    target.tv_pay_type = finder.castView(finder.findRequiredView(source, R.id.tv_pay_type, "field 'tv_pay_type'"), R.id.tv_pay_type, "field 'tv_pay_type'");
    target.tv_deal_time = finder.castView(finder.findRequiredView(source, R.id.tv_deal_time, "field 'tv_deal_time'"), R.id.tv_deal_time, "field 'tv_deal_time'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the target from holding views after they are torn down. bind must
    // run again before any of these fields is read.
    target.scan_chengche = null;
    target.tv_close = null;
    target.tv_balance = null;
    target.tv_card_no = null;
    target.tv_charge_money = null;
    target.tv_pay_type = null;
    target.tv_deal_time = null;
  }
}
