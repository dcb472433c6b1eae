/*
 * Connects the layout's views to the fields of YunCardDetailsActivity. bind looks up each required
 * view by resource id in source, casts it to the field's type and stores it on the target; unbind
 * sets the same nine fields back to null. Only the back image and the recharge button get click
 * listeners, and both forward to the target's onClick, which switches on the view id. The
 * description strings name the field and method in the error the finder raises for a missing or
 * mistyped view.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

public class YunCardDetailsActivity$$ViewBinder<T extends YunCardDetailsActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is kept in a local because it is used twice: once cast into the field, then given
    // the click listener.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous one
    // has been let through on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    target.tv_card_no = finder.castView(finder.findRequiredView(source, R.id.tv_card_no, "field 'tv_card_no'"), R.id.tv_card_no, "field 'tv_card_no'");
    target.tv_balance = finder.castView(finder.findRequiredView(source, R.id.tv_balance, "field 'tv_balance'"), R.id.tv_balance, "field 'tv_balance'");
    target.recyclerList = finder.castView(finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'"), R.id.recycler_List, "field 'recyclerList'");
    target.ivEmpty = finder.castView(finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'"), R.id.iv_empty, "field 'ivEmpty'");
    target.emptyLayout = finder.castView(finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'"), R.id.empty_layout, "field 'emptyLayout'");
    target.listLayout = finder.castView(finder.findRequiredView(source, R.id.list_layout, "field 'listLayout'"), R.id.list_layout, "field 'listLayout'");
    target.superrefreshlayout = finder.castView(finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'"), R.id.superrefreshlayout, "field 'superrefreshlayout'");
    // Same pattern as img_back: the recharge button is both stored in a field and wired to
    // onClick.
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'onClick'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
  }

  /**
   * Clears only the view references held by the activity; the listeners set in bind stay attached
   * to the views themselves.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.tv_card_no = null;
    target.tv_balance = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.emptyLayout = null;
    target.listLayout = null;
    target.superrefreshlayout = null;
    target.vorcher = null;
  }
}
