/*
 * Connects LoginActivity's view fields to the inflated layout and sends the clicks of five views
 * to its single onClick method. bind looks up each view by id through the Finder, casts it to the
 * field's declared type and stores it on the target. unbind later sets those same thirteen fields
 * back to null. bind has to run after the layout holding these ids exists, because every lookup
 * here is a required one.
 */
package com.lorvonia.cardforsik.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * T is bounded by LoginActivity so the fields and onClick can be reached directly. The class holds
 * no fields, so one instance can bind any number of targets.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent from source.
        // castView then converts the View to the field's type and names the same field if that
        // cast fails.
        target.layoutLogo = finder.castView((View) finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'"), R.id.layout_logo, "field 'layoutLogo'");
        target.editLoginUname = finder.castView((View) finder.findRequiredView(source, R.id.edit_login_uname, "field 'editLoginUname'"), R.id.edit_login_uname, "field 'editLoginUname'");
        target.editLoginUpwd = finder.castView((View) finder.findRequiredView(source, R.id.edit_login_upwd, "field 'editLoginUpwd'"), R.id.edit_login_upwd, "field 'editLoginUpwd'");
        // view is reused for each clickable view, so the instance that was found gets both the
        // field assignment and the listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
        target.tvShowPwd = finder.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'");
        // The library's debouncing listener drops taps that arrive while an earlier tap is still
        // pending. It then passes the view to target.onClick, which branches on the view's id, so
        // all five listeners share one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.text_lossPwd, "field 'textLossPwd' and method 'onClick'");
        target.textLossPwd = finder.castView(view, R.id.text_lossPwd, "field 'textLossPwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_toLogin, "field 'btnToLogin' and method 'onClick'");
        target.btnToLogin = finder.castView(view, R.id.btn_toLogin, "field 'btnToLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_toRegister, "field 'btnToRegister' and method 'onClick'");
        target.btnToRegister = finder.castView(view, R.id.btn_toRegister, "field 'btnToRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutEditBtn = finder.castView((View) finder.findRequiredView(source, R.id.layout_edit_btn, "field 'layoutEditBtn'"), R.id.layout_edit_btn, "field 'layoutEditBtn'");
        target.linLoginForm = finder.castView((View) finder.findRequiredView(source, R.id.lin_login_form, "field 'linLoginForm'"), R.id.lin_login_form, "field 'linLoginForm'");
        view = (View) finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // line is declared as a plain View, so it needs no castView step.
        target.line = (View) finder.findRequiredView(source, R.id.line, "field 'line'");
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.ScrollLoginForm = finder.castView((View) finder.findRequiredView(source, R.id.Scroll_login_form, "field 'ScrollLoginForm'"), R.id.Scroll_login_form, "field 'ScrollLoginForm'");
    }

    /**
     * Clears exactly the thirteen fields assigned in bind, dropping the activity's references to
     * its views. The click listeners were set on the views themselves and are not removed here.
     */
    @Override public void unbind(T target) {
        target.layoutLogo = null;
        target.editLoginUname = null;
        target.editLoginUpwd = null;
        target.tvShowPwd = null;
        target.textLossPwd = null;
        target.btnToLogin = null;
        target.btnToRegister = null;
        target.layoutEditBtn = null;
        target.linLoginForm = null;
        target.imgBack = null;
        target.line = null;
        target.tvTitle = null;
        target.ScrollLoginForm = null;
    }
}
