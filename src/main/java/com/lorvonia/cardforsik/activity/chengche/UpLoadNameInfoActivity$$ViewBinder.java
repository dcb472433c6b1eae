/*
 * Binds the four views of UpLoadNameInfoActivity by resource id into its fields and sends clicks
 * on each of them to the activity's one onClick method, where a switch on the view id decides what
 * happens. Each view is looked up as required, so a layout that lacks any of these ids fails
 * inside bind rather than later. unbind clears the same four fields.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class UpLoadNameInfoActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.chengche.UpLoadNameInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the handler, so a failed lookup reports
    // which binding could not be satisfied.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener ignores a click that follows another too closely; the view itself
    // is passed on, so onClick can switch on its id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'onClick'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_id_fm, "field 'imgIdFm' and method 'onClick'");
    target.imgIdFm = finder.castView(view, R.id.img_id_fm, "field 'imgIdFm'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_id_zm, "field 'imgIdZm' and method 'onClick'");
    target.imgIdZm = finder.castView(view, R.id.img_id_zm, "field 'imgIdZm'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay set on the views.
    target.imgBack = null;
    target.vorcher = null;
    target.imgIdFm = null;
    target.imgIdZm = null;
  }
}
