/*
 * Runs a five-step picture tutorial whose current step is held only in which of the images imgZero
 * to imgFour is visible. onCreate picks Chinese or English images by locale, shows step zero, and
 * places the buttons. onClick then moves between steps by checking visibilities in a fixed order
 * and swapping them. It also toggles the next and over buttons, shows a GIF on step three, and
 * sets bottom margins through setBottomMarginDp. The forward order is zero, then one via tv_again,
 * two via next, and three and four via over; over on step four closes the screen, and back steps
 * down or closes from steps zero, one and four.
 */
package com.lorvonia.cardforsik.activity.web;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;

/**
 * 分步教程界面
 */
public class ElectronActivity extends BaseActivity {

    /**
     * Each onClick branch hides the old step image and shows the new one, so one of the five is
     * visible at a time; the checks in onClick rely on that.
     */
    @Bind(R.id.img_zero)
    ImageView imgZero;
    @Bind(R.id.img_one)
    ImageView imgOne;
    @Bind(R.id.img_two)
    ImageView imgTwo;
    @Bind(R.id.next)
    TextView next;
    @Bind(R.id.activity_electron)
    RelativeLayout activityElectron;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    @Bind(R.id.img_three)
    ImageView imgThree;
    @Bind(R.id.img_four)
    ImageView imgFour;
    @Bind(R.id.over)
    TextView over;
    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.tv_again)
    TextView tv_again;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electron);
        ButterKnife.bind(this);
        // From API 23 the window draws under the status bar with dark status-bar icons, so the
        // root gets a top margin equal to the status-bar height to keep content below it; older
        // versions only set the status-bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 0);
            ResourceUtils.setMargins(activityElectron, 0, ResourceUtils.getStatusBarHeight(this), 0, 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 0);
        }
        // The whole locale string is searched for "zh", so any Chinese variant gets the base
        // drawables and every other locale gets the _en set.
        if (LocaleUtils.getCurrentLocale(this).toString().contains("zh")) {
            imgZero.setImageResource(R.drawable.img_zero);
            imgOne.setImageResource(R.drawable.img_one);
            imgTwo.setImageResource(R.drawable.img_two);
            imgThree.setImageResource(R.drawable.img_three);
            imgFour.setImageResource(R.drawable.img_four);
        } else {
            imgZero.setImageResource(R.drawable.img_zero_en);
            imgOne.setImageResource(R.drawable.img_one_en);
            imgTwo.setImageResource(R.drawable.img_two_en);
            imgThree.setImageResource(R.drawable.img_three_en);
            imgFour.setImageResource(R.drawable.img_four_en);
        }
        // The initial state is step zero: imgZero, back, tv_again and next are shown, while over
        // and the GIF stay hidden until later steps.
        back.setVisibility(View.VISIBLE);
        imgZero.setVisibility(View.VISIBLE);
        imgOne.setVisibility(View.GONE);
        imgTwo.setVisibility(View.GONE);
        imgThree.setVisibility(View.GONE);
        imgFour.setVisibility(View.GONE);
        tv_again.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
        over.setVisibility(View.GONE);
        gifView.setVisibility(View.GONE);

        setBottomMarginDp(tv_again, 114);
        setBottomMarginDp(next, 42);

    }

    /**
     * dp to px
     */
    public int dpToPx(float dp) {
        // The result is rounded to the nearest pixel: at density 2.0, 42 dp gives 84.5, cast to
        // 84; at 1.5, 114 dp gives 171.5, cast to 171.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void setBottomMarginDp(View view, float marginBottom) {
        // The cast requires the view's parent to be a RelativeLayout. setLayoutParams is called
        // again so the new bottom margin triggers a relayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int bottom = dpToPx(marginBottom);
        params.bottomMargin = bottom;
        view.setLayoutParams(params);
    }

    @OnClick({R.id.next, R.id.over, R.id.back, R.id.tv_again, R.id.img_zero})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                Logger.log("点击了", "1111111");
                // next only advances from step one; at step zero imgOne is hidden, so the tap does
                // nothing and tv_again is the way forward.
                if (imgOne.getVisibility() == View.VISIBLE) {
                    imgOne.setVisibility(View.GONE);
                    imgTwo.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                    over.setVisibility(View.VISIBLE);
                    setBottomMarginDp(over, 114);
                }
                break;
            case R.id.over:
                Logger.log("点击了", "2222222");
                // over serves three steps, checked in order: two goes to three, three goes to
                // four, and four closes the screen.
                if (imgTwo.getVisibility() == View.VISIBLE) {
                    imgOne.setVisibility(View.GONE);
                    imgTwo.setVisibility(View.GONE);
                    imgThree.setVisibility(View.VISIBLE);
                    over.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.VISIBLE);
                    // The GIF is loaded from the app's assets through Fresco and starts playing as
                    // soon as it is ready.
                    AbstractDraweeController contr = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/ele.gif")).build();
                    gifView.setController(contr);
                    setBottomMarginDp(over, 64);
                    setBottomMarginDp(gifView, 114);
                    // While the GIF plays, over and back stop responding, so taps on them in this
                    // window do nothing.
                    over.setClickable(false);
                    back.setClickable(false);

                    // 11 秒后恢复点击
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            over.setClickable(true);
                            back.setClickable(true);
                        }
                    }, 11000);
                } else if (imgThree.getVisibility() == View.VISIBLE) {
                    imgOne.setVisibility(View.GONE);
                    imgTwo.setVisibility(View.GONE);
                    imgThree.setVisibility(View.GONE);
                    imgFour.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                    over.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                    setBottomMarginDp(over, 114);
                } else if (imgFour.getVisibility() == View.VISIBLE) {
                    finishWithTransition(this, 0);
                }
                break;
            case R.id.back:
                // back closes the screen from steps zero and one; from two and three it shows the
                // previous image and adjusts the buttons and margins for it.
                if (imgOne.getVisibility() == View.VISIBLE || imgZero.getVisibility() == View.VISIBLE) {
                    finishWithTransition(this, 0);
                } else if (imgTwo.getVisibility() == View.VISIBLE) {
                    imgZero.setVisibility(View.GONE);
                    imgOne.setVisibility(View.VISIBLE);
                    imgTwo.setVisibility(View.GONE);
                    imgThree.setVisibility(View.GONE);
                    imgFour.setVisibility(View.GONE);
                    tv_again.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                    next.setClickable(true);
                    setBottomMarginDp(next, 42);
                } else if (imgThree.getVisibility() == View.VISIBLE) {
                    imgZero.setVisibility(View.GONE);
                    imgOne.setVisibility(View.GONE);
                    imgTwo.setVisibility(View.VISIBLE);
                    imgThree.setVisibility(View.GONE);
                    imgFour.setVisibility(View.GONE);
                    over.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                    setBottomMarginDp(over, 114);
                    next.setVisibility(View.VISIBLE);
                } else if (imgFour.getVisibility() == View.VISIBLE) {
                    finishWithTransition(this, 0);
                }
                break;
            case R.id.tv_again:
                // tv_again only acts on step zero, moving to step one and hiding itself; next
                // stays visible from onCreate.
                if (imgZero.getVisibility() == View.VISIBLE) {
                    imgZero.setVisibility(View.GONE);
                    imgOne.setVisibility(View.VISIBLE);
                    imgTwo.setVisibility(View.GONE);
                    tv_again.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super reports every key press as not handled by this
        // activity.
        return false;
    }
}
