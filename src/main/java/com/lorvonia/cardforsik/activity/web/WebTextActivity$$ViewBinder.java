/*
 * Connects WebTextActivity's layout views and click handlers through ButterKnife. bind looks up
 * each view by id in source and casts it into the matching field on target. For the clickable
 * views it attaches a listener that forwards to the activity's onClick methods, and unbind later
 * clears the fields.
 */
package com.lorvonia.cardforsik.activity.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class WebTextActivity$$ViewBinder<T extends WebTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and puts the description string, naming the
    // field and method, into that error, so a layout without img_back fails at bind time.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener filters rapid repeat taps, and the view it passes on lets the shared
    // onClick(View) tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_online_service, "field 'tvOnlineService' and method 'onClick'");
    target.tvOnlineService = finder.castView(view, R.id.tv_online_service, "field 'tvOnlineService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.webText = finder.castView(finder.findRequiredView(source, R.id.web_text, "field 'webText'"), R.id.web_text, "field 'webText'");
    target.activityWebText = finder.castView(finder.findRequiredView(source, R.id.activity_web_text, "field 'activityWebText'"), R.id.activity_web_text, "field 'activityWebText'");
    target.reTitleWebtext = finder.castView(finder.findRequiredView(source, R.id.re_title_webtext, "field 'reTitleWebtext'"), R.id.re_title_webtext, "field 'reTitleWebtext'");
    // btn_again is routed to the no-argument onClick(), which reloads, rather than to
    // onClick(View).
    view = finder.findRequiredView(source, R.id.btn_again, "field 'btnAgain' and method 'onClick'");
    target.btnAgain = finder.castView(view, R.id.btn_again, "field 'btnAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.reEmptyNoNetwork = finder.castView(finder.findRequiredView(source, R.id.re_empty_no_network, "field 'reEmptyNoNetwork'"), R.id.re_empty_no_network, "field 'reEmptyNoNetwork'");
    // img_close gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.img_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls the nine bound fields so the activity no longer holds the views; the click listeners
    // set in bind stay attached to those views.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.tvOnlineService = null;
    target.webText = null;
    target.activityWebText = null;
    target.reTitleWebtext = null;
    target.btnAgain = null;
    target.reEmptyNoNetwork = null;
  }
}
