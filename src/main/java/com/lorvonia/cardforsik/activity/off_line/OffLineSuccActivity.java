/*
 * Shows the result of an offline recharge from values passed in the launching Intent. onCreate
 * inflates the layout and binds the views before calling populateViews, because populateViews
 * writes into those views. populateViews reads four string extras and fills in the balance, the
 * charged amount, the reformatted time and a pay type label. Closing through the image or the back
 * key ends the screen with finishWithTransition.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.ResourceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 线下充值成功页面
 */
public class OffLineSuccActivity extends BaseActivity {

    /**
     * Each of these is filled from an Intent extra in populateViews and read as a String.
     */
    private String amount, payTime, payType, chargeAmount;
    @Bind(R.id.text_yue) TextView textYue;
    @Bind(R.id.text_pay_money) TextView textPayMoney;
    @Bind(R.id.text_pay_type) TextView textPayType;
    @Bind(R.id.text_pay_time) TextView textPayTime;
    @Bind(R.id.img_close) ImageView imgClose;
    @Bind(R.id.line) View line;
    @Bind(R.id.imageView) ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_line_succ);

        ButterKnife.bind(this);

        StatusBarUtil.setColor(
            this,
            getResources().getColor(R.color.black)
        );

        populateViews();
    }

    private void populateViews() {
        amount = getIntent().getStringExtra("Amount");
        payTime = getIntent().getStringExtra("Time");
        payType = getIntent().getStringExtra("entity_type");
        chargeAmount = getIntent().getStringExtra("charge_amount");

        // A balance of exactly "0" is shown as "0.00"; any other text is shown as passed, with no
        // formatting.
        if(amount.equals("0")) {
            textYue.setText("0.00");
        } else {
            textYue.setText(amount);
        }

        // The pattern has two fixed decimals and no grouping, so a charge_amount of "50" shows as
        // "50.00" and "1234.5" as "1234.50". The text must parse as a double, or Double.valueOf
        // throws.
        NumberFormat numberFormat = new DecimalFormat("###.00");
        String needformat8 = numberFormat.format(Double.valueOf(chargeAmount));
        textPayMoney.setText(needformat8 + ResourceUtils.getString(this, R.string.tx_rmb));

        // Time arrives as a 14-digit yyyyMMddHHmmss string and is rewritten with dashes, a space
        // and colons. If parsing fails, the exception is only printed and the time view keeps its
        // layout text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(payTime);
            SimpleDateFormat payTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            textPayTime.setText(payTimeFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Maps the entity_type codes "3", "2", "4" and "5" to labels; any other code leaves the
        // pay type view unchanged.
        if(payType.equals("3")) {
            textPayType.setText(ResourceUtils.getString(this, R.string.tx_wechat));
        } else if(payType.equals("2")) {
            textPayType.setText(ResourceUtils.getString(this, R.string.voucher));
        } else if(payType.equals("4")) {
            textPayType.setText(ResourceUtils.getString(this, R.string.tx_translate_card));
        } else if(payType.equals("5")) {
            textPayType.setText(ResourceUtils.getString(this, R.string.tx_guofubao));
        }
    }

    @OnClick(R.id.img_close) public void onClick() {
        finishWithTransition(this, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithTransition(this, 0);
    }
}
