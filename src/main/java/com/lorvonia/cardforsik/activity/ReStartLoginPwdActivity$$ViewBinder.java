/*
 * Wires the reset-password screen's views into a ReStartLoginPwdActivity. bind looks up each
 * required view by id and casts it into the matching activity field. It gives five of those views
 * debounced click listeners, and all of them forward to the activity's single onClick, which
 * switches on the view id. unbind clears the same thirteen fields, so it pairs with bind field for
 * field and is meant to follow it.
 */
package com.lorvonia.cardforsik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * T is bounded to the activity so the binder can assign its package-visible fields directly; the
 * binder keeps no state of its own.
 */
public class ReStartLoginPwdActivity$$ViewBinder<T extends ReStartLoginPwdActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each clickable widget so that one lookup serves both the field cast
        // and the listener registration.
        View view;
        // The description passed to findRequiredView names the field and the method, and Butter
        // Knife puts it in its error when the id is absent from the layout, so a missing view
        // fails at bind time instead of later.
        view = (View) finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = (ImageView) finder.castView(view, R.id.img_back, "field 'imgBack'");
        // The debouncing listener drops clicks that come right after an accepted one, so a quick
        // double tap on a clickable view reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // line is only looked up, not cast, because its field type is plain View.
        target.line = (View) finder.findRequiredView(source, R.id.line, "field 'line'");
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvShow = finder.castView((View) finder.findRequiredView(source, R.id.tv_show, "field 'tvShow'"), R.id.tv_show, "field 'tvShow'");
        target.editLoginPwd = finder.castView((View) finder.findRequiredView(source, R.id.edit_login_pwd, "field 'editLoginPwd'"), R.id.edit_login_pwd, "field 'editLoginPwd'");
        view = (View) finder.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'onClick'");
        target.tvShowPwd = finder.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutPwd = finder.castView((View) finder.findRequiredView(source, R.id.layout_pwd, "field 'layoutPwd'"), R.id.layout_pwd, "field 'layoutPwd'");
        target.editSms = finder.castView((View) finder.findRequiredView(source, R.id.edit_sms, "field 'editSms'"), R.id.edit_sms, "field 'editSms'");
        view = (View) finder.findRequiredView(source, R.id.tv_getSms, "field 'tvGetSms' and method 'onClick'");
        target.tvGetSms = finder.castView(view, R.id.tv_getSms, "field 'tvGetSms'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutSms = finder.castView((View) finder.findRequiredView(source, R.id.layout_sms, "field 'layoutSms'"), R.id.layout_sms, "field 'layoutSms'");
        view = (View) finder.findRequiredView(source, R.id.btn_goNext, "field 'btnGoNext' and method 'onClick'");
        target.btnGoNext = finder.castView(view, R.id.btn_goNext, "field 'btnGoNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_over, "field 'btnOver' and method 'onClick'");
        target.btnOver = finder.castView(view, R.id.btn_over, "field 'btnOver'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.activityReStartLoginPwd = finder.castView((View) finder.findRequiredView(source, R.id.activity_re_start_login_pwd, "field 'activityReStartLoginPwd'"), R.id.activity_re_start_login_pwd, "field 'activityReStartLoginPwd'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the destroyed activity's views be collected; after this,
        // any use of these fields in the activity finds null.
        target.imgBack = null;
        target.line = null;
        target.tvTitle = null;
        target.tvShow = null;
        target.editLoginPwd = null;
        target.tvShowPwd = null;
        target.layoutPwd = null;
        target.editSms = null;
        target.tvGetSms = null;
        target.layoutSms = null;
        target.btnGoNext = null;
        target.btnOver = null;
        target.activityReStartLoginPwd = null;
    }
}
