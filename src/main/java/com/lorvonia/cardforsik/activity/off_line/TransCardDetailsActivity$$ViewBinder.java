/*
 * Wires the detail screen's views into a TransCardDetailsActivity. bind looks up each required
 * view by id in source and casts it into the matching target field. It gives the back image and
 * the query button debouncing click listeners that forward to onViewClicked. unbind nulls the same
 * nine fields so the activity drops its view references, and bind must run before any of those
 * fields is used.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class TransCardDetailsActivity$$ViewBinder<T extends TransCardDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_List, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    target.superrefreshlayout = finder.castView(view, R.id.superrefreshlayout, "field 'superrefreshlayout'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // Both clickable views share one handler, and onViewClicked tells them apart by view id;
    // DebouncingOnClickListener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_cardno, "field 'editCardno'");
    target.editCardno = finder.castView(view, R.id.edit_cardno, "field 'editCardno'");
    view = finder.findRequiredView(source, R.id.tv_chaxun, "field 'tvChaxun' and method 'onViewClicked'");
    target.tvChaxun = finder.castView(view, R.id.tv_chaxun, "field 'tvChaxun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // line is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.emptyLayout = null;
    target.superrefreshlayout = null;
    target.imgBack = null;
    target.editCardno = null;
    target.tvChaxun = null;
    target.line = null;
  }
}
