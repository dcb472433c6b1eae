/*
 * Shows a finished payment's type and time from intent extras and offers three ways out. onCreate
 * binds the views before showPayDetails fills them. The back icon and finish text close the screen
 * with a rightward slide, and the pay button opens NFCReadActivity with a leftward slide and
 * finishes this screen.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;

public class PreChargeSucActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.tv_pay_type)
    TextView tvPayType;
    @Bind(R.id.tv_pay_time)
    TextView tvPayTime;
    @Bind(R.id.btn_toPay)
    Button btnToPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_charge_suc);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        showPayDetails();
    }

    private void showPayDetails() {
        String paytype = getIntent().getStringExtra("payType");
        String time = getIntent().getStringExtra("time");
        // paytype "3" and "5" map to fixed labels, and any other value keeps the layout's text.
        if (paytype.equals("3")) {
            tvPayType.setText("微信");
        } else if (paytype.equals("5")) {
            tvPayType.setText("银行卡");
        }
        // time must be at least 14 characters in yyyyMMddHHmmss order; for example
        // "12345678901234" becomes "1234-56-78 90:12:34". Shorter input throws
        // StringIndexOutOfBoundsException.
        String tempTime = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);

        tvPayTime.setText(tempTime);
    }

    @OnClick({R.id.img_back, R.id.btn_toPay, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                closeWithAnimation();
                break;
            case R.id.btn_toPay:
                startActivity(new Intent(this, NFCReadActivity.class));
                // Called right after startActivity, so the leftward slide applies to opening
                // NFCReadActivity, and finish() then drops this screen.
                overridePendingTransition(R.anim.more_push_to_left_in, R.anim.more_push_to_left_out);
                finish();
                break;
            case R.id.tv_finish:
                closeWithAnimation();
                break;
        }
    }

    private void closeWithAnimation() {
        finish();
        // Follows finish() so the rightward slide applies to this screen's exit.
        overridePendingTransition(R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
    }
}
