/*
 * Shows the outcome of a top-up payment by polling the server for the order's status once per
 * second until it reaches a final status or times out. initData reads the order, balance and
 * caller extras from the launching intent, wires the confirm and back buttons and schedules
 * timerTask, which calls queryOrderStatus on each tick and reschedules itself. The flags polling
 * and paySucceeded link the response callback to the lifecycle and navigation code: a final status
 * clears polling, and success sets paySucceeded. dismissHandler hides the loading dialog and
 * cancels the pending tick, onPause stops ticking and onResume restarts it while polling is still
 * set. loadBalance runs once at creation to fill in the card balance.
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

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.a_2;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.model.pay.OrderInfoResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.storage.UserPrefs;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lzy.a.c.c_2;
import com.lzy.a.g.b_2;
import com.lzy.a.h.d_2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeChatSuccActivity extends BaseActivity {

    @Bind(R.id.wechat_result_layout)
    LinearLayout wechatLayout;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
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
    @Bind(R.id.tv_failText)
    TextView tvFailText;
    @Bind(R.id.btn_failAgain)
    Button btnFailAgain;
    @Bind(R.id.layout_fail)
    LinearLayout layoutFail;
    @Bind(R.id.btn_confim)
    Button btnConfim;
    @Bind(R.id.activity_recharge_succ)
    LinearLayout activityRechargeSucc;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    /**
     * Holds the launch extra named after this activity; when it is empty, initData finishes the
     * activity instead of polling.
     */
    private String activityExtra;
    private String balanceId;
    private String orderId;
    private LoadingDialog progressDialog;
    private Intent intent;
    private Handler timerHandler = new Handler();
    /**
     * startTime and currentTime both come from getNowTime, and their difference drives the timeout
     * in timerTask.
     */
    private Long startTime = 0l;
    private Long currentTime = 0l;
    private String wechatTime;
    /**
     * Set only by a status 2 response; the confirm, back-arrow and back-key handlers turn it into
     * RESULT_OK rather than result code 4 for a recharge caller.
     */
    private boolean paySucceeded =false;
    /**
     * True from the start of polling until a final status arrives; onResume and the error callback
     * read it to decide whether ticking should go on.
     */
    private boolean polling = false;
    /**
     * Each tick queries once and schedules the next tick before checking the timeout, so on
     * timeout the stop message must also remove the tick just posted.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            currentTime = getNowTime();
            queryOrderStatus(orderId);
            timerHandler.postDelayed(this, 1000);
            Logger.log("看看此时的执行时间", "===>" + currentTime);

            // Both values are divided by 1000 with integer division before comparing. For example,
            // startTime 5000 and currentTime 65000 give 65 - 5 = 60, which ends polling, and a
            // current value not above the start never counts.
            if (currentTime - startTime > 0l && (currentTime / 1000 - startTime / 1000 >= 60)) {
                Logger.log("走到这里没", "-----------");
                // The message is handled later on the main thread, where it hides the dialog and
                // removes the tick reposted above; finish then closes the page.
                dismissHandler.sendEmptyMessage(0);
                showMessage("请求超时",true);

                finish();
            }

        }
    };

    /**
     * Any message means stop: it hides the dialog if it is shown and cancels any pending tick.
     * Exceptions are printed and swallowed, so stopping cannot crash a lifecycle callback.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                timerHandler.removeCallbacks(timerTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Leaving the foreground stops polling. onResume restarts it while the order is still pending.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (polling) {
            // A stop message queued by onPause may still be waiting; removing it keeps it from
            // cancelling the tick posted below.
            dismissHandler.removeMessages(0);
            // Clearing first leaves only one tick pending, for example on the first resume after
            // initData has already posted one.
            timerHandler.removeCallbacks(timerTask);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            timerHandler.postDelayed(timerTask, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticking so no further query is scheduled once the activity is destroyed.
        dismissHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_succ);
        // Binding must come before initData, which attaches listeners to btnConfim and imgBack.
        ButterKnife.bind(this);
        tvTitle.setText(ResUtil.getString(this, R.string.deal_detail));
        //初始化状态栏的设置
        a_2.a(this, getResources().getColor(R.color.black));
        // initData sets balanceId, so loadBalance has to follow it.
        initData();

        //进入页面请求账户信息
        loadBalance(balanceId);
    }

    private void initData() {
        progressDialog = LoadingDialog.create(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);
        intent = getIntent();
        activityExtra = intent.getStringExtra("WeChatSuccActivity");
        orderId = intent.getStringExtra("OrderID");
        balanceId = intent.getStringExtra("BalanceID");
        wechatTime = intent.getStringExtra("WECHATTIME");


        // Polling starts only when the extra named after this activity is non-empty.
        if (ResUtil.isNotEmpty(activityExtra)) {
            btnConfim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当跳转到这个界面是通过联机充值界面，则执行下面操作
                    if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                        // A caller whose web extra equals RECHARGE gets RESULT_OK after success
                        // and result code 4 otherwise. Inside this branch the local Intent shadows
                        // the launch intent field.
                        Intent intent = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                        if (paySucceeded) {
                            setResult(RESULT_OK, intent);

                        } else {
                            setResult(4, intent);

                        }

                        finish();
                    } else {
                        finish();
                    }
                }
            });
            // Makes the same result decision as the confirm button, so the back arrow and confirm
            // return the same result.
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当跳转到这个界面是通过联机充值界面，则执行下面操作
                    if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                        Intent intent = new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class);
                        if (paySucceeded) {
                            setResult(RESULT_OK, intent);

                        } else {
                            setResult(4, intent);

                        }

                        finish();
                    } else {
                        finish();
                    }
                }
            });
            /**
             * 此界面的逻辑是受获取充值记录接口的影响，因为要根据此接口状态确定是否位充值成功
             * 然后再显示相对应的界面
             */
            startTime = getNowTime();
            // The first query runs one second after this point, not immediately.
            polling = true;
            progressDialog.show();
            Logger.log("看看此时的开始时间", "===>" + startTime);
            timerHandler.postDelayed(timerTask, 1000);
        } else {
            finish();
        }
    }

    /**
     * 查询充值订单状态，并显示相对应的结果
     */
    private void queryOrderStatus(String orderId) {
        try {
            // Sends the token stored under UserModel_tokenId and the order id as charge_id.
            RequestParams rp = RequestParams.getInstance();
            rp.put("token", UserPrefs.getString(WeChatSuccActivity.this, "UserModel_tokenId"));
            rp.put("charge_id", orderId);
            d_2 postRequest = (d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/getRechargeOrderInfo"))
                    .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), this))
                    .a(RequestHelper.addParams(new b_2(), rp));

            // The overload that receives the response text handles replies, and the one that
            // receives an exception handles failures.
            postRequest.a(new c_2() {
                @Override
                public void a(String json, b.e call, ab response) {
                    Logger.log("请求充值", decodeResponse(json));
                    // A decoded body of exactly 101 only raises a toast and leaves polling on, so
                    // the next tick asks again.
                    if (decodeResponse(json).equals("101")) {
                        showToast("请求失败");
                    } else {
                        OrderInfoResponse payModel = JSON.parseObject(decodeResponse(json), OrderInfoResponse.class);

                        // A non-zero retcode changes nothing, and the timer keeps asking.
                        if (payModel.getRetcode() == 0) {
                            // Statuses 0 and 1 are not final: the result layout stays hidden until
                            // a later tick sees another status.
                            if (payModel.getData().getOrder_info().getStatus().equals("0")
                                    || payModel.getData().getOrder_info().getStatus().equals("1")) {
                                wechatLayout.setVisibility(View.GONE);
                            } else if (payModel.getData().getOrder_info().getStatus().equals("2")) {
                                // Status 2 is success. Clearing polling here keeps onResume from
                                // restarting the timer, and paySucceeded now decides the result
                                // that the navigation handlers return.
                                progressDialog.dismiss();
                                dismissHandler.sendEmptyMessage(0);
                                paySucceeded = true;
                                polling = false;
                                wechatLayout.setVisibility(View.VISIBLE);
                                imgResultSucc.setVisibility(View.VISIBLE);
                                imgResultFail.setVisibility(View.GONE);
                                tvResult.setText("充值成功");
                                ResUtil.switchVisibility(layoutFail, layoutSucc);
                                tvTitle.setText("微信充值");
                                // For example, an amount of 50 is shown as 50 followed by the yuan
                                // sign.
                                tvResultCount.setText(payModel.getData().getOrder_info().getAmount() + "元");
                                tvResultTime.setText(payModel.getData().getOrder_info().getSucc_time());
                                tvResultOrderNum.setText(payModel.getData().getOrder_info().getCard_no());
                                tvResultType.setText("微信支付充值");
                            } else {
                                // Any other status is a final failure: polling stops, the balance
                                // line is hidden, and the server's message is shown above the
                                // retry button.
                                progressDialog.dismiss();
                                paySucceeded = false;
                                polling = false;
                                dismissHandler.sendEmptyMessage(0);
                                wechatLayout.setVisibility(View.VISIBLE);
                                imgResultFail.setVisibility(View.VISIBLE);
                                imgResultSucc.setVisibility(View.GONE);
                                tvResult.setText("充值失败");
                                tvBalance.setVisibility(View.GONE);
                                ResUtil.switchVisibility(layoutSucc, layoutFail);
                                btnFailAgain.setText(ResUtil.getString(WeChatSuccActivity.this, R.string.pay_again));
                                tvTitle.setText("微信充值");
                                tvFailText.setText(payModel.getMessage());
                                showToast("充值失败");
                            }
                        }
                    }
                }

                @Override
                public void a(b.e httpCall, ab httpResponse, Exception e) {
                    super.a(httpCall, httpResponse, e);
                    // A network error stops polling only after a final status; while polling,
                    // the next tick asks again.
                    if (!polling) {
                        dismissHandler.sendEmptyMessage(0);
                    }
                    WeChatSuccActivity.this.handleRequestError(httpCall, httpResponse, e);
                }
            });
        } catch (Exception e) {
            showToast("未知错误，微信充值失败");
            e.printStackTrace();
        }
    }

    /**
     * 获得联机卡余额
     */
    private void loadBalance(String id) {
        try {
            RequestParams rp = RequestParams.getInstance();
            rp.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
            rp.put("card_id", id);
            d_2 postRequest = (d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/getAcctBalance"))
                    .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), this))
                    .a(RequestHelper.addParams(new b_2(), rp));

            postRequest.a(new JsonCallback(this) {
                @Override
                public void a(String json, b.e call, ab response) {
                    Logger.log("联机卡余额信息", decodeResponse(json));
                    // A decoded body of 101 shows the generic toast text and leaves the balance as
                    // it was.
                    if (decodeResponse(json).equals("101")) {
                        showToast(ResUtil.getString(WeChatSuccActivity.this, R.string.toast_msg));
                    } else {
                        // Parsed as a generic object whose keys Retcode, Data and balance are read
                        // with this capitalisation; a non-zero retcode leaves tvBalance unchanged.
                        JSONObject jsonObject = JSON.parseObject(decodeResponse(json));
                        int retcode = jsonObject.getInteger("Retcode");
                        if (retcode == 0) {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            String acctBalance = data.getString("balance");
                            tvBalance.setText(acctBalance);
                        }
                    }
                }

                @Override
                public void a(b.e httpCall, ab httpResponse, Exception e) {   //对于其他非正常错误的反映
                    super.a(httpCall, httpResponse, e);
                    WeChatSuccActivity.this.handleRequestError(httpCall, httpResponse, e);
                }
            });
        } catch (Exception e) {
            // Failures are only printed; the balance text stays as laid out.
            e.printStackTrace();
        }
    }

    /**
     * 获得系统此刻的时间
     */
    private Long getNowTime() {
        // The seconds-only pattern drops milliseconds, so two calls within the same second give
        // PayForActivity.barcodeRefresher the same string, and it turns that string into the Long
        // returned.
        Date nowTime = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        return PayForActivity.barcodeRefresher(dateFormatter.format(nowTime));
    }

    /**
     * Reached through the debounced listener set up by the view binder. A recharge caller gets
     * result code 4; any other caller sees OnLineCardRecharge opened anew before this page closes.
     */
    @OnClick(R.id.btn_failAgain)
    public void onClick() {
        if (intent != null && intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
            btnFailAgain.setText("返回");
            setResult(4, new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class));
            finish();
        } else {
            btnFailAgain.setText(ResUtil.getString(WeChatSuccActivity.this, R.string.pay_again));
            startActivity(new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the recharge flow reports success or failure like the confirm button; from any
        // other caller it opens OnLineCardRecharge and closes this page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (intent.getStringExtra("web") != null && intent.getStringExtra("web").equals("RECHARGE")) {
                if (paySucceeded) {
                    setResult(RESULT_OK, new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class));
                    finish();
                } else {
                    setResult(4, new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class));
                    finish();
                }
            } else {
                startActivity(new Intent(WeChatSuccActivity.this, OnLineCardRecharge.class));
                finish();
            }

        }
        // Returns false for every key, back included, without calling the superclass handler.
        return false;
    }
}
