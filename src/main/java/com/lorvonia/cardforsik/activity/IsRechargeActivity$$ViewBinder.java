/*
 * Binds the title text, toolbar and animated image view of IsRechargeActivity by looking up each
 * view by its resource id and casting it to the field's type. unbind clears the same three fields.
 */
package com.lorvonia.cardforsik.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;

public class IsRechargeActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.IsRechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids fails here rather than
   * leaving a null field; the cast checks the view's type against the field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = (SimpleDraweeView) finder.castView(view, R.id.gif_view, "field 'gifView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released while the activity object is still referenced.
    target.title = null;
    target.toolbar = null;
    target.gifView = null;
  }
}
