/*
 * Connects BankCardManageActivity's view fields to its inflated layout and clears them again. bind
 * looks up each id in source through the finder, casts the view to the field's type and stores it
 * on target. It also wires the back image's click to target.onViewClicked. unbind sets the same
 * ten fields back to null. bind must run after the layout exists, because every lookup is
 * required.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;

public class BankCardManageActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.on_line.BankCardManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the imgBack field and the click listener. The description string only
    // words the failure if the id is absent from source.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // being handled, so rapid repeated taps on back do not each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // line is declared as a plain View, so it is stored without a cast.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    // castView checks the found view against the field's declared type and fails with the given
    // description if it does not match.
    target.tvFirstStep = finder.castView(finder.findRequiredView(source, R.id.tv_first_step, "field 'tvFirstStep'"), R.id.tv_first_step, "field 'tvFirstStep'");
    target.tvSecondStep = finder.castView(finder.findRequiredView(source, R.id.tv_second_step, "field 'tvSecondStep'"), R.id.tv_second_step, "field 'tvSecondStep'");
    target.reEditor = finder.castView(finder.findRequiredView(source, R.id.re_editor, "field 'reEditor'"), R.id.re_editor, "field 'reEditor'");
    target.reTitle = finder.castView(finder.findRequiredView(source, R.id.re_title, "field 'reTitle'"), R.id.re_title, "field 'reTitle'");
    target.recyclerList = finder.castView(finder.findRequiredView(source, R.id.recycler_List, "field 'recyclerList'"), R.id.recycler_List, "field 'recyclerList'");
    target.ivEmpty = finder.castView(finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'"), R.id.iv_empty, "field 'ivEmpty'");
    target.emptyLayout = finder.castView(finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'"), R.id.empty_layout, "field 'emptyLayout'");
    target.superrefreshlayout = finder.castView(finder.findRequiredView(source, R.id.superrefreshlayout, "field 'superrefreshlayout'"), R.id.superrefreshlayout, "field 'superrefreshlayout'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener set in bind stays on the view.
    target.imgBack = null;
    target.line = null;
    target.tvFirstStep = null;
    target.tvSecondStep = null;
    target.reEditor = null;
    target.reTitle = null;
    target.recyclerList = null;
    target.ivEmpty = null;
    target.emptyLayout = null;
    target.superrefreshlayout = null;
  }
}
