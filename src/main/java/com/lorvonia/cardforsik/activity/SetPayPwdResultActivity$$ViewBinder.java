/*
 * Binds the four views of SetPayPwdResultActivity for ButterKnife. bind looks each id up in source
 * with findRequiredView, which fails when the id is absent, and casts the view into the matching
 * target field. unbind sets the same four fields back to null so the activity no longer holds
 * them.
 */
package com.lorvonia.cardforsik.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ethanco.lib.PasswordInput;
import com.lorvonia.cardforsik.R;

public class SetPayPwdResultActivity$$ViewBinder<T extends SetPayPwdResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.passwordInput_again, "field 'passwordInputAgain'");
    target.passwordInputAgain = finder.castView(view, R.id.passwordInput_again, "field 'passwordInputAgain'");
    view = finder.findRequiredView(source, R.id.activity_fix_pwd, "field 'activityFixPwd'");
    target.activityFixPwd = finder.castView(view, R.id.activity_fix_pwd, "field 'activityFixPwd'");
  }

  /**
   * Clears exactly the fields bind filled, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.toolbar = null;
    target.passwordInputAgain = null;
    target.activityFixPwd = null;
  }
}
