/*
 * Completes an interrupted NFC card top-up, either by finishing a pending recharge request (type
 * 1) or by resending a stored write result (type 2). onCreate reads the intent bundle, requests a
 * terminal number and arms NFC; each tapped card then arrives in onNewIntent, which reads the card
 * and branches on the type. Type 1 sends the card's load-init data to getmac, writes the returned
 * MAC2 in writeCardWithMac, stores the TAC as a local commit row and reports it; type 2 reports
 * the stored row directly. onResponseString routes both replies by URL, and a successful report
 * deletes the commit row and opens the success screen.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.lorvonia.cardforsik.db.ResetCommit;
import com.lorvonia.cardforsik.db.ResetRequest;
import com.lorvonia.cardforsik.model.api.ApiResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.ShopRechargeResponse;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.utils.ApiClient;

import java.text.DecimalFormat;

public class SuppleValueActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;

    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;

    // 充值类型
    private int rechargeType;

    /**
     * Top-up amount in whole currency units, as text. onNewIntent multiplies it by 100 for the
     * card ("50" becomes 5000), and the success screen adds it to the card balance.
     */
    private String chargeAmount;

    /**
     * Bundle key that readIntentArgs uses to read chargeAmount.
     */
    public static String amountKey = "Amount";

    // 充值类型 充值记录
    private ResetRequest rechargeRecord;

    // 充值类型 提交记录
    private ResetCommit supplementRecord;

    // 绑定的类型 微信或者代金券 默认为余额
    private PayType payType = PayType.Balance;

    // 获取的终端号
    private String terminalNo = "";

    // nfc相关
    private NfcAdapter nfcAdapter;
    /**
     * Re-delivers NFC intents to this same instance (FLAG_ACTIVITY_SINGLE_TOP), so tapped cards
     * reach onNewIntent while foreground dispatch is enabled.
     */
    private PendingIntent pendingIntent;
    /**
     * Last intent that carried an IsoDep tag; writeCardWithMac reads the tag from it again after
     * the server reply arrives.
     */
    private Intent nfcIntent;
    /**
     * Reader opened in onNewIntent and reused by writeCardWithMac, which reconnects it if the
     * connection has dropped.
     */
    private NfcCardReader isoCardReader;

    /**
     * Region and card data read from the card currently tapped; reportRecharge and the stored
     * commit row take the card number, type, issuer and city from these two fields.
     */
    private CardManageInfo cardApplicationInfo;
    private CardInfo cardInfo;

    /**
     * Formatted balance read before any write. It is sent as card_balance and parsed with
     * Double.valueOf for the success screen.
     */
    private String cardBalance = "";

    // 需要传递给服务器的传递给服务器的参数 关于错误包
    private String transactionNo;
    /**
     * Key version and algorithm id come from the card's load-init reply and are kept together with
     * transactionNo. transactionNo stays unset until checkCardAndRequestMac runs, and onNewIntent
     * uses that to decide whether to look for an earlier write.
     */
    private String keyVersion;
    private String algorithmId;
    /**
     * Charge id of the record being completed; it is the key used to delete the local resetrequest
     * and resetcommit rows.
     */
    private String chargeId;
    /**
     * Time shown on the success screen, taken from the getmac reply or from the stored commit
     * record.
     */
    private String transDateTime;
    /**
     * Write result sent to the server: "00" after a TAC is produced, "01" when writeCardData
     * returns null.
     */
    private String writeCardStatus = "00";
    // TAC生成成功，填写TAC值，TAC生成失败或写卡失败就不填写
    private String tac;
    // 服务器返回的交易时间，写卡时使用
    private String transTime;
    // 服务器返回的终端交易序号
    private int termTransNo;

    // 是否是重新提交已存储的充值记录
    private boolean useCardBalance = false;

    // 离线本地数据的存取
    private OfflineDbHelper localRecordStore;

    /**
     * Views must be bound before gifView is used, and the intent arguments are read before any
     * card can be handled. Without a network connection it stops after the message. In that case
     * no terminal number is requested and NFC is never set up, so nfcAdapter stays null and
     * onResume skips foreground dispatch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supple_value);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        localRecordStore = OfflineDbHelper.getInstance(getApplicationContext());

        readIntentArgs();

        // Plays the bundled waiting animation automatically while the user holds the card.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif")).build();
        gifView.setController(controller);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            return;
        }

        requestTerminalNo();

    }

    /*
    * 获取终端号
    * */
    private void requestTerminalNo() {
        // Posts the token to getTerminalNo. The reply arrives later in onSuccess, so terminalNo
        // stays empty until then, and onNewIntent does not process a card while it is empty.
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lzy.okgo.request.PostRequest request =
                com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/nfcrecharge/getTerminalNo")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(),
                        SuppleValueActivity.this)).params(ApiParams
                        .addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
        request.execute(new JsonCallback(SuppleValueActivity.this) {

            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {


                Logger.log("===获取编号===", decodeBody(s));
                // A plain "101" body is checked before parsing and only shows a toast.
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string.toast_msg));
                    return;
                } else {
                    JSONObject jsonObject = JSON.parseObject(decodeBody(s));
                    // Retcode 0 stores the terminal number, 102 sends the user to login, and any
                    // other code shows the server message and closes the screen.
                    if (jsonObject.getInteger("Retcode") == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                        terminalNo = jsonData.getString("terminal_no");
                    } else if (jsonObject.getInteger("Retcode") == 102) {
                        ResourceUtils.toLogin(SuppleValueActivity.this, 0);
                    } else {
                        showMessage(jsonObject.getString("Message"), true);
                    }
                }
            }
        });

        // NFC setup runs right after the request is queued, without waiting for its reply.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent
                .FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (nfcAdapter == null) {
            // 该设备不支持NFC功能
            showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string.tx_phone_notsupport_nfc), true);
            finishWithTransition(this, 0);
            return;
        } else if (!nfcAdapter.isEnabled()) {
            showNfcDialog(this);
            return;
        } else {
            // Handles the launching intent in case it already carries a card tag; without a tag
            // onNewIntent returns at once.
            onNewIntent(getIntent());
        }
    }


    /**
     * Handles each card tap and the launching intent. It reads the card's region info, card info
     * and balance, then, if a terminal number is known, continues the recharge chosen by
     * rechargeType. Any other value of rechargeType reads the card and does nothing more.
     * Exceptions from reading or initialising the card are only printed, so the screen waits for
     * another tap.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagFromIntent == null) return;
        IsoDep isoDep = IsoDep.get(tagFromIntent);
        if (isoDep == null)
            return;
        // Kept so writeCardWithMac can get the same tag back after the asynchronous getmac reply.
        nfcIntent = intent;
        isoCardReader = new NfcCardReader(isoDep);
        try {
            // Each read below assumes the payment environment and then the application have been
            // selected on the freshly connected card.
            isoCardReader.connect();
            isoCardReader.selectPse();
            isoCardReader.selectApp();
            cardApplicationInfo = isoCardReader.readRegionInfo();
            cardInfo = isoCardReader.readCardInfo();
            Logger.log("卡信息:", ">>>" + cardInfo.toString());
            Logger.log("----", "--------------------------");
            byte[] balanceBytes = isoCardReader.readBalance();
            cardBalance = isoCardReader.formatBalance(balanceBytes);
            Logger.log("卡余额", "----》:" + cardBalance);
            Logger.log("----", "--------------------------");
            Logger.log("nfc卡号", "---》:" + cardInfo.getCardNo());
            Logger.log("登录信息", "---》:" + !TextUtils.isEmpty(UserPrefs.getString(this, "UserModel_tokenId")));
            if (terminalNo.equals("")) {
                showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string.tx_cannot_getclientnum), true);
                finishWithTransition(this, 0);
            } else {
                if (rechargeType == 1) {
                    ResetRequest resetRequest = rechargeRecord;
                    // A set transactionNo means this instance already sent a load-init to getmac,
                    // so the card may already hold the credit.
                    if (!TextUtils.isEmpty(transactionNo)) {
                        // antiTear is given the next transaction number, the hex counter plus one:
                        // "000A" gives 10 + 1 = 11. A status of "9000" means that transaction was
                        // written, so only the report is sent, with the TAC the reader proves from
                        // the card.
                        String checkstatus = isoCardReader.antiTear(Integer.valueOf(transactionNo, 16) + 1);
                        // 上次充值已经成功了。充值数据已经保存成功，现在没有传到服务器
                        if (checkstatus.equals("9000")) {
                            reportRecharge(transactionNo, keyVersion, algorithmId, isoCardReader.getProveTac(), writeCardStatus, termTransNo, transTime);
                        }
                        // 第一次充值没有成功
                        else {
                            // 本地的充值数据
                            ShopRechargeResponse shopRechargeResponse = isoCardReader.loadInit(Integer.valueOf(chargeAmount) * 100, terminalNo);
                            checkCardAndRequestMac(shopRechargeResponse, resetRequest);
                        }
                    } else {
                        // The amount is converted to the smallest unit ("50" becomes 5000). A
                        // value that is not a whole number makes Integer.valueOf throw, which the
                        // catch below only prints.
                        ShopRechargeResponse shopRechargeResponse = isoCardReader.loadInit(Integer.valueOf(chargeAmount) * 100, terminalNo);
                        checkCardAndRequestMac(shopRechargeResponse, resetRequest);
                    }
                } else if (rechargeType == 2) {
                    // Type 2 needs no card write; the stored commit record is sent as it is.
                    submitSupplement(supplementRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在线->发送卡数据给服务器->解析服务器传来的mac2 ->离线->计算生成tac->在线->发送充值历史
     * 验证卡
     *
     * @param response --->本地卡数据
     * @param bean     --->传递过来的卡数据
     */
    private void checkCardAndRequestMac(ShopRechargeResponse response, ResetRequest bean) {
        // A recharge request is only completed on the card it was made for. On a mismatch the user
        // is offered CheckCardActivity instead.
        String cardNo = bean.getCard_no();
        Logger.log("圈存初始化数据", response.toString());
        // 如果获取到的充值历史与当前上卡不同，不能够执行补充值操作
        if (cardNo.equals(cardInfo.getCardNo())) {
            RequestData requestData = RequestData.createParams();
            // Maps the stored type code to a pay type; codes other than "2", "3" and "5" keep the
            // current payType, which starts as Balance.
            if (bean.getType().equals("2")) {
                payType = PayType.Voucher;
            } else if (bean.getType().equals("3")) {
                payType = PayType.WechatPay;
            } else if (bean.getType().equals("5")) {
                payType = PayType.GuoFuBao;
            }
            chargeId = bean.getCharge_id();
            RequestData.putParam("token", UserPrefs.getString(SuppleValueActivity.this, "UserModel_tokenId"));
            RequestData.putParam("charge_id", chargeId);
            RequestData.putParam("card_no", bean.getCard_no());
            RequestData.putParam("card_type", bean.getCard_type());
            RequestData.putParam("issue_code", bean.getIssue_code());
            RequestData.putParam("city_code", bean.getCity_code());
            RequestData.putParam("card_balance", cardBalance);
            RequestData.putParam("card_deal_no", response.getTransactionNo());
            RequestData.putParam("key_ver", response.getKeyVersion());
            RequestData.putParam("alg", response.getAlgorithmId());
            RequestData.putParam("card_random", response.getRandomNumber());
            RequestData.putParam("mac1", response.getMAC1());
            // Load-init values are kept in fields so writeCardWithMac and reportRecharge can send
            // them after the getmac reply arrives.
            transactionNo = response.getTransactionNo();
            keyVersion = response.getKeyVersion();
            algorithmId = response.getAlgorithmId();
            Logger.log("--充值申请的补充值信息", bean.toString());
            // The reply is routed to onResponseString under the getmac URL.
            ApiClient.request("/api/nfcrecharge/getmac", "/api/nfcrecharge/getmac", SuppleValueActivity.this, requestData, this);
        } else {
            CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(SuppleValueActivity
                    .this);
            dialogBuilder.setMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string.tx_notfirstcard_rechargeornot));
            dialogBuilder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), getResources().getColor(R.color.text_gray_high),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            dialogBuilder.setPositiveButton(ResourceUtils.getString(this, R.string.tx_positive), getResources().getColor(R.color
                            .colorPrimary),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Passes the pay type value under the extra "CheckCardActivity" and
                            // closes this screen.
                            Intent intent = new Intent(SuppleValueActivity.this, CheckCardActivity.class);
                            intent.putExtra("CheckCardActivity", payType.Value());
                            startActivityWithTransition(SuppleValueActivity.this, intent, 0);
                            finishWithTransition(SuppleValueActivity.this, 0);
                        }
                    });
            dialogBuilder.create().show();
        }
    }


    /**
     * 接受服务器传递的mac2------>离线生成tac------>存储交易记录并发送充值记录
     *
     * @param mac2 服务器返回的mac2
     */
    private void writeCardWithMac(String mac2) {
        // Called only from the getmac success branch. It gets the tag again from the saved intent
        // and, if the reader is disconnected, repeats the connection, selection and info reads
        // that onNewIntent did.
        Logger.log("mac2===", "" + mac2);

        if (nfcIntent == null)
            return;
        Tag tagFromIntent = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagFromIntent == null) return;
        IsoDep isoDep = IsoDep.get(tagFromIntent);
        if (isoDep == null)
            return;
        if (!isoCardReader.isConnected()) {
            isoCardReader.connect();
            isoCardReader.selectPse();
            isoCardReader.selectApp();
            cardApplicationInfo = isoCardReader.readRegionInfo();
            cardInfo = isoCardReader.readCardInfo();
        }
        try {
            writeCardStatus = "00";
            // writeCardData credits the card using the server time and MAC2 and returns the TAC;
            // null means no TAC was produced.
            tac = isoCardReader.writeCardData(transTime, mac2);
            Logger.log("tac生成====》", tac);

            if (tac != null) {
                writeCardStatus = "00";
                // 写卡成功，关闭连接
                isoCardReader.close();
                // "SW_UNKNOWN" is treated as an unconfirmed write: the pending request row is kept
                // and the user is asked to tap again. That reruns onNewIntent, where the set
                // transactionNo triggers the antiTear check.
                if (tac.equalsIgnoreCase("SW_UNKNOWN")) {
                    showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string.tx_please_postcard_tonfc_again));
                    return;
                } else {
                    // 删除本地的充值申请记录
                    localRecordStore.deleteRecord("resetrequest", chargeId);
                    // 写卡成功，存储交易记录到手机用于补充值
                    ContentValues records = new ContentValues();
                    // The request row is deleted and a commit row inserted before reporting. If
                    // the report fails, the commit row stays stored and can be sent again through
                    // the type 2 path.
                    records.put("phone", UserPrefs.getString(this, "UserModel_phone"));
                    records.put("type", "" + payType.Value());
                    records.put("charge_id", chargeId);
                    records.put("card_no", cardInfo.getCardNo());
                    records.put("card_type", cardApplicationInfo.getCardType());
                    records.put("issue_code", cardInfo.getIssueCardCode());
                    records.put("city_code", cardApplicationInfo.getCity());
                    records.put("card_balance", cardBalance);
                    records.put("card_deal_no", transactionNo);
                    records.put("key_ver", keyVersion);
                    records.put("alg", algorithmId);
                    records.put("write_card_status", writeCardStatus);
                    records.put("tac", tac);
                    records.put("term_trans_no", termTransNo);
                    records.put("trans_date_time", transTime);
                    localRecordStore.insertRecord("resetcommit", records);
                    // 充值信息提交到服务器
                    reportRecharge(transactionNo, keyVersion, algorithmId, tac, writeCardStatus, termTransNo, transTime);
                }
            } else {
                // Without a TAC nothing is stored or reported, and the pending request row stays.
                writeCardStatus = "01";
                tac = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 补充值---》存储的充值记录提交服务器，在线提交
     *
     * @param resetCommit 存储的充值提交记录
     */
    private void submitSupplement(ResetCommit resetCommit) {

        // The balance just read from the card already includes the top-up, so the success screen
        // must not add chargeAmount a second time.
        useCardBalance = true;

        // Every value comes from the stored commit record rather than the card just read, so the
        // report repeats what was written earlier.
        RequestData requestData = RequestData.createParams();
        chargeId = resetCommit.getCharge_id();
        if (resetCommit.getType().equals("2")) {
            payType = PayType.Voucher;
        } else if (resetCommit.getType().equals("3")) {
            payType = PayType.WechatPay;
        } else if (resetCommit.getType().equals("5")) {
            payType = PayType.GuoFuBao;
        }
        RequestData.putParam("token", UserPrefs.getString(SuppleValueActivity.this, "UserModel_tokenId"));
        RequestData.putParam("charge_id", chargeId);
        RequestData.putParam("card_no", resetCommit.getCard_no());
        RequestData.putParam("card_type", resetCommit.getCard_type());
        RequestData.putParam("issue_code", resetCommit.getIssue_code());
        RequestData.putParam("city_code", resetCommit.getCity_code());
        RequestData.putParam("card_balance", resetCommit.getCard_balance());
        RequestData.putParam("card_deal_no", resetCommit.getCard_deal_no());
        RequestData.putParam("key_ver", resetCommit.getKey_ver());
        RequestData.putParam("alg", resetCommit.getAlg());
        RequestData.putParam("write_card_status", resetCommit.getWrite_card_status());
        RequestData.putParam("tac", resetCommit.getTac());
        RequestData.putParam("term_trans_no", resetCommit.getTerm_trans_no());
        RequestData.putParam("trans_date_time", resetCommit.getTrans_date_time());
        // Kept for the time extra on the success screen.
        transDateTime = resetCommit.getTrans_date_time();

        Logger.log("--充值提交的补充值信息", resetCommit.toString());
        // The reply is handled by the report case of onResponseString.
        ApiClient.request("/api/nfcrecharge/report", "/api/nfcrecharge/report", SuppleValueActivity.this,
                requestData, SuppleValueActivity.this);
    }

    /**
     * 提交充值记录
     */
    private void reportRecharge(String transactionNo, String keyVersion, String algorithmId, String tag, String
            writeCardStatus, int termCount, String transDateTime) {
        // Used after a fresh write or after antiTear confirmed an earlier one. Card identity
        // fields come from the card read in this session, card_balance is the balance read before
        // writing, and the tag parameter carries the TAC.
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("charge_id", chargeId);
        RequestData.putParam("card_no", cardInfo.getCardNo());
        RequestData.putParam("card_type", cardApplicationInfo.getCardType());
        RequestData.putParam("issue_code", cardInfo.getIssueCardCode());
        RequestData.putParam("city_code", cardApplicationInfo.getCity());
        RequestData.putParam("card_balance", cardBalance);
        RequestData.putParam("card_deal_no", transactionNo);
        RequestData.putParam("key_ver", keyVersion);
        RequestData.putParam("alg", algorithmId);
        RequestData.putParam("write_card_status", writeCardStatus);
        RequestData.putParam("tac", tag);
        RequestData.putParam("term_trans_no", termCount);
        RequestData.putParam("trans_date_time", transDateTime);
        ApiClient.request("/api/nfcrecharge/report", "/api/nfcrecharge/report", SuppleValueActivity.this, requestData,
                SuppleValueActivity.this);
    }


    /**
     * 获取传递的参数
     */
    private void readIntentArgs() {
        // The caller must put a bundle under "SuppleValueActivity" with the int "tecp" (1 for a
        // pending request, 2 for a stored commit), the amount under amountKey and a Serializable
        // "bean" of the matching record type. getBundleExtra returns null when that bundle is
        // absent.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("SuppleValueActivity");
        rechargeType = bundle.getInt("tecp");
        chargeAmount = bundle.getString(amountKey);
        if (1 == rechargeType) {
            //补充值，充值第二部有数据
            Logger.log("补充值，充值第二部有数据");
            rechargeRecord = (ResetRequest) bundle.getSerializable("bean");
        } else if (2 == rechargeType) {
            //补充值，充值第三部有数据
            Logger.log("补充值，充值第三部有数据");
            supplementRecord = (ResetCommit) bundle.getSerializable("bean");

        }
    }


    /**
     * Foreground dispatch gives this activity card taps ahead of other apps while it is resumed.
     * Android only allows enabling it in the resumed state, so onPause turns it off again.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // 设置处理优先级
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }


    /**
     * The back button closes the screen; any pending request or commit rows stay in the local
     * store.
     */
    @OnClick({R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(SuppleValueActivity.this, 0);
                break;

        }
    }

    /**
     * 获取到的网络请求的数据
     */
    @Override
    public void onResponseString(String url, String s, okhttp3.Call call, Response response) {
        // Receives replies for requests sent through ApiClient, keyed by the URL passed as its
        // first argument.
        ApiResponse responseBean;
        int retCode;
        switch (url) {
            case "/api/nfcrecharge/getmac":
                Logger.log("===充值申请===", decodeBody(s));
                // A bare "101" body only shows a toast, and the screen stays open.
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string.toast_msg));
                    return;
                } else {
                    responseBean = JSON.parseObject(decodeBody(s), ApiResponse.class);
                    retCode = responseBean.getRetcode();
                    switch (retCode) {
                        case 0:
                            // The pending request stays until the card confirms the write.
                            String mac2 = responseBean.getData().getMac2();
                            // termTransNo defaults to -1, so -1 is stored and reported when the
                            // reply has no usable terminal sequence.
                            termTransNo = -1;
                            // transTime is written to the card and transDateTime is shown on the
                            // success screen; both hold the same server time.
                            transTime = responseBean.getData().getTrans_date_time();
                            transDateTime = responseBean.getData().getTrans_date_time();
                            try {
                                termTransNo = responseBean.getData().getTerm_trans_no();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.log("这是新卡", "是吗？===》" + termTransNo);
                            writeCardWithMac(mac2);
                            break;
                        case 113:
                            showMessage(responseBean.getMessage(), true);
                            break;
                        case 112:
                            showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string
                                    .tx_translate_recharge_failed_please_contact_service), true);
                            break;
                        default:
                            showMessage(responseBean.getMessage(), true);
                            break;
                    }
                }
                break;
            case "/api/nfcrecharge/report":
                Logger.log("===充值提交===", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string.toast_msg));
                    return;
                } else {
                    responseBean = JSON.parseObject(decodeBody(s), ApiResponse.class);
                    retCode = responseBean.getRetcode();
                    switch (retCode) {
                        case 0:
                            // 删除补充值记录
                            localRecordStore.deleteRecord("resetcommit", chargeId);
                            // 充值记录上传成功
                            DecimalFormat decimalFormat = new DecimalFormat("###.00");
                            String balance;
                            // For type 2 the card balance already includes the credit. Otherwise
                            // the amount is added to the balance read before writing, so "10.00"
                            // plus "50" gives "60.00".
                            if (useCardBalance) {
                                balance = decimalFormat.format(Double.valueOf(cardBalance));
                            } else {
                                balance = decimalFormat.format(Double.valueOf(cardBalance) + Double.valueOf
                                        (chargeAmount));
                            }
                            Intent intent1 = new Intent(SuppleValueActivity.this, OffLineSuccActivity.class);
                            intent1.putExtra("ChargeID", chargeId);
                            intent1.putExtra("entity_type", "" + payType.Value());
                            intent1.putExtra("Time", transDateTime);
                            intent1.putExtra("Amount", balance);
                            intent1.putExtra("charge_amount", chargeAmount);
                            startActivityWithTransition(SuppleValueActivity.this, intent1, 0);
                            finishWithTransition(SuppleValueActivity.this, 0);
                            break;
                        // Code 112 leaves the screen open, while other non-zero codes close it
                        // after the message.
                        case 112:
                            showMessage(ResourceUtils.getString(SuppleValueActivity.this, R.string
                                            .tx_translate_recharge_failed_please_contact_service),
                                    true);
                            break;
                        default:
                            showMessage(ResourceUtils.getString(SuppleValueActivity.this,
                                    R.string.tx_recharge_failed), true);
                            finishWithTransition(SuppleValueActivity.this, 0);
                            break;
                    }
                }
                break;
        }
    }


}
