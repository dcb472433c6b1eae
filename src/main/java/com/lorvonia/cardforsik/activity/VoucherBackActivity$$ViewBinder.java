/*
 * Connects the views in VoucherBackActivity's layout to the activity's fields, and disconnects
 * them again. bind finds each of the five required views by id, casts it to the field's type and
 * assigns it. unbind sets the same five fields back to null.
 */
package com.lorvonia.cardforsik.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class VoucherBackActivity$$ViewBinder<T extends VoucherBackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a layout that lacks any of these ids fails
   * here, before the activity reaches its own code; the quoted field names are the text used in
   * that failure.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.tool_add_view, "field 'toolAddView'");
    target.toolAddView = finder.castView(view, R.id.tool_add_view, "field 'toolAddView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.voucher_money, "field 'voucher_money'");
    target.voucher_money = finder.castView(view, R.id.voucher_money, "field 'voucher_money'");
    view = (View) finder.findRequiredView(source, R.id.voucher_code, "field 'voucher_code'");
    target.voucher_code = finder.castView(view, R.id.voucher_code, "field 'voucher_code'");
  }

  /**
   * Clears only the references that bind set, so the views can be released when the target no
   * longer needs them.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.toolAddView = null;
    target.toolbar = null;
    target.voucher_money = null;
    target.voucher_code = null;
  }
}
