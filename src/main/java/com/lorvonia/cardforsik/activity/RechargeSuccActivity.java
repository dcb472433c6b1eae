/*
 * Shows the outcome of one recharge order by polling the server until the order settles or a
 * minute passes. initData reads the charge id from the launching intent, shows a spinner and
 * schedules timerTask, which sends a status request each second and reposts itself.
 * queryRechargeOrder's callback fills the success or failure card once the status is final and
 * posts to stopHandler, which clears the polling flag and removes the pending tick. onPause,
 * onResume and onDestroy remove or restart that tick, while paySuccess and the "web" extra decide
 * what the back arrow, back key and retry button return to OnLineCardRecharge.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.on_line.OnLineCardRecharge;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog.LoadingStyle;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeSuccActivity extends BaseActivity {

    @Bind(R.id.line)
    View line;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.result_layout)
    LinearLayout resultLayout;
    @Bind(R.id.img_result_succ)
    ImageView imgResultSucc;
    @Bind(R.id.img_result_fail)
    ImageView imgResultFail;
    @Bind(R.id.tv_result)
    TextView tvResult;
    @Bind(R.id.tv_titles)
    TextView tvTitles;
    @Bind(R.id.tv_order_text)
    TextView tvOrderText;
    @Bind(R.id.tv_result_count)
    TextView tvResultCount;
    @Bind(R.id.tv_result_time)
    TextView tvResultTime;
    @Bind(R.id.tv_result_type)
    TextView tvResultType;
    @Bind(R.id.tv_result_order_num)
    TextView tvResultOrderNum;
    @Bind(R.id.layout_succ)
    CardView layoutSucc;
    @Bind(R.id.tv_failText)
    TextView tvFailText;
    @Bind(R.id.btn_failAgain)
    Button btnFailAgain;
    @Bind(R.id.layout_fail)
    LinearLayout layoutFail;
    @Bind(R.id.activity_recharge_succ2)
    LinearLayout activityRechargeSucc2;

    /**
     * Created in initData and shown until the order settles or the 60 second limit passes.
     */
    private LoadingDialog progressDialog;
    private String chargeId;

    /**
     * The bundle stored under the "RechargeSuccActivity" key of the launching intent; it carries
     * "ChargeID" and, for some launches, "web".
     */
    private Bundle extras;

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * so timerTask runs on that thread.
     */
    private Handler timerHandler = new Handler();
    /**
     * Values from currentTimestamp; startTime is fixed when polling begins and currentTime is
     * refreshed on every tick.
     */
    private Long startTime = 0L;
    private Long currentTime = 0L;
    /**
     * Set only when the server reports status "2"; the back arrow and back key read it to choose
     * RESULT_OK over RESULT_CANCELED.
     */
    private boolean paySuccess = false;
    /**
     * True while the order is still being polled; cleared once stopHandler ends polling.
     */
    private boolean polling = false;

    // Polls the order status every second and stops after 60 seconds
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            currentTime = currentTimestamp();
            queryRechargeOrder(chargeId);
            // The next tick is queued before the time check, yet stopping still works: the message
            // sent below is handled only after run returns, when this pending tick can be removed.
            timerHandler.postDelayed(this, 1000);
            Logger.log("看看此时的执行时间", "===>" + currentTime);
            // Both values are divided by 1000 before subtracting; for example a start of 5000 and
            // a current value of 65000 give 65 - 5 = 60, which ends polling, while 64000 gives 59
            // and polls again. Time spent paused also counts, because startTime never moves.
            if ((currentTime - startTime) > 0 && ((currentTime / 1000) - (startTime / 1000)) >= 60) {
                Logger.log("走到这里没", "-----------");
                progressDialog.dismiss();
                stopHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Both the 60 second limit and a final order status end polling through this handler, so they
     * stop it the same way.
     */
    private Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared first so that a later onResume does not restart the ticks.
            polling = false;
            timerHandler.removeCallbacks(timerTask);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Polling halts when the screen leaves the foreground and is restarted on resume.
        timerHandler.removeCallbacks(timerTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only while polling; after a final status or the time limit the screen stays as
        // it is.
        if (polling) {
            // Removing first keeps a single chain of ticks even if one was still queued.
            timerHandler.removeCallbacks(timerTask);
            timerHandler.postDelayed(timerTask, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued tick could still run and send a request after the activity is
        // gone.
        timerHandler.removeCallbacks(timerTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_succ);
        // Must follow setContentView, because binding looks the ids up in the content view just
        // set.
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this, R.string.deal_detail));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        initData();
    }

    private void initData() {
        progressDialog = LoadingDialog.create(this).setStyle(LoadingStyle.SPIN_INDETERMINATE);
        // The launching intent must carry this bundle, since getString is called on it without a
        // check.
        extras = getIntent().getBundleExtra("RechargeSuccActivity");
        chargeId = extras.getString("ChargeID");

        // An empty charge id closes the screen at once and nothing is polled.
        if (ResourceUtils.isNotEmpty(chargeId)) {
            imgBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a launch tagged "web" = "RECHARGE" returns a result to its caller; any
                    // other launch simply closes.
                    if (extras.getString("web") != null && extras.getString("web").equals("RECHARGE")) {
                        Logger.log("这是为什么22", extras.getString("web"));
                        Intent intent = new Intent(RechargeSuccActivity.this, OnLineCardRecharge.class);
                        if (paySuccess) {
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_CANCELED, intent);
                        }
                        finish();
                    } else {
                        finish();
                    }

                }
            });

            startTime = currentTimestamp();
            Logger.log("看看此时的开始时间", "===>" + startTime);
            progressDialog.show();
            polling = true;
            // The first request goes out after one second, not immediately.
            timerHandler.postDelayed(timerTask, 1000);
        } else {
            finish();
        }
    }


    private void queryRechargeOrder(final String chargeId) {
        try {
            // The token and charge id are put into the shared RequestData instance on every tick,
            // before the POST is built from it.
            RequestData params = RequestData.getInstance();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("charge_id", chargeId);
            PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getRechargeOrderInfo"))
                    .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params));
            // Each tick sends a new request without waiting for earlier ones to answer.
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String body, okhttp3.Call call, Response response) {
                    Logger.log("请求充值", decodeBody(body));
                    // A decoded body of exactly "101" gets a toast and is not parsed; polling
                    // keeps running.
                    if (decodeBody(body).equals("101")) {
                        showToast("请求失败");
                    } else {
                        OrderInfoResponse orderInfoResponse = JSON.parseObject(decodeBody(body), OrderInfoResponse.class);
                        if (orderInfoResponse.getRetcode() == 0) {
                            // Status "0" or "1" means the order has not settled: the result block
                            // stays hidden and the next tick asks again.
                            if (orderInfoResponse.getData().getOrder_info().getStatus().equals("0") || orderInfoResponse.getData().getOrder_info().getStatus().equals("1")) {
                                resultLayout.setVisibility(View.GONE);
                            } else if (orderInfoResponse.getData().getOrder_info().getStatus().equals("2")) {
                                paySuccess = true;
                                progressDialog.dismiss();
                                stopHandler.sendEmptyMessage(0);
                                resultLayout.setVisibility(View.VISIBLE);
                                imgResultSucc.setVisibility(View.VISIBLE);
                                imgResultFail.setVisibility(View.GONE);
                                tvResult.setText("充值成功");
                                // The two layouts are passed in the opposite order from the
                                // failure branch below.
                                ResourceUtils.toggleViews(layoutFail, layoutSucc);
                                // Only types "1" and "3" have labels; any other type leaves the
                                // label as it was.
                                if (orderInfoResponse.getData().getOrder_info().getType().equals("1")) {
                                    tvResultType.setText("余额支付充值");
                                } else if (orderInfoResponse.getData().getOrder_info().getType().equals("3")) {
                                    tvResultType.setText("微信支付充值");
                                }
                                // For example an amount of 50 shows as "50元"; the card number goes
                                // into the order-number view.
                                tvResultCount.setText(orderInfoResponse.getData().getOrder_info().getAmount() + "元");
                                tvResultTime.setText(orderInfoResponse.getData().getOrder_info().getSucc_time());
                                tvResultOrderNum.setText(orderInfoResponse.getData().getOrder_info().getCard_no());
                            } else {
                                paySuccess = false;
                                progressDialog.dismiss();
                                stopHandler.sendEmptyMessage(0);
                                resultLayout.setVisibility(View.VISIBLE);
                                imgResultFail.setVisibility(View.VISIBLE);
                                imgResultSucc.setVisibility(View.GONE);
                                tvResult.setText("充值失败");
                                ResourceUtils.toggleViews(layoutSucc, layoutFail);
                                btnFailAgain.setText(ResourceUtils.getString(RechargeSuccActivity.this, R.string.pay_again));
                                tvFailText.setText(orderInfoResponse.getMessage());
                            }
                        } else {
                            // A non-zero retcode shows the server message and closes the screen,
                            // whose onPause and onDestroy then remove the pending tick.
                            showToast(orderInfoResponse.getMessage());
                            finish();
                        }
                    }
                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A transport error leaves polling running, so the next tick retries within
                    // the 60 second window.
                    logRequestError(call, response, e);
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request lands here; the tick that called
            // this method still queues the next one, so polling goes on.
            showToast("未知错误，微信充值失败");
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time as a string with whole seconds only, so any sub-second part is lost
     * before PayForActivity.parseDateTime turns it into the Long used for the 60 second check.
     */
    private Long currentTimestamp() {
        //得到当前系统时间
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //格式化时间
        String dateString = sdf.format(date);
        //得到当前时间的时间戳
        return PayForActivity.parseDateTime(dateString);
    }

    /**
     * Bound to the fail card's button; for a "RECHARGE" launch it returns result code 4 to the
     * caller, otherwise it opens OnLineCardRecharge again; both paths close this screen.
     */
    @OnClick(R.id.btn_failAgain)
    public void onClick() {
        if (extras.getString("web") != null && extras.getString("web").equals("RECHARGE")) {
            btnFailAgain.setText("返回");
            setResult(4, new Intent(this, OnLineCardRecharge.class));
            finish();
        } else {
            btnFailAgain.setText(ResourceUtils.getString(this, R.string.pay_again));
            startActivity(new Intent(this, OnLineCardRecharge.class));
            finish();
        }
    }

    /**
     * Handles only the back key, with the same "web" check as the back arrow; outside a "RECHARGE"
     * launch it opens OnLineCardRecharge before closing rather than just closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (extras.getString("web") != null && extras.getString("web").equals("RECHARGE")) {
                if (paySuccess) {
                    setResult(RESULT_OK, new Intent(this, OnLineCardRecharge.class));
                    finish();
                } else {
                    setResult(RESULT_CANCELED, new Intent(this, OnLineCardRecharge.class));
                    finish();
                }
            } else {
                startActivity(new Intent(this, OnLineCardRecharge.class));
                finish();
            }
        }
        // super.onKeyDown is never called, and false is returned for every key, including back
        // after finish.
        return false;
    }
}
