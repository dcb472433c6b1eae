/*
 * Shows the static user service agreement page. It sets the title from a string resource, colors
 * the status bar black and underlines the textIm text; tapping back closes the screen.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.ResourceUtils;

/**
 * 注册准则
 */
public class RegisterTextActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.activity_register_text)
    LinearLayout activityRegisterText;
    @Bind(R.id.text_im)
    TextView textIm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_text);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(RegisterTextActivity.this, R.string.tx_user_service_agreement));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // setFlags replaces the paint's whole flag set with UNDERLINE_TEXT_FLAG rather than adding
        // the flag to the existing ones.
        textIm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Closes through the base class transition, passing 0 as the second argument.
     */
    @OnClick(R.id.img_back)
    public void onClick() {
        finishWithTransition(this,0);
    }
}
