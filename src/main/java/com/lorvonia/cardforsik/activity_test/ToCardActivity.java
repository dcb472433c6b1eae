/*
 * Loads a paid amount onto an IsoDep card read over NFC, using card commands and three server
 * calls. onCreate reads the order from the launching intent and requests a terminal number. Each
 * card tap arrives in onNewIntent, which reads the card and its balance and, if the card number
 * matches the order, gets MAC1 data from the card. requestMac trades that data for MAC2, writeCard
 * applies MAC2 to the card to get a TAC, and reportCharge sends the result and opens the success
 * screen. Fields such as transactionNo, keyVersion, algorithmId, termTransNo and transDateTime
 * carry state between these steps, and each step saves or deletes CacheManager entries for the
 * charge id.
 */
package com.lorvonia.cardforsik.activity_test;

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
import android.widget.Toast;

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
import com.lorvonia.cardforsik.bean.recharge.ApiResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.data.CacheManager;
import com.lorvonia.cardforsik.common.nfc.CardInfo;
import com.lorvonia.cardforsik.common.nfc.AppInfo;
import com.lorvonia.cardforsik.common.nfc.CardMacResult;
import com.lorvonia.cardforsik.common.nfc.NfcCardReader;
import com.lorvonia.cardforsik.common.nfc.NfcFilters;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.ConfirmDialog.AlertDialogBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

public class ToCardActivity extends BaseActivity {
    @Bind(R.id.code_layout)
    LinearLayout code_layout;
    @Bind(R.id.code_money)
    TextView code_money;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    private NfcAdapter nfcAdapter;
    /**
     * Intent of the last tap whose tag offered IsoDep; writeCard reads the tag from it again after
     * the server returns MAC2.
     */
    private Intent nfcIntent;
    private PendingIntent pendingIntent;
    /**
     * Reader for the last tapped card, kept between onNewIntent and writeCard so the credit can
     * use the same connection when it is still open.
     */
    private NfcCardReader cardReader;
    private AppInfo appInfo;
    private CardInfo cardInfo;
    @Bind(R.id.img_back)
    ImageView imgBack;

    /**
     * Stays Balance unless readIntentExtras sees pay type 2, 3 or 4; its Value() is stored as the
     * type in cache records and passed to the success screen.
     */
    private PayType payMethod = PayType.Balance;
    private String chargeId;
    /**
     * Whole-number string; onNewIntent passes Integer.valueOf(payAmount) * 100 to initForLoad, so
     * "50" becomes 5000.
     */
    private String payAmount;
    /**
     * Card number the order was made for. A tapped card with a different number gets the confirm
     * dialog instead of a load.
     */
    private String cardNo;
    private int payType;
    /**
     * Stays empty until the getTerminalNo request succeeds. A tap before then reads the card but
     * starts no load.
     */
    private String terminalNo = "";
    private CacheManager localCache;
    /**
     * Set true only when checkTransaction returns 9000 for the earlier load. reportCharge then
     * treats the balance it read as already including the amount.
     */
    private boolean chargedBefore = false;                //记录是否充值过（true充值过，false没充值过）
    /**
     * Balance string from parseBalance. It is sent in every request and used for the balance shown
     * after success.
     */
    private String cardBalance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_card);
        // Views must be bound before readIntentExtras, because pay type 2 shows code_layout and
        // fills code_money.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        localCache = CacheManager.getInstance(getApplicationContext());
        readIntentExtras();

        // Plays the animated GIF bundled in the app's assets in gifView.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif")).build();
        gifView.setController(controller);

        initNfc();
    }

    /**
     * Starts the terminal number request and then sets up NFC. The request is asynchronous, so
     * terminalNo may still be empty when onNewIntent runs for the launching intent at the end of
     * this method.
     */
    private void initNfc() {
        // Fields are added through the static RequestParams.put. fillParams copies the instance
        // returned by getInstance into the request.
        RequestParams httpParams = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(ToCardActivity.this, "UserModel_tokenId"));
        OkGo.b(ApiUrl.build("/api/nfcrecharge/getTerminalNo"))
                .headers(RequestHelper.fillHeaders(new HttpHeaders(), this))
                .params(RequestHelper.fillParams(new HttpParams(), httpParams))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.debug("===获取编号===", parseResult(s));
                        // A parsed body of "101" is handled before JSON parsing: it shows the
                        // toast_msg string and stops.
                        if (parseResult(s).equals("101")) {
                            showToast(ResUtil.getString(ToCardActivity.this,R.string.toast_msg));
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(parseResult(s));
                        // Retcode 0 stores Data.terminal_no. Retcode 102 is ignored without a
                        // message. Any other code shows the server's Message.
                        if (jsonObject.getInteger("Retcode") == 0) {
                            terminalNo = jsonObject.getJSONObject("Data").getString("terminal_no");
                        } else if (jsonObject.getInteger("Retcode") == 102) {
                        } else {
                            showToast(jsonObject.getString("Message"));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToCardActivity.this.handleRequestError(call, response, e);
                    }
                });

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so taps
        // delivered by foreground dispatch reach onNewIntent instead of starting a new instance.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // With no adapter, a toast is shown and the screen closes. If the adapter is off,
        // promptEnableNfc is called. Otherwise the launching intent is checked in case a tap
        // opened the activity.
        if (nfcAdapter == null) {
            Toast.makeText(ToCardActivity.this, "您的手机不支持NFC功能，无法查询余额/交易记录", Toast.LENGTH_SHORT).show();
            finish();
        } else if (!nfcAdapter.isEnabled()) {
            promptEnableNfc(ToCardActivity.this);
        } else {
            Toast.makeText(ToCardActivity.this, "请帖卡", Toast.LENGTH_SHORT).show();
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return;
        } else {
            nfcIntent = intent;
            cardReader = new NfcCardReader(isoDep);
            try {
                cardReader.connect();
                cardReader.selectDirectory();
                cardReader.selectApplication();
                appInfo = cardReader.readAppInfo();
                cardInfo = cardReader.readCardInfo();

                Logger.debug("卡信息:", ">>>" + cardInfo.toString());
                Logger.debug("----","--------------------------");
                // The balance response is read before any load, so cardBalance holds the balance
                // from before this charge unless an earlier load already went through.
                byte[] aplOut = cardReader.readBalanceResponse();
                cardBalance = cardReader.parseBalance(aplOut);                   //获取余额
                Logger.debug("卡余额","----》:" + cardBalance);
                Logger.debug("----","--------------------------");
                Logger.debug("nfc卡号","---》:" + cardInfo.getCardNo());

                // This check comes after the card is read. A tap while terminalNo is empty still
                // refreshes appInfo, cardInfo and cardBalance, but no load starts.
                if (terminalNo.equals("")) {
                    showToast("未获取到终端号");
                } else {
                    if (cardInfo.getCardNo().equals(cardNo)) {
                        Logger.debug("卡号",cardInfo.getCardNo());
                        Logger.debug("传下来的卡号",cardNo);

                        // transactionNo is null until requestMac has run once in this activity
                        // instance. Null therefore means no MAC1 was sent yet, so a fresh load
                        // starts.
                        if (transactionNo == null) {                        //这其实是第一次充值
                            chargedBefore = false;
                            // initForLoad takes the amount times 100 and the terminal number and
                            // returns the CardMacResult that requestMac sends to the server.
                            requestMac(cardReader.initForLoad((Integer.valueOf(payAmount)) * 100, terminalNo));
                        } else {
                            // Asks the card whether the load with sequence number transactionNo
                            // (hex) + 1 went through. For example, "0A" is checked as 11. "9000"
                            // means that load already happened, so only the report is sent again,
                            // with the TAC the card gives for it.
                            String result = cardReader.checkTransaction(Integer.valueOf(transactionNo, 16) + 1);                //查询后充值

                            if (result.equals("9000")) {
                                chargedBefore = true;
                                // The report reuses writeCardStatus, termTransNo and transDateTime
                                // kept from the earlier attempt, so no new MAC is requested.
                                reportCharge(cardReader.getProveTac(), writeCardStatus, termTransNo, transDateTime);
                            } else {
                                // Any other answer means the earlier load is not on the card, so a
                                // new MAC1 is built and sent.
                                requestMac(cardReader.initForLoad((Integer.valueOf(payAmount)) * 100, terminalNo));
                            }
                        }
                    } else {
                   // For a different card number the user is asked to confirm. Confirming opens
                   // CheckCardActivity with the pay type and closes this screen. Cancel only
                   // closes the dialog.
                   AlertDialogBuilder builder = new AlertDialogBuilder(ToCardActivity.this);
                   builder.setMessage("非首次贴卡公交卡，是否要为此卡充值？");
                   builder.setNegativeButton("取消", getResources().getColor(R.color.text_gray_high), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
       });
                 builder.setPositiveButton("确认", getResources().getColor(R.color.colorPrimary), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     Intent intent = new Intent(ToCardActivity.this, CheckCardActivity.class);      //重新点击充值
                     intent.putExtra("CheckCardActivity", payType);
                     Logger.debug("type==", payType + "");
                     Logger.debug("type2==", payMethod.Value() + "");
                     startActivity(intent);
                     finish();
                            }
                  });
                builder.create().show();
            }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int retryCount = 0;
    /**
     * Copied from the CardMacResult in requestMac and sent again by writeCard and reportCharge.
     * onNewIntent also reads it to choose between a fresh load and a check of the earlier one.
     */
    private String transactionNo;
    /**
     * Like transactionNo, these are kept from requestMac because later steps no longer have the
     * CardMacResult.
     */
    private String keyVersion;
    private String algorithmId;

    // 将卡片生成的MAC1等数据提交到服务器，换取写卡所需的MAC2
    private void requestMac(final CardMacResult cardMacResult) {
        try {
            // The resetrequestfist entry for this charge is dropped, and a resetrequest record is
            // saved further down before the network call.
            localCache.delete("resetrequestfist", chargeId);
            RequestParams httpParams = RequestParams.getInstance();
            RequestParams.put("token", UserPrefs.getString(ToCardActivity.this, "UserModel_tokenId"));
            RequestParams.put("charge_id", chargeId);
            RequestParams.put("card_no", cardInfo.getCardNo());
            RequestParams.put("card_type", appInfo.getCardType());
            RequestParams.put("issue_code", cardInfo.getIssueCode());
            RequestParams.put("city_code", appInfo.getCityCode());
            RequestParams.put("card_balance", cardBalance);
            RequestParams.put("card_deal_no", cardMacResult.getTransactionNo());
            RequestParams.put("key_ver", cardMacResult.getKeyVersion());
            RequestParams.put("alg", cardMacResult.getAlgorithmId());
            RequestParams.put("card_random", cardMacResult.getRandomNumber());
            RequestParams.put("mac1", cardMacResult.getMAC1());

            // Kept in fields because the report and the retry check in onNewIntent need them after
            // this request returns.
            transactionNo = cardMacResult.getTransactionNo();
            keyVersion = cardMacResult.getKeyVersion();
            algorithmId = cardMacResult.getAlgorithmId();

            ContentValues values = new ContentValues();
            values.put("phone",UserPrefs.getString(ToCardActivity.this,"UserModel_phone"));                //电话号码
            values.put("type",payMethod.Value()+"");                                                              //充值方式
            values.put("charge_id",chargeId);                                                                 //充值单号
            values.put("card_no", cardInfo.getCardNo());                                                          //卡号
            values.put("card_type", appInfo.getCardType());                                                       //卡类型
            values.put("issue_code", cardInfo.getIssueCode());                                                    //发卡机构代码
            values.put("city_code", appInfo.getCityCode());                                                       // 城市代码
            values.put("card_balance", cardBalance);                                                                            //卡余额
            values.put("card_deal_no", cardMacResult.getTransactionNo());                                                     //卡交易序号
            values.put("key_ver", cardMacResult.getKeyVersion());                                                             //密钥版本
            values.put("alg", cardMacResult.getAlgorithmId());                                                                //算法标识
            values.put("card_random", cardMacResult.getRandomNumber());                                                       //随机数
            values.put("mac1", cardMacResult.getMAC1());
            // Saved before the request is sent, so the record is there while the call is in flight
            // or if it fails. writeCard deletes it once a TAC is received.
            localCache.save("resetrequest", values);



            OkGo.b(ApiUrl.build("/api/nfcrecharge/getmac"))
                    .headers(RequestHelper.fillHeaders(new HttpHeaders(), this))
                    .params(RequestHelper.fillParams(new HttpParams(), httpParams))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.debug("===充值请求===", parseResult(s));
                            if (parseResult(s).equals("101")) {
                                showToast(ResUtil.getString(ToCardActivity.this,R.string.toast_msg));
                            } else {
                                ApiResponse apiResponse = JSON.parseObject(parseResult(s),ApiResponse.class);
                                if (apiResponse.getRetcode() == 0) {

                                    // termTransNo starts at -1 and keeps that value if reading
                                    // term_trans_no from the data throws.
                                    termTransNo = -1;
                                    String mac2 = apiResponse.getData().getMac2();

                                    // The server's transDateTime is passed to creditForLoad and
                                    // sent again in the report.
                                    transDateTime = apiResponse.getData().getTrans_date_time();

                                    try {
                                        termTransNo = apiResponse.getData().getTerm_trans_no();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Logger.debug("这是新卡" , "是吗？===》" + termTransNo);

                                    writeCard(mac2);
                                 } else if (apiResponse.getRetcode() == 113) {
                                     showToast(apiResponse.getMessage());
                                     finish();
                            } else if(apiResponse.getRetcode() ==112){
                                     showToast("交通卡充值失败，请联系客服");
                                } else {
                                    showToast(apiResponse.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToCardActivity.this.handleRequestError(call, response, e);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to "00" before the credit command and when a TAC comes back, or to "01" when
     * creditForLoad returns null.
     */
    private String writeCardStatus;
    private String tac;
    private String transDateTime;
    /**
     * Terminal transaction number from the getmac response, or -1 if it could not be read.
     */
    private int termTransNo;

    /**
     * Applies MAC2 to the card from the last tap. On a usable TAC it replaces the resetrequest
     * cache record with a resetcommit one and sends the report. It returns without doing anything
     * if no tap was saved or the saved tag no longer offers IsoDep.
     */
    private void writeCard(String mac2) {
        if (nfcIntent != null) {
            Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                return;
            }
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep == null) {
                return;
            }
            // If the reconnect fails, the user is asked to tap the card again.
            try {
                // Reconnects only if the connection dropped while the server call was running,
                // using the same select order as onNewIntent.
                if (!cardReader.isConnected()) {
                    cardReader.connect();
                    cardReader.selectDirectory();
                    cardReader.selectApplication();
                    appInfo = cardReader.readAppInfo();
                    cardInfo = cardReader.readCardInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("请再次将卡片放到NFC感应区！");
                return;
            }
            try {
                writeCardStatus = "00";
                // creditForLoad takes the server's transDateTime and MAC2 and returns the TAC. The
                // reader is closed as soon as any non-null TAC comes back.
                tac = cardReader.creditForLoad(transDateTime, mac2);
                Logger.debug("tac生成====》",tac);
                if (tac != null) {
                    writeCardStatus = "00";
                    cardReader.close();
                    // A TAC of SW_UNKNOWN counts as a failure: nothing is cached or reported, and
                    // a toast asks for another tap.
                    if (tac.equalsIgnoreCase("SW_UNKNOWN")) {
                        showToast("请再次将卡片放到NFC感应区！");
                    } else {
                        localCache.delete("resetrequest", chargeId);
                        ContentValues values = new ContentValues();
                        values.put("phone",UserPrefs.getString(ToCardActivity.this,"UserModel_phone"));                    //电话号码
                        values.put("type",payMethod.Value()+"");                                                            //充值方式
                        values.put("charge_id",chargeId);                                                               //充值单号
                        values.put("card_no", cardInfo.getCardNo());                                                        //卡号
                        values.put("card_type", appInfo.getCardType());                                                     //卡类型
                        values.put("issue_code", cardInfo.getIssueCode());                                                  //发卡机构代码
                        values.put("city_code", appInfo.getCityCode());                                                     // 城市代码
                        values.put("card_balance", cardBalance);                                                            //卡余额
                        // These three use the fields saved by requestMac instead of values read
                        // again from the card.
                        values.put("card_deal_no", transactionNo);                                                          //卡交易序号
                        values.put("key_ver", keyVersion);                                                                  //密钥版本
                        values.put("alg", algorithmId);                                                                     //算法标识
                        values.put("write_card_status", writeCardStatus);                                                   //写卡命令状态
                        values.put("tac", tac);                                                                             //tac码
                        values.put("term_trans_no", termTransNo);                                                           //终端交易序号
                        values.put("trans_date_time", transDateTime);                                                       //交易日期
                        localCache.save("resetcommit", values);

                        reportCharge(tac, writeCardStatus, termTransNo, transDateTime);
                    }
                } else {
                    // A null TAC sets status 01 and an empty tac, but nothing is cached or
                    // reported.
                    writeCardStatus = "01";
                    tac = "";
                    showToast("请再次将卡片放到NFC感应区！");


                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("请再次将卡片放到NFC感应区！");
            }
        }
    }

    /**
     * Sends the load result to the report endpoint. The TAC, status, terminal number and date come
     * in as arguments, so onNewIntent can resend an earlier load's result with the card's proof
     * TAC.
     */
    private void reportCharge(String tac, String writeCardStatus, int termTransNo, final String date) {
        try {
            RequestParams httpParams = RequestParams.getInstance();
            RequestParams.put("token", UserPrefs.getString(ToCardActivity.this, "UserModel_tokenId"));
            RequestParams.put("charge_id", chargeId);
            RequestParams.put("card_no", cardInfo.getCardNo());
            RequestParams.put("card_type", appInfo.getCardType());
            RequestParams.put("issue_code", cardInfo.getIssueCode());
            RequestParams.put("city_code", appInfo.getCityCode());
            RequestParams.put("card_balance", cardBalance);                                      //取卡中的余额
            RequestParams.put("card_deal_no", transactionNo);
            RequestParams.put("key_ver", keyVersion);
            RequestParams.put("alg", algorithmId);
            RequestParams.put("write_card_status", writeCardStatus);
            RequestParams.put("tac", tac);
            RequestParams.put("term_trans_no", termTransNo);
            RequestParams.put("trans_date_time", date);


            OkGo.b(ApiUrl.build("/api/nfcrecharge/report"))
                    .headers(RequestHelper.fillHeaders(new HttpHeaders(), this))
                    .params(RequestHelper.fillParams(new HttpParams(), httpParams))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.debug("===充值提交===", parseResult(s));
                            if (parseResult(s).equals("101")) {
                                showToast(ResUtil.getString(ToCardActivity.this,R.string.toast_msg));
                            } else {
                                ApiResponse apiResponse  = JSON.parseObject(parseResult(s), ApiResponse.class);
                                if (apiResponse.getRetcode() == 0) {
                                    // A successful report deletes the resetcommit record for this
                                    // charge.
                                    localCache.delete("resetcommit",chargeId);

                                    // With the pattern ###.00, a read balance of 12.5 and a
                                    // payAmount of "50" give "62.50" for a fresh load. After a
                                    // confirmed earlier load, the read balance already includes
                                    // the amount and is only formatted.
                                    DecimalFormat df=new DecimalFormat("###.00");
                                    String cardBalanceNew;
                                    if (chargedBefore) {
                                        cardBalanceNew = df.format( Double.valueOf(cardBalance));
                                    } else {
                                        //在原有余额基础上加上
                                        cardBalanceNew = df.format( Double.valueOf(cardBalance) + Double.valueOf(payAmount));
                                    }
                                    // The success screen gets the charge id, pay type value, date,
                                    // new balance and charged amount.
                                    Intent intent = new Intent(ToCardActivity.this, OffLineSuccActivity.class);
                                    intent.putExtra("ChargeID", chargeId);
                                    intent.putExtra("entity_type", payMethod.Value() + "");
                                    intent.putExtra("Time", date);
                                    intent.putExtra("Amount", cardBalanceNew);            //卡余额
                                    intent.putExtra("charge_amount",payAmount);           //充值金额
                                    startActivity(intent);
                                    finish();
                            } else if(apiResponse.getRetcode() ==112){
                                showToast("交通卡充值失败，请联系客服");
                               } else {
                                    showToast("充值失败");
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToCardActivity.this.handleRequestError(call, response, e);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the order from the ToCardActivity bundle extra: pay type, charge id and target card
     * number. Pay types 2, 3 and 4 choose the PayType and read PAYAMOUNT, and type 2 also shows
     * the amount in code_layout. Any other type leaves payMethod as Balance and payAmount unset.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("ToCardActivity");
        payType = bundle.getInt("PAYTYPE");
        chargeId = bundle.getString("ResultID");
        cardNo = bundle.getString("card_no");
        switch (payType) {
            case 2:                                      //代金券支付
                payMethod = PayType.Voucher;
                payAmount = bundle.getString("PAYAMOUNT");
                code_layout.setVisibility(View.VISIBLE);
                code_money.setText(payAmount);
                break;
            case 3:                                     //微信支付
                payMethod = PayType.WechatPay;
                payAmount = bundle.getString("PAYAMOUNT");
                break;
            case 4:
                payMethod = PayType.Card;
                payAmount = bundle.getString("PAYAMOUNT");
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcFilters.intentFilters, NfcFilters.techLists);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @OnClick({R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
