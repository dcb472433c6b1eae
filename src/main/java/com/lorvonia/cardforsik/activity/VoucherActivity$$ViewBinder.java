/*
 * Binds the voucher screen's title, toolbar, root layout, code field and redeem button onto a
 * VoucherActivity. Button taps go through a debouncing listener to its OnClick, and unbind clears
 * the six fields that bind set.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class VoucherActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.VoucherActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.toolAddView = finder.castView(finder.findRequiredView(source, R.id.tool_add_view, "field 'toolAddView'"), R.id.tool_add_view, "field 'toolAddView'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.activity_voucher = finder.castView(finder.findRequiredView(source, R.id.activity_voucher, "field 'activity_voucher'"), R.id.activity_voucher, "field 'activity_voucher'");
    // Only the redeem button gets a listener. The lookup fails with the quoted description if the
    // layout lacks this id.
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'OnClick'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target is OnClick with a capital O, matching the handler name the activity declares.
        target.OnClick(p0);
      }
    });
    target.edit_code = finder.castView(finder.findRequiredView(source, R.id.edit_code, "field 'edit_code'"), R.id.edit_code, "field 'edit_code'");
  }

  @Override
  public void unbind(T target) {
    // Only the activity's references are cleared; the button keeps its listener.
    target.title = null;
    target.toolAddView = null;
    target.toolbar = null;
    target.activity_voucher = null;
    target.vorcher = null;
    target.edit_code = null;
  }
}
