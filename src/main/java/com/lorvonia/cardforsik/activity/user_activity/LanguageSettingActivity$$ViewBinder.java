/*
 * Binds LanguageSettingActivity's six view fields by id from the source. Four of them get a
 * debounced listener that forwards to the target's one onClick, which tells them apart by view id:
 * the back image, the done text and the two language rows. The two check-mark images are only
 * stored. unbind nulls all six fields, after which they can't be used until bind runs again.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class LanguageSettingActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.user_activity.LanguageSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method; it only appears in the failure report
    // when the id is absent.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onClick'");
    target.tvDone = finder.castView(view, R.id.tv_done, "field 'tvDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // castView converts the found view to the field's declared type. If the layout holds a view of
    // another class, castView reports it with this description.
    view = finder.findRequiredView(source, R.id.re_english, "field 'reEnglish' and method 'onClick'");
    target.reEnglish = finder.castView(view, R.id.re_english, "field 'reEnglish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The check-mark images get no listener; the activity only toggles their visibility.
    view = finder.findRequiredView(source, R.id.img_english_ok, "field 'imgEnglishOk'");
    target.imgEnglishOk = finder.castView(view, R.id.img_english_ok, "field 'imgEnglishOk'");
    view = finder.findRequiredView(source, R.id.re_chinese, "field 'reChinese' and method 'onClick'");
    target.reChinese = finder.castView(view, R.id.re_chinese, "field 'reChinese'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_chinese_ok, "field 'imgChineseOk'");
    target.imgChineseOk = finder.castView(view, R.id.img_chinese_ok, "field 'imgChineseOk'");
  }

  /**
   * Nulling drops the references to the views, so the target no longer holds on to the old layout.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.tvDone = null;
    target.reEnglish = null;
    target.imgEnglishOk = null;
    target.reChinese = null;
    target.imgChineseOk = null;
  }
}
