/*
 * Connects the six views of the recharge success screen to VoucherChargeSuccActivity's fields, and
 * routes clicks on both buttons to its OnClick method. bind finds each required view by id and
 * casts it to the field's type. For btn_tomain and btn_again it also sets a
 * DebouncingOnClickListener that passes the clicked view to target.OnClick. unbind sets the fields
 * back to null but leaves the listeners on the views.
 */
package com.lorvonia.cardforsik.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class VoucherChargeSuccActivity$$ViewBinder<T extends VoucherChargeSuccActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous listeners below capture it. Any of the six ids missing
   * from the layout makes findRequiredView fail.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.tool_add_view, "field 'toolAddView'");
    target.toolAddView = finder.castView(view, R.id.tool_add_view, "field 'toolAddView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.btn_tomain, "field 'btn_tomain' and method 'OnClick'");
    target.btn_tomain = finder.castView(view, R.id.btn_tomain, "field 'btn_tomain'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so one tap
    // does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_again, "field 'btn_again' and method 'OnClick'");
    target.btn_again = finder.castView(view, R.id.btn_again, "field 'btn_again'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = finder.castView(view, R.id.number, "field 'number'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the buttons.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.toolAddView = null;
    target.toolbar = null;
    target.btn_tomain = null;
    target.btn_again = null;
    target.number = null;
  }
}
