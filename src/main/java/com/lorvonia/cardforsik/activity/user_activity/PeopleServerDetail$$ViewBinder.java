/*
 * Connects the detail page's views to its fields. bind looks up each required id, casts the view
 * to the field's type and stores it on the target; only the back image gets a click listener.
 * unbind sets the same ten fields back to null.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;

public class PeopleServerDetail$$ViewBinder<T extends PeopleServerDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The listener calls the no-argument onClick, so the handler is not told which view was
    // tapped.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    // gifView is bound for every step, although the activity only loads an animation into it for
    // step "1".
    target.gifView = finder.castView(finder.findRequiredView(source, R.id.gif_view, "field 'gifView'"), R.id.gif_view, "field 'gifView'");
    // All five page containers are bound whatever the step, and the activity chooses which one to
    // show. castView casts to each field's own type, so layoutTwo and layoutFour come back as
    // ScrollView.
    target.layoutOne = finder.castView(finder.findRequiredView(source, R.id.layout_one, "field 'layoutOne'"), R.id.layout_one, "field 'layoutOne'");
    target.layoutTwo = finder.castView(finder.findRequiredView(source, R.id.layout_two, "field 'layoutTwo'"), R.id.layout_two, "field 'layoutTwo'");
    target.layoutThree = finder.castView(finder.findRequiredView(source, R.id.layout_three, "field 'layoutThree'"), R.id.layout_three, "field 'layoutThree'");
    target.layoutFour = finder.castView(finder.findRequiredView(source, R.id.layout_four, "field 'layoutFour'"), R.id.layout_four, "field 'layoutFour'");
    target.layoutFive = finder.castView(finder.findRequiredView(source, R.id.layout_five, "field 'layoutFive'"), R.id.layout_five, "field 'layoutFive'");
    target.activityPeopleServerDetail = finder.castView(finder.findRequiredView(source, R.id.activity_people_server_detail, "field 'activityPeopleServerDetail'"), R.id.activity_people_server_detail, "field 'activityPeopleServerDetail'");
  }

  /**
   * Clears each field that bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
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
