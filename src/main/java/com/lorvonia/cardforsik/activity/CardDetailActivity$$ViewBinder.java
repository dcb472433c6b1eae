/*
 * Connects CardDetailActivity's @Bind fields and its @OnClick handler to views in the source. bind
 * looks up each of the twenty views by id, casts it to the field's type and stores it. For the
 * five clickable views it also attaches a listener that forwards to target.onClick. unbind sets
 * the same twenty fields back to null. bind must be called after the activity's layout is
 * inflated.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class CardDetailActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.CardDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception whose message includes the description string when the
    // id is missing, so every view listed here must exist in activity_card_detail. castView then
    // checks the view against the field's declared type and uses the same description if the cast
    // fails.
    view = finder.findRequiredView(source, R.id.activity_card_detail, "field 'activityCardDetail'");
    target.activityCardDetail = finder.castView(view, R.id.activity_card_detail, "field 'activityCardDetail'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops further clicks until the main thread has moved past the one
    // being handled, so a fast double tap on back runs onClick once. doClick passes the tapped
    // view so that onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onClick'");
    target.imgMenu = finder.castView(view, R.id.img_menu, "field 'imgMenu'");
    // Same forwarding as for img_back; onClick tells the menu button apart by R.id.img_menu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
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
    // btn_to_add, tv_delete_card and tv_other get the same forwarding listener, which makes five
    // views in all whose clicks reach target.onClick.
    view = finder.findRequiredView(source, R.id.btn_to_add, "field 'btnToAdd' and method 'onClick'");
    target.btnToAdd = finder.castView(view, R.id.btn_to_add, "field 'btnToAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The refresh layout is only bound here; the activity registers itself as the refresh listener
    // in onCreate.
    view = finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    target.superrefreshlayout = finder.castView(view, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    view = finder.findRequiredView(source, R.id.tv_delete_card, "field 'tvDeleteCard' and method 'onClick'");
    target.tvDeleteCard = finder.castView(view, R.id.tv_delete_card, "field 'tvDeleteCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other, "field 'tvOther' and method 'onClick'");
    target.tvOther = finder.castView(view, R.id.tv_other, "field 'tvOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'layoutMenu'");
    target.layoutMenu = finder.castView(view, R.id.layout_menu, "field 'layoutMenu'");
    view = finder.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
    target.btnLayout = finder.castView(view, R.id.btn_layout, "field 'btnLayout'");
  }

  /**
   * Nulls each of the twenty fields set in bind, so after this the activity's view fields read as
   * null rather than holding the old views.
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
  }
}
