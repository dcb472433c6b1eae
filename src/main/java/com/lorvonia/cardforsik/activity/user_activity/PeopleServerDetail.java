/*
 * Shows one of five fixed content pages, chosen by the "step" string extra. onCreate binds the
 * views, reads the extra and makes the matching container visible. For step "1" it also plays an
 * animated GIF from the app's assets in the drawee view and gets the OfflineDbHelper instance.
 * Tapping back closes the screen.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.db.OfflineDbHelper;

/**
 * Shows the page selected by the "step" extra.
 */

public class PeopleServerDetail extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.activity_people_server_detail)
    LinearLayout activityPeopleServerDetail;
    @Bind(R.id.layout_one)
    LinearLayout layoutOne;
    @Bind(R.id.layout_two)
    ScrollView layoutTwo;
    @Bind(R.id.layout_three)
    LinearLayout layoutThree;
    @Bind(R.id.layout_four)
    ScrollView layoutFour;
    @Bind(R.id.layout_five)
    LinearLayout layoutFive;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    private String step;
    private OfflineDbHelper cacheManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_server_detail);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // step is compared with equals, so the intent must carry a "step" extra. Values other than
        // "1" to "5" make no container visible here.
        step = getIntent().getStringExtra("step");
        if (step.equals("1")) {
            layoutOne.setVisibility(View.VISIBLE);
            // With auto-play on, the GIF starts as soon as it loads. The asset URI points to
            // gif_img/pone.gif in the app's assets.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)//自启动
                    .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/pone.gif"))
                    .build();
            gifView.setController(controller);
            // cacheManager is set only on this path; for every other step it stays null.
            cacheManager = OfflineDbHelper.getInstance(getApplicationContext());
        } else if (step.equals("2")) {
            layoutTwo.setVisibility(View.VISIBLE);
        } else if (step.equals("3")) {
            layoutThree.setVisibility(View.VISIBLE);
        } else if (step.equals("4")) {
            layoutFour.setVisibility(View.VISIBLE);
        } else if (step.equals("5")) {
            layoutFive.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.img_back)
    public void onClick() {
        // Closes through the base class transition, passing 0 as the second argument.
        finishWithTransition(this,0);
    }
}
