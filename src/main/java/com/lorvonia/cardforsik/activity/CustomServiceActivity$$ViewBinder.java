/*
 * Wires the customer-service screen's views into an activity's fields and sends taps on six of
 * them to that activity's one onClick method. bind looks up each id in source through the finder,
 * casts the view to the field's type, and on clickable views attaches a listener that forwards to
 * target.onClick. unbind later nulls the same ten fields. bind needs the layout already inflated,
 * because every lookup is required and fails when the id is absent.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class CustomServiceActivity$$ViewBinder<T extends CustomServiceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted strings only describe the field or method; they appear in the error ButterKnife
   * raises when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // view is reused, so the looked-up view is both cast into the field and given the click
    // listener, and both refer to the same object.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener ignores clicks that follow one another faster than the main thread
    // can handle them, so a quick double tap runs onClick once instead of opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // line is typed as a plain View, so no cast is needed.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_to_write, "field 'imgToWrite' and method 'onClick'");
    target.imgToWrite = finder.castView(view, R.id.img_to_write, "field 'imgToWrite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_one, "field 'layoutOne' and method 'onClick'");
    target.layoutOne = finder.castView(view, R.id.layout_one, "field 'layoutOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_two, "field 'layoutTwo' and method 'onClick'");
    target.layoutTwo = finder.castView(view, R.id.layout_two, "field 'layoutTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_three, "field 'layoutThree' and method 'onClick'");
    target.layoutThree = finder.castView(view, R.id.layout_three, "field 'layoutThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_four, "field 'layoutFour' and method 'onClick'");
    target.layoutFour = finder.castView(view, R.id.layout_four, "field 'layoutFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_five, "field 'layoutFive' and method 'onClick'");
    target.layoutFive = finder.castView(view, R.id.layout_five, "field 'layoutFive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root layout is bound for access only and gets no listener.
    target.activityCustomService = finder.castView(finder.findRequiredView(source, R.id.activity_custom_service, "field 'activityCustomService'"), R.id.activity_custom_service, "field 'activityCustomService'");
  }

  /**
   * Clears exactly the fields bind set; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.imgToWrite = null;
    target.layoutOne = null;
    target.layoutTwo = null;
    target.layoutThree = null;
    target.layoutFour = null;
    target.layoutFive = null;
    target.activityCustomService = null;
  }
}
