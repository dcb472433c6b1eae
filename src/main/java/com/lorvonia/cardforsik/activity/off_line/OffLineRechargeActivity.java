/*
 * Runs the recharge screen for one card, whose number, balance and company arrive as intent
 * extras. The user enters the amount in tens, through a custom keypad or preset buttons, and picks
 * a payment way. loadPaymentMethods asks the server which ways the company allows and inflates one
 * row per way; the card row then loads transport cards and their balances, and the bank row loads
 * bound bank cards. The pay button settles payType from the check marks, validates the amount, and
 * then opens a password popup, starts the bank-card binding flow, or calls submitRecharge
 * directly. Depending on the reply, submitRecharge launches WeChat pay, polls the order each
 * second for up to 60 seconds through pollRunnable, or saves the order locally and opens
 * ToCardActivity.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.db.OfflineDbHelper;
import com.lorvonia.cardforsik.model.BankCard;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.BalanceComparator;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.CircleProgress;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.widget.pwdpop.KeyboardView;
import com.lorvonia.cardforsik.widget.pwdpop.OnPasswordFinishListener;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lorvonia.cardforsik.wxapi.WxPayHelper;
import com.lzy.okgo.request.PostRequest;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Summary 线下充值
 */
public class OffLineRechargeActivity extends BaseActivity {
    /**
     * Static, so the order id stored by submitRecharge is shared by every instance of this screen
     * and outlives it; pollRunnable passes it to queryOrderStatus on each tick.
     */
    private static String chargeId = "";
    /**
     * Timestamp from the pay params of the latest WeChat order, kept as text; static like
     * chargeId.
     */
    private static String chargeTimestamp = "";
    /**
     * Balance parsed from moneyText when the pay button is pressed. It is reset to null first, so
     * a card balance that is not shown fails the card balance check instead of reusing a value
     * from an earlier press.
     */
    private static String payBalance;
    @Bind(R.id.btn_toPay)
    Button btnToPay;
    TextView cardTypeText;
    TextView moneyText;
    TextView changeCardText;
    View lineView;
    RelativeLayout changeCardLayout;
    TextView weixinText;
    RelativeLayout choseWeixinLayout;
    TextView backCardText;
    TextView guofubaoChangeText;
    RelativeLayout guofubaoChangeLayout;
    /**
     * Drives the progress ring animation; showRechargeProgress replaces it with a new Handler on
     * each call.
     */
    Handler progressHandler;// 处理进度
    @Bind(R.id.edit_count)
    EditText editCount;
    @Bind(R.id.keyboardView)
    KeyboardView keyboardView;
    @Bind(R.id.lin_pay_type)
    LinearLayout linPayType;
    @Bind(R.id.line_second_go)
    View lineSecondGo;
    @Bind(R.id.tv_fifty)
    TextView tvFifty;
    @Bind(R.id.tv_hundred)
    TextView tvHundred;
    @Bind(R.id.tv_third_step)
    TextView tvThirdStep;
    @Bind(R.id.tv_two_hundred)
    TextView tvTwoHundred;
    /**
     * Ring inside the progress popup, assigned by showRechargeProgress.
     */
    CircleProgress progressView;
    private GridView keyboardGrid;
    private Animation inAnimation;
    private Animation outAnimation;
    private LoadingDialog loadingDialog;
    /**
     * Full-screen popup shown while a WeChat or identity-check order is pending. It is null until
     * showRechargeProgress first runs; closeHandler and payResultReceiver dismiss it.
     */
    private PopupWindow progressPopup;
    /**
     * Current payment way. It starts as Card and is rewritten by row taps, by the balance check
     * once card balances load, and again when the pay button is pressed. Its Value() goes into the
     * request and into the saved record.
     */
    private PayType payType = PayType.Card;
    /**
     * Target card number from the card_no extra; sent as card_no in the recharge request and
     * stored with each saved order.
     */
    private String cardNo;
    /**
     * Main-thread handler that schedules pollRunnable; removing pollRunnable from it stops
     * polling.
     */
    private Handler timerHandler = new Handler();
    /**
     * Values from currentTimeMillis; pollRunnable compares them to stop waiting after 60 seconds.
     */
    private Long startTime = 0L;
    private Long currentTime = 0L;
    /**
     * Current balance of the target card from the balance extra. onClick parses it with
     * Double.valueOf for the 999 ceiling, so it must hold a number.
     */
    private String balance = "";
    /**
     * Company id from the intent. It is sent as tk_id when loading payment ways and matched
     * against each transport card's gateway.
     */
    private String company = "";
    private ArrayList<PayWayBean> payWayList = new ArrayList<>();
    /**
     * pay_id 3 sets hasCardWay and inflates the WeChat row, while pay_id 4 sets hasWechatWay and
     * inflates the card row. So hasCardWay guards the weixin views and hasWechatWay guards the
     * card views throughout.
     */
    private boolean hasCardWay = false;
    private boolean hasWechatWay = false;
    /**
     * Set only when the server offers pay_id 5 and the current locale's text contains zh.
     */
    private boolean hasGuofubaoWay = false;
    /**
     * Key labels from KeyboardView.getValueList(), indexed by grid position; the keypad listener
     * appends each item's name value.
     */
    private ArrayList<Map<String, String>> keyboardItems;
    /**
     * Edits editCount from the custom keypad grid. Positions 0 to 8 and 10 append their label, and
     * position 9 appends only while the text has no dot. Position 11 deletes the last character,
     * and higher positions do nothing. After each change the cursor moves to the end, so the next
     * key keeps appending.
     */
    private AdapterView.OnItemClickListener keyboardClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 11 && position != 9) {
                String str = editCount.getText().toString().trim();
                String content = str + keyboardItems.get(position).get("name");
                editCount.setText(content);
                Editable ea = editCount.getText();
                editCount.setSelection(ea.length());
            } else if (position == 9) {
                String str = editCount.getText().toString().trim();
                // Blocks a second dot, so the field holds at most one.
                if (!str.contains(".")) {
                    String content = str + keyboardItems.get(position).get("name");
                    editCount.setText(content);
                    Editable ea = editCount.getText();
                    editCount.setSelection(ea.length());
                }
            }
            if (position == 11) {
                String str = editCount.getText().toString().trim();
                // Deleting from an empty field does nothing.
                if (str.length() > 0) {
                    String content = str.substring(0, str.length() - 1);
                    editCount.setText(content);
                    Editable ea = editCount.getText();
                    editCount.setSelection(ea.length());
                }
            }
        }
    };
    /**
     * One map per usable transport card, added as balance replies arrive, with the keys
     * realBalance, showBalance, realNo, showNo, textShowNo and realId. It is sorted with
     * BalanceComparator once every reply is in.
     */
    private ArrayList<Map<String, String>> cardList;
    /**
     * Numbers of the usable transport cards. When it is empty, the pay button forces WechatPay and
     * the change-card row offers to bind a card instead of showing the picker.
     */
    private List<String> cardNumbers;
    /**
     * Picker labels, copied in the sorted order of cardList, so index i in both lists names the
     * same card.
     */
    private List<String> showNoList;
    /**
     * Scratch values reused by each balance reply while it builds its map; they hold the text of
     * whichever reply ran last.
     */
    private String cardShowNo;
    private String cardTextNo;
    RelativeLayout cardCardLayout;
    RelativeLayout guofubaoCardLayout;
    RelativeLayout weixinLayout;
    RelativeLayout guofubaoChoseLayout;
    RelativeLayout choseCardLayout;
    ImageView weixinCheckTrue;
    ImageView weixinCheckFalse;
    ImageView cardCheckTrue;
    ImageView cardCheckFalse;
    ImageView guofubaoCheckTrue;
    ImageView guofubaoCheckFalse;
    /**
     * Bank cards bound to the account, built by loadBankCards; null until the first non-empty list
     * arrives.
     */
    private ArrayList<BankCard> bankCards;
    /**
     * Labels shaped bank_name(last four digits), one per bankCards entry in the same order, plus a
     * trailing new-card entry.
     */
    private List<String> bankNames;
    /**
     * Id of the bank card matched from the label when the password is entered; sent as the id in
     * gopay_arr.
     */
    private String selectedCardId;
    /** realId of the account card that pays: the richest after sorting, or the one picked. */
    private String payCardId;
    /**
     * Balance label of the latest balance reply, in the same bracketed form as moneyText.
     */
    private String balanceDisplay;
    private String selectedCardNo;

    /**
     * Binds the views, registers the WeChat result receiver, and sets up the keypad. It reads the
     * extras before loadPaymentMethods because that request sends company as tk_id and its
     * callbacks build the payment rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_line_recharge);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        styleButton(false, btnToPay, true, 1);
        loadingDialog = LoadingDialog.create(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);
        // The second-step line and the third-step text are drawn at half alpha.
        lineSecondGo.setBackgroundColor(ResourceUtils.withAlpha(getResources().getColor(R.color.text_black_high), 0.5f));
        tvThirdStep.setTextColor(ResourceUtils.withAlpha(getResources().getColor(R.color.text_black_high), 0.5f));

        // 广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Paired with unregisterReceiver in onDestroy. The action string must equal
        // RechargeActions.RECHARGE_SUCCESS, which submitRecharge sets to this same value.
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }

        cardNumbers = new ArrayList<>();
        showNoList = new ArrayList<>();
        cardList = new ArrayList<>();
        // initKeyboard uses editCount and keyboardView, which ButterKnife.bind has just filled.
        initKeyboard();
        readIntentExtras();
        // Loaded during onCreate, before any key press can reach keyboardClickListener, which
        // indexes into this list.
        keyboardItems = KeyboardView.getValueList();
        loadPaymentMethods();
    }

    /**
     * Asks getTkPayWay which payment ways the company allows and inflates rows into linPayType in
     * reply order. It then picks the default check mark and decides whether to load transport
     * cards. Rows are added only in this callback, so all the way flags stay false until the reply
     * arrives.
     */
    private void loadPaymentMethods() {
        try {
            RequestData postData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_tokenId"));
            RequestData.putParam("tk_id", company);
            RequestData.putParam("type", 1);
            PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OffLineRechargeActivity.this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), postData));
            postRequest.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String response, okhttp3.Call httpCall, Response httpResponse) {
                    Logger.log("收银台排序接口", decodeBody(response));
                    // A decoded body of exactly "101" is shown as a toast; any other body is
                    // parsed as JSON.
                    if (decodeBody(response).equals("101")) {
                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.toast_msg));
                    } else {
                        try {
                            JSONObject object = new JSONObject(decodeBody(response));
                            if (!object.isNull("Retcode")) {
                                int Retcode = object.getInt("Retcode");// 请求动作是否成功,0代表成功，非0代表失败
                                if (Retcode == 0) {
                                    if (!object.isNull("Data")) {
                                        JSONArray mArray = object.getJSONArray("Data");
                                        for (int i = 0; i < mArray.length(); i++) {
                                            PayWayBean payWayBean = new PayWayBean();
                                            JSONObject obj = mArray.getJSONObject(i);
                                            if (!obj.isNull("name"))
                                                payWayBean.setName(obj.getString("name"));
                                            if (!obj.isNull("pay_id")) {
                                                payWayBean.setPayId(obj.getString("pay_id"));
                                                // Entries with other pay_id values, or with none,
                                                // are still kept in payWayList but add no row.
                                                if (payWayBean.getPayId().equals("3")) {
                                                    hasCardWay = true;
                                                    addWechatPaymentView();
                                                } else if (payWayBean.getPayId().equals("4")) {
                                                    hasWechatWay = true;
                                                    addCardPaymentView();
                                                } else if (payWayBean.getPayId().equals("5")) {
                                                    // Outside a zh locale the bank row and its card list
                                                    // are never loaded.
                                                    if (!LocaleUtils.getCurrentLocale(OffLineRechargeActivity.this).toString().contains("zh"))
                                                        hasGuofubaoWay = false;
                                                    else {
                                                        hasGuofubaoWay = true;
                                                        addGuofubaoPaymentView();
                                                        loadBankCards();
                                                    }
                                                }
                                            }
                                            payWayList.add(payWayBean);
                                        }
                                    }
                                    // With only the WeChat row present, that row is marked as
                                    // chosen.
                                    if (hasCardWay && !hasWechatWay) {
                                        weixinCheckTrue.setVisibility(View.VISIBLE);
                                        weixinCheckFalse.setVisibility(View.GONE);
                                    }
                                    // Transport cards fill the card row, so they load only when
                                    // that row exists.
                                    if (hasWechatWay)
                                        loadTransportCardList();
                                    // Neither the WeChat nor the card row was added, so the screen
                                    // closes. A reply offering only pay_id 5 also ends here.
                                    if (!hasWechatWay && !hasCardWay) {
                                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                                , R.string.tx_card_notsupport), true);
                                        finishWithTransition(OffLineRechargeActivity.this, 0);
                                    }
                                } else {
                                    // A non-zero Retcode shows the server Message and closes the
                                    // screen.
                                    String Lm = object.getString("Message");
                                    showMessage(Lm);
                                    finishWithTransition(OffLineRechargeActivity.this, 0);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed; the screen keeps whatever rows were
                            // added before the error.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载卡片支付view
    private void addCardPaymentView() {
        // Inflates the card row, wires its tap and change-card handlers, and appends it to
        // linPayType. The handlers use views looked up further down, which works because they run
        // only after this method returns.
        View paymentView = LayoutInflater.from(this).inflate(R.layout.layout_offline_balance_recharge, null);
        cardCardLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_card);
        // Tapping the row selects card payment and clears the other marks without checking the
        // balance; the pay button checks the balance later.
        cardCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardCheckFalse.setVisibility(View.GONE);
                cardCheckTrue.setVisibility(View.VISIBLE);
                if (hasCardWay) {
                    weixinCheckTrue.setVisibility(View.GONE);
                    weixinCheckFalse.setVisibility(View.VISIBLE);
                }
                if (hasGuofubaoWay) {
                    guofubaoCheckFalse.setVisibility(View.VISIBLE);
                    guofubaoCheckTrue.setVisibility(View.GONE);
                }
                payType = PayType.Card;
                changeCardText.setTextColor(ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.colorPrimary));
            }
        });

        cardTypeText = (TextView) paymentView.findViewById(R.id.text_type_card);
        moneyText = (TextView) paymentView.findViewById(R.id.tv_chose_money);
        changeCardLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_change_card);
        changeCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No usable transport card: the dialog offers binding. Its positive button opens
                // AddCardActivity and finishes, and its negative button also closes this screen.
                if (cardNumbers.size() == 0) {
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(OffLineRechargeActivity.this);
                    builder.setMessage(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_bindedornot)).setTitle(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_bindedornot));
                    builder.setPositiveButton(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_positive),
                            ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.colorPrimary),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(OffLineRechargeActivity.this, AddCardActivity.class);
                                    startActivityWithTransition(OffLineRechargeActivity.this, intent, 0);
                                    finish();
                                }
                            });

                    builder.setNegativeButton(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.cancel),
                            ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.text_gray_high),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finishWithTransition(OffLineRechargeActivity.this, 0);
                                }
                            });

                    CustomDialog mDialog = builder.create();
                    mDialog.setCancelable(true);
                    mDialog.show();
                } else {
                    // Otherwise shows the picker over showNoList. The preselected label is the
                    // card text plus the balance text, which equals the current card's showNo.
                    new CardPickerDialog.Builder(OffLineRechargeActivity.this, new OnCardPickedListener() {
                        @Override
                        public void onCardPicked(String text) {
                            if (!text.equals("")) {
                                // Looks up the picked label by showNo; since showNoList was copied
                                // from the sorted cardList, index i points to the same card in
                                // both lists.
                                for (int i = 0; i < showNoList.size(); i++) {
                                    if (text.equals(cardList.get(i).get("showNo"))) {
                                        // The picked card becomes payCardId, which submitRecharge
                                        // sends as card_id for value-4 payments.
                                        payCardId = cardList.get(i).get("realId");
                                        cardTypeText.setText(cardList.get(i).get("textShowNo"));
                                        moneyText.setText(cardList.get(i).get("showBalance"));
                                        double balance = Double.valueOf(cardList.get(i).get("realBalance"));
                                        // The entry field holds tens. For example, "5" means 50,
                                        // which is compared with the card's realBalance. If the
                                        // card holds less, payment falls back to WeChat. An empty
                                        // field counts as 0.
                                        String countText = editCount.getText().toString().trim();
                                        if (balance < (countText.equals("") ? 0 : Double.valueOf(countText)) * 10) {
                                            payType = PayType.WechatPay;
                                            cardCheckFalse.setVisibility(View.VISIBLE);
                                            cardCheckTrue.setVisibility(View.GONE);
                                            if (hasCardWay) {
                                                weixinCheckTrue.setVisibility(View.VISIBLE);
                                                weixinCheckFalse.setVisibility(View.GONE);
                                            }
                                            changeCardText.setTextColor(ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.text_gray_high));
                                        } else {
                                            cardCheckFalse.setVisibility(View.GONE);
                                            cardCheckTrue.setVisibility(View.VISIBLE);
                                            if (hasCardWay) {
                                                weixinCheckTrue.setVisibility(View.GONE);
                                                weixinCheckFalse.setVisibility(View.VISIBLE);
                                            }
                                            payType = PayType.Card;
                                            changeCardText.setTextColor(ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.colorPrimary));
                                        }
                                    }
                                }
                            }
                        }
                    }).setItems(showNoList)
                            .setSelected(cardTypeText.getText().toString() + moneyText.getText().toString())
                            .build()
                            .show(OffLineRechargeActivity.this);
                }
            }
        });

        changeCardText = (TextView) paymentView.findViewById(R.id.tv_changeCard);
        lineView = paymentView.findViewById(R.id.view_line);
        choseCardLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_chose_card);
        cardCheckTrue = (ImageView) paymentView.findViewById(R.id.img_card_ture);
        cardCheckFalse = (ImageView) paymentView.findViewById(R.id.img_card_false);
        linPayType.addView(paymentView);
    }

    // 加载微信支付view
    private void addWechatPaymentView() {
        // Inflates the WeChat row, shown checked by default, and appends it after any rows already
        // added. Tapping it selects WechatPay and unchecks the card and bank rows when they exist.
        View paymentView = LayoutInflater.from(this).inflate(R.layout.layout_offline_wx_recharge, null);
        weixinLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_weixin);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.WechatPay;
                if (hasWechatWay) {
                    cardCheckFalse.setVisibility(View.VISIBLE);
                    cardCheckTrue.setVisibility(View.GONE);
                    changeCardText.setTextColor(ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.text_gray_high));
                }
                if (hasGuofubaoWay) {
                    guofubaoCheckFalse.setVisibility(View.VISIBLE);
                    guofubaoCheckTrue.setVisibility(View.GONE);
                }
                weixinCheckTrue.setVisibility(View.VISIBLE);
                weixinCheckFalse.setVisibility(View.GONE);
            }
        });

        weixinText = (TextView) paymentView.findViewById(R.id.text_weixin);
        choseWeixinLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_chose_wexin);
        weixinCheckTrue = (ImageView) paymentView.findViewById(R.id.img_wexin_ture);
        weixinCheckTrue.setVisibility(View.VISIBLE);
        weixinCheckFalse = (ImageView) paymentView.findViewById(R.id.img_wexin_false);
        weixinCheckFalse.setVisibility(View.GONE);
        linPayType.addView(paymentView);
    }

    // 加载国付宝支付view
    private void addGuofubaoPaymentView() {
        // Inflates the bank-card row and hides its warning icon. loadBankCards later turns the
        // change text into the re-pick text once cards exist. Tapping that text either opens the
        // bank picker or starts the password check that leads to binding.
        View paymentView = LayoutInflater.from(this).inflate(R.layout.offline_guofubao_recharge_layout, null);
        ImageView warnImg = (ImageView) paymentView.findViewById(R.id.img_warn);
        warnImg.setVisibility(View.GONE);
        backCardText = (TextView) paymentView.findViewById(R.id.tv_back_card);
        guofubaoChangeText = (TextView) paymentView.findViewById(R.id.tv_changeCard);
        guofubaoChangeLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_change_card);
        // The action depends on the current text. The re-pick string opens the bank picker and
        // selects this row, the add string starts checkPayPassword, and any other text does
        // nothing.
        guofubaoChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guofubaoChangeText.getText().equals(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_rechange))) {
                    new CardPickerDialog.Builder(OffLineRechargeActivity.this, new OnCardPickedListener() {
                        @Override
                        public void onCardPicked(String text) {
                            if (!text.equals("")) {
                                // Only the label changes here; showPasswordPopup later finds the
                                // card id from the bracketed digits.
                                for (int i = 0; i < bankNames.size(); i++) {
                                    if (text.equals(bankNames.get(i))) {
                                        backCardText.setText(bankNames.get(i));
                                    }
                                }
                            }
                        }
                    }).setItems(bankNames)
                            .setSelected(backCardText.getText().toString())
                            .build()
                            .show(OffLineRechargeActivity.this);
                    // The row is selected as soon as the picker opens, if it was not selected
                    // already.
                    if (guofubaoCheckFalse.getVisibility() == View.VISIBLE) {
                        guofubaoCheckFalse.setVisibility(View.GONE);
                        guofubaoCheckTrue.setVisibility(View.VISIBLE);
                        payType = PayType.GuoFuBao;
                        if (hasWechatWay) {
                            cardCheckTrue.setVisibility(View.GONE);
                            cardCheckFalse.setVisibility(View.VISIBLE);
                        }
                        if (hasCardWay) {
                            weixinCheckFalse.setVisibility(View.VISIBLE);
                            weixinCheckTrue.setVisibility(View.GONE);
                        }
                    }
                } else if (guofubaoChangeText.getText().equals(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.add))) {
                    payType = PayType.GuoFuBao;
                    checkPayPassword();
                }
            }
        });

        guofubaoChoseLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_chose_card);
        guofubaoCardLayout = (RelativeLayout) paymentView.findViewById(R.id.layout_card);
        // Tapping the row toggles its mark. Selecting it sets GuoFuBao and clears the other marks;
        // unselecting only flips the mark back and leaves payType as it was.
        guofubaoCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guofubaoCheckFalse.getVisibility() == View.VISIBLE) {
                    guofubaoCheckFalse.setVisibility(View.GONE);
                    guofubaoCheckTrue.setVisibility(View.VISIBLE);
                    payType = PayType.GuoFuBao;
                    if (hasWechatWay) {
                        cardCheckTrue.setVisibility(View.GONE);
                        cardCheckFalse.setVisibility(View.VISIBLE);
                    }
                    if (hasCardWay) {
                        weixinCheckFalse.setVisibility(View.VISIBLE);
                        weixinCheckTrue.setVisibility(View.GONE);
                    }
                } else {
                    guofubaoCheckFalse.setVisibility(View.VISIBLE);
                    guofubaoCheckTrue.setVisibility(View.GONE);
                }
            }
        });
        guofubaoCheckFalse = (ImageView) paymentView.findViewById(R.id.img_card_false);
        guofubaoCheckTrue = (ImageView) paymentView.findViewById(R.id.img_card_ture);
        linPayType.addView(paymentView);
    }

    // 加载该国付宝账户的银行卡
    private void loadBankCards() {
        // Fetches the account's bound bank cards from getBankList and builds bankCards and
        // bankNames. An empty list sets the label to the new-card text. Otherwise the label shows
        // the last-used card, or the first card, and the change text becomes the re-pick text.
        RequestData postData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_tokenId"));
        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/getBankList"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OffLineRechargeActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), postData));
        postRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String response, okhttp3.Call httpCall, Response httpResponse) {
                Logger.log("银行卡!!!!!!!!", decodeBody(response));
                if (decodeBody(response).equals("101")) {
                    showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                            , R.string.tx_http_error));
                } else {
                    try {
                        JSONObject object = new JSONObject(decodeBody(response));
                        if (!object.isNull("Retcode")) {
                            int Retcode = object.getInt("Retcode");

                            if (Retcode == 0) {
                                if (!object.isNull("Data")) {
                                    JSONObject mObject = object.getJSONObject("Data");
                                    if (!mObject.isNull("list")) {
                                        JSONArray mArray = mObject.getJSONArray("list");
                                        if (mArray.length() == 0)
                                            backCardText.setText(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_use_new_bankcard));
                                        else {
                                            // Both lists are rebuilt from scratch on each reply,
                                            // so reloading after a bind does not duplicate
                                            // entries.
                                            bankCards = new ArrayList<>();
                                            bankNames = new ArrayList<>();
                                            for (int i = 0; i < mArray.length(); i++) {
                                                JSONObject obj = mArray.getJSONObject(i);
                                                BankCard mBankCard = new BankCard();
                                                if (!obj.isNull("id"))
                                                    mBankCard.setId(obj.getString("id"));
                                                if (!obj.isNull("user_id"))
                                                    mBankCard.setUser_id(obj.getString("user_id"));
                                                if (!obj.isNull("bank_abbr"))
                                                    mBankCard.setBank_abbr(obj.getString("bank_abbr"));
                                                if (!obj.isNull("bank_name"))
                                                    mBankCard.setBank_name(obj.getString("bank_name"));
                                                if (!obj.isNull("card_no"))
                                                    mBankCard.setCard_no(obj.getString("card_no"));
                                                if (!obj.isNull("card_prefix"))
                                                    mBankCard.setCard_prefix(obj.getString("card_prefix"));
                                                if (!obj.isNull("card_suffix"))
                                                    mBankCard.setCard_suffix(obj.getString("card_suffix"));
                                                if (!obj.isNull("phone"))
                                                    mBankCard.setPhone(obj.getString("phone"));
                                                if (!obj.isNull("is_del"))
                                                    mBankCard.setIs_del(obj.getString("is_del"));
                                                if (!obj.isNull("contract_no"))
                                                    mBankCard.setContract_no(obj.getString("contract_no"));
                                                if (!obj.isNull("contract_time"))
                                                    mBankCard.setContract_time(obj.getString("contract_time"));
                                                // The card flagged with is_last_use "1" becomes the
                                                // default label. card_no needs at least four
                                                // characters for its tail; for example, a card_no of
                                                // 12345678 gives bank_name(5678).
                                                if (!obj.isNull("is_last_use")) {
                                                    mBankCard.setIs_last_use(obj.getString("is_last_use"));
                                                    if (obj.getString("is_last_use").equals("1")) {
                                                        String bcard = mBankCard.getCard_no();
                                                        int len = bcard.length();
                                                        String lccard = bcard.substring(len - 4, len);
                                                        backCardText.setText(mBankCard.getBank_name() + "(" + lccard + ")");
                                                    }
                                                }
                                                if (!obj.isNull("created"))
                                                    mBankCard.setCreated(obj.getString("created"));
                                                bankCards.add(mBankCard);
                                                // The same label form goes into bankNames, keeping
                                                // index i in step with bankCards.
                                                bankNames.add(mBankCard.getBank_name() + "(" + mBankCard.getCard_no().substring(mBankCard.getCard_no().length() - 4, mBankCard.getCard_no().length()) + ")");
                                            }
                                            if (bankCards.size() != 0) {
                                                guofubaoChangeLayout.setVisibility(View.VISIBLE);
                                                guofubaoChangeText.setText(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_rechange));
                                                // The new-card choice is added after all real cards,
                                                // so bankNames has one more entry than bankCards.
                                                bankNames.add(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_use_one_new_bankcard));
                                                // If the label still holds the new-card text, for
                                                // example from an earlier empty reply, it switches
                                                // to the first card.
                                                if (backCardText.getText().toString().contains(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_use_new_bankcard))) {
                                                    backCardText.setText(bankNames.get(0));
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                String Lm = object.getString("Message");
                                showMessage(Lm);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 加载交通卡列表
    private void loadTransportCardList() {
        // Loads the first page of up to 8 transport cards. For each card with status 0 and a
        // gateway equal to company, it asks cardinfo for the balance. Each successful reply adds
        // one map to cardList, and when the map count equals the number of matching cards, the
        // list is sorted and its first entry sets the default card and the card-or-WeChat choice.
        RequestData postData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_tokenId"));
        RequestData.putParam("page", 1);
        RequestData.putParam("pagesize", 8);
        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OffLineRechargeActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), postData));
        postRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String response, okhttp3.Call httpCall, Response httpResponse) {
                Logger.log("交通卡列表!!!!!!!!", decodeBody(response));
                if (decodeBody(response).equals("101")) {
                    showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                            , R.string.tx_http_error));
                } else {
                    CardListResponse transportCardResponse = JSON.parseObject(decodeBody(response), CardListResponse.class);
                    if (transportCardResponse.getRetcode() == 0) {
                        // A non-empty list reveals the card row and the WeChat choice area for the
                        // rows that exist.
                        if (transportCardResponse.getData().getCard_list().size() != 0) {
                            if (hasWechatWay)
                                cardCardLayout.setVisibility(View.VISIBLE);
                            if (hasCardWay)
                                choseWeixinLayout.setVisibility(View.VISIBLE);
                            Logger.log("size==", "" + transportCardResponse.getData().getCard_list().size());
                            List<CardListResponse.CardData.CardItem> cardInfos = transportCardResponse.getData().getCard_list();
                            // The raw list size is set first; the count of matching cards just
                            // below overrides it, so the change-card row shows only when more than
                            // one card qualifies.
                            if (cardInfos.size() == 1) {
                                if (hasWechatWay)
                                    changeCardLayout.setVisibility(View.GONE);
                            } else {
                                if (hasWechatWay)
                                    changeCardLayout.setVisibility(View.VISIBLE);
                            }
                            // Counts the cards that can pay, those with status 0 and a gateway
                            // equal to company; only these get balance requests.
                            int gyCardCout = 0;  // 状态正常且属于当前公司的卡数
                            for (int m = 0; m < cardInfos.size(); m++) {
                                if (cardInfos.get(m).getCard_status().equals("0") &&
                                        cardInfos.get(m).getGateway().equals(company)) {
                                    gyCardCout += 1;
                                }
                            }
                            if (gyCardCout == 1) {
                                if (hasWechatWay)
                                    changeCardLayout.setVisibility(View.GONE);
                            } else {
                                if (hasWechatWay)
                                    changeCardLayout.setVisibility(View.VISIBLE);
                            }
                            // No card qualifies, so the card row hides, and if the WeChat row is
                            // also missing the screen closes.
                            if (gyCardCout == 0) { // 没有符合条件的卡时，隐藏卡片支付view
                                cardCardLayout.setVisibility(View.GONE);
                                if (!hasCardWay) {
                                    showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                            , R.string.tx_card_notsupport), true);
                                    finishWithTransition(OffLineRechargeActivity.this, 0);
                                }
                            } else {
                                for (int i = 0; i < cardInfos.size(); i++) {
                                    if (cardInfos.get(i).getCard_status().equals("0") &&
                                            cardInfos.get(i).getGateway().equals(company)) {
                                        cardNumbers.add(cardInfos.get(i).getCard_no());
                                        // Copied to a final local so the async reply reads the
                                        // card at this index.
                                        final int number = i;

                                        RequestData params = RequestData.createParams();
                                        RequestData.putParam("token", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_tokenId"));
                                        RequestData.putParam("card_id", cardInfos.get(i).getId());
                                        // A fresh map per card, filled only when its balance reply
                                        // succeeds.
                                        final Map<String, String> valueMap = new HashMap<>();
                                        // The total is captured so each reply can tell whether it
                                        // is the last one, whatever order the replies arrive in.
                                        int finalGyCardCout = gyCardCout;
                                        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                                                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OffLineRechargeActivity.this))
                                                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), params));
                                        postRequest.execute(new com.lzy.okgo.callback.StringCallback() {
                                            @Override
                                            public void onSuccess(String response, okhttp3.Call httpCall, Response httpResponse) {
                                                Logger.log("联机卡余额信息", decodeBody(response));
                                                if (decodeBody(response).equals("101")) {
                                                    showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                                            , R.string.toast_msg));
                                                } else {
                                                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(decodeBody(response));
                                                    if (object.getInteger("Retcode").intValue() == 0) {
                                                        String realbalance = object.getJSONObject("Data").getString("balance");
                                                        // showBalance and textShowNo are built from the same
                                                        // pieces as showNo, so textShowNo followed by
                                                        // showBalance equals showNo; the picker's
                                                        // preselection relies on this.
                                                        balanceDisplay = "(" + ResourceUtils.getString(OffLineRechargeActivity.this
                                                                , R.string.tx_rmb_pic) + realbalance + ResourceUtils.getString(OffLineRechargeActivity.this
                                                                , R.string.tx_rmb1) + ")";
                                                        cardShowNo = ResourceUtils.getString(OffLineRechargeActivity.this
                                                                , R.string.tx_card) + cardInfos.get(number).getCard_no_tail() + "(" + ResourceUtils.getString(OffLineRechargeActivity.this
                                                                , R.string.tx_rmb_pic) + realbalance + ResourceUtils.getString(OffLineRechargeActivity.this
                                                                , R.string.tx_rmb1) + ")";
                                                        cardTextNo = ResourceUtils.getString(OffLineRechargeActivity.this
                                                                , R.string.tx_card) + cardInfos.get(number).getCard_no_tail();
                                                        valueMap.put("realBalance", realbalance);
                                                        valueMap.put("showBalance", balanceDisplay);
                                                        valueMap.put("realNo", cardInfos.get(number).getCard_no_tail());
                                                        valueMap.put("showNo", cardShowNo);
                                                        valueMap.put("textShowNo", cardTextNo);
                                                        valueMap.put("realId", cardInfos.get(number).getId());
                                                        cardList.add(valueMap);
                                                        // Only the reply that brings cardList to the full
                                                        // count sorts it and sets the defaults. If any
                                                        // balance request fails, the count is never reached
                                                        // and no default card is chosen.
                                                        if (cardList.size() == finalGyCardCout) {
                                                            Collections.sort(cardList, new BalanceComparator());
                                                            // Index 0 after sorting becomes the default paying
                                                            // card.
                                                            payCardId = cardList.get(0).get("realId");
                                                            if (hasWechatWay) {
                                                                cardTypeText.setText(ResourceUtils.getString(OffLineRechargeActivity.this
                                                                        , R.string.tx_card) + cardList.get(0).get("realNo"));
                                                                moneyText.setText("(" + ResourceUtils.getString(OffLineRechargeActivity.this
                                                                        , R.string.tx_rmb_pic) + cardList.get(0).get("realBalance") + ResourceUtils.getString(OffLineRechargeActivity.this
                                                                        , R.string.tx_rmb1) + ")");
                                                                // Picker labels are copied in sorted order, keeping
                                                                // them aligned with cardList.
                                                                for (int k = 0; k < finalGyCardCout; k++) {
                                                                    showNoList.add(cardList.get(k).get("showNo"));
                                                                }
                                                            }
                                                            // The default card is chosen only if its balance
                                                            // covers the amount times ten. For example, a field
                                                            // of "10" needs a realBalance of 100 or more.
                                                            // Otherwise WeChat is preselected. An empty field
                                                            // counts as 0.
                                                            String countText = editCount.getText().toString().trim();
                                                            if (Double.valueOf(cardList.get(0).get("realBalance")) < (countText.equals("") ? 0 : Double.valueOf(countText)) * 10) {
                                                                if (hasCardWay) {
                                                                    weixinCheckTrue.setVisibility(View.VISIBLE);
                                                                    weixinCheckFalse.setVisibility(View.GONE);
                                                                }
                                                                if (hasWechatWay) {
                                                                    cardCheckTrue.setVisibility(View.GONE);
                                                                    cardCheckFalse.setVisibility(View.VISIBLE);
                                                                    changeCardText.setTextColor(ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.text_gray_high));
                                                                }
                                                                payType = PayType.WechatPay;
                                                            } else {
                                                                payType = PayType.Card;
                                                                if (hasWechatWay) {
                                                                    changeCardText.setTextColor(ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.colorPrimary));
                                                                    cardCheckTrue.setVisibility(View.VISIBLE);
                                                                    cardCheckFalse.setVisibility(View.GONE);
                                                                }
                                                                if (hasCardWay) {
                                                                    weixinCheckTrue.setVisibility(View.GONE);
                                                                    weixinCheckFalse.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        } else {
                                                            Logger.log("看看看是不是0===", "===>" + cardList.size());
                                                        }
                                                    } else if (object.getInteger("Retcode").intValue() == 102) {
                                                        ResourceUtils.toLogin(OffLineRechargeActivity.this, 0);
                                                        finish();
                                                    } else if (object.getInteger("Retcode").intValue() == 105) {
                                                        if (hasCardWay) {
                                                            weixinCheckTrue.setVisibility(View.GONE);
                                                            weixinCheckFalse.setVisibility(View.GONE);
                                                        }
                                                        if (hasWechatWay) {
                                                            cardCheckTrue.setVisibility(View.GONE);
                                                            cardCheckFalse.setVisibility(View.GONE); // 只显示微信支付方式
                                                            changeCardText.setTextColor(ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.text_gray_high)); //更换卡片按钮置灰
                                                            cardCardLayout.setVisibility(View.GONE); // 隐藏卡片支付view
                                                        }
                                                        payType = PayType.WechatPay;
                                                    } else {
                                                        // Any other Retcode shows the server message.
                                                        String Lm = object.getString("Message");
                                                        showMessage(Lm, true);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            if (hasCardWay) {
                            }
                            if (hasWechatWay) {
                            }
                        }

                    } else if (transportCardResponse.getRetcode() == 102) {
                        ResourceUtils.toLogin(OffLineRechargeActivity.this, 0);
                        finish();
                    } else {
                        String Lm = transportCardResponse.getMessage();
                        showMessage(Lm, true);

                    }
                }
            }
        });
    }

    // 初始化自定义键盘
    private void initKeyboard() {
        // Keeps the system keyboard away from editCount so that amounts come only from the custom
        // KeyboardView, whose show and hide use these slide animations.
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        // On SDK 10 and below the field gets no input type. Newer versions hide the soft input for
        // the window and call setShowSoftInputOnFocus(false) through reflection; a failure there
        // is only printed.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editCount.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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

        // The keypad's back area hides the keypad with the slide-out animation.
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardView.startAnimation(outAnimation);
                keyboardView.setVisibility(View.GONE);
            }
        });
        keyboardGrid = keyboardView.getGridView();
        keyboardGrid.setOnItemClickListener(keyboardClickListener);
    }

    // 查询脱机订单状态
    private void queryOrderStatus(final String orderId) {
        // Asks getOrderInfo for the state of orderId. Status 0 changes nothing, so pollRunnable
        // keeps asking. Status 1 stops polling, saves the order in the local resetrequestfist
        // table and opens ToCardActivity, while status 3 stops polling and shows the order msg in
        // a dialog. A non-zero Retcode also stops polling.
        try {
            RequestData postData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_tokenId"));
            RequestData.putParam("charge_id", orderId);
            PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/Nfcrecharge/getOrderInfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OffLineRechargeActivity.this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), postData));
            postRequest.execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(String response, okhttp3.Call httpCall, Response httpResponse) {
                    Logger.log("脱机订单查询", decodeBody(response));
                    if (decodeBody(response).equals("101")) {
                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_http_error));
                    } else {
                        OrderInfoResponse rechargeOrderResponse = JSON.parseObject(decodeBody(response), OrderInfoResponse.class);
                        if (rechargeOrderResponse.getRetcode() == 0) {
                            if (!rechargeOrderResponse.getData().getOrder_info().getStatus().equals("0")) {
                                // 充值成功; replies of polls still in flight find the screen finishing
                                if (rechargeOrderResponse.getData().getOrder_info().getStatus().equals("1") && !isFinishing()) {
                                    // 关闭正在请求页面
                                    closeHandler.sendEmptyMessage(0);
                                    // 缓存数据
                                    ContentValues values = new ContentValues();
                                    // The saved row has the same columns as the direct-success
                                    // paths in submitRecharge, with an empty code.
                                    values.put("phone", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_phone"));
                                    values.put("type", payType.Value());
                                    values.put("charge_id", orderId);
                                    values.put("card_no", cardNo);
                                    values.put("balance", R.string.balance);
                                    values.put("amount", rechargeOrderResponse.getData().getOrder_info().getAmount());
                                    values.put("code", "");
                                    OfflineDbHelper.getInstance(OffLineRechargeActivity.this.getApplicationContext()).insertRecord("resetrequestfist", values);

                                    // ToCardActivity receives the order id, amount, pay type value
                                    // and card number in a bundle under the ToCardActivity key.
                                    Intent intent = new Intent(getApplicationContext(), ToCardActivity.class);
                                    Bundle bd = new Bundle();
                                    bd.putString("ResultID", orderId);
                                    bd.putString("PAYAMOUNT", rechargeOrderResponse.getData().getOrder_info().getAmount());
                                    bd.putInt("PAYTYPE", payType.Value());
                                    bd.putString("card_no", cardNo);
                                    intent.putExtra("ToCardActivity", bd);
                                    startActivityWithTransition(OffLineRechargeActivity.this, intent, 0);
                                    finish();

                                } else if (rechargeOrderResponse.getData().getOrder_info().getStatus().equals("3")) {
                                    closeHandler.sendEmptyMessage(0);
                                    AlertDialog dialog = new AlertDialog.Builder(OffLineRechargeActivity.this)
                                            .setMessage(rechargeOrderResponse.getData().getOrder_info().getMsg())
                                            .setPositiveButton(ResourceUtils.getString(OffLineRechargeActivity.this
                                                    , R.string.tx_positive), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create();
                                    dialog.show();
                                }
                            }
                        } else {
                            // 关闭正在请求页面
                            closeHandler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onError(okhttp3.Call httpCall, Response httpResponse, Exception e) {
                    super.onError(httpCall, httpResponse, e);
                    // A failed request stops polling at once.
                    timerHandler.removeCallbacks(pollRunnable);
                    logRequestError(httpCall, httpResponse, e);
                }
            });
        } catch (Exception e) {
            // An exception while building the request shows the unknown-error message.
            showMessage(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_wechat_rechargefailed_unknownerror));
            e.printStackTrace();
        }
    }

    // 广播，微信支付响应
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the action that submitRecharge stores in
            // GlobalConfig.rechargeSuccessAction. startTime is reset in every case. When the type
            // extra equals the literal tested below, polling starts after one second; otherwise
            // the progress popup is dismissed and no poll runs.
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                startTime = currentTimeMillis();
                Logger.log("看看此时的开始时间", "===>" + String.valueOf(startTime));
                String type = intent.getStringExtra("type");
                if ("chenggong".equals(type)) {
                    timerHandler.postDelayed(pollRunnable, 1000);
                } else {
                    if (progressPopup != null && progressPopup.isShowing())
                        progressPopup.dismiss();
                }
            }
        }
    };

    // 定时轮询脱机充值状态
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run queries chargeId once and reposts itself one second later, so polling
            // continues until closeHandler, an error or onDestroy removes it. The repost comes
            // before the timeout check, so the removeCallbacks in closeHandler also cancels this
            // newly posted run.
            currentTime = currentTimeMillis();
            queryOrderStatus(chargeId);
            timerHandler.postDelayed(this, 1000);
            if (currentTime - startTime > 0)
                if (currentTime / 1000 - startTime / 1000 >= 60) {
                    showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                            , R.string.tx_request_outoftime), true);
                    closeHandler.sendEmptyMessage(0);
                }
        }
    };

    /**
     * Runs on the main thread, closes the loading dialog and the progress popup, and stops
     * polling. Callers send message 0, and handleMessage never reads the what value.
     */
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (progressPopup.isShowing()) {
                    progressPopup.dismiss();
                }
                timerHandler.removeCallbacks(pollRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Formats the current time to second precision and parses it back with
     * PayForActivity.parseDateTime, so sub-second digits are dropped. Only differences between
     * these values are used.
     */
    private Long currentTimeMillis() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowStr = simpleDateFormat.format(date);
        return PayForActivity.parseDateTime(nowStr);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The loading dialog is dismissed whenever the screen pauses, for example while WeChat
            // is in front.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 接受意图传递进来的数据
    private void readIntentExtras() {
        // card_no, balance and company come back null when the extras are missing. balance is
        // later parsed as a number.
        Intent bundle = getIntent();
        cardNo = bundle.getStringExtra("card_no");
        balance = bundle.getStringExtra("balance");
        company = bundle.getStringExtra("company");
        Logger.log("company===", company + "," + balance);
    }

    // 提交充值
    private void submitRecharge(final String cardNo, String code, final String amount,
                                final Map<String, String> gopay_arr) {
        // Posts the recharge to nfcrecharge/request. The amount field is multiplied by ten, so "5"
        // is sent as "50". The request also carries the pay type value, the password or verify
        // code as code, and gopay_arr, which is null except on the bank path. The reply's Retcode
        // decides the next step.
        RequestData postData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_tokenId"));
        RequestData.putParam("card_no", cardNo);
        // amount must hold a whole number for Integer.valueOf.
        RequestData.putParam("amount", String.valueOf(Integer.valueOf(amount) * 10));
        RequestData.putParam("type", payType.Value());
        RequestData.putParam("code", code);
        RequestData.putParam("gopayArr", gopay_arr);
        if (payType.Value() == 4) {
            // Value-4 requests also carry the chosen transport card as card_id.
            RequestData.putParam("card_id", payCardId);
        }

        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/nfcrecharge/request"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OffLineRechargeActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), postData));
        postRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String result, okhttp3.Call httpCall, Response httpResponse) {
                try {
                    Logger.log("请求充值", decodeBody(result));
                    if (decodeBody(result).equals("101")) {
                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.toast_msg));
                    } else {
                        RechargeResponse rechargeResponse = JSON.parseObject(decodeBody(result), RechargeResponse.class);
                        // Shows the wait popup (type 0), stores the order id for polling, sets the
                        // broadcast action, and opens WeChat with the pay params. Polling starts
                        // only after payResultReceiver gets the result.
                        if (rechargeResponse.getRetcode() == 204) { // 微信支付
                            showRechargeProgress(0);
                            chargeId = rechargeResponse.getData().getCharge_id(); // 充值订单Id
                            chargeTimestamp = String.valueOf(rechargeResponse.getData().getPay_params().getTimestamp()); // 支付时间戳
                            GlobalConfig.rechargeSuccessAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                            // 调用微信支付
                            String wechatAppId = rechargeResponse.getData().getPay_params().getAppid();
                            // Keeps the WeChat app id in the shared ApiUrls.value.
                            ApiUrls.value = wechatAppId;
                            // WxPayHelper is built with the app id from the reply, and the same id
                            // is passed again as the first argument of pay.
                            WxPayHelper wxPayHelper = new WxPayHelper(OffLineRechargeActivity.this, wechatAppId);
                            wxPayHelper.pay(rechargeResponse.getData().getPay_params().getAppid(),
                                    rechargeResponse.getData().getPay_params().getPartnerid(),
                                    rechargeResponse.getData().getPay_params().getPrepayid(),
                                    rechargeResponse.getData().getPay_params().getPackages(),
                                    rechargeResponse.getData().getPay_params().getNoncestr(),
                                    rechargeResponse.getData().getPay_params().getTimestamp(),
                                    rechargeResponse.getData().getPay_params().getSign());

                        } else if (rechargeResponse.getRetcode() == 0) {
                            // Retcode 0 means the payment finished at once: the order is saved
                            // locally, ToCardActivity opens with its id, amount, pay type and card
                            // number, and this screen finishes.
                            ContentValues values = new ContentValues();
                            values.put("phone", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_phone"));
                            values.put("type", payType.Value());
                            values.put("charge_id", rechargeResponse.getData().getCharge_id());
                            values.put("card_no", OffLineRechargeActivity.this.cardNo);
                            values.put("balance", R.string.balance);
                            values.put("amount", rechargeResponse.getData().getAmount());
                            values.put("code", code);
                            OfflineDbHelper.getInstance(OffLineRechargeActivity.this.getApplicationContext()).insertRecord("resetrequestfist", values);

                            Intent intent = new Intent(OffLineRechargeActivity.this, ToCardActivity.class);
                            Bundle bd = new Bundle();
                            bd.putString("ResultID", rechargeResponse.getData().getCharge_id());
                            bd.putString("PAYAMOUNT", rechargeResponse.getData().getAmount());
                            bd.putInt("PAYTYPE", payType.Value());
                            bd.putString("card_no", OffLineRechargeActivity.this.cardNo);
                            intent.putExtra("ToCardActivity", bd);
                            startActivityWithTransition(OffLineRechargeActivity.this, intent, 0);

                            finish();

                        } else if (rechargeResponse.getRetcode() == 203) {
                            // Shows the identity-check popup (type 1). Status 0 starts polling
                            // after one second from a fresh startTime, and status 1 is handled
                            // like Retcode 0.
                            showRechargeProgress(1);
                            chargeId = rechargeResponse.getData().getCharge_id();
                            int status = rechargeResponse.getData().getStatus();
                            if (status == 0) {
                                startTime = currentTimeMillis();
                                Logger.log("看看此时的开始时间", "===>" + String.valueOf(startTime));
                                timerHandler.postDelayed(pollRunnable, 1000);
                            } else if (status == 1) {
                                ContentValues values = new ContentValues();
                                values.put("phone", UserPrefs.getString(OffLineRechargeActivity.this, "UserModel_phone"));
                                values.put("type", payType.Value());
                                values.put("charge_id", rechargeResponse.getData().getCharge_id());
                                values.put("card_no", OffLineRechargeActivity.this.cardNo);
                                values.put("balance", R.string.balance);
                                values.put("amount", rechargeResponse.getData().getAmount());
                                values.put("code", code);
                                OfflineDbHelper.getInstance(OffLineRechargeActivity.this.getApplicationContext()).insertRecord("resetrequestfist", values);

                                Intent intent = new Intent(OffLineRechargeActivity.this, ToCardActivity.class);
                                Bundle bd = new Bundle();
                                bd.putString("ResultID", rechargeResponse.getData().getCharge_id());
                                bd.putString("PAYAMOUNT", rechargeResponse.getData().getAmount());
                                bd.putInt("PAYTYPE", payType.Value());
                                bd.putString("card_no", OffLineRechargeActivity.this.cardNo);
                                intent.putExtra("ToCardActivity", bd);
                                startActivityWithTransition(OffLineRechargeActivity.this, intent, 0);
                                finish();

                            }
                        } else if (rechargeResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(OffLineRechargeActivity.this, 0);
                            finish();
                        } else if (rechargeResponse.getRetcode() == 115) {
                            // Retcode 115 reopens the password popup with the same amount and
                            // card, along with the server message.
                            showPasswordPopup(amount, cardNo);
                            showMessage(rechargeResponse.getMessage(), true);
                        } else {
                            showMessage(rechargeResponse.getMessage(), true);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or null error in the reply shows the generic toast.
                    showMessage(
                            ResourceUtils.getString(OffLineRechargeActivity.this, R.string.toast_msg));
                }
            }
        });
    }

    // 点击事件监听
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.img_back, R.id.btn_toPay, R.id.img_add_num, R.id.img_minus_num,
            R.id.tv_fifty, R.id.tv_hundred, R.id.tv_two_hundred, R.id.edit_count, R.id.card_recharge_layout})
    public void onClick(View view) {
        // Handles the bound buttons. Without a network only back works, and every other tap shows
        // the check_net message. An empty amount field counts as "0" in the checks below.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (view.getId() == R.id.img_back) {
                finishWithTransition(this, 0);
            } else {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            }
        } else {
            String countNumber = editCount.getText().toString().trim();
            if (countNumber.equals(""))
                countNumber = "0";
            switch (view.getId()) {
                // 返回
                case R.id.img_back:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(outAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    finishWithTransition(this, 0);
                    break;
                case R.id.card_recharge_layout:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(outAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edit_count:
                    // Tapping the field hides the custom keypad.
                    keyboardView.setVisibility(View.GONE);
                    break;
                // 增加数量
                case R.id.img_add_num:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(outAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    // Adds one ten while balance plus the new amount stays at or under 999. For
                    // example, a balance of 950 leaves room for 49, so going from 3 to 4 (40) is
                    // allowed and going from 4 to 5 (50) is refused.
                    double cardMin = 999 - Double.valueOf(balance);
                    if ((Integer.valueOf(countNumber) + 1) * 10 <= cardMin)
                        editCount.setText(String.valueOf(Integer.valueOf(countNumber) + 1));
                    else
                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_money_toplimmitted), true);
                    break;
                // 减少数量
                case R.id.img_minus_num:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(outAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    // Decrements only from 3 upward, so this button never takes the field below 2,
                    // which means 20.
                    if (Integer.valueOf(countNumber) > 2)
                        editCount.setText(String.valueOf(Integer.valueOf(countNumber) - 1));
                    else
                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_rechargenum_info), true);
                    break;
                case R.id.tv_fifty:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(outAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    // The presets set the field to 5, 10 or 20, that is 50, 100 or 200, and
                    // highlight only the tapped preset.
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
                        keyboardView.startAnimation(outAnimation);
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
                        keyboardView.startAnimation(outAnimation);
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
                // 充值
                case R.id.btn_toPay:
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(outAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    // 支持卡片支付时，读取所选卡片的余额
                    payBalance = null;
                    // payType is settled in order: the card mark when the card row exists, then
                    // WechatPay when no usable card exists, then the bank mark. A later step
                    // overrides an earlier one.
                    if (hasWechatWay) {
                        if (moneyText.getText().toString().contains("(" + ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_rmb_pic)) || moneyText.getText().toString().contains(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_rmb1) + ")")) {
                            // Strips the prefix and suffix placed around the balance, so a
                            // moneyText of ( + tx_rmb_pic + 30 + tx_rmb1 + ) leaves 30.
                            payBalance = moneyText.getText().toString().replace("(" + ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_rmb_pic), "").replace(ResourceUtils.getString(OffLineRechargeActivity.this
                                    , R.string.tx_rmb1) + ")", "");
                        }
                        if (cardCheckTrue.getVisibility() == View.VISIBLE)
                            payType = PayType.Card;
                    }

                    // 没有可用卡片时使用微信支付
                    if (cardNumbers.size() == 0) {
                        payType = PayType.WechatPay;
                    }

                    if (hasGuofubaoWay) { // 如果当前商家支持国付宝充值
                        if (guofubaoCheckTrue.getVisibility() == View.VISIBLE) {
                            payType = PayType.GuoFuBao;
                        }
                    }
                    // Checks run in order: a dot, then zero, then less than 20, then the ceiling
                    // on balance plus amount. For example, with a balance of 980 and a field of 2,
                    // 980 plus 20 is 1000, which is not below 999, so the limit message shows.
                    if (countNumber.contains("."))
                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_rechargenum_info), true);
                    else if (countNumber.length() == 0 || Integer.valueOf(countNumber) == 0)
                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_please_edit_recharge_amount), true);
                    else {
                        if (Double.valueOf(countNumber) * 10 < 20) {
                            showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                    , R.string.tx_rechargenum_info), true);
                        } else {
                            if (Double.valueOf(balance) + Double.valueOf(countNumber) * 10 < 999) {
                                if (payType.Value() == 4) {
                                    // Card payment needs payBalance to cover the amount times ten.
                                    // payBalance is null when no card balance is shown above.
                                    if (payBalance == null || Double.valueOf(payBalance) < Double.valueOf(countNumber) * 10){
                                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                                , R.string.tx_balance_notenough), true);
                                    }else {
                                        showPasswordPopup(countNumber, cardNo);
                                    }
                                } else if (payType.Value() == 5) {
                                    // If the bank label shows either new-card text, binding starts
                                    // after the password check, unless five cards are already
                                    // bound. Otherwise the password popup pays with the labelled
                                    // bank card.
                                    if (ResourceUtils.getString(OffLineRechargeActivity.this
                                            , R.string.tx_use_new_bankcard).equals(backCardText
                                            .getText().toString()) || ResourceUtils.getString(OffLineRechargeActivity.this
                                            , R.string.tx_use_one_new_bankcard).equals(backCardText
                                            .getText().toString())) {
                                        if (bankCards != null && bankCards.size() == 5)
                                            showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                                    , R.string.tx_lessthan_fivecards));
                                        else {
                                            payType = PayType.GuoFuBao;
                                            checkPayPassword();
                                        }
                                    } else {
                                        showPasswordPopup(countNumber, cardNo);
                                    }
                                } else {
                                    // Remaining types go straight to submitRecharge with an empty
                                    // code once WeChat is confirmed usable; isFastClick drops
                                    // rapid repeat taps.
                                    if (!isWechatInstalled()) {
                                        showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                                , R.string.tx_wechat_notinstalled), true);
                                    } else {
                                        if (!ResourceUtils.isFastClick()) {
                                            submitRecharge(cardNo, "", editCount.getText().toString().trim(), null);
                                        }
                                    }
                                }
                            } else {
                                showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                        , R.string.tx_card_balance_limmit), true);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * @Summary 显示支付密码弹窗
     */
    private void showPasswordPopup(final String countNumber, final String cardNo) {
        // Shows the amount in currency units by appending a zero, so "5" displays as "50". The
        // entered password goes to submitRecharge as code, and for value 5 the matched bank card
        // id is sent as the id in gopay_arr.
        PwdPopup pwdPopup = new PwdPopup(OffLineRechargeActivity.this, countNumber + "0");
        pwdPopup.showAtLocation((View) findViewById(R.id.activity_off_line_recharge), Gravity
                .BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pwdPopup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
            @Override
            public void onFinishInput(String password) {
                if (payType.Value() == 5){ //国付宝充值
                    String toGetCard = backCardText.getText().toString();
                    // Takes the digits between the brackets of the label and then picks the last
                    // bank card whose card_no ends with them. selectedCardId keeps its old value if
                    // nothing matches.
                    selectedCardNo = toGetCard.substring(toGetCard.indexOf("(") + 1, toGetCard.indexOf(")"));
                    Logger.log("card===", selectedCardNo);
                    for (BankCard mBankCard: bankCards){
                        if (mBankCard.getCard_no().endsWith(selectedCardNo)){
                            selectedCardId = mBankCard.getId();
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("id", selectedCardId);
                    submitRecharge(cardNo, password, countNumber, params);
                }else {
                    submitRecharge(cardNo, password, countNumber, null);
                }
            }
        });
    }

    private boolean isWechatInstalled() {
        // Returns true only when WeChat is installed and also reports API support.
        IWXAPI api = WXAPIFactory.createWXAPI(OffLineRechargeActivity.this, null);
        api.registerApp("WECHAT_APP_ID");
        return api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
    }

    @Override
    protected void onDestroy() {
        // Stops polling and drops the receiver registered in onCreate, so no poll or broadcast
        // reaches a destroyed screen.
        super.onDestroy();
        timerHandler.removeCallbacks(pollRunnable);
        unregisterReceiver(payResultReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first closes the keypad if it is open, and a second back leaves the screen.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.startAnimation(outAnimation);
            keyboardView.setVisibility(View.GONE);
        } else {
            finishWithTransition(this, 0);
        }
        // The back key is consumed by this handler, without the default handling.
        return true;
    }

    // 申请绑定银行卡前校验支付密码
    private void checkPayPassword() {
        // Asks getUserPayInfo whether a pay password exists. Retcode 0 goes straight to
        // goAddBankCard, and 102 clears the stored token and opens LoginActivity. 105 offers
        // SetPayPwdActivity under request code 251, and a success there also leads to
        // goAddBankCard.
        RequestData params = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(OffLineRechargeActivity.this
                , "UserModel_tokenId"));
        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OffLineRechargeActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), params));
        postRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String result, okhttp3.Call httpCall, Response httpResponse) {
                Logger.log("===检查支付密码是否设置过====", decodeBody(result));
                if (decodeBody(result).equals("101")) {
                    showMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                            , R.string.toast_msg));
                } else {
                    UserResponses.AcctInfoResponse acctInfoResponse = JSON.parseObject(decodeBody(result), UserResponses.AcctInfoResponse.class);
                    if (acctInfoResponse.getRetcode() == 0) {
                        // 支付密码已设置,直接跳出去绑卡
                        goAddBankCard();
                    } else if (acctInfoResponse.getRetcode() == 102) {
                        UserPrefs.put(OffLineRechargeActivity.this, "UserModel_tokenId", "");
                        Intent intent = new Intent(OffLineRechargeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (acctInfoResponse.getRetcode() == 105) {
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(OffLineRechargeActivity.this);
                        builder.setMessage(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_pwd_settedornot)).setTitle(ResourceUtils.getString(OffLineRechargeActivity.this
                                , R.string.tx_pwd_settedornot));
                        builder.setPositiveButton(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.tx_positive),
                                ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.text_green),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(OffLineRechargeActivity.this, SetPayPwdActivity.class);
                                        intent.putExtra("from", "offlinerecharge");
                                        startActivityForResult(intent, 251);
                                    }
                                });

                        builder.setNegativeButton(ResourceUtils.getString(OffLineRechargeActivity.this, R.string.cancel),
                                ResourceUtils.getColor(OffLineRechargeActivity.this, R.color.theme_color),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        CustomDialog mDialog = builder.create();
                        mDialog.setCancelable(true);
                        mDialog.show();
                    } else {
                        String Lm = acctInfoResponse.getMessage();
                        showMessage(Lm, true);
                    }
                }
            }
        });
    }

    /**
     * A field that is not reset per popup, so a second popup continues the ring from where the
     * last one stopped.
     */
    int progressValue = 1;

    /**
     * Type 0 is the WeChat wait text. Type 1 is the identity check text. The bar value cycles from
     * 2 to 99 every 50 ms, and this loop stops once the popup closes or the screen finishes.
     */
    private void showRechargeProgress(int type){
        // Builds a new popup on each call. The ring runnable reads progressPopup, which is
        // assigned below, before the first 50 ms tick can fire.
        int mColor = Color.parseColor("#1E8CF0");
        int mBackColor = Color.parseColor("#CCCCCC");
        int circleColor = Color.parseColor("#808080");
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View progressView = layoutInflater.inflate(R.layout.offline_gfb_progress_layout, null);
        TextView tvWait = (TextView) progressView.findViewById(R.id.tv_wait);
        TextView tvTemp = (TextView) progressView.findViewById(R.id.tx_dengdai);
        if (type == 0){
            tvWait.setVisibility(View.GONE);
            tvTemp.setText(R.string.tx_wait);
        }else {
            tvWait.setVisibility(View.VISIBLE);
            tvTemp.setText(R.string.tx_judging_id_info);
        }
        this.progressView = (CircleProgress) progressView.findViewById(R.id.progress);
        this.progressView
                .textColor(circleColor)
                .setBackColor(mBackColor)
                .setProgressColor(mColor)
                .setStrokeWidth(ResourceUtils.dpToPx(this, 5.0f));
        progressHandler = new Handler();
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || !progressPopup.isShowing()) {
                    return;
                }
                progressValue = progressValue + 1;
                if (progressValue == 100){
                    progressValue = 1;
                }
                OffLineRechargeActivity.this.progressView.setValue(progressValue);
                progressHandler.postDelayed(this, 50);
            }
        };
        progressHandler.postDelayed(progressRunnable, 50);
        progressPopup = new PopupWindow(progressView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        progressPopup.setContentView(progressView);
        progressPopup.setFocusable(true);
        progressPopup.setAnimationStyle(R.style.pop_add_ainm);
        // The popup is focusable, covers the whole screen, and sits on a semi-transparent dark
        // backdrop.
        ColorDrawable dw = new ColorDrawable(0x70000000);
        progressPopup.setBackgroundDrawable(dw);
        progressPopup.showAtLocation(progressView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies act. 250 comes back from AddBankCardActivity with the new card
        // details, 251 from SetPayPwdActivity after a password is set, and 252 reloads the bank
        // cards.
        if (resultCode == RESULT_OK) {
            String cardOwner, cardId, phoneNum, cardNum, verifyCode;
            switch (requestCode) {
                case 250: // 绑卡页面返回
                    if (data != null){
                        cardOwner = data.getStringExtra("name");
                        cardId = data.getStringExtra("id_no");
                        phoneNum = data.getStringExtra("phone");
                        cardNum = data.getStringExtra("card_no");
                        verifyCode = data.getStringExtra("code");
                        // The bank details form gopay_arr. The returned code is sent as the
                        // recharge code, together with the current amount field.
                        Map<String, String> params = new HashMap<>();
                        com.alibaba.fastjson.JSONObject[] objects = new com.alibaba.fastjson.JSONObject[4];
                        objects[0] = new com.alibaba.fastjson.JSONObject();
                        params.put("name", cardOwner);
                        objects[1] = new com.alibaba.fastjson.JSONObject();
                        params.put("id_no", cardId);
                        objects[2] = new com.alibaba.fastjson.JSONObject();
                        params.put("phone", phoneNum);
                        objects[3] = new com.alibaba.fastjson.JSONObject();
                        params.put("card_no", cardNum);
                        submitRecharge(cardNo, verifyCode, editCount.getText().toString().trim(), params);
                    }
                    break;

                case 251: // 设置支付密码成功
                    goAddBankCard();
                    break;

                case 252:
                    // Clears the old list before reloading.
                    bankCards.clear();
                    loadBankCards();
                    break;
            }
        }
    }

    // 从该过程验证密码或设置支付密码 返回后，跳转到绑卡页面
    private void goAddBankCard(){
        // Opens AddBankCardActivity with the card balance, type "1" and the amount field; its
        // result returns to onActivityResult under request code 250.
        Intent addIntent = new Intent(OffLineRechargeActivity.this, AddBankCardActivity.class);
        addIntent.putExtra("cardBalance", balance); // 该卡当前余额
        addIntent.putExtra("type", "1");
        addIntent.putExtra("amount", editCount.getText().toString().trim());
        startActivityForResult(addIntent, 250);
    }
}
