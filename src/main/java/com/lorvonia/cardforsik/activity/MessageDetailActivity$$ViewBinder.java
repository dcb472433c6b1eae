/*
 * Connects MessageDetailActivity's view fields to the views in its layout for ButterKnife. bind
 * looks up each required view by id, casts it to the field's type and stores it on the target.
 * unbind clears the same six fields so the activity no longer holds the views.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class MessageDetailActivity$$ViewBinder<T extends MessageDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener drops a click that arrives before its reset runs, so a fast double
    // tap on the back image calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    // line is kept as a plain View, so no cast is needed.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.m_tv_time = finder.castView(finder.findRequiredView(source, R.id.m_tv_time, "field 'm_tv_time'"), R.id.m_tv_time, "field 'm_tv_time'");
    target.m_tv_title = finder.castView(finder.findRequiredView(source, R.id.m_tv_title, "field 'm_tv_title'"), R.id.m_tv_title, "field 'm_tv_title'");
    target.m_tv_content = finder.castView(finder.findRequiredView(source, R.id.m_tv_content, "field 'm_tv_content'"), R.id.m_tv_content, "field 'm_tv_content'");
  }

  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.m_tv_time = null;
    target.m_tv_title = null;
    target.m_tv_content = null;
  }
}
