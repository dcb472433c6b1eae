/*
 * Binds the people-server detail layout's views into the activity's fields and connects the back
 * image to the activity. Each view is looked up by resource id and cast to its field's type. The
 * back image also gets a click listener that calls the activity's no-argument onClick. unbind
 * clears the same fields, so the activity no longer holds the views.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class PeopleServerDetail$$ViewBinder<T extends com.lorvonia.cardforsik.activity.PeopleServerDetail> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from this description when the layout has no view
    // with this id, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // Butter Knife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a fast double tap on back reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // line is stored as a plain View, so no cast is needed.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_view, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.layout_one, "field 'layoutOne'");
    target.layoutOne = finder.castView(view, R.id.layout_one, "field 'layoutOne'");
    view = finder.findRequiredView(source, R.id.layout_two, "field 'layoutTwo'");
    target.layoutTwo = finder.castView(view, R.id.layout_two, "field 'layoutTwo'");
    view = finder.findRequiredView(source, R.id.layout_three, "field 'layoutThree'");
    target.layoutThree = finder.castView(view, R.id.layout_three, "field 'layoutThree'");
    view = finder.findRequiredView(source, R.id.layout_four, "field 'layoutFour'");
    target.layoutFour = finder.castView(view, R.id.layout_four, "field 'layoutFour'");
    view = finder.findRequiredView(source, R.id.layout_five, "field 'layoutFive'");
    target.layoutFive = finder.castView(view, R.id.layout_five, "field 'layoutFive'");
    view = finder.findRequiredView(source, R.id.activity_people_server_detail, "field 'activityPeopleServerDetail'");
    target.activityPeopleServerDetail = finder.castView(view, R.id.activity_people_server_detail, "field 'activityPeopleServerDetail'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is nulled here, in the same order.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.gifView = null;
    target.layoutOne = null;
    target.layoutTwo = null;
    target.layoutThree = null;
    target.layoutFour = null;
    target.layoutFive = null;
    target.activityPeopleServerDetail = null;
  }
}
