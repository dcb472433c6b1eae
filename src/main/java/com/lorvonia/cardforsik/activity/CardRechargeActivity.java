/*
 * Lets the user top up a transport card account from their stored balance or through WeChat Pay.
 * onCreate picks the default pay method from the cached balance, registers a receiver for the
 * WeChat success broadcast, and fetches the bound card list into three parallel lists. onClick
 * drives the pickers and input checks, and submitRecharge posts the order. A balance payment goes
 * straight to a success screen. A WeChat payment is handed to WxPayHelper, and when the success
 * broadcast arrives the activity either opens a result screen or polls the order status once a
 * second for about 60 seconds. When launched with a "web" extra of "RECHARGE", the follow-up
 * screens' results are passed back to the caller through setResult.
 */
package com.lorvonia.cardforsik.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.off_line.CheckCardActivity;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.activity.on_line.WeChatSuccActivity;
import com.lorvonia.cardforsik.activity.web.WebTest;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.net.AccountType;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.wxapi.WxPayHelper;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardRechargeActivity extends BaseActivity {
    /**
     * Charge id from the last WeChat recharge response; the broadcast receiver and the polling
     * runnable read it later. Being static, it outlives this activity instance.
     */
    private static String lastOrderId = "";
    /**
     * Pay timestamp from the same WeChat response, kept as a string and forwarded to the WeChat
     * success screen as "WECHATTIME".
     */
    private static String wechatPayTime = "";
    private static String reservedText = "";
    /**
     * Label the pay-type picker opens on, taken from the current tvPayType text just before the
     * picker is shown.
     */
    private static String selectedPayType = "";
    /**
     * Card display name the card picker opens on. Being static, a value chosen on one visit can
     * carry over to the next instance of this screen.
     */
    private static String selectedCard = "";
    /**
     * Set to "weixin" when the launch intent carries web=RECHARGE. The receiver then opens the
     * success screen for a result instead of finishing straight away.
     */
    private static String rechargeSource = "";
    private PayType payMethod = PayType.Balance;//支付的方式,默认为余额支付
    private AccountType accountType = AccountType.internet_card;//账户类型，默认为联网卡
    private boolean initialized = true;
    /**
     * cardNames, cardNumbers and cardInfoList are filled in the same loop in loadTransportCards,
     * so index i in each list refers to the same card. cardNames holds card name plus tail,
     * cardNumbers the full numbers, and cardInfoList maps with "cardID" and "card_No".
     */
    private List<String> cardNames;
    private List<String> cardNumbers;
    private List<Map<String, String>> cardInfoList;
    /**
     * cardDisplayName and currentCardNo are overwritten on each pass of the card loop.
     * selectedCardNumber is the full number that findCardId resolves to an account id in
     * submitRecharge.
     */
    private String cardDisplayName = "";//卡的展示名
    private String currentCardNo = "";//当前的卡号
    private String selectedCardNumber = "";//选中的卡号
    @Bind(R.id.title)
    TextView rechargeTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_toPay)
    Button btnToPay;
    @Bind(R.id.tv_payType)
    TextView tvPayType;
    @Bind(R.id.tv_balanceValues)
    TextView tvBalanceValues;
    @Bind(R.id.tv_accountType)
    TextView tvAccountType;
    @Bind(R.id.tv_endNum)
    TextView tvEndNum;
    @Bind(R.id.tv_changeCard)
    TextView tvChangeCard;
    @Bind(R.id.card_recharge_layout)
    LinearLayout layout;
    @Bind(R.id.edit_Count)
    EditText editCount;
    @Bind(R.id.activity_card_recharge)
    CoordinatorLayout activityCardRecharge;
    @Bind(R.id.tv_wrong)
    TextView tvWrong;
    /**
     * Kept so submitRecharge and onKeyDown can check the "web" extra long after onCreate.
     */
    private Intent launchIntent;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the one-second polling loop so it can't keep firing requests
        // after the screen is gone. Unregistering pairs with the registerReceiver call in
        // onCreate.
        handler.removeCallbacks(pollRunnable);
        unregisterReceiver(paySuccessReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cached balance on every return to the screen. The response only updates
        // the preference, so the views show the new value the next time refreshPayViews or the
        // pay-type picker reads it.
        loadUserBalance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        // Must run before any @Bind field is touched below; the views are null until binding.
        ButterKnife.bind(this);

        initToolbar(this, toolbar, rechargeTitle, R.string.recharge);
        toolbar.setNavigationIcon(R.drawable.back_white);
        // Going by its use here and in the card loader, the third argument decides whether the pay
        // button can be clicked. It starts disabled until a card list and a valid amount exist.
        styleButton(false, btnToPay, false, 1);//默认按钮不能点击


        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is stored in GlobalConfig.rechargeSuccessAction right before a
        // WeChat payment starts in submitRecharge.
        intentFilter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(paySuccessReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(paySuccessReceiver, intentFilter);
        }

        // Created before loadTransportCards runs, because its callback appends to these lists.
        cardNames = new ArrayList<>();
        cardNumbers = new ArrayList<>();
        cardInfoList = new ArrayList<>();


        launchIntent = getIntent();
        // An external launch (web=RECHARGE) detaches the account-type click handler, so the
        // account type can't be changed in that flow.
        if (launchIntent != null && launchIntent.getStringExtra("web") != null) {
            if (launchIntent.getStringExtra("web").equals("RECHARGE")) {
                tvAccountType.setOnClickListener(null);
                rechargeSource = "weixin";
            }
        }

        // 设置默认的值
        if (UserPrefs.getString(this, "UserModel_userBalance").equals("")) {
            payMethod = PayType.WechatPay;
            tvPayType.setText(buildOptionLabels(0).get(1));
        } else {
            if (Double.valueOf(UserPrefs.getString(this, "UserModel_userBalance")) >= 20.0) {
                tvPayType.setText(buildOptionLabels(0).get(0));//余额支付
                payMethod = PayType.Balance;
            } else {
                payMethod = PayType.WechatPay;
                tvPayType.setText(buildOptionLabels(0).get(1));//微信支付
            }
        }

        // The account label must be set before refreshPayViews, which derives payMethod and
        // accountType from the texts of both views.
        tvAccountType.setText(buildOptionLabels(1).get(0));//联网卡账户
        refreshPayViews(tvPayType, tvAccountType);
        loadTransportCards();


        // Validates the amount on every edit. beforeTextChanged first disables the button, and
        // afterTextChanged re-enables it only for a value of 1 or more. For example, "0.5" shows
        // the error and leaves the button disabled, and "12" hides it and enables the button.
        editCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                styleButton(false, btnToPay, false, 1);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() != 0) {
                    // A leading "." is rejected by clearing the field. The setText call re-enters
                    // this watcher with empty text, which hides the error.
                    if (s.toString().startsWith(".")) {
                        editCount.setText("");
                    } else {
                        if (Double.valueOf(s.toString()) < 1) {
                            tvWrong.setVisibility(View.VISIBLE);
                        } else {
                            tvWrong.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tvWrong.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Clearing a leading "." here as well means such input never stays in the
                    // field, so the Double.valueOf calls below never see it.
                    if (s.toString().startsWith(".")) {
                        s.clear();
                    } else {
                        if (s.toString().trim().length() != 0) {
                            if (Double.valueOf(s.toString()) < 1) {
                                styleButton(false, btnToPay, false, 1);
                            } else {
                                styleButton(false, btnToPay, true, 1);
                            }
                        } else {
                            styleButton(false, btnToPay, false, 1);
                        }
                    }
                } else {
                    styleButton(false, btnToPay, false, 1);
                }
            }
        });

        //设置充值金额编辑框start
        SpannableString hintSpannable = new SpannableString("请输入充值金额");
        // The second argument makes 15 a size in dip, so the hint keeps the same visual size
        // across screen densities.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        hintSpannable.setSpan(ass, 0, hintSpannable.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        editCount.setHint(new SpannedString(hintSpannable));

        // The spanned hint is kept in hintSpannable so it can be restored when focus leaves. While
        // focused, a run of spaces replaces it so no hint text shows under the cursor.
        editCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editCount.setHint("             ");
                    editCount.setCursorVisible(true);
                    ResourceUtils.showKeyboard(CardRechargeActivity.this, editCount);
                } else {
                    editCount.setHint(new SpannedString(hintSpannable));
                    editCount.setCursorVisible(false);
                }
            }
        });

        editCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ResourceUtils.showKeyboard(CardRechargeActivity.this, editCount);
                // Returning false lets the EditText still handle the touch itself (cursor
                // placement, focus) after the keyboard is requested.
                return false;
            }
        });

        // Moves the whole coordinator layout so the pay button stays visible above the soft
        // keyboard.
        slideAboveKeyboard(this, activityCardRecharge, btnToPay);// 键盘上移
        //设置充值金额编辑框   end


    }

    @Override
    public void slideAboveKeyboard(final Context context, final View view, final View viewBelow) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // The sum is taken before the division by 2 in both branches below.
                int diff2 = ((Activity) context).getWindow().getDecorView().getRootView().getHeight() - r.bottom - viewBelow.getBottom();

                if (isKeyboardShowing(view)) {
                    ObjectAnimator.ofFloat(view, "translationY", view.getY(), (diff2 - viewBelow.getHeight() - 100) / 2).start();
                } else {
                    ObjectAnimator.ofFloat(view, "translationY", view.getY(), -(diff2 + viewBelow.getBottom()) / 2).start();
                }
            }
        });
    }

    /**
     * Treats the keyboard as open when the view's bottom lies more than 50dp below the visible
     * window frame. At density 3 that threshold is 150 px.
     */
    private boolean isKeyboardShowing(View view) {
        Rect r = new Rect();

        view.getWindowVisibleDisplayFrame(r);

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();

        // 被遮挡超过50dp视为键盘弹出
        float keyboardHeight = metrics.density * 50;

        return view.getBottom() - r.bottom > keyboardHeight;
    }

    /**
     * 刷新交易页面的视图
     */
    private void refreshPayViews(TextView btnPayType, TextView tvAccountType) {
        if (btnPayType.getText().toString().equals("余额支付")) {//余额支付
            tvBalanceValues.setVisibility(View.VISIBLE);
            payMethod = PayType.Balance;

            if (!UserPrefs.getString(this, "UserModel_userBalance").equals("")) {
                tvBalanceValues.setText(UserPrefs.getString(this, "UserModel_userBalance"));
            }
        } else {
            payMethod = PayType.WechatPay;
            tvBalanceValues.setVisibility(View.GONE);
        }
        // Any account label other than the literal offline-account text counts as an internet card
        // and shows the card tail and the change-card link.
        if (tvAccountType.getText().toString().equals("脱机账户")) {
            tvChangeCard.setVisibility(View.GONE);
            tvEndNum.setVisibility(View.GONE);
            accountType = AccountType.entity_card;
        } else {
            tvChangeCard.setVisibility(View.VISIBLE);
            tvEndNum.setVisibility(View.VISIBLE);
            accountType = AccountType.internet_card;
        }
    }

    /**
     * 获取交通卡列表
     */
    private void loadTransportCards() {
        // Requests page 1 with a page size of 8, so at most the first eight bound cards are
        // loaded. The values reach the request through the static putParam calls made after
        // createParams.
        com.lorvonia.cardforsik.utils.RequestData requestParams = com.lorvonia.cardforsik.utils.RequestData.createParams();
        com.lorvonia.cardforsik.utils.RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lorvonia.cardforsik.utils.RequestData.putParam("page", 1);
        com.lorvonia.cardforsik.utils.RequestData.putParam("pagesize", 8);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportCardList"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestParams))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("交通卡列表", decodeBody(s));
                        // A decoded body of exactly "101" is treated as a failed request and only
                        // a toast is shown. Anything else is parsed as a CardListResponse.
                        if (decodeBody(s).equals("101")) {
                            showToast(ResourceUtils.getString(CardRechargeActivity.this, R.string.toast_msg));
                        } else {
                            final CardListResponse cardInfo = JSON.parseObject(decodeBody(s), CardListResponse.class);
                            // Retcode 0 fills the lists. Retcode 102 sends the user to login and
                            // closes this screen. Any other code shows the server message and
                            // closes the screen.
                            if (cardInfo.getRetcode() == 0) {
                                // A non-empty list makes paying possible, so the button is enabled
                                // here. An empty list hides the tail and change-card views and
                                // keeps the button disabled.
                                if (cardInfo.getData().getCard_list().size() != 0) {
                                    styleButton(false, btnToPay, true, 1);//设置按钮可以点击
                                    if (tvAccountType.getText().toString().equals("联机账户")) {
                                        tvEndNum.setVisibility(View.VISIBLE);
                                        tvChangeCard.setVisibility(View.VISIBLE);
                                    } else {
                                        tvEndNum.setVisibility(View.GONE);
                                        tvChangeCard.setVisibility(View.GONE);
                                    }

                                    List<CardListResponse.CardData.CardItem> cardItemList = cardInfo.getData().getCard_list();
                                    String cardNumberFull = cardItemList.get(0).getCard_no();
                                    // Shows the last four characters of the first card's number,
                                    // e.g. "6222001234567890" becomes "(尾号7890)".
                                    tvEndNum.setText("(尾号" + cardNumberFull.substring(cardNumberFull.length() - 4, cardNumberFull.length()) + ")");//初始化时选中第一张卡
                                    selectedCardNumber = cardNumberFull;//初始化时记录第一张卡

                                    // The lists are only appended to here; the loader runs once
                                    // from onCreate.
                                    for (int i = 0; i < cardItemList.size(); i++) {
                                        cardDisplayName = cardItemList.get(i).getCard_name() + cardItemList.get(i).getCard_no_tail();
                                        currentCardNo = cardItemList.get(i).getCard_no();
                                        cardNames.add(cardDisplayName);
                                        cardNumbers.add(currentCardNo);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("cardID", cardItemList.get(i).getAcct_id());
                                        map.put("card_No", cardItemList.get(i).getCard_no());
                                        cardInfoList.add(map);
                                    }
                                } else {
                                    tvEndNum.setVisibility(View.GONE);
                                    tvChangeCard.setVisibility(View.GONE);
                                    styleButton(false, btnToPay, false, 1);
                                }
                            } else if (cardInfo.getRetcode() == 102) {
                                ResourceUtils.toLogin(CardRechargeActivity.this, 0);
                                finish();
                            } else {
                                showToast(cardInfo.getMessage());
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        logRequestError(call, response, e);
                    }
                });
    }

    /**
     * Linear scan over the card maps. If the same number appears twice, the last match wins. If
     * there is no match, the result is "", which is then sent as the card id.
     */
    private String findCardId(List<Map<String, String>> list, String currentSelectedCardNumber) {
        String cardId = "";
        for (int i = 0; i < list.size(); i++) {
            if (currentSelectedCardNumber.equals(list.get(i).get("card_No"))) {
                cardId = list.get(i).get("cardID");
                Logger.log("看看下标", "==>" + i);
            }
        }
        return cardId;
    }

    /**
     * One handler for the four bound views, dispatched on the view id.
     */
    @OnClick({R.id.tv_payType, R.id.tv_accountType, R.id.tv_changeCard, R.id.btn_toPay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_payType:
                // With no cached balance, or less than 20.0, the picker is not opened. The label
                // is forced to WeChat pay and a "balance insufficient" toast appears.
                if (UserPrefs.getString(this, "UserModel_userBalance").equals("") || Double.valueOf(UserPrefs.getString(CardRechargeActivity.this, "UserModel_userBalance")) < 20.0) {
                    tvPayType.setText(buildOptionLabels(0).get(1));
                    showToast("余额不足");
                } else {
                    // The picker opens on whichever option the label currently shows.
                    if (tvPayType.getText().toString().equals("余额支付")) {
                        selectedPayType = buildOptionLabels(0).get(0);
                    } else {
                        selectedPayType = buildOptionLabels(0).get(1);
                    }

                    new CardPickerDialog.Builder(CardRechargeActivity.this, new OnCardPickedListener() {
                        @Override
                        public void onCardPicked(String cardNo) {
                            // The picked label is compared against the two string resources.
                            // payMethod and the balance view change only on a match, while the
                            // label is always set to the picked text.
                            if (cardNo.equals(ResourceUtils.getString(CardRechargeActivity.this, R.string.balance_pay))) {
                                payMethod = PayType.Balance;
                                tvBalanceValues.setVisibility(View.VISIBLE);
                                tvBalanceValues.setText(UserPrefs.getString(CardRechargeActivity.this, "UserModel_userBalance"));
                            } else if (cardNo.equals(ResourceUtils.getString(CardRechargeActivity.this, R.string.wechat_pay))) {
                                payMethod = PayType.WechatPay;
                                tvBalanceValues.setVisibility(View.GONE);
                            }
                            tvPayType.setText(cardNo);
                        }
                    }).setItems(buildOptionLabels(0))
                            .setSelected(selectedPayType)
                            .build()
                            .show(CardRechargeActivity.this);
                }
                break;
            case R.id.tv_accountType:
                // Account-type picker, always opened on the first (internet card) option.
                new CardPickerDialog.Builder(CardRechargeActivity.this, new OnCardPickedListener() {
                    @Override
                    public void onCardPicked(String cardNo) {
                        // The label is reset to the internet card text whatever is picked.
                        // Choosing the offline option starts CheckCardActivity with the WeChat pay
                        // value as its extra instead of staying in offline mode here.
                        tvAccountType.setText(ResourceUtils.getString(CardRechargeActivity.this, R.string.internet_card));
                        if (cardNo.equals(ResourceUtils.getString(CardRechargeActivity.this, R.string.entity_card))) {
                            accountType = AccountType.entity_card;
                            Intent intent = new Intent(CardRechargeActivity.this, CheckCardActivity.class);
                            intent.putExtra("CheckCardActivity", PayType.WechatPay.Value());
                            startActivity(intent);
                        } else if (cardNo.equals(ResourceUtils.getString(CardRechargeActivity.this, R.string.internet_card))) {
                            accountType = AccountType.internet_card;
                            if (cardNames.size() == 0) {
                                tvChangeCard.setVisibility(View.GONE);
                                tvEndNum.setVisibility(View.GONE);
                            } else {
                                tvChangeCard.setVisibility(View.VISIBLE);
                                tvEndNum.setVisibility(View.VISIBLE);
                            }
                        }
                        // The chosen account type's numeric value is saved as a string under
                        // "UserModel_wechat" for other screens to read.
                        UserPrefs.put(CardRechargeActivity.this, "UserModel_wechat", String.valueOf(accountType.Value()));//卡的类型
                    }
                }).setItems(buildOptionLabels(1))
                        .setSelected(buildOptionLabels(1).get(0))
                        .build()
                        .show(CardRechargeActivity.this);
                break;

            case R.id.tv_changeCard:
                // With no bound cards, a dialog offers binding. Either button dismisses it and
                // finishes this activity, and only the positive one opens AddCardActivity first.
                if (cardNames.size() == 0) {
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(CardRechargeActivity.this);
                    builder.setTitle("您尚未绑卡，是否前往绑定？")
                            .setMessage("您尚未绑卡，是否前往绑定？");
                    builder.setPositiveButton("确定", ResourceUtils.getColor(CardRechargeActivity.this, R.color.text_green), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(CardRechargeActivity.this, AddCardActivity.class));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", ResourceUtils.getColor(CardRechargeActivity.this, R.color.theme_color), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    CustomDialog ad = builder.create();
                    ad.setCancelable(true);
                    ad.show();
                } else {
                    //再次打开时让滑轮停到的卡号
                    if (selectedCard.equals("")) {
                        selectedCard = cardNames.get(0);
                    } else {
                        for (int k = 0; k < cardNames.size(); k++) {
                            if (tvEndNum.getText().toString().equals("(尾号" + cardNames.get(k).substring(cardNames.get(k).length() - 4, cardNames.get(k).length()) + ")")) {
                                selectedCard = cardNames.get(k);
                            }
                        }
                    }
                    new CardPickerDialog.Builder(CardRechargeActivity.this, new OnCardPickedListener() {
                        @Override
                        public void onCardPicked(String cardNo) {//用户选中的卡名
                            Logger.log("点击获取的卡号", cardNo);
                            // Card names are built as card name plus card_no_tail, so the last
                            // four characters of the picked name are the tail digits shown here.
                            tvEndNum.setText("(尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");

                            // The full number is found by comparing the last four characters. If
                            // two cards share a tail, the later one in the list is chosen.
                            for (int j = 0; j < cardNumbers.size(); j++) {
                                if (cardNo.substring(cardNo.length() - 4, cardNo.length()).equals(cardNumbers.get(j).
                                        substring(cardNumbers.get(j).length() - 4, cardNumbers.get(j).length()))) {
                                    selectedCardNumber = cardNumbers.get(j);//选中的卡号
                                }
                            }
                        }
                    }).setItems(cardNames).setSelected(selectedCard).build().show(CardRechargeActivity.this);
                    
                }
                break;
            case R.id.btn_toPay:
                // Resets the account type to internet card before any check, so the type picked in
                // the account picker does not reach submitRecharge or the receiver.
                accountType = AccountType.internet_card;
                // Only the WeChat option needs the app, so balance payment proceeds even without
                // it installed.
                if (!isWeChatInstalled() && tvPayType.getText().toString().equals("微信支付")) {
                    showToast("您还未安装微信");
                } else {
                    if (cardNames.size() == 0) {
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(CardRechargeActivity.this);
                        builder.setTitle("您尚未绑卡，是否前往绑定？")
                                .setMessage("您尚未绑卡，是否前往绑定？");
                        builder.setPositiveButton("确定", ResourceUtils.getColor(CardRechargeActivity.this, R.color.text_green), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(CardRechargeActivity.this, AddCardActivity.class));
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", ResourceUtils.getColor(CardRechargeActivity.this, R.color.theme_color), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        CustomDialog ad = builder.create();
                        ad.setCancelable(true);
                        ad.show();
                    } else {
                        // The amount is read trimmed, and the cached balance is read now for the
                        // comparison below.
                        String trueCount = editCount.getText().toString().trim();
                        String currentBalance = UserPrefs.getString(CardRechargeActivity.this, "UserModel_userBalance");
                        if (cardNames.size() == 0) {
                            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(CardRechargeActivity.this);
                            builder.setTitle("您尚未绑卡，是否前往绑定？")
                                    .setMessage("您尚未绑卡，是否前往绑定？");
                            builder.setPositiveButton("确定", ResourceUtils.getColor(CardRechargeActivity.this, R.color.text_green), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(CardRechargeActivity.this, AddCardActivity.class));
                                    finish();
                                }
                            });
                            builder.setNegativeButton("取消", ResourceUtils.getColor(CardRechargeActivity.this, R.color.theme_color), new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            CustomDialog ad = builder.create();
                            ad.setCancelable(true);
                            ad.show();
                        } else {
                            // An empty amount or one below 1 shows the inline error. Balance pay
                            // with a balance below the amount only toasts; for example, a balance
                            // of "30" and an amount of "50" stops here. Otherwise the error is
                            // hidden and the order is submitted.
                            if (trueCount.length() != 0) {
                                if (Double.valueOf(trueCount) < 1) {
                                    tvWrong.setVisibility(View.VISIBLE);
                                } else if (payMethod == PayType.Balance && Double.valueOf(currentBalance) < Double.valueOf(trueCount)) {
                                    showToast("余额不足");
                                } else {
                                    tvWrong.setVisibility(View.GONE);
                                    Logger.log("当前交易的类型", "" + accountType.Value());
                                    submitRecharge();
                                }
                            } else {
                                tvWrong.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWeChatInstalled() {
        IWXAPI api = WXAPIFactory.createWXAPI(CardRechargeActivity.this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 19) {//余额充值结果
                setResult(Activity.RESULT_OK, new Intent(this, WebTest.class));
                finish();
            } else if (requestCode == 20) {//微信充值结果
                setResult(Activity.RESULT_OK, new Intent(this, WebTest.class));
                finish();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 19) {
                setResult(Activity.RESULT_CANCELED, new Intent(this, WebTest.class));
                finish();
            } else if (requestCode == 20) {
                setResult(Activity.RESULT_CANCELED, new Intent(this, WebTest.class));
                finish();
            }
        } else if (resultCode == 4) {
            if (requestCode == 19) {
                setResult(4, new Intent(this, WebTest.class));
                finish();
            } else if (requestCode == 20) {
                setResult(4, new Intent(this, WebTest.class));
                finish();
            }
        }
    }

    // 广播接收者
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                // An account type value of 0 starts polling the order status, with the first check
                // one second later. Otherwise the WeChat success screen opens with the stored
                // order id and time: for a result (code 20) in the external "weixin" flow, or
                // directly followed by finish in the normal flow.
                if (accountType.Value() == 0) {
                    startTime = currentTimestamp();
                    Logger.log("看看此时的开始时间", "===>" + String.valueOf(startTime));
                    handler.postDelayed(pollRunnable, 1000);
                } else if (!rechargeSource.equals("") && rechargeSource.equals("weixin")) {
                    Intent intent1 = new Intent(CardRechargeActivity.this, WeChatSuccActivity.class);
                    intent1.putExtra("WeChatSuccActivity", ResourceUtils.getString(CardRechargeActivity.this, R.string.wechat_pay));
                    intent1.putExtra("OrderID", lastOrderId);
                    intent1.putExtra("WECHATTIME", wechatPayTime);
                    intent1.putExtra("web", "RECHARGE");
                    startActivityForResult(intent1, 20);
                } else {
                    Intent intent1 = new Intent(CardRechargeActivity.this, WeChatSuccActivity.class);
                    intent1.putExtra("WeChatSuccActivity", ResourceUtils.getString(CardRechargeActivity.this, R.string.wechat_pay));
                    intent1.putExtra("OrderID", lastOrderId);
                    intent1.putExtra("WECHATTIME", wechatPayTime);
                    startActivity(intent1);
                    finish();
                }
            }
        }
    };

    /**
     * Created with the no-argument constructor during construction, so both handlers post to the
     * thread that built the activity, the main thread. startTime and currentTime hold the values
     * returned by currentTimestamp.
     */
    private Handler handler = new Handler();
    private Long startTime = 0L;
    private Long currentTime = 0L;
    /**
     * Each run queries the order, then schedules itself again in 1000 ms. Rescheduling happens
     * before the time check, so the stop message, which is queued immediately and handled before
     * the delayed run, removes that pending run. Example: polling started at 10:00:00 is stopped
     * by the run at 10:01:00, when the whole-second difference reaches 60.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            currentTime = currentTimestamp();
            pollOrderStatus(lastOrderId);
            handler.postDelayed(this, 1000);//定时器
            if ((currentTime - startTime) > 0 && (currentTime / 1000) - (startTime / 1000) >= 60L) {
                stopPollHandler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Stopping goes through a message, so removeCallbacks runs after the current run has already
     * posted its next one.
     */
    private Handler stopPollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.removeCallbacks(pollRunnable);
        }
    };

    /**
     * 查询订单状态
     */
    private void pollOrderStatus(final String chargeID) {
        try {
            RequestData requestParams = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("charge_id", chargeID);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/Nfcrecharge/getOrderInfo")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), CardRechargeActivity.this)).params(ApiParams.addTokenParams(new HttpParams(), requestParams)).execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("请求充值", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showToast("请求失败");
                    } else {
                        OrderInfoResponse orderInfo = JSON.parseObject(decodeBody(s), OrderInfoResponse.class);
                        if (orderInfo.getRetcode() == 0) {
                            if (orderInfo.getData().getOrder_info().getStatus().equals("0")) {
                            } else if (orderInfo.getData().getOrder_info().getStatus().equals("1")) {
                                stopPollHandler.sendEmptyMessage(0);
                                Intent intent = new Intent(CardRechargeActivity.this, IsRechargeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ResultID", chargeID);
                                bundle.putString("PAYAMOUNT", orderInfo.getData().getOrder_info().getAmount());
                                bundle.putInt("PAYTYPE", payMethod.Value());
                                intent.putExtra("PAYINFO", bundle);
                                startActivity(intent);
                            } else {
                                stopPollHandler.sendEmptyMessage(0);
                            }
                        }
                    }

                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    handler.removeCallbacks(pollRunnable);
                    logRequestError(call, response, e);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is built or started. Errors inside the
            // callback are not caught here.
            showToast("未知错误，微信充值失败");
            e.printStackTrace();
        }
    }

    /**
     * 提交充值
     */
    private void submitRecharge() {
        final String cardID = findCardId(cardInfoList, selectedCardNumber);//充值卡的ID
        Logger.log("看看id得到没", cardID);
        String amount = editCount.getText().toString().trim();
        RequestData requestParams = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("card_id", cardID);
        RequestData.putParam("amount", amount);
        RequestData.putParam("type", payMethod.Value());
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/recharge"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestParams))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("请求充值", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showToast("请求失败");
                        } else {
                            RechargeResponse rechargeResponse = JSON.parseObject(decodeBody(s), RechargeResponse.class);
                            // Any pay type whose value is not 3 is handled as balance payment.
                            // Retcode 0 shows RechargeSuccActivity: for result 19 and staying open
                            // when launched with web=RECHARGE, otherwise followed by finish.
                            // Retcode 102 leads to login. Other codes produce no feedback.
                            if (payMethod.Value() != 3) {//余额支付
                                if (rechargeResponse.getRetcode() == 0) {
                                    if (launchIntent != null && launchIntent.getStringExtra("web") != null && launchIntent.getStringExtra("web").equals("RECHARGE")) {//来自外部
                                        Intent intent = new Intent(CardRechargeActivity.this, RechargeSuccActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("ChargeID", rechargeResponse.getData().getCharge_id());
                                        bundle.putString("web", "RECHARGE");
                                        intent.putExtra("RechargeSuccActivity", bundle);
                                        startActivityForResult(intent, 19);
                                    } else {//正常支付（余额支付）
                                        Intent intent = new Intent(CardRechargeActivity.this, RechargeSuccActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("ChargeID", rechargeResponse.getData().getCharge_id());
                                        intent.putExtra("RechargeSuccActivity", bundle);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if (rechargeResponse.getRetcode() == 102) {
                                    ResourceUtils.toLogin(CardRechargeActivity.this, 0);
                                    finish();
                                }
                            } else {//微信支付

                                // Retcode 204 carries the WeChat pay parameters. The charge id and
                                // timestamp are stored in the static fields for the receiver and
                                // polling, and the broadcast action is published before the seven
                                // parameters are handed to WxPayHelper. Retcode 102 leads to
                                // login, and other codes are ignored.
                                if (rechargeResponse.getRetcode() == 204) {
                                    accountType = AccountType.internet_card;
                                    lastOrderId = rechargeResponse.getData().getCharge_id();
                                    wechatPayTime = String.valueOf(rechargeResponse.getData().getPay_params().getTimestamp());

                                    GlobalConfig.rechargeSuccessAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                                    WxPayHelper weChatPayHelper = new WxPayHelper(CardRechargeActivity.this);
                                    weChatPayHelper.pay(
                                            rechargeResponse.getData().getPay_params().getAppid(),//微信APPID
                                            rechargeResponse.getData().getPay_params().getPartnerid(),//微信商户号ID
                                            rechargeResponse.getData().getPay_params().getPrepayid(),//预支付ID
                                            rechargeResponse.getData().getPay_params().getPackages(),//扩展参数
                                            rechargeResponse.getData().getPay_params().getNoncestr(),//随机字符串
                                            rechargeResponse.getData().getPay_params().getTimestamp(),
                                            rechargeResponse.getData().getPay_params().getSign()

                                    );
                                } else if (rechargeResponse.getRetcode() == 102) {
                                    ResourceUtils.toLogin(CardRechargeActivity.this, 0);
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        logRequestError(call, response, e);
                    }
                });
    }

    /**
     * 构建不同的交易种类
     */
    private List<String> buildOptionLabels(final int i) {
        List<String> l = new ArrayList<>();
        if (i == 0) {//交易选项
            l.add(ResourceUtils.getString(this, R.string.balance_pay));
            l.add(ResourceUtils.getString(this, R.string.wechat_pay));
        } else if (i == 1) {//账户类型
            l.add(ResourceUtils.getString(this, R.string.internet_card));
            l.add(ResourceUtils.getString(this, R.string.entity_card));
        }
        return l;
    }

    /**
     * 获取时间戳
     */
    private Long currentTimestamp() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str_date = format.format(date);
        return PayForActivity.parseDateTime(str_date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (launchIntent != null && launchIntent.getStringExtra("web") != null) {
                if (launchIntent.getStringExtra("web").equals("RECHARGE")) {
                    setResult(RESULT_CANCELED, new Intent(this, WebTest.class));
                }
                finish();
            } else {
                finish();
            }
        }
        return false;
    }


    /**
     * 请求用户余额
     */
    private void loadUserBalance() {
        RequestData requestParams = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/user/getUserBalance"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestParams))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        try {
                            Logger.log("用户余额信息", decodeBody(s));
                            if (decodeBody(s).equals("101")) {
                                showToast(ResourceUtils.getString(CardRechargeActivity.this, R.string.toast_msg));
                            } else {
                                JSONObject jsonObject = JSON.parseObject(decodeBody(s));
                                int code = jsonObject.getInteger("Retcode");
                                if (code == 0) {
                                    UserPrefs.put(CardRechargeActivity.this, "UserModel_userBalance", jsonObject.getJSONObject("Data").getString("balance"));
                                }
                            }
                        } catch (Exception e) {
                            showToast(ResourceUtils.getString(CardRechargeActivity.this, R.string.check_net));
                        }

                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        logRequestError(call, response, e);
                    }
                });

    }

}
