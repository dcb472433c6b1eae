/*
 * Copies the activity's views into its fields and wires one click handler. bind looks up each id
 * in the layout source in a fixed order, casts the view to the field's type and stores it on the
 * target. It then attaches the fail button's click to the target's onClick. unbind clears the same
 * fields, so a target that is bound again starts from fresh views.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorvonia.cardforsik.R;

/**
 * Typed to WeChatSuccActivity or a subclass, so every field written here must exist on that
 * activity with a type that accepts the cast view.
 */
public class WeChatSuccActivity$$ViewBinder<T extends WeChatSuccActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each pair of lines finds a view and then assigns
        // it, and the next lookup overwrites it.
        View view;
        // findRequiredView throws if the id is absent from the source, and castView throws if the
        // view does not fit the field type. Binding stops at the first failure, so fields bound
        // earlier stay set while later ones stay null.
        view = finder.findRequiredView(source, R.id.wechat_result_layout, "field 'wechatLayout'");
        target.wechatLayout = finder.castView(view, R.id.wechat_result_layout, "field 'wechatLayout'");
        view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
        target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
        // The line field is a plain View, so it is stored directly without a cast.
        view = finder.findRequiredView(source, R.id.line, "field 'line'");
        target.line = view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.img_result_succ, "field 'imgResultSucc'");
        target.imgResultSucc = finder.castView(view, R.id.img_result_succ, "field 'imgResultSucc'");
        view = finder.findRequiredView(source, R.id.img_result_fail, "field 'imgResultFail'");
        target.imgResultFail = finder.castView(view, R.id.img_result_fail, "field 'imgResultFail'");
        view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
        target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
        view = finder.findRequiredView(source, R.id.tv_order_text, "field 'tvOrderText'");
        target.tvOrderText = finder.castView(view, R.id.tv_order_text, "field 'tvOrderText'");
        view = finder.findRequiredView(source, R.id.tv_result_count, "field 'tvResultCount'");
        target.tvResultCount = finder.castView(view, R.id.tv_result_count, "field 'tvResultCount'");
        view = finder.findRequiredView(source, R.id.tv_result_time, "field 'tvResultTime'");
        target.tvResultTime = finder.castView(view, R.id.tv_result_time, "field 'tvResultTime'");
        view = finder.findRequiredView(source, R.id.tv_result_type, "field 'tvResultType'");
        target.tvResultType = finder.castView(view, R.id.tv_result_type, "field 'tvResultType'");
        view = finder.findRequiredView(source, R.id.tv_result_order_num, "field 'tvResultOrderNum'");
        target.tvResultOrderNum = finder.castView(view, R.id.tv_result_order_num, "field 'tvResultOrderNum'");
        view = finder.findRequiredView(source, R.id.layout_succ, "field 'layoutSucc'");
        target.layoutSucc = finder.castView(view, R.id.layout_succ, "field 'layoutSucc'");
        view = finder.findRequiredView(source, R.id.tv_failText, "field 'tvFailText'");
        target.tvFailText = finder.castView(view, R.id.tv_failText, "field 'tvFailText'");
        // The description names both the field and the method, so a missing button is reported
        // against both uses.
        view = finder.findRequiredView(source, R.id.btn_failAgain, "field 'btnFailAgain' and method 'onClick'");
        target.btnFailAgain = finder.castView(view, R.id.btn_failAgain, "field 'btnFailAgain'");
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The view argument is ignored; the target's onClick takes no parameters.
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_fail, "field 'layoutFail'");
        target.layoutFail = finder.castView(view, R.id.layout_fail, "field 'layoutFail'");
        view = finder.findRequiredView(source, R.id.activity_recharge_succ, "field 'activityRechargeSucc'");
        target.activityRechargeSucc = finder.castView(view, R.id.activity_recharge_succ, "field 'activityRechargeSucc'");
        view = finder.findRequiredView(source, R.id.btn_confim, "field 'btnConfim'");
        target.btnConfim = finder.castView(view, R.id.btn_confim, "field 'btnConfim'");
        view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
        target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    }

    @Override
    public void unbind(T target) {
        // Clears each field that bind set, in the same order, so the activity holds no views after
        // unbinding.
        target.wechatLayout = null;
        target.imgBack = null;
        target.line = null;
        target.tvTitle = null;
        target.imgResultSucc = null;
        target.imgResultFail = null;
        target.tvResult = null;
        target.tvOrderText = null;
        target.tvResultCount = null;
        target.tvResultTime = null;
        target.tvResultType = null;
        target.tvResultOrderNum = null;
        target.layoutSucc = null;
        target.tvFailText = null;
        target.btnFailAgain = null;
        target.layoutFail = null;
        target.activityRechargeSucc = null;
        target.btnConfim = null;
        target.tvBalance = null;
    }
}
