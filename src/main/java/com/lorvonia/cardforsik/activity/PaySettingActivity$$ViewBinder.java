/*
 * Connects the pay-settings layout to a PaySettingActivity. bind finds each required view by id,
 * casts it to its field's type and stores it. The back icon, layoutChoseFree and layoutSwitch also
 * get a debouncing listener that calls the activity's onClick. The two switch icons are only
 * stored and get no listener, so taps on the switch arrive through layoutSwitch. unbind sets all
 * nine fields back to null.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class PaySettingActivity$$ViewBinder<T extends PaySettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view holds the current lookup, so one object is both cast into the field and given the
    // listener. Plain lookups pass the found view straight into castView.
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_chose_free, "field 'layoutChoseFree' and method 'onClick'");
    target.layoutChoseFree = finder.castView(view, R.id.layout_chose_free, "field 'layoutChoseFree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // PaySettingActivity anchors its password popup on the view with this id.
    target.activityPaySetting = finder.castView(finder.findRequiredView(source, R.id.activity_pay_setting, "field 'activityPaySetting'"), R.id.activity_pay_setting, "field 'activityPaySetting'");
    target.tvFreeAmount = finder.castView(finder.findRequiredView(source, R.id.tv_free_amount, "field 'tvFreeAmount'"), R.id.tv_free_amount, "field 'tvFreeAmount'");
    // The activity reads the visibility of the off icon to decide whether a tap on the switch
    // enables or disables the feature.
    target.imgSwitchOff = finder.castView(finder.findRequiredView(source, R.id.img_switch_off, "field 'imgSwitchOff'"), R.id.img_switch_off, "field 'imgSwitchOff'");
    target.imgSwitchOn = finder.castView(finder.findRequiredView(source, R.id.img_switch_on, "field 'imgSwitchOn'"), R.id.img_switch_on, "field 'imgSwitchOn'");
    view = finder.findRequiredView(source, R.id.layout_switch, "field 'layoutSwitch' and method 'onClick'");
    target.layoutSwitch = finder.castView(view, R.id.layout_switch, "field 'layoutSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * unbind nulls exactly the fields that bind set. The click listeners are not removed here and
   * stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.layoutChoseFree = null;
    target.activityPaySetting = null;
    target.tvFreeAmount = null;
    target.imgSwitchOff = null;
    target.imgSwitchOn = null;
    target.layoutSwitch = null;
  }
}
