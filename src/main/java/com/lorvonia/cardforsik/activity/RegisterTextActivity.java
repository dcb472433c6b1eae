/*
 * Shows the user service agreement screen opened from registration. onCreate sets the layout,
 * binds the views, sets the title text and a black status bar, and underlines textIm; the back
 * image just finishes the activity.
 */
package com.lorvonia.cardforsik.activity;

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
        tvTitle.setText("用户服务协议");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // setFlags replaces the paint's whole flag set, so the underline flag is the only one left
        // on textIm's paint.
        textIm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }
}
