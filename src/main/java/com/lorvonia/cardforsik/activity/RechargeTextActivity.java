/*
 * Shows a static explanation page with a fixed title and a back arrow that closes it; all views
 * come from ButterKnife binding in onCreate.
 */
package com.lorvonia.cardforsik.activity;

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
        // Binding must come after setContentView so the ids can be found in the new content.
        ButterKnife.bind(this);
        tvTitle.setText("电子账户说明");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    }

    /**
     * Closing is all the back arrow does; no result is set for the caller.
     */
    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }
}
