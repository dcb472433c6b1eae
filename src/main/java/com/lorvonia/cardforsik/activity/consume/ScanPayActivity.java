/*
 * Runs a pay-at-merchant checkout: the user types an amount on an in-app keypad, picks a transport
 * card, and the screen pays the merchant from that card's balance, first topping the card up
 * through WeChat or a bank-card channel when needed. On creation it reads the merchant data from
 * the launching intent, loads the merchant's pay channels and the user's cards, and starts
 * location so coordinates can go with the order. The keypad's confirm button calls createOrder,
 * and its response leads to requestRecharge, openAddBankCard or startPayment. A finished top-up,
 * signalled by a broadcast or an activity result, starts pollRunnable, which queries the recharge
 * each second for up to 60 seconds and on status "2" moves on to the password popup and
 * finishDirectPay. Much of the state moves through fields rather than parameters, notably
 * cardBalance (parsed back out of the tvChoseMoney label), cardId, orderId, chargeId, payType, and
 * the tick images whose visibility marks the chosen channel.
 */
package com.lorvonia.cardforsik.activity.consume;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.chengche.OpenYunCardActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankCardActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankEmsActivity;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.BankCard;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.utils.BalanceComparator;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.LocationHelper;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.widget.pwdpop.KeyBoardScanView;
import com.lorvonia.cardforsik.widget.pwdpop.OnPasswordFinishListener;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lorvonia.cardforsik.wxapi.WxPayHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements LocationHelper.LocationListener so that onLocationReceived can fill coords, which
 * createOrder later sends with the order.
 */
public class ScanPayActivity extends BaseActivity implements LocationHelper.LocationListener {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edit_Count)
    EditText editCount;
    @Bind(R.id.keyboard_scan_view)
    KeyBoardScanView keyboardScanView;
    @Bind(R.id.tv_warn)
    TextView tvWarn;
    @Bind(R.id.tv_changeCard)
    TextView tvChangeCard;
    @Bind(R.id.layout_change_card)
    RelativeLayout layoutChangeCard;
    @Bind(R.id.layout_card)
    RelativeLayout layoutCard;
    @Bind(R.id.lin_pay_content)
    LinearLayout linPayContent;
    @Bind(R.id.activity_scan_pay)
    RelativeLayout activityScanPay;
    @Bind(R.id.tv_chose_money)
    TextView tvChoseMoney;
    @Bind(R.id.yuan)
    TextView yuan;
    @Bind(R.id.tv_discount)
    TextView tvDiscount;
    @Bind(R.id.layout_discount)
    LinearLayout layoutDiscount;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.lines)
    View lines;
    @Bind(R.id.text_type_card)
    TextView textTypeCard;
    @Bind(R.id.re_card_choose)
    RelativeLayout reCardChoose;
    @Bind(R.id.img_card_false)
    ImageView imgCardFalse;
    @Bind(R.id.img_card_true)
    ImageView imgCardTrue;
    @Bind(R.id.layout)
    LinearLayout layout;
    /**
     * The change-card row inside the inflated bank-card channel view, separate from the bound
     * layoutChangeCard; it stays null until addGuofubaoPayView runs.
     */
    RelativeLayout changeCardLayout;
    /**
     * Every transport card the server returned, whatever its status or gateway; openAddBankCard
     * reads the full card number from it by id.
     */
    List<CardListResponse.CardData.CardItem> cardList;
    /**
     * Full numbers of the usable cards, meaning status "0" and a gateway equal to shopGateway;
     * when it is empty, the change-card click shows a bind prompt instead of the picker.
     */
    private List<String> cardNoList;
    private GridView gridView;
    private ArrayList<PayWayBean> payWays = new ArrayList<>();
    /**
     * Saved bank cards; the list is created only when loadBankList receives a non-empty list and
     * stays null otherwise, while startPayment type "1" iterates it.
     */
    private ArrayList<BankCard> bankCards;
    /**
     * Balance of the selected transport card as a plain number string, recovered by stripping the
     * wrapper text from tvChoseMoney; it stays null until a balance label has been shown.
     */
    private static String cardBalance;
    /**
     * One map per usable card with the keys realBalance, showBalance, realNo, showNo, textShowNo
     * and realId; it is sorted once every card's info has arrived, and entry 0 becomes the default
     * card.
     */
    private ArrayList<Map<String, String>> cardInfoList;
    /**
     * Picker items, built in the same order as the sorted cardInfoList, so an index means the same
     * card in both lists.
     */
    private List<String> cardShowNoList;
    /**
     * Discount rate as a percentage string: the payable amount is the typed amount times rate/100,
     * so 100 at "95" gives 95.
     */
    private String shopRate;
    private String subId;
    private String shopName;
    /**
     * Amount left to pay after using the card balance, computed on the confirm button and again in
     * openAddBankCard.
     */
    private static String payAmount;
    private String orderAmount;
    private PwdPopup pwdPopup;
    /**
     * Code sent to finishDirectPay when startPayment runs with type "2", which skips the password
     * popup.
     */
    private String pendingCode = "";
    /**
     * Sent as the password field of requestRecharge in the recharge flow.
     */
    private String pendingSign = "";
    private LoadingDialog loadingDialog;
    String longitude;
    String latitude;
    /**
     * "longitude,latitude" once a fix arrives; an empty string is sent while there is none.
     */
    private String coords = "";
    private String textShowNo;
    private String showNoText;
    private String showBalance;
    private ArrayList<Map<String, String>> keyboardValues;
    /**
     * Merchant gateway id from the intent; cards are filtered on it and the pay channels are
     * requested with it.
     */
    private String shopGateway;
    /**
     * True only when shopRate is present, non-empty and not zero, as decided in readIntentExtras.
     */
    private boolean hasDiscount = false;
    /**
     * Tail digits parsed from the bank-card label in startPayment; selectedCardId is the id of the
     * saved card whose number ends with them.
     */
    private String selectedCardNo;
    private String selectedCardId;
    private static String orderId;
    private static String chargeId;
    /**
     * These three come from a Retcode 203 recharge response and are passed on to
     * AddBankEmsActivity.
     */
    private String tempBankId;
    private String tempOrderId;
    private String tempChargeId;
    /**
     * Amount shown in the password popup once a top-up succeeds; it is set to orderAmount, not to
     * the top-up amount.
     */
    private static String rechargeAmount;
    /**
     * Passed as the "type" extra to AddBankEmsActivity.
     */
    private String rechargeType = "4";
    /**
     * Set only by a successful result from AddBankCardActivity; afterwards createOrder always
     * recharges, and a status "2" poll opens the password popup.
     */
    private boolean isRechargeFlow = false;

    /**
     * Holds {"id": selected bank card id} and goes to requestRecharge as gopayArr.
     */
    Map<String, String> gopayArr = null;
    private LocationHelper locationHelper;
    /**
     * Id of the selected transport card, sent as card_id by finishDirectPay and requestRecharge;
     * the default is the first card after sorting.
     */
    private static String cardId;


    /**
     * True once pay way "3" arrives; the WeChat view fields are null until then, so every access
     * to them checks this flag first.
     */
    private boolean hasWeixinPay = false;
    /**
     * True only when pay way "5" is offered and the locale string contains "zh"; it guards the
     * bank-card view fields in the same way.
     */
    private boolean guofubaoAvailable = false;
    /**
     * Starts as WechatPay, but loadPayWays resets it through switchPayType once the channels are
     * known.
     */
    private PayType payType = PayType.WechatPay;
    private List<String> bankCardNames;

    // weixin related view
    RelativeLayout weixinLayout;
    /**
     * Views of the WeChat channel row, filled by addWeixinPayView.
     */
    TextView weixinText;
    RelativeLayout weixinChooseLayout;
    ImageView weixinTrueImage;
    ImageView weixinFalseImage;
    //card related
    RelativeLayout cardLayout;
    /**
     * Views of the bank-card channel row, filled by addGuofubaoPayView; bankCardText holds either
     * "bank(last four)" or one of the new-card texts.
     */
    TextView bankCardText;
    ImageView warnCardImage;
    TextView changeCardText;
    RelativeLayout chooseCardLayout;
    ImageView falseCardImage;
    ImageView trueCardImage;

    /**
     * Handles the keypad grid. Positions 0 to 11 edit the amount using the key's "name" from
     * keyboardValues, and higher positions are ignored. Once a dot exists, input stops after two
     * decimals: "12.3" has length 4 and dot index 2, so 4 - 2 = 2 and a digit is appended, while
     * "12.34" gives 3 and is left alone. Position 11 is also ignored after a dot, and position 9
     * then adds a single "0".
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 12) {
                String s = editCount.getText().toString().trim();
                if (s.contains(".")) {
                    int dotIndex = s.indexOf(".");
                    int length = s.length();
                    if (position != 11 && length - dotIndex != 3) {
                        if (position == 9) {
                            s = s + "0";
                        } else {
                            s = s + keyboardValues.get(position).get("name");
                        }
                    }
                } else {
                    // A lone "0" or "00" is replaced rather than extended: a "0" or "00" key keeps
                    // it "0", position 11 turns it into "0.", and any other key replaces it with
                    // that key's name.
                    if ((s.equals("0")) || s.equals("00")) {
                        if (keyboardValues.get(position).get("name").equals("00") || keyboardValues.get(position).get("name").equals("0"))
                            s = "0";
                        else {
                            if (position == 11) {
                                s = "0.";
                            } else {
                                s = keyboardValues.get(position).get("name");
                            }
                        }
                    } else {
                        s = s + keyboardValues.get(position).get("name");
                    }

                }
                // setText fires the amount watcher, which may rewrite the text again; the cursor
                // is then moved to the end so the next key appends.
                editCount.setText(s);
                Editable text = editCount.getText();
                editCount.setSelection(text.length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the lists must exist before the card callbacks add to them,
        // readIntentExtras must set shopGateway before the card list is filtered, and
        // keyboardValues must be set before any key press reaches itemClickListener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(ScanPayActivity.this, R.string.make_sure_pay));
        imgBack.setImageResource(R.drawable.black_close);
        com.jaeger.library.StatusBarUtil.setColor(this, this.getResources().getColor(R.color.black));
        // The confirm button stays disabled until the amount watcher sees a usable amount.
        this.setViewEnabled(keyboardScanView.getLayoutScan(), false);
        this.loadingDialog = LoadingDialog.create(ScanPayActivity.this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // The receiver is registered here and unregistered in onDestroy. It starts the status poll
        // after the WeChat payment returns.
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(payResultReceiver, filter);
        }

        // Created before any request is sent because the card info callbacks append to them.
        cardNoList = new ArrayList<>();
        cardShowNoList = new ArrayList<>();
        cardInfoList = new ArrayList<>();
        initKeyboard();

        // Also requests the pay channels, since loadPayWays is called at its end.
        readIntentExtras();
        addAmountWatcher();
        // itemClickListener reads key names from this list.
        keyboardValues = keyboardScanView.getValueList();

        // start loading transport cards
        loadTransportCards();

        locationHelper = new LocationHelper(this);
        locationHelper.setListener(this);

        // Permission request code 2 is answered in onRequestPermissionsResult. A request is made
        // only when both location permissions are missing; if either is held, location starts at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            } else {
                locationHelper.start();
            }
        } else {

            // Below API 23 no runtime grant is needed, so the GPS prompt and locating start
            // together.
            requestGpsOpen();
            locationHelper.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the password popup is showing only closes it and puts the keypad listener
        // back, since finishDirectPay removes it on Retcode 115. Otherwise a confirm dialog asks
        // before the screen is finished. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pwdPopup != null && pwdPopup.isShowing()) {
                pwdPopup.dismiss();
                gridView.setOnItemClickListener(itemClickListener);
            } else {
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                builder.setMessage(ResourceUtils.getString(this, R.string.tx_close_deal));
                builder.setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_over), ResourceUtils.getColor(this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishWithTransition(ScanPayActivity.this, 2);
                    }
                });
                builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), ResourceUtils.getColor(this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


                CustomDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        return false;
    }

    private void loadTransportCards() {
        // Loads the first page of 8 transport cards. Each card with status "0" whose gateway
        // equals shopGateway counts as usable. For each usable card a separate cardinfo request
        // fetches its balance, and once all have answered the cards are sorted and the first one
        // becomes the default choice.
        if (!NetworkUtils.isNetworkAvailable(ScanPayActivity.this)) {
            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.check_net), true);
        } else {
            RequestData data = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("page", 1);
            RequestData.putParam("pagesize", 8);

            com.lzy.okgo.request.PostRequest mPostRequest =
                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList"))
                            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), data));
            mPostRequest.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("交通卡列表!!!!!!!!", decodeBody(s));
                    // A decoded body equal to "101" is treated as a transport error marker, the
                    // same as in every request in this class.
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_http_error));
                    } else {
                        CardListResponse cardListResponse;
                        cardListResponse = JSON.parseObject(decodeBody(s), CardListResponse.class);
                        // Retcode 0 is success and 102 sends the user to login; anything else
                        // shows the server message.
                        if (cardListResponse.getRetcode() == 0) {
                            if (cardListResponse.getData().getCard_list().size() != 0) {
                                Logger.log("size==", "" + cardListResponse.getData().getCard_list().size());
                                cardList = cardListResponse.getData().getCard_list();
                                if (cardList.size() == 1) {
                                    layoutChangeCard.setVisibility(View.GONE);
                                } else {
                                    layoutChangeCard.setVisibility(View.VISIBLE);
                                }
                                // Counts the usable cards. Visibility of the change-card row ends
                                // up following this count: exactly one usable card hides the row,
                                // so 3 cards with 1 usable still hides it.
                                int truecount = 0;
                                for (int i = 0; i < cardList.size(); i++) {
                                    if (cardList.get(i).getCard_status().equals("0"))
                                        if (cardList.get(i).getGateway().equals(shopGateway)) {
                                            truecount++;
                                        }
                                }
                                if (truecount == 1) {
                                    layoutChangeCard.setVisibility(View.GONE);
                                } else {
                                    layoutChangeCard.setVisibility(View.VISIBLE);
                                }
                                // Cards exist, but none fits this merchant's gateway, so the user
                                // is offered the card-opening screen or the screen is closed.
                                if (truecount == 0) {
                                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ScanPayActivity.this);
                                    builder.setMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_card_notsupport));
                                    builder.setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.add_cards), ResourceUtils.getColor(ScanPayActivity.this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(ScanPayActivity.this, OpenYunCardActivity.class);
                                            startActivityWithTransition(ScanPayActivity.this, intent, 0);
                                            finish();
                                        }
                                    });

                                    builder.setNegativeButton(ResourceUtils.getString(ScanPayActivity.this, R.string.cancel), ResourceUtils.getColor(ScanPayActivity.this, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finishWithTransition(ScanPayActivity.this, 0);
                                        }
                                    });

                                    CustomDialog dialog = builder.create();
                                    dialog.setCancelable(true);
                                    dialog.show();
                                } else {
                                    // One cardinfo request is sent per usable card, and the
                                    // answers can arrive in any order, so each callback adds its
                                    // own map and only the callback that brings the list up to the
                                    // usable count sorts and sets the defaults. If any of these
                                    // requests fails or returns a non-zero Retcode, the count
                                    // never reaches that number and no default card or balance
                                    // label is set.
                                    for (int i = 0; i < cardList.size(); i++) {
                                        if (cardList.get(i).getCard_status().equals("0")) {
                                            if (cardList.get(i).getGateway().equals(shopGateway)) {
                                                cardNoList.add(cardList.get(i).getCard_no());
                                                RequestData params = RequestData.createParams();
                                                RequestData.putParam("token", UserPrefs.getString(ScanPayActivity.this, "UserModel_tokenId"));
                                                RequestData.putParam("card_id", cardList.get(i).getId());
                                                // A new map for each card, captured by its callback
                                                // together with final copies of the loop index and
                                                // the usable count.
                                                final Map cardInfo = new HashMap();
                                                final int finalI = i;
                                                final int finalTruecount = truecount;
                                                com.lzy.okgo.request.PostRequest cardInfoRequest =
                                                        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                                                                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), ScanPayActivity.this))
                                                                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), params));
                                                cardInfoRequest.execute(new com.lzy.okgo.callback.StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                                                        Logger.log("联机卡余额信息", decodeBody(s));

                                                        if (decodeBody(s).equals("101")) {
                                                            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.toast_msg));
                                                        } else {
                                                            JSONObject object = JSON.parseObject(decodeBody(s));
                                                            if (object.getInteger("Retcode") == 0) {

                                                                String Amount = object.getJSONObject("Data").getString("balance");

                                                                // showBalance is "(" + currency text + balance +
                                                                // unit text + ")". showNoText is the tail label
                                                                // followed by that same bracket, and textShowNo is
                                                                // the tail label alone, so textShowNo + showBalance
                                                                // equals showNo, which the card picker relies on to
                                                                // mark the current card.
                                                                showBalance = "(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic) + Amount +ResourceUtils.getString(ScanPayActivity.this,R.string.tx_rmb1)+ ")";
                                                                showNoText = ResourceUtils.getString(ScanPayActivity.this, R.string.tx_trancard_endno) + (cardList.get(finalI).getCard_no_tail() + "(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic) + Amount+ResourceUtils.getString(ScanPayActivity.this,R.string.tx_rmb1) + ")");
                                                                textShowNo = ResourceUtils.getString(ScanPayActivity.this, R.string.tx_trancard_endno) + cardList.get(finalI).getCard_no_tail();
                                                                cardInfo.put("realBalance", Amount);
                                                                cardInfo.put("showBalance", showBalance);
                                                                cardInfo.put("realNo", cardList.get(finalI).getCard_no_tail());
                                                                cardInfo.put("showNo", showNoText);
                                                                cardInfo.put("textShowNo", textShowNo);
                                                                cardInfo.put("realId", cardList.get(finalI).getId());
                                                                cardInfoList.add(cardInfo);

                                                                if (cardInfoList.size() == finalTruecount) {
                                                                    // Ordering comes from BalanceComparator; whatever
                                                                    // ends up at index 0 becomes the default card, its
                                                                    // id and its balance label.
                                                                    Collections.sort(cardInfoList, new BalanceComparator());
                                                                    for (int i = 0; i < finalTruecount; i++) {
                                                                        cardShowNoList.add(cardInfoList.get(i).get("showNo"));
                                                                    }
                                                                    textTypeCard.setText(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_trancard_endno) + cardInfoList.get(0).get("realNo"));
                                                                    cardId = cardInfoList.get(0).get("realId");
                                                                    // This label is the only place the balance lives on
                                                                    // screen: the confirm button, the amount watcher and
                                                                    // openAddBankCard recover cardBalance by stripping
                                                                    // "(" + currency text and unit text + ")", so "(" +
                                                                    // C + "12.50" + U + ")" becomes "12.50".
                                                                    tvChoseMoney.setText("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic) + cardInfoList.get(0).get("realBalance") +ResourceUtils.getString(ScanPayActivity.this,R.string.tx_rmb1)+")");
                                                                } else {
                                                                    Logger.log("看看看是不是0===", "===>" + cardInfoList.size());
                                                                }
                                                            } else if (object.getInteger("Retcode") == 102) {
                                                                ResourceUtils.toLogin(ScanPayActivity.this, 0);
                                                                finish();
                                                            } else if (object.getInteger("Retcode") == 105) {
                                                                showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_balance_checkedfail), true);
                                                                finishWithTransition(ScanPayActivity.this, 2);
                                                            } else {
                                                                showMessage(object.getString("Message"), true);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                    }

                                }
                            } else {
                                // The user has no transport cards at all, so the user is offered
                                // the add-card screen or the screen is closed.
                                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ScanPayActivity.this);
                                builder.setMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_need_addcard));
                                builder.setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.add_cards), ResourceUtils.getColor(ScanPayActivity.this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(ScanPayActivity.this, AddCardActivity.class);
                                        startActivityWithTransition(ScanPayActivity.this, intent, 0);
                                        finish();
                                    }
                                });

                                builder.setNegativeButton(ResourceUtils.getString(ScanPayActivity.this, R.string.cancel), ResourceUtils.getColor(ScanPayActivity.this, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishWithTransition(ScanPayActivity.this, 0);
                                    }
                                });

                                CustomDialog dialog = builder.create();
                                dialog.setCancelable(true);
                                dialog.show();
                            }
                        } else if (cardListResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(ScanPayActivity.this, 0);
                            finish();
                        } else {
                            showMessage(cardListResponse.getMessage(), true);
                        }
                    }
                }
            });

        }
    }

    /**
     * Load PayWay information from server
     */
    private void loadPayWays() {

        // Requests this gateway's pay channels with type 2 and builds a PayWayBean per entry.
        // pay_id "3" appends the WeChat row, and pay_id "5" appends the bank-card row only under a
        // locale whose string contains "zh". Rows go into linPayContent in server order. The
        // default choice is WeChat when it is offered and the card balance otherwise, and saved
        // bank cards are fetched only when the bank-card row exists, because loadBankList writes
        // into its views.
        try {
            // prepare request data
            RequestData data = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("tk_id", shopGateway);
            RequestData.putParam("type", 2);
            com.lzy.okgo.request.PostRequest mPostRequest =
                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), data));
            mPostRequest.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("收银台排序接口", decodeBody(s));

                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.toast_msg));
                    } else {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(decodeBody(s));
                            // A response without Retcode leaves the screen without channels and
                            // shows nothing.
                            if (!jsonObject.isNull("Retcode")) {
                                if (jsonObject.getInt("Retcode") == 0) {

                                    if (!jsonObject.isNull("Data")) {

                                        // there is payways info
                                        JSONArray array = jsonObject.getJSONArray("Data");
                                        for (int i = 0; i < array.length(); i++) {
                                            PayWayBean payway = new PayWayBean();
                                            org.json.JSONObject obj = array.getJSONObject(i);
                                            if (!obj.isNull("name")) {
                                                payway.setName(obj.getString("name"));
                                            }

                                            if (!obj.isNull("pay_id")) {
                                                payway.setPayId(obj.getString("pay_id"));
                                                if (payway.getPayId().equals("3")) {
                                                    hasWeixinPay = true;
                                                    addWeixinPayView();
                                                } else if (payway.getPayId().equals("5")) {
                                                    if (!LocaleUtils.getCurrentLocale(ScanPayActivity.this).toString().contains("zh")) {
                                                        guofubaoAvailable = false;
                                                    } else {
                                                        guofubaoAvailable = true;
                                                        addGuofubaoPayView();
                                                    }

                                                }
                                            }
                                            payWays.add(payway);
                                        }

                                    }
                                    if (hasWeixinPay) {
                                        switchPayType(1);
                                    } else {
                                        switchPayType(2);
                                    }

                                    if (guofubaoAvailable) {
                                        loadBankList();
                                    }

                                } else {
                                    // Any non-zero Retcode closes the screen after showing the
                                    // message, since payment cannot go on without channels.
                                    showMessage(jsonObject.getString("Message"));
                                    finishWithTransition(ScanPayActivity.this, 0);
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

    private void loadBankList() {
        // Fills bankCards and bankCardNames and sets up the bank-card row. An empty list labels
        // the row as a new card with an "add" button, whose click then runs createCardOrder. A
        // non-empty list turns the button into "change", which opens a picker over bankCardNames.
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lzy.okgo.request.PostRequest mPostRequest =
                com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/getBankList"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                        .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), data));
        mPostRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("银行卡!!!!!!!!", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_http_error));
                } else {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(decodeBody(s));
                        if (!jsonObject.isNull("Retcode")) {
                            if (jsonObject.getInt("Retcode") == 0) {
                                if (!jsonObject.isNull("Data")) {
                                    org.json.JSONObject data = jsonObject.getJSONObject("Data");
                                    if (!data.isNull("list")) {
                                        JSONArray array = data.getJSONArray("list");
                                        // With no saved cards the change row is hidden and the
                                        // label asks for a new card, which isNewBankCardSelected
                                        // then reports as true.
                                        if (array.length() == 0) {
                                            bankCardText.setText(ResourceUtils.getString(ScanPayActivity.this,R.string.tx_use_new_bankcard));
                                            changeCardText.setText(ResourceUtils.getString(ScanPayActivity.this,R.string.add));
                                            changeCardLayout.setVisibility(View.GONE);
                                        }else {
                                            bankCards = new ArrayList<>();
                                            bankCardNames = new ArrayList<>();
                                            for (int i = 0; i < array.length(); i++) {
                                                org.json.JSONObject obj = array.getJSONObject(i);
                                                BankCard card = new BankCard();

                                                if (!obj.isNull("id")) {
                                                    card.setId(obj.getString("id"));
                                                }

                                                if (!obj.isNull("user_id")) {
                                                    card.setUser_id(obj.getString("user_id"));
                                                }

                                                if (!obj.isNull("bank_abbr")) {
                                                    card.setBank_abbr(obj.getString("bank_abbr"));
                                                }
                                                if (!obj.isNull("card_no")) {
                                                    card.setCard_no(obj.getString("card_no"));
                                                }
                                                if (!obj.isNull("card_prefix")) {
                                                    card.setCard_prefix(obj.getString("card_prefix"));
                                                }
                                                if (!obj.isNull("card_suffix")) {
                                                    card.setCard_suffix(obj.getString("card_suffix"));
                                                }

                                                if (!obj.isNull("phone")) {
                                                    card.setPhone(obj.getString("phone"));
                                                }
                                                if (!obj.isNull("is_del")) {
                                                    card.setIs_del(obj.getString("is_del"));
                                                }
                                                if (!obj.isNull("contract_no")) {
                                                    card.setContract_no(obj.getString("contract_no"));
                                                }
                                                if (!obj.isNull("contract_time")) {
                                                    card.setContract_time(obj.getString("contract_time"));
                                                }
                                                if (!obj.isNull("is_last_use")) {
                                                    card.setIs_last_use(obj.getString("is_last_use"));
                                                    // The card marked is_last_use "1" becomes the shown
                                                    // choice, as abbr + "(" + last four + ")", so a
                                                    // number ending 6789 shows "ABC(6789)". card_no must
                                                    // have at least four characters, because
                                                    // substring(length - 4) throws otherwise.
                                                    if (obj.getString("is_last_use").equals("1")) {
                                                        String cardNo = card.getCard_no();
                                                        int length = cardNo.length();
                                                        String lastFour = cardNo.substring(length - 4, length);
                                                        bankCardText.setText(card.getBank_abbr() + "(" + lastFour + ")");
                                                    }
                                                }
                                                if (!obj.isNull("created")) {
                                                    card.setCreated(obj.getString("created"));
                                                }
                                                bankCards.add(card);
                                                // Same "abbr(last four)" format as the label, so a
                                                // picked name can be compared to the label and
                                                // startPayment can cut the digits back out from
                                                // between the brackets.
                                                bankCardNames.add(card.getBank_abbr() + "(" + card.getCard_no().substring(card.getCard_no().length() - 4, card.getCard_no().length()) + ")");
                                            }
                                            if (bankCards.size()!=0){
                                                changeCardLayout.setVisibility(View.VISIBLE);
                                                changeCardText.setText(ResourceUtils.getString(ScanPayActivity.this,R.string.tx_rechange));
                                                // The picker's last entry is the new-card text, and
                                                // picking it makes isNewBankCardSelected true.
                                                bankCardNames.add(ResourceUtils.getString(ScanPayActivity.this,R.string.tx_use_one_new_bankcard));
                                                // When no card was marked as last used, the label
                                                // still holds the new-card text, so the first saved
                                                // card is shown instead.
                                                if (bankCardText.getText().toString().contains(ResourceUtils.getString(ScanPayActivity.this,R.string.tx_use_new_bankcard))){
                                                    bankCardText.setText(bankCardNames.get(0));
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                showMessage(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void addWeixinPayView() {
        // Inflates the WeChat row already ticked, because switchPayType(1) follows when WeChat is
        // offered; tapping the row selects WeChat.
        View payView = LayoutInflater.from(this).inflate(R.layout.layout_offline_wx_recharge, null);
        weixinLayout = (RelativeLayout) payView.findViewById(R.id.layout_weixin);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPayType(1);
            }
        });
        weixinText = (TextView) payView.findViewById(R.id.text_weixin);
        weixinChooseLayout = (RelativeLayout) payView.findViewById(R.id.layout_chose_wexin);
        weixinTrueImage = (ImageView) payView.findViewById(R.id.img_wexin_ture);
        weixinTrueImage.setVisibility(View.VISIBLE);
        weixinFalseImage = (ImageView) payView.findViewById(R.id.img_wexin_false);
        weixinFalseImage.setVisibility(View.GONE);
        linPayContent.addView(payView);
    }

    private void addGuofubaoPayView() {
        // Inflates the bank-card row and keeps its views in fields. What the row's button does
        // depends on its current text: "change" opens the saved-card picker and "add" starts an
        // order with mode "0". Tapping the row selects the bank-card channel, and the warning icon
        // shows an info dialog.
        View payView = LayoutInflater.from(this).inflate(R.layout.offline_guofubao_recharge_layout, null);
        bankCardText = (TextView) payView.findViewById(R.id.tv_back_card);
        cardLayout = (RelativeLayout) payView.findViewById(R.id.layout_card);
        warnCardImage = (ImageView) payView.findViewById(R.id.img_warn);
        changeCardText = (TextView) payView.findViewById(R.id.tv_changeCard);
        changeCardLayout = (RelativeLayout) payView.findViewById(R.id.layout_change_card);
        changeCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeCardText.getText().equals(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rechange))) {
                    new CardPickerDialog.Builder(ScanPayActivity.this, new OnCardPickedListener() {
                        @Override
                        public void onCardPicked(String str) {
                            // An empty pick is ignored; otherwise the label takes the name that
                            // matches exactly, which may be the new-card entry.
                            if (!str.equals("")) {
                                for (int i = 0; i < bankCardNames.size(); i++) {
                                    if (str.equals(bankCardNames.get(i))) {
                                        bankCardText.setText(bankCardNames.get(i));
                                    }
                                }
                            }
                        }
                    }).setItems(bankCardNames).setSelected(bankCardText.getText().toString()).build().show(ScanPayActivity.this);
                } else if (changeCardText.getText().equals(ResourceUtils.getString(ScanPayActivity.this, R.string.add))) {
                    // With no saved card, the order is created first and its response opens
                    // AddBankCardActivity.
                    createCardOrder();
                }
            }
        });
        chooseCardLayout = (RelativeLayout) payView.findViewById(R.id.layout_chose_card);
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPayType(3);
            }
        });
        falseCardImage = (ImageView) payView.findViewById(R.id.img_card_false);
        trueCardImage = (ImageView) payView.findViewById(R.id.img_card_ture);
        warnCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ScanPayActivity.this)
                        .setTitle(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_hint))
                        .setMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_scan_payinfo))
                        .setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_positive),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }
                        ).create().show();
            }
        });
        linPayContent.addView(payView);
    }


    private void createCardOrder() {
        // Mode "0" makes the order response open AddBankCardActivity with the top-up amount
        // instead of calling startPayment.
        createOrder("0");

    }

    private void initKeyboard() {
        // Keeps the system keyboard away so that editCount is changed only through the in-app
        // keypad. At API 10 and below input is disabled outright; above it the soft input is
        // hidden and setShowSoftInputOnFocus(false) is called by reflection, and a reflection
        // failure is only logged.
        if (Build.VERSION.SDK_INT <= 10) {
            editCount.setInputType(InputType.TYPE_NULL);
        } else {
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
        keyboardScanView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editCount.getText().toString().trim();
                // Backspace drops the last character, and nothing happens on an empty field;
                // setText then fires the amount watcher as usual.
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                    editCount.setText(text);
                    Editable a = editCount.getText();
                    editCount.setSelection(a.length());
                }
            }
        });
        keyboardScanView.getLayoutScan().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //推单
                String amount = editCount.getText().toString().trim();

                // An empty amount, or one that parses to zero such as "0." or "0.00", is refused,
                // and so is anything below 1.
                if (amount.length() == 0 || (Double.valueOf(amount) == 0)) {
                    showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_hint_money_error), true);
                } else {

                    if (Double.valueOf(amount) < 1) {
                        showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_money_notlessthanone), true);

                    } else {
                        // Recovers cardBalance from the balance label when it has the wrapper
                        // text; if the label has neither marker, cardBalance keeps its earlier
                        // value, which may still be null.
                        if (!(tvChoseMoney.getText().toString().contains("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic)))) {
                            if (tvChoseMoney.getText().toString().contains(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb1) + ")")) {
                                cardBalance = tvChoseMoney.getText().toString().replace("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic), "").replace(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb1) + ")", "");
                            }
                        } else {
                            cardBalance = tvChoseMoney.getText().toString().replace("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic), "").replace(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb1) + ")", "");
                        }
                        // Null means no card balance has been loaded yet, so no payment can be
                        // computed.
                        if (cardBalance == null) {
                            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_balance_checkedfail), true);
                            return;
                        }

                        // With discount the payable is amount × rate/100. Example: amount 100,
                        // rate 95, balance 30 gives a payable of 95, which is more than 30, so
                        // payAmount becomes 95 - 30 = 65; with balance 0 it is 95.
                        if (Double.valueOf(cardBalance) == 0) {
                            if (hasDiscount) {
                                payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100));
                            } else {
                                payAmount = amount;
                            }
                        } else {
                            if (hasDiscount) {
                                if (Double.valueOf(cardBalance) < Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100) && Double.valueOf(cardBalance) > 0) {
                                    if (hasWeixinPay){
                                        weixinLayout.setVisibility(View.VISIBLE);
                                    }
                                    payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100) - Double.valueOf(cardBalance));
                                } else {
                                    payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100));
                                }

                            } else {
                                if (Double.valueOf(cardBalance) < Double.valueOf(editCount.getText().toString().trim()) && Double.valueOf(cardBalance) > 0) {
                                    payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim()));
                                } else {
                                    payAmount = amount;
                                }

                            }
                        }
                        // The WeChat channel counts as chosen when its tick image is visible;
                        // without an installed, supported WeChat app the payment stops here.
                        if (hasWeixinPay&&weixinTrueImage.getVisibility()==View.VISIBLE && !isWeixinInstalled()) {
                            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_wechat_notinstalled), true);
                           return;
                        }

                        // Bank-card channel chosen with the new-card entry: the bank-card type is
                        // forced and the order is created in mode "0", unless the user already has
                        // 5 saved cards.
                        if (guofubaoAvailable&&trueCardImage.getVisibility()==View.VISIBLE&&isNewBankCardSelected()) {

                            if (bankCards!=null&&bankCards.size()==5) {
                                showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_lessthan_fivecards));
                                return;
                            }
                            payType = PayType.GuoFuBao;
                            createCardOrder();
                            return;
                        }
                        // When isFastClick reports a repeat tap, nothing is sent, which keeps one
                        // tap from creating two orders.
                        if (ResourceUtils.isFastClick()) {
                            Logger.log("222", "2");
                        } else {

                            // Mode "1" lets the order response call startPayment directly.
                            createOrder("1");
                        }
                    }
                }
            }
        });

        gridView = keyboardScanView.getGridView();
        gridView.setOnItemClickListener(itemClickListener);
    }

    private boolean isNewBankCardSelected() {

        // True only when the bank-card row exists and its label is exactly one of the two new-card
        // texts.
        return guofubaoAvailable && ((ResourceUtils.getString(this, R.string.tx_use_one_new_bankcard).equals(bankCardText.getText().toString())
                || ResourceUtils.getString(this, R.string.tx_use_new_bankcard).equals(bankCardText.getText().toString())));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog while the screen is away; polling itself keeps running. The
        // keyboard suppression from initKeyboard is applied again so the system keyboard stays
        // hidden on return.
        try {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }

            if (Build.VERSION.SDK_INT <= 10) {
                editCount.setInputType(InputType.TYPE_NULL);
            } else {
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

    //获取页面传过来的值
    private void readIntentExtras() {
        // Reads the merchant extras "subID", "shopName", "shopRate" and "shopGateway". The shop
        // name replaces the title set in onCreate. A missing, empty or zero rate hides the
        // discount row and leaves hasDiscount false; a non-numeric rate makes Double.valueOf
        // throw.
        Intent intent = getIntent();
        subId = intent.getStringExtra("subID");
        shopName = intent.getStringExtra("shopName");
        shopRate = intent.getStringExtra("shopRate");
        shopGateway = intent.getStringExtra("shopGateway");
        tvTitle.setText(shopName);
        if (shopRate == null) {
            layoutDiscount.setVisibility(View.GONE);
        } else if (shopRate.equals("")) {
            layoutDiscount.setVisibility(View.GONE);
        } else if (Double.valueOf(shopRate) == 0) {
            layoutDiscount.setVisibility(View.GONE);
        } else {
            layoutDiscount.setVisibility(View.VISIBLE);
            hasDiscount = true;
        }
        // Called last because the channel request sends shopGateway, which is only known after the
        // extras are read.
        loadPayWays();

    }

    // request pay order in server
    private void createOrder(final String mode) {
        // Creates the order with the typed amount, before any discount, and with the merchant,
        // gateway and coordinates. The response gives order_id and amount, and diff = order amount
        // - cardBalance decides between topping up and paying directly. mode "0" sends a top-up to
        // AddBankCardActivity, and mode "1" goes through startPayment.
        if (!NetworkUtils.isNetworkAvailable(ScanPayActivity.this)) {
            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.check_net), true);
        } else {
            String amountKey = editCount.getText().toString().trim();
            RequestData data = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(ScanPayActivity.this, "UserModel_tokenId"));
            RequestData.putParam("sub_mch_id", subId);
            RequestData.putParam("amount", amountKey);
            RequestData.putParam("gateway", shopGateway);
            // A pair built from Double.MIN_VALUE is treated as no fix and sent empty, the same
            // rule onLocationReceived applies.
            if (coords.equals(Double.MIN_VALUE + "," + Double.MIN_VALUE)) {
                RequestData.putParam("coords", "");
            } else {
                RequestData.putParam("coords", coords);
            }

            com.lzy.okgo.request.PostRequest mPostRequest =
                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/payDirectlyCreateOrder"))
                            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), data));
            mPostRequest.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {

                    Logger.log("创建订单", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.toast_msg));
                    } else {
                        JSONObject object = JSON.parseObject(decodeBody(s));

                        if (object.getInteger("Retcode") == 0) {
                            orderId = object.getJSONObject("Data").getJSONObject("order_info").getString("order_id");
                            orderAmount = object.getJSONObject("Data").getJSONObject("order_info").getString("amount");
                            // "#.00" drops the leading zero, so a diff of 0.5 formats as ".50" and
                            // is prefixed to give "0.50"; a diff of 65 gives "65.00".
                            DecimalFormat df = new DecimalFormat("#.00");
                            Double diff = Double.valueOf(orderAmount) - Double.valueOf(cardBalance);
                            if (diff > 0) {
                                String doubleDiff = String.valueOf(df.format(diff));
                                if (doubleDiff.startsWith(".")) {
                                    doubleDiff = "0" + doubleDiff;
                                }
                                // In the recharge flow the shortfall is topped up with the stored
                                // sign and bank map, raised to at least 2: a diff of 1.3 becomes
                                // "2".
                                if (isRechargeFlow) {
                                    if (diff < 2) {
                                        doubleDiff = "2";
                                    }
                                    requestRecharge(doubleDiff, pendingSign, gopayArr);
                                }else if (payType == PayType.WechatPay) {
                                    requestRecharge(orderAmount, "", null);
                                } else if (payType == PayType.GuoFuBao) {

                                    // In the bank-card path a shortfall under 2 is raised to "2".
                                    if (diff < 2) {
                                        // mode "0" opens AddBankCardActivity with the top-up
                                        // amount, while mode "1" recharges at once with the chosen
                                        // saved card through startPayment type "1".
                                        if (mode.equals("0")) {
                                            openAddBankCard("2");
                                        } else {
                                            startPayment(orderAmount, "", "1", "2");
                                        }
                                    } else {
                                        if (mode.equals("0")) {
                                            openAddBankCard(doubleDiff);
                                        } else {
                                            startPayment(orderAmount, "", "1", doubleDiff);
                                        }
                                    }

                                } else {
                                    // Card-balance channel with a shortfall: the payment cannot be
                                    // made from the balance, and only a message is shown.
                                    showMessage(ResourceUtils.getString(ScanPayActivity.this,R.string.tx_thiscardbalance_notenough),true);
                                }

                            } else {
                                // No shortfall: the recharge flow and WeChat still top up the
                                // order amount (at least 2 in the recharge flow), and the
                                // bank-card channel tops up at least 2. Only the card-balance
                                // channel in mode "1" goes straight to the password popup.
                                if (isRechargeFlow) {
                                    if (Double.valueOf(orderAmount)<2) {
                                        orderAmount="2";
                                    }
                                    requestRecharge(orderAmount, pendingSign, gopayArr);
                                } else if (payType == PayType.WechatPay) {
                                    requestRecharge(orderAmount, "", null);
                                } else if (payType == PayType.GuoFuBao) {
                                    String orderAmountGuofubao="";
                                    if (Double.valueOf(orderAmount)<2){
                                        orderAmountGuofubao="2";
                                    }else{
                                        orderAmountGuofubao=orderAmount;
                                    }
                                    if (mode.equals("0")) {
                                        openAddBankCard(orderAmountGuofubao);
                                    } else {
                                        startPayment(orderAmount, orderId, "1", orderAmountGuofubao);
                                    }
                                } else {
                                    if (mode.equals("0")) {
                                        openAddBankCard(orderAmount);
                                    } else {
                                        startPayment(orderAmount, orderId, "", "");
                                    }
                                }
                            }
                        } else if (object.getInteger("Retcode")==105) {
                            showMessage(object.getString("Message"), true);
                        }else if (object.getInteger("Retcode") == 102) {
                            ResourceUtils.toLogin(ScanPayActivity.this, 0);
                        } else {
                            showMessage(object.getString("Message"), true);
                        }
                    }
                }
            });

        }
    }

    private void finishDirectPay(String code, final String orderId, final String showRealPay) {
        // Pays order orderId from the selected transport card using the entered password as
        // "code". Retcode 0 opens SuccessActivity and finishes, 102 goes to login, and 114 reports
        // too little balance. On 115 the password popup is shown again with the same amount and
        // the keypad listener is removed while it is up; every other result puts the listener
        // back.
        if (!NetworkUtils.isNetworkAvailable(ScanPayActivity.this)) {
            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.check_net), true);
        } else {
            RequestData data = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(ScanPayActivity.this, "UserModel_tokenId"));
            RequestData.putParam("pay_id", orderId);
            RequestData.putParam("code", code);
            RequestData.putParam("card_id", cardId);

            com.lzy.okgo.request.PostRequest mPostRequest =
                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/finishDirectlyPay"))
                            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), data));
            mPostRequest.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("看看密码支付结果", decodeBody(s));

                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_http_error));
                    } else {
                        BaseResponse baseResponse;
                        baseResponse = JSON.parseObject(decodeBody(s), BaseResponse.class);
                        if (baseResponse.getRetcode() == 0) {
                            Intent intent = new Intent(ScanPayActivity.this, SuccessActivity.class);
                            intent.putExtra("RESULTTYPE", ResourceUtils.getString(ScanPayActivity.this, R.string.payfor));
                            intent.putExtra("SuccessActivity", ResourceUtils.getString(ScanPayActivity.this, R.string.success));
                            intent.putExtra("OrderID", orderId);
                            startActivityWithTransition(ScanPayActivity.this, intent, 0);
                            finish();
                        } else if (baseResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(ScanPayActivity.this, 0);
                            finishWithTransition(ScanPayActivity.this, 2);
                        } else if (baseResponse.getRetcode() == 114) {
                            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_balance_notenough), true);
                        } else if (baseResponse.getRetcode() == 115) {
                            startPayment(showRealPay, orderId, "", "");
                            showMessage(baseResponse.getMessage(), true);
                        } else {
                            showMessage(baseResponse.getMessage(), true);
                        }
                        if (baseResponse.getRetcode() == 115) {
                            gridView.setOnItemClickListener(null);
                        } else {
                            gridView.setOnItemClickListener(itemClickListener);
                        }
                    }
                }
            });
        }
    }


    /**
     * Offline, only the close button works, and it closes without asking. Clicks on line and lines
     * reach no case and do nothing.
     */
    @OnClick({R.id.img_back, R.id.layout_card, R.id.layout_change_card, R.id.lines, R.id.line})
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            switch (v.getId()) {
                case R.id.img_back:
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ScanPayActivity.this);
                    builder.setMessage(ResourceUtils.getString(this, R.string.tx_close_deal));
                    builder.setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_over), ResourceUtils.getColor(this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishWithTransition(ScanPayActivity.this, 2);
                        }
                    });
                    builder.setNegativeButton(ResourceUtils.getString(ScanPayActivity.this, R.string.cancel), ResourceUtils.getColor(this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    CustomDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                    break;
                case R.id.layout_card:
                    // Tapping the card row selects the card-balance channel; the amount watcher
                    // makes it unclickable when the balance is below the payable amount.
                    switchPayType(2);
                    break;
                case R.id.layout_change_card:
                    // No usable card was found, and both dialog buttons close this screen.
                    if (cardNoList.size() == 0) {
                        final CustomDialog.CustomDialogBuilder builder2 = new CustomDialog.CustomDialogBuilder(ScanPayActivity.this);
                        builder2.setMessage(ResourceUtils.getString(this, R.string.tx_bindedornot)).setTitle(ResourceUtils.getString(this, R.string.tx_bindedornot));

                        builder2.setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_positive), ResourceUtils.getColor(this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(ScanPayActivity.this, AddCardActivity.class));
                                finishWithTransition(ScanPayActivity.this, 2);
                            }
                        });
                        builder2.setNegativeButton(ResourceUtils.getString(ScanPayActivity.this, R.string.cancel), ResourceUtils.getColor(this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishWithTransition(ScanPayActivity.this, 2);
                            }
                        });

                        CustomDialog dialog2 = builder2.create();
                        dialog2.setCancelable(true);
                        dialog2.show();
                    } else {
                        // The picked string is compared with each card's showNo, and the match
                        // sets the tail label, the balance label and cardId. The preselection
                        // joins the current tail label and balance label, which equals the current
                        // card's showNo.
                        new CardPickerDialog.Builder(ScanPayActivity.this, new OnCardPickedListener() {
                            @Override
                            public void onCardPicked(String str) {
                                if (!str.equals("")) {
                                    for (int i = 0; i < cardShowNoList.size(); i++) {
                                        if (str.equals(cardInfoList.get(i).get("showNo"))) {
                                            textTypeCard.setText(cardInfoList.get(i).get("textShowNo"));
                                            tvChoseMoney.setText(cardInfoList.get(i).get("showBalance"));
                                            cardId = cardInfoList.get(i).get("realId");
                                        }
                                    }
                                }
                            }
                        }).setItems(cardShowNoList).setSelected(textTypeCard.getText().toString() + tvChoseMoney.getText().toString()).build().show(this);
                    }
                    break;
            }
        } else {
            if (v.getId() == R.id.img_back) {
                finishWithTransition(ScanPayActivity.this, 2);
            } else {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            }

        }
    }

    private void requestRecharge(String amount, String passward, Map<String, String> payArr) {
        // Asks the server to top up the selected transport card through the current payType.
        // Retcode 204 carries WeChat payment parameters and starts the WeChat payment. Retcode 203
        // carries the ids for the SMS verification screen, which is opened next. Each finished
        // path leads back here through a broadcast or an activity result that starts polling.
        if (!NetworkUtils.isNetworkAvailable(ScanPayActivity.this)) {
            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.check_net), true);
        } else {
            RequestData data = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("card_id", cardId);
            RequestData.putParam("amount", amount);
            RequestData.putParam("type", payType.Value());
            RequestData.putParam("gopayArr", payArr);
            RequestData.putParam("code", passward);

            com.lzy.okgo.request.PostRequest mPostRequest =
                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/recharge"))
                            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                            .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), data));
            mPostRequest.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("请求充值", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_http_error));
                    } else {
                        RechargeResponse rechargeResponse;
                        rechargeResponse = JSON.parseObject(decodeBody(s), RechargeResponse.class);
                        if (rechargeResponse.getRetcode() == 204) {
                            // The charge id is kept both here and in ApiUrls.value, and
                            // pollRunnable queries with this field.
                            chargeId = rechargeResponse.getData().getCharge_id();
                            ApiUrls.value = rechargeResponse.getData().getCharge_id();
                            rechargeAmount = orderAmount;
                            // The action name matches this screen's receiver filter, so a
                            // successful WeChat payment comes back as a broadcast that starts
                            // polling.
                            GlobalConfig.rechargeSuccessAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                            WxPayHelper helper = new WxPayHelper(ScanPayActivity.this, rechargeResponse.getData().getPay_params().getAppid());
                            helper.pay(
                                    rechargeResponse.getData().getPay_params().getAppid(),
                                    rechargeResponse.getData().getPay_params().getPartnerid(),
                                    rechargeResponse.getData().getPay_params().getPrepayid(),
                                    rechargeResponse.getData().getPay_params().getPackages(),
                                    rechargeResponse.getData().getPay_params().getNoncestr(),
                                    rechargeResponse.getData().getPay_params().getTimestamp(),
                                    rechargeResponse.getData().getPay_params().getSign());

                        } else if (rechargeResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(ScanPayActivity.this, 0);
                            finishWithTransition(ScanPayActivity.this, 2);
                        } else if (rechargeResponse.getRetcode() == 203) {
                            // Parses the raw body again with org.json to read charge_id, orderId
                            // and bankId, each optional, before opening the verification screen.
                            try {
                                org.json.JSONObject object = new org.json.JSONObject(decodeBody(s));
                                if (!object.isNull("Retcode")) {
                                    int retcode = object.getInt("Retcode");
                                    if (retcode == 203) {
                                        org.json.JSONObject objData = object.getJSONObject("Data");
                                        if (!objData.isNull("charge_id")) {
                                            tempChargeId = objData.getString("charge_id");
                                            chargeId = tempChargeId;
                                        }
                                        if (!objData.isNull("orderId")) {
                                            tempOrderId = objData.getString("orderId");
                                        }
                                        if (!objData.isNull("bankId")) {
                                            tempBankId = objData.getString("bankId");
                                        }
                                        openBankEmsActivity();
                                    } else if (retcode == 102) {
                                        ResourceUtils.toLogin(ScanPayActivity.this, 0);
                                        finish();
                                    } else {
                                        showMessage(object.getString("Message"), true);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showMessage(rechargeResponse.getMessage(), true);
                        }
                    }
                }
            });
        }

    }

    private boolean isWeixinInstalled() {
        // True only when WeChat is installed and also supports the API.
        IWXAPI api = WXAPIFactory.createWXAPI(ScanPayActivity.this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 判断未安装或者未支持
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wall-clock times in milliseconds; pollRunnable compares them to stop after 60 seconds.
     */
    private Long startTime = 0L;
    private Long currentTime = 0L;
    /**
     * Gate for the whole poll: the poll runnable and the status-"2" branch both check it, and
     * timeoutHandler clears it.
     */
    private boolean isPolling = true;
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose "type" extra equals "chenggong" starts the poll, and the
            // first query runs after 1 second.
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS") && "chenggong".equals(intent.getStringExtra("type"))) {

                startTime = getNowMillis();
                loadingDialog.show();
                isPolling = true;
                handler.postDelayed(pollRunnable, 1000);
            }
        }
    };


    /**
     * 获取当前时间
     *
     * @return 当前时间
     */
    private Long getNowMillis() {
        // The time goes through a "yyyy-MM-dd HH:mm:ss" string, so anything finer than a second is
        // dropped before PayForActivity.parseDateTime turns it back into a number.
        Date day = new Date();
        String df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day);
        return PayForActivity.parseDateTime(df);
    }

    private void queryRechargeOrder(String chargeId) {

        // Queries the recharge status once. Status "0" changes nothing, so the next poll tries
        // again. Status "2" stops polling and continues the payment. Status "3" stops polling and
        // shows the server message. A non-zero Retcode or a failed request also stops polling.
        try {

            if (!NetworkUtils.isNetworkAvailable(this)) {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            } else {


                RequestData data = RequestData.createParams();
                RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestData.putParam("charge_id", chargeId);

                com.lzy.okgo.request.PostRequest mPostRequest=
                        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getRechargeOrderInfo"))
                                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(),data));
                mPostRequest.execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("请求充值", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_http_error));
                        } else {
                            OrderInfoResponse orderInfoResponse;
                            orderInfoResponse = JSON.parseObject(decodeBody(s), OrderInfoResponse.class);
                            if (orderInfoResponse.getRetcode() == 0) {
                                if (orderInfoResponse.getData().getOrder_info().getStatus().equals("0")) {

                                } else if (isPolling && orderInfoResponse.getData().getOrder_info().getStatus().equals("2")) {
                                    //到支付密码
                                    loadingDialog.dismiss();
                                    // Queries overlap because one is sent every second, so
                                    // isPolling makes sure only the first "2" response continues
                                    // the payment. In the recharge flow that means the password
                                    // popup; for the bank-card channel it is finishDirectPay with
                                    // pendingCode, and otherwise the popup again.
                                    timeoutHandler.sendEmptyMessage(0);
                                    isPolling = false;
                                    if (isRechargeFlow){
                                        startPayment(rechargeAmount, orderId,"","");
                                    }
                                    else{
                                        if (payType == PayType.GuoFuBao) {
                                            startPayment(rechargeAmount, orderId, "2","");
                                        } else {
                                            startPayment(rechargeAmount, orderId,"","");
                                        }
                                    }
                                } else if (orderInfoResponse.getData().getOrder_info().getStatus().equals("3")) {
                                    // Status "3" ends the poll and shows the message from the
                                    // order info.
                                    timeoutHandler.sendEmptyMessage(0);
                                    isPolling = false;
                                    AlertDialog.Builder unNetBuild = new AlertDialog.Builder(ScanPayActivity.this)
                                            .setMessage(orderInfoResponse.getData().getOrder_info().getMsg()).setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_positive), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            }
                                            );
                                    unNetBuild.create().show();

                                }
                            } else {
                                timeoutHandler.sendEmptyMessage(0);
                                isPolling = false;

                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        // A failed request stops the poll at once instead of waiting for the
                        // timeout.
                        super.onError(call, response, e);
                        handler.removeCallbacks(pollRunnable);
                        isPolling = false;
                        logRequestError(call, response, e);

                    }
                });


            }
        } catch (Exception e) {
            // A local failure while building the request is reported as a failed WeChat recharge
            // and stops polling.
            showMessage(ResourceUtils.getString(this, R.string.tx_wechat_rechargefailed), true);
            isPolling = false;
            e.printStackTrace();
        }

    }

    /**
     * Created on the main thread with the activity, so the poll runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Continues a payment in one of three ways chosen by type, which must not be null. "2"
     * finishes the order directly with pendingCode. "1" tops up with a saved bank card. Any other
     * value shows the password popup for payAmount and sends the entered password to
     * finishDirectPay.
     */
    private void startPayment(final String payAmount, final String orderId, String type, final String showRealPay) {
        if ("2".equals(type)){
            finishDirectPay(pendingCode,orderId, payAmount);
        } else if (type.equals("1")) {
            // Takes the digits between the brackets of the label, so "ABC(6789)" gives "6789". The
            // label must contain "(" and ")", and bankCards must have been loaded.
            String bankName = bankCardText.getText().toString();
            selectedCardNo = bankName.substring(bankName.indexOf("(") + 1, bankName.indexOf(")"));
            Logger.log("card===", selectedCardNo);
            for (BankCard bank : bankCards) {

                // The match uses endsWith on the full card number, so the last card whose number
                // ends with the tail wins. If nothing matches, selectedCardId keeps its earlier
                // value.
                if (bank.getCard_no().endsWith(selectedCardNo)) {
                    selectedCardId = bank.getId();
                }
            }
            gopayArr = new HashMap<>();
            gopayArr.put("id", selectedCardId);
            // showRealPay is the amount to top up; the empty password and the bank map go into the
            // recharge request.
            requestRecharge(showRealPay, null, gopayArr);
        } else {
            pwdPopup = new PwdPopup(ScanPayActivity.this, payAmount);
            pwdPopup.showAtLocation((View) findViewById(R.id.activity_scan_pay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            pwdPopup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
                @Override
                public void onFinishInput(String password) {
                    Logger.log("用户输入的支付密码", "******");
                    finishDirectPay(password, orderId, payAmount);
                }
            });
        }

        // the popup only exists once a password entry has been shown
        if (pwdPopup != null) {
            // Forgot-password opens SetPayPwdActivity with request code 30, and a successful
            // return shows the popup again.
            pwdPopup.getPwdView().getTvForget().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ScanPayActivity.this, SetPayPwdActivity.class);
                    intent.putExtra("scan", "SETPAYPWD");
                    startActivityForResult(intent, 30);
                    applyTransition(ScanPayActivity.this, 2);
                }
            });

            // Closing the popup gives the keypad back its listener.
            pwdPopup.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log("x号点击", "@@@@@@@@@@@@");
                    pwdPopup.dismiss();
                    gridView.setOnItemClickListener(itemClickListener);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. 30 shows the password popup again with the typed
        // amount. 250 from AddBankCardActivity switches to the recharge flow and polls the
        // charge_id it returned. 100 from AddBankEmsActivity polls the charge id from the 203
        // response. Any other request code shows the recharge-cancelled message.
        if (resultCode == RESULT_OK) {
            if (requestCode == 30) {
                startPayment(editCount.getText().toString().trim(), orderId, "","");
            } else if (requestCode == 250) {
                if (data != null) {
                    isRechargeFlow = true;
                    rechargeAmount = orderAmount;
                    isPolling = true;
                    startTime = getNowMillis();
                    loadingDialog.show();
                    chargeId = data.getStringExtra("charge_id");
                    handler.postDelayed(pollRunnable, 1000);
                }
            } else if (requestCode == 251) {
                // nothing to do for this request
            } else if (requestCode == 100) {
                loadingDialog.show();
                startTime = getNowMillis();
                isPolling = true;
                Logger.log("看看此时的开始时间", "===>" + startTime);
                handler.postDelayed(pollRunnable, 1000);

            } else {
                showMessage(ResourceUtils.getString(this, R.string.tx_recharge_cancel), true);
            }
        }
    }


    /**
     * Each run sends one query and schedules the next run 1 second later, then checks the timeout.
     * With startTime at 10:00:00, the run at 10:01:00 finds 60 whole seconds and stops the poll,
     * although the query sent in that run still completes.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Once isPolling is false this runnable does nothing, even if a callback is still
            // queued. Each new poll sets isPolling back to true before posting this runnable.
            if (isPolling) {
                currentTime = getNowMillis();
                queryRechargeOrder(chargeId);
                handler.postDelayed(this, 1000);
                if ((currentTime - startTime) > 0 && (((currentTime / 1000) - (startTime / 1000)) >= 60)) {

                    timeoutHandler.sendEmptyMessage(0);
                    isPolling = false;
                }
            }
        }
    };

    /**
     * Stops polling: it hides the loading dialog, removes queued runs and clears isPolling. Going
     * through a message lets callers stop the poll from inside a callback, and the stop takes
     * effect once the current code returns.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                handler.removeCallbacks(pollRunnable);

                isPolling = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, cancels any queued poll and stops
        // location updates.
        super.onDestroy();
        unregisterReceiver(this.payResultReceiver);
        handler.removeCallbacks(pollRunnable);
        isPolling = false;
        locationHelper.stop();
    }

    private void addAmountWatcher() {
        // Keeps the typed amount well formed and updates the discount row, the card row and the
        // confirm button as the amount changes.
        editCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Three rules, each checked against the text before this change: a leading "."
                // becomes "0.", so ".5" becomes "0.5"; digits after the second decimal are cut, so
                // "1.234" becomes "1.23"; and a leading zero followed by anything but "."
                // collapses to "0", so "05" becomes "0". Each setText fires the watcher again, and
                // the rewritten text passes all three rules, which ends the repeat.
                String temp = charSequence.toString();
                if (temp.startsWith(".")) {
                    charSequence = "0" + charSequence;
                    editCount.setText(charSequence);
                    editCount.setSelection(2);
                }
                if (temp.contains(".")) {
                    if ((charSequence.length() - 1 - charSequence.toString().indexOf(".")) > 2) {
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);
                        editCount.setText(charSequence);
                        editCount.setSelection(charSequence.length());
                    }
                }
                if (temp.startsWith("0") && temp.length() > 1 && !temp.substring(1, 2).equals(".")) {
                    editCount.setText(charSequence.subSequence(0, 1));
                    editCount.setSelection(1);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty amount, or one ending in "." such as "12.", disables the confirm button
                // and resets the discount to "0.00".
                if ((editable.toString().length() != 0) && !editable.toString().endsWith(".")) {

                    DecimalFormat moneyFormat = new DecimalFormat("0.00");
                    Double amount = Double.parseDouble(editable.toString());
                    if ((tvChoseMoney.getText().toString().contains("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic)))||tvChoseMoney.getText().toString().contains(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb1) + ")")) {
                        // Refreshes cardBalance from the balance label, also removing a stray ")".
                        cardBalance = tvChoseMoney.getText().toString().replace("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic), "").replace(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb1) + ")", "").replace(")","");
                    }
                    if (hasDiscount) {
                        if (amount != 0) {
                            // Shows the amount saved: 100 at rate 95 shows 100 - 95 = "5.00".
                            tvDiscount.setText(moneyFormat.format(amount - amount * Double.valueOf(shopRate) / 100));
                        } else {
                            tvDiscount.setText("0.00");
                        }

                    }

                    // Without a known or non-zero balance, the card row is left as it is and only
                    // the confirm button is enabled.
                    if (cardBalance == null || Double.valueOf(cardBalance) == 0) {
                        setViewEnabled(keyboardScanView.getLayoutScan(), true);
                        return;
                    }
                    if (hasDiscount) {
                        // When the balance cannot cover the payable amount, the card-balance row
                        // is greyed out and made unclickable if WeChat is offered, and the
                        // bank-card row is shown if it exists; otherwise the row is restored.
                        if (Double.valueOf(cardBalance) < (amount * Double.valueOf(shopRate) / 100)) {
                            if (hasWeixinPay){
                                layoutCard.setClickable(false);
                                textTypeCard.setAlpha(0.5f);
                            }
                            if (guofubaoAvailable){
                                cardLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            if (hasWeixinPay){
                                layoutCard.setClickable(true);
                                textTypeCard.setAlpha(1.0f);
                            }

                        }

                        setViewEnabled(keyboardScanView.getLayoutScan(), true);
                    } else {
                        if (Double.valueOf(cardBalance) < amount) {
                            if (hasWeixinPay){
                                layoutCard.setClickable(false);
                                textTypeCard.setAlpha(0.5f);
                            }
                            if (guofubaoAvailable){
                                cardLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (hasWeixinPay){
                                layoutCard.setClickable(true);
                                textTypeCard.setAlpha(1.0f);
                            }
                        }
                        setViewEnabled(keyboardScanView.getLayoutScan(), true);
                    }
                } else {
                    if (hasWeixinPay){
                        layoutCard.setClickable(true);
                        textTypeCard.setAlpha(1.0f);
                    }
                    setViewEnabled(keyboardScanView.getLayoutScan(), false);
                    tvDiscount.setText("0.00");
                }
            }
        });
    }


    @Override
    public void onLocationReceived(BDLocation location) {
        // Longitude comes first in coords; after the first valid fix, updates stop, so coords
        // keeps that position.
        longitude = location.getLongitude() + "";
        latitude = location.getLatitude() + "";
        if (longitude.equals(Double.MIN_VALUE + "") || latitude.equals(Double.MIN_VALUE + "")) {
            coords = "";
            //不定位则去掉经纬度
        } else {
            coords = location.getLongitude() + ","
                    + location.getLatitude();
            //定位后停止定位服务
            locationHelper.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 2, from onCreate, is handled. An empty result array, as when the
        // request is interrupted, does nothing. When both permissions are denied, a dialog leading
        // to the settings is shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:

                if (grantResults != null && (grantResults.length != 0)) {

                    // A grant of either fine or coarse location is enough to start locating.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                        requestGpsOpen();
                        locationHelper.start();
                    } else {
                        showGoToSettingsDialog(ScanPayActivity.this, ResourceUtils.getString(ScanPayActivity.this, R.string.tx_ask_permission_gps));
                    }

                }
                break;
        }

    }

    private void requestGpsOpen() {

        // Prompts only when neither GPS nor network location is on; confirming opens the system
        // location settings with request code 0.
        if (!isGpsEnabled(this)) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setMessage(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_please_open_gps));
            builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), getResources().getColor(R.color.text_gray_high), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_positive), getResources().getColor(R.color.text_blue_light), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            builder.create().setCancelable(false);
            builder.create().show();
        }
    }

    public static final boolean isGpsEnabled(Context context) {

        // True when either the GPS or the network location provider is enabled.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private void openAddBankCard(String balance) {

        // Opens AddBankCardActivity with request code 250 to top up the card with a new bank card.
        // balance is the amount to top up. realBalance, the raw typed amount, cardAmount, the
        // selected card's full number and type "3" are passed along. cardBalance must be non-null
        // here.
        Intent intent = new Intent(this, AddBankCardActivity.class);
        intent.putExtra("type", "3");
        String amount = editCount.getText().toString().trim();
        if ((tvChoseMoney.getText().toString().contains("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic)))||(tvChoseMoney.getText().toString().contains(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb1) + ")"))) {
            cardBalance = tvChoseMoney.getText().toString().replace("(" + ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb_pic), "").replace(ResourceUtils.getString(ScanPayActivity.this, R.string.tx_rmb1) + ")", "");
        }

        if (Double.valueOf(cardBalance) == 0) {
            if (hasDiscount) {
                payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100));
            } else {
                payAmount = amount;
            }
        } else {
            if (hasDiscount) {
                if (Double.valueOf(cardBalance) < Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100) && Double.valueOf(cardBalance) > 0) {
                    payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100) - Double.valueOf(cardBalance));
                } else {
                    payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim()) * (Double.valueOf(shopRate) / 100));
                }
            } else {
                // Without discount the remainder after the balance is passed: amount 100 with
                // balance 30 gives 70, sent as "70.00".
                if (Double.valueOf(cardBalance) < Double.valueOf(editCount.getText().toString().trim()) && Double.valueOf(cardBalance) > 0) {
                    payAmount = String.valueOf(Double.valueOf(editCount.getText().toString().trim())
                            - Double.valueOf(cardBalance));
                } else {
                    payAmount = amount;
                }
            }
        }


        intent.putExtra("realBalance", cardBalance);
        intent.putExtra("Amount", editCount.getText().toString());
        // Formatted the same way as in createOrder, so 0.5 becomes "0.50".
        String amount2 = String.valueOf(new DecimalFormat("#.00").format(Double.valueOf(payAmount)));
        if (amount2.startsWith(".")) {
            amount2 = "0" + amount2;
        }
        intent.putExtra("cardAmount", amount2);
        intent.putExtra("balance", balance);
        // The card number comes from the card selected in the picker, matched by its id.
        String selectedTransitCardNo = cardList.get(0).getCard_no();
        for (CardListResponse.CardData.CardItem item : cardList) {
            if (cardId != null && cardId.equals(String.valueOf(item.getId()))) {
                selectedTransitCardNo = item.getCard_no();
            }
        }
        intent.putExtra("cardno", selectedTransitCardNo);
        Logger.log("realAmount====", payAmount);
        startActivityForResult(intent, 250);
    }

    private void openBankEmsActivity() {
        // Opens the SMS verification screen with the ids from the 203 response, "time" "60" and
        // rechargeType; a successful return with request code 100 starts polling.
        Intent intent = new Intent(this, AddBankEmsActivity.class);
        intent.putExtra("charge_id", tempChargeId);
        intent.putExtra("orderId", tempOrderId);
        intent.putExtra("bankId", tempBankId);
        intent.putExtra("time", "60");
        intent.putExtra("type", rechargeType);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.more_push_to_left_in, R.anim.more_push_to_left_out);

    }

    private void switchPayType(int type) {
        // value 1 -- weixin, value 2 -- balance, value 3 --- bankcard
        if (type == 1) {
            payType = PayType.WechatPay;
            if (hasWeixinPay){
                weixinLayout.setVisibility(View.VISIBLE);
                weixinTrueImage.setVisibility(View.VISIBLE);
                weixinFalseImage.setVisibility(View.GONE);
            }
            if (guofubaoAvailable){
                falseCardImage.setVisibility(View.VISIBLE);
                trueCardImage.setVisibility(View.GONE);
            }
            imgCardTrue.setVisibility(View.GONE);
            imgCardFalse.setVisibility(View.VISIBLE);

        } else if (type == 2) {
            payType = PayType.Card;
            if (hasWeixinPay){
                weixinLayout.setVisibility(View.VISIBLE);
                weixinTrueImage.setVisibility(View.GONE);
                weixinFalseImage.setVisibility(View.VISIBLE);
            }
            if (guofubaoAvailable){
                falseCardImage.setVisibility(View.VISIBLE);
                trueCardImage.setVisibility(View.GONE);
            }
            imgCardTrue.setVisibility(View.VISIBLE);
            imgCardFalse.setVisibility(View.GONE);
        } else if (type == 3) {
            payType = PayType.GuoFuBao;
            if (hasWeixinPay){
                weixinLayout.setVisibility(View.VISIBLE);
                weixinTrueImage.setVisibility(View.GONE);
                weixinFalseImage.setVisibility(View.VISIBLE);
            }
            if (guofubaoAvailable){
                falseCardImage.setVisibility(View.GONE);
                trueCardImage.setVisibility(View.VISIBLE);
            }
            imgCardTrue.setVisibility(View.GONE);
            imgCardFalse.setVisibility(View.VISIBLE);
        }

    }


}
