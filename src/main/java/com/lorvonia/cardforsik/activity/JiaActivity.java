/*
 * Shows the result of a transaction passed in the launching intent and stores it as a DealRecord.
 * A confirm text added to the toolbar's add area closes the screen. The record is saved through
 * GlobalConfig only on a fresh create, so recreating the activity does not save it again.
 */
package com.lorvonia.cardforsik.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.data.GlobalConfig;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.model.DealRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JiaActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tool_add_view)
    LinearLayout toolAddView;
    @Bind(R.id.tv_order_text)
    TextView tvOrderText;
    @Bind(R.id.tv_result_count)
    TextView tvResultCount;
    @Bind(R.id.tv_result_time)
    TextView tvResultTime;
    @Bind(R.id.tv_result_type)
    TextView tvResultType;

    private String resultType;
    private String time;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jia);
        ButterKnife.bind(this);
        initToolbar(this, toolbar, title, R.string.deal_detail);

        //添加确认按钮
        toolAddView.setVisibility(View.VISIBLE);
        // Clearing the container first leaves one confirm text as its only child.
        toolAddView.removeAllViews();
        TextView textView = new TextView(this);
        textView.setClickable(true);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.text_green));
        textView.setText(ResourceUtils.getString(this, R.string.confirm));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolAddView.addView(textView);

        // The intent must carry a bundle under the key JiaActivity; without it, the getString
        // calls throw.
        Bundle bundle = getIntent().getBundleExtra("JiaActivity");
        resultType = bundle.getString("JRESULTTYPE");
        time = bundle.getString("TIME");
        money = bundle.getString("MONEY");

        SimpleDateFormat sTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time, formatted to the second, becomes the record's id, while the record's
        // time field keeps the passed-in TIME.
        String now = sTimeFormat.format(new Date());

        tvResultTime.setText(time);
        // The amount is shown with the currency sign appended, so "12.5" is displayed as "12.5元".
        tvResultCount.setText(money + "元");
        tvResultType.setText(resultType);

        DealRecord record = new DealRecord();
        record.setTime(time);
        record.setMoney(money);
        record.setType("消费");
        record.setId(now);
        // savedInstanceState is non-null only when the activity is recreated, so the record is
        // written once per fresh launch.
        if (savedInstanceState == null) {
            GlobalConfig.operate(this, record, GlobalConfig.Operation.INSERTORUPATE);
        }
    }


}
