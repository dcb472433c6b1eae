/*
 * Lets the user top up an online card by typing an amount on an in-screen keypad and paying either
 * through WeChat or through a bank card route typed as PayType.GuoFuBao. onCreate reads the card
 * id, card number and tk id from the intent, then queries the card balance and the allowed pay
 * ways. The pay ways decide which option rows are inflated into linPayType and whether the bound
 * bank cards are loaded. The keypad's scan key validates the amount and then does one of three
 * things: submits the recharge at once (WeChat), starts the bank card binding flow, or asks for
 * the pay password first. A WeChat result comes back through a registered broadcast receiver,
 * while a bank card order is polled once a second for up to a minute; static fields carry the card
 * id, order id, timestamp and web-launch flag between these callbacks.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankCardActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.activity.web.WebTest;
import com.lorvonia.cardforsik.model.BankCard;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.UserResponses.AcctInfoResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.CircleProgress;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.widget.pwdpop.KeyBoardScanView;
import com.lorvonia.cardforsik.widget.pwdpop.OnPasswordFinishListener;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lorvonia.cardforsik.wxapi.WxPayHelper;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OnLineCardRecharge extends BaseActivity {

    @Bind(R.id.keyboardView)
    KeyBoardScanView keyboardView;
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
    @Bind(R.id.activity_on_line_card_recharge)
    RelativeLayout activityOnLineCardRecharge;
    @Bind(R.id.lin_pay_type)
    LinearLayout linPayType;


    /**
     * Loaded in initKeyboard. slideInAnim plays when onClick reveals the hidden keypad.
     */
    private Animation slideInAnim;
    private Animation slideOutAnim;
    private GridView keyGrid;
    /**
     * Filled from keyboardView.getValueList() in onCreate. keyItemClickListener reads each
     * position's "name" entry as the text to append.
     */
    private ArrayList<Map<String, String>> keyItems;  // 相当于key-value
    private String cardNo;


    /**
     * Balance text from the cardinfo response, used by both success paths to compute the new
     * balance. It stays null until that request succeeds, and the success screens then get a null
     * BALANCE extra.
     */
    String cardBalance;
    /**
     * Static, so the value outlives this instance; it holds the card id read from the intent.
     */
    private static String cardId = "";
    /**
     * Charge id of the pending bank card order. It is set from the recharge response and passed to
     * pollRechargeOrder on every poll tick.
     */
    private String chargeId = "";

    private LoadingDialog loadingDialog;
    /**
     * tk_id from the launch intent, sent to getTkPayWay to fetch the pay ways for this card.
     */
    private String tkId;
    /**
     * Starts as WeChat. loadPayWays switches it to GuoFuBao only when that is the sole route, and
     * the option rows switch it on click. Its Value() becomes the recharge request's type and
     * picks the validation branch of the scan key.
     */
    private PayType payType = PayType.WechatPay;
    /**
     * hasWechatPay and hasGuofubaoPay record which option rows were inflated, so each row's click
     * handler touches the other row's check icons only when that row exists.
     */
    private boolean hasWechatPay = false;
    private boolean hasGuofubaoPay = false;
    /**
     * The static wechatTime, orderId and payFromWeb are read by payResultReceiver, which runs
     * after submitRecharge's callback has returned. Because they are static, every instance of
     * this screen shares them.
     */
    private static String wechatTime = "";    //时间戳
    private static String rechargeKeyA = "";
    private static String rechargeKeyB = "";
    private static String rechargeKeyC = "";
    /**
     * Runs pollRunnable on the main thread. finishHandler and the poll request's onError remove
     * it.
     */
    private Handler timerHandler = new Handler();
    /**
     * startTime is taken when polling begins and nowTime on each tick; both come from
     * getCurrentTime.
     */
    private Long startTime = 0l;
    private Long nowTime = 0l;
    private ArrayList<PayWayBean> payWays = new ArrayList<>();
    /**
     * Each tick sends one order query and reposts itself one second later before it checks the
     * timeout. To end the loop, something must therefore remove that already queued repost.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            nowTime = getCurrentTime();
            pollRechargeOrder(chargeId);
            timerHandler.postDelayed(this, 1000);

            if (nowTime - startTime > 0) {
                // Both values are divided by 1000 before subtracting, which treats them as
                // milliseconds. A start of 1,000,000 and a tick of 1,060,000 give 1060 - 1000 =
                // 60, so the timeout fires at the 60 second mark.
                if (nowTime / 1000 - startTime / 1000 >= 60) {
                    //超过一分钟
                    showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_request_outoftime), true);
                    finishHandler.sendEmptyMessage(0);
                }
            }
        }
    };
    /**
     * Central stop for a bank card payment: hides the loading dialog and the progress popup and
     * cancels polling. Callers post an empty message, so these steps run on the main looper after
     * the current callback has finished.
     */
    private Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                timerHandler.removeCallbacks(pollRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The row views below are assigned only when addWechatPayView or addGuofubaoPayView inflates
     * the matching row; they stay null otherwise.
     */
    RelativeLayout wechatLayout;
    RelativeLayout wechatChoseLayout;
    ImageView wechatCheckTrue;
    ImageView wechatCheckFalse;
    TextView bankCardText;
    TextView changeCardText;
    RelativeLayout changeCardLayout;
    RelativeLayout cardLayout;
    RelativeLayout cardChoseLayout;
    ImageView cardCheckFalse;
    ImageView cardCheckTrue;
    /**
     * bankCards and bankCardNames are rebuilt together by loadBankCards. bankCardNames holds one
     * label per card in the same order, plus a trailing new-card entry.
     */
    private ArrayList<BankCard> bankCards;
    private List<String> bankCardNames;
    /**
     * Id of the card whose number ends with the digits shown in bankCardText, found in
     * showPayPasswordInput.
     */
    private String selectedBankId;
    private String selectedCardNo;
    /**
     * Launch intent, kept so later callbacks can check its "web" extra.
     */
    private Intent intent;

    /**
     * Charge id of the latest WeChat order. payResultReceiver passes it on to the success screen.
     */
    private static String orderId;
    /**
     * Set to "weixin" by readIntentExtras when the launch intent's "web" extra is "RECHARGE", and
     * reset to empty on every launch.
     */
    private static String payFromWeb = "";
    private WxPayHelper weChatPayHelper = null;
    /**
     * Appends the tapped keypad key to the amount. Positions 12 and above are ignored, and the
     * decimal part is capped at two digits.
     */
    private AdapterView.OnItemClickListener keyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            if (position < 12) { //点击的不是隐藏键
                String value = editCount.getText().toString().trim();
                if (value.contains(".")) {
                    // 小数点后只能有两个值
                    int index = value.indexOf(".");
                    int length = value.length();
                    // length - index counts the characters from the dot onwards, so 3 means two
                    // decimals are already present. "12.5" gives 4 - 2 = 2 and accepts one more
                    // key; "12.50" gives 5 - 2 = 3 and ignores every key. Position 11 is never
                    // appended once a dot exists.
                    if (position != 11 && length - index != 3) {
                        if (position == 9) {
                            // 位置9在小数部分只追加一个0
                            value = value + "0";
                        } else {
                            value = value + keyItems.get(position).get("name");
                        }
                    }
                } else {
                    // A leading zero is not repeated. With "0" or "00" in the field, a key named
                    // "0" or "00" leaves "0", position 11 gives "0.", and any other key replaces
                    // the zero, so "0" followed by a key named "7" gives "7".
                    if (value.equals("0") || value.equals("00")) {
                        if (keyItems.get(position).get("name").equals("00")
                                || keyItems.get(position).get("name")
                                .equals("0")) {
                            value = "0";
                        } else {
                            if (position == 11) {
                                value = "0.";
                            } else {
                                value = keyItems.get(position).get("name");
                            }
                        }
                    } else {
                        value = value + keyItems.get(position).get("name");
                    }
                }
                // setText runs the TextWatcher from setupAmountInput, which may clear the value
                // and which toggles the scan key. The cursor is then moved to the end.
                editCount.setText(value);
                Editable ea = editCount.getText();
                editCount.setSelection(ea.length());
            }
        }
    };
    /**
     * Progress popup created by showLoadingPopup and dismissed by finishHandler.
     */
    private PopupWindow popupWindow;
    int progressStep = 1; //初始值
    /**
     * progressView and progressHandler belong to the current progress popup; each run of
     * showLoadingPopup replaces them.
     */
    CircleProgress progressView;
    Handler progressHandler;
    /**
     * Receives the success broadcast whose action submitRecharge also stores in
     * GlobalConfig.rechargeSuccessAction. When the "type" extra is "chenggong", it opens
     * WeChatSuccActivity with the static order id, card id and timestamp.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                // 支付成功
                String infoStr = intent.getStringExtra("type");
                if ("chenggong".equals(infoStr)) {
                    // After a web launch, the success screen is started for result 20 and this
                    // screen stays open so onActivityResult can pass the outcome back. Otherwise
                    // this screen finishes right away.
                    if (!payFromWeb.equals("") && payFromWeb.equals("weixin")) {
                        Intent cash_intent = new Intent(OnLineCardRecharge.this, WeChatSuccActivity.class);
                        cash_intent.putExtra("WeChatSuccActivity", ResourceUtils.getString(OnLineCardRecharge.this, R.string.wechat_pay));
                        cash_intent.putExtra("OrderID", orderId);
                        cash_intent.putExtra("BalanceID", cardId);
                        cash_intent.putExtra("WECHATTIME", wechatTime);
                        cash_intent.putExtra("web", "RECHARGE");
                        startActivityForResult(cash_intent, 20);
                    } else {
                        Intent cash_intent = new Intent(OnLineCardRecharge.this, WeChatSuccActivity.class);
                        cash_intent.putExtra("WeChatSuccActivity", ResourceUtils.getString(OnLineCardRecharge.this, R.string.wechat_pay));
                        cash_intent.putExtra("OrderID", orderId);
                        cash_intent.putExtra("BalanceID", cardId);
                        cash_intent.putExtra("WECHATTIME", wechatTime);
                        startActivity(cash_intent);
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_card_recharge);
        ButterKnife.bind(this);

        tvTitle.setText(ResourceUtils.getString(OnLineCardRecharge.this, R.string.recharge_card));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        // The scan key starts disabled; afterTextChanged enables it once the amount reaches 1.
        setViewEnabled(keyboardView.getLayoutScan(), false);
        loadingDialog = LoadingDialog.create(OnLineCardRecharge.this)
                .setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it. onDestroy unregisters it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }


        initKeyboard();
        // Must run before loadPayWays and loadCardBalance, which send the tkId and cardId it
        // reads.
        readIntentExtras();

        setupAmountInput();

        // keyItems is filled after initKeyboard has attached keyItemClickListener. That is enough
        // because the listener reads it only when a key is tapped.
        keyItems = keyboardView.getValueList();

        tvCardNo.setText(cardNo);

        loadPayWays();

        //每次进入都重新查一次余额
        loadCardBalance(cardId);
    }

    /**
     * Fetches the card's balance into cardBalance and tvCardBalance. Retcode 0 stores
     * Data.balance, Retcode 105 shows zero and closes the screen, and any other code changes
     * nothing.
     */
    private void loadCardBalance(String cardId) {
        try {
            RequestData parms = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(OnLineCardRecharge.this, "UserModel_tokenId"));
            RequestData.putParam("card_id", cardId);
            PostRequest params = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), parms));
            params.execute(new JsonCallback(OnLineCardRecharge.this) {
                @Override
                public void onSuccess(String result, okhttp3.Call call, Response response) {
                    Logger.log("联机卡余额信息", decodeBody(result));
                    // The string "101" from decodeBody is handled as a transport-level failure
                    // and never parsed as JSON.
                    if (decodeBody(result).equals("101")) {
                        showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.toast_msg));
                    } else {
                        JSONObject object = JSON.parseObject(decodeBody(result));
                        if (object.getInteger("Retcode") == 0) {
                            cardBalance = object.getJSONObject("Data").getString("balance");
                            tvCardBalance.setText(cardBalance);
                        } else if (object.getInteger("Retcode") == 105) {
                            tvCardBalance.setText(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_rmb_pic) + "0.00");
                            showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_balance_checkedfail), true);
                            finishWithTransition(OnLineCardRecharge.this, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取支持的支付方式
     */
    private void loadPayWays() {
        // Sends tk_id with type 2 and builds the option rows from Data in the server's order.
        // pay_id "3" adds the WeChat row; pay_id "5" adds the GuoFuBao row only under a locale
        // whose string contains "zh". Every entry, whatever its pay_id, is kept in payWays.
        try {
            RequestData parms = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(OnLineCardRecharge.this, "UserModel_tokenId"));
            RequestData.putParam("tk_id", tkId);
            RequestData.putParam("type", 2);
            PostRequest params = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), parms));
            params.execute(new JsonCallback(OnLineCardRecharge.this) {
                @Override
                public void onSuccess(String result, okhttp3.Call call, Response response) {
                    Logger.log("收银台排序接口", decodeBody(result));
                    if (decodeBody(result).equals("101")) {
                        showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.toast_msg));
                    } else {
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(decodeBody(result));
                            // A response without Retcode, or a success without Data, is passed
                            // over and adds no rows.
                            if (object.isNull("Retcode")) {

                            } else {
                                if (object.getInt("Retcode") == 0) {
                                    if (object.isNull("Data")) {

                                    } else {
                                        JSONArray JSONArray = object.getJSONArray("Data");
                                        for (int i = 0; i < JSONArray.length(); i++) {
                                            PayWayBean payWay = new PayWayBean();
                                            org.json.JSONObject json = JSONArray.getJSONObject(i);
                                            if (json.isNull("name")) {

                                            } else {
                                                payWay.setName(json.getString("name"));
                                            }
                                            if (json.isNull("pay_id")) {

                                            } else {
                                                payWay.setPayId(json.getString("pay_id"));

                                                if (payWay.getPayId().equals("3")) {
                                                    hasWechatPay = true;

                                                    addWechatPayView();
                                                } else if (payWay.getPayId().equals("5")) {
                                                    Locale locale = LocaleUtils.getCurrentLocale(OnLineCardRecharge.this);
                                                    // Under a non-"zh" locale the route counts as
                                                    // absent, so a card that offers only pay_id "5"
                                                    // reaches the unsupported message below.
                                                    if (!locale.toString().contains("zh")) {
                                                        hasGuofubaoPay = false;
                                                    } else {
                                                        hasGuofubaoPay = true;
                                                        addGuofubaoPayView();
                                                    }

                                                }
                                            }
                                            payWays.add(payWay);
                                        }
                                    }

                                    // 如果有支持国付宝，就继续请求支持的银行卡列表
                                    if (hasGuofubaoPay) {
                                        // When bank card is the only route, it becomes the
                                        // default: payType switches and the card row shows as
                                        // checked, because there is no WeChat row to hold the
                                        // default.
                                        if (!hasWechatPay) {
                                            payType = PayType.GuoFuBao;
                                            cardCheckFalse.setVisibility(View.GONE);
                                            cardCheckTrue.setVisibility(View.VISIBLE);
                                        }
                                        loadBankCards();
                                    }

                                    // With neither row added, the screen shows the unsupported
                                    // message and closes.
                                    if (!hasGuofubaoPay && !hasWechatPay) {
                                        showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_card_notsupport), true);
                                        finishWithTransition(OnLineCardRecharge.this, 0);
                                    }
                                } else {
                                    //查询错误
                                    showMessage(object.getString("Message"));
                                    finishWithTransition(OnLineCardRecharge.this, 0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the WeChat option row into linPayType, shown as selected to match payType's initial
     * WeChat value. Clicking it selects WeChat and, when a card row exists, unchecks it.
     */
    private void addWechatPayView() {
        View wechatPayLayout = LayoutInflater.from(OnLineCardRecharge.this).inflate(R.layout.layout_offline_wx_recharge, null);
        wechatLayout = (RelativeLayout) wechatPayLayout.findViewById(R.id.layout_weixin);
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = PayType.WechatPay;
                if (hasGuofubaoPay) {
                    cardCheckFalse.setVisibility(View.VISIBLE);
                    cardCheckTrue.setVisibility(View.GONE);
                }
                wechatCheckTrue.setVisibility(View.VISIBLE);
                wechatCheckFalse.setVisibility(View.GONE);

            }
        });
        // Replaces the textWeixin reference bound by ButterKnife with the view inside the inflated
        // row.
        textWeixin = (TextView) wechatPayLayout.findViewById(R.id.text_weixin);
        wechatChoseLayout = (RelativeLayout) wechatPayLayout.findViewById(R.id.layout_chose_wexin);
        wechatCheckTrue = (ImageView) wechatPayLayout.findViewById(R.id.img_wexin_ture);
        wechatCheckTrue.setVisibility(View.VISIBLE);
        wechatCheckFalse = (ImageView) wechatPayLayout.findViewById(R.id.img_wexin_false);
        wechatCheckFalse.setVisibility(View.GONE);
        linPayType.addView(wechatPayLayout);
    }

    /**
     * Inflates the bank card row, whose action label decides what a click does. With the
     * tx_rechange text, which loadBankCards sets when cards exist, a click opens the card picker.
     * With the add text, set when no card exists, a click starts binding through checkPayPassword.
     */
    private void addGuofubaoPayView() {
        View guofubaoPayLayout = LayoutInflater.from(OnLineCardRecharge.this).inflate(R.layout.offline_guofubao_recharge_layout, null);
        bankCardText = (TextView) guofubaoPayLayout.findViewById(R.id.tv_back_card);
        changeCardText = (TextView) guofubaoPayLayout.findViewById(R.id.tv_changeCard);
        changeCardLayout = (RelativeLayout) guofubaoPayLayout.findViewById(R.id.layout_change_card);
        cardLayout = (RelativeLayout) guofubaoPayLayout.findViewById(R.id.layout_card);
        changeCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the system keyboard suppressed for editCount before the picker opens.
                disableSoftKeyboard();
                if (changeCardText.getText().equals(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_rechange))) {
                    // The picker lists bankCardNames, including its trailing new-card entry.
                    // Picking that entry puts the new-card label into bankCardText, which the scan
                    // key treats as a request to bind a card. An empty pick leaves the text
                    // unchanged.
                    CardPickerDialog.Builder cardPicker = new CardPickerDialog.Builder(OnLineCardRecharge.this, new OnCardPickedListener() {
                        @Override
                        public void onCardPicked(String cardInfo) {
                            Logger.log("cardNum======", cardInfo);
                            if (!cardInfo.equals("")) {
                                for (int i = 0; i < bankCardNames.size(); i++) {
                                    if (cardInfo.equals(bankCardNames.get(i))) {
                                        bankCardText.setText(bankCardNames.get(i));
                                    }
                                }
                            }
                        }
                    });
                    cardPicker.setItems(bankCardNames).setSelected(bankCardText.getText().toString()).build().show(OnLineCardRecharge.this);
                    // Opening the picker also selects the card route if it was not already
                    // selected.
                    if (cardCheckFalse.getVisibility() == View.VISIBLE) {
                        cardCheckFalse.setVisibility(View.GONE);
                        cardCheckTrue.setVisibility(View.VISIBLE);
                        payType = PayType.GuoFuBao;
                        if (hasWechatPay) {
                            wechatCheckFalse.setVisibility(View.VISIBLE);
                            wechatCheckTrue.setVisibility(View.GONE);
                        }
                    }
                } else if (changeCardText.getText().equals(ResourceUtils.getString(OnLineCardRecharge.this, R.string.add))) {
                    payType = PayType.GuoFuBao;
                    checkPayPassword();
                }
            }
        });
        cardChoseLayout = (RelativeLayout) guofubaoPayLayout.findViewById(R.id.layout_chose_card);
        // Toggles the card row. Selecting it sets payType and unchecks the WeChat row; the else
        // branch only swaps the card icons back.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardCheckFalse.getVisibility() == View.VISIBLE) {
                    cardCheckFalse.setVisibility(View.GONE);
                    cardCheckTrue.setVisibility(View.VISIBLE);
                    payType = PayType.GuoFuBao;
                    if (hasWechatPay) {
                        wechatCheckFalse.setVisibility(View.VISIBLE);
                        wechatCheckTrue.setVisibility(View.GONE);
                    }
                } else {
                    cardCheckFalse.setVisibility(View.VISIBLE);
                    cardCheckTrue.setVisibility(View.GONE);
                }
            }
        });
        // The check icons are looked up after the listeners are attached. This works because the
        // listeners read them only on click, and loadPayWays reads them only after this method has
        // returned.
        cardCheckFalse = (ImageView) guofubaoPayLayout.findViewById(R.id.img_card_false);
        cardCheckTrue = (ImageView) guofubaoPayLayout.findViewById(R.id.img_card_ture);
        linPayType.addView(guofubaoPayLayout);
    }

    /**
     * 禁用系统键盘
     */
    private void disableSoftKeyboard() {
        // On API 10 and below, clearing the input type stops the system keyboard. Later versions
        // hide it for the window and call setShowSoftInputOnFocus(false) by reflection, so
        // focusing editCount does not bring it up. A failing reflective call is only logged.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editCount.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editCount, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks the user's pay account before a card is bound. Retcode 0 continues to goAddBankCard,
     * and 102 clears the stored token and opens LoginActivity. For 105, the dialog offers
     * SetPayPwdActivity, whose RESULT_OK for request 251 resumes at goAddBankCard in
     * onActivityResult. Any other code shows the server message.
     */
    private void checkPayPassword() {

        RequestData payinfo = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(OnLineCardRecharge.this, "UserModel_tokenId"));
        PostRequest payparams = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OnLineCardRecharge.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), payinfo));
        payparams.execute(new JsonCallback(OnLineCardRecharge.this) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("===检查支付密码是否设置过====", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.toast_msg));
                } else {
                    AcctInfoResponse userPayInfo = JSON.parseObject(decodeBody(s), AcctInfoResponse.class);
                    if (userPayInfo.getRetcode() == 0) {
                        // 绑定银行卡流程
                        goAddBankCard();
                    } else if (userPayInfo.getRetcode() == 102) {
                        UserPrefs.put(OnLineCardRecharge.this, "UserModel_tokenId", "");
                        Intent intent = new Intent(OnLineCardRecharge.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (userPayInfo.getRetcode() == 105) {
                        // 用户未设置支付密码，提示去设置
                        CustomDialog.CustomDialogBuilder builder_finish = new CustomDialog.CustomDialogBuilder(OnLineCardRecharge.this);
                        builder_finish.setMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_pwd_settedornot)).setTitle(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_pwd_settedornot));
                        builder_finish.setPositiveButton(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_positive),
                                ResourceUtils.getColor(OnLineCardRecharge.this, R.color.text_green),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // 到设置密码的界面
                                        Intent payset_intent = new Intent(OnLineCardRecharge.this, SetPayPwdActivity.class);
                                        payset_intent.putExtra("from", "onlinerecharge");
                                        startActivityForResult(payset_intent, 251);
                                    }
                                });
                        builder_finish.setNegativeButton(ResourceUtils.getString(OnLineCardRecharge.this, R.string.cancel),
                                ResourceUtils.getColor(OnLineCardRecharge.this, R.color.theme_color),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        CustomDialog lg_dialog_cancel_finish = builder_finish.create();
                        lg_dialog_cancel_finish.setCancelable(true);
                        lg_dialog_cancel_finish.show();
                    } else {
                        showMessage(userPayInfo.getMessage(), true);
                    }
                }

            }
        });
    }

    /**
     * 获取银行卡列表
     */
    private void loadBankCards() {
        // Rebuilds bankCards and bankCardNames from Data.list and sets the card row's labels.
        // pollRechargeOrder also calls it after a failed bank card order, so the row reflects the
        // server's current list.
        RequestData parms = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(OnLineCardRecharge.this, "UserModel_tokenId"));
        PostRequest params = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/getBankList"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), parms));
        params.execute(new JsonCallback(OnLineCardRecharge.this) {
            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                Logger.log("银行卡!!!!!!!!", decodeBody(result));
                if (decodeBody(result).equals("101")) {
                    showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_http_error));
                } else {
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(decodeBody(result));
                        if (object.isNull("Retcode")) {

                        } else {
                            if (object.getInt("Retcode") == 0) {
                                if (object.isNull("Data")) {

                                } else {
                                    org.json.JSONObject gopay = object.getJSONObject("Data");
                                    if (gopay.isNull("list")) {

                                    } else {
                                        JSONArray json_array = gopay.getJSONArray("list");
                                        // An empty list puts the row into add mode: changeCardText
                                        // shows the add text, which addGuofubaoPayView's click
                                        // handler routes to checkPayPassword.
                                        if (json_array.length() == 0) {
                                            bankCardText.setText(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_use_new_bankcard));
                                            changeCardLayout.setVisibility(View.GONE);
                                            changeCardText.setText(ResourceUtils.getString(OnLineCardRecharge.this, R.string.add));
                                        } else {
                                            // Both lists are recreated on each call, so cards from
                                            // an earlier response do not linger.
                                            bankCards = new ArrayList<>();
                                            bankCardNames = new ArrayList<>();
                                            for (int i = 0; i < json_array.length(); i++) {
                                                org.json.JSONObject jsonObject = json_array.getJSONObject(i);
                                                BankCard card = new BankCard();

                                                if (jsonObject.isNull("id")) {

                                                } else {
                                                    card.setId(jsonObject.getString("id"));
                                                }
                                                if (jsonObject.isNull("user_id")) {

                                                } else {
                                                    card.setUser_id(jsonObject.getString("user_id"));
                                                }
                                                if (jsonObject.isNull("bank_abbr")) {

                                                } else {
                                                    card.setBank_abbr(jsonObject.getString("bank_abbr"));
                                                }
                                                if (jsonObject.isNull("bank_name")) {

                                                } else {
                                                    card.setBank_name(jsonObject.getString("bank_name"));
                                                }
                                                if (jsonObject.isNull("card_no")) {

                                                } else {
                                                    card.setCard_no(jsonObject.getString("card_no"));
                                                }
                                                if (jsonObject.isNull("card_prefix")) {

                                                } else {
                                                    card.setCard_prefix(jsonObject.getString("card_prefix"));
                                                }
                                                if (jsonObject.isNull("card_suffix")) {

                                                } else {
                                                    card.setCard_suffix(jsonObject.getString("card_suffix"));
                                                }
                                                if (jsonObject.isNull("phone")) {

                                                } else {
                                                    card.setPhone(jsonObject.getString("phone"));
                                                }
                                                if (jsonObject.isNull("is_del")) {

                                                } else {
                                                    card.setIs_del(jsonObject.getString("is_del"));
                                                }
                                                if (jsonObject.isNull("contract_no")) {

                                                } else {
                                                    card.setContract_no(jsonObject.getString("contract_no"));
                                                }
                                                if (jsonObject.isNull("contract_time")) {

                                                } else {
                                                    card.setContract_time(jsonObject.getString("contract_time"));
                                                }
                                                if (jsonObject.isNull("is_last_use")) {

                                                } else {
                                                    card.setIs_last_use(jsonObject.getString("is_last_use"));
                                                    // The card flagged as last used is shown in the row.
                                                    // Its label keeps the last four characters of
                                                    // card_no, so a bank name B with a number ending in
                                                    // 4321 gives "B(4321)". card_no must be at least
                                                    // four characters long, or substring throws.
                                                    if (jsonObject.getString("is_last_use").equals("1")) {
                                                        String card_num = card.getCard_no();
                                                        int length = card_num.length();
                                                        String card_Suffix_last = card_num.substring(length - 4, length);
                                                        bankCardText.setText(card.getBank_name() + "(" + card_Suffix_last + ")");
                                                    }
                                                }
                                                if (jsonObject.isNull("created")) {

                                                } else {
                                                    card.setCreated(jsonObject.getString("created"));
                                                }
                                                bankCards.add(card);

                                                // Built the same way as the last-used label, so
                                                // picker entries match bankCardText and
                                                // showPayPasswordInput can recover the digits
                                                // between the parentheses.
                                                bankCardNames.add(card.getBank_name() + "(" + card.getCard_no().substring(card.getCard_no().length() - 4, card.getCard_no().length()) + ")");
                                            }
                                            if (bankCards.size() != 0) {
                                                changeCardLayout.setVisibility(View.VISIBLE);
                                                changeCardText.setText(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_rechange));
                                                // The trailing new-card entry makes bankCardNames
                                                // one element longer than bankCards.
                                                bankCardNames.add(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_use_one_new_bankcard));
                                                // Without a last-used card, the text still holds the
                                                // new-card label from an empty response, so the
                                                // first card is shown instead.
                                                if (bankCardText.getText().toString().contains(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_use_new_bankcard))) {
                                                    bankCardText.setText(bankCardNames.get(0));
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                showMessage(object.getString("Message"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Queries one order by the id passed in, sent as charge_id. Status "0" leaves polling running.
     * "2" stops polling and opens the success screen with a locally computed balance, while "3"
     * stops it, shows the server message and reloads the cards. A non-zero Retcode also stops
     * polling.
     */
    private void pollRechargeOrder(String cardId) {
        try {
            RequestData reqInfo = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(OnLineCardRecharge.this, "UserModel_tokenId"));
            RequestData.putParam("charge_id", cardId);

            PostRequest chargeParams = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getRechargeOrderInfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OnLineCardRecharge.this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), reqInfo));
            // onError below cancels the queued poll tick and logs the failure, so one failed
            // request ends the loop.
            chargeParams.execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("联机订单查询", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_http_error));
                    } else {
                        OrderInfoResponse orderQueryResponse = JSON.parseObject(decodeBody(s), OrderInfoResponse.class);
                        if (orderQueryResponse.getRetcode() == 0) {
                            if (!orderQueryResponse.getData().getOrder_info().getStatus().equals("0")) {
                                if (orderQueryResponse.getData().getOrder_info().getStatus().equals("2")) {
                                    finishHandler.sendEmptyMessage(0);
                                    DecimalFormat format = new DecimalFormat("###.00");
                                    String amount = orderQueryResponse.getData().getOrder_info().getAmount();
                                    // The new balance is computed locally, for example 10.50 + 20
                                    // = 30.50. With "###.00" a value below 1 loses its leading
                                    // zero (0.5 becomes ".50"), and a null cardBalance gives no balance.
                                    String money = cardBalance == null ? null : format.format(Double.valueOf(cardBalance) + Double.valueOf(amount));

                                    //这里处理为最新余额
                                    Intent cash_intent = new Intent(OnLineCardRecharge.this, WeChatSuccActivity.class);
                                    cash_intent.putExtra("WeChatSuccActivity", "国付宝支付");
                                    cash_intent.putExtra("WECHATTIME", orderQueryResponse.getData().getOrder_info().getSucc_time());
                                    cash_intent.putExtra("BALANCE", money);
                                    cash_intent.putExtra("CHARGEMONEY", amount);
                                    // After a web launch, the success screen is started for result
                                    // 19 so onActivityResult can pass its result back. Otherwise
                                    // this screen finishes.
                                    if (intent.getStringExtra("web") != null
                                            && intent.getStringExtra("web").equals("RECHARGE")) {
                                        cash_intent.putExtra("web", "RECHARGE");
                                        Logger.log("获取web", "对啊");
                                        startActivityForResult(cash_intent, 19);
                                    } else {
                                        startActivity(cash_intent);
                                        finish();
                                    }
                                } else if (orderQueryResponse.getData().getOrder_info().getStatus().equals("3")) {
                                    finishHandler.sendEmptyMessage(0);
                                    showMessage(orderQueryResponse.getData().getOrder_info().getMsg(), true);
                                    loadBankCards();
                                }
                            }
                        } else {
                            finishHandler.sendEmptyMessage(0);
                        }
                    }

                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    timerHandler.removeCallbacks(pollRunnable);
                    logRequestError(call, response, e);
                }
            });

        } catch (Exception e) {
            // An exception while building or sending the request shows a generic failure message.
            // pollRunnable has already reposted itself, so polling continues on the next tick.
            showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_wechat_rechargefailed_unknownerror));
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time to whole seconds and parses it back with
     * PayForActivity.parseDateTime, which drops the milliseconds: 12:00:05.900 and 12:00:05.100
     * format to the same string and give the same value.
     */
    private Long getCurrentTime() {
        Date date = new Date();
        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

        Long time = PayForActivity.parseDateTime(dateString);

        return time;
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        // Loads the keypad animations, suppresses the system keyboard and wires the keypad. The
        // back key deletes, the scan key validates and pays, and the grid appends keys through
        // keyItemClickListener.
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);

        disableSoftKeyboard();
        /***blocking a click on the layout**/
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        /******
         * 删除键
         ******/
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last character and leaves an empty field unchanged. The resulting
                // setText reruns the amount TextWatcher.
                String value = editCount.getText().toString().trim();
                if (value.length() > 0){
                    value = value.substring(0,value.length()-1);
                    editCount.setText(value);
                    Editable ea = editCount.getText();
                    editCount.setSelection(ea.length());
                }

            }
        });
        // Pay key. When payType.Value() is not 5, the WeChat checks apply: the app must be
        // installed, the amount at least 1 and the network available, and then submitRecharge runs
        // with no password or card data. Otherwise the amount must be at least 2, and the card
        // label decides the next step.
        keyboardView.getLayoutScan().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType.Value() != 5) {
                    if (!isWeChatInstalled()) {
                        showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_wechat_notinstalled), true);
                    } else {
                        // 微信的可以支持1块钱
                        String value = editCount.getText().toString().trim();
                        if (value.length() == 0) {
                            showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_hint_money_error), true);
                        } else if (Double.valueOf(value) < 1) {
                            showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_hint_money_error), true);
                        } else if (ResourceUtils.isNetworkAvailable()) {
                            // 直接摁充值,调用后台的充值接口,等待后台返回之后,调用微信的接口
                            submitRecharge(null,null);
                        }
                    }
                } else {
                    // 国付宝必须是2元或者2元以上
                    String value = editCount.getText().toString().trim();
                    if (value.length() == 0) {
                        showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_hint_money_error), true);
                    } else if (Double.valueOf(value) < 2) {
                        showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_bank_pay_limitted_twoandmore), true);
                    } else {
                        // The two new-card labels mean no bound card is chosen. Binding is refused
                        // when exactly five cards are bound; otherwise it starts with
                        // checkPayPassword. A bound card's label leads to the password popup.
                        if (ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_use_new_bankcard).equals(bankCardText.getText().toString())
                                || ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_use_one_new_bankcard).equals(bankCardText.getText().toString())) {
                            if (bankCards != null && bankCards.size() == 5) {
                                showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_lessthan_fivecards));
                            } else {
                                payType = PayType.GuoFuBao;
                                checkPayPassword();
                            }
                        } else {
                            showPayPasswordInput(editCount.getText().toString().trim(), "");
                        }

                    }
                }
            }
        });

        keyGrid = keyboardView.getGridView();
        keyGrid.setOnItemClickListener(keyItemClickListener);

    }

    /**
     * Dismisses the loading dialog and repeats the keyboard suppression steps of
     * disableSoftKeyboard.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (android.os.Build.VERSION.SDK_INT <= 10) {
                editCount.setInputType(InputType.TYPE_NULL);
            } else {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Method setShowSoftInputOnFocus = EditText.class.getMethod(
                            "setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editCount, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*************
     * 读取上个页面传递过来的参数
     ************/
    private void readIntentExtras() {
        // payFromWeb is static, so it is reset before reading. Otherwise a launch without the web
        // extra would keep "weixin" from an earlier instance.
        intent = getIntent();
        payFromWeb = "";
        if (intent != null) {
            if (intent.getStringExtra("web") != null) {
                if (intent.getStringExtra("web").equals("RECHARGE")) {
                    payFromWeb = "weixin";
                }
            }
            // Missing extras leave cardNo, cardId and tkId null. Because cardId is static, every
            // launch that has an intent overwrites it.
            cardNo = intent.getStringExtra("cardNo");
            cardId = intent.getStringExtra("cardId");
            tkId = intent.getStringExtra("tk_id");
        }
    }

    /**
     * 设置输入金额
     */
    private void setupAmountInput() {

        // Keeps the amount valid and the pay key in step with it. beforeTextChanged disables the
        // key, onTextChanged clears a value that starts with "." or is below 1, and
        // afterTextChanged enables the key only for a value of 1 or more.
        editCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().trim().length() != 0) {
                    if (s.toString().startsWith(".")) {
                        editCount.setText("");
                    } else {
                        // For example, "0.5" parses to 0.5 and is cleared, while "1." parses to
                        // 1.0 and stays.
                        if (Double.valueOf(s.toString()) < 1) {
                            editCount.setText("");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                setViewEnabled(keyboardView.getLayoutScan(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.toString().startsWith(".")) {
                        s.clear();
                    } else {
                        if (s.toString().trim().length() != 0) {
                            if (Double.valueOf(s.toString()) < 1) {
                                setViewEnabled(keyboardView.getLayoutScan(),
                                        false);
                            } else {
                                setViewEnabled(keyboardView.getLayoutScan(),
                                        true);
                            }
                        } else {
                            setViewEnabled(keyboardView.getLayoutScan(), false);
                        }

                    }
                } else {
                    setViewEnabled(keyboardView.getLayoutScan(), false);
                }

                // Keeps the cursor at the end after every change, including those made through the
                // keypad.
                Editable ea = editCount.getText();
                editCount.setSelection(ea.length());
            }
        });

        SpannableString hint = new SpannableString(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_please_edit_recharge_amount));
        // The true flag makes the size 15 density-independent pixels instead of raw pixels.
        hint.setSpan(new AbsoluteSizeSpan(15, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editCount.setHint(new SpannedString(hint));

        editCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // While the field is focused, the hint is replaced by spaces so it disappears; it
                // is restored when focus leaves. The system keyboard is suppressed on every focus
                // change.
                disableSoftKeyboard();
                if (b) {
                    editCount.setHint("             ");
                    editCount.setCursorVisible(true);
                } else {
                    editCount.setHint(new SpannedString(hint));
                    editCount.setCursorVisible(true);
                }
            }
        });
    }


    /**
     * Shows the password popup for the given amount. Once the password is complete, it submits a
     * bank card recharge for the card shown in bankCardText.
     */
    private void showPayPasswordInput(String money, String coupon) {
        PwdPopup popup = new PwdPopup(OnLineCardRecharge.this, money);
        popup.showAtLocation((View) findViewById(R.id.activity_on_line_card_recharge),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
            @Override
            public void onFinishInput(String s) {
                String bankcard = bankCardText.getText().toString();
                // Takes the text between the parentheses, so "B(4321)" gives "4321", and compares
                // it with the end of each card_no. The last match wins; with no match,
                // selectedBankId keeps its earlier value.
                selectedCardNo = bankcard.substring(bankcard.indexOf("(") + 1, bankcard.indexOf(")"));
                Logger.log("card===", selectedCardNo);
                for (BankCard card : bankCards) {
                    if (card.getCard_no().endsWith(selectedCardNo)) {
                        selectedBankId = card.getId();
                    }
                }
                Map<String, String> params = new HashMap<>();
                params.put("id", selectedBankId);
                // The entered password goes out as the code parameter and the card id inside
                // gopayArr.
                submitRecharge(s, params);
            }
        });
    }

    /**
     * Handles the three views given click listeners. Back closes the screen, the amount field
     * slides the keypad in when it is hidden, and R.id.layout only swallows the click.
     */
    @OnClick({R.id.img_back, R.id.edit_Count, R.id.layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(OnLineCardRecharge.this, 0);
                break;
            case R.id.edit_Count:
                if (keyboardView.getVisibility() == View.GONE) {
                    keyboardView.setFocusable(true);
                    keyboardView.setFocusableInTouchMode(true);
                    keyboardView.startAnimation(slideInAnim);
                    keyboardView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout:
                break;
        }
    }

    /**
     * Creates a recharge order for cardId with the entered amount and payType.Value() as type.
     * payPwd and gopayInfo are null for WeChat; a bound card sends its id, and a newly bound card
     * sends name, id_no, phone and card_no. Retcode 204 starts WeChat payment, 203 handles bank
     * card payment, 102 sends the user to login, and anything else shows the message.
     */
    private void submitRecharge(String payPwd, Map<String, String> gopayInfo) {
        String amount = editCount.getText().toString().trim();

        RequestData infoChg = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(OnLineCardRecharge.this, "UserModel_tokenId"));
        RequestData.putParam("card_id", cardId);
        RequestData.putParam("amount", amount);
        RequestData.putParam("type", this.payType.Value());
        RequestData.putParam("gopayArr", gopayInfo);
        RequestData.putParam("code", payPwd);

        PostRequest chargeParms = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/recharge"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OnLineCardRecharge.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), infoChg));
        chargeParms.execute(new JsonCallback(OnLineCardRecharge.this) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("联机充值/api/pay/recharge", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_http_error));
                } else {
                    RechargeResponse response_order = JSON.parseObject(decodeBody(s), RechargeResponse.class);
                    if (response_order.getRetcode() == 204) {
                        // 微信支付
                        //启动微信支付
                        //设置  APPID
                        ApiUrls.value = response_order.getData().getPay_params().getAppid();
                        // The order id, timestamp and success action are saved before pay starts,
                        // because payResultReceiver reads them when the success broadcast arrives.
                        orderId = response_order.getData().getCharge_id();
                        wechatTime = String.valueOf(response_order.getData().getPay_params().getTimestamp());
                        GlobalConfig.rechargeSuccessAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";


                        // ApiUrls.value was just set to the response's appid, so both branches
                        // build the helper with that appid.
                        if (ApiUrls.value.equals("")) {
                            weChatPayHelper = new WxPayHelper(OnLineCardRecharge.this, response_order.getData().getPay_params().getAppid());
                        } else {
                            weChatPayHelper = new WxPayHelper(OnLineCardRecharge.this, ApiUrls.value);
                        }
                        weChatPayHelper.pay(response_order.getData().getPay_params().getAppid(), response_order.getData().getPay_params().getPartnerid(), response_order.getData().getPay_params().getPrepayid(),
                                response_order.getData().getPay_params().getPackages(), response_order.getData().getPay_params().getNoncestr(), response_order.getData().getPay_params().getTimestamp(), response_order.getData().getPay_params().getSign());

                    } else if (response_order.getRetcode() == 203) {
                        // 国付宝支付
                        showLoadingPopup();
                        //启动轮询计时器
                        chargeId = response_order.getData().getCharge_id();
                        int status = response_order.getData().getStatus();
                        if (status == 0) {
                            //没有支付结果 根据充值订单号每秒轮询查询，一分钟超时
                            startTime = getCurrentTime();
                            Logger.log("看看此时的开始时间", "===>" + String.valueOf(startTime));
                            // The first poll runs one second after the order is created, and the
                            // startTime set just above anchors the one-minute limit.
                            timerHandler.postDelayed(pollRunnable, 1000);
                        } else if (status == 1) {
                            //充值成功,跳到充值成功页面
                            DecimalFormat df = new DecimalFormat("###.00");
                            String chargeMoney = response_order.getData().getAmount();
                            // Uses the same local balance sum as pollRechargeOrder. The time extra
                            // below is the static wechatTime.
                            String money = cardBalance == null ? null : df.format(Double.valueOf(cardBalance) + Double.valueOf(chargeMoney));

                            Intent cash_intent = new Intent(OnLineCardRecharge.this, WeChatSuccActivity.class);
                            cash_intent.putExtra("WeChatSuccActivity", "国付宝支付");
                            cash_intent.putExtra("WECHATTIME", wechatTime);
                            cash_intent.putExtra("BALANCE", money);
                            cash_intent.putExtra("CHARGEMONEY", chargeMoney);
                            if (intent.getStringExtra("web") != null
                                    && intent.getStringExtra("web").equals("RECHARGE")) {
                                cash_intent.putExtra("web", "RECHARGE");
                                Logger.log("获取web", "对啊");
                                startActivityForResult(cash_intent, 19);
                            } else {
                                startActivity(cash_intent);
                                finish();
                            }
                        }
                    } else if (response_order.getRetcode() == 102) {
                        ResourceUtils.toLogin(OnLineCardRecharge.this, 0);
                        finish();
                    } else {
                        showMessage(response_order.getMessage(), true);
                    }
                }
            }
        });
    }

    /**
     * 显示正在充值的加载框
     */
    private void showLoadingPopup() {
        // Shows a full-screen, focusable progress popup while a bank card order is pending, with a
        // ring that advances every 50 ms. Dismissing the popup, as finishHandler does, stops the
        // animation.
        int currentColor = Color.parseColor("#1E8CF0");
        int currentColorOther = Color.parseColor("#CCCCCC");
        int currentColorOther2 = Color.parseColor("#808080");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入/加载 窗口布局
        View layout = inflater.inflate(R.layout.offline_gfb_progress_layout, null);

        progressView = (CircleProgress) layout.findViewById(R.id.progress);
        progressView.textColor(currentColorOther2)
                .setBackColor(currentColorOther)
                .setProgressColor(currentColor)
                .setStrokeWidth(ResourceUtils.dpToPx(this, 5));

        progressHandler = new Handler();
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // progressStep runs 2, 3, ... 99 and wraps to 1 when it reaches 100, so one loop
                // lasts about 99 × 50 ms, roughly 5 seconds. Because it is a field, a later popup
                // continues from the last value.
                progressStep++;
                if (progressStep == 100) {
                    progressStep = 1;
                }
                progressView.setValue(progressStep);
                progressHandler.postDelayed(this, 50);
            }
        };
        progressHandler.postDelayed(progressRunnable, 50);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(layout);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_add_ainm);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                progressHandler.removeCallbacks(progressRunnable);
            }
        });

        ColorDrawable dw = new ColorDrawable(0x70000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * True only when the WeChat app is installed and reports support for the open API. The scan
     * key checks it before a WeChat recharge is sent.
     */
    private boolean isWeChatInstalled() {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Stops the progress animation and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(payResultReceiver);
    }

    /**
     * On back, a web launch with "RECHARGE" reports RESULT_CANCELED before the screen closes; any
     * other launch just closes. The method returns false for every key without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (intent != null) {
                if (intent.getStringExtra("web") != null) {
                    if (intent.getStringExtra("web").equals("RECHARGE")) {
                        setResult(RESULT_CANCELED, new Intent(OnLineCardRecharge.this, WebTest.class));
                    }
                    finishWithTransition(OnLineCardRecharge.this, 0);

                } else {
                    finishWithTransition(OnLineCardRecharge.this, 0);
                }
            } else {
                finishWithTransition(OnLineCardRecharge.this, 0);
            }

        }

        return false;
    }

    /**
     * Requests 19 and 20 are the success screens for bank card and WeChat payments, started after
     * a web launch. Their RESULT_OK, RESULT_CANCELED or code 4 is passed back unchanged, and this
     * screen closes. Request 250 returns from AddBankCardActivity and 251 from SetPayPwdActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 19) {
                Intent intent = new Intent(OnLineCardRecharge.this, WebTest.class);
                Logger.log("从充值页面返回", "对的");
                setResult(RESULT_OK, intent);
                finishWithTransition(OnLineCardRecharge.this, 0);
            } else if (requestCode == 20) {
                setResult(RESULT_OK, new Intent(OnLineCardRecharge.this, WebTest.class));
                finishWithTransition(OnLineCardRecharge.this, 0);
            } else if (requestCode == 250) {
                // The binding screen's data goes straight into a recharge, with its code extra
                // sent as the password.
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String id_no = data.getStringExtra("id_no");
                    String phone = data.getStringExtra("phone");
                    String card_no = data.getStringExtra("card_no");
                    String code = data.getStringExtra("code");
                    // 银行卡绑定成功返回的信息，直接充值
                    Map<String, String> params = new HashMap<>();
                    params.put("name", name);
                    params.put("id_no", id_no);
                    params.put("phone", phone);
                    params.put("card_no", card_no);

                    submitRecharge(code,params);

                }
            } else if (requestCode == 251) {
                // 密码设置成功，继续绑定银行卡
                goAddBankCard();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 19) {
                setResult(RESULT_CANCELED, new Intent(OnLineCardRecharge.this, WebTest.class));
                finishWithTransition(OnLineCardRecharge.this, 0);
            } else if (requestCode == 20) {
                setResult(RESULT_CANCELED, new Intent(OnLineCardRecharge.this, WebTest.class));
                finishWithTransition(OnLineCardRecharge.this, 0);
            }
        } else if (resultCode == 4) {
            if (requestCode == 19) {
                setResult(4, new Intent(OnLineCardRecharge.this, WebTest.class));
                finishWithTransition(OnLineCardRecharge.this, 0);
            } else if (requestCode == 20) {
                setResult(4, new Intent(OnLineCardRecharge.this, WebTest.class));
                finishWithTransition(OnLineCardRecharge.this, 0);
            }
        }
    }

    /**
     * Opens AddBankCardActivity for result 250 with type "2", the entered amount and the card
     * number. It does so only for an amount of at least 2, the same floor the pay key applies to
     * bank cards.
     */
    private void goAddBankCard() {
        if (TextUtils.isEmpty(editCount.getText().toString().trim())) {
            showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_please_edit_money));
        } else {
            if (Double.valueOf(editCount.getText().toString().trim()) < 2) {
                showMessage(ResourceUtils.getString(OnLineCardRecharge.this, R.string.tx_bank_pay_limitted_twoandmore), true);
            } else {
                Intent intent = new Intent(OnLineCardRecharge.this, AddBankCardActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("balance", editCount.getText().toString().trim());
                intent.putExtra("cardno", cardNo);
                startActivityForResult(intent, 250);
            }
        }
    }
}
