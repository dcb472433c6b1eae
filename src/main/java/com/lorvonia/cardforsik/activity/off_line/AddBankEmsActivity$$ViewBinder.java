/*
 * Connects AddBankEmsActivity's annotated fields to views in its layout and routes two click
 * events to its onViewClicked handler. bind looks up each id in source, casts the view to the
 * field's type and assigns it. unbind clears the same twelve fields so the activity no longer
 * holds the views.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class AddBankEmsActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.off_line.AddBankEmsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so a layout missing
    // any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops repeated taps that arrive in quick succession before it
    // forwards the click to the activity's shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // line is kept as a plain View, so no cast is needed.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvPass1 = finder.castView(finder.findRequiredView(source, R.id.tv_pass1, "field 'tvPass1'"), R.id.tv_pass1, "field 'tvPass1'");
    target.tvPass2 = finder.castView(finder.findRequiredView(source, R.id.tv_pass2, "field 'tvPass2'"), R.id.tv_pass2, "field 'tvPass2'");
    target.tvPass3 = finder.castView(finder.findRequiredView(source, R.id.tv_pass3, "field 'tvPass3'"), R.id.tv_pass3, "field 'tvPass3'");
    target.tvPass4 = finder.castView(finder.findRequiredView(source, R.id.tv_pass4, "field 'tvPass4'"), R.id.tv_pass4, "field 'tvPass4'");
    target.tvPass5 = finder.castView(finder.findRequiredView(source, R.id.tv_pass5, "field 'tvPass5'"), R.id.tv_pass5, "field 'tvPass5'");
    target.tvPass6 = finder.castView(finder.findRequiredView(source, R.id.tv_pass6, "field 'tvPass6'"), R.id.tv_pass6, "field 'tvPass6'");
    target.tv_seconds = finder.castView(finder.findRequiredView(source, R.id.tv_seconds, "field 'tv_seconds'"), R.id.tv_seconds, "field 'tv_seconds'");
    // This follows the same lookup-then-listener pattern as the back button, and both clicks reach
    // onViewClicked, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.vorcher, "field 'vorcher' and method 'onViewClicked'");
    target.vorcher = finder.castView(view, R.id.vorcher, "field 'vorcher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.virtualKeyboardView = finder.castView(finder.findRequiredView(source, R.id.virtualKeyboardView, "field 'virtualKeyboardView'"), R.id.virtualKeyboardView, "field 'virtualKeyboardView'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind; the click listeners attached to the views are not removed
    // here.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvPass1 = null;
    target.tvPass2 = null;
    target.tvPass3 = null;
    target.tvPass4 = null;
    target.tvPass5 = null;
    target.tvPass6 = null;
    target.tv_seconds = null;
    target.vorcher = null;
    target.virtualKeyboardView = null;
  }
}
