/*
 * Fills WebTest's layout container and web view fields from the inflated views, and clears them on
 * unbind. findRequiredView receives a field label to name in its error when an id is missing.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class WebTest$$ViewBinder<T extends WebTest> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_web_test, "field 'activityPayFor'");
    target.activityPayFor = finder.castView(view, R.id.activity_web_test, "field 'activityPayFor'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
  }

  /**
   * Nulling both fields drops the view references, so the target no longer holds them once
   * unbound.
   */
  @Override
  public void unbind(T target) {
    target.activityPayFor = null;
    target.webView = null;
  }
}
