/*
 * Displays activity_upload_result under a black status bar and offers a single way out. The back
 * image and the vorcher button both call finishOtherActivities on the application and then start
 * MainActivity with transition 0, so either tap ends in the same place.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;

public class UploadResultActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.vorcher)
    Button vorcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_result);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    }

    @OnClick({R.id.vorcher, R.id.img_back})
    public void onClick(View view) {
        Intent myIntent;
        switch (view.getId()) {
            case R.id.vorcher:
                // The two cases run identical steps, so a change to one has to be repeated in the
                // other to keep both buttons behaving the same.
                NFCAssistantApplication.getInstance().finishOtherActivities();
                myIntent = new Intent(UploadResultActivity.this, MainActivity.class);
                startActivityWithTransition(UploadResultActivity.this, myIntent, 0);
                break;
            case R.id.img_back:
                NFCAssistantApplication.getInstance().finishOtherActivities();
                myIntent = new Intent(UploadResultActivity.this, MainActivity.class);
                startActivityWithTransition(UploadResultActivity.this, myIntent, 0);
                break;
        }
    }
}
