/*
 * Shows a static recharge description page. onCreate inflates the layout, binds the views, sets
 * the title from a string resource and colors the status bar black; tapping back closes the
 * screen.
 */
package com.lorvonia.cardforsik.activity.user_activity;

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
 * 电子账户充值说明
 */
public class RechargeTextActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.activity_recharge_text)
    LinearLayout activityRechargeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_text);
        // Binding must come after setContentView because the views are found in the inflated
        // layout; until then tvTitle is still null.
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(RechargeTextActivity.this, R.string.tx_electronic_account_description_1));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        // Closes through the base class transition, passing 0 as the second argument.
        finishWithTransition(this,0);
    }
}
