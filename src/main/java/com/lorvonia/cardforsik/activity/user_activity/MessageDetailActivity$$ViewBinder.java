/*
 * Connects MessageDetailActivity's five view fields to its layout and routes back-button clicks to
 * it. bind looks up each required id, casts it to the field's type and stores it on target. Only
 * img_back also gets a debouncing listener, which calls the no-argument onClick. unbind sets the
 * five fields back to null.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class MessageDetailActivity$$ViewBinder<T extends MessageDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // onClick takes no view here because img_back is the only view wired to it.
        target.onClick();
      }
    });
    // Each description string names the field it fills, for the error raised when the id is
    // missing or has the wrong view type.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.mTvTitle = finder.castView(finder.findRequiredView(source, R.id.m_tv_title, "field 'mTvTitle'"), R.id.m_tv_title, "field 'mTvTitle'");
    target.mTvTime = finder.castView(finder.findRequiredView(source, R.id.m_tv_time, "field 'mTvTime'"), R.id.m_tv_time, "field 'mTvTime'");
    target.mTvContent = finder.castView(finder.findRequiredView(source, R.id.m_tv_content, "field 'mTvContent'"), R.id.m_tv_content, "field 'mTvContent'");
  }

  @Override public void unbind(T target) {
    target.imgBack = null;
    target.tvTitle = null;
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mTvContent = null;
  }
}
