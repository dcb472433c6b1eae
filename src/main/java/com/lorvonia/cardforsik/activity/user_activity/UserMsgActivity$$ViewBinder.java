/*
 * Connects UserMsgActivity's view fields and its click handler to the inflated layout for
 * ButterKnife. bind looks up each id in source through the Finder, checks its type, and stores it
 * in the matching field of target. It also attaches a debouncing listener to the three clickable
 * views, and unbind clears the same nine fields. bind must run after the layout is set, because
 * every lookup here is required.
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
 * T is bounded by UserMsgActivity so bind and unbind can reach its package-private fields
 * directly.
 */
public class UserMsgActivity$$ViewBinder<T extends UserMsgActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the description string naming the field when the id is
        // absent, so a layout without img_back stops binding here rather than leaving a null
        // field.
        view = (View) finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = (ImageView) finder.castView(view, R.id.img_back, "field 'imgBack'");
        // The debouncing listener lets a rapid double tap reach onClick only once; all three
        // clickable views go to the same onClick, which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // line is stored as a plain View, so it is not passed through castView.
        target.line = (View) finder.findRequiredView(source, R.id.line, "field 'line'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvIsRenzheng = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_is_renzheng, "field 'tvIsRenzheng'"), R.id.tv_is_renzheng, "field 'tvIsRenzheng'");
        target.layoutGoRealName = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_goRealName, "field 'layoutGoRealName'"), R.id.layout_goRealName, "field 'layoutGoRealName'");
        target.tvPhoneNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_phone_num, "field 'tvPhoneNum'"), R.id.tv_phone_num, "field 'tvPhoneNum'");
        view = (View) finder.findRequiredView(source, R.id.layout_goPhone, "field 'layoutGoPhone' and method 'onClick'");
        target.layoutGoPhone = (RelativeLayout) finder.castView(view, R.id.layout_goPhone, "field 'layoutGoPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_outLogin, "field 'btnOutLogin' and method 'onClick'");
        target.btnOutLogin = (TextView) finder.castView(view, R.id.btn_outLogin, "field 'btnOutLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.activityUserMsg = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_user_msg, "field 'activityUserMsg'"), R.id.activity_user_msg, "field 'activityUserMsg'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is nulled here, so target holds no view references after
        // unbinding.
        target.imgBack = null;
        target.line = null;
        target.tvTitle = null;
        target.tvIsRenzheng = null;
        target.layoutGoRealName = null;
        target.tvPhoneNum = null;
        target.layoutGoPhone = null;
        target.btnOutLogin = null;
        target.activityUserMsg = null;
    }
}
