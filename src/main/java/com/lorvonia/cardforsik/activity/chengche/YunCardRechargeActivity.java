/*
 * Lets the user top up a cloud transport card by a fixed amount, paying either through WeChat or
 * with a saved or new bank card under PayType.GuoFuBao. onCreate reads the card from the intent
 * and fetches the allowed pay ways; each supported pay_id inflates one option row, and the card
 * option also triggers a fetch of saved bank cards. The recharge button posts to
 * /ycard/charge/recharge, and the reply either launches WeChat pay or opens AddBankEmsActivity;
 * adding a card goes through AddBankCardActivity. When a payment returns, through onActivityResult
 * or the WeChat broadcast, pollRunnable queries the order each second until it succeeds or fails,
 * or until the timestamps differ by 60 after division by 1000. dismissHandler tears down the
 * dialogs and the polling, and chargeId, payType and rechargeAmount are the state all these steps
 * share.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankCardActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankEmsActivity;
import com.lorvonia.cardforsik.model.BankCard;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CircleProgress;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.wxapi.WxPayHelper;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:云交通卡重新充值页
 */
public class YunCardRechargeActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack; //返回按钮
    @Bind(R.id.re_editor)
    RelativeLayout re_editor; //跳转卡片详情页按钮
    @Bind(R.id.vorcher)
    Button vorcher; //充值按钮
    @Bind(R.id.tv_card_no)
    TextView tvCardNo; //卡号
    @Bind(R.id.tv_balance)
    TextView tvBalance; //余额
    @Bind(R.id.tv_5)
    TextView tv_5;//点选金额
    @Bind(R.id.tv_10)
    TextView tv_10;
    @Bind(R.id.tv_20)
    TextView tv_20;
    @Bind(R.id.tv_50)
    TextView tv_50;
    @Bind(R.id.tv_100)
    TextView tv_100;
    @Bind(R.id.tv_200)
    TextView tv_200;
    @Bind(R.id.lin_pay_type)
    LinearLayout linPayType; //支付方式选项容器

    /**
     * The charge id that pollRunnable queries. It is set by the onActivityResult 250 result, by
     * the WeChat reply and by the charge_id in the other recharge reply. Being static, it is
     * shared by every instance of this activity.
     */
    private static String chargeId="";
    /**
     * Starts as the WeChat pay timestamp and is replaced by the order's succ_time before it is
     * passed to the result page.
     */
    private static String payTimeText="";
    private static String lastPayText="";
    private static String lastOrderText="";
    private static String lastBankText="";
    private static String lastStatusText="";

    private ArrayList<TextView> viewList = new ArrayList<>();//集合存放按钮(用于选中后更换背景色与文字颜色显示)
    /**
     * An index into viewList, from 0 to 5, in the order that initView adds the buttons.
     * changeButtonColor reads it as the button to un-highlight.
     */
    private int chooseLast = 0;//已选中的按钮索引
    /**
     * Defaults to 5, which matches tv_5 at index 0, the button onCreate selects. MyOnClickListener
     * changes it, and requestRecharge and openAddBankCard send it.
     */
    private int rechargeAmount = 5;
    /**
     * Set only when the pay-way list contains pay_id "3". The weixin icon fields stay null until
     * then, so the card listeners check this flag before touching them.
     */
    private boolean hasWeixinOption;
    RelativeLayout weixinOptionLayout;
    ImageView weixinCheckedIcon;
    ImageView weixinUncheckedIcon;
    TextView weixinText;
    RelativeLayout weixinCheckLayout;//微信支付选项父容器

    /**
     * Set only when the pay-way list contains pay_id "5". It guards the card icon fields, which
     * are inflated only by addGuofubaoPayOption.
     */
    private boolean hasGuofubaoOption;
    TextView bankCardText;//(国付宝)当前卡号
    TextView changeCardText;//(国付宝)(更换卡片)添加一张卡按钮
    ImageView cardCheckedIcon;//(国付宝)卡片支付选中图
    ImageView cardUncheckedIcon;//(国付宝)卡片支付未选中图
    RelativeLayout changeCardLayout;//(国付宝)更换银卡容器
    RelativeLayout cardLayout;//(国付宝)卡片容器
    RelativeLayout chooseCardLayout;//卡片选择布局

    /**
     * WechatPay by default. loadPayWays switches it to GuoFuBao only when the card option is the
     * sole option, and the option-row clicks switch it afterwards. Its Value() is sent as the
     * recharge type and also decides whether pollRunnable shows loadingDialog.
     */
    private PayType payType = PayType.WechatPay;

    private ArrayList<PayWayBean> payWays = new ArrayList<>();
    /**
     * Stays null until loadBankList receives a non-empty list, and is rebuilt on every such call.
     */
    private ArrayList<BankCard> bankCards;
    /**
     * Holds one "bank name(last four digits)" label per card, in server order, followed by one
     * trailing entry for using a new card. This list feeds the card picker.
     */
    private List<String> bankCardLabels;
    private String balance, tkId, cardRowId, cardNo;//余额,票卡id,卡号id,卡号
    private String fromPage = "";
    /**
     * Both poll timestamps come from currentTimestamp. The start is reset each time polling
     * begins, and the 60 check in pollRunnable is measured from it.
     */
    private Long pollStartMillis = 0L;
    private Long pollNowMillis = 0L;
    private String selectedBankId;//被选中的银行卡id
    private String selectedCardNo;//被选中的银行卡卡号

    private String emsType = "4";
    private WxPayHelper weixinPayHelper = null;
    /**
     * Static, so every instance shares it. pollRunnable is a per-instance field, so
     * removeCallbacks(pollRunnable) removes only this instance's pending polls.
     */
    private static Handler mainHandler = new Handler();
    public int getSelectedIndex() {
        return chooseLast;
    }

    public void setSelectedIndex(int selectIndex) {
        this.chooseLast = selectIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_card_recharge);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        initData();
        // Index 0 is tv_5, which keeps the highlight in step with the default rechargeAmount of 5.
        setSelectedIndex(0);
        initView();
        // The request is asynchronous. The option rows and the bank-card fetch are added later
        // from its callback.
        loadPayWays(tkId);
        loadingDialog = LoadingDialog.create(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);
        IntentFilter intent = new IntentFilter();
        // The same action string is written to GlobalConfig.rechargeSuccessAction just before a
        // WeChat payment starts, and receiver checks for it again.
        intent.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Registered here and unregistered in onDestroy. The action string has to match the one
        // set on BroadcastActions when a WeChat order is created.
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intent);
        }
    }


    /**
     * 仅第一次进入弹出'显示充值相关提示'弹窗
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is stored before the popup is shown, so the tip appears once per stored
        // preference. This runs on focus rather than in onCreate, because
        // PopupWindow.showAtLocation needs the activity window to be attached.
        if (hasFocus && TextUtils.isEmpty(UserPrefs.getString(this, "UserModel_FirstInYRecharge"))) {
            UserPrefs.put(this, "UserModel_FirstInYRecharge", "1");
            showFirstInTip();
        }
    }

    private void initData() {
        tkId = this.getIntent().getStringExtra("tk_id");
        cardRowId = this.getIntent().getStringExtra("id");
        balance = this.getIntent().getStringExtra("balance");
        cardNo = this.getIntent().getStringExtra("card_no");
        if (cardNo != null) {
            // Groups the card number into blocks of four, with the rest after the sixteenth
            // character as the last group. For example, "1234567890123456789" becomes "1234 5678
            // 9012 3456 789". substring throws for a number shorter than 16 characters.
            tvCardNo.setText(cardNo.substring(0, 4) + " " + cardNo.substring(4, 8) + " " + cardNo.substring(8, 12) + " " + cardNo.substring(12, 16)
                    + " " + cardNo.substring(16, cardNo.length()));
        }
        if (balance != null) {
            tvBalance.setText(balance + "元");
        }
        fromPage = this.getIntent().getStringExtra("from");
        // When the page was opened from the card details page, the link back to that page is
        // hidden.
        if ("carddetail".equals(fromPage)) {
            re_editor.setVisibility(View.GONE);
        }

    }

    private void initView() {
        // The insertion order defines the indexes 0 to 5 that MyOnClickListener and
        // changeButtonColor use, so adding a button means keeping this order and the switch cases
        // in step.
        viewList.add(tv_5);
        viewList.add(tv_10);
        viewList.add(tv_20);
        viewList.add(tv_50);
        viewList.add(tv_100);
        viewList.add(tv_200);
        tv_5.setOnClickListener(new MyOnClickListener());
        tv_10.setOnClickListener(new MyOnClickListener());
        tv_20.setOnClickListener(new MyOnClickListener());
        tv_50.setOnClickListener(new MyOnClickListener());
        tv_100.setOnClickListener(new MyOnClickListener());
        tv_200.setOnClickListener(new MyOnClickListener());
    }

    /**
     * 按钮改变文字及背景颜色
     *
     * @param lastChoose 上一个被选中的按钮索引
     * @param chooseThis 当前被选中的按钮索引
     */
    private void changeButtonColor(int lastChoose, int chooseThis) {
        // Does nothing when the same button is tapped again. Otherwise, for example going from 0
        // to 3, tv_5 returns to the white style and tv_50 takes the blue style. The caller must
        // pass the old index before it updates it.
        if (lastChoose != chooseThis) {
            viewList.get(lastChoose).setBackgroundResource(R.drawable.btn_chose_white);
            viewList.get(lastChoose).setTextColor(getResources().getColor(R.color.text_black_high));
            viewList.get(chooseThis).setBackgroundResource(R.drawable.btn_chose_blue);
            viewList.get(chooseThis).setTextColor(getResources().getColor(R.color.white));
        }
    }

    @OnClick({R.id.img_back, R.id.re_editor,
            R.id.vorcher})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(YunCardRechargeActivity.this, 0);
                break;
            case R.id.re_editor:
                // Opens the details page with the same card extras, then finishes this page, so
                // going back from the details page does not return here.
                if (NetworkUtils.isNetworkAvailable(YunCardRechargeActivity.this)) {
                    intent = new Intent(this, YunCardDetailsActivity.class);
                    intent.putExtra("tk_id", tkId);
                    intent.putExtra("id", cardRowId);
                    intent.putExtra("card_no", cardNo);
                    intent.putExtra("balance", balance);
                    startActivityWithTransition(this, intent, 0);
                    this.finish();
                    break;
                } else {
                    showMessage(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.check_net), true);
                }
                break;
            case R.id.vorcher:
                // Re-arms polling before any payment path, because an earlier timeout, failure or
                // success cleared it.
                pollingActive=true;
                //国付宝卡片支付
                if (payType.Value() == 5) {
                    //选择使用新银行卡时进入添加银行卡页
                    if (ResourceUtils.getString(this, R.string.tx_use_new_bankcard)
                            .equals(bankCardText.getText().toString())
                            ||
                            ResourceUtils.getString(this, R.string.tx_use_one_new_bankcard)
                                    .equals(bankCardText.getText().toString())) {
                        //银行卡数量已达5张时,不能添加银行卡
                        if (bankCards != null && bankCards.size() == 5) {
                            showMessage(ResourceUtils.getString(this, R.string.tx_lessthan_fivecards));
                            return;
                        }
                        // payType is forced to GuoFuBao, so polling after the add-card page
                        // reports the card pay type.
                        payType = PayType.GuoFuBao;
                        addBankCardIfOnline();
                    } else {
                        // The label names a saved card. submitSelectedCard turns it back into a
                        // card id and sends the recharge with that id in gopayArr.
                        submitSelectedCard(rechargeAmount + "", "");
                    }
                } else {
                    //微信支付
                    if (!isWechatAvailable()) {
                        showMessage(ResourceUtils.getString(this, R.string.tx_wechat_notinstalled), true);
                    } else {
                        // Drops a repeat tap that comes too soon after the previous one, so only
                        // one order is created.
                        if (ResourceUtils.isFastClick()) return;
                        // WeChat sends no gopayArr. The reply then decides whether the WeChat app
                        // is launched.
                        requestRecharge(null);
                    }
                }
                break;
        }
    }

    /**
     * Inflates the WeChat row into linPayType and checks it by default. Tapping it selects
     * WechatPay and unchecks the card row, but only when that row exists.
     */
    private void addWeixinPayOption() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View weixinPayOption = inflater.inflate(R.layout.layout_offline_wx_recharge, null);
        weixinOptionLayout = (RelativeLayout) weixinPayOption.findViewById(R.id.layout_weixin);
        weixinOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.WechatPay;
                if (hasGuofubaoOption) {
                    cardUncheckedIcon.setVisibility(View.VISIBLE);
                    cardCheckedIcon.setVisibility(View.GONE);
                }
                weixinCheckedIcon.setVisibility(View.VISIBLE);
                weixinUncheckedIcon.setVisibility(View.GONE);
            }
        });
        weixinText = (TextView) weixinPayOption.findViewById(R.id.text_weixin);
        weixinCheckLayout = (RelativeLayout) weixinPayOption.findViewById(R.id.layout_chose_wexin);
        weixinCheckedIcon = (ImageView) weixinPayOption.findViewById(R.id.img_wexin_ture);
        weixinCheckedIcon.setVisibility(View.VISIBLE);
        weixinUncheckedIcon = (ImageView) weixinPayOption.findViewById(R.id.img_wexin_false);
        weixinUncheckedIcon.setVisibility(View.GONE);
        linPayType.addView(weixinPayOption);
    }

    /**
     * Inflates the bank-card row into linPayType and keeps its views in fields. The listeners read
     * cardCheckedIcon and cardUncheckedIcon when a tap happens, so assigning those fields after
     * the listeners are set still works.
     */
    private void addGuofubaoPayOption() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View guofubaoView = inflater.inflate(R.layout.offline_guofubao_recharge_layout, null);
        bankCardText = (TextView) guofubaoView.findViewById(R.id.tv_back_card);
        guofubaoView.findViewById(R.id.img_warn).setVisibility(View.GONE);
        changeCardText = (TextView) guofubaoView.findViewById(R.id.tv_changeCard);
        changeCardLayout = (RelativeLayout) guofubaoView.findViewById(R.id.layout_change_card);
        cardLayout = (RelativeLayout) guofubaoView.findViewById(R.id.layout_card);
        changeCardText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The change-card text shows either the rechange string, when saved cards exist,
                // or the add string, when none exist, as loadBankList sets it. The branch follows
                // that text.
                if (changeCardText.getText().equals(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_rechange))) {
                    final CardPickerDialog.Builder cardPicker = new CardPickerDialog.Builder(YunCardRechargeActivity.this, new OnCardPickedListener() {
                        @Override
                        public void onCardPicked(final String cardNum) {
                            Logger.log("cardNum======", cardNum);
                            // A picked label is copied only when it matches an entry in
                            // bankCardLabels. That includes the trailing new-card entry, which
                            // later makes the recharge button open the add-card page.
                            if (!cardNum.equals("")) {
                                for (int i = 0; i < bankCardLabels.size(); i++) {
                                    if (cardNum.equals(bankCardLabels.get(i))) {
                                        bankCardText.setText(bankCardLabels.get(i));
                                    }
                                }

                            }

                        }
                    });
                    cardPicker.setItems(bankCardLabels).setSelected(bankCardText.getText().toString()).build()
                            .show(YunCardRechargeActivity.this);
                    // Runs right after the picker opens, not after a pick, so opening the picker
                    // is enough to select the card option.
                    if (cardUncheckedIcon.getVisibility() == View.VISIBLE) {
                        cardUncheckedIcon.setVisibility(View.GONE);
                        cardCheckedIcon.setVisibility(View.VISIBLE);
                        payType = PayType.GuoFuBao;
                        if (hasWeixinOption) {
                            weixinUncheckedIcon.setVisibility(View.VISIBLE);
                            weixinCheckedIcon.setVisibility(View.GONE);
                        }
                    }
                } else if (changeCardText.getText().equals(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.add))) {
                    // With no saved card, the add text leads straight to the add-card page, after
                    // a network check.
                    payType = PayType.GuoFuBao;
                    addBankCardIfOnline();
                }
            }
        });
        chooseCardLayout = (RelativeLayout) guofubaoView.findViewById(R.id.layout_chose_card);

        cardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cardUncheckedIcon.getVisibility() == View.VISIBLE) {
                    cardUncheckedIcon.setVisibility(View.GONE);
                    cardCheckedIcon.setVisibility(View.VISIBLE);
                    payType = PayType.GuoFuBao;
                    if (hasWeixinOption) {
                        weixinUncheckedIcon.setVisibility(View.VISIBLE);
                        weixinCheckedIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Unchecking only flips the card icons. payType stays GuoFuBao, and the WeChat
                    // row is not checked again.
                    cardUncheckedIcon.setVisibility(View.VISIBLE);
                    cardCheckedIcon.setVisibility(View.GONE);
                }
            }
        });

        cardUncheckedIcon = (ImageView) guofubaoView.findViewById(R.id.img_card_false);
        cardCheckedIcon = (ImageView) guofubaoView.findViewById(R.id.img_card_ture);


        linPayType.addView(guofubaoView);
    }

    /**
     * Posts tk_id to /api/route/getTkPayWay and adds one option row for each "3" or "5" pay_id, in
     * the order the server lists them. A repeated pay_id adds a second row. A non-zero Retcode
     * shows the message and closes the page, and a reply without Retcode does nothing.
     */
    private void loadPayWays(String tkId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            try {
                RequestData requestData = RequestData.getInstance();
                RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestData.putParam("tk_id", tkId);
                RequestData.putParam("type", 2);
                PostRequest post = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                        .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
                post.execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("收银台排序接口", decodeBody(s));
                        // "101" from decodeBody stands for a failed request, not a JSON body.
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.toast_msg));
                        } else {
                            try {
                                JSONObject object = null;
                                object = new JSONObject(decodeBody(s));

                                if (!object.isNull("Retcode")) {
                                    if (object.getInt("Retcode") == 0) {
                                        if (!object.isNull("Data")) {
                                            JSONArray dataArray = object.getJSONArray("Data");
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                PayWayBean payWayBean = new PayWayBean();
                                                JSONObject payWay = dataArray.getJSONObject(i);
                                                if (!payWay.isNull("name")) {
                                                    payWayBean.setName(payWay.getString("name"));
                                                }
                                                if (!payWay.isNull("pay_id")) {
                                                    payWayBean.setPayId(payWay.getString("pay_id"));
                                                    if (payWayBean.getPayId().equals("3")) {
                                                        hasWeixinOption = true;
                                                        addWeixinPayOption();
                                                    } else if (payWayBean.getPayId().equals("5")) {
                                                        hasGuofubaoOption = true;
                                                        addGuofubaoPayOption();

                                                    }
                                                }
                                            }
                                        }
                                        // When only the card row exists, it becomes the default
                                        // selection. Whenever the card row exists, the saved cards
                                        // are fetched to fill its label.
                                        if (hasGuofubaoOption) {
                                            if (!hasWeixinOption) {
                                                payType = PayType.GuoFuBao;
                                                cardUncheckedIcon.setVisibility(View.GONE);
                                                cardCheckedIcon.setVisibility(View.VISIBLE);
                                            }
                                            loadBankList();
                                        }
                                    } else {
                                        showMessage(object.getString("Message"));
                                        finishWithTransition(YunCardRechargeActivity.this, 0);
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
    }

    /**
     * Fetches the saved bank cards and fills bankCards, the picker labels and the card row. It
     * runs after loadPayWays and again when an order fails, so each non-empty reply replaces the
     * lists with new ones.
     */
    private void loadBankList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            RequestData requestData = RequestData.getInstance();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            PostRequest post = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/getBankList"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
            post.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {

                    Logger.log("银行卡!!!!!!!!", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_http_error));
                    } else {
                        try {
                            JSONObject object = null;
                            object = new JSONObject(decodeBody(s));
                            if (!object.isNull("Retcode")) {
                                if (object.getInt("Retcode") == 0) {
                                    if (!object.isNull("Data")) {
                                        JSONObject dataObject = object.getJSONObject("Data");
                                        if (!dataObject.isNull("list")) {
                                            JSONArray listArray = dataObject.getJSONArray("list");

                                            // With no cards, the label switches to the
                                            // use-new-card text and the change text to add. The
                                            // recharge button and the change text then both lead
                                            // to the add-card page.
                                            if (listArray.length() == 0) {
                                                bankCardText.setText(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_use_new_bankcard));
                                                changeCardLayout.setVisibility(View.GONE);
                                                changeCardText.setText(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.add));
                                            } else {
                                                bankCards = new ArrayList<>();
                                                bankCardLabels = new ArrayList<>();
                                                for (int i = 0; i < listArray.length(); i++) {
                                                    JSONObject bankcardJson = listArray.getJSONObject(i);

                                                    BankCard bankCard = new BankCard();
                                                    if (!bankcardJson.isNull("id")) {
                                                        bankCard.setId(bankcardJson.getString("id"));
                                                    }
                                                    if (!bankcardJson.isNull("user_id")) {
                                                        bankCard.setUser_id(bankcardJson.getString("user_id"));
                                                    }
                                                    if (!bankcardJson.isNull("bank_abbr")) {
                                                        bankCard.setBank_abbr(bankcardJson.getString("bank_abbr"));
                                                    }
                                                    if (!bankcardJson.isNull("bank_name")) {
                                                        bankCard.setBank_name(bankcardJson.getString("bank_name"));
                                                    }
                                                    if (!bankcardJson.isNull("card_no")) {
                                                        bankCard.setCard_no(bankcardJson.getString("card_no"));
                                                    }
                                                    if (!bankcardJson.isNull("card_prefix")) {
                                                        bankCard.setCard_prefix(bankcardJson.getString("card_prefix"));
                                                    }
                                                    if (!bankcardJson.isNull("card_suffix")) {
                                                        bankCard.setCard_suffix(bankcardJson.getString("card_suffix"));
                                                    }
                                                    if (!bankcardJson.isNull("phone")) {
                                                        bankCard.setPhone(bankcardJson.getString("phone"));
                                                    }
                                                    if (!bankcardJson.isNull("is_del")) {
                                                        bankCard.setIs_del(bankcardJson.getString("is_del"));
                                                    }
                                                    if (!bankcardJson.isNull("contract_no")) {
                                                        bankCard.setContract_no(bankcardJson.getString("contract_no"));
                                                    }
                                                    if (!bankcardJson.isNull("contract_time")) {
                                                        bankCard.setContract_time(bankcardJson.getString("contract_time"));
                                                    }
                                                    if (!bankcardJson.isNull("is_last_use")) {
                                                        bankCard.setIs_last_use(bankcardJson.getString("is_last_use"));
                                                        // The card marked "1" becomes the shown label. When
                                                        // several cards are marked, the last one wins.
                                                        if (bankcardJson.getString("is_last_use").equals("1")) {
                                                            String cardNo = bankCard.getCard_no();
                                                            int length = cardNo.length();
                                                            String str_temp = cardNo.substring(length - 4, length);
                                                            bankCardText.setText(bankCard.getBank_name() + "(" + str_temp + ")");

                                                        }
                                                    }
                                                    if (!bankcardJson.isNull("created")) {
                                                        bankCard.setCreated(bankcardJson.getString("created"));
                                                    }
                                                    bankCards.add(bankCard);
                                                    // The label keeps the last four characters of
                                                    // card_no, for example "1234" from a number ending
                                                    // in 1234. submitSelectedCard later matches cards by
                                                    // that suffix. A card_no shorter than four
                                                    // characters throws here.
                                                    bankCardLabels.add(bankCard.getBank_name() + "(" + bankCard.getCard_no().substring(bankCard.getCard_no().length() - 4, bankCard.getCard_no().length()) + ")");
                                                }
                                                if (bankCards.size() != 0) {
                                                    changeCardLayout.setVisibility(View.VISIBLE);
                                                    changeCardText.setText(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_rechange));
                                                    // The new-card entry always comes last, after the
                                                    // real cards, so the picker can offer adding a card.
                                                    bankCardLabels.add(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_use_one_new_bankcard));
                                                    // If no card was marked as last used, the label
                                                    // still holds the earlier new-card text, so the
                                                    // first saved card is shown instead.
                                                    if (bankCardText.getText().toString().contains(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_use_new_bankcard))) {
                                                        bankCardText.setText(bankCardLabels.get(0));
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

    }

    /**
     * Checks the network before openAddBankCard; when offline it only shows the no-network
     * message.
     */
    private void addBankCardIfOnline() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            openAddBankCard();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled page leaves the screen as it was. Each branch
        // that starts polling waits 1000 ms before the first order query.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 250) {//添加完银行卡
                if (data != null) {
                    showProgressPopup();//弹出进度条
                    // The add-card page returns the charge it created, which replaces the shared
                    // chargeId before polling starts.
                    chargeId = data.getStringExtra("charge_id");
                    pollStartMillis = currentTimestamp();
                    Logger.log("看看此时的开始时间", "===>" + pollStartMillis);
                    mainHandler.postDelayed(pollRunnable, 1000);
                }
            } else if (requestCode == 251) {
                // Opens the add-card page, which will report back under request code 250.
                Logger.log("ssssss", "222222");
                openAddBankCard();//跳转到添加银行卡页

            } else if (requestCode == 100) {
                // After the page started by openBankEmsPage, polling uses the chargeId stored from
                // the recharge reply, so no extra is read here.
                showProgressPopup();//弹出进度条
                pollStartMillis = currentTimestamp();
                Logger.log("看看此时的开始时间", "===>" + pollStartMillis);
                mainHandler.postDelayed(pollRunnable, 1000);
            }
        }
    }

    /**
     * Posts the card, amount, pay type and optional gopayArr. A reply with Retcode 204 launches
     * WeChat pay, 203 opens AddBankEmsActivity, 102 goes to login and closes this page, and any
     * other code shows the server message. After WeChat pay, polling starts only when receiver
     * gets the success broadcast.
     */
    private void requestRecharge(Map<String, String> gopayMap) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            RequestData requestData = RequestData.getInstance();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("card_no", cardNo);
            RequestData.putParam("amount", rechargeAmount);
            RequestData.putParam("type", payType.Value());//微信是3
            // The map is null for WeChat and holds the chosen card's "id" under "id" for the card
            // path.
            RequestData.putParam("gopayArr", gopayMap);
            PostRequest post = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/charge/recharge"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
            post.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("云交通卡充值接口/ycard/charge/recharge", decodeBody(s));

                    if (decodeBody(s).equals("101")) {

                        showMessage(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_http_error));
                    } else {
                        RechargeResponse result = JSON.parseObject(decodeBody(s), RechargeResponse.class);
                        if (result.getRetcode() == 204) {
                            // The WeChat app id is written into the shared ApiUrls.value static
                            // and then used to build the helper. The empty check falls back to the
                            // same value.
                            ApiUrls.value = result.getData().getPay_params().getAppid();
                            // Stored so that the polling started by the success broadcast queries
                            // this order.
                            chargeId = result.getData().getCharge_id();
                            payTimeText=String.valueOf(result.getData().getPay_params().getTimestamp());
                            // Points the WeChat callback at the action this page's receiver
                            // listens for.
                            GlobalConfig.rechargeSuccessAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                            if (ApiUrls.value.equals("")) {
                                weixinPayHelper = new WxPayHelper(YunCardRechargeActivity.this, result.getData().getPay_params().getAppid());
                            } else {
                                weixinPayHelper = new WxPayHelper(YunCardRechargeActivity.this, ApiUrls.value);
                            }
                            weixinPayHelper.pay(result.getData().getPay_params().getAppid(),
                                    result.getData().getPay_params().getPartnerid(),
                                    result.getData().getPay_params().getPrepayid(),
                                    result.getData().getPay_params().getPackages(),
                                    result.getData().getPay_params().getNoncestr(),
                                    result.getData().getPay_params().getTimestamp(),
                                    result.getData().getPay_params().getSign());
                        } else if (result.getRetcode() == 203) {
                            try {
                                JSONObject resJs = null;
                                resJs = new JSONObject(decodeBody(s));
                                JSONObject dataObject = resJs.getJSONObject("Data");
                                // Each id is copied only when present. A missing id keeps the
                                // value from an earlier reply, and openBankEmsPage passes all
                                // three on.
                                if (!dataObject.isNull("charge_id")) {
                                    pendingChargeId = dataObject.getString("charge_id");
                                    chargeId = pendingChargeId;
                                }
                                if (!dataObject.isNull("orderId")) {
                                    pendingOrderId = dataObject.getString("orderId");
                                }
                                if (!dataObject.isNull("bankId")) {
                                    pendingBankId = dataObject.getString("bankId");
                                }
                                openBankEmsPage();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (result.getRetcode() == 102) {
                            ResourceUtils.toLogin(YunCardRechargeActivity.this, 0);
                            YunCardRechargeActivity.this.finish();
                        } else {
                            showMessage(result.getMessage(), true);
                        }
                    }

                }
            });
        }
    }

    private String pendingChargeId;
    private String pendingOrderId;
    private String pendingBankId;

    /**
     * Posts charge_id to /ycard/charge/getRechargeOrderInfo. Status "0" and any status other than
     * "2" or "3" leave polling running. "2" opens the result page, and "3" shows the order message
     * and reloads the cards. A non-zero Retcode or a network error stops polling without a
     * message.
     */
    private void queryChargeOrder(String chargeId) {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            } else {
                RequestData requestData = RequestData.getInstance();
                RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestData.putParam("charge_id", chargeId);
                PostRequest post = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/charge/getRechargeOrderInfo"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                        .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
                post.execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("充值订单查询接口", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_http_error));
                        } else {
                            OrderInfoResponse result = JSON.parseObject(decodeBody(s), OrderInfoResponse.class);
                            if (result.getRetcode() == 0) {
                                // A new query is sent every second whether or not the previous one
                                // has answered, so these branches can run more than once before
                                // polling stops.
                                if (!result.getData().getOrder_info().getStatus().equals("0")) {
                                    if (result.getData().getOrder_info().getStatus().equals("2")) {
                                        dismissHandler.sendEmptyMessage(0);
                                        pollingActive = false;
                                        // "###.00" always gives two decimals. For example, balance
                                        // "12.5" plus amount "20" gives "32.50", and 0.5 gives
                                        // ".50" because the integer digits are optional.
                                        DecimalFormat df=new DecimalFormat("###.00");
                                        String chargeBalance= result.getData().getOrder_info().getAmount();
                                        payTimeText= result.getData().getOrder_info().getSucc_time();
                                        String totalBalance= df.format(Double.valueOf(balance)+Double.valueOf(chargeBalance));
                                        Intent intent = new Intent(YunCardRechargeActivity.this, YunCardrechargeResultActivity.class);
                                        intent.putExtra("card_no", cardNo);
                                        intent.putExtra("balance", totalBalance);
                                        intent.putExtra("chargeMoney",chargeBalance);
                                        // Passes the numeric pay type, for example "3" after a
                                        // WeChat payment, which lets the result page know how the
                                        // user paid.
                                        intent.putExtra("type",""+payType.Value());
                                        intent.putExtra("time", payTimeText);
                                        startActivity(intent);
                                        YunCardRechargeActivity.this.finish();
                                    } else if (result.getData().getOrder_info().getStatus().equals("3")) {
                                        dismissHandler.sendEmptyMessage(0);
                                        pollingActive = false;
                                        showMessage(result.getData().getOrder_info().getMsg(), true);
                                        // The cards are reloaded after a failure so the label and
                                        // lists match the server again.
                                        loadBankList();
                                    }
                                }
                            } else {
                                dismissHandler.sendEmptyMessage(0);
                                pollingActive = false;
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // dismissHandler removes pollRunnable, and clearing the flag here also
                        // stops a run that is already queued.
                        dismissHandler.sendEmptyMessage(0);
                        pollingActive = false;
                        logRequestError(call, response, exception);
                    }
                });
            }
        } catch (Exception ex) {
            // Catches anything thrown while the request is being built; such a failure neither
            // stops polling nor closes the progress views.
            showMessage(ResourceUtils.getString(this, R.string.tx_wechat_rechargefailed_unknownerror));
            ex.printStackTrace();
        }
    }

    /**
     * Takes the text between the brackets of the current label, e.g. "1234" from "XX Bank(1234)",
     * and finds the saved card whose number ends with it. The last match wins when several share
     * the same digits.
     */
    private void submitSelectedCard(String amountStr, String orderId) {
        String cardStr = bankCardText.getText().toString();
        selectedCardNo = cardStr.substring(cardStr.indexOf("(") + 1, cardStr.indexOf(")"));
        Logger.log("card===", selectedCardNo);

        for (BankCard bankCard : bankCards) {
            if (bankCard.getCard_no().endsWith(selectedCardNo)) {
                selectedBankId = bankCard.getId();

            }
        }
        // If no saved card ends with the digits, selectedBankId keeps its earlier value, which is
        // null the first time.
        Map<String, String> map = new HashMap<>();
        map.put("id", selectedBankId);
        requestRecharge(map);
    }

    /**
     * Sends the chosen amount and this card to AddBankCardActivity. Its result comes back under
     * request code 250 with the charge_id to poll.
     */
    private void openAddBankCard() {
        Logger.log("ssssss", "3333333333");
        Intent intent = new Intent(this, AddBankCardActivity.class);
        intent.putExtra("type", "4");
        intent.putExtra("balance", "" + rechargeAmount);
        intent.putExtra("cardno", cardNo);
        startActivityForResult(intent, 250);

    }

    /**
     * Passes the ids from the last recharge reply and emsType. The result comes back under request
     * code 100, which starts polling.
     */
    private void openBankEmsPage() {
        Intent intent = new Intent(this, AddBankEmsActivity.class);
        intent.putExtra("charge_id", pendingChargeId);
        intent.putExtra("orderId", pendingOrderId);
        intent.putExtra("bankId", pendingBankId);
        intent.putExtra("time", "60");
        intent.putExtra("type", emsType);
        startActivityForResult(intent, 100);
        this.overridePendingTransition(R.anim.more_push_to_left_in, R.anim.more_push_to_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The message is handled after this method returns. Clearing the flag now stops a poll
        // that is already queued from sending another query.
        dismissHandler.sendEmptyMessage(0);
        pollingActive = false;
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Receives the WeChat result broadcast. Only a "chenggong" type starts polling, 1000 ms later,
     * against the chargeId set by the WeChat reply; any other type is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                //这里是微信充值的回调  微信充值返回,我们需要去再确定请求微信确认单的接口
                String open = intent.getStringExtra("type");
                if ("chenggong".equals(open)) {
                    pollStartMillis = currentTimestamp();
                    Logger.log("看看此时的开始时间", "===>" + pollStartMillis);
                    mainHandler.postDelayed(pollRunnable, 1000);
                }

            }
        }

    };
    /**
     * Checked on every run, so clearing it stops polling at once, even while a run is still queued
     * on mainHandler.
     */
    private boolean pollingActive = true;
    /**
     * Each run queries the order and then reposts itself 1000 ms later. The repost happens before
     * the timeout check, so stopping relies on dismissHandler removing the callback and on this
     * flag.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (pollingActive) {
                pollNowMillis = currentTimestamp();
                if (payType.Value() == 3) {
                    // Only the WeChat path, Value() 3, uses loadingDialog; the card paths show
                    // progressPopup from onActivityResult.
                    loadingDialog.show();
                }
                queryChargeOrder(chargeId);
                mainHandler.postDelayed(this, 1000);
                // Both timestamps are divided by 1000 before they are compared. For example, a
                // start of 1,000,000 and a now of 1,060,000 give 1000 and 1060, which meets the
                // limit of 60.
                if (pollNowMillis - pollStartMillis > 0 && (pollNowMillis / 1000 - pollStartMillis / 1000) >= 60) {
                    showMessage(ResourceUtils.getString(YunCardRechargeActivity.this, R.string.tx_request_outoftime), true);
                    dismissHandler.sendEmptyMessage(0);
                    pollingActive = false;
                }
            }

        }
    };
    /**
     * The single shutdown point for a payment wait. It dismisses both progress views, removes
     * pending polls and clears the flag. Callers send an empty message and clear pollingActive
     * themselves.
     */
    private Handler dismissHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // progressPopup is null until showProgressPopup has run. isShowing then throws, the
            // catch absorbs it and the remaining steps are skipped, which is why callers also
            // clear pollingActive.
            try {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (progressPopup.isShowing()) {
                    progressPopup.dismiss();
                }
                mainHandler.removeCallbacks(pollRunnable);
                pollingActive = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Formats the current time to whole seconds and parses it back through
     * PayForActivity.parseDateTime, so any fraction of a second is dropped.
     */
    private Long currentTimestamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return PayForActivity.parseDateTime(sdf.format(date));
    }

    private boolean isWechatAvailable() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Returns true only when WeChat is installed and also supports the API.
        boolean installed = api.isWXAppInstalled();
        boolean signatured = api.isWXAppSupportAPI();
        return installed && signatured;
    }

    private PopupWindow progressPopup;
    CircleProgress progressView;
    Handler progressHandler;

    /**
     * Shows a full-screen dimmed popup with a spinning circle while a card payment is being
     * confirmed. dismissHandler is the only place that closes it.
     */
    private void showProgressPopup() {

        int progressColor = Color.parseColor("#1E8CF0");
        int progressBackgroundColor = Color.parseColor("#CCCCCC");
        int progressTextColor = Color.parseColor("#808080");
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.offline_gfb_progress_layout, null);
        progressView = (CircleProgress) popupView.findViewById(R.id.progress);
        progressView.textColor(progressTextColor).setBackColor
                (progressBackgroundColor).setProgressColor(progressColor).setStrokeWidth(ResourceUtils.dpToPx(this, 5.0F));
        progressHandler = new Handler();
        // Loops the circle from 1 to 99 every 50 ms, about 5 s a cycle. It stops once the popup is
        // no longer showing.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressPopup == null || !progressPopup.isShowing()) {
                    return;
                }
                progressTick++;
                if (progressTick == 100) {
                    progressTick = 1;
                }
                progressView.setValue(progressTick);
                progressHandler.postDelayed(this, 50);
            }

        };
        // Posted before the popup exists. This method runs on the main thread, so the first run
        // comes after showAtLocation below has shown the popup.
        progressHandler.postDelayed(pendingRunnable, 50);
        progressPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        progressPopup.setContentView(popupView);
        progressPopup.setFocusable(true);
        progressPopup.setAnimationStyle(R.style.pop_add_ainm);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        progressPopup.setBackgroundDrawable(dw);
        progressPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    /**
     * A field, so it is not reset between popups: a new popup continues the cycle from where the
     * last one stopped.
     */
    int progressTick = 1;

    private PopupWindow firstInPopup;
    private LoadingDialog loadingDialog;

    /**
     * 弹出充值提示(第一次进入此页面)
     */
    private void showFirstInTip() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.yun_rechage_fistin_layout, null);
        Button knowButton = (Button) popupView.findViewById(R.id.btn_know);
        firstInPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        firstInPopup.setContentView(popupView);
        firstInPopup.setFocusable(true);
        firstInPopup.setAnimationStyle(R.style.pop_add_ainm_redeem);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        firstInPopup.setBackgroundDrawable(dw);
        // The popup fills the screen and closes only through knowButton, as the listener below
        // sets.
        firstInPopup.showAtLocation(popupView, Gravity.TOP, 0, 0);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstInPopup.dismiss();
            }
        });
    }


    // ---------------------------- 内部类 ---------------------------- //

    /**
     * 金额按钮点击事件
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case sets the amount, recolors the old and new buttons, and then stores the new
            // index. For example, going from tv_5 to tv_50 sets rechargeAmount to 50 and calls
            // changeButtonColor(0, 3) before setSelectedIndex(3).
            switch (v.getId()) {
                case R.id.tv_5:
                    rechargeAmount = 5;
                    // The old index must be read before setSelectedIndex overwrites it, or
                    // changeButtonColor would see the two indexes as equal and do nothing.
                    changeButtonColor(getSelectedIndex(), 0);
                    setSelectedIndex(0);
                    break;
                case R.id.tv_10:
                    rechargeAmount = 10;
                    changeButtonColor(getSelectedIndex(), 1);
                    setSelectedIndex(1);
                    break;
                case R.id.tv_20:
                    rechargeAmount = 20;
                    changeButtonColor(getSelectedIndex(), 2);
                    setSelectedIndex(2);
                    break;
                case R.id.tv_50:
                    rechargeAmount = 50;
                    changeButtonColor(getSelectedIndex(), 3);
                    setSelectedIndex(3);
                    break;
                case R.id.tv_100:
                    rechargeAmount = 100;
                    changeButtonColor(getSelectedIndex(), 4);
                    setSelectedIndex(4);
                    break;
                case R.id.tv_200:
                    rechargeAmount = 200;
                    changeButtonColor(getSelectedIndex(), 5);
                    setSelectedIndex(5);
                    break;
            }
        }
    }


}
