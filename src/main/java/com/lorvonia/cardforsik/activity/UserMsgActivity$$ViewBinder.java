/*
 * Wires the views of the user-details screen to the fields of a UserMsgActivity and routes taps on
 * five of them into its single onClick handler. bind looks up each view by id in the source, casts
 * it to the field's type and stores it, so it has to run after the layout exists. unbind later
 * clears those same thirteen fields so the activity no longer holds the views.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class UserMsgActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.UserMsgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every id here
    // must exist in the activity's layout. The view it returns is used both for the field and for
    // the listener below.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener drops repeat taps that arrive before it re-enables itself, then
    // passes the view to onClick, which branches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The line field is declared as a plain View, so it is stored without a cast step.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.imgGoNickName = finder.castView(finder.findRequiredView(source, R.id.img_go_nickName, "field 'imgGoNickName'"), R.id.img_go_nickName, "field 'imgGoNickName'");
    view = finder.findRequiredView(source, R.id.layout_goNickName, "field 'layoutGoNickName' and method 'onClick'");
    target.layoutGoNickName = finder.castView(view, R.id.layout_goNickName, "field 'layoutGoNickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIsRenzheng = finder.castView(finder.findRequiredView(source, R.id.tv_is_renzheng, "field 'tvIsRenzheng'"), R.id.tv_is_renzheng, "field 'tvIsRenzheng'");
    target.imgGoRenzheng = finder.castView(finder.findRequiredView(source, R.id.img_go_renzheng, "field 'imgGoRenzheng'"), R.id.img_go_renzheng, "field 'imgGoRenzheng'");
    view = finder.findRequiredView(source, R.id.layout_goRealName, "field 'layoutGoRealName' and method 'onClick'");
    target.layoutGoRealName = finder.castView(view, R.id.layout_goRealName, "field 'layoutGoRealName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPhoneNum = finder.castView(finder.findRequiredView(source, R.id.tv_phone_num, "field 'tvPhoneNum'"), R.id.tv_phone_num, "field 'tvPhoneNum'");
    target.imgGoPhone = finder.castView(finder.findRequiredView(source, R.id.img_go_phone, "field 'imgGoPhone'"), R.id.img_go_phone, "field 'imgGoPhone'");
    view = finder.findRequiredView(source, R.id.layout_goPhone, "field 'layoutGoPhone' and method 'onClick'");
    target.layoutGoPhone = finder.castView(view, R.id.layout_goPhone, "field 'layoutGoPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logout button gets the same forwarding listener as the back image and the three rows,
    // making five views that share onClick.
    view = finder.findRequiredView(source, R.id.btn_outLogin, "field 'btnOutLogin' and method 'onClick'");
    target.btnOutLogin = finder.castView(view, R.id.btn_outLogin, "field 'btnOutLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityUserMsg = finder.castView(finder.findRequiredView(source, R.id.activity_user_msg, "field 'activityUserMsg'"), R.id.activity_user_msg, "field 'activityUserMsg'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are nulled here; the click listeners set in bind stay attached to
    // the views.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.imgGoNickName = null;
    target.layoutGoNickName = null;
    target.tvIsRenzheng = null;
    target.imgGoRenzheng = null;
    target.layoutGoRealName = null;
    target.tvPhoneNum = null;
    target.imgGoPhone = null;
    target.layoutGoPhone = null;
    target.btnOutLogin = null;
    target.activityUserMsg = null;
  }
}
