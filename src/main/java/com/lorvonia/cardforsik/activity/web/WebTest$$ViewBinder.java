/*
 * Connects WebTest's view fields to the inflated layout. bind looks up each required view by ID,
 * casts it to the field's type and stores it on the target; unbind nulls the same fields. The
 * retry button and the close image each get a debouncing click listener that forwards to
 * target.onClick, where the view ID picks the action.
 */
package com.lorvonia.cardforsik.activity.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class WebTest$$ViewBinder<T extends WebTest> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is missing, and the quoted text names the field in that
    // error, so a layout lacking any of these views cannot be bound.
    view = finder.findRequiredView(source, R.id.activity_web_test, "field 'activityPayFor'");
    target.activityPayFor = (RelativeLayout) finder.castView(view, R.id.activity_web_test, "field 'activityPayFor'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.re_title_empty, "field 'reTitleEmpty'");
    target.reTitleEmpty = (RelativeLayout) finder.castView(view, R.id.re_title_empty, "field 'reTitleEmpty'");
    view = finder.findRequiredView(source, R.id.btn_again, "field 'btnAgain' and method 'onClick'");
    target.btnAgain = (Button) finder.castView(view, R.id.btn_again, "field 'btnAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.re_empty_no_network, "field 'reEmptyNoNetwork'");
    target.reEmptyNoNetwork = (RelativeLayout) finder.castView(view, R.id.re_empty_no_network, "field 'reEmptyNoNetwork'");
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = (ImageView) finder.castView(view, R.id.img_close, "field 'imgClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views.
    target.activityPayFor = null;
    target.webView = null;
    target.reTitleEmpty = null;
    target.btnAgain = null;
    target.reEmptyNoNetwork = null;
    target.imgClose = null;
  }
}
