/*
 * Shows the service agreement layout opened from the agreement link of the opening screen, with a
 * back image that closes it.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;

public class ServiceAgreementActivity extends BaseActivity {


    @Bind(R.id.img_back)
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
    }

    /**
     * Only the back image is bound; tapping it closes the screen with the base class transition
     * used elsewhere.
     */
    @OnClick({R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
        }
    }
}
