/*
 * Presents a customer-service menu and turns each tap into navigation. onCreate inflates the
 * layout, binds the views, sets the title from a string resource and colours the status bar black.
 * onClick dispatches on the tapped view's id. The back icon closes the screen, the write icon
 * opens OpinionActivity, and each of five rows opens PeopleServerDetail with a different step
 * value.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.user_activity.OpinionActivity;
import com.lorvonia.cardforsik.activity.user_activity.PeopleServerDetail;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.ResourceUtils;

public class CustomServiceActivity extends BaseActivity{


    /**
     * These fields stay package-private so the generated binder in the same package can assign
     * them. They are null until ButterKnife.bind runs.
     */
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_to_write)
    ImageView imgToWrite;
    @Bind(R.id.layout_one)
    RelativeLayout layoutOne;
    @Bind(R.id.layout_two)
    RelativeLayout layoutTwo;
    @Bind(R.id.layout_three)
    RelativeLayout layoutThree;
    @Bind(R.id.layout_four)
    RelativeLayout layoutFour;
    @Bind(R.id.layout_five)
    RelativeLayout layoutFive;
    @Bind(R.id.activity_custom_service)
    LinearLayout activityCustomService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        // Must follow setContentView, because binding looks up views in the inflated layout and
        // would fail on an empty window.
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this,R.string.user_people_text));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    }

    /**
     * These are the same seven ids the binder attaches listeners to. Any other id reaching this
     * method falls through the switch and does nothing.
     */
    @OnClick({R.id.img_back, R.id.img_to_write, R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four, R.id.layout_five})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_to_write:
                Intent intent = new Intent(this, OpinionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_one:
                // Rows map to steps in order, from layout_one sending "1" through layout_five
                // sending "5". The step is stored as a String, so a receiver has to read it with
                // getStringExtra.
                Intent intent1 = new Intent(this, PeopleServerDetail.class);
                intent1.putExtra("step","1");
                startActivity(intent1);
                break;
            case R.id.layout_two:
                Intent intent2 = new Intent(this, PeopleServerDetail.class);
                intent2.putExtra("step","2");
                startActivity(intent2);
                break;
            case R.id.layout_three:
                Intent intent3 = new Intent(this, PeopleServerDetail.class);
                intent3.putExtra("step","3");
                startActivity(intent3);
                break;
            case R.id.layout_four:
                Intent intent4 = new Intent(this, PeopleServerDetail.class);
                intent4.putExtra("step","4");
                startActivity(intent4);
                break;
            case R.id.layout_five:
                Intent intent5 = new Intent(this, PeopleServerDetail.class);
                intent5.putExtra("step","5");
                startActivity(intent5);
                break;
        }
    }
}
