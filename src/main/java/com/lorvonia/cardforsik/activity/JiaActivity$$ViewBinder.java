/*
 * Binds the title, the toolbar's add area, the toolbar and the four result text views of
 * JiaActivity by resource id, casting each view to its field's type. unbind sets the same seven
 * fields back to null. Both methods must list the same fields, or a view outlives unbinding or is
 * never set.
 */
package com.lorvonia.cardforsik.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class JiaActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.JiaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view comes from findRequiredView, so a layout missing any of these ids fails at bind time
   * instead of leaving a null field for onCreate to use.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tool_add_view, "field 'toolAddView'");
    target.toolAddView = (LinearLayout) finder.castView(view, R.id.tool_add_view, "field 'toolAddView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_order_text, "field 'tvOrderText'");
    target.tvOrderText = (TextView) finder.castView(view, R.id.tv_order_text, "field 'tvOrderText'");
    view = finder.findRequiredView(source, R.id.tv_result_count, "field 'tvResultCount'");
    target.tvResultCount = (TextView) finder.castView(view, R.id.tv_result_count, "field 'tvResultCount'");
    view = finder.findRequiredView(source, R.id.tv_result_time, "field 'tvResultTime'");
    target.tvResultTime = (TextView) finder.castView(view, R.id.tv_result_time, "field 'tvResultTime'");
    view = finder.findRequiredView(source, R.id.tv_result_type, "field 'tvResultType'");
    target.tvResultType = (TextView) finder.castView(view, R.id.tv_result_type, "field 'tvResultType'");
  }

  /**
   * Clearing the fields drops the activity's references to its views once it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.title = null;
    target.toolAddView = null;
    target.toolbar = null;
    target.tvOrderText = null;
    target.tvResultCount = null;
    target.tvResultTime = null;
    target.tvResultType = null;
  }
}
