/*
 * Connects the views of the recharge layout to the fields and the click handler of a
 * PreChargeActivity. bind looks up each view by id in source through the Finder and casts the
 * required ones into the target's fields. It sends clicks from nine views to the single
 * target.onClick, which tells them apart by view id. unbind clears the twelve fields again.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class PreChargeActivity$$ViewBinder<T extends PreChargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its description text when the id is missing from the
   * layout. So every id here must exist in the screen's layout before the activity binds, and a
   * removed view makes bind throw instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_count, "field 'editCount' and method 'onClick'");
    target.editCount = finder.castView(view, R.id.edit_count, "field 'editCount'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a fast double tap reaches onClick once. editCount and the three preset chips
    // take their clicks through this same path.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_fifty, "field 'tvFifty' and method 'onClick'");
    target.tvFifty = finder.castView(view, R.id.tv_fifty, "field 'tvFifty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hundred, "field 'tvHundred' and method 'onClick'");
    target.tvHundred = finder.castView(view, R.id.tv_hundred, "field 'tvHundred'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_two_hundred, "field 'tvTwoHundred' and method 'onClick'");
    target.tvTwoHundred = finder.castView(view, R.id.tv_two_hundred, "field 'tvTwoHundred'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_toPay, "field 'btnToPay' and method 'onClick'");
    target.btnToPay = finder.castView(view, R.id.btn_toPay, "field 'btnToPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These seven views are bound as fields only and take no clicks; the activity fills them or
    // shows them itself.
    target.linPayType = finder.castView(finder.findRequiredView(source, R.id.lin_pay_type, "field 'linPayType'"), R.id.lin_pay_type, "field 'linPayType'");
    target.re_card_content = finder.castView(finder.findRequiredView(source, R.id.re_card_content, "field 're_card_content'"), R.id.re_card_content, "field 're_card_content'");
    target.re_card_type = finder.castView(finder.findRequiredView(source, R.id.re_card_type, "field 're_card_type'"), R.id.re_card_type, "field 're_card_type'");
    target.tv_discountnum = finder.castView(finder.findRequiredView(source, R.id.tv_discountnum, "field 'tv_discountnum'"), R.id.tv_discountnum, "field 'tv_discountnum'");
    target.tv_card_type = finder.castView(finder.findRequiredView(source, R.id.tv_card_type, "field 'tv_card_type'"), R.id.tv_card_type, "field 'tv_card_type'");
    target.yue = finder.castView(finder.findRequiredView(source, R.id.yue, "field 'yue'"), R.id.yue, "field 'yue'");
    target.tx_bank = finder.castView(finder.findRequiredView(source, R.id.tx_bank, "field 'tx_bank'"), R.id.tx_bank, "field 'tx_bank'");
    // The last four views take clicks only and get no field, so unbind has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_minus_num, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_add_num, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.card_recharge_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views and still point at the
   * target until the views themselves go away.
   */
  @Override public void unbind(T target) {
    target.editCount = null;
    target.tvFifty = null;
    target.tvHundred = null;
    target.tvTwoHundred = null;
    target.btnToPay = null;
    target.linPayType = null;
    target.re_card_content = null;
    target.re_card_type = null;
    target.tv_discountnum = null;
    target.tv_card_type = null;
    target.yue = null;
    target.tx_bank = null;
  }
}
