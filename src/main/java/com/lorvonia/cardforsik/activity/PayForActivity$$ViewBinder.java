/*
 * Connects the views of the pay screen's inflated layout to the fields of PayForActivity and sends
 * taps on its two clickable views to the activity's onClick. bind must run after the layout is
 * set, because every lookup is required. unbind clears the same fields, so the activity no longer
 * holds the views once they are released.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class PayForActivity$$ViewBinder<T extends PayForActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing, the finder fails with the quoted field text, so
   * the layout must contain all eleven ids. castView converts each view to its field's declared
   * type, for example ImageView for imgBack.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The back view and the change-card view share the activity's single onClick, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // line is declared as a plain View, so it is assigned without a cast.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvBarcodeNum = finder.castView(finder.findRequiredView(source, R.id.tv_barcode_num, "field 'tvBarcodeNum'"), R.id.tv_barcode_num, "field 'tvBarcodeNum'");
    target.imgBarcode = finder.castView(finder.findRequiredView(source, R.id.img_barcode, "field 'imgBarcode'"), R.id.img_barcode, "field 'imgBarcode'");
    target.imgScan = finder.castView(finder.findRequiredView(source, R.id.img_scan, "field 'imgScan'"), R.id.img_scan, "field 'imgScan'");
    target.tvScanNum = finder.castView(finder.findRequiredView(source, R.id.tv_scan_num, "field 'tvScanNum'"), R.id.tv_scan_num, "field 'tvScanNum'");
    view = finder.findRequiredView(source, R.id.tv_changeCard, "field 'tvChangeCard' and method 'onClick'");
    target.tvChangeCard = finder.castView(view, R.id.tv_changeCard, "field 'tvChangeCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutBarcode = finder.castView(finder.findRequiredView(source, R.id.layout_barcode, "field 'layoutBarcode'"), R.id.layout_barcode, "field 'layoutBarcode'");
    target.activityPayFor = finder.castView(finder.findRequiredView(source, R.id.activity_pay_for, "field 'activityPayFor'"), R.id.activity_pay_for, "field 'activityPayFor'");
    target.tvBalance = finder.castView(finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'"), R.id.tv_balance, "field 'tvBalance'");
  }

  /**
   * Nulls exactly the fields that bind set; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvBarcodeNum = null;
    target.imgBarcode = null;
    target.imgScan = null;
    target.tvScanNum = null;
    target.tvChangeCard = null;
    target.layoutBarcode = null;
    target.activityPayFor = null;
    target.tvBalance = null;
  }
}
