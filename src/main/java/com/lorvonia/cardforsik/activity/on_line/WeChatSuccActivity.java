/*
 * Shows the outcome of a card recharge in one of two modes, chosen by the "WeChatSuccActivity"
 * extra. If that extra equals a fixed payment label, the success view is filled straight from
 * intent extras and no network polling happens. Otherwise the activity reads order and card ids
 * and shows a spinner. tickRunnable then calls loadRechargeOrder once a second until the order
 * reaches a final status or the time limit passes, and onCreate also fetches the card balance.
 * dismissHandler is the single stop path used by the lifecycle callbacks, the timeout and the
 * final status.
 */
package com.lorvonia.cardforsik.activity.on_line;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * showMessage, decodeBody, finishWithTransition, applyTransition and logRequestError are called
 * unqualified and come from BaseActivity.
 */
public class WeChatSuccActivity extends BaseActivity {

    /**
     * These fields are filled by the view binder during ButterKnife.bind in onCreate and are null
     * before that call.
     */
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_balance)
    TextView tvBalance;

    @Bind(R.id.img_result_succ)
    ImageView imgResultSucc;
    @Bind(R.id.img_result_fail)
    ImageView imgResultFail;
    @Bind(R.id.tv_result)
    TextView tvResult;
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
    @Bind(R.id.btn_confim)
    Button btnConfim;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_failText)
    TextView tvFailText;
    @Bind(R.id.btn_failAgain)
    Button btnFailAgain;
    @Bind(R.id.layout_fail)
    LinearLayout layoutFail;
    @Bind(R.id.activity_recharge_succ)
    RelativeLayout activityRechargeSucc;
    @Bind(R.id.wechat_result_layout)
    LinearLayout wechatLayout;
    @Bind(R.id.line)
    View line;

    /**
     * Read from extras only in polling mode. orderId goes into every poll request and balanceId
     * into the single balance request.
     */
    private String balanceId;
    private String wechatTime;
    private String orderId;
    private String payType;

    private Intent intent;
    private LoadingDialog progressDialog;
    /**
     * Both handlers are created as fields with the no-argument Handler constructor, so they post
     * to the looper of the thread that builds the activity.
     */
    private Handler tickHandler = new Handler();
    /**
     * startTime is set only when polling begins and is never reset. Time spent paused therefore
     * still counts toward the timeout; currentTime is refreshed on each tick.
     */
    private Long startTime = 0l;
    private Long currentTime = 0l;
    /**
     * paySucceeded chooses between RESULT_OK and code 4 for a RECHARGE caller. polling is true
     * from the first tick until a final status and gates the restart in onResume and the stop in
     * onError. resultShown is set only in fixed-label mode, where it turns off all polling work.
     */
    private boolean paySucceeded = false;
    private boolean polling = false;
    private boolean resultShown = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops polling. onResume restarts it while the order is still
        // pending.
        if (!resultShown) {
            // The stop is posted rather than run inline, so onResume can cancel it with
            // removeMessages if the page returns before the message is handled.
            dismissHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling is restarted only in polling mode and only before a final status has arrived.
        if (!resultShown && polling) {
            // Removing a still-queued stop message and any pending tick first does two things. It
            // keeps a late stop from cancelling the new loop, and it stops two tick chains from
            // running at once.
            dismissHandler.removeMessages(0);
            tickHandler.removeCallbacks(tickRunnable);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // As when polling first starts, the first new poll comes after a one-second delay.
            tickHandler.postDelayed(tickRunnable, 1000);
        }
    }

    // Polls the order status every second and gives up after 60 seconds.
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Rounded to whole seconds by getCurrentTime, so successive ticks differ by
            // whole-second steps.
            currentTime = getCurrentTime();
            // Each tick sends a new request without waiting for the previous response. Only the
            // status handling in loadRechargeOrder or the timeout below ends the loop.
            loadRechargeOrder(orderId);

            // The next tick is scheduled before the timeout check. On timeout, the stop message
            // must therefore remove this tick, which has already been posted.
            tickHandler.postDelayed(this, 1000);
            Logger.log("看看此时的执行时间", "===>" + currentTime);
            // Both values are divided by 1000 before subtracting. If parseDateTime returns
            // milliseconds, a start of 1,000,000 and a current of 1,060,000 give 1060 - 1000 = 60,
            // which triggers the timeout. The first test skips the check while the two times are
            // equal.
            if (currentTime - startTime > 0 && (currentTime / 1000 - startTime / 1000 >= 60)) {
                Logger.log("走到这里没", "-----------");
                dismissHandler.sendEmptyMessage(0);
                showMessage(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_request_outoftime), true);
                finishWithTransition(WeChatSuccActivity.this, 0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending tick is stopped so that no poll is scheduled after the activity is
        // destroyed.
        if (!resultShown) {
            dismissHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Every message is treated the same whatever its what value: the spinner is dismissed if
     * showing and pending ticks are removed. progressDialog exists whenever this runs, because
     * every sender first checks that resultShown is false or runs in polling mode.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Removes only callbacks still queued. A request already in flight can still
                // deliver its response afterwards.
                tickHandler.removeCallbacks(tickRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before setupFromIntent, which sets their text, visibility and
        // listeners.
        setContentView(R.layout.activity_wechat_succ);
        ButterKnife.bind(this);
        Logger.log("chongzhichenggong", "0000000000000");
        tvTitle.setText(ResourceUtils.getString(this, R.string.deal_detail));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // In fixed-label mode the balance comes from an extra, so the network lookup runs only
        // when resultShown is still false.
        setupFromIntent();
        Logger.log("chongzhichenggong", "222222222222");
        if (!resultShown) {
            loadCardBalance(balanceId);
        }
    }

    private void setupFromIntent() {
        intent = getIntent();
        // Putting the constant first keeps a missing extra from throwing; a null extra leads to
        // the polling branch.
        if ("国付宝支付".equals(intent.getStringExtra("WeChatSuccActivity"))) {
            resultShown = true;
            Logger.log("chongzhichenggong", "111111111111");

            wechatLayout.setVisibility(View.VISIBLE);
            btnConfim.setVisibility(View.VISIBLE);
            imgResultSucc.setVisibility(View.VISIBLE);
            imgResultFail.setVisibility(View.GONE);
            tvResult.setText(ResourceUtils.getString(this, R.string.tx_recharge_suc));
            ResourceUtils.toggleViews(layoutFail, layoutSucc);
            tvTitle.setText(ResourceUtils.getString(this, R.string.tx_guofubao_recharge));

            // Extras are shown exactly as passed, with no formatting. A missing extra gives a
            // null, which the TextView shows as empty text.
            tvBalance.setText(intent.getStringExtra("BALANCE"));
            tvResultCount.setText(intent.getStringExtra("CHARGEMONEY"));
            tvResultTime.setText(intent.getStringExtra("WECHATTIME"));
            tvResultType.setText(ResourceUtils.getString(this, R.string.tx_guofubao_pay));

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithTransition(WeChatSuccActivity.this, 0);
                }
            });

            btnConfim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a caller that passed "web" = "RECHARGE" gets RESULT_OK; any other
                    // caller only sees the page close.
                    if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                        Intent it = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                        setResult(RESULT_OK, it);
                        applyTransition(WeChatSuccActivity.this, 0);
                        finish();
                    } else {
                        finishWithTransition(WeChatSuccActivity.this, 0);
                    }
                }
            });
        } else {
            payType = intent.getStringExtra("WeChatSuccActivity");
            orderId = intent.getStringExtra("OrderID");
            balanceId = intent.getStringExtra("BalanceID");
            wechatTime = intent.getStringExtra("WECHATTIME");
            // The spinner is created for polling mode because dismissHandler and onResume both
            // call it whenever resultShown is false.
            progressDialog = LoadingDialog.create(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);

            // If ResourceUtils.isNotEmpty rejects payType, the page closes at once and no
            // listeners or ticks are set up.
            if (ResourceUtils.isNotEmpty(payType)) {

                btnConfim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                            Intent it = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                            // Code 4 is returned whenever status 2 has not been seen, including
                            // while the order is still pending.
                            if (paySucceeded) {
                                setResult(RESULT_OK, it);
                                applyTransition(WeChatSuccActivity.this, 0);
                            } else {
                                setResult(4, it);
                                applyTransition(WeChatSuccActivity.this, 0);
                            }
                            finishWithTransition(WeChatSuccActivity.this, 0);
                        } else {
                            finishWithTransition(WeChatSuccActivity.this, 0);
                        }
                    }
                });


                // The back arrow applies the same result rules as the confirm button.
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                            Intent it = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                            if (paySucceeded) {
                                setResult(RESULT_OK, it);
                                applyTransition(WeChatSuccActivity.this, 0);
                            } else {
                                setResult(4, it);
                                applyTransition(WeChatSuccActivity.this, 0);
                            }
                            finishWithTransition(WeChatSuccActivity.this, 0);
                        } else {
                            finishWithTransition(WeChatSuccActivity.this, 0);
                        }

                    }
                });

                // startTime is taken just before the first tick is scheduled, one second ahead of
                // the first request.
                startTime = getCurrentTime();
                polling = true;
                progressDialog.show();
                Logger.log("看看此时的开始时间", "===>" + startTime);
                tickHandler.postDelayed(tickRunnable, 1000);

            } else {

                finishWithTransition(WeChatSuccActivity.this, 0);
            }
        }
    }

    /**
     * Posts the token and order id to the order-info endpoint and maps the returned status onto
     * the page. A status of "0" or "1" leaves polling running, "2" shows success and any other
     * value shows failure. A decoded body of "101" only shows an error message, and a non-zero
     * Retcode is ignored, so the next tick simply asks again.
     */
    private void loadRechargeOrder(String chargeId) {
        try {
            RequestData requestData = RequestData.createParams();
            requestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            requestData.putParam("charge_id", chargeId);

            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getRechargeOrderInfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), WeChatSuccActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.log("请求充值", decodeBody(s));
                            if (decodeBody(s).equals("101")) {
                                showMessage(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_http_error));
                            } else {
                                OrderInfoResponse orderResponse = JSON.parseObject(decodeBody(s), OrderInfoResponse.class);
                                if (orderResponse.getRetcode() == 0) {
                                    // Statuses are compared as strings. While pending, the result
                                    // area and confirm button are hidden again on each tick,
                                    // leaving the spinner as the only feedback.
                                    if (orderResponse.getData().getOrder_info().getStatus().equals("0") || orderResponse.getData().getOrder_info().getStatus().equals("1")) {
                                        wechatLayout.setVisibility(View.GONE);
                                        btnConfim.setVisibility(View.GONE);
                                    } else if (orderResponse.getData().getOrder_info().getStatus().equals("2")) {
                                        // Setting polling to false means onResume no longer
                                        // restarts the loop, and onError dismisses the spinner
                                        // instead of leaving it up.
                                        progressDialog.dismiss();
                                        dismissHandler.sendEmptyMessage(0);
                                        paySucceeded = true;
                                        polling = false;
                                        wechatLayout.setVisibility(View.VISIBLE);
                                        btnConfim.setVisibility(View.VISIBLE);
                                        imgResultSucc.setVisibility(View.VISIBLE);
                                        imgResultFail.setVisibility(View.GONE);
                                        tvResult.setText(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_recharge_suc));
                                        ResourceUtils.toggleViews(layoutFail, layoutSucc);
                                        tvTitle.setText(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_wechat_recharge));
                                        // The amount is shown with a currency suffix appended to
                                        // the value returned by the server.
                                        tvResultCount.setText(orderResponse.getData().getOrder_info().getAmount() + "元");
                                        tvResultTime.setText(orderResponse.getData().getOrder_info().getSucc_time());
                                        // The order-number field is filled from the order's card
                                        // number.
                                        tvResultOrderNum.setText(orderResponse.getData().getOrder_info().getCard_no());
                                        tvResultType.setText(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_wechat_recharge_pay));
                                    } else {
                                        // Any status other than "0", "1" or "2" ends polling as a
                                        // failure. The balance is hidden, the layout switches to
                                        // the fail view and the server's message appears under it,
                                        // and a toast is shown as well.
                                        progressDialog.dismiss();
                                        paySucceeded = false;
                                        polling = false;
                                        dismissHandler.sendEmptyMessage(0);
                                        wechatLayout.setVisibility(View.VISIBLE);
                                        btnConfim.setVisibility(View.VISIBLE);

                                        imgResultFail.setVisibility(View.VISIBLE);
                                        imgResultSucc.setVisibility(View.GONE);
                                        tvResult.setText(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_recharge_failed));
                                        tvBalance.setVisibility(View.GONE);
                                        ResourceUtils.toggleViews(layoutSucc, layoutFail);
                                        btnFailAgain.setText(ResourceUtils.getString(WeChatSuccActivity.this, R.string.pay_again));
                                        tvTitle.setText(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_wechat_recharge));
                                        tvFailText.setText(orderResponse.getMessage());

                                        showMessage(ResourceUtils.getString(WeChatSuccActivity.this, R.string.tx_recharge_failed), true);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // While polling, a failed request is only logged, so the spinner stays
                            // up and the next tick retries. Once polling has ended, the stop is
                            // sent again.
                            if (!polling) {
                                dismissHandler.sendEmptyMessage(0);
                            }
                            logRequestError(call, response, e);
                        }
                    });
        } catch (Exception e) {
            // Reached only if building or starting the request throws in this method; failures
            // reported later arrive in the callbacks instead.
            showMessage(ResourceUtils.getString(this, R.string.tx_wechat_rechargefailed_unknownerror));
            e.printStackTrace();
        }
    }

    /**
     * Fetches the card's balance once by balanceId and writes the string in Data.balance into
     * tvBalance. A "101" body or a non-zero Retcode only shows a message and leaves the balance
     * text as it was.
     */
    private void loadCardBalance(String balanceId) {
        try {
            RequestData requestData = RequestData.createParams();
            requestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            requestData.putParam("card_id", balanceId);

            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), WeChatSuccActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.log("联机卡余额信息", decodeBody(s));
                            if (decodeBody(s).equals("101")) {
                                showMessage(ResourceUtils.getString(WeChatSuccActivity.this, R.string.toast_msg));
                            } else {
                                JSONObject json = JSON.parseObject(decodeBody(s));
                                // The keys here are capitalised ("Retcode", "Data", "Message"),
                                // unlike the typed OrderInfoResponse parsing used for the order
                                // poll.
                                if (json.getInteger("Retcode") == 0) {
                                    String balance = json.getJSONObject("Data").getString("balance");
                                    tvBalance.setText(balance);
                                } else {
                                    showMessage(json.getString("Message"), true);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time to a second-precision string and parses it back with
     * PayForActivity.parseDateTime, which drops any sub-second part. The unit of the result is
     * whatever that parser returns.
     */
    private Long getCurrentTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);

        return PayForActivity.parseDateTime(dateString);
    }

    /**
     * Bound to the fail button by the view binder. A RECHARGE caller receives code 4 and this page
     * closes; for any other caller, a new OnLineCardRecharge is started before this page finishes.
     */
    @OnClick(R.id.btn_failAgain)
    public void onClick() {
        if (intent != null && intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
            btnFailAgain.setText(ResourceUtils.getString(this, R.string.tx_back));
            Intent it = new Intent(this, OnLineCardRecharge.class);
            setResult(4, it);
            finishWithTransition(this, 0);
        } else {
            btnFailAgain.setText(ResourceUtils.getString(this, R.string.pay_again));
            Intent i = new Intent(this, OnLineCardRecharge.class);
            startActivity(i);
            finishWithTransition(this, 0);
        }
    }

    /**
     * For the back key, the button rules are repeated. Fixed-label mode returns RESULT_OK to a
     * RECHARGE caller, while polling mode returns RESULT_OK or 4 depending on paySucceeded, and
     * any other caller just finishes. The method returns false for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("国付宝支付".equals(intent.getStringExtra("WeChatSuccActivity"))) {
                if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                    Intent it = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                    setResult(RESULT_OK, it);
                    applyTransition(WeChatSuccActivity.this, 0);
                    finish();
                } else {
                    finish();
                }
            } else {
                if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                    if (paySucceeded) {
                        Intent it = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                        setResult(RESULT_OK, it);
                        applyTransition(WeChatSuccActivity.this, 0);
                        finish();
                    } else {
                        Intent it = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                        setResult(4, it);
                        applyTransition(WeChatSuccActivity.this, 0);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
        return false;
    }
}
