/*
 * Connects UnLockActivity's fields to the views in its layout: the lock image, the user-name text,
 * the gesture pattern view and two text links. bind fetches each required view by id through the
 * finder and casts it to the field's type. The other-login and forgot-gesture links also get
 * debouncing listeners that forward taps to the target's onClick. unbind nulls the five fields.
 */
package com.lorvonia.cardforsik.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class UnLockActivity$$ViewBinder<T extends com.lorvonia.cardforsik.lock.UnLockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.lockImg = finder.castView(finder.findRequiredView(source, R.id.lock_img, "field 'lockImg'"), R.id.lock_img, "field 'lockImg'");
    target.unlockUserName = finder.castView(finder.findRequiredView(source, R.id.unlock_user_name, "field 'unlockUserName'"), R.id.unlock_user_name, "field 'unlockUserName'");
    target.unpwd = finder.castView(finder.findRequiredView(source, R.id.unpwd, "field 'unpwd'"), R.id.unpwd, "field 'unpwd'");
    view = finder.findRequiredView(source, R.id.tv_other_login, "field 'tvOtherLogin' and method 'onClick'");
    target.tvOtherLogin = finder.castView(view, R.id.tv_other_login, "field 'tvOtherLogin'");
    // Both links share the activity's single onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_gesPwd, "field 'forgetGesPwd' and method 'onClick'");
    target.forgetGesPwd = finder.castView(view, R.id.forget_gesPwd, "field 'forgetGesPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.lockImg = null;
    target.unlockUserName = null;
    target.unpwd = null;
    target.tvOtherLogin = null;
    target.forgetGesPwd = null;
  }
}
