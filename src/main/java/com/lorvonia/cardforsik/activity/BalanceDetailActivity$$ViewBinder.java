/*
 * Looks up the four views BalanceDetailActivity uses (title text, toolbar add area, toolbar and
 * animated image view) in the given source and stores them in the activity's fields. unbind clears
 * the same four fields. bind has to run after the layout is inflated, because each lookup is
 * required and fails when its id is absent.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class BalanceDetailActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.BalanceDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tool_add_view, "field 'toolAddView'");
    target.toolAddView = finder.castView(view, R.id.tool_add_view, "field 'toolAddView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.toolAddView = null;
    target.toolbar = null;
    target.gifView = null;
  }
}
