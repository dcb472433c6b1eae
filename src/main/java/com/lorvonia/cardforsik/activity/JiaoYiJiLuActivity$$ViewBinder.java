/*
 * Wires every view of the transaction-record layout into the activity's fields, and hooks five of
 * those views to the activity's single onClick handler. bind looks each id up through the Finder,
 * which fails if a required view is missing. It then casts the view to the field's declared type
 * and, for clickable views, installs a debouncing listener that passes the clicked view on to
 * target.onClick. unbind only nulls the same fields; the listeners stay on the views.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Generic over T so one binder serves JiaoYiJiLuActivity and any subclass; it writes the fields
 * directly, so they cannot be private in the activity.
 */
public class JiaoYiJiLuActivity$$ViewBinder<T extends JiaoYiJiLuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder hides whether source is an Activity or a View. The description string passed with each
   * lookup is used only in the failure message, naming the field and, where there is one, the
   * click method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls looks the id up, failing with the description if the view is absent, then
    // casts it to the field type inferred from the assignment.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tool_add_view, "field 'toolAddView'");
    target.toolAddView = finder.castView(view, R.id.tool_add_view, "field 'toolAddView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.tab_img, "field 'tabImg'");
    target.tabImg = finder.castView(view, R.id.tab_img, "field 'tabImg'");
    view = finder.findRequiredView(source, R.id.tab_text, "field 'tabText'");
    target.tabText = finder.castView(view, R.id.tab_text, "field 'tabText'");
    // The description names both the field and onClick because this view gets a click listener as
    // well as a field.
    view = finder.findRequiredView(source, R.id.layout_show_internet, "field 'layoutShowInternet' and method 'onClick'");
    target.layoutShowInternet = finder.castView(view, R.id.layout_show_internet, "field 'layoutShowInternet'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // All five listeners forward to the same target.onClick, which switches on the view id, so
        // the id of p0 decides which branch runs.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_img_e, "field 'tabImgE'");
    target.tabImgE = finder.castView(view, R.id.tab_img_e, "field 'tabImgE'");
    view = finder.findRequiredView(source, R.id.tab_e, "field 'tabE'");
    target.tabE = finder.castView(view, R.id.tab_e, "field 'tabE'");
    view = finder.findRequiredView(source, R.id.layout_show_entity, "field 'layoutShowEntity' and method 'onClick'");
    target.layoutShowEntity = finder.castView(view, R.id.layout_show_entity, "field 'layoutShowEntity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The begin and end date texts are clickable, so tapping either one opens a date picker in the
    // activity.
    view = finder.findRequiredView(source, R.id.tv_begin_time, "field 'tvBeginTime' and method 'onClick'");
    target.tvBeginTime = finder.castView(view, R.id.tv_begin_time, "field 'tvBeginTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_endtime, "field 'tvEndtime' and method 'onClick'");
    target.tvEndtime = finder.castView(view, R.id.tv_endtime, "field 'tvEndtime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_time, "field 'layoutTime'");
    target.layoutTime = finder.castView(view, R.id.layout_time, "field 'layoutTime'");
    // The card number text is also a click target; tapping it opens the card picker.
    view = finder.findRequiredView(source, R.id.tv_card_num, "field 'tvCardNum' and method 'onClick'");
    target.tvCardNum = finder.castView(view, R.id.tv_card_num, "field 'tvCardNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_List, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'");
    target.layoutList = finder.castView(view, R.id.layout_list, "field 'layoutList'");
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.layout_close_nfc, "field 'layoutCloseNfc'");
    target.layoutCloseNfc = finder.castView(view, R.id.layout_close_nfc, "field 'layoutCloseNfc'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    target.superrefreshlayout = finder.castView(view, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    view = finder.findRequiredView(source, R.id.layout_cardNum, "field 'layoutCardNum'");
    target.layoutCardNum = finder.castView(view, R.id.layout_cardNum, "field 'layoutCardNum'");
    view = finder.findRequiredView(source, R.id.layout_cardCount, "field 'layoutCardCount'");
    target.layoutCardCount = finder.castView(view, R.id.layout_cardCount, "field 'layoutCardCount'");
    // line_card and line_balance are plain View fields, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.line_card, "field 'lineCard'");
    target.lineCard = view;
    view = finder.findRequiredView(source, R.id.line_balance, "field 'lineBalance'");
    target.lineBalance = view;
    view = finder.findRequiredView(source, R.id.recycler_List_entity, "field 'recyclerListEntity'");
    target.recyclerListEntity = finder.castView(view, R.id.recycler_List_entity, "field 'recyclerListEntity'");
    view = finder.findRequiredView(source, R.id.iv_empty_entity, "field 'ivEmptyEntity'");
    target.ivEmptyEntity = finder.castView(view, R.id.iv_empty_entity, "field 'ivEmptyEntity'");
    view = finder.findRequiredView(source, R.id.empty_layout_entity, "field 'emptyLayoutEntity'");
    target.emptyLayoutEntity = finder.castView(view, R.id.empty_layout_entity, "field 'emptyLayoutEntity'");
    view = finder.findRequiredView(source, R.id.layout_entity_list, "field 'layoutEntityList'");
    target.layoutEntityList = finder.castView(view, R.id.layout_entity_list, "field 'layoutEntityList'");
  }

  /**
   * Must only follow a successful bind. It clears each field bound above so the activity no longer
   * holds views, but it does not detach the click listeners set in bind.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.toolAddView = null;
    target.toolbar = null;
    target.appbar = null;
    target.tabImg = null;
    target.tabText = null;
    target.layoutShowInternet = null;
    target.tabImgE = null;
    target.tabE = null;
    target.layoutShowEntity = null;
    target.tvBeginTime = null;
    target.tvEndtime = null;
    target.layoutTime = null;
    target.tvCardNum = null;
    target.tvBalance = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.emptyLayout = null;
    target.layoutList = null;
    target.gifView = null;
    target.layoutCloseNfc = null;
    target.layout = null;
    target.superrefreshlayout = null;
    target.layoutCardNum = null;
    target.layoutCardCount = null;
    target.lineCard = null;
    target.lineBalance = null;
    target.recyclerListEntity = null;
    target.ivEmptyEntity = null;
    target.emptyLayoutEntity = null;
    target.layoutEntityList = null;
  }
}
