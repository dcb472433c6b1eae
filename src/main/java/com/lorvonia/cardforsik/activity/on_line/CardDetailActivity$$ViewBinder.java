/*
 * Binds the views of CardDetailActivity's layout to the activity's fields by resource id, sends
 * taps on six of them to its single onClick method, and clears those fields again. bind must run
 * after the layout is set, because each required view has to exist in source; unbind only drops
 * the field references.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * T is any CardDetailActivity, so the same binder fills the fields of subclasses as well; the
 * fields it writes must stay non-private for these direct assignments.
 */
public class CardDetailActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.on_line.CardDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView and then cast to the field's declared type by
   * castView. The quoted description names the field (and method) in the error ButterKnife raises
   * when the id is missing from source or the cast fails, so a layout lacking any of these ids
   * fails at bind time rather than later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_card_detail, "field 'activityCardDetail'");
    target.activityCardDetail = finder.castView(view, R.id.activity_card_detail, "field 'activityCardDetail'");
    // The image ids, buttons, menu items and shade that also carry a click listener are the six
    // ids in the activity's @OnClick list; each listener forwards the tapped view, and onClick
    // branches on its id.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances. A
    // second tap on any of these views before the main thread re-enables the flag is dropped, so a
    // quick double tap cannot, for example, toggle the menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onClick'");
    target.imgMenu = finder.castView(view, R.id.img_menu, "field 'imgMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.tv_card_city_name, "field 'tvCardCityName'");
    target.tvCardCityName = finder.castView(view, R.id.tv_card_city_name, "field 'tvCardCityName'");
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'tvCardNo'");
    target.tvCardNo = finder.castView(view, R.id.tv_card_no, "field 'tvCardNo'");
    view = finder.findRequiredView(source, R.id.text_balance_name, "field 'textBalanceName'");
    target.textBalanceName = finder.castView(view, R.id.text_balance_name, "field 'textBalanceName'");
    view = finder.findRequiredView(source, R.id.tv_card_balance, "field 'tvCardBalance'");
    target.tvCardBalance = finder.castView(view, R.id.tv_card_balance, "field 'tvCardBalance'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.text_list_title, "field 'textListTitle'");
    target.textListTitle = finder.castView(view, R.id.text_list_title, "field 'textListTitle'");
    view = finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_List, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.list_layout, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.list_layout, "field 'listLayout'");
    view = finder.findRequiredView(source, R.id.btn_to_add, "field 'btnToAdd' and method 'onClick'");
    target.btnToAdd = finder.castView(view, R.id.btn_to_add, "field 'btnToAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    target.superrefreshlayout = finder.castView(view, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    view = finder.findRequiredView(source, R.id.tv_delete_card, "field 'tvDeleteCard' and method 'onClick'");
    target.tvDeleteCard = finder.castView(view, R.id.tv_delete_card, "field 'tvDeleteCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other, "field 'tvOther' and method 'onClick'");
    target.tvOther = finder.castView(view, R.id.tv_other, "field 'tvOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'layoutMenu'");
    target.layoutMenu = finder.castView(view, R.id.layout_menu, "field 'layoutMenu'");
    view = finder.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
    target.btnLayout = finder.castView(view, R.id.btn_layout, "field 'btnLayout'");
    view = finder.findRequiredView(source, R.id.btn_status, "field 'btnStatus'");
    target.btnStatus = finder.castView(view, R.id.btn_status, "field 'btnStatus'");
    // The shade gets a listener of its own so that a tap outside the menu reaches onClick, which
    // closes the menu.
    view = finder.findRequiredView(source, R.id.layout_shade, "field 'layoutShade' and method 'onClick'");
    target.layoutShade = finder.castView(view, R.id.layout_shade, "field 'layoutShade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets all 22 bound fields to null so the activity no longer holds the views; the click
   * listeners that bind attached stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.activityCardDetail = null;
    target.imgBack = null;
    target.imgMenu = null;
    target.titleLayout = null;
    target.tvCardCityName = null;
    target.tvCardNo = null;
    target.textBalanceName = null;
    target.tvCardBalance = null;
    target.topLayout = null;
    target.textListTitle = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.emptyLayout = null;
    target.listLayout = null;
    target.btnToAdd = null;
    target.superrefreshlayout = null;
    target.tvDeleteCard = null;
    target.tvOther = null;
    target.layoutMenu = null;
    target.btnLayout = null;
    target.btnStatus = null;
    target.layoutShade = null;
  }
}
