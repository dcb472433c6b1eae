/*
 * Shows the final amount after a voucher recharge and offers two ways to leave the screen.
 * onCreate binds the views, sets the toolbar title, and shows the "num" int extra. OnClick opens
 * MainActivity or VoucherActivity, depending on which button was tapped.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;

/**
 * 充值成功页面
 */
public class VoucherChargeSuccActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tool_add_view)
    LinearLayout toolAddView;
    @Bind(R.id.btn_tomain)
    Button btn_tomain;
    @Bind(R.id.btn_again)
    Button btn_again;
    @Bind(R.id.number)
    TextView number;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher_charge_succ);
        ButterKnife.bind(this);
        initToolbar(this, toolbar, title, R.string.voucher);
        // VoucherBackActivity sends "num" as the sum of two amounts. If the extra is missing, 0 is
        // shown.
        number.setText("" + getIntent().getIntExtra("num", 0));
        context = this;
    }

    /**
     * Bound through the generated view binder, which calls this method for both ids. Each branch
     * starts a new activity and leaves this one on the back stack.
     */
    @OnClick({R.id.btn_tomain, R.id.btn_again})
    public void OnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_tomain:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_again:
                intent = new Intent(this, VoucherActivity.class);
                startActivity(intent);
                break;
        }
    }

}
