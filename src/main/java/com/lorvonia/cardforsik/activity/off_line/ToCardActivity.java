/*
 * Runs an offline NFC top-up of a card after the order is paid. The order comes from the launch
 * intent, and a terminal number is fetched from the server. On each card tap the activity reads
 * the card, runs load-init on it and sends the result to getmac, writes the returned MAC2 to the
 * card, and reports the resulting TAC. The steps hand data forward through shared fields such as
 * cardReader, nfcIntent, transactionNo, keyVersion, algorithmId, transDateTime and termTransNo,
 * which earlier steps set and later steps read. Each stage keeps a row in the local database until
 * the next stage succeeds, so the data of an unfinished stage stays stored.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.db.OfflineDbHelper;
import com.lorvonia.cardforsik.model.api.ApiResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.ShopRechargeResponse;
import com.lorvonia.cardforsik.widget.CustomDialog;

import java.text.DecimalFormat;

public class ToCardActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    @Bind(R.id.code_layout)
    LinearLayout code_layout;
    @Bind(R.id.code_money)
    TextView code_money;

    /**
     * Filled by readRegionInfo, which supplies the card type and city. It is read again on every
     * tap and whenever applyMac2 has to reconnect.
     */
    private CardManageInfo cardInfo;
    /**
     * Filled by readCardInfo, which supplies the card number and issue code that every request and
     * stored row carries.
     */
    private CardInfo cardData;

    private int payTypeCode;
    private PayType payMethod = PayType.Balance;
    /**
     * The card number the order was made for, taken from the launch intent. A tapped card with a
     * different number is not charged here.
     */
    private String cardNo;
    /**
     * A whole-yuan amount kept as a string. It is parsed with Integer.valueOf and multiplied by
     * 100 for the card, and parsed with Double.valueOf for the displayed balance.
     */
    private String payAmount; //元

    /**
     * Null until requestMac stores the load-init transaction number. Once it is set, the next tap
     * takes the antiTear branch in onNewIntent instead of starting a new load-init.
     */
    private String transactionNo;
    private String keyVersion;
    private String algorithmId;
    private String transDateTime;
    /**
     * Stays empty until the getTerminalNo reply arrives. onNewIntent refuses every tap while it is
     * empty.
     */
    private String terminalNo = "";

    private NfcCardReader cardReader;
    /**
     * Set when antiTear shows the load is already on the card. reportCharge then shows cardBalance
     * as it is, without adding payAmount.
     */
    private boolean chargedOnCard = false;
    /**
     * The balance read from the card on the latest tap, formatted by formatBalance. It is sent in
     * both requests and stored in both local rows.
     */
    private String cardBalance = ""; //元
    /**
     * Taken from the getmac reply. It is reset to -1 before the read, so it stays -1 when the
     * reply does not yield it.
     */
    private int termTransNo;

    private int statusCode = 0;
    private String chargeId;
    private String tac;
    /**
     * Set to "00" when writeCardData returns a TAC and to "01" when it returns null. Only the "00"
     * path reaches reportCharge from applyMac2.
     */
    private String writeStatus;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * The intent of the last tap that passed the IsoDep check. applyMac2 uses it to reach the same
     * Tag after the getmac round trip.
     */
    private Intent nfcIntent;

    private OfflineDbHelper localStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_card);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.black));

        // Holds the three local tables that this flow writes: resetrequestfist, resetrequest and
        // resetcommit.
        localStore = OfflineDbHelper.getInstance(getApplicationContext());

        // Has to run after ButterKnife.bind, because the voucher case writes to code_layout and
        // code_money.
        readIntentExtras();
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif"))
                .build();
        gifView.setController(draweeController);
        initNfc();
    }

    /**
     * Starts the terminal-number request, prepares foreground dispatch, and processes the launch
     * intent in case a card tap started the activity.
     */
    private void initNfc() {

        //线下获取终端编号
        RequestData data = RequestData.createParams();
        data.putParam("token" , UserPrefs.getString(this,"UserModel_tokenId"));
        // The request is asynchronous, so onNewIntent(getIntent()) below can run before terminalNo
        // is filled. In that case a launch-time tap is refused, and the card has to be tapped
        // again.
        com.lzy.okgo.OkGo
                .post(ApiUrls.apiUrl("/api/nfcrecharge/getTerminalNo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(),this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(),data))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call httpCall, Response httpResponse) {
                        Logger.log("===获取编号===",decodeBody(s));
                        // A decoded body equal to "101" only shows a toast. Otherwise the JSON
                        // Retcode decides the outcome: 0 stores Data.terminal_no, 102 opens the
                        // login screen, and any other code shows the server Message.
                        if (decodeBody(s).equals("101"))
                        {
                            showMessage(ResourceUtils.getString(ToCardActivity.this,R.string.toast_msg));
                        }else{
                            JSONObject jasonObject = JSON.parseObject(decodeBody(s));
                            if (jasonObject.getInteger("Retcode") == 0) {
                                JSONObject node =  jasonObject.getJSONObject("Data");
                                terminalNo = node.getString("terminal_no");
                            }else if (jasonObject.getInteger("Retcode") == 102) {
                                ResourceUtils.toLogin(ToCardActivity.this,0);
                            }else{
                                showMessage(jasonObject.getString("Message"),true);
                            }
                        }
                    }
                });

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent targets this same class with FLAG_ACTIVITY_SINGLE_TOP, so taps
        // dispatched while the activity is in front arrive in onNewIntent and do not start a new
        // instance. onResume passes it to enableForegroundDispatch.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // With no adapter the activity finishes. With NFC turned off a dialog is shown. Otherwise
        // the launch intent is processed, and it yields nothing unless it carries an EXTRA_TAG.
        if (nfcAdapter == null) {
            showMessage(ResourceUtils.getString(this, R.string.tx_phone_notsupport_nfc), true);
            finishWithTransition(this,0);
        }else if (!nfcAdapter.isEnabled()) {
            showNfcDialog(this);
        }else {
            onNewIntent(getIntent());
        }
    }

    //如果app存活,接收nfc卡感应
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a Tag, or with a Tag that has no IsoDep technology, are ignored and show
        // no message.
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagFromIntent!=null) {
            IsoDep isoTag = IsoDep.get(tagFromIntent);
            if (isoTag!=null)
            {
                nfcIntent = intent;
                byte[] balanceBytes;
                try {
                    // The connect call and the two select calls come before any read. applyMac2
                    // repeats the same order when it reconnects.
                    cardReader = new NfcCardReader(isoTag);

                    cardReader.connect();
                    cardReader.selectPse();
                    cardReader.selectApp();

                    cardInfo = cardReader.readRegionInfo();
                    cardData = cardReader.readCardInfo();

                    Logger.log("卡信息:", ">>>" + cardData.toString());
                    Logger.log("----", "--------------------------");

                    balanceBytes = cardReader.readBalance();
                    cardBalance = cardReader.formatBalance(balanceBytes);

                    Logger.log("卡余额", "----》:" + cardBalance);
                    Logger.log("----", "--------------------------");
                    Logger.log("nfc卡号", "---》:" + cardData.getCardNo());

                    //军人卡不能充值
                    if ("军人卡".equals(cardInfo.getCardType())) {
                        showMessage("暂不支持军人卡充值", true);
                        return;
                    }else if (terminalNo.equals("")) {
                        showMessage( ResourceUtils.getString(this, R.string.tx_cannot_getclientnum), true);
                        return;
                    } else if (!cardData.getCardNo().equals(cardNo)) {

                        // On a number mismatch, the positive button sends payTypeCode to
                        // CheckCardActivity and closes this screen. The negative button only
                        // dismisses the dialog, so another tap is needed.
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                        builder.setMessage(ResourceUtils.getString(this, R.string.tx_notfirstcard_rechargeornot));
                        builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), getResources().getColor(R.color.text_gray_high),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.setPositiveButton(ResourceUtils.getString(this, R.string.tx_positive), getResources().getColor(R.color.colorPrimary),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        Intent intent = new Intent(ToCardActivity.this, CheckCardActivity.class);
                                        intent.putExtra("CheckCardActivity", payTypeCode);
                                        Logger.log("type==", "" + payTypeCode);
                                        Logger.log("type2==", "" + payMethod.Value());
                                        startActivityWithTransition(ToCardActivity.this, intent, 0);
                                        finishWithTransition(ToCardActivity.this,0);

                                    }
                                });
                        builder.create().show();
                        return;

                    }

                    Logger.log("卡号", cardData.getCardNo());
                    Logger.log("传下来的卡号", cardNo);

                        // A non-null transactionNo means load-init already ran in this activity.
                        // antiTear receives the next transaction number, parsed from hex: for
                        // example "000A" is 10, and 10 + 1 gives 11.
                        if (transactionNo!=null)
                        {
                            String sysn = cardReader.antiTear(Integer.valueOf(transactionNo, 16)+1);
                            // When antiTear returns "9000", the load is treated as done and
                            // reported with getProveTac, using the status, termTransNo and
                            // transDateTime saved earlier. Any other reply starts a fresh
                            // load-init.
                            if (sysn.equals("9000"))
                            {
                                chargedOnCard = true;
                                reportCharge(cardReader.getProveTac(), writeStatus, termTransNo, transDateTime);

                            }else {
                                // payAmount is in whole yuan, so "50" becomes 5000 for loadInit. A
                                // non-integer or null amount throws, and the catch below handles
                                // it.
                                ShopRechargeResponse requestFromServer = cardReader.loadInit(Integer.valueOf(payAmount) * 100, terminalNo);
                                requestMac(requestFromServer);
                            }

                        }else{
                            chargedOnCard = false;

                            ShopRechargeResponse requestFromServer = cardReader.loadInit(Integer.valueOf(payAmount) * 100, terminalNo);
                            requestMac(requestFromServer);
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the load-init data locally, then asks the server for MAC2. When the reply is a
     * success, it goes straight on to the card write in applyMac2.
     */
    private void requestMac(ShopRechargeResponse requestFromServer) {

        try
        {
                //删除该充值单之前的记录
                localStore.deleteRecord("resetrequestfist",chargeId);

                //线下充值请求
                RequestData data = RequestData.createParams();
                data.putParam("token" , UserPrefs.getString(this,"UserModel_tokenId"));
                data.putParam("charge_id" , chargeId);
                data.putParam("card_no",cardData.getCardNo());
                data.putParam("card_type" , cardInfo.getCardType());
                data.putParam("issue_code" , cardData.getIssueCardCode());
                data.putParam("city_code" , cardInfo.getCity());
                data.putParam("card_balance" , cardBalance);
                data.putParam("card_deal_no" , requestFromServer.getTransactionNo());
                data.putParam("key_ver" , requestFromServer.getKeyVersion());
                data.putParam("alg" ,requestFromServer.getAlgorithmId());
                data.putParam("card_random" , requestFromServer.getRandomNumber());
                data.putParam("mac1" , requestFromServer.getMAC1());

                // applyMac2 saves these three values in its row and reportCharge sends them in its
                // request. transactionNo also steers the next tap to antiTear.
                transactionNo = requestFromServer.getTransactionNo();
                keyVersion = requestFromServer.getKeyVersion();
                algorithmId = requestFromServer.getAlgorithmId();

                //保存进本地数据库
                ContentValues values = new ContentValues();
                values.put("phone", UserPrefs.getString(this,"UserModel_phone"));
                values.put("type" , payMethod.Value()+"");
                values.put("charge_id" , chargeId);
                values.put("card_no",cardData.getCardNo());
                values.put("card_type" , cardInfo.getCardType());
                values.put("issue_code" , cardData.getIssueCardCode());
                values.put("city_code" , cardInfo.getCity());
                values.put("card_balance" , cardBalance);
                values.put("card_deal_no" , requestFromServer.getTransactionNo());
                values.put("key_ver" , requestFromServer.getKeyVersion());
                values.put("alg" ,requestFromServer.getAlgorithmId());
                values.put("card_random" , requestFromServer.getRandomNumber());
                values.put("mac1" , requestFromServer.getMAC1());
                // The resetrequest row is inserted before the network call, so the load-init data
                // is kept even if the request or the callback fails.
                localStore.insertRecord("resetrequest",values);
                com.lzy.okgo.OkGo
                        .post(ApiUrls.apiUrl("/api/nfcrecharge/getmac"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(),this))
                        .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(),data))
                        .execute(new JsonCallback(this) {
                            @Override
                            public void onSuccess(String s, okhttp3.Call httpCall, Response httpResponse) {
                                Logger.log("===充值请求===",decodeBody(s));
                                if (decodeBody(s).equals("101"))
                                {
                                    showMessage(ResourceUtils.getString(ToCardActivity.this,R.string.toast_msg));
                                }else{
                                    ApiResponse response = JSON.parseObject(decodeBody(s),ApiResponse.class);
                                    if (response.getRetcode() == 0) {
                                        // Resetting to -1 first means a failing getter leaves -1
                                        // rather than the value from an earlier reply.
                                        termTransNo = -1;

                                        String mac2 = response.getData().getMac2();
                                        transDateTime = response.getData().getTrans_date_time();
                                        try {
                                            termTransNo = response.getData().getTerm_trans_no();
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                        Logger.log("这是新卡", "是吗？===》" + termTransNo);

                                        Logger.log("mac2===》" + mac2);

                                            //写卡并提交交易结果
                                            applyMac2(mac2);

                                    }else if (response.getRetcode() == 113) {
                                        showMessage(response.getMessage(),true);
                                        finishWithTransition(ToCardActivity.this,0);
                                    }else if (response.getRetcode() == 112) {
                                        showMessage( ResourceUtils.getString(ToCardActivity.this, R.string.tx_translate_recharge_failed_please_contact_service),true);
                                    }else{
                                        showMessage(response.getMessage(),true);
                                    }
                                }
                            }
                        });




        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    //写卡充值,然后提交给服务器
    private void applyMac2(String mac2) {

        // Works from the saved nfcIntent, so the same card must still be in the field after the
        // getmac round trip.
        if (nfcIntent!=null) {
            Tag tagFromIntent = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tagFromIntent!=null) {
                IsoDep isoTag = IsoDep.get(tagFromIntent);
                if (isoTag!=null)
                {
                    // If the reader lost its connection during the network call, it reconnects and
                    // reselects, and the card info is refreshed before writing.
                    if (!cardReader.isConnected())
                    {
                        cardReader.connect();
                        cardReader.selectPse();
                        cardReader.selectApp();

                        cardInfo = cardReader.readRegionInfo();
                        cardData = cardReader.readCardInfo();
                    }

                try
                {
                    writeStatus = "00";

                    // writeCardData takes the server's transaction time and MAC2 and returns the
                    // TAC, which is null when no TAC was produced.
                    tac = cardReader.writeCardData(transDateTime,mac2);

                    Logger.log("tac生成====》",tac);

                    if (tac!=null)
                    {
                        writeStatus = "00";

                        // The card connection is closed here, so a later write on this activity
                        // reconnects through the branch above.
                        cardReader.close();

                        // A result of "SW_UNKNOWN" counts as a failed write. The user is asked to
                        // tap again, and the resetrequest row stays in place.
                        if (tac.equalsIgnoreCase("SW_UNKNOWN")) {
                            showMessage( ResourceUtils.getString(this, R.string.tx_please_postcard_tonfc_again),true);
                            return;
                        }

                        //本地数据库记录此次交易
                        localStore.deleteRecord("resetrequest",chargeId);

                        ContentValues localValues = new ContentValues();
                        localValues.put("phone", UserPrefs.getString(this,"UserModel_phone"));
                        localValues.put("type" , payMethod.Value()+"");
                        localValues.put("charge_id" , chargeId);
                        localValues.put("card_no",cardData.getCardNo());
                        localValues.put("card_type", cardInfo.getCardType());
                        localValues.put("issue_code" , cardData.getIssueCardCode());
                        localValues.put("city_code" , cardInfo.getCity());
                        localValues.put("card_balance",cardBalance);
                        localValues.put("card_deal_no" , transactionNo);
                        localValues.put("key_ver" , keyVersion);
                        localValues.put("alg" , algorithmId);
                        localValues.put("write_card_status", writeStatus);
                        localValues.put("tac" , tac);
                        localValues.put("term_trans_no" , termTransNo);
                        localValues.put("trans_date_time" ,transDateTime);

                        localStore.insertRecord("resetcommit",localValues);
                        //完成充值
                        reportCharge(tac , writeStatus ,termTransNo ,transDateTime);
                    }else {
                        // With a null TAC, nothing is stored or reported. transactionNo is already
                        // set, so the next tap checks the card with antiTear.
                        writeStatus = "01";
                        tac = "";
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    showMessage( ResourceUtils.getString(this, R.string.tx_please_postcard_tonfc_again),true);
                }
            }
            }
        }
    }

    //充值结果提交
    private void reportCharge(String tac, String status, int termTransNo, final String transDateTime) {
        try
        {
            //线下充值提交
            RequestData data = RequestData.createParams();
            data.putParam("token" , UserPrefs.getString(this,"UserModel_tokenId"));
            data.putParam("charge_id" , chargeId);
            data.putParam("card_no",cardData.getCardNo());
            data.putParam("card_type" , cardInfo.getCardType());
            data.putParam("issue_code" , cardData.getIssueCardCode());
            data.putParam("city_code" , cardInfo.getCity());
            data.putParam("card_balance" , cardBalance);
            data.putParam("card_deal_no" , transactionNo);
            data.putParam("key_ver" , keyVersion);
            data.putParam("alg" , algorithmId);
            data.putParam("write_card_status" , status);
            data.putParam("tac" , tac);
            data.putParam("term_trans_no" ,termTransNo);
            data.putParam("trans_date_time" , transDateTime);
            com.lzy.okgo.OkGo
                    .post(ApiUrls.apiUrl("/api/nfcrecharge/report"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(),this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(),data))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, okhttp3.Call httpCall, Response httpResponse) {

                            Logger.log("===充值提交===",decodeBody(s));
                            if (decodeBody(s).equals("101"))
                            {
                                showMessage(ResourceUtils.getString(ToCardActivity.this,R.string.toast_msg));
                            }else{
                                ApiResponse response = JSON.parseObject(decodeBody(s),ApiResponse.class);
                                // 充值返回0 充值成功
                                if (response.getRetcode() == 0) {

                                    //删除这条数据库记录
                                    localStore.deleteRecord("resetcommit",chargeId);

                                    // When chargedOnCard is set, cardBalance already includes the
                                    // load. Otherwise payAmount is added to the balance read
                                    // before loading: for example "12.5" + "50" = 62.5, formatted
                                    // as "62.50". The pattern needs no integer digit, so 0.5
                                    // becomes ".50".
                                    DecimalFormat decimalFormat = new DecimalFormat("###.00");

                                    String amount = "";
                                    if (chargedOnCard) { //检测到卡已完成充值
                                        amount = decimalFormat.format(Double.valueOf(cardBalance));
                                    } else {
                                        //充值后的余额
                                        amount = decimalFormat.format( Double.valueOf(cardBalance) + Double.valueOf(payAmount));
                                    }

                                    // The success screen receives the charge id, pay type, server
                                    // time, new balance and charged amount. This screen closes
                                    // with finish() and no transition.
                                    Intent intent = new Intent(ToCardActivity.this, OffLineSuccActivity.class);
                                    intent.putExtra("ChargeID",chargeId);
                                    intent.putExtra("entity_type" , payMethod.Value()+"");
                                    intent.putExtra("Time",transDateTime);
                                    intent.putExtra("Amount",amount);
                                    intent.putExtra("charge_amount", payAmount);

                                    startActivityWithTransition(ToCardActivity.this, intent, 0);

                                    finish();
                                }else if (response.getRetcode() == 112) {
                                    showMessage( ResourceUtils.getString(ToCardActivity.this, R.string.tx_translate_recharge_failed_please_contact_service),true);
                                }else{
                                    showMessage(ResourceUtils.getString(ToCardActivity.this, R.string.tx_recharge_failed),true);
                                    finishWithTransition(ToCardActivity.this,0);
                                }
                            }



                        }

                        // Transport errors are logged after the base handling. The resetcommit row
                        // is kept.
                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            logRequestError(call, response, e);
                        }
                    });




        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the order from the Bundle stored under "ToCardActivity". Codes 2 to 5 set payMethod
     * and payAmount. Any other code keeps PayType.Balance and leaves payAmount null, so the later
     * Integer.valueOf in onNewIntent fails into its catch.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getBundleExtra("ToCardActivity");
        payTypeCode = bundle.getInt("PAYTYPE");
        chargeId = bundle.getString("ResultID");
        cardNo = bundle.getString("card_no");
        switch (payTypeCode) {
            case 2:
                payMethod = PayType.Voucher;
                payAmount = bundle.getString("PAYAMOUNT");
                // Only the voucher case shows code_layout with the amount.
                code_layout.setVisibility(View.VISIBLE);
                code_money.setText(payAmount);
                break;
            case 3:
                payMethod = PayType.WechatPay;
                payAmount = bundle.getString("PAYAMOUNT");
                break;
            case 4:
                payMethod = PayType.Card;
                payAmount = bundle.getString("PAYAMOUNT");
                break;
            case 5:
                payMethod = PayType.GuoFuBao;
                payAmount = bundle.getString("PAYAMOUNT");
                break;

        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Taps are routed to this activity only while it is resumed. onPause turns this off
            // again, and the filters and tech lists come from BaseReader.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, BaseReader.intentFilters,
                    BaseReader.TECH_LISTS);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }



    @OnClick(R.id.img_back)
    public void onClick(View view) {
        // Reached through the binder's debounced listener. img_back is the only id handled, and it
        // closes the screen.
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this,0);
                break;
        }
    }


}
