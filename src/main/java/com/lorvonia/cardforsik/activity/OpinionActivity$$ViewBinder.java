/*
 * Connects the feedback layout to an OpinionActivity. bind finds each required view by id, casts
 * it to its field's type and stores it. The back icon, the text box and the submit button also get
 * a debouncing click listener that forwards to the activity's onClick. unbind clears the same five
 * fields.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class OpinionActivity$$ViewBinder<T extends OpinionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view holds the current lookup, so the same object is cast into the field and also receives
    // the listener.
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // line is kept as a plain View, so it is stored without a cast.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.yijian_txt, "field 'yijianTxt' and method 'onClick'");
    target.yijianTxt = finder.castView(view, R.id.yijian_txt, "field 'yijianTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.yijian_btn, "field 'yijianBtn' and method 'onClick'");
    target.yijianBtn = finder.castView(view, R.id.yijian_btn, "field 'yijianBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.yijianTxt = null;
    target.yijianBtn = null;
  }
}
