/*
 * Connects YCardDealInfoActivity to its layout for ButterKnife. bind resolves each id with
 * findRequiredView, casts the view to the field's declared type with castView and stores it on the
 * target. Only the back image and tv_deal_location get click listeners, and both forward to
 * target.onClick, which branches on the view id. unbind nulls the same twenty fields, so activity
 * code that touches them afterwards meets null.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class YCardDealInfoActivity$$ViewBinder<T extends YCardDealInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if the layout lacks any of these ids, findRequiredView throws with
   * the quoted description naming the field. The layout must therefore hold both the
   * layout_xiaofei and layout_recharge sections, even though a response shows only one of them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // target is final so the anonymous listener can capture it, and DebouncingOnClickListener
    // collapses rapid repeat taps so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get no listener; their text and visibility are set later from the server
    // response.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_order_name, "field 'tv_order_name'");
    target.tv_order_name = finder.castView(view, R.id.tv_order_name, "field 'tv_order_name'");
    view = finder.findRequiredView(source, R.id.tv_order_money, "field 'tv_order_money'");
    target.tv_order_money = finder.castView(view, R.id.tv_order_money, "field 'tv_order_money'");
    view = finder.findRequiredView(source, R.id.tv_result_count, "field 'tv_result_count'");
    target.tv_result_count = finder.castView(view, R.id.tv_result_count, "field 'tv_result_count'");
    view = finder.findRequiredView(source, R.id.tv_discount, "field 'tv_discount'");
    target.tv_discount = finder.castView(view, R.id.tv_discount, "field 'tv_discount'");
    view = finder.findRequiredView(source, R.id.tv_deal_num, "field 'tv_deal_num'");
    target.tv_deal_num = finder.castView(view, R.id.tv_deal_num, "field 'tv_deal_num'");
    view = finder.findRequiredView(source, R.id.tv_deal_time, "field 'tv_deal_time'");
    target.tv_deal_time = finder.castView(view, R.id.tv_deal_time, "field 'tv_deal_time'");
    view = finder.findRequiredView(source, R.id.tv_car_no, "field 'tv_car_no'");
    target.tv_car_no = finder.castView(view, R.id.tv_car_no, "field 'tv_car_no'");
    view = finder.findRequiredView(source, R.id.tv_car_pz, "field 'tv_car_pz'");
    target.tv_car_pz = finder.castView(view, R.id.tv_car_pz, "field 'tv_car_pz'");
    view = finder.findRequiredView(source, R.id.tv_car_onstation, "field 'tv_car_onstation'");
    target.tv_car_onstation = finder.castView(view, R.id.tv_car_onstation, "field 'tv_car_onstation'");
    view = finder.findRequiredView(source, R.id.tv_have_location, "field 'tv_have_location'");
    target.tv_have_location = finder.castView(view, R.id.tv_have_location, "field 'tv_have_location'");
    // tv_deal_location is both a field and a click source: the activity shows or hides it
    // depending on the response, and a tap on it opens this app's settings page.
    view = finder.findRequiredView(source, R.id.tv_deal_location, "field 'tv_deal_location' and method 'onClick'");
    target.tv_deal_location = finder.castView(view, R.id.tv_deal_location, "field 'tv_deal_location'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // layout_xiaofei and layout_recharge are the two detail sections; each successful response
    // path in the activity shows one of them and hides the other.
    view = finder.findRequiredView(source, R.id.layout_xiaofei, "field 'layout_xiaofei'");
    target.layout_xiaofei = finder.castView(view, R.id.layout_xiaofei, "field 'layout_xiaofei'");
    view = finder.findRequiredView(source, R.id.layout_recharge, "field 'layout_recharge'");
    target.layout_recharge = finder.castView(view, R.id.layout_recharge, "field 'layout_recharge'");
    view = finder.findRequiredView(source, R.id.tv_charge_name, "field 'tv_charge_name'");
    target.tv_charge_name = finder.castView(view, R.id.tv_charge_name, "field 'tv_charge_name'");
    view = finder.findRequiredView(source, R.id.tv_charge_money, "field 'tv_charge_money'");
    target.tv_charge_money = finder.castView(view, R.id.tv_charge_money, "field 'tv_charge_money'");
    view = finder.findRequiredView(source, R.id.tv_deal_no, "field 'tv_deal_no'");
    target.tv_deal_no = finder.castView(view, R.id.tv_deal_no, "field 'tv_deal_no'");
    view = finder.findRequiredView(source, R.id.tv_charge_type, "field 'tv_charge_type'");
    target.tv_charge_type = finder.castView(view, R.id.tv_charge_type, "field 'tv_charge_type'");
    view = finder.findRequiredView(source, R.id.tv_charge_time, "field 'tv_charge_time'");
    target.tv_charge_time = finder.castView(view, R.id.tv_charge_time, "field 'tv_charge_time'");
  }

  /**
   * Drops every view reference taken in bind; the click listeners stay set on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.tv_title = null;
    target.tv_order_name = null;
    target.tv_order_money = null;
    target.tv_result_count = null;
    target.tv_discount = null;
    target.tv_deal_num = null;
    target.tv_deal_time = null;
    target.tv_car_no = null;
    target.tv_car_pz = null;
    target.tv_car_onstation = null;
    target.tv_have_location = null;
    target.tv_deal_location = null;
    target.layout_xiaofei = null;
    target.layout_recharge = null;
    target.tv_charge_name = null;
    target.tv_charge_money = null;
    target.tv_deal_no = null;
    target.tv_charge_type = null;
    target.tv_charge_time = null;
  }
}
