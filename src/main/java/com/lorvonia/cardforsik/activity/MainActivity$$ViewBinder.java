/*
 * Connects MainActivity's six @Bind fields to the views of its layout and clears them again. bind
 * looks up each id in source through the finder and casts the found view to the field's type;
 * unbind sets the same six fields back to null so the activity no longer refers to those views.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.fragment_container, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.btn_home, "field 'btnHome'");
    target.btnHome = finder.castView(view, R.id.btn_home, "field 'btnHome'");
    view = finder.findRequiredView(source, R.id.btn_branch, "field 'btnBranch'");
    target.btnBranch = finder.castView(view, R.id.btn_branch, "field 'btnBranch'");
    view = finder.findRequiredView(source, R.id.btn_user, "field 'btnUser'");
    target.btnUser = finder.castView(view, R.id.btn_user, "field 'btnUser'");
    view = finder.findRequiredView(source, R.id.group_home, "field 'groupHome'");
    target.groupHome = finder.castView(view, R.id.group_home, "field 'groupHome'");
    view = finder.findRequiredView(source, R.id.main_id, "field 'mainId'");
    target.mainId = finder.castView(view, R.id.main_id, "field 'mainId'");
  }

  @Override
  public void unbind(T target) {
    target.frameLayout = null;
    target.btnHome = null;
    target.btnBranch = null;
    target.btnUser = null;
    target.groupHome = null;
    target.mainId = null;
  }
}
