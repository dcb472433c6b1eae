/*
 * Lets the user order a recharge of a card, priced as the entered count times ten, and pay by
 * stored-value account card, by WeChat or by a saved bank card. onCreate reads the launch extras
 * and registers a receiver for the WeChat result. loadPayWays then asks the server which methods
 * the card's company offers and inflates one row per method into linPayType; the card row starts
 * loadTransportCards and the bank row starts loadBankCards. The chosen method lives in payType and
 * is kept in step with each row's check images. The pay button validates the count and goes to the
 * password popup, the add-card flow or sendRechargeRequest, and pending orders are polled once a
 * second for up to 60 seconds before gotoRechargeResult opens the next screen.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.BankCard;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.model.UserResponses.AcctInfoResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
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
 * 脱机充值下单
 */
public class PreChargeActivity extends BaseActivity {

    /**
     * Holds the recharge count, not the money: every amount sent or shown is this number times
     * ten, so "5" means 50. Clicks on it also reach onClick, where its id matches no case in the
     * switch and nothing happens.
     */
    @Bind(R.id.edit_count)
    EditText editCount;
    @Bind(R.id.tv_fifty)
    TextView tvFifty;
    @Bind(R.id.tv_hundred)
    TextView tvHundred;
    @Bind(R.id.tv_two_hundred)
    TextView tvTwoHundred;
    @Bind(R.id.btn_toPay)
    Button btnToPay;
    /**
     * Container that receives one inflated row per pay method, in the order the server lists them.
     */
    @Bind(R.id.lin_pay_type)
    LinearLayout linPayType;
    /**
     * Shows the card face filled from the launch extras; readIntentExtras makes it visible only
     * when the nfc extra is "0".
     */
    @Bind(R.id.re_card_content)
    RelativeLayout re_card_content;
    @Bind(R.id.re_card_type)
    RelativeLayout re_card_type;
    @Bind(R.id.tv_discountnum)
    TextView tv_discountnum;
    @Bind(R.id.tv_card_type)
    TextView tv_card_type;
    @Bind(R.id.yue)
    TextView yue;
    @Bind(R.id.tx_bank)
    TextView tx_bank;
    //微信支付
    RelativeLayout weixinLayout;
    /**
     * WeChat row views, assigned only by addWeixinPayView when the server offers pay_id 3. Until
     * then they are null, which is why other handlers touch them only when hasBankPay is true.
     */
    TextView weixinText;
    RelativeLayout weixinChoseLayout;
    ImageView weixinTrueImg;
    ImageView weixinFalseImg;

    //公交卡
    TextView cardNameText;
    /**
     * Card row views, assigned only by addCardPayView for pay_id 4 and guarded elsewhere by
     * hasTransportPay. cardNameText and cardMoneyText together show the chosen card, and the pay
     * button parses the balance back out of cardMoneyText.
     */
    TextView cardMoneyText;
    TextView cardChangeText;
    View cardLineView;
    ImageView cardTrueImg;
    ImageView cardFalseImg;
    RelativeLayout cardChoseLayout;
    RelativeLayout cardLayout;

    //国付宝
    TextView bankCardText;
    /**
     * Bank-card row views, assigned only by addGuofubaoPayView and guarded by hasGuofubaoPay. The
     * text of bankCardText is the selection itself: showPasswordPopup and the pay button read the
     * saved card, or the new-card choice, from it.
     */
    TextView bankChangeText;
    ImageView bankFalseImg;
    ImageView bankTrueImg;
    RelativeLayout bankChoseLayout;
    RelativeLayout bankChangeLayout;
    RelativeLayout bankCardLayout;


    /**
     * Progress ring inside the current progress popup; each showProgressPopup call replaces it.
     */
    CircleProgress progressView;
    /**
     * Card balance parsed from cardMoneyText when the pay button is pressed, then compared with
     * the amount for card payments. Because it is static, every instance of the screen shares it
     * and it keeps its last value between them.
     */
    private static String cardBalanceText;
    /**
     * Drives the progress ring animation; showProgressPopup creates a new one on each call.
     */
    Handler progressHandler;

    private Animation slideInAnim;
    private Animation slideOutAnim;
    /**
     * Keypad entries indexed by grid position, whose "name" values keyboardItemClickListener
     * appends to the count.
     */
    private ArrayList<Map<String, String>> keyboardItems;
    /**
     * Number of the card being recharged, from the card_no extra; sendRechargeRequest sends it
     * with a leading "0" added.
     */
    private String cardNo;
    /**
     * Starts as WeChat Pay. It is rewritten by row clicks, by the balance checks after the cards
     * load, and again from the check images when the pay button is pressed. Its Value() is sent as
     * the order type: 4 takes the card path and 5 the bank-card path in the code below.
     */
    private PayType payType = PayType.WechatPay;

    /**
     * Created on the main thread, so orderPollTask, which it runs, can update views directly.
     */
    private Handler delayHandler = new Handler();
    /**
     * Order id from the last reply that started a payment; orderPollTask queries it. Because it is
     * static, instances share it.
     */
    private static String chargeId = "";
    /**
     * Timestamp of the last WeChat pay parameters, stored when a 204 reply arrives.
     */
    private static String payTimestamp = "";
    /**
     * Bounds of the poll window from getCurrentTimeMillis. startTime is set when polling begins
     * and currentTime on each poll, and a difference of 60 whole seconds ends polling.
     */
    private Long startTime = 0l, currentTime = 0l;

    private LoadingDialog loadingDialog;
    /**
     * Current card balance as text, from the balance extra. The plus button and the pay check keep
     * balance plus the recharge amount below 999, so it must parse as a number.
     */
    private String balance = "";
    /**
     * Company of the card, from the company extra. It is sent as tk_id for the pay methods and
     * matched against each account card's gateway to decide which cards can pay.
     */
    private String company = "";
    /**
     * Numbers of the usable account cards, added before their balances arrive. When it is empty,
     * the card row offers to bind a card instead of opening a picker, and the pay button falls
     * back to WeChat.
     */
    private List<String> cardNoList;
    /**
     * Each map has realBalance, showBalance, realNo, showNo, textShowNo and realId. The list fills
     * in the order the replies arrive and is sorted once every usable card has answered.
     */
    private ArrayList<Map<String, String>> cardInfoList;//存放卡列表
    /**
     * Picker labels, built from cardInfoList after sorting so that index i in both lists is the
     * same card; the picker callback relies on that.
     */
    private List<String> cardShowNoList;
    /**
     * Scratch labels rebuilt in each balance reply before they are copied into that card's map.
     */
    private String cardShowNo;
    private String cardTextShowNo;
    private String cardShowBalance;
    /**
     * From the nfc extra. "0" shows the card face and sends a paid order to NFCWriteActivity; any
     * other value sends it to PreChargeSucActivity. readIntentExtras calls equals on this value,
     * so the extra must be present.
     */
    private String nfcFlag = "";
    /**
     * Every pay method from the server, in reply order, including ids for which this screen adds
     * no row.
     */
    private ArrayList<PayWayBean> cardCheckedIcon = new ArrayList<>();
    /**
     * True when the server lists pay_id 3, for which the WeChat row is added.
     */
    private boolean hasBankPay = false;
    /**
     * True when the server lists pay_id 4, for which the card row is added and the account cards
     * are loaded.
     */
    private boolean hasTransportPay = false;
    /**
     * True only when the server lists pay_id 5 and the current locale text contains "zh", such as
     * "zh_CN"; then the bank row is added and the saved bank cards are loaded.
     */
    private boolean hasGuofubaoPay = false;
    /**
     * Picker labels for the saved bank cards in the form name(last four digits), followed by one
     * entry for using a new card.
     */
    private List<String> bankNameList;
    /**
     * Saved bank cards in server order; loadBankCards does not create the list when the server
     * returns no cards.
     */
    private ArrayList<BankCard> bankCards;

    /**
     * Digits taken from the bank label, and the id of the saved card that matched them; the id is
     * sent in gopayArr for bank payments.
     */
    private String selectedCardNo;
    private String selectedCardId;
    /** realId of the account card that pays: the richest after sorting, or the one picked. */
    private String payCardId;
    /**
     * Link that opens the card picker; loadTransportCards hides it when exactly one usable card
     * exists.
     */
    RelativeLayout cardChangeLayout;

    /**
     * ButterKnife.bind must run before readIntentExtras, which fills bound views, and before
     * loadPayWays, whose rows go into linPayType. The receiver is registered here and unregistered
     * in onDestroy, and the card lists exist before any reply can add to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_charge);
        ButterKnife.bind(this);
        com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        styleButton(false, btnToPay, true, 1);

        loadingDialog = LoadingDialog.create(PreChargeActivity.this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);

        IntentFilter rechargeIntentFilter = new IntentFilter();
        // This action must equal the value that sendRechargeRequest stores in
        // GlobalConfig.rechargeSuccessAction before it starts a WeChat payment.
        rechargeIntentFilter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(rechargeReceiver, rechargeIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rechargeReceiver, rechargeIntentFilter);//微信支付,接收器
        }

        cardNoList = new ArrayList<>();
        cardShowNoList = new ArrayList<>();
        cardInfoList = new ArrayList<>();
        // Keeps the system keyboard away from editCount.
        initAnimationAndKeyboard();
        readIntentExtras();
        keyboardItems = KeyboardView.getValueList();

        // Runs last, because its callbacks inflate rows and may start further loads that use the
        // lists and extras set above.
        loadPayWays();
    }

    /**
     * Asks for the pay methods of the card's company (tk_id) with type 1 and builds the pay area
     * from the reply. Each Data item with a known pay_id adds its row as it is read, so rows
     * appear in server order. After the loop the default choice is set, and card balances load if
     * the card row exists. The screen closes when neither WeChat nor the card row is offered; a
     * list with only pay_id 5 also closes it, because hasGuofubaoPay is not part of that test.
     */
    private void loadPayWays() {
        try {
            RequestData mReqData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(PreChargeActivity.this, "UserModel_tokenId"));
            RequestData.putParam("tk_id", company);
            RequestData.putParam("type", 1);

            PostRequest mReq = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"));
            mReq.headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), PreChargeActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), mReqData));

            mReq.execute(new JsonCallback(PreChargeActivity.this) {
                @Override
                public void onSuccess(String s, okhttp3.Call mCall, Response response) {
                    try {
                        Logger.log("收银台排序接口", decodeBody(s));
                        // A decoded body equal to "101" is handled as a failed request: a toast is
                        // shown and no rows are built.
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject jsonObject = new JSONObject(decodeBody(s));
                            // A reply without Retcode does nothing and leaves the pay area empty.
                            if (!jsonObject.isNull("Retcode")) {
                                int RetCode = jsonObject.getInt("Retcode");
                                if (RetCode == 0) {
                                    if (!jsonObject.isNull("Data")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            PayWayBean payWayBean = new PayWayBean();
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            if (!jsonObject1.isNull("name")) {
                                                payWayBean.setName(jsonObject1.getString("name"));
                                            }
                                            if (!jsonObject1.isNull("pay_id")) {
                                                payWayBean.setPayId(jsonObject1.getString("pay_id"));
                                                if (payWayBean.getPayId().equals("3")) {//微信
                                                    hasBankPay = true;
                                                    addWeixinPayView();
                                                } else if (payWayBean.getPayId().equals("4")) {
                                                    hasTransportPay = true;
                                                    addCardPayView();
                                                } else if (payWayBean.getPayId().equals("5")) {
                                                    // The bank row is skipped outside Chinese locales.
                                                    // "en_US" leaves hasGuofubaoPay false, while "zh_CN"
                                                    // adds the row and loads the saved bank cards.
                                                    String locality = LocaleUtils.getCurrentLocale(PreChargeActivity.this).toString();
                                                    if (!locality.contains("zh")) {
                                                        hasGuofubaoPay = false;
                                                    } else {
                                                        hasGuofubaoPay = true;//国付宝
                                                        addGuofubaoPayView();
                                                        loadBankCards();
                                                    }
                                                }
                                            }
                                            cardCheckedIcon.add(payWayBean);
                                        }
                                    }
                                    // With WeChat but no card row, WeChat stays the checked
                                    // choice. When the card row exists, the balance check in
                                    // loadTransportCards makes the choice.
                                    if (hasBankPay && !hasTransportPay) {
                                        weixinTrueImg.setVisibility(View.VISIBLE);
                                        weixinFalseImg.setVisibility(View.GONE);
                                    }
                                    if (hasTransportPay) {//如果有交通储值卡
                                        loadTransportCards();
                                    }

                                    if (!hasTransportPay && !hasBankPay) {
                                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_card_notsupport), true);
                                        finishWithTransition(PreChargeActivity.this, 0);
                                    }
                                } else {
                                    // Any nonzero Retcode shows the server message and leaves the
                                    // screen.
                                    showMessage(jsonObject.getString("Message"));
                                    finishWithTransition(PreChargeActivity.this, 0);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the card row, wires its two click targets and appends it to linPayType. The
     * listeners use views that are assigned further down in this method; those are set by the time
     * a click can arrive.
     */
    private void addCardPayView() {
        View view = LayoutInflater.from(PreChargeActivity.this).inflate(R.layout.layout_offline_balance_recharge, null);
        cardLayout = (RelativeLayout) view.findViewById(R.id.layout_card);
        // Tapping the row selects card payment without looking at the balance; the pay button
        // checks the balance against the amount before sending.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardFalseImg.setVisibility(View.GONE);
                cardTrueImg.setVisibility(View.VISIBLE);
                if (hasBankPay) {
                    weixinTrueImg.setVisibility(View.GONE);
                    weixinFalseImg.setVisibility(View.VISIBLE);
                }
                if (hasGuofubaoPay) {
                    bankFalseImg.setVisibility(View.VISIBLE);
                    bankTrueImg.setVisibility(View.GONE);
                }
                payType = PayType.Card;
                cardChangeText.setTextColor(ResourceUtils.getColor(PreChargeActivity.this, R.color.colorPrimary));
            }
        });
        cardNameText = (TextView) view.findViewById(R.id.text_type_card);
        cardMoneyText = (TextView) view.findViewById(R.id.tv_chose_money);

        cardChangeLayout = (RelativeLayout) view.findViewById(R.id.layout_change_card);
        cardChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no usable card, the link offers to bind one. Both buttons leave this
                // screen: the positive one opens AddCardActivity first, and the negative one just
                // closes.
                if (cardNoList.size() == 0) {
                    final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(PreChargeActivity.this);
                    builder.setTitle(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_bindedornot)).setMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_bindedornot));
                    builder.setPositiveButton(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_positive), ResourceUtils.getColor(PreChargeActivity.this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent(PreChargeActivity.this, AddCardActivity.class);
                            startActivityWithTransition(PreChargeActivity.this, intent, 0);
                            finish();
                        }
                    });
                    builder.setNegativeButton(ResourceUtils.getString(PreChargeActivity.this, R.string.cancel), ResourceUtils.getColor(PreChargeActivity.this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finishWithTransition(PreChargeActivity.this, 0);
                        }
                    });
                    CustomDialog customDialog = builder.create();
                    customDialog.setCancelable(true);
                    customDialog.show();
                } else {
                    // The preselected item is the name text and the money text joined. That is
                    // tx_card plus the tail, then "(" + tx_rmb_pic + balance + tx_rmb1 + ")",
                    // which is exactly that card's showNo.
                    new CardPickerDialog.Builder(PreChargeActivity.this,
                        new OnCardPickedListener() {
                            @Override
                            public void onCardPicked(String text) {
                                if (!text.equals("")) {
                                    // The loop bound is cardShowNoList, but the index reads
                                    // cardInfoList; after loading, both hold finalCount items in
                                    // the same order. If two cards have identical labels, both
                                    // match and the later one wins.
                                    for (int i = 0; i < cardShowNoList.size(); i++) {
                                        if (text.equals(cardInfoList.get(i).get("showNo"))) {
                                            // sendRechargeRequest sends this id as card_id for
                                            // card payments.
                                            payCardId = cardInfoList.get(i).get("realId");
                                            cardNameText.setText(cardInfoList.get(i).get("textShowNo"));
                                            cardMoneyText.setText(cardInfoList.get(i).get("showBalance"));
                                            double balance = Double.valueOf(cardInfoList.get(i).get("realBalance"));
                                            // This is the same sufficiency check as the one done
                                            // after loading. A card whose balance is below count
                                            // times ten cannot stay selected, and WeChat Pay is
                                            // chosen instead. An empty field counts as 0.
                                            String countText = editCount.getText().toString().trim();
                                            double rechargeNum = countText.equals("") ? 0 : Double.valueOf(countText) * 10;
                                            if (balance < rechargeNum) {
                                                payType = PayType.WechatPay;
                                                cardFalseImg.setVisibility(View.VISIBLE);
                                                cardTrueImg.setVisibility(View.GONE);
                                                if (hasBankPay) {
                                                    weixinTrueImg.setVisibility(View.VISIBLE);
                                                    weixinFalseImg.setVisibility(View.GONE);
                                                }
                                                cardChangeText.setTextColor(ResourceUtils.getColor(PreChargeActivity.this, R.color.text_gray_high));
                                            } else {
                                                cardFalseImg.setVisibility(View.GONE);
                                                cardTrueImg.setVisibility(View.VISIBLE);
                                                if (hasBankPay) {
                                                    weixinTrueImg.setVisibility(View.GONE);
                                                    weixinFalseImg.setVisibility(View.VISIBLE);
                                                }
                                                payType = PayType.Card;
                                                cardChangeText.setTextColor(ResourceUtils.getColor(PreChargeActivity.this, R.color.colorPrimary));
                                            }
                                        }
                                    }
                                }
                            }
                        }).setItems(cardShowNoList).setSelected(cardNameText.getText().toString() + cardMoneyText.getText().toString()).build().show(PreChargeActivity.this);
                }
            }
        });
        cardChangeText = (TextView) view.findViewById(R.id.tv_changeCard);
        cardLineView = view.findViewById(R.id.view_line);
        cardChoseLayout = (RelativeLayout) view.findViewById(R.id.layout_chose_card);
        cardTrueImg = (ImageView) view.findViewById(R.id.img_card_ture);
        cardFalseImg = (ImageView) view.findViewById(R.id.img_card_false);

        linPayType.addView(view);
    }

    /**
     * Inflates the WeChat row, which starts checked, and appends it. Tapping it selects WeChat and
     * clears the card and bank checks, each only if that row was added.
     */
    private void addWeixinPayView() {
        View view = LayoutInflater.from(PreChargeActivity.this).inflate(R.layout.layout_offline_wx_recharge, null);
        weixinLayout = (RelativeLayout) view.findViewById(R.id.layout_weixin);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.WechatPay;
                if (hasTransportPay) {
                    cardFalseImg.setVisibility(View.VISIBLE);
                    cardTrueImg.setVisibility(View.GONE);
                    cardChangeText.setTextColor(ResourceUtils.getColor(PreChargeActivity.this, R.color.text_gray_high));
                }
                if (hasGuofubaoPay) {
                    bankFalseImg.setVisibility(View.VISIBLE);
                    bankTrueImg.setVisibility(View.GONE);
                }
                weixinTrueImg.setVisibility(View.VISIBLE);
                weixinFalseImg.setVisibility(View.GONE);
            }
        });
        weixinText = (TextView) view.findViewById(R.id.text_weixin);
        weixinChoseLayout = (RelativeLayout) view.findViewById(R.id.layout_chose_wexin);
        weixinTrueImg = (ImageView) view.findViewById(R.id.img_wexin_ture);
        weixinTrueImg.setVisibility(View.VISIBLE);
        weixinFalseImg = (ImageView) view.findViewById(R.id.img_wexin_false);
        weixinFalseImg.setVisibility(View.GONE);

        linPayType.addView(view);
    }

    /**
     * Inflates the bank-card row and appends it. What the change link does depends on its text.
     * The tx_rechange label, which loadBankCards sets when cards exist, opens the picker. The add
     * label starts the pay password check that leads to adding a card.
     */
    private void addGuofubaoPayView() {
        View view = LayoutInflater.from(PreChargeActivity.this).inflate(R.layout.offline_guofubao_recharge_layout, null);
        ImageView img_warn = (ImageView) view.findViewById(R.id.img_warn);
        img_warn.setVisibility(View.GONE);
        bankCardText = (TextView) view.findViewById(R.id.tv_back_card);
        bankChangeText = (TextView) view.findViewById(R.id.tv_changeCard);
        bankChangeLayout = (RelativeLayout) view.findViewById(R.id.layout_change_card);
        bankChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bankChangeText.getText().equals(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rechange))) {//更换卡
                    new CardPickerDialog.Builder(PreChargeActivity.this,
                        new OnCardPickedListener() {
                            @Override
                            public void onCardPicked(String text) {
                                // Picking changes only the label; the matching card id is looked
                                // up from the label when the password is entered. Choosing the
                                // new-card entry sets the label that the pay button sends to the
                                // add-card flow.
                                if (!text.equals("")) {
                                    for (int i = 0; i < bankNameList.size(); i++) {
                                        if (text.equals(bankNameList.get(i))) {
                                            bankCardText.setText(bankNameList.get(i));
                                        }
                                    }
                                }
                            }
                        }).setItems(bankNameList).setSelected(bankCardText.getText().toString()).build().show(PreChargeActivity.this);
                    // Opening the picker also selects the bank method if it was not selected yet.
                    if (bankFalseImg.getVisibility() == View.VISIBLE) {
                        bankFalseImg.setVisibility(View.GONE);
                        bankTrueImg.setVisibility(View.VISIBLE);
                        payType = PayType.GuoFuBao;
                        if (hasTransportPay) {
                            cardTrueImg.setVisibility(View.GONE);
                            cardFalseImg.setVisibility(View.VISIBLE);
                        }
                        if (hasBankPay) {
                            weixinFalseImg.setVisibility(View.VISIBLE);
                            weixinTrueImg.setVisibility(View.GONE);
                        }
                    }
                } else if (bankChangeText.getText().equals(ResourceUtils.getString(PreChargeActivity.this, R.string.add))) {//绑定国付宝的卡
                    payType = PayType.GuoFuBao;
                    checkPayPassword();
                }
            }
        });
        bankChoseLayout = (RelativeLayout) view.findViewById(R.id.layout_chose_card);
        bankCardLayout = (RelativeLayout) view.findViewById(R.id.layout_card);
        // Tapping the row toggles the bank check. Selecting it clears the other checks and sets
        // GuoFuBao. Unselecting only swaps the images and leaves payType as it was; the pay button
        // recomputes payType from the images.
        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bankFalseImg.getVisibility() == View.VISIBLE) {
                    bankFalseImg.setVisibility(View.GONE);
                    bankTrueImg.setVisibility(View.VISIBLE);
                    payType = PayType.GuoFuBao;
                    if (hasTransportPay) {
                        cardTrueImg.setVisibility(View.GONE);
                        cardFalseImg.setVisibility(View.VISIBLE);
                    }
                    if (hasBankPay) {
                        weixinFalseImg.setVisibility(View.VISIBLE);
                        weixinTrueImg.setVisibility(View.GONE);
                    }
                } else {
                    bankFalseImg.setVisibility(View.VISIBLE);
                    bankTrueImg.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the listeners; their starting visibility comes from the layout.
        bankFalseImg = (ImageView) view.findViewById(R.id.img_card_false);
        bankTrueImg = (ImageView) view.findViewById(R.id.img_card_ture);

        linPayType.addView(view);
    }

    /**
     * 获取银行卡列表
     */
    private void loadBankCards() {
        // Loads the saved bank cards and sets up the bank row from them. An empty list labels the
        // row for a new card. Otherwise every card is stored and its label added to bankNameList,
        // and the card flagged is_last_use "1" becomes the label. Each call builds fresh lists, so
        // a reload replaces the earlier ones.
        RequestData mReqData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(PreChargeActivity.this, "UserModel_tokenId"));
        PostRequest mReq = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/getBankList"));
        mReq.headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), PreChargeActivity.this))
            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), mReqData));

        mReq.execute(new JsonCallback(PreChargeActivity.this) {
            @Override
            public void onSuccess(String s, okhttp3.Call mCall, Response response) {
                try {
                    Logger.log("银行卡!!!!!!!!", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_http_error));
                    } else {
                        JSONObject jsonObject = new JSONObject(decodeBody(s));
                        if (!jsonObject.isNull("Retcode")) {
                            int RetCode = jsonObject.getInt("Retcode");
                            if (RetCode == 0) {
                                if (!jsonObject.isNull("Data")) {
                                    JSONObject data = jsonObject.getJSONObject("Data");
                                    if (!data.isNull("list")) {
                                        JSONArray jsonArray = data.getJSONArray("list");
                                        // With no cards, bankCards and bankNameList are not
                                        // created here, and the change link keeps its layout text.
                                        if (jsonArray.length() == 0) {
                                            bankCardText.setText(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_use_new_bankcard));
                                        } else {
                                            bankCards = new ArrayList<BankCard>();
                                            bankNameList = new ArrayList<String>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                BankCard bankCard = new BankCard();

                                                if (!jsonObject1.isNull("id")) {
                                                    bankCard.setId(jsonObject1.getString("id"));
                                                }
                                                if (!jsonObject1.isNull("user_id")) {
                                                    bankCard.setUser_id(jsonObject1.getString("user_id"));
                                                }
                                                if (!jsonObject1.isNull("bank_abbr")) {
                                                    bankCard.setBank_abbr(jsonObject1.getString("bank_abbr"));
                                                }
                                                if (!jsonObject1.isNull("bank_name")) {
                                                    bankCard.setBank_name(jsonObject1.getString("bank_name"));
                                                }
                                                if (!jsonObject1.isNull("card_no")) {
                                                    bankCard.setCard_no(jsonObject1.getString("card_no"));
                                                }
                                                if (!jsonObject1.isNull("card_prefix")) {
                                                    bankCard.setCard_prefix(jsonObject1.getString("card_prefix"));
                                                }
                                                if (!jsonObject1.isNull("card_suffix")) {
                                                    bankCard.setCard_suffix(jsonObject1.getString("card_suffix"));
                                                }
                                                if (!jsonObject1.isNull("phone")) {
                                                    bankCard.setPhone(jsonObject1.getString("phone"));
                                                }
                                                if (!jsonObject1.isNull("is_del")) {
                                                    bankCard.setIs_del(jsonObject1.getString("is_del"));
                                                }
                                                if (!jsonObject1.isNull("contract_no")) {
                                                    bankCard.setContract_no(jsonObject1.getString("contract_no"));
                                                }
                                                if (!jsonObject1.isNull("contract_time")) {
                                                    bankCard.setContract_time(jsonObject1.getString("contract_time"));
                                                }
                                                if (!jsonObject1.isNull("is_last_use")) {
                                                    bankCard.setIs_last_use(jsonObject1.getString("is_last_use"));
                                                    // The label shows the last four digits, so a card_no
                                                    // ending in 1234 shows as name(1234). card_no must
                                                    // be present and at least four characters long, both
                                                    // here and for the label below.
                                                    if (jsonObject1.getString("is_last_use").equals("1")) {
                                                        String card_no = bankCard.getCard_no();
                                                        int len = card_no.length();
                                                        String cardLastNum = card_no.substring(len - 4, len);
                                                        bankCardText.setText(bankCard.getBank_name() + "(" + cardLastNum + ")");
                                                    }
                                                }
                                                if (!jsonObject1.isNull("created")) {
                                                    bankCard.setCreated(jsonObject1.getString("created"));
                                                }
                                                bankCards.add(bankCard);
                                                // This name(digits) format is what showPasswordPopup
                                                // parses back from between the parentheses.
                                                bankNameList.add(
                                                    bankCard.getBank_name() + "(" +
                                                        bankCard.getCard_no().substring(bankCard.getCard_no().length() - 4, bankCard.getCard_no().length()) +
                                                        ")");
                                            }
                                            if (bankCards.size() != 0) {
                                                bankChangeLayout.setVisibility(View.VISIBLE);
                                                bankChangeText.setText(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rechange));
                                                // The new-card entry goes last, so bankNameList ends
                                                // one item longer than bankCards.
                                                bankNameList.add(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_use_one_new_bankcard));
                                                // If no card was last used and the label still asks
                                                // for a new card, the first saved card is shown
                                                // instead.
                                                if (bankCardText.getText().toString().contains(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_use_new_bankcard))) {
                                                    bankCardText.setText(bankNameList.get(0));
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A nonzero Retcode shows the server message and leaves the bank
                                // row as it was.
                                showMessage(jsonObject.getString("Message"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the first page of up to eight account cards and keeps those with status "0" whose
     * gateway equals company. For each one, a cardinfo request fetches the balance. The replies
     * arrive in any order, and each adds a map to cardInfoList. When the last one lands, the list
     * is sorted, the first card becomes payCardId, and the default choice is made by comparing its
     * balance with the amount.
     */
    private void loadTransportCards() {
        RequestData mReqData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(PreChargeActivity.this, "UserModel_tokenId"));
        RequestData.putParam("page", 1);
        RequestData.putParam("pagesize", 8);

        PostRequest mReq = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList"));
        mReq.headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), PreChargeActivity.this))
            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), mReqData));

        mReq.execute(new JsonCallback(PreChargeActivity.this) {
            @Override
            public void onSuccess(String s, okhttp3.Call mCall, Response response) {
                Logger.log("交通卡列表!!!!!!!!", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_http_error));
                } else {
                    CardListResponse cardListResponse = JSON.parseObject(decodeBody(s), CardListResponse.class);
                    if (cardListResponse.getRetcode() == 0) {
                        // An empty card list leaves the rows as inflated; the else branch below
                        // does nothing.
                        if (cardListResponse.getData().getCard_list().size() != 0) {
                            if (hasTransportPay) {
                                cardLayout.setVisibility(View.VISIBLE);
                            }
                            if (hasBankPay) {
                                weixinChoseLayout.setVisibility(View.VISIBLE);
                            }
                            Logger.log("size==", cardListResponse.getData().getCard_list().size() + "");
                            final List<CardListResponse.CardData.CardItem> cardNoBeanList = cardListResponse.getData().getCard_list();
                            // The picker link is set first by the total card count, then again by
                            // the usable count, and the second setting wins. For example, three
                            // cards with one usable card hide the link.
                            if (cardNoBeanList.size() == 1) {
                                if (hasTransportPay) {
                                    cardChangeLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (hasTransportPay) {
                                    cardChangeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            int count = 0;
                            //先算出这张卡正常的个数
                            for (int i = 0; i < cardNoBeanList.size(); i++) {
                                if (cardNoBeanList.get(i).getCard_status().equals("0") && cardNoBeanList.get(i).getGateway().equals(company)) {
                                    count++;
                                }
                            }
                            if (count == 1) {
                                if (hasTransportPay) {
                                    cardChangeLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (hasTransportPay) {
                                    cardChangeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // No usable card hides the card row. If WeChat is missing too, nothing
                            // can pay and the screen closes.
                            if (count == 0) {//没有卡
                                cardLayout.setVisibility(View.GONE);
                                if (!hasBankPay) {
                                    showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_card_notsupport), true);
                                    finishWithTransition(PreChargeActivity.this, 0);
                                }
                            } else {//有卡
                                for (int i = 0; i < cardNoBeanList.size(); i++) {
                                    //将正常的卡加入到对应的这个公司的卡集合中
                                    if (cardNoBeanList.get(i).getCard_status().equals("0") && cardNoBeanList.get(i).getGateway().equals(company)) {
                                        // The card number is recorded before its balance arrives,
                                        // so cardNoList holds every usable card even if some
                                        // balance requests fail.
                                        cardNoList.add(cardNoBeanList.get(i).getCard_no());
                                        RequestData mReqData = RequestData.createParams();
                                        RequestData.putParam("token", UserPrefs.getString(PreChargeActivity.this, "UserModel_tokenId"));
                                        RequestData.putParam("card_id", cardNoBeanList.get(i).getId());
                                        final Map<String, String> cardMap = new HashMap<>();
                                        // j and finalCount are copied into finals for the reply
                                        // callback. finalCount tells the last reply that all
                                        // usable cards have answered.
                                        final int j = i;
                                        final int finalCount = count;
                                        PostRequest mReq1 = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"));
                                        mReq1.headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), PreChargeActivity.this))
                                            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), mReqData));
                                        // These requests run in parallel. If any reply is not
                                        // Retcode 0, cardInfoList never reaches finalCount. Then
                                        // no card is picked, the picker list stays empty and
                                        // payCardId stays unset.
                                        mReq1.execute(new com.lzy.okgo.callback.StringCallback() {
                                            @Override
                                            public void onSuccess(String s, okhttp3.Call mCall, Response response) {
                                                Logger.log("联机卡余额信息", decodeBody(s));
                                                if (decodeBody(s).equals("101")) {
                                                    showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.toast_msg));
                                                } else {
                                                    com.alibaba.fastjson.JSONObject cardInfoJson = JSON.parseObject(decodeBody(s));
                                                    int RetCode = cardInfoJson.getInteger("Retcode");
                                                    if (RetCode == 0) {
                                                        com.alibaba.fastjson.JSONObject cardInfoData = cardInfoJson.getJSONObject("Data");
                                                        String realBalance = cardInfoData.getString("balance");
                                                        // The labels use the balance text as received. For a
                                                        // balance of "20", showBalance is "(" + tx_rmb_pic +
                                                        // "20" + tx_rmb1 + ")", and showNo is tx_card plus
                                                        // the card tail plus that same bracket.
                                                        cardShowBalance = "(" + ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb_pic)
                                                            + realBalance + ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb1) + ")";
                                                        cardShowNo = ResourceUtils.getString(PreChargeActivity.this, R.string.tx_card)
                                                            + cardNoBeanList.get(j).getCard_no_tail() + "("
                                                            + ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb_pic)
                                                            + realBalance + ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb1) + ")";
                                                        cardTextShowNo = ResourceUtils.getString(PreChargeActivity.this, R.string.tx_card)
                                                            + cardNoBeanList.get(j).getCard_no_tail();

                                                        cardMap.put("realBalance", realBalance);
                                                        cardMap.put("showBalance", cardShowBalance);
                                                        cardMap.put("realNo", cardNoBeanList.get(j).getCard_no_tail());
                                                        cardMap.put("showNo", cardShowNo);
                                                        cardMap.put("textShowNo", cardTextShowNo);
                                                        cardMap.put("realId", cardNoBeanList.get(j).getId());
                                                        cardInfoList.add(cardMap);
                                                        if (cardInfoList.size() == finalCount) {//全部卡余额保存好了
                                                            //排序
                                                            Collections.sort(cardInfoList, new BalanceComparator());
                                                            payCardId = cardInfoList.get(0).get("realId");
                                                            if (hasTransportPay) {
                                                                cardNameText.setText(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_card) + cardInfoList.get(0).get("realNo"));
                                                                cardMoneyText.setText("(" + ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb_pic)
                                                                    + cardInfoList.get(0).get("realBalance") +
                                                                    ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb1) + ")");
                                                                // Built from the sorted list, so picker position i
                                                                // is cardInfoList position i.
                                                                for (int i = 0; i < finalCount; i++) {
                                                                    cardShowNoList.add(cardInfoList.get(i).get("showNo"));
                                                                }
                                                            }

                                                            // The balance of the first card is compared with the
                                                            // count times ten. For example, a count of 5 needs a
                                                            // balance of at least 50; otherwise WeChat Pay is
                                                            // selected instead of the card. An empty amount
                                                            // field counts as 0.
                                                            double balance = Double.valueOf(cardInfoList.get(0).get("realBalance"));
                                                            String countText = editCount.getText().toString().trim();
                                                            double rechargeNum = countText.equals("") ? 0 : Double.valueOf(countText) * 10;
                                                            if (balance < rechargeNum) {
                                                                if (hasBankPay) {
                                                                    weixinTrueImg.setVisibility(View.VISIBLE);
                                                                    weixinFalseImg.setVisibility(View.GONE);
                                                                }
                                                                if (hasTransportPay) {
                                                                    cardTrueImg.setVisibility(View.GONE);
                                                                    cardFalseImg.setVisibility(View.VISIBLE);
                                                                    cardChangeText.setTextColor(ResourceUtils.getColor(PreChargeActivity.this, R.color.text_gray_high));
                                                                }
                                                                payType = PayType.WechatPay;
                                                            } else {
                                                                payType = PayType.Card;
                                                                if (hasTransportPay) {
                                                                    cardChangeText.setTextColor(ResourceUtils.getColor(PreChargeActivity.this, R.color.colorPrimary));
                                                                    cardFalseImg.setVisibility(View.GONE);
                                                                    cardTrueImg.setVisibility(View.VISIBLE);
                                                                }
                                                                if (hasBankPay) {
                                                                    weixinTrueImg.setVisibility(View.GONE);
                                                                    weixinFalseImg.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        } else {
                                                            Logger.log("看看看是不是0===", "===>" + cardInfoList.size());
                                                        }
                                                    } else if (cardInfoJson.getInteger("Retcode") == 102) {
                                                        ResourceUtils.toLogin(PreChargeActivity.this, 0);
                                                        finish();
                                                    } else if (cardInfoJson.getInteger("Retcode") == 105) {
                                                        if (hasBankPay) {
                                                            weixinTrueImg.setVisibility(View.GONE);
                                                            weixinFalseImg.setVisibility(View.GONE);
                                                        }
                                                        if (hasTransportPay) {
                                                            cardFalseImg.setVisibility(View.GONE);
                                                            cardTrueImg.setVisibility(View.GONE);
                                                            cardChangeText.setTextColor(ResourceUtils.getColor(PreChargeActivity.this, R.color.text_gray_high));
                                                            cardLayout.setVisibility(View.GONE);
                                                        }
                                                        payType = PayType.WechatPay;
                                                    } else {
                                                        showMessage(cardInfoJson.getString("Message"), true);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            if (hasBankPay) {
                            }
                            if (hasTransportPay) {
                            }
                        }
                    } else if (cardListResponse.getRetcode() == 102) {
                        ResourceUtils.toLogin(PreChargeActivity.this, 0);
                        finish();
                    } else {
                        showMessage(cardListResponse.getMessage(), true);
                    }
                }
            }
        });
    }

    /**
     * Handles every bound click. Without a network, only the back arrow works and the other views
     * show a toast. With a network, the count text drives the switch, with empty text read as "0".
     * editCount and card_recharge_layout have no case and do nothing here.
     */
    @TargetApi(16)
    @OnClick({R.id.img_back, R.id.img_minus_num, R.id.tv_fifty, R.id.tv_hundred, R.id.tv_two_hundred, R.id.btn_toPay, R.id.img_add_num, R.id.edit_count, R.id.card_recharge_layout})
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(PreChargeActivity.this)) {
            if (v.getId() == R.id.img_back) {
                finishWithTransition(PreChargeActivity.this, 0);
            } else {
                showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.check_net), true);
            }
        } else {
            String strFlag = editCount.getText().toString().trim();
            if (strFlag.equals("")) {
                strFlag = "0";
            }
            switch (v.getId()) {
                case R.id.img_back:
                    finishWithTransition(PreChargeActivity.this, 0);
                    break;
                case R.id.img_minus_num:
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    // The minus button stops at a count of 2, the smallest allowed recharge of 20.
                    // A count of 3 becomes 2, while a count of 2 shows the minimum-amount toast.
                    if (Integer.valueOf(strFlag) > 2) {
                        int last = Integer.valueOf(strFlag) - 1;
                        editCount.setText(String.valueOf(last));
                    } else {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rechargenum_info), true);
                    }
                    break;
                case R.id.img_add_num:
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    // The plus button keeps the card under 999. With a balance of 950 the room is
                    // 49, so a count of 3 can rise to 4 (40), but 4 cannot rise to 5 (50).
                    double money = 999 - Double.valueOf(balance);
                    int add = Integer.valueOf(strFlag) + 1;
                    if (add * 10 <= money) {
                        editCount.setText(String.valueOf(add));
                    } else {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_money_toplimmitted), true);
                    }
                    break;
                // The presets set counts of 5, 10 and 20, that is 50, 100 and 200, and highlight
                // the chosen chip. The minus and plus buttons clear the highlight because the
                // count then no longer matches a preset.
                case R.id.tv_fifty:
                    editCount.setText("5");
                    tvFifty.setBackgroundResource(R.drawable.left_select_green_bg);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.white));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    break;
                case R.id.tv_hundred:
                    editCount.setText("10");
                    tvFifty.setBackground(null);
                    tvHundred.setBackgroundColor(getResources().getColor(R.color.text_black_green));
                    tvTwoHundred.setBackground(null);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.white));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    break;
                case R.id.tv_two_hundred:
                    editCount.setText("20");
                    tvFifty.setBackground(null);
                    tvHundred.setBackground(null);
                    tvTwoHundred.setBackgroundResource(R.drawable.right_select_green_bg);
                    tvFifty.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvHundred.setTextColor(getResources().getColor(R.color.text_black_high));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.btn_toPay://去充值

                    // payType is recomputed from what the rows show, and later rules win. A
                    // checked card row gives Card, no usable card forces WeChat, and a checked
                    // bank row gives GuoFuBao over both.
                    if (hasTransportPay) {
                        if (cardMoneyText.getText().toString().contains("(" + ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb_pic))
                            || cardMoneyText.getText().toString().contains(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb1) + ")")) {
                            // Strips the bracket around the balance, so "(" + tx_rmb_pic + "35.5"
                            // + tx_rmb1 + ")" becomes "35.5" for the card balance test below.
                            cardBalanceText = cardMoneyText.getText().toString()
                                .replace("(" + ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb_pic), "")
                                .replace(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rmb1) + ")", "");
                        }
                        if (cardTrueImg.getVisibility() == View.VISIBLE) {
                            payType = PayType.Card;
                        }
                    }
                    if (cardNoList.size() == 0) {
                        payType = PayType.WechatPay;
                    }
                    if (hasGuofubaoPay) {
                        if (bankTrueImg.getVisibility() == View.VISIBLE) {
                            payType = PayType.GuoFuBao;
                        }
                    }
                    // The checks run in order and the first failure stops. They reject a count of
                    // 0; a count of 1, since 10 is under the minimum of 20; a balance of 980 with
                    // count 2, since 980 + 20 reaches 999; and card payment when the parsed card
                    // balance is below the amount, such as 30 against count 5.
                    if (strFlag.length() == 0 || Integer.valueOf(strFlag) == 0) {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_please_edit_recharge_amount), true);
                    } else if (Double.valueOf(strFlag) * 10 < 20) {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_rechargenum_info), true);
                    } else if (Double.valueOf(balance) + Double.valueOf(strFlag) * 10 >= 999) {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_card_balance_limmit), true);
                    } else if (payType.Value() == 4 && Double.valueOf(cardBalanceText) < Double.valueOf(strFlag) * 10) {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_balance_notenough), true);
                    } else {
                        // Value 4 is card payment, and it goes to the password popup.
                        if (payType.Value() == 4) {//储值卡
                            showPasswordPopup(strFlag, cardNo);
                        } else if (payType.Value() == 5) {//国付宝
                            // When the bank label asks for a new card, the add-card flow starts
                            // unless five cards are already saved. A saved card goes to the
                            // password popup.
                            if (ResourceUtils.getString(PreChargeActivity.this, R.string.tx_use_new_bankcard).equals(bankCardText.getText().toString())
                                || ResourceUtils.getString(PreChargeActivity.this, R.string.tx_use_one_new_bankcard).equals(bankCardText.getText().toString())) {
                                if (bankCards != null && bankCards.size() == 5) {
                                    showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_lessthan_fivecards));
                                } else {
                                    payType = PayType.GuoFuBao;
                                    checkPayPassword();
                                }
                            } else {
                                showPasswordPopup(strFlag, cardNo);
                            }
                        } else {//check if weixin installed
                            // WeChat is used when no other method matched. isFastClick drops a
                            // repeated press, and no password is sent.
                            if (!isWeixinAvailable()) {
                                showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_wechat_notinstalled), true);
                            } else {
                                if (!ResourceUtils.isFastClick()) {
                                    sendRechargeRequest(cardNo, "", editCount.getText().toString().trim(), null);
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    private void showPasswordPopup(final String amount, final String cardNo) {
        // The popup is given the money as text: appending "0" to the count turns "5" into "50".
        PwdPopup pwdPopup = new PwdPopup(PreChargeActivity.this, amount + "0");
        // Anchored to the bottom of the screen's root layout.
        pwdPopup.showAtLocation((View) findViewById(R.id.activity_off_line_recharge), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pwdPopup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
            @Override
            public void onFinishInput(String pwd) {
                if (payType.Value() == 5) {//国付宝
                    String cardText = bankCardText.getText().toString();
                    // The card digits are taken from between the parentheses of the label, such as
                    // the four digits in "Bank(1234)". The last saved card whose number ends with
                    // them is used. If none matches, the id from the previous selection is kept.
                    selectedCardNo = cardText.substring(cardText.indexOf("(") + 1, cardText.indexOf(")"));
                    Logger.log("card===", selectedCardNo);
                    for (BankCard bankCard : bankCards) {
                        if (bankCard.getCard_no().endsWith(selectedCardNo)) {
                            selectedCardId = bankCard.getId();
                        }
                    }
                    // The chosen saved card goes to the server as the id entry of gopayArr.
                    Map<String, String> gopayArr = new HashMap<String, String>();
                    gopayArr.put("id", selectedCardId);
                    sendRechargeRequest(cardNo, pwd, amount, gopayArr);
                } else {
                    // Card payments send only the password.
                    sendRechargeRequest(cardNo, pwd, amount, null);
                }
            }
        });
    }

    //数字键盘点击,拼接或删除充值金额
    private AdapterView.OnItemClickListener keyboardItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid positions 0 to 8 and 10 append their entry's name. Position 9 adds a decimal
            // point only once, position 11 deletes the last character, and other positions do
            // nothing. The cursor moves to the end after each change.
            if (position < 11 && position != 9) {
                String amount = editCount.getText().toString().trim() + keyboardItems.get(position).get("name");
                editCount.setText(amount);
                Editable editable = editCount.getText();
                editCount.setSelection(editable.length());
            } else {
                if (position == 9) {//小数点
                    String amount = editCount.getText().toString().trim();
                    if (!amount.contains(".")) {
                        String newAmount = amount + keyboardItems.get(position).get("name");
                        editCount.setText(newAmount);
                        Editable editable = editCount.getText();
                        editCount.setSelection(editable.length());
                    }
                }
                if (position == 11) {//删除
                    String amount = editCount.getText().toString().trim();
                    if (amount.length() > 0) {
                        String newAmount = amount.substring(0, amount.length() - 1);
                        editCount.setText(newAmount);
                        Editable editable = editCount.getText();
                        editCount.setSelection(editable.length());
                    }
                }
            }
        }
    };

    //关闭加载框与进度弹窗,停止轮询
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reached through sendEmptyMessage from the poll timeout and from a failed order. The
            // closing work therefore runs on the main thread after the current poll has finished,
            // and removing orderPollTask here cancels the repost that run already queued.
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (progressPopup.isShowing()) {
                    progressPopup.dismiss();
                }
                delayHandler.removeCallbacks(orderPollTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The start time is reset when the WeChat result arrives, so the 60 second poll window
            // counts from the callback rather than from order creation. Only a type of "chenggong"
            // starts polling; any other type closes the progress popup.
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                startTime = getCurrentTimeMillis();
                Logger.log("看看此时的开始时间", "===>" + String.valueOf(startTime));
                String type = intent.getStringExtra("type");
                if (("chenggong").equals(type)) {//支付成功
                    delayHandler.postDelayed(orderPollTask, 1000);
                } else {
                    if (progressPopup != null && progressPopup.isShowing()) {
                        progressPopup.dismiss();
                    }
                }
            }
        }
    };
    Runnable orderPollTask = new Runnable() {
        @Override
        public void run() {
            // Each run queries the order and then queues itself again one second later. It repeats
            // until removeCallbacks runs in dismissHandler, in a failed query or in onDestroy.
            // Seconds are compared whole: a start of 10:00:00 and a current time of 10:01:00 give
            // 60, which shows the timeout toast and stops polling.
            currentTime = getCurrentTimeMillis();
            queryOrderStatus(chargeId);
            delayHandler.postDelayed(this, 1000);
            if (currentTime - startTime > 0) {
                long diff = currentTime / 1000 - startTime / 1000;
                if (diff >= 60) {
                    showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_request_outoftime), true);
                    dismissHandler.sendEmptyMessage(0);
                }
            }
        }
    };
    private PopupWindow progressPopup;

    private boolean isWeixinAvailable() {
        // True only if WeChat is installed and supports the open API; the app id is registered
        // before the check.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(PreChargeActivity.this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not just back, closes the screen with the transition; returning false reports
        // the key as not handled.
        finishWithTransition(PreChargeActivity.this, 0);
        return false;
    }

    private void initAnimationAndKeyboard() {
        slideInAnim = AnimationUtils.loadAnimation(PreChargeActivity.this, R.anim.push_bottom_in);
        slideOutAnim = AnimationUtils.loadAnimation(PreChargeActivity.this, R.anim.push_bottom_out);
        //keyboard
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editCount.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editCount, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and unregisters the receiver registered in onCreate. The popup is
        // dismissed so that it does not outlive the window.
        delayHandler.removeCallbacks(orderPollTask);
        unregisterReceiver(rechargeReceiver);
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Hides the loading dialog whenever the screen leaves the foreground, for example
            // while WeChat is open.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 读取启动参数
     */
    private void readIntentExtras() {
        // Reads the launch extras. card_no, balance and company feed the order, the limit checks
        // and the card filter. With nfc "0", the card face is filled from money, cardProvance,
        // cardDiscount, showCardNo and cardType. Two cardProvance values choose their own
        // backgrounds, and any other value keeps the layout's background.
        Intent intent = getIntent();
        cardNo = intent.getStringExtra("card_no");//卡号
        balance = intent.getStringExtra("balance");
        company = intent.getStringExtra("company");
        nfcFlag = intent.getStringExtra("nfc");
        if (nfcFlag.equals("0")) {
            re_card_content.setVisibility(View.VISIBLE);
            String money = intent.getStringExtra("money"); //余额
            String cardProvance = intent.getStringExtra("cardProvance"); //归属地
            String cardDiscount = intent.getStringExtra("cardDiscount"); //折扣
            String showCardNo = intent.getStringExtra("showCardNo");
            String cardType = intent.getStringExtra("cardType"); //卡类型
            yue.setText(money);
            tx_bank.setText(showCardNo);
            tv_card_type.setText(cardType);
            tv_discountnum.setText(cardDiscount);
            if ("新疆卡".equals(cardProvance)) {
                re_card_content.setBackgroundResource(R.drawable.ic_card_bg_xj);
                tv_card_type.setBackgroundResource(R.drawable.ic_card_type);
            } else if ("西藏卡".equals(cardProvance)) {
                re_card_content.setBackgroundResource(R.drawable.ic_card_bg_xz);
                tv_card_type.setBackgroundResource(R.drawable.ic_card_type_xz);
            }
        } else {
            re_card_content.setVisibility(View.GONE);
        }
    }

    private Long getCurrentTimeMillis() {
        // Formats the current time to whole seconds and hands the text to
        // PayForActivity.parseDateTime; orderPollTask compares these values in seconds.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return PayForActivity.parseDateTime(sdf.format(date));
    }

    /**
     * 发送充值请求
     */
    private void sendRechargeRequest(final String cardNo, String pwdCode, final String strFlag, Map<String, String> goPayArr) {
        // Sends the recharge order. The card number gets a leading "0", and the amount is the
        // count times ten, so a count of "5" sends "50"; the count must be an integer string for
        // Integer.valueOf. type is payType.Value(), and code is the password or an empty string.
        // gopayArr carries the saved card id or the new card details, and card_id is added only
        // for card payments.
        RequestData mReqData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(PreChargeActivity.this, "UserModel_tokenId"));
        RequestData.putParam("card_no", "0" + cardNo);
        RequestData.putParam("amount", String.valueOf(Integer.valueOf(strFlag) * 10));//充值金额
        RequestData.putParam("type", payType.Value());//脱机充值订单
        RequestData.putParam("code", pwdCode);
        RequestData.putParam("gopayArr", goPayArr);
        if (payType.Value() == 4) {
            RequestData.putParam("card_id", payCardId);
        }

        PostRequest mReq = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/nfcrecharge/request"));
        mReq.headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), PreChargeActivity.this))
            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), mReqData));

        mReq.execute(new JsonCallback(PreChargeActivity.this) {
            @Override
            public void onSuccess(String s, okhttp3.Call mCall, Response response) {
                try {
                    Logger.log("请求充值", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.toast_msg));
                    } else {
                        RechargeResponse chargeResponse = JSON.parseObject(decodeBody(s), RechargeResponse.class);
                        // 204 means WeChat must pay. The progress popup opens, the order id is
                        // kept for polling, and the broadcast action is set to match the receiver.
                        // Polling starts only when that broadcast comes back.
                        if (chargeResponse.getRetcode() == 204) {//调起微信支付
                            showProgressPopup(0);
                            chargeId = chargeResponse.getData().getCharge_id();//订单号
                            payTimestamp = String.valueOf(chargeResponse.getData().getPay_params().getTimestamp());
                            GlobalConfig.rechargeSuccessAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                            ApiUrls.value = chargeResponse.getData().getPay_params().getAppid();

                            WxPayHelper wxAPI = new WxPayHelper(PreChargeActivity.this, chargeResponse.getData().getPay_params().getAppid());
                            wxAPI.pay(chargeResponse.getData().getPay_params().getAppid(), chargeResponse.getData().getPay_params().getPartnerid(),
                                chargeResponse.getData().getPay_params().getPrepayid(),
                                chargeResponse.getData().getPay_params().getPackages(),
                                chargeResponse.getData().getPay_params().getNoncestr(),
                                chargeResponse.getData().getPay_params().getTimestamp(),
                                chargeResponse.getData().getPay_params().getSign());
                        } else if (chargeResponse.getRetcode() == 0) {//充值成功
                            // 0 means the order is already paid.
                            gotoRechargeResult(chargeResponse.getData().getAmount());
                        } else if (chargeResponse.getRetcode() == 203) {//等待支付结果,轮询订单
                            showProgressPopup(1);
                            chargeId = chargeResponse.getData().getCharge_id();//订单号
                            int status = chargeResponse.getData().getStatus();
                            if (status == 0) {//订单创建
                                startTime = getCurrentTimeMillis();
                                Logger.log("看看此时的开始时间", "===>" + startTime);
                                delayHandler.postDelayed(orderPollTask, 1000);
                            } else if (status == 1) {//交易完成
                                gotoRechargeResult(chargeResponse.getData().getAmount());
                            }
                        } else if (chargeResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(PreChargeActivity.this, 0);
                            finish();
                        } else if (chargeResponse.getRetcode() == 115) {//用户支付密码错误,重新输入支付密码
                            showPasswordPopup(strFlag, cardNo);
                            showMessage(chargeResponse.getMessage(), true);
                        } else {//失败
                            showMessage(chargeResponse.getMessage(), true);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or handling the reply ends in the generic toast.
                    showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.toast_msg));
                }
            }
        });
    }

    /**
     * 查询充值订单
     */
    private void queryOrderStatus(String chargeId) {
        // Queries the order once; orderPollTask calls this every second with chargeId.
        try {
            RequestData mReqData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(PreChargeActivity.this, "UserModel_tokenId"));
            RequestData.putParam("charge_id", chargeId);

            PostRequest mReq = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/Nfcrecharge/getOrderInfo"));
            mReq.headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), PreChargeActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), mReqData));

            mReq.execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(String s, okhttp3.Call mCall, Response response) {
                    Logger.log("脱机订单查询", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_http_error));
                    } else {
                        OrderInfoResponse queryResponse = JSON.parseObject(decodeBody(s), OrderInfoResponse.class);
                        if (queryResponse.getRetcode() == 0) {
                            // Order status "0" means still pending, so the next poll runs. "1"
                            // goes to the result screen once: later replies of polls still in
                            // flight find the screen finishing. "3" stops polling and shows the
                            // server message. Any other status keeps polling until the timeout.
                            if (!queryResponse.getData().getOrder_info().getStatus().equals("0")) {//不为0,交易完成
                                if (queryResponse.getData().getOrder_info().getStatus().equals("1") && !isFinishing()) {//成功
                                    gotoRechargeResult(queryResponse.getData().getOrder_info().getAmount());
                                } else if (queryResponse.getData().getOrder_info().getStatus().equals("3")) {//失败
                                    dismissHandler.sendEmptyMessage(0);
                                    AlertDialog alertDialog = new AlertDialog.Builder(PreChargeActivity.this)
                                        .setMessage(queryResponse.getData().getOrder_info().getMsg())
                                        .setPositiveButton(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_positive),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).create();
                                    alertDialog.show();
                                }
                            }
                        } else {
                            // A nonzero Retcode ends polling and closes the popups without a
                            // message.
                            dismissHandler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A failed request cancels the queued poll, so polling stops, but the progress
                    // popup stays open.
                    delayHandler.removeCallbacks(orderPollTask);
                    logRequestError(call, response, e);
                }
            });
        } catch (Exception e) {
            showMessage(ResourceUtils.getString(PreChargeActivity.this,
                R.string.tx_wechat_rechargefailed_unknownerror));
            e.printStackTrace();
        }
    }

    /**
     * 充值结果
     */
    private void gotoRechargeResult(String amount) {
        // Both branches close this screen. The NFC path passes the card number, the paid amount
        // and payType as an int; the other path passes payType as text and the current time.
        if (nfcFlag.equals("0")) {
            Intent intent = new Intent(PreChargeActivity.this, NFCWriteActivity.class);
            intent.putExtra("card_no", cardNo);
            intent.putExtra("money", amount);
            intent.putExtra("payType", payType.Value());
            startActivityWithTransition(PreChargeActivity.this, intent, 0);
            finish();
        } else {
            Intent intent = new Intent(PreChargeActivity.this, PreChargeSucActivity.class);
            intent.putExtra("payType", payType.Value() + "");
            intent.putExtra("time", ResourceUtils.getCurrentTime());
            startActivityWithTransition(PreChargeActivity.this, intent, 0);
            finish();
        }
    }

    /**
     * 验证用户支付密码是否设置
     */
    private void checkPayPassword() {
        //判断用户是否设置访问密码
        RequestData mReqData = RequestData.createParams();
        // Checks whether a pay password exists before a bank card is added. Retcode 0 goes
        // straight to gotoAddBankCard. 102 clears the stored token and opens login while this
        // screen stays. 105 offers SetPayPwdActivity, whose OK result on request 251 continues to
        // gotoAddBankCard in onActivityResult.
        RequestData.putParam("token", UserPrefs.getString(PreChargeActivity.this, "UserModel_tokenId"));

        PostRequest mReq = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"));
        mReq.headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), PreChargeActivity.this))
            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), mReqData));

        mReq.execute(new JsonCallback(PreChargeActivity.this) {
            @Override
            public void onSuccess(String s, okhttp3.Call mCall, Response response) {
                Logger.log("===检查支付密码是否设置过====", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.toast_msg));
                } else {
                    AcctInfoResponse acctInfoResponse = JSON.parseObject(decodeBody(s), AcctInfoResponse.class);
                    if (acctInfoResponse.getRetcode() == 0) {
                        gotoAddBankCard();
                    } else if (acctInfoResponse.getRetcode() == 102) {
                        UserPrefs.put(PreChargeActivity.this, "UserModel_tokenId", "");
                        Intent intent = new Intent(PreChargeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (acctInfoResponse.getRetcode() == 105) {//未设置支付密码
                        final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(PreChargeActivity.this);
                        builder.setTitle(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_pwd_settedornot)).setMessage(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_pwd_settedornot));
                        builder.setPositiveButton(ResourceUtils.getString(PreChargeActivity.this, R.string.tx_positive), ResourceUtils.getColor(PreChargeActivity.this, R.color.text_green), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(PreChargeActivity.this, SetPayPwdActivity.class);
                                intent.putExtra("from", "precharge");
                                startActivityForResult(intent, 251);//跳到设置支付密码的界面
                            }
                        });
                        builder.setNegativeButton(ResourceUtils.getString(PreChargeActivity.this, R.string.cancel), ResourceUtils.getColor(PreChargeActivity.this, R.color.theme_color), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        CustomDialog customDialog = builder.create();
                        customDialog.setCancelable(true);
                        customDialog.show();
                    } else {
                        showMessage(acctInfoResponse.getMessage(), true);
                    }
                }
            }
        });
    }

    /**
     * 显示进度框
     */
    private void showProgressPopup(int type) {
        //进度条颜色
        int progressColor = Color.parseColor("#1E8CF0");
        // Builds and shows a full-screen progress popup. Type 0 is used while WeChat pays and
        // hides tv_wait; type 1 is used for a 203 reply and shows tv_wait with a different
        // message.
        int backColor = Color.parseColor("#CCCCCC");
        int textColor = Color.parseColor("#808080");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.offline_gfb_progress_layout, null);
        TextView tv_wait = (TextView) popupView.findViewById(R.id.tv_wait);
        TextView tx_dengdai = (TextView) popupView.findViewById(R.id.tx_dengdai);

        if (type == 0) {
            tv_wait.setVisibility(View.GONE);
            tx_dengdai.setText(R.string.tx_wait);
        } else {
            tv_wait.setVisibility(View.VISIBLE);
            tx_dengdai.setText(R.string.tx_judging_id_info);
        }
        progressView = (CircleProgress) popupView.findViewById(R.id.progress);
        progressView.textColor(textColor)
            .setBackColor(backColor)
            .setProgressColor(progressColor)
            .setStrokeWidth(ResourceUtils.dpToPx(PreChargeActivity.this, 5));

        // A new handler is created on every call; it stops once the popup is no longer showing.
        // The counter cycles from 1 to 99, moving every 50 ms.
        progressHandler = new Handler();
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // progressPopup is read from the field, which is assigned below before the first
                // run 50 ms later. After another call replaces the popup, an older runnable keeps
                // ticking while the newer popup shows.
                if (!progressPopup.isShowing()) {
                    return;
                }
                progressCounter++;
                if (progressCounter == 100) {
                    progressCounter = 1;
                }
                progressView.setValue(progressCounter);
                progressHandler.postDelayed(this, 50);
            }
        }, 50);

        // Full-screen and focusable, so it takes touches while the order is pending; the
        // translucent ColorDrawable dims the screen behind it.
        progressPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        progressPopup.setContentView(popupView);
        progressPopup.setFocusable(true);
        progressPopup.setAnimationStyle(R.style.pop_add_ainm);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        progressPopup.setBackgroundDrawable(dw);//设置背景色
        progressPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shared by every progress runnable and not reset per popup, so a new popup continues from the
     * last value.
     */
    int progressCounter = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 251://设置支付密码后去添加银行卡
                    gotoAddBankCard();
                    break;
                case 250://国付宝添加新卡
                    // 250 brings back the details of a new bank card. They go to the server in
                    // gopayArr, the returned code is sent as the password, and the count is read
                    // from editCount again.
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String idnum = data.getStringExtra("id_no");
                        String phone = data.getStringExtra("phone");
                        String bankCardNo = data.getStringExtra("card_no");
                        String code = data.getStringExtra("code");
                        Map<String, String> bankinfo = new HashMap<String, String>();
                        bankinfo.put("name", name);
                        bankinfo.put("id_no", idnum);
                        bankinfo.put("phone", phone);
                        bankinfo.put("card_no", bankCardNo);
                        sendRechargeRequest(cardNo, code, editCount.getText().toString().trim(), bankinfo);
                    }
                    break;
                // 252 reloads the saved bank cards; bankCards must already exist for clear to run.
                case 252:
                    bankCards.clear();
                    loadBankCards();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 去添加银行卡
     */
    private void gotoAddBankCard() {
        // Opens AddBankCardActivity with the balance, type "1" and the count (not the money) under
        // the amount key; its result returns as request 250.
        Intent intent = new Intent(PreChargeActivity.this, AddBankCardActivity.class);
        intent.putExtra("cardBalance", balance);
        intent.putExtra("type", "1");
        intent.putExtra("amount", editCount.getText().toString().trim());
        startActivityForResult(intent, 250);
    }
}
