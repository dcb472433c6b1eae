/*
 * Shows one of five content sections, chosen by the "step" string extra of the launching intent.
 * ButterKnife fills the view fields after the layout is set. Step "1" also plays an animated GIF
 * from the app's assets through Fresco and obtains the CacheManager instance. The back image
 * closes the screen.
 */
package com.lorvonia.cardforsik.activity;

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
import com.lorvonia.cardforsik.cache.CacheManager;

public class PeopleServerDetail extends BaseActivity {


    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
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
    @Bind(R.id.activity_people_server_detail)
    LinearLayout activityPeopleServerDetail;
    /**
     * Holds the intent's "step" extra; only "1" to "5" select a section.
     */
    private String step;
    private CacheManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_server_detail);
        // Binding must come after setContentView, because the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        // Callers must pass a "step" extra, since each branch below calls equals on it. Any value
        // outside "1" to "5" leaves every section at its layout visibility.
        step = this.getIntent().getStringExtra("step");

        if (step.equals("1")) {
            layoutOne.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("asset://com.lorvonia.cardforsik/gif_img/pone.gif");
            // With auto-play on, the GIF starts animating as soon as it has loaded, with no extra
            // call.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri)
                    .build();
            gifView.setController(controller);

            // dataManager is assigned only in the step "1" branch and stays null for the other
            // steps.
            dataManager = CacheManager.getInstance(this.getApplicationContext());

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


    /**
     * Wired to img_back by the generated binder; finishing returns to the previous screen.
     */
    @OnClick({R.id.img_back})
    public void onClick() {
        finish();
    }
}
