/*
 * Fills PwdControlActivity's fifteen view fields from its layout. Taps on five views go to the
 * activity's single onClick(View): the back image and the pay password, login password, switch and
 * lock-password-change rows. Each listener passes the tapped view, so the activity can branch on
 * its id. Every lookup is required, so a missing id fails binding at once. unbind clears all
 * fifteen fields.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

public class PwdControlActivity$$ViewBinder<T extends com.lorvonia.cardforsik.activity.PwdControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached right after its field is
    // set and before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // Each clickable row gets its own debouncing listener. p0 is the view that was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets the single onClick tell the five sources apart by view id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.text_one, "field 'textOne'");
    target.textOne = finder.castView(view, R.id.text_one, "field 'textOne'");
    view = finder.findRequiredView(source, R.id.layout_pay_pwd, "field 'layoutPayPwd' and method 'onClick'");
    target.layoutPayPwd = finder.castView(view, R.id.layout_pay_pwd, "field 'layoutPayPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_two, "field 'textTwo'");
    target.textTwo = finder.castView(view, R.id.text_two, "field 'textTwo'");
    // Ids here mix snake case and camel case, as in layout_setLoginPwd. They must match the
    // layout's ids exactly as written.
    view = finder.findRequiredView(source, R.id.layout_setLoginPwd, "field 'layoutSetLoginPwd' and method 'onClick'");
    target.layoutSetLoginPwd = finder.castView(view, R.id.layout_setLoginPwd, "field 'layoutSetLoginPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_pwd_control, "field 'activityPwdControl'");
    target.activityPwdControl = finder.castView(view, R.id.activity_pwd_control, "field 'activityPwdControl'");
    view = finder.findRequiredView(source, R.id.text_three, "field 'textThree'");
    target.textThree = finder.castView(view, R.id.text_three, "field 'textThree'");
    // Both switch images are bound. The activity shows one and hides the other to display the lock
    // switch state.
    view = finder.findRequiredView(source, R.id.img_switch_off, "field 'imgSwitchOff'");
    target.imgSwitchOff = finder.castView(view, R.id.img_switch_off, "field 'imgSwitchOff'");
    // imgSwitchOn is the partner of imgSwitchOff; exactly one of the two should be visible at a
    // time.
    view = finder.findRequiredView(source, R.id.img_switch_on, "field 'imgSwitchOn'");
    target.imgSwitchOn = finder.castView(view, R.id.img_switch_on, "field 'imgSwitchOn'");
    view = finder.findRequiredView(source, R.id.layout_switch, "field 'layoutSwitch' and method 'onClick'");
    target.layoutSwitch = finder.castView(view, R.id.layout_switch, "field 'layoutSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layoutOpenLock is bound as a field only and gets no listener. Taps on the switch are handled
    // through layoutSwitch.
    view = finder.findRequiredView(source, R.id.layout_openLock, "field 'layoutOpenLock'");
    target.layoutOpenLock = finder.castView(view, R.id.layout_openLock, "field 'layoutOpenLock'");
    view = finder.findRequiredView(source, R.id.text_four, "field 'textFour'");
    target.textFour = finder.castView(view, R.id.text_four, "field 'textFour'");
    // Listeners are attached to the rows layoutPayPwd, layoutSetLoginPwd, layoutSwitch and
    // layoutFixLockPwd, not to their text views, so a tap anywhere in a row counts.
    view = finder.findRequiredView(source, R.id.layout_fixLockPwd, "field 'layoutFixLockPwd' and method 'onClick'");
    target.layoutFixLockPwd = finder.castView(view, R.id.layout_fixLockPwd, "field 'layoutFixLockPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // unbind mirrors bind, field for field.
    target.imgBack = null;
    target.line = null;
    target.tvTitle = null;
    target.textOne = null;
    target.layoutPayPwd = null;
    target.textTwo = null;
    target.layoutSetLoginPwd = null;
    target.activityPwdControl = null;
    target.textThree = null;
    target.imgSwitchOff = null;
    target.imgSwitchOn = null;
    target.layoutSwitch = null;
    target.layoutOpenLock = null;
    target.textFour = null;
    target.layoutFixLockPwd = null;
  }
}
