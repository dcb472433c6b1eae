/*
 * Connects MessageActivity's view fields to the views in its layout and routes clicks to it. bind
 * must run once the layout is in place. It looks up each required id in source, casts the view to
 * the field's type and stores it on target. For img_back, re_editor, tx_whole_checked and
 * tx_delete_msg it also attaches a debouncing listener that calls target.onClick with the clicked
 * view. unbind sets all twelve fields back to null.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The third argument to findRequiredView and castView is the text used in the error when an id
   * is missing from source or its view has a different type. So each names the field and, where
   * one is wired, the method too.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is kept in the local variable so the field assignment and the click listener
    // share one lookup.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // All four listeners forward to the single onClick(View), which tells the buttons apart by
    // view id; DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFirstStep = finder.castView(finder.findRequiredView(source, R.id.tv_first_step, "field 'tvFirstStep'"), R.id.tv_first_step, "field 'tvFirstStep'");
    target.recyclerList = finder.castView(finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'"), R.id.recycler_List, "field 'recyclerList'");
    target.ivEmpty = finder.castView(finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'"), R.id.iv_empty, "field 'ivEmpty'");
    target.emptyLayout = finder.castView(finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'"), R.id.empty_layout, "field 'emptyLayout'");
    // Same pattern as img_back: one lookup serves both the reEditor field and its click listener.
    view = finder.findRequiredView(source, R.id.re_editor, "field 'reEditor' and method 'onClick'");
    target.reEditor = finder.castView(view, R.id.re_editor, "field 'reEditor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.superrefreshlayout = finder.castView(finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'"), R.id.superrefreshlayout, "field 'superrefreshlayout'");
    target.activityMessage = finder.castView(finder.findRequiredView(source, R.id.activity_message, "field 'activityMessage'"), R.id.activity_message, "field 'activityMessage'");
    target.linPopup = finder.castView(finder.findRequiredView(source, R.id.lin_popup, "field 'linPopup'"), R.id.lin_popup, "field 'linPopup'");
    target.reTitle = finder.castView(finder.findRequiredView(source, R.id.re_title, "field 'reTitle'"), R.id.re_title, "field 'reTitle'");
    view = finder.findRequiredView(source, R.id.tx_whole_checked, "field 'txWholeChecked' and method 'onClick'");
    target.txWholeChecked = finder.castView(view, R.id.tx_whole_checked, "field 'txWholeChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tx_delete_msg, "field 'txDeleteMsg' and method 'onClick'");
    target.txDeleteMsg = finder.castView(view, R.id.tx_delete_msg, "field 'txDeleteMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared here; nothing in this method removes the listeners set on the
   * views in bind.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.tvFirstStep = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.emptyLayout = null;
    target.reEditor = null;
    target.superrefreshlayout = null;
    target.activityMessage = null;
    target.linPopup = null;
    target.reTitle = null;
    target.txWholeChecked = null;
    target.txDeleteMsg = null;
  }
}
