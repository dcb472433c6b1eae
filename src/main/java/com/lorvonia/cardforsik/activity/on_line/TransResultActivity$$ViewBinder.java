/*
 * Connects the transfer-result screen's views to the target activity's fields and routes two
 * buttons to its onClick, then drops those references on unbind. bind looks up each id in the
 * given source and casts the view to the field's type. The quoted description string only names
 * the field, and the method where one applies, so that an error about a missing or mistyped view
 * says which binding failed. bind must run after the layout is set, since each lookup is by id in
 * that layout.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class TransResultActivity$$ViewBinder<T extends TransResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_process, "field 'tvProcess'");
    target.tvProcess = finder.castView(view, R.id.tv_process, "field 'tvProcess'");
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'tvCardNo'");
    target.tvCardNo = finder.castView(view, R.id.tv_card_no, "field 'tvCardNo'");
    view = finder.findRequiredView(source, R.id.tv_trans_amount, "field 'tvTransAmount'");
    target.tvTransAmount = finder.castView(view, R.id.tv_trans_amount, "field 'tvTransAmount'");
    view = finder.findRequiredView(source, R.id.normal_recycler, "field 'normalRecycler'");
    target.normalRecycler = finder.castView(view, R.id.normal_recycler, "field 'normalRecycler'");
    view = finder.findRequiredView(source, R.id.tv_wrong, "field 'tvWrong'");
    target.tvWrong = finder.castView(view, R.id.tv_wrong, "field 'tvWrong'");
    view = finder.findRequiredView(source, R.id.btn_result, "field 'btnResult' and method 'onClick'");
    target.btnResult = finder.castView(view, R.id.btn_result, "field 'btnResult'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first one's
    // reset is posted, so a rapid double tap calls onClick once. Both buttons share the activity's
    // single onClick, which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The field is a plain View, so no cast is needed.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  /**
   * Only the field references are cleared here. The click listeners stay set on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tvProcess = null;
    target.tvCardNo = null;
    target.tvTransAmount = null;
    target.normalRecycler = null;
    target.tvWrong = null;
    target.btnResult = null;
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
  }
}
