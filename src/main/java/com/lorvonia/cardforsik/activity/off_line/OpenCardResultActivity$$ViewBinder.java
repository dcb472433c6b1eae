/*
 * Binds the six view fields of OpenCardResultActivity to their layout views by id and clears them
 * again. bind looks each id up with findRequiredView, whose description string names the field
 * when the view is missing, and casts the view to the field's type. The line field is stored
 * uncast as a plain View. unbind nulls the same six fields, so the two methods must list the same
 * fields.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class OpenCardResultActivity$$ViewBinder<T extends OpenCardResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_result, "field 'imgResult'");
    target.imgResult = finder.castView(view, R.id.img_result, "field 'imgResult'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.btn_result, "field 'btnResult'");
    target.btnResult = finder.castView(view, R.id.btn_result, "field 'btnResult'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity no longer holds its views, and any field read later is null.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.imgResult = null;
    target.tvResult = null;
    target.btnResult = null;
  }
}
