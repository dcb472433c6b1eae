/*
 * Activity screen that tops up a card by amount. It reads the card number and card id from the
 * launching Intent, shows the balance fetched from the server, and takes the amount through a
 * custom on-screen keypad rather than the system soft keyboard. Submitting sends a recharge
 * request: on the WeChat branch the returned pay parameters go to WeChatPayHelper and completion
 * arrives later as a broadcast, while other successful responses open RechargeSuccActivity
 * directly. When launched with extra "web" = "RECHARGE", result screens are started for a result
 * and their result codes are passed back to the caller; static fields carry order data from the
 * request callback to the broadcast receiver.
 */
package com.lorvonia.cardforsik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.bean.pay.RechargeResponse;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.config.UserPrefs;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.widget.KeyboardView;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.wxapi.WeChatPayHelper;
import com.lzy.a.g.b_2;
import com.lzy.a.h.d_2;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * 联机卡充值界面
 */

public class OnLineCardRecharge extends BaseActivity {


    @Bind(R.id.keyboardView)
    KeyboardView keyboardView;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_card_balance)
    TextView tvCardBalance;
    @Bind(R.id.tv_card_no)
    TextView tvCardNo;
    @Bind(R.id.yuan)
    ImageView yuan;
    @Bind(R.id.edit_Count)
    EditText editCount;
    @Bind(R.id.text_weixin)
    TextView textWeixin;
    @Bind(R.id.layout_weixin)
    RelativeLayout layoutWeixin;
    @Bind(R.id.btn_go_topay)
    Button btnGoTopay;

    /**
     * Static, so it outlives this instance; set in the recharge callback and read by
     * wechatSuccessReceiver when the payment broadcast arrives.
     */
    private static String orderId;
    /**
     * Card id taken from the "cardId" extra; it is the value sent as card_id for both the balance
     * query and the recharge request.
     */
    private static String balanceId = "";
    /**
     * Timestamp from the WeChat pay parameters, stored as text and forwarded to WeChatSuccActivity
     * as "WECHATTIME".
     */
    private static String wechatTime = "";
    @Bind(R.id.activity_on_line_card_recharge)
    RelativeLayout activityOnLineCardRecharge;

    private String cardNo;
    private Animation showKeyboardAnim;
    private Animation hideKeyboardAnim;
    /**
     * Sent as the recharge "type"; its Value() also chooses the response branch in submitRecharge,
     * where 3 takes the WeChat path.
     */
    private PayType payType = PayType.WechatPay;
    private GridView keyboardGrid;
    /**
     * Filled from KeyboardView.getValueList() and indexed by keypad grid position; each map's
     * "name" entry is the text a key appends.
     */
    private ArrayList<Map<String, String>> keyboardItems;
    private Handler handler = new Handler();
    private LoadingDialog progressDialog;
    private Intent launchIntent;
    private static String reservedKey = "";
    private static String reservedLabel = "";
    private static String reservedTag = "";

    /**
     * "weixin" only when launched with web=RECHARGE, otherwise empty; it decides whether the
     * receiver waits for a result from the success screen or finishes right away.
     */
    private static String payChannel = "";

    private Long lastTapTime = 0L;

    private Long lastSubmitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_card_recharge);
        // Binding must come before any use of the @Bind fields below, or they are still null.
        ButterKnife.bind(this);

        tvTitle.setText(ResUtil.getString(this, R.string.recharge_card));
        StatusBarUtil.setColor(OnLineCardRecharge.this, getResources().getColor(R.color.black));
        // 按钮一开始为灰色，不可点击
        setButtonState(false, btnGoTopay, false, 1);

        // Built once here and only dismissed in onPause.
        progressDialog = LoadingDialog.create(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);
        //注册接收充值成功消息
        IntentFilter filter = new IntentFilter();
        // The action must equal the string submitRecharge puts into GlobalConfig.wechatPayAction.
        // The receiver is registered here and unregistered in onDestroy, so it covers the
        // activity's whole lifetime.
        filter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wechatSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatSuccessReceiver, filter);
        }

        // readIntentExtras must run before setText and loadBalance, which read cardNo and
        // balanceId. keyboardItems is assigned afterwards, but it is only read when a key is
        // tapped.
        initKeyboard();
        readIntentExtras();
        initAmountInput();
        keyboardItems = KeyboardView.getValueList();
        tvCardNo.setText(cardNo);
        // Passes the card id, not the displayed card number, so the server receives the "cardId"
        // extra as card_id.
        loadBalance(balanceId);
    }

    // 获取联机卡余额
    private void loadBalance(String cardNo) {
        // The try only covers building and sending the request; the callbacks run later, outside
        // it. A body that unwraps to "101" only shows a toast. Retcode 0 shows Data.balance, and
        // 105 shows ¥0.00, reports the failure and closes the screen; any other Retcode leaves the
        // balance text as it is.
        try {
            RequestParams params = RequestParams.getInstance();
            params.put("token", UserPrefs.getString(OnLineCardRecharge.this, "UserModel_tokenId"));
            params.put("card_id", cardNo);

            d_2 r = (d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/getAcctBalance")).a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), OnLineCardRecharge.this)).a(RequestHelper.buildParams(new b_2(), params));
            r.a(new JsonCallback(OnLineCardRecharge.this) {
                @Override
                public void a(String s, b.e call, ab response) {
                    Logger.log("联机卡余额信息", unwrapResponse(s));
                    if (unwrapResponse(s).equals("101")) {
                        showToast(ResUtil.getString(OnLineCardRecharge.this, R.string.toast_msg));
                    } else {
                        // fastjson parses the unwrapped text into a JSONObject; Retcode and Data
                        // are read from it by key.
                        JSONObject jsonObj = JSON.parseObject(unwrapResponse(s));
                        if (jsonObj.getInteger("Retcode") == 0) {
                            JSONObject jsonobj2 = jsonObj.getJSONObject("Data");
                            String balance = jsonobj2.getString("balance");
                            tvCardBalance.setText(balance);
                        } else if (jsonObj.getInteger("Retcode") == 105) {
                            tvCardBalance.setText("¥0.00");
                            showMessage("余额查询失败", true);
                            finish();
                        }
                    }
                }

                @Override
                public void a(b.e call, ab response, Exception e) {
                    // The base JsonCallback handling runs first, then the activity-wide
                    // handleRequestError.
                    super.a(call, response, e);
                    OnLineCardRecharge.this.handleRequestError(call, response, e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 处理键盘的一些逻辑*/
    private void initKeyboard() {
        // Both animations are loaded once and reused by every show and hide of the keypad.
        showKeyboardAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        hideKeyboardAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);

        // On API 10 and below the field gets no input type, so no soft keyboard opens. Newer
        // versions keep the window's keyboard hidden and call setShowSoftInputOnFocus(false) by
        // reflection, so the field can still focus and show a cursor while only the custom keypad
        // is used. If the method lookup fails, the exception is printed and the window setting
        // alone remains.
        if (Build.VERSION.SDK_INT <= 10) {
            editCount.setInputType(InputType.TYPE_NULL);
        } else {
       /* API 11 及以上版本*/
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editCount, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The keypad's back area hides the keypad with the slide-out animation but leaves the
        // typed amount as it is.
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardView.startAnimation(hideKeyboardAnim);
                keyboardView.setVisibility(View.GONE);
            }
        });

        keyboardGrid = keyboardView.getGridView();
        keyboardGrid.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Each pause dismisses the loading dialog, hides the keypad and applies the
            // soft-keyboard suppression again, so on return, for example from WeChat, only the
            // custom keypad is in use. The outer catch keeps any failure here from breaking the
            // pause.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (keyboardView.getVisibility() == View.VISIBLE) {
                keyboardView.startAnimation(hideKeyboardAnim);
                keyboardView.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT <= 10) {
                editCount.setInputType(InputType.TYPE_NULL);
            } else {
       /* API 11 及以上版本*/
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Class<EditText> cls = EditText.class;
                    Method setSoftInputShownOnFocus;
                    setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setSoftInputShownOnFocus.setAccessible(true);
                    setSoftInputShownOnFocus.invoke(editCount, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        launchIntent = getIntent();
        // Reset first because the field is static and would otherwise keep the previous launch's
        // value.
        payChannel = "";
        if (launchIntent != null) {
            if (launchIntent.getStringExtra("web") != null && launchIntent.getStringExtra("web").equals("RECHARGE")) {
                payChannel = "weixin";
            }
            // Either extra may be missing, in which case the field is null.
            cardNo = launchIntent.getStringExtra("cardNo");
            balanceId = launchIntent.getStringExtra("cardId");
        }
    }

    private void initAmountInput() {
        editCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Every edit disables the pay button first; afterTextChanged then re-enables it
                // only for a valid amount.
                setButtonState(false, btnGoTopay, false, 1);
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Empty text returns early, which also stops the re-entry caused by the
                // setText("") calls below.
                if (text.toString().trim().length() == 0) return;
                if (text.toString().startsWith(".")) {
                    editCount.setText("");
                    return;
                } else {
                    // Values below 1 are wiped as they are typed: a leading "0" gives 0.0 < 1 and
                    // is cleared, so an amount cannot start with zero, while "1." parses as 1.0
                    // and stays.
                    if (Double.valueOf(text.toString()) < 1) {
                        editCount.setText("");
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable str) {
                if (str != null) {
                    // A leading "." is cleared here as well. Non-empty text is parsed with
                    // Double.valueOf, which works because the keypad only produces digits and at
                    // most one dot.
                    if (str.toString().startsWith(".")) {
                        str.clear();
                        return;
                    }
                    if (str.toString().trim().length() == 0) {
                        setButtonState(false, btnGoTopay, false, 1);
                        return;
                    }
                    if (Double.valueOf(str.toString()) < 1) {
                        setButtonState(false, btnGoTopay, false, 1);
                    } else {
                        // Only an amount of at least 1 enables the button; for example "5" enables
                        // it and "" or "0" keeps it disabled.
                        setButtonState(false, btnGoTopay, true, 1);
                    }

                } else {
                    setButtonState(false, btnGoTopay, false, 1);
                }
            }
        });
        // The hint text is shown at 15dp, since the span's second argument means the size is in
        // dip.
        final SpannableString ss = new SpannableString("请输入充值金额");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editCount.setHint(new SpannedString(ss));//设置hint
        editCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // While focused, the hint is replaced by spaces so it does not show behind the
                    // cursor; the sized hint is restored when focus leaves.
                    editCount.setHint("             ");
                    editCount.setCursorVisible(true);
                    ResUtil.hideSoftInput(OnLineCardRecharge.this, editCount);
                } else {
                    editCount.setHint(new SpannedString(ss));
                    editCount.setCursorVisible(false);//隐藏光标
                }
            }
        });
        // Returning false lets the touch carry on to focus and the click handler, which opens the
        // custom keypad.
        editCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ResUtil.hideSoftInput(OnLineCardRecharge.this, editCount);
                return false;
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                long arg3) {
            // Grid positions 0–8 and 10 append their "name" text, 9 is the decimal point and 11 is
            // backspace; other positions do nothing. Each branch writes the trimmed text back and
            // moves the cursor to the end.
            if (position < 11 && position != 9) {      //点击0~9按钮
                String amount = editCount.getText().toString().trim();

                amount = amount + keyboardItems.get(position).get("name");

                editCount.setText(amount);
                Editable ea = editCount.getText();
                editCount.setSelection(ea.length());
            } else {
                if (position == 9) {      //点击"."符号
                    String amount = editCount.getText().toString().trim();
                    // Only one dot is allowed: with "12", position 9 gives "12.", and a second
                    // press leaves "12." unchanged.
                    if(amount.contains(".")){
                        return;
                    }
                    amount = amount + keyboardItems.get(position).get("name");
                    editCount.setText(amount);
                    Editable ea = editCount.getText();
                    editCount.setSelection(ea.length());
                }
                if (position == 11) {      //点击退格键
                    String amount = editCount.getText().toString().trim();
                    // Backspace on empty text is ignored; with "12." it leaves "12".
                    if (amount.length() > 0) {
                        amount = amount.substring(0, amount.length() - 1);
                        editCount.setText(amount);
                        Editable ea = editCount.getText();
                        editCount.setSelection(ea.length());
                    }
                }
            }
        }
    };

    @OnClick({R.id.img_back, R.id.layout, R.id.edit_Count, R.id.btn_go_topay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Tapping the surrounding layout closes the keypad only if it is showing.
            case R.id.layout:
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(hideKeyboardAnim);
                    keyboardView.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_Count:
                // Making the keypad focusable before showing it lets it take touches instead of
                // the field behind it.
                keyboardView.setFocusable(true);
                keyboardView.setFocusableInTouchMode(true);
                keyboardView.startAnimation(showKeyboardAnim);
                keyboardView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_go_topay:
                // WeChat availability is checked before the amount. The amount checks repeat the
                // watcher's rules, so a stale field cannot be submitted.
                if (!isWeChatReady()) {
                    showToast("您还未安装微信");
                    return;
                }
                String amount = editCount.getText().toString().trim();
                if (amount.length() == 0) {
                    showToast("您输入的金额有误");
                    return;
                }
                if (Double.valueOf(amount) < 1) {
                    showToast("您输入的金额有误");
                    return;
                }
                submitRecharge();
                break;
        }
    }

    private void submitRecharge() {
        // The trimmed field text is sent as it is, without reformatting.
        final String amount = editCount.getText().toString().trim();
        RequestParams params = RequestParams.getInstance();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("card_id", balanceId);
        params.put("amount", amount);
        params.put("type", payType.Value());

        d_2 p = (d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/recharge")).a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this)).a(RequestHelper.buildParams(new b_2(), params));
        p.a(new JsonCallback(OnLineCardRecharge.this) {
            @Override
            public void a(String s, b.e call, ab response) {
                Logger.log("请求充值", unwrapResponse(s));
                if (unwrapResponse(s).equals("101")) {
                    showToast("请求失败");
                } else {
                    RechargeResponse rr = JSON.parseObject(unwrapResponse(s), RechargeResponse.class);

                    // Retcode 204 on the WeChat branch carries pay parameters. orderId and
                    // wechatTime are saved for the receiver, and the broadcast action is set
                    // globally so the payment result comes back to this screen. Retcode 102 goes
                    // to onRetcodeError and closes the screen; other codes do nothing.
                    if (payType.Value() == 3) {
                        if (rr.getRetcode() == 204) {
                            // 微信支付
                            orderId = rr.getData().getCharge_id();
                            wechatTime = String.valueOf(rr.getData().getPay_params().getTimestamp());
                            // Must match the action registered in onCreate, or
                            // wechatSuccessReceiver never fires.
                            GlobalConfig.wechatPayAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";

                            WeChatPayHelper wcph = new WeChatPayHelper(OnLineCardRecharge.this);
                            wcph.pay(rr.getData().getPay_params().getAppid(), rr.getData().getPay_params().getPartnerid(), rr.getData().getPay_params().getPrepayid(), rr.getData().getPay_params().getPackages(), rr.getData().getPay_params().getNoncestr(), rr.getData().getPay_params().getTimestamp(), rr.getData().getPay_params().getSign());
                        } else if (rr.getRetcode() == 102) {
                            ResUtil.onRetcodeError(OnLineCardRecharge.this, 0);
                            finish();
                        }
                    } else {
                        if (rr.getRetcode() == 0) {
                            // Launched from web=RECHARGE, the success screen is started for result
                            // 19 so its outcome can be relayed; otherwise this screen finishes
                            // right after starting it.
                            if (launchIntent != null && launchIntent.getStringExtra("web") != null && launchIntent.getStringExtra("web").equals("RECHARGE")) {
                                Intent alipay_intent = new Intent(OnLineCardRecharge.this, RechargeSuccActivity.class);
                                Bundle b = new Bundle();
                                b.putString("ChargeID", rr.getData().getCharge_id());
                                b.putString("web", "RECHARGE");
                                alipay_intent.putExtra("RechargeSuccActivity", b);
                                startActivityForResult(alipay_intent, 19);
                            } else {
                                Intent alipay_intent = new Intent(OnLineCardRecharge.this, RechargeSuccActivity.class);

                                Bundle b = new Bundle();
                                b.putString("ChargeID", rr.getData().getCharge_id());
                                alipay_intent.putExtra("RechargeSuccActivity", b);
                                startActivity(alipay_intent);
                                finish();
                            }
                        } else if (rr.getRetcode() == 102) {
                            ResUtil.onRetcodeError(OnLineCardRecharge.this, 0);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void a(b.e call, ab response, Exception e) {
                super.a(call, response, e);
                OnLineCardRecharge.this.handleRequestError(call, response, e);
            }
        });
    }

    private BroadcastReceiver wechatSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The receiver only acts on the action it registered for.
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                // Launched from web=RECHARGE, the success screen starts with request code 20 and
                // this screen stays open to relay its result; otherwise it starts the screen and
                // finishes.
                if (!payChannel.equals("") && payChannel.equals("weixin")) {
                    Intent wechat_succ_intent = new Intent(OnLineCardRecharge.this, WeChatSuccActivity.class);
                    wechat_succ_intent.putExtra("WeChatSuccActivity", ResUtil.getString(OnLineCardRecharge.this, R.string.wechat_pay));
                    wechat_succ_intent.putExtra("OrderID", orderId);
                    wechat_succ_intent.putExtra("BalanceID", balanceId);
                    wechat_succ_intent.putExtra("WECHATTIME", wechatTime);
                    wechat_succ_intent.putExtra("web", "RECHARGE");
                    startActivityForResult(wechat_succ_intent, 20);
                } else {
                    Intent wechat_succ_intent = new Intent(OnLineCardRecharge.this, WeChatSuccActivity.class);
                    wechat_succ_intent.putExtra("WeChatSuccActivity", ResUtil.getString(OnLineCardRecharge.this, R.string.wechat_pay));
                    wechat_succ_intent.putExtra("OrderID", orderId);
                    wechat_succ_intent.putExtra("BalanceID", balanceId);
                    wechat_succ_intent.putExtra("WECHATTIME", wechatTime);
                    startActivity(wechat_succ_intent);
                    finish();
                }
            }
        }
    };

    private boolean isWeChatReady() {
        // True only when WeChat is installed and its app supports the API; payment is blocked
        // otherwise.
        IWXAPI msgapi = WXAPIFactory.createWXAPI(this, null);
        msgapi.registerApp("YOUR_WECHAT_APP_ID");
        if (msgapi.isWXAppInstalled() && msgapi.isWXAppSupportAPI()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wechatSuccessReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only sets RESULT_CANCELED when launched with web=RECHARGE. Either way it hides a
        // visible keypad and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (launchIntent != null && launchIntent.getStringExtra("web") != null) {
                if (launchIntent.getStringExtra("web").equals("RECHARGE")) {
                    setResult(RESULT_CANCELED, new Intent(OnLineCardRecharge.this, WebTest.class));
                }
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(hideKeyboardAnim);
                    keyboardView.setVisibility(View.GONE);
                }
                finish();
            } else {
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(hideKeyboardAnim);
                    keyboardView.setVisibility(View.GONE);
                }
                finish();
            }
        }
        // False is returned for every key, including back after finish() has been called.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For requests 19 and 20, the result code of the success screen (-1 OK, 0 canceled or 4)
        // is passed on to this screen's caller with an Intent naming WebTest, and then this screen
        // finishes. Any other code or request leaves this screen open.
        if (resultCode == RESULT_OK) {      // RESULT_OK是-1
            if (requestCode == 19) {
                setResult(RESULT_OK, new Intent(OnLineCardRecharge.this, WebTest.class));
                finish();
            } else if (requestCode == 20) {     //微信
                setResult(RESULT_OK, new Intent(OnLineCardRecharge.this, WebTest.class));
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 19) {
                setResult(RESULT_CANCELED, new Intent(OnLineCardRecharge.this, WebTest.class));
                finish();
            } else if (requestCode == 20) {
                setResult(RESULT_CANCELED, new Intent(OnLineCardRecharge.this, WebTest.class));
                finish();
            }
        }else if (resultCode == 4) {
            if (requestCode == 19) {
                setResult(4, new Intent(OnLineCardRecharge.this, WebTest.class));
                finish();
            } else if (requestCode == 20) {
                setResult(4, new Intent(OnLineCardRecharge.this, WebTest.class));
                finish();
            }
        }
    }
}
