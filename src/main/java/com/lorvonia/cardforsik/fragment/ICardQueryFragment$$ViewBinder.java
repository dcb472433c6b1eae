/*
 * Connects ICardQueryFragment's eight view fields to its layout and clears them again. bind finds
 * each view by id, casts it and assigns it to the target. unbind nulls the same eight fields.
 */
package com.lorvonia.cardforsik.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

public class ICardQueryFragment$$ViewBinder<T extends ICardQueryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a layout missing any of these ids fails at bind time with the field
   * named in the description, not later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_card_num, "field 'tvCardNum'");
    target.tvCardNum = finder.castView(view, R.id.tv_card_num, "field 'tvCardNum'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_List, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    target.superrefreshlayout = finder.castView(view, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    view = finder.findRequiredView(source, R.id.layout_open_nfc, "field 'layoutOpenNfc'");
    target.layoutOpenNfc = finder.castView(view, R.id.layout_open_nfc, "field 'layoutOpenNfc'");
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.layout_close_nfc, "field 'layoutCloseNfc'");
    target.layoutCloseNfc = finder.castView(view, R.id.layout_close_nfc, "field 'layoutCloseNfc'");
  }

  /**
   * Called from the fragment's onDestroyView. Afterwards no field refers to the old view tree
   * until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvCardNum = null;
    target.tvBalance = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.superrefreshlayout = null;
    target.layoutOpenNfc = null;
    target.gifView = null;
    target.layoutCloseNfc = null;
  }
}
