/*
 * Connects PayForActivity's annotated fields to views in its inflated layout, wires two click
 * handlers, and clears those fields again on unbind. Every lookup is required, so bind must run
 * after the activity's layout has been set. unbind reverses exactly the assignments bind makes.
 */
package com.lorvonia.cardforsik.activity.consume;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class PayForActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.consume.PayForActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view0;
        // view0 is kept in a local because the back button is both stored in a field and given a
        // click listener.
        view0 = (View) finder.findRequiredView(source, R.id.img_back, "field \'imgBack\' and method \'onClick\'");
        target.imgBack = (ImageView) finder.castView(view0, R.id.img_back, "field \'imgBack\'");
        // DebouncingOnClickListener collapses rapid repeat taps, so a burst of taps on this view
        // reaches onClick once.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.line = (View) finder.findRequiredView(source, R.id.line, "field \'line\'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field \'tvTitle\'"), R.id.tv_title, "field \'tvTitle\'");
        target.tvBarcodeNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_barcode_num, "field \'tvBarcodeNum\'"), R.id.tv_barcode_num, "field \'tvBarcodeNum\'");
        target.imgBarcode = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_barcode, "field \'imgBarcode\'"), R.id.img_barcode, "field \'imgBarcode\'");
        target.imgScan = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_scan, "field \'imgScan\'"), R.id.img_scan, "field \'imgScan\'");
        target.tvScanNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_scan_num, "field \'tvScanNum\'"), R.id.tv_scan_num, "field \'tvScanNum\'");
        // Same pattern as the back button: both clickable views forward to the one onClick, which
        // tells them apart by view id.
        view0 = (View) finder.findRequiredView(source, R.id.tv_changeCard, "field \'tvChangeCard\' and method \'onClick\'");
        target.tvChangeCard = (TextView)finder.castView(view0, R.id.tv_changeCard, "field \'tvChangeCard\'");
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.layoutBarcode = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.layout_barcode, "field \'layoutBarcode\'"), R.id.layout_barcode, "field \'layoutBarcode\'");
        target.activityPayFor = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_pay_for, "field \'activityPayFor\'"), R.id.activity_pay_for, "field \'activityPayFor\'");
        target.tvBalance = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_balance, "field \'tvBalance\'"), R.id.tv_balance, "field \'tvBalance\'");
    }

    @Override
    public void unbind(T target) {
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
