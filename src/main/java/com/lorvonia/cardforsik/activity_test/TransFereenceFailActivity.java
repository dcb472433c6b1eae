/*
 * Shows the activity_trans_fereence_fail layout. A tap on trans_pay opens CheckCardActivity from
 * the off_line package. The bound title view is not changed here.
 */
package com.lorvonia.cardforsik.activity_test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.off_line.CheckCardActivity;

public class TransFereenceFailActivity extends AppCompatActivity {

    @Bind(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_fereence_fail);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.trans_pay})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.trans_pay:
                // This screen stays open underneath, since it does not call finish after starting
                // CheckCardActivity.
                Intent intent = new Intent(TransFereenceFailActivity.this, CheckCardActivity.class);
                startActivity(intent);
                break;
        }
    }
}
