/*
 * Shows the result of a card recharge from values passed in the launching Intent. onCreate binds
 * the views and calls fillViews once. fillViews copies balance, card number, discount count, card
 * type, amount, payment type and deal time into text views, and picks card artwork by province.
 * The order count decides whether a button for recharging another card shows; that button opens
 * NFCReadActivity, while close just finishes.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;

public class WriteSucActivity extends BaseActivity {

    @Bind(R.id.tv_close)
    TextView tvClose;
    @Bind(R.id.tv_suc)
    TextView tvSuc;
    @Bind(R.id.tv_charge_money)
    TextView tvChargeMoney;
    @Bind(R.id.tv_pay_type)
    TextView tvPayType;
    @Bind(R.id.tv_deal_time)
    TextView tvDealTime;
    @Bind(R.id.iv_bank)
    ImageView ivBank;
    @Bind(R.id.textView10)
    TextView textView10;
    @Bind(R.id.yue)
    TextView yue;
    @Bind(R.id.tx_bank)
    TextView txBank;
    @Bind(R.id.tv_discountnum)
    TextView tvDiscountnum;
    @Bind(R.id.tv_card_type)
    TextView tvCardType;
    @Bind(R.id.re_card_type)
    RelativeLayout reCardType;
    @Bind(R.id.re_card_content)
    RelativeLayout reCardContent;
    @Bind(R.id.btn_toPay)
    Button btnToPay;
    /**
     * Holds the "count" extra; it starts empty and is overwritten in fillViews.
     */
    private String orderCount="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_suc);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        fillViews();
    }

    private void fillViews() {
        Intent intent = getIntent();
        yue.setText(intent.getStringExtra("cardBalance"));
        txBank.setText(intent.getStringExtra("showCardNo"));
        // Both branches of the card-type check below replace this text.
        tvDiscountnum.setText(intent.getStringExtra("cardDiscount"));
        tvCardType.setText(intent.getStringExtra("cardType"));
        // The extra key is spelled "cardProvance" and must match what the sender puts.
        String cardProvince = intent.getStringExtra("cardProvance");
        // Provinces other than the two matched here keep the layout's default backgrounds.
        if ("新疆卡".equals(cardProvince)) {//背景
            reCardContent.setBackgroundResource(R.drawable.ic_card_bg_xj);
            tvCardType.setBackgroundResource(R.drawable.ic_card_type);
        } else if ("西藏卡".equals(cardProvince)) {
            reCardContent.setBackgroundResource(R.drawable.ic_card_bg_xz);
            tvCardType.setBackgroundResource(R.drawable.ic_card_type_xz);
        }
        // The amount gets 元 appended; for example, "50" becomes "50元".
        tvChargeMoney.setText(intent.getStringExtra("rechargeMoney") + "元");
        // 老人卡显示剩余优惠次数
        if (intent.getStringExtra("cardType").equals("老人卡")) {
            tvDiscountnum.setText("优惠次数：余" + intent.getStringExtra("cardDiscount") + "次");

        } else {
            tvDiscountnum.setText("");
        }

        /* 支付类型（3=微信,5=银行卡）*/
        int mPayType = intent.getIntExtra("mPayType", 0);
        if (mPayType == 3) {
            tvPayType.setText("微信");
        } else if (mPayType == 5) {
            tvPayType.setText("银行卡");
        }

        // time needs at least 14 characters in yyyyMMddHHmmss order. It is cut into pieces of 4,
        // 2, 2, 2, 2 and 2 characters and joined as yyyy-MM-dd HH:mm:ss, and a shorter or missing
        // value throws.
        String time = intent.getStringExtra("time");
        String reTime = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
        tvDealTime.setText(reTime);
        //传过来的订单数量，多于1个时显示继续充值
        orderCount = intent.getStringExtra("count");
        if (!TextUtils.isEmpty(orderCount)) {
            // count must be a decimal integer. For example, "3" shows the button, "1" or "0" hides
            // it, and a non-number throws NumberFormatException.
            int i = Integer.valueOf(orderCount);
            if (i > 1) {
                btnToPay.setVisibility(View.VISIBLE);
            } else {
                btnToPay.setVisibility(View.GONE);
            }
        } else {
            btnToPay.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_close, R.id.btn_toPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                exitWithAnimation();
                break;
            case R.id.btn_toPay:
                // Opens NFCReadActivity with a left slide and finishes this screen, so the next
                // card can be read.
                startActivity(new Intent(this, NFCReadActivity.class));
                overridePendingTransition(R.anim.more_push_to_left_in, R.anim.more_push_to_left_out);
                finish();
                break;
        }
    }

    /**
     * Closing slides out to the right, using different animations from the pay path.
     */
    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
    }

}
