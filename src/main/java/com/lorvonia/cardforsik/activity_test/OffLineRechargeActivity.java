/*
 * Lets the user pick a top-up amount in units of ten, choose between paying from a card's account
 * balance or by WeChat Pay, and submit the recharge request. onCreate binds the views, wires an
 * in-app number keyboard and loads the user's cards, whose balances arrive through one request per
 * card and set the first pay choice. A tap on btnToPay validates the amount, then either opens a
 * password popup that calls requestRecharge with the entered code or calls requestRecharge
 * directly for WeChat. A WeChat reply stores chargeId and starts the payment app; the broadcast
 * that follows starts pollRunnable, which queries the order every second until it settles or 60
 * seconds pass. A direct success and a settled order both cache the result under
 * "resetrequestfist" and open ToCardActivity.
 */
package com.lorvonia.cardforsik.activity_test;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.config.UserPrefs;
import com.lorvonia.cardforsik.activity.AddCardActivity;
import com.lorvonia.cardforsik.activity.PayForActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.BalanceComparator;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.NetworkUtils;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.data.CacheManager;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.widget.CardPicker;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lorvonia.cardforsik.widget.KeyboardView;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnFinishInputListener;
import com.lorvonia.cardforsik.widget.pwdpop.PasswordPopup;
import com.lorvonia.cardforsik.wxapi.WeChatPayHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffLineRechargeActivity extends BaseActivity {
    /**
     * The bound view fields are filled by ButterKnife.bind in onCreate, so none may be touched
     * before setContentView and bind have run.
     */
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_first_step)
    TextView tvFirstStep;
    @Bind(R.id.line_first_go)
    View lineFirstGo;
    @Bind(R.id.tv_second_step)
    TextView tvSecondStep;
    @Bind(R.id.line_second_go)
    View lineSecondGo;
    @Bind(R.id.tv_third_step)
    TextView tvThirdStep;
    @Bind(R.id.img_minus_num)
    ImageView imgMinusNum;
    @Bind(R.id.edit_count)
    EditText editCount;
    @Bind(R.id.text_zero)
    TextView textZero;
    @Bind(R.id.layout_edit)
    LinearLayout layoutEdit;
    @Bind(R.id.img_add_num)
    ImageView imgAddNum;
    @Bind(R.id.line_edit)
    View lineEdit;


    @Bind(R.id.text_type_card)
    TextView textTypeCard;
    @Bind(R.id.tv_chose_money)
    TextView tvChoseMoney;
    @Bind(R.id.tv_changeCard)
    TextView tvChangeCard;
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.layout_change_card)
    RelativeLayout layoutChangeCard;
    @Bind(R.id.img_card_ture)
    ImageView imgCardTure;
    @Bind(R.id.img_card_false)
    ImageView imgCardFalse;
    @Bind(R.id.layout_chose_card)
    RelativeLayout layoutChoseCard;
    @Bind(R.id.layout_card)
    RelativeLayout layoutCard;
    @Bind(R.id.text_weixin)
    TextView textWeixin;
    @Bind(R.id.img_wexin_ture)
    ImageView imgWexinTure;
    @Bind(R.id.img_wexin_false)
    ImageView imgWexinFalse;
    @Bind(R.id.layout_chose_wexin)
    RelativeLayout layoutChoseWexin;
    @Bind(R.id.layout_weixin)
    RelativeLayout layoutWeixin;
    @Bind(R.id.btn_toPay)
    Button btnToPay;
    @Bind(R.id.card_recharge_layout)
    LinearLayout cardRechargeLayout;
    @Bind(R.id.keyboardView)
    KeyboardView keyboardView;
    @Bind(R.id.activity_off_line_recharge)
    RelativeLayout activityOffLineRecharge;
    @Bind(R.id.tv_fifty)
    TextView tvFifty;
    @Bind(R.id.tv_hundred)
    TextView tvHundred;
    @Bind(R.id.tv_two_hundred)
    TextView tvTwoHundred;
    /**
     * Card number from the starting intent; both recharge paths send it as the card and store it
     * in the cached result, whichever card the picker later shows.
     */
    private String cardNo;
    /**
     * Balance text from the intent, parsed as a double to cap top-ups so that balance plus amount
     * stays below 999.
     */
    private String balance = "";
    /**
     * Starts as Card and is switched by the balance checks, the card and WeChat rows, and the pay
     * button.
     */
    private PayType payType = PayType.Card;
    private LoadingDialog loadingDialog;
    /**
     * Schedules pollRunnable; its callbacks are removed by dismissHandler, by the order-query
     * error path and in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Set when the WeChat result broadcast arrives; pollRunnable measures its 60-second timeout
     * from this value.
     */
    private Long startTime = 0L;
    private Long currentTime = 0L;
    private int index = 0;
    private static String payTimestamp = "";
    /**
     * Static, so every instance of the activity shares it; written when the recharge request
     * answers 204 and read by pollRunnable to query that order.
     */
    private static String chargeId = "";
    /**
     * Balance parsed from the tvChoseMoney label when paying; null when the label carries neither
     * marker, which forces the WeChat switch in the card branch.
     */
    private static String cachedBalance;


    /**
     * Scratch strings rebuilt by each balance callback and copied into that card's map, so after
     * loading they hold whichever card answered last.
     */
    private String cardShowText;
    private String cardTextName;
    private String balanceShowText;

    //Animation
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Labels for the keyboard grid, read by position in keyClickListener; the position checks
     * there rely on this list's order.
     */
    private ArrayList<Map<String, String>> keyList;
    /**
     * One map per card whose balance loaded, with keys realBalance, showBalance, realNo, showNo,
     * textShowNo and realId; sorted once all cards are in, and entry 0 is the card shown.
     */
    private ArrayList<Map<String, String>> cardList;
    private GridView gridView;
    /**
     * Card numbers in list order, filled before any balance returns; its size decides whether the
     * user has cards at all.
     */
    private List<String> cardNoList;
    /**
     * Picker labels copied from cardList after sorting, so index i here matches cardList index i
     * in the picker callback.
     */
    private List<String> cardShowNoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_line_recharge);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        setViewState(false, btnToPay, true, 1);
        // One dialog instance, shown on every poll tick and hidden by dismissHandler and onPause.
        loadingDialog = LoadingDialog.with(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);
        //设置第二个 进度条 第三个文字
        lineSecondGo.setBackgroundColor(ResUtil.adjustAlpha(getResources().getColor(R.color.text_black_high), 0.5f));
        tvThirdStep.setTextColor(ResUtil.adjustAlpha(getResources().getColor(R.color.text_black_high), 0.5f));
        //注册微信返回广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Unregistered in onDestroy. Registering here means onCreate and onDestroy must stay
        // paired.
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(paySuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(paySuccessReceiver, filter);
        }
        // The lists must exist before loadCardList, whose callbacks append to them.
        cardNoList = new ArrayList<>();
        cardShowNoList = new ArrayList<>();
        cardList = new ArrayList<>();
        initKeyboard();
        readIntentExtras();
        setupTextWatcher();
        // keyList is assigned after initKeyboard attached the grid listener, which is safe because
        // the listener reads it only on a click.
        keyList = KeyboardView.getValueList();
        loadCardList();
    }

    /**
     * Fetches the card list, then one balance per card, and when every balance is in, fills the
     * card label, the picker list and the pay choice, and makes the first card the default.
     */
    private void loadCardList() {
        RequestParams params = RequestParams.create();
        // Only the first page of at most 8 cards is requested; cards past that never appear here.
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("page", 1);
        params.put("pagesize", 8);
        com.lzy.a.a_2.b(ApiUrl.build("/api/card/getTransportCardList"))
                .a(RequestHelper.attachHeaders(new com.lzy.a.g.a_2(), this))
                .a(RequestHelper.attachParams(new com.lzy.a.g.b_2(), params))
                .a(new JsonCallback(this) {
                    @Override
                    public void a(String body, b.e httpCall, ab response) {
                        Logger.log("交通卡列表!!!!!!!!", parseResponse(body));
                        // A parsed body equal to "101" is treated as a failed request and shown as
                        // a toast.
                        if (parseResponse(body).equals("101")) {
                            showToast("请求错误");
                        } else {
                            CardListResponse data = JSON.parseObject(parseResponse(body), CardListResponse.class);
                            if (data.getRetcode() == 0) {
                                //判断是否有卡片。没有的话跳过界面
                                if (data.getData().getCard_list().size() != 0) {
                                    layoutCard.setVisibility(View.VISIBLE);
                                    layoutChoseWexin.setVisibility(View.VISIBLE);
                                    Logger.log("size==", data.getData().getCard_list().size() + "");
                                    // This local list shadows the cardList field, so the field is
                                    // written through OffLineRechargeActivity.this.cardList inside
                                    // the callbacks.
                                    final List<CardListResponse.CardData.CardItem> cardList = data.getData().getCard_list();
                                    // With a single card there is nothing to switch to, so the
                                    // change-card row is hidden.
                                    if (cardList.size()==1){
                                        layoutChangeCard.setVisibility(View.GONE);
                                    }else {
                                        layoutChangeCard.setVisibility(View.VISIBLE);
                                    }

                                    // One balance request per card; the responses can arrive in
                                    // any order, so the field list is filled in arrival order and
                                    // sorted later.
                                    for (int i = 0; i < cardList.size(); i++) {
                                        cardNoList.add(cardList.get(i).getCard_no());
                                        RequestParams params1 = RequestParams.create();
                                        params1.put("token", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_tokenId"));
                                        params1.put("card_id", cardList.get(i).getAcct_id());
                                        // A fresh map per card, filled only by that card's
                                        // callback; finalI lets the callback find its own card in
                                        // the list.
                                        final HashMap<String, String> map = new HashMap<>();
                                        final int finalI = i;
                                        com.lzy.a.a_2.b(ApiUrl.build("/api/pay/getAcctBalance"))
                                                .a(RequestHelper.attachHeaders(new com.lzy.a.g.a_2(), OffLineRechargeActivity.this))
                                                .a(RequestHelper.attachParams(new com.lzy.a.g.b_2(), params1))
                                                .a(new com.lzy.a.c.c_2() {
                                                    @Override
                                                    public void a(String body, b.e httpCall, ab response) {
                                                        Logger.log("联机卡余额信息", parseResponse(body));
                                                        if (parseResponse(body).equals("101")) {
                                                            showToast(ResUtil.getString(OffLineRechargeActivity.this, R.string.toast_msg));
                                                        } else {
                                                            JSONObject balance = JSON.parseObject(parseResponse(body));
                                                            if (balance.getInteger("Retcode") == 0) {
                                                                String balanceText = balance.getJSONObject("Data").getString("balance");
                                                                // For a balance "35.50" and a tail "1234", showNo
                                                                // becomes "交通一卡通1234(¥35.50元)" and showBalance
                                                                // "(¥35.50元)".
                                                                balanceShowText = "(¥" + balanceText + "元)";
                                                                cardShowText = "交通一卡通" + cardList.get(finalI).getCard_no_tail() + "(¥" + balanceText + "元)";
                                                                cardTextName = "交通一卡通" + cardList.get(finalI).getCard_no_tail();
                                                                map.put("realBalance", balanceText);
                                                                map.put("showBalance", balanceShowText);
                                                                map.put("realNo", cardList.get(finalI).getCard_no_tail());
                                                                map.put("showNo", cardShowText);
                                                                map.put("textShowNo", cardTextName);
                                                                map.put("realId", cardList.get(finalI).getAcct_id());
                                                                OffLineRechargeActivity.this.cardList.add(map);
                                                                // Only the callback that completes the set finishes
                                                                // setup; if any card's request fails or returns
                                                                // another code, the count never matches and the
                                                                // label, picker list and default card stay unset.
                                                                if (OffLineRechargeActivity.this.cardList.size() == cardList.size()) {
                                                                    // After sorting, entry 0 is the card shown on screen
                                                                    // and sent as default.
                                                                    Collections.sort(OffLineRechargeActivity.this.cardList, new BalanceComparator());
                                                                    textTypeCard.setText("交通一卡通" + OffLineRechargeActivity.this.cardList.get(0).get("realNo"));
                                                                    tvChoseMoney.setText("(¥" + OffLineRechargeActivity.this.cardList.get(0).get("realBalance") + "元)");
                                                                    for (int i1 = 0; i1 < cardList.size(); i1++) {
                                                                        cardShowNoList.add(OffLineRechargeActivity.this.cardList.get(i1).get("showNo"));
                                                                    }

                                                                    // Compares the first card's balance with the amount,
                                                                    // count times 10: a balance of 40 with editCount "5"
                                                                    // gives 40 < 50, so WeChat is preselected; otherwise
                                                                    // the card is.
                                                                    if (Double.valueOf(OffLineRechargeActivity.this.cardList.get(0).get("realBalance")) < Double.valueOf(editCount.getText().toString()) * 10) {
                                                                        imgWexinTure.setVisibility(View.VISIBLE);
                                                                        imgWexinFalse.setVisibility(View.GONE);
                                                                        imgCardTure.setVisibility(View.GONE);
                                                                        imgCardFalse.setVisibility(View.VISIBLE);
                                                                        tvChangeCard.setTextColor(ResUtil.getColor(OffLineRechargeActivity.this, R.color.text_gray_high));
                                                                        payType = PayType.WechatPay;
                                                                    } else {
                                                                        payType = PayType.Card;
                                                                        tvChangeCard.setTextColor(ResUtil.getColor(OffLineRechargeActivity.this, R.color.colorPrimary));
                                                                        imgWexinTure.setVisibility(View.GONE);
                                                                        imgWexinFalse.setVisibility(View.VISIBLE);
                                                                        imgCardTure.setVisibility(View.VISIBLE);
                                                                        imgCardFalse.setVisibility(View.GONE);
                                                                    }
                                                                    // Tells the server the shown card is now the
                                                                    // default.
                                                                    setDefaultCard(OffLineRechargeActivity.this.cardList.get(0).get("realId"));
                                                                } else {
                                                                    Logger.log("看看看是不是0===", "===>" + OffLineRechargeActivity.this.cardList.size());
                                                                }

                                                            } else if (balance.getInteger("Retcode") == 102) {
                                                                // Retcode 102 logs the user out and closes the
                                                                // screen, the same handling every request here uses.
                                                                ResUtil.logout(OffLineRechargeActivity.this, 0);
                                                                OffLineRechargeActivity.this.finish();
                                                            } else if (balance.getInteger("Retcode") == 105) {
                                                                // Retcode 105 hides all pay-method ticks and the
                                                                // card row and forces WeChat Pay.
                                                                imgWexinTure.setVisibility(View.GONE);
                                                                imgWexinFalse.setVisibility(View.GONE);
                                                                imgCardTure.setVisibility(View.GONE);
                                                                imgCardFalse.setVisibility(View.GONE);
                                                                tvChangeCard.setTextColor(ResUtil.getColor(OffLineRechargeActivity.this, R.color.text_gray_high));
                                                                layoutCard.setVisibility(View.GONE);
                                                                payType = PayType.WechatPay;
                                                            } else {
                                                                showToast(balance.getString("Message"));
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    // No cards: both pay-method rows are hidden, and btnToPay
                                    // later forces WeChat because cardNoList is empty.
                                    layoutChoseWexin.setVisibility(View.GONE);
                                    layoutCard.setVisibility(View.GONE);
                                }
                            } else if (data.getRetcode() == 102) {
                                // Retcode 102 logs the user out and closes the screen.
                                ResUtil.logout(OffLineRechargeActivity.this, 0);
                                OffLineRechargeActivity.this.finish();
                            } else {
                                showToast(data.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Sets up the slide animations and keeps the system keyboard away from editCount so the custom
     * keyboardView supplies digits.
     */
    private void initKeyboard() {
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        // On SDK 10 and below the field gets no input type, so focusing it opens no system
        // keyboard.
        if (Build.VERSION.SDK_INT <= 10) {
            editCount.setInputType(InputType.TYPE_NULL);
        } else {

            // Newer versions hide the soft keyboard for the window and, through reflection, turn
            // off setShowSoftInputOnFocus on editCount.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                // If the lookup or call fails, the stack trace is printed and setup continues with
                // only the window flag in effect.
                setSoftInputShownOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editCount, false);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        //点击隐藏键盘
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardView.startAnimation(slideOutAnimation);
                keyboardView.setVisibility(View.GONE);
            }
        });
        gridView = keyboardView.getGridView();
        gridView.setOnItemClickListener(keyClickListener);

    }

    /*点击监听*/
    private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 8 and 10 append their label; tapping the labels "2" then "5" turns an
            // empty field into "25" and moves the cursor to the end.
            if (position < 11 && position != 9) { // 点击0~9按钮
                String amount = editCount.getText().toString().trim();
                amount = amount + keyList.get(position).get("name");
                editCount.setText(amount);
                Editable ea = editCount.getText();
                editCount.setSelection(ea.length());
            } else {
                // Position 9 appends its label at most once, because of the contains check below.
                if (position == 9) {      // 点击小数点键
                    String amount = editCount.getText().toString().trim();
                    if (!amount.contains(".")) {
                        amount = amount + keyList.get(position).get("name");
                        editCount.setText(amount);
                        Editable ea = editCount.getText();
                        editCount.setSelection(ea.length());
                    }
                }
                // Position 11 drops the last character and leaves an empty field unchanged;
                // positions above 11 do nothing.
                if (position == 11) {      // 点击退格键
                    String amount = editCount.getText().toString().trim();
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

    //微信充值结果广播
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action name equals what requestRecharge writes to GlobalConfig.wechatAction
            // before starting the payment.
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                startTime = getCurrentTime();
                Logger.log("看看此时的开始时间", "===>" + String.valueOf(startTime));
                // The first order query runs one second after the broadcast.
                handler.postDelayed(pollRunnable, 1000);
            }
        }
    };

    /**
     * 查询充值状态
     */
    Runnable pollRunnable = new Runnable() {
        // Each tick shows the dialog, queries the order and reposts itself for one second later;
        // it stops only through removeCallbacks.
        @Override
        public void run() {
            currentTime = getCurrentTime();
            loadingDialog.show();
            queryOrderInfo(chargeId);
            // The repost comes before the timeout check; dismissHandler handles its message later
            // on the same looper, so its removeCallbacks also removes this repost.
            handler.postDelayed(this, 1000);
            if (currentTime - startTime > 0) {
                // Both times are divided by 1000 before subtracting: a start of 1000000 and a
                // current of 1060000 give 1060 - 1000 = 60, which ends polling.
                if ((currentTime / 1000 - startTime / 1000) >= 60) {//超过60秒视为超时
                    showToast("请求超时");
                    dismissHandler.sendEmptyMessage(0);
                }
            }
        }

    };

    /**
     * 查询充值信息
     */
    private void queryOrderInfo(final String chargeId) {
        // Queries one order by its charge id; a status of "0" leaves polling running, and any
        // other status, an error reply or a timeout ends it.
        try {
            RequestParams params = RequestParams.create();
            params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
            params.put("charge_id", chargeId);
            com.lzy.a.a_2.b(ApiUrl.build("/api/Nfcrecharge/getOrderInfo"))
                    .a(RequestHelper.attachHeaders(new com.lzy.a.g.a_2(), this))
                    .a(RequestHelper.attachParams(new com.lzy.a.g.b_2(), params))
                    .a(new com.lzy.a.c.c_2() {
                        @Override
                        public void a(String body, b.e httpCall, ab response) {
                            Logger.log("请求充值", parseResponse(body));
                            if (parseResponse(body).equals("101")) {
                                showToast("请求失败");
                            } else {
                                OrderInfoResponse data = JSON.parseObject(parseResponse(body), OrderInfoResponse.class);
                                if (data.getRetcode() == 0) {
                                    // Status "0" means the order is still open, so nothing happens
                                    // and the next tick asks again.
                                    if (!data.getData().getOrder_info().getStatus().equals("0")) {

                                        // Status "1" stops polling, caches the result and opens
                                        // ToCardActivity with the order's amount.
                                        if (data.getData().getOrder_info().getStatus().equals("1")) {
                                            dismissHandler.sendEmptyMessage(0);
                                            // The same keys are written by the direct-success path
                                            // in requestRecharge, which also stores the entered
                                            // code.
                                            ContentValues cv = new ContentValues();
                                            cv.put("phone", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_phone"));
                                            cv.put("type", payType.Value());
                                            cv.put("charge_id", chargeId);
                                            cv.put("card_no", cardNo);
                                            cv.put("balance", R.string.balance);
                                            cv.put("amount", data.getData().getOrder_info().getAmount());
                                            cv.put("code", "");
                                            CacheManager.getInstance(OffLineRechargeActivity.this.getApplicationContext()).put("resetrequestfist", cv);

                                            Intent intent = new Intent(OffLineRechargeActivity.this, ToCardActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ResultID", chargeId);
                                            bundle.putString("PAYAMOUNT", data.getData().getOrder_info().getAmount());
                                            bundle.putInt("PAYTYPE", payType.Value());
                                            bundle.putString("card_no", cardNo);
                                            intent.putExtra("ToCardActivity", bundle);
                                            startActivity(intent);
                                        } else {
                                            // Any other non-zero status only ends polling and
                                            // hides the dialog.
                                            dismissHandler.sendEmptyMessage(0);//失败
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void a(b.e httpCall, ab response, Exception e) {
                            super.a(httpCall, response, e);
                            // A failed query stops polling at once instead of retrying each
                            // second.
                            handler.removeCallbacks(pollRunnable);
                            handleRequestError(httpCall, response, e);
                        }
                    });
        } catch (Exception e) {
            showToast("未知错误，微信充值失败");
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper; any message hides the dialog and cancels pending poll ticks, which
     * lets the poll, the query callback and the timeout share one stop path.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.removeCallbacks(pollRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取当前时间
     */
    private Long getCurrentTime() {
        // Formats the current time to the second and hands it to PayForActivity.barcodeRefresher;
        // pollRunnable only uses the difference of two results.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(date);
        return PayForActivity.barcodeRefresher(dateString);
    }

    @Override
    protected void onPause() {
        // Hides the dialog when the screen leaves the foreground; polling keeps running, so the
        // next tick shows the dialog again.
        super.onPause();
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取上一个页面传过来的值
     */
    private void readIntentExtras() {
        // Reads card_no and balance from the starting intent.
        Intent intent = getIntent();
        cardNo = intent.getStringExtra("card_no");
        balance = intent.getStringExtra("balance");
    }

    /**
     * 调网络请求
     */
    private void requestRecharge(final String realId, final String payPw, final String oldPw) {
        // onClick rejects decimals, zero and amounts under 20 before the first call, so count
        // parses as an integer here.
        final String count = editCount.getText().toString().trim();
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("card_no", realId);
        // The field counts units of ten: "5" is sent as amount "50".
        params.put("amount", String.valueOf(Integer.valueOf(count) * 10));
        params.put("type", payType.Value());
        params.put("code", payPw);
        com.lzy.a.a_2.b(ApiUrl.build("/api/nfcrecharge/request"))
                .a(RequestHelper.attachHeaders(new com.lzy.a.g.a_2(), this))
                .a(RequestHelper.attachParams(new com.lzy.a.g.b_2(), params))
                .a(new JsonCallback(this) {
                    @Override
                    public void a(String body, b.e httpCall, ab response) {
                        try {
                            Logger.log("请求充值", parseResponse(body));
                            if (parseResponse(body).equals("101")) {
                                showToast(ResUtil.getString(OffLineRechargeActivity.this, R.string.toast_msg));
                            } else {
                                RechargeResponse data = JSON.parseObject(parseResponse(body), RechargeResponse.class);
                                // Retcode 204 means WeChat Pay must finish the order; the pay
                                // parameters from the reply go straight to WeChatPayHelper.
                                if (data.getRetcode() == 204) {
                                    // chargeId is stored statically so pollRunnable can query it
                                    // once the WeChat broadcast arrives; the action name set next
                                    // is the one paySuccessReceiver filters on.
                                    chargeId = data.getData().getCharge_id();
                                    payTimestamp = String.valueOf(data.getData().getPay_params().getTimestamp());
                                    // 启动微信充值
                                    GlobalConfig.wechatAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                                    new WeChatPayHelper(OffLineRechargeActivity.this).pay(data.getData().getPay_params().getAppid(),
                                            data.getData().getPay_params().getPartnerid(),
                                            data.getData().getPay_params().getPrepayid(),
                                            data.getData().getPay_params().getPackages(),
                                            data.getData().getPay_params().getNoncestr(),
                                            data.getData().getPay_params().getTimestamp(),
                                            data.getData().getPay_params().getSign());
                                } else if (data.getRetcode() == 0) {
                                    // Retcode 0 means the payment went through at once; the result
                                    // is cached and ToCardActivity opens without polling.
                                    ContentValues cv = new ContentValues();
                                    cv.put("phone", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_phone"));
                                    cv.put("type", payType.Value());
                                    cv.put("charge_id", data.getData().getCharge_id());
                                    cv.put("card_no", cardNo);
                                    cv.put("balance", R.string.balance);
                                    cv.put("amount", data.getData().getAmount());
                                    cv.put("code", payPw);
                                    CacheManager.getInstance(OffLineRechargeActivity.this.getApplicationContext()).put("resetrequestfist", cv);
                                    Intent intent = new Intent(OffLineRechargeActivity.this, ToCardActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ResultID", data.getData().getCharge_id());
                                    bundle.putString("PAYAMOUNT", data.getData().getAmount());
                                    bundle.putInt("PAYTYPE", payType.Value());
                                    bundle.putString("card_no", cardNo);
                                    intent.putExtra("ToCardActivity", bundle);
                                    startActivity(intent);
                                } else if (data.getRetcode() == 102) {
                                    ResUtil.logout(OffLineRechargeActivity.this, 0);
                                    OffLineRechargeActivity.this.finish();
                                } else if (data.getRetcode() == 115) {
                                    // Retcode 115 reopens the password popup with the same
                                    // arguments so the code can be entered again, then shows the
                                    // server message.
                                    showPasswordPop(oldPw, realId);
                                    showMessage(data.getMessage(), true);
                                } else {
                                    showMessage(data.getMessage(), true);
                                }
                            }
                        } catch (Exception e) {
                            showToast(ResUtil.getString(OffLineRechargeActivity.this, R.string.toast_msg));
                        }
                    }

                    @Override
                    public void a(b.e httpCall, ab response, Exception e) {
                        super.a(httpCall, response, e);
                        handleRequestError(httpCall, response, e);
                    }
                });
    }

    /**
     * editText监听
     */
    private void setupTextWatcher() {
        editCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Shared handler for all twelve bound views, chosen by view id.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.img_back, R.id.card_recharge_layout, R.id.btn_toPay, R.id.img_minus_num, R.id.edit_count, R.id.img_add_num, R.id.tv_fifty, R.id.tv_hundred, R.id.tv_two_hundred, R.id.layout_card, R.id.layout_change_card, R.id.layout_weixin})
    public void onClick(View view) {
        // Offline, every bound tap, img_back included, only shows the check-network message.
        if (!NetworkUtils.isConnected(this)) {
            showMessage(ResUtil.getString(this, R.string.check_net), true);
        } else {
            // An empty field counts as "0", so the Integer.valueOf calls below do not see an empty
            // string.
            String count = editCount.getText().toString().trim();
            if (count.equals("")) {
                count = "0";
            }
            switch (view.getId()) {
                case R.id.img_back:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    this.finish();
                    break;
                case R.id.card_recharge_layout:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    break;
                // Hides the keyboard, settles the pay type, validates the amount and starts the
                // card or WeChat path.
                case R.id.btn_toPay:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }

                    // Strips the label markers to get the shown card's balance: "(¥35.50元)"
                    // becomes "35.50".
                    if (tvChoseMoney.getText().toString().contains("(¥") || tvChoseMoney.getText().toString().contains("元)")) {
                        cachedBalance = tvChoseMoney.getText().toString().replace("(¥", "").replace("元)", "");
                    } else {
                        cachedBalance = null;
                    }

                    // A visible card tick wins over any earlier switch to WeChat.
                    if (imgCardTure.getVisibility() == View.VISIBLE) {
                        payType = PayType.Card;
                    }

                    // With no cards, only WeChat Pay is possible.
                    if (cardNoList.size() == 0) {
                        payType = PayType.WechatPay;
                    }
                    //判断是否有输入
                    if (count.contains(".")) {
                        // Any decimal point is rejected, since amounts go in whole units of ten.
                        showToast("充值金额是10的倍数,且不少于20元");
                    } else if (count.length() == 0 || Integer.valueOf(count) == 0) {
                        // Zero, including an emptied field, asks for an amount.
                        showToast("请输入充值金额");
                    } else if (Double.valueOf(count) * 10 < 20) {
                        // Counts below 2 fail, since 1 times 10 = 10 is under 20.
                        showToast("充值金额是10的倍数,且不少于20元");
                    } else
                        //卡内的余额不能超过999
                        if ((Double.valueOf(balance) + Double.valueOf(count) * 10) >= 999) {
                            // A balance of 980 with count 2 gives 980 + 20 = 1000, which is at
                            // least 999, so it is refused.
                            showToast("卡内金额不能超过999.00元");
                        } else {
                            // Pay types with value 4 take the card-balance branch; every other
                            // value goes to WeChat.
                            if (payType.Value() == 4) {
                                // When the shown balance is missing or below the amount, the
                                // screen only switches to WeChat; the user must tap pay again to
                                // submit.
                                if (cachedBalance == null || Double.valueOf(cachedBalance) < Double.valueOf(count) * 10) {
                                    //改成微信支付
                                    payType = PayType.WechatPay;
                                    imgCardFalse.setVisibility(View.VISIBLE);
                                    imgCardTure.setVisibility(View.GONE);
                                    imgWexinTure.setVisibility(View.VISIBLE);
                                    imgWexinFalse.setVisibility(View.GONE);
                                    tvChangeCard.setTextColor(ResUtil.getColor(this, R.color.text_gray_high));
                                } else {
                                    // Passes count with "0" appended, so "5" becomes "50", as the
                                    // popup's first argument and cardNo as the card.
                                    showPasswordPop(count + "0", cardNo);
                                }
                            } else {
                                // The WeChat path needs the app installed and supporting the API
                                // before any request is sent.
                                if (isWeixinInstalled()) {
                                    requestRecharge(cardNo, "", "");
                                } else {
                                    showMessage("您还未安装微信", true);
                                }
                            }

                        }
                    break;
                // Clears the preset highlights, since the amount no longer matches a preset.
                case R.id.img_minus_num:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    // Decrements only above 2, so the count never drops below the 20 minimum.
                    if (Integer.valueOf(count) > 2) {
                        int name = Integer.valueOf(count) - 1;
                        editCount.setText(String.valueOf(name));
                    } else {
                        showMessage("充值金额是10的倍数,且不少于20元", true);
                    }
                    break;
                // Clears the preset highlights and slides the custom keyboard in.
                case R.id.edit_count:
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    keyboardView.setFocusable(true);
                    keyboardView.setFocusableInTouchMode(true);
                    keyboardView.startAnimation(slideInAnimation);
                    keyboardView.setVisibility(View.VISIBLE);
                    break;
                case R.id.img_add_num:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));

                    // Room left under the cap: with balance 950, dd is 49, so moving count from 4
                    // to 5 (50) is refused.
                    double dd = 999 - Double.valueOf(balance);
                    int name = Integer.valueOf(count) + 1;
                    if (name * 10 <= dd) {
                        editCount.setText(String.valueOf(name));
                    } else {
                        showMessage("金额已至上限", true);
                    }
                    break;
                case R.id.tv_fifty:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    // Count 5 means 50; the hundred and two-hundred presets below set 10 and 20.
                    editCount.setText("5");
                    tvFifty.setBackgroundResource(R.drawable.left_select_green_bg);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.white));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    break;
                case R.id.tv_hundred:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    editCount.setText("10");
                    tvFifty.setBackground(null);
                    tvHundred.setBackgroundColor(getResources().getColor(R.color.text_black_green));
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.white));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    break;
                case R.id.tv_two_hundred:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(slideOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    editCount.setText("20");
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackgroundResource(R.drawable.right_select_green_bg);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.layout_change_card:
                    // No cards: a dialog offers to bind one, and both buttons close this screen.
                    if (cardNoList.size() == 0) {
                        final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
                        builder.setTitle("您尚未绑卡，是否前往绑定？")
                                .setMessage("您尚未绑卡，是否前往绑定？");
                        builder.setPositiveButton("确定",
                                ResUtil.getColor(this, R.color.colorPrimary),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Opens the add-card screen and closes this one, so
                                        // returning does not land on a stale card list.
                                        startActivity(new Intent(OffLineRechargeActivity.this, AddCardActivity.class));
                                        finish();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                ResUtil.getColor(this, R.color.text_gray_high),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        final ConfirmDialog confirmDialog = builder.build();
                        confirmDialog.setCancelable(true);
                        confirmDialog.show();
                    } else {
                        // Shows cardShowNoList in a picker titled with the current card label and
                        // balance.
                        new CardPicker.CardPickerDialog(this, new CardPicker.OnCardPickedListener() {
                            @Override
                            public void onCardPicked(String choseCard) {
                                // An empty pick leaves everything unchanged.
                                if (!choseCard.equals("")) {
                                    // Indexes match between cardShowNoList and cardList because
                                    // the labels were copied after sorting.
                                    for (int i = 0; i < cardShowNoList.size(); i++) {
                                        if (choseCard.equals(cardList.get(i).get("showNo"))) {
                                            textTypeCard.setText(cardList.get(i).get("textShowNo"));
                                            tvChoseMoney.setText(cardList.get(i).get("showBalance"));
                                            setDefaultCard(cardList.get(i).get("realId"));
                                            // Rechecks the picked card against the amount: a
                                            // balance of 30 and count "5" gives 30 < 50, so WeChat
                                            // is chosen; otherwise the card is.
                                            if (Double.valueOf(cardList.get(i).get("realBalance")) < Double.valueOf(editCount.getText().toString().trim()) * 10) {
                                                payType = PayType.WechatPay;
                                                imgCardFalse.setVisibility(View.VISIBLE);
                                                imgCardTure.setVisibility(View.GONE);
                                                imgWexinTure.setVisibility(View.VISIBLE);
                                                imgWexinFalse.setVisibility(View.GONE);
                                                tvChangeCard.setTextColor(ResUtil.getColor(OffLineRechargeActivity.this, R.color.text_gray_high));
                                            } else {
                                                imgCardFalse.setVisibility(View.GONE);
                                                imgCardTure.setVisibility(View.VISIBLE);
                                                imgWexinTure.setVisibility(View.GONE);
                                                imgWexinFalse.setVisibility(View.VISIBLE);
                                                payType = PayType.Card;
                                                tvChangeCard.setTextColor(ResUtil.getColor(OffLineRechargeActivity.this, R.color.colorPrimary));
                                            }
                                        }
                                    }
                                }
                            }
                        }).setItems(cardShowNoList).setTitle(textTypeCard.getText().toString() + tvChoseMoney.getText().toString()).build().show(this);
                    }
                    break;
                // Selects the card without checking its balance; btnToPay does that check before
                // paying.
                case R.id.layout_card:
                    imgCardFalse.setVisibility(View.GONE);
                    imgCardTure.setVisibility(View.VISIBLE);
                    imgWexinTure.setVisibility(View.GONE);
                    imgWexinFalse.setVisibility(View.VISIBLE);
                    payType = PayType.Card;
                    tvChangeCard.setTextColor(ResUtil.getColor(this, R.color.colorPrimary));

                    break;
                // Selects WeChat Pay and greys the change-card text.
                case R.id.layout_weixin:
                    payType = PayType.WechatPay;
                    imgCardFalse.setVisibility(View.VISIBLE);
                    imgCardTure.setVisibility(View.GONE);
                    imgWexinTure.setVisibility(View.VISIBLE);
                    imgWexinFalse.setVisibility(View.GONE);
                    tvChangeCard.setTextColor(ResUtil.getColor(this, R.color.text_gray_high));

                    break;
                default:
            }
        }
    }


    /**
     * 输入密码界面
     */
    private void showPasswordPop(final String oldPw, final String realId) {

        // The popup shows at the bottom of the root layout and receives oldPw as its second
        // constructor argument.
        PasswordPopup payInputPop = new PasswordPopup(this, oldPw);
        payInputPop.showAtLocation(findViewById(R.id.activity_off_line_recharge), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // When the code is complete, it is submitted with the same card and oldPw, which the 115
        // retry in requestRecharge reuses.
        payInputPop.getInputView().setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onFinishInput(String psd) {
                requestRecharge(realId, psd, oldPw);
            }
        });
    }

    /**
     * Registers an API handle with the fixed app id and reports true only if WeChat is installed
     * and supports the API.
     */
    private boolean isWeixinInstalled() {
        IWXAPI api = WXAPIFactory.createWXAPI(OffLineRechargeActivity.this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();

    }

    /**
     * 设置默认卡
     */
    private void setDefaultCard(String realId) {
        // Sets the given account as the server's default card; success does nothing visible, 102
        // logs out and any other code shows its message.
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("acctid", realId);
        com.lzy.a.a_2.b(ApiUrl.build("/api/card/setDefaultCard"))
                .a(RequestHelper.attachHeaders(new com.lzy.a.g.a_2(), this))
                .a(RequestHelper.attachParams(new com.lzy.a.g.b_2(), params))
                .a(new JsonCallback(this) {
                    @Override
                    public void a(String body, b.e httpCall, ab response) {
                        Logger.log("设置默认的卡", parseResponse(body));
                        if (parseResponse(body).equals("101")) {
                            showToast("请求错误");
                        } else {
                            BaseResponse data = JSON.parseObject(parseResponse(body), BaseResponse.class);
                            if (data.getRetcode() != 0) {
                                if (data.getRetcode() == 102) {
                                    ResUtil.logout(OffLineRechargeActivity.this, 0);
                                    OffLineRechargeActivity.this.finish();
                                } else {
                                    showToast(data.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void a(b.e httpCall, ab response, Exception e) {
                        super.a(httpCall, response, e);
                        handleRequestError(httpCall, response, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending poll ticks are removed first so none runs after the receiver is gone.
        handler.removeCallbacks(pollRunnable);
        unregisterReceiver(paySuccessReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first closes the custom keyboard; only a second back, with the keyboard hidden,
        // finishes the screen.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.startAnimation(slideOutAnimation);
            keyboardView.setVisibility(View.GONE);
        } else {
            this.finish();
        }
        // Returns false after handling back, so the default back handling does not run here.
        return false;
    }
}
