/*
 * Connects the feedback screen's views to its fields and click handler. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target. The back image,
 * the text box and the send button also get a debouncing listener that passes the tapped view to
 * target.onClick, which tells them apart by id. unbind sets the same five fields back to null.
 */
package com.lorvonia.cardforsik.activity.user_activity;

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
    View view;
    // The view is kept in a local because the same lookup serves both the field and the click
    // listener.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.yijian_txt, "field 'yijianTxt' and method 'onClick'");
    target.yijianTxt = finder.castView(view, R.id.yijian_txt, "field 'yijianTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.yijian_btn, "field 'yijianBtn' and method 'onClick'");
    target.yijianBtn = finder.castView(view, R.id.yijian_btn, "field 'yijianBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears each field that bind assigned; the listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.yijianTxt = null;
    target.yijianBtn = null;
  }
}
