/*
 * Runs an NFC bus-card top-up and its retry path. It reads a mode and a saved record from the
 * launching intent, fetches a terminal number from the server, and waits for a card tap through
 * foreground dispatch. Each tap is handled in onNewIntent, which reads the card info and balance.
 * In mode 1 it then starts a load through requestMac or reports a load that already finished; in
 * mode 2 it re-sends a stored report. onResponse handles server replies by request path: a getmac
 * reply drives writeCardAndReport, which passes mac2 to the card, caches the result and calls
 * reportCard. A successful report opens OffLineSuccActivity.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import okhttp3.Call;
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
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.common.nfc.AppInfo;
import com.lorvonia.cardforsik.common.nfc.CardInfo;
import com.lorvonia.cardforsik.common.nfc.CardMacResult;
import com.lorvonia.cardforsik.common.nfc.NfcCardReader;
import com.lorvonia.cardforsik.common.nfc.NfcFilters;
import com.lorvonia.cardforsik.data.CacheManager;
import com.lorvonia.cardforsik.data.CardRecord;
import com.lorvonia.cardforsik.data.RechargeBean;
import com.lorvonia.cardforsik.model.ApiModels.ApiResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lzy.okgo.OkGo;

import java.text.DecimalFormat;

/**
 * Holds the state of one top-up session across asynchronous server calls and repeated card taps.
 * Values set by one step (a tap, a getmac reply) are read by the next, so the order of calls
 * matters.
 */
public class SuppleValueActivity extends BaseActivity {

    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;

    private NfcAdapter nfcAdapter; //NFCAdapter,用于识别NFC芯片
    /**
     * Relaunches this same activity with SINGLE_TOP, so under foreground dispatch a tapped tag is
     * delivered to onNewIntent instead of starting a new instance.
     */
    private PendingIntent pendingIntent;
    //联网需要的参数
    private PayType rechargeType = PayType.Balance;  //充值类型
    /**
     * Stays empty until the getTerminalNo request succeeds. onNewIntent refuses to load a card
     * while it is empty.
     */
    private String terminalNo = "";             //终端号
    //加密后半部分所需数据
    private String transactionNo;               //编号
    private String cardBalance = "";            //卡余额
    private String keyVersion;                  //密钥版本
    private String algorithmId;                 //算法id号
    /**
     * Server-side id of the charge. It is taken from the saved record in requestMac or
     * reportRecharge and sent with every report and cache entry.
     */
    private String chargeId;

    /**
     * Result of generateTac, sent in the report. It is set to empty when generateTac returns null.
     */
    private String tac;
    private String writeCardStatus = "00"; //卡写入状态

    /**
     * Read from the bundle key tecp. 1 means load the card from chargeBean, 2 means re-send the
     * stored rechargeBean report, and any other value only shows a toast on a tap.
     */
    private int mode;
    private String chargeAmount;
    private RechargeBean rechargeBean;
    private CardRecord chargeBean;
    private String displayTime;
    /**
     * True only after reportRecharge runs. It tells the report reply to show cardBalance as it is,
     * rather than adding chargeAmount.
     */
    private boolean fromReport = false;
    @Bind(R.id.img_back)
    ImageView imgBack;

    private CacheManager cacheManager;
    /**
     * Kept so that writeCardAndReport can get the same tag again after the server reply arrives.
     */
    private Intent intent; //传递过来的intent
    private NfcCardReader nfcCardReader;//自定义的NfcCard
    private AppInfo cardDetail;//应用信息
    private CardInfo cardIdentity;//公交卡信息
    /**
     * Taken from the getmac reply. It stays at -1 if that field can't be read.
     */
    private int termTransNo;
    /**
     * Time string from the getmac reply, passed to generateTac and to the report.
     */
    private String transDateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supple_value);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        cacheManager = CacheManager.get(getApplicationContext());
        // readIntentData must run before initData, because initData may call onNewIntent at once,
        // and that reads mode, chargeAmount and the saved records.
        readIntentData();

        // Plays the bundled animated GIF from assets in gifView. setAutoPlayAnimations starts it
        // without a separate call.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif"))
                .build();
        gifView.setController(controller);

        initData();
    }

    private void initData() {
        //初始化请求数据
        RequestParams params = RequestParams.create();
        // The terminal number request is asynchronous and initData goes on to the NFC setup
        // without waiting for it, so terminalNo may still be empty when the first tap is handled.
        params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        ((com.lzy.a.h.d_2) OkGo.b(ApiUrl.build("/api/nfcrecharge/getTerminalNo"))
                .a(RequestHelper.fill(new com.lzy.a.g.a_2(), this))
                .a(RequestHelper.fill(new com.lzy.a.g.b_2(), params)))
                .a(new JsonCallback(SuppleValueActivity.this) {
                    @Override
                    public void onSuccess(String s, Call httpCall, Response httpResponse) {
                        Logger.d("===获取编号===", parseResponse(s));
                        // A parseResponse result of 101 is handled as its own case, with a fixed
                        // toast, before any JSON parsing.
                        if (parseResponse(s).equals("101")) {
                            showToast(ResUtil.getString(SuppleValueActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject jObj = JSON.parseObject(parseResponse(s));
                            // Retcode 0 stores the terminal number, 102 is ignored silently, and
                            // any other code shows the server's Message.
                            if (jObj.getInteger("Retcode") == 0) {
                                terminalNo = jObj.getJSONObject("Data").getString("terminal_no");
                            } else {

                                if (jObj.getInteger("Retcode") == 102) {
                                    //  Retcode 为 102 时不提示
                                } else {
                                    showToast(jObj.getString("Message"));
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Call httpCall, Response httpResponse, Exception e) {
                        super.onError(httpCall, httpResponse, e);
                        SuppleValueActivity.this.handleRequestError(httpCall, httpResponse, e);
                    }
                });


        //  这里获取NFC适配器,用来控制NFC的状态
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);


        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // With no adapter the device has no NFC, so the activity closes. With NFC turned off the
        // user is prompted to turn it on. Otherwise the launching intent is processed at once, in
        // case it already carries a tag.
        if (nfcAdapter == null) {
            Toast.makeText(this, "您的手机不支持NFC功能，无法查询余额/交易记录", Toast.LENGTH_SHORT).show();
            finish();
        } else if (!nfcAdapter.isEnabled()) {
            //有NFC功能，但还没开启，提示用户开启NFC功能
            promptEnableNfc(this);
        } else {
            //有NFC，已开启，进程处理
            onNewIntent(getIntent());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从intent中拿出tag
        Tag contents = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // An intent without a tag, or a tag without IsoDep support, is ignored, and the previous
        // reader and card data stay in place.
        if (contents == null) return;
        // 获取设备
        IsoDep phone = IsoDep.get(contents);
        if (phone == null) return;
        // 获得NFCCard
        this.intent = intent;
        // A new reader is built for each tap. The steps below must run in this order, because
        // reading app info, card info and balance depends on the app and the file having been
        // selected.
        nfcCardReader = new NfcCardReader(phone);
        //-----------------NFC卡读取和修改模块--------------------------
        //------------------------------------------------------------
        try { //尝试与卡片建立联系
            nfcCardReader.connect();
            // 选择应用
            nfcCardReader.selectApp();
            // 接下来选择文件
            nfcCardReader.selectFile();
            // 读取卡片基本信息
            cardDetail = nfcCardReader.readAppInfo();
            // 读取卡片基本信息2
            cardIdentity = nfcCardReader.readCardInfo();
            Logger.d("卡信息:", ">>>" + cardIdentity.toString());
            // 读取卡片余额
            Logger.d("----", "--------------------------");
            byte[] balanceBytes = nfcCardReader.readBalance();
            cardBalance = nfcCardReader.parseBalance(balanceBytes);
            Logger.d("卡余额", "----》:" + cardBalance);
            Logger.d("----", "--------------------------");
            Logger.d("nfc卡号", "---》:" + cardIdentity.getCardNo());
            Logger.d("登录信息", "---》:" + (TextUtils.isEmpty(UserPrefs.get(this, "UserModel_tokenId")) ? "" : "***"));

            // Dispatches by mode only once a terminal number exists, because the load command
            // needs it.
            if (terminalNo.equals("")) {
                showToast("未获取到终端号");
            } else if (mode == 1) {
                // chargeAmount must be a whole-number string. It is multiplied by 100 before
                // sendChargeCommand, so 50 becomes 5000, and a value such as 12.5 throws into the
                // catch below.
                if (!TextUtils.isEmpty(transactionNo)) {
                    // Retry path: asks the card about the transaction number after the stored one,
                    // parsed as hex, so 000A gives 10 + 1 = 11. A 9000 status reports the stored
                    // values directly; anything else starts a fresh load.
                    String transactionNoNew = nfcCardReader.sendCommand(Integer.valueOf(transactionNo, 16) + 1);
                    if (transactionNoNew.equals("9000")) {
                        //状态码为9000时直接上报
                        reportCard(transactionNo, keyVersion, algorithmId, tac, writeCardStatus, termTransNo, transDateTime);
                    } else {
                        //  获取充值信息，请求mac2
                        CardMacResult cardMacResult = nfcCardReader.sendChargeCommand(Integer.valueOf(chargeAmount) * 100, terminalNo);
                        requestMac(cardMacResult, chargeBean);
                    }
                } else {
                    //  获取充值信息，请求mac2
                    CardMacResult cardMacResult = nfcCardReader.sendChargeCommand(Integer.valueOf(chargeAmount) * 100, terminalNo);
                    requestMac(cardMacResult, chargeBean);
                }
            } else if (mode == 2) {
                reportRecharge(rechargeBean);
            } else {
                showToast("空的");
            }
        }
        catch (Exception e) {
            // Any card or parsing failure during the tap ends here with only a stack trace. No
            // toast is shown, so the user has to tap again.
            e.printStackTrace();
        }

    }

    /**
     * 申请mac2,如果卡一致,请求mac2
     *
     * @param cardMacResult 圈存初始化数据
     * @param record        暂存数据
     */
    private void requestMac(CardMacResult cardMacResult, CardRecord record) {
        // The record must be non-null. In mode 1 it is chargeBean from the intent.
        String card_no = record.getCard_no();
        Logger.d("圈存初始化数据", cardMacResult.toString());
        // Asks for mac2 only when the tapped card matches the saved record's card number.
        // Otherwise the user is offered a restart from CheckCardActivity.
        if (card_no.equals(cardIdentity.getCardNo())) {
            //请求mac2
            RequestParams params = RequestParams.create();
            // Types 2 and 3 select a pay type. Any other value leaves rechargeType as it was,
            // which is Balance by default.
            if (record.getType().equals("2")) {
                rechargeType = PayType.Voucher;
            } else if (record.getType().equals("3")) {
                rechargeType = PayType.WechatPay;
            }
            chargeId = record.getCharge_id();
            params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
            params.put("charge_id", chargeId);
            params.put("card_no", record.getCard_no());
            params.put("card_type", record.getCard_type());
            params.put("issue_code", record.getIssue_code());
            params.put("city_code", record.getCity_code());
            params.put("card_balance", record.getCard_balance());
            params.put("card_deal_no", cardMacResult.getTransactionNo());
            params.put("key_ver", cardMacResult.getKeyVersion());
            params.put("alg", cardMacResult.getAlgorithmId());
            params.put("card_random", cardMacResult.getRandomNumber());
            params.put("mac1", cardMacResult.getMAC1());
            // These three values are stored because writeCardAndReport and reportCard send them
            // after the reply arrives. transactionNo also switches later taps to the retry path.
            transactionNo = cardMacResult.getTransactionNo();
            keyVersion = cardMacResult.getKeyVersion();
            algorithmId = cardMacResult.getAlgorithmId();
            Logger.d("--充值申请的补充值信息", record.toString());

            // The path string is also the key that onResponse switches on.
            ApiClient.request("/api/nfcrecharge/getmac", "/api/nfcrecharge/getmac", this, params, this);
        } else {

            ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
            builder.setMessage("非首次贴卡公交卡，是否要为此卡充值？");
            builder.setNegativeButton("取消", getResources().getColor(R.color.text_gray_high),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("确认", getResources().getColor(R.color.colorPrimary),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 重新走一遍检卡
                            Intent intent = new Intent(SuppleValueActivity.this, CheckCardActivity.class);
                            // Passes the current rechargeType value, which on this branch has not
                            // been updated from the record.
                            intent.putExtra("CheckCardActivity", rechargeType.Value());
                            startActivity(intent);
                            finish();
                        }
                    });
            builder.build().show();
        }

    }

    /**
     * 写卡并上报服务器
     *
     * @param mac2 服务器返回的mac2
     */
    private void writeCardAndReport(String mac2) {
        Logger.d("mac2===", "" + mac2);
        // Uses the intent kept by onNewIntent. It returns without a message if there is none, or
        // if it lacks an IsoDep tag.
        if (intent == null) return;
        Tag contents = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (contents == null) return;
        // 获取设备
        IsoDep phone = IsoDep.get(contents);
        if (phone == null) return;
        // Reconnects if the session dropped while waiting for the server. That restores cardDetail
        // and cardIdentity, but not the balance. If the reconnect fails, the user is asked to tap
        // the card again.
        try {
            if (!nfcCardReader.isConnected()) {
                nfcCardReader.connect();
                nfcCardReader.selectApp();
                nfcCardReader.selectFile();
                cardDetail = nfcCardReader.readAppInfo();
                cardIdentity = nfcCardReader.readCardInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请再次将卡片放到NFC感应区！");
            return;
        }
        try {
            //  写入卡片进行充值
            writeCardStatus = "00";
            tac = nfcCardReader.generateTac(transDateTime, mac2); // 生成的是tac
            Logger.d("tac生成====》", tac);
            if (tac != null) {
                writeCardStatus = "00";
                //  finish NFC交易流程
                nfcCardReader.finishTransaction();
                // SW_UNKNOWN means the card did not confirm the write, so the user is asked to tap
                // again and nothing is reported.
                if (tac.equalsIgnoreCase("SW_UNKNOWN")) {
                    //  未知错误，就是没触发写成功
                    showToast("请再次将卡片放到NFC感应区！");
                } else {
                    //  缓存chargeId和写卡数据
                    cacheManager.put("resetrequest", chargeId);
                    // The full report is cached under resetcommit before sending, so it is kept if
                    // the report fails. A successful report reply later replaces this entry with
                    // just chargeId.
                    ContentValues values = new ContentValues();
                    values.put("phone", UserPrefs.get(this, "UserModel_phone"));
                    values.put("type", "" + rechargeType.Value());
                    values.put("charge_id", chargeId);
                    values.put("card_no", cardIdentity.getCardNo());
                    values.put("card_type", cardDetail.getCardType());
                    values.put("issue_code", cardIdentity.getIssueCode());
                    values.put("city_code", cardDetail.getCityCode());
                    // cardBalance is the balance read at the tap, before this load.
                    values.put("card_balance", cardBalance);
                    values.put("card_deal_no", transactionNo);
                    values.put("key_ver", keyVersion);
                    values.put("alg", algorithmId);
                    values.put("write_card_status", writeCardStatus);
                    values.put("tac", tac);
                    values.put("term_trans_no", termTransNo);
                    values.put("trans_date_time", transDateTime);
                    cacheManager.put("resetcommit", values);
                    reportCard(transactionNo, keyVersion, algorithmId, tac, writeCardStatus, termTransNo, transDateTime);
                }

            } else {
                // A null tac marks the write as failed (01) with an empty tac, but no report is
                // sent from here.
                writeCardStatus = "01";
                tac = "";
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception during the write asks for another tap. The session fields stay set, so
            // a new tap in mode 1 takes the retry path.
            showToast("请再次将卡片放到NFC感应区！");
        }
    }


    /**
     * 发送补充值信息
     *
     * @param bean
     */
    private void reportRecharge(RechargeBean bean) {
        // Marks the session as a retry report, so the success reply shows the stored balance
        // without adding chargeAmount.
        fromReport = true;
        RequestParams params = RequestParams.create();
        chargeId = bean.getCharge_id();
        if (bean.getType().equals("2")) {
            rechargeType = PayType.Voucher;
        } else if (bean.getType().equals("3")) {
            rechargeType = PayType.WechatPay;
        }
        params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        params.put("charge_id", chargeId);
        params.put("card_no", bean.getCard_no());
        params.put("card_type", bean.getCard_type());
        params.put("issue_code", bean.getIssue_code());
        params.put("city_code", bean.getCity_code());
        params.put("card_balance", bean.getCard_balance());
        // cardBalance and displayTime come from the saved record because the success screen reads
        // them. The report itself uses no card data from the tap.
        cardBalance = bean.getCard_balance();
        params.put("card_deal_no", bean.getCard_deal_no());
        params.put("key_ver", bean.getKey_ver());
        params.put("alg", bean.getAlg());
        params.put("write_card_status", bean.getWrite_card_status());
        params.put("tac", bean.getTac());
        params.put("term_trans_no", bean.getTerm_trans_no());
        params.put("trans_date_time", bean.getTrans_date_time());
        displayTime = bean.getTrans_date_time();
        Logger.d("--充值提交的补充值信息", bean.toString());
        ApiClient.request("/api/nfcrecharge/report", "/api/nfcrecharge/report", this, params, this);
    }

    /**
     * 发送补充值信息
     */
    private void reportCard(String card_deal_no, String key_ver, String alg, String tac,
                            String write_card_status, int term_trans_no, String trans_date_time) {

        // Sends the card identity read at the tap together with the load values passed in.
        // cardIdentity and cardDetail must already be set, by onNewIntent or by the reconnect in
        // writeCardAndReport.
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        params.put("charge_id", chargeId);
        params.put("card_no", cardIdentity.getCardNo());
        params.put("card_type", cardDetail.getCardType());
        params.put("issue_code", cardIdentity.getIssueCode());
        params.put("city_code", cardDetail.getCityCode());
        params.put("card_balance", cardBalance);
        params.put("card_deal_no", card_deal_no);
        params.put("key_ver", key_ver);
        params.put("alg", alg);
        params.put("write_card_status", write_card_status);
        params.put("tac", tac);
        params.put("term_trans_no", term_trans_no);
        params.put("trans_date_time", trans_date_time);
        ApiClient.request("/api/nfcrecharge/report", "/api/nfcrecharge/report", this, params, this);
    }

    /**
     * Bundle key for the charge amount, read in readIntentData.
     */
    public static String amountKey = "Amount";  //充值金额

    private void readIntentData() {  //解析意图的数据
        Intent intentData = getIntent();
        // The launching intent must carry a bundle under SuppleValueActivity. mode comes from the
        // key tecp, and the saved record comes from the key bean, cast according to mode.
        Bundle bundle = intentData.getBundleExtra("SuppleValueActivity");
        mode = bundle.getInt("tecp");
        chargeAmount = bundle.getString(amountKey);
        if (1 == mode) {
            Logger.i("补充值，充值第二部有数据");
            chargeBean = (CardRecord) bundle.getSerializable("bean");
        } else if (2 == mode) {
            Logger.i("补充值，充值第三部有数据");
            rechargeBean = (RechargeBean) bundle.getSerializable("bean");
        }
    }

    //支持前台分发
    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        // Foreground dispatch may only be enabled while the activity is resumed, so it is paired
        // with the disable in onPause. The null check covers devices without NFC, where initData
        // has already called finish.
        if (nfcAdapter != null)//开启前台分发
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcFilters.intentFilters, NfcFilters.techLists);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null)//关闭前台分发
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResponse(String url, String s, Call httpCall, Response httpResponse) {
        switch (url) {
            // On getmac success, caches chargeId under resetrequest, stores the time and the
            // terminal transaction number, then passes mac2 to writeCardAndReport. Code 113 and
            // other codes show the server message; 112 shows a fixed failure text.
            case "/api/nfcrecharge/getmac":  //获取mac2

                //获取充值信息
                Logger.d("===充值申请===", parseResponse(s));
                if (parseResponse(s).equals("101")) {
                    showToast(ResUtil.getString(this, R.string.toast_msg));
                } else {
                    ApiResponse apiResponse = JSON.parseObject(parseResponse(s), ApiResponse.class);
                    if (apiResponse.getRetcode() == 0) {
                        cacheManager.put("resetrequest", chargeId);
                        // Reset first, so a missing or unreadable term_trans_no leaves -1 instead
                        // of a value from an earlier reply.
                        termTransNo = -1;
                        String mac2 = apiResponse.getData().getMac2();
                        transDateTime = apiResponse.getData().getTrans_date_time();
                        displayTime = apiResponse.getData().getTrans_date_time();
                        //  另加term_trans_no
                        try {
                            termTransNo = apiResponse.getData().getTerm_trans_no();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.d("这是新卡", "是吗？===》" + termTransNo);
                        writeCardAndReport(mac2);  //用mac2写卡并上报
                    } else {
                        if (apiResponse.getRetcode() == 113) {
                            showToast(apiResponse.getMessage());
                        } else if (apiResponse.getRetcode() == 112) {
                            showToast("交通卡充值失败，请联系客服");
                        } else {
                            showToast(apiResponse.getMessage());
                        }

                    }
                }
                break;

            // On report success, replaces the resetcommit cache entry with chargeId and opens the
            // success screen. Code 112 shows a support message and keeps the activity open; any
            // other code shows a failure and closes it.
            case "/api/nfcrecharge/report":  //提交充值结果
                Logger.d("===充值提交===", parseResponse(s));
                if (parseResponse(s).equals("101")) {
                    showToast(ResUtil.getString(this, R.string.toast_msg));
                } else {
                    ApiResponse apiResponse = JSON.parseObject(parseResponse(s), ApiResponse.class);
                    if (apiResponse.getRetcode() == 0) {
                        cacheManager.put("resetcommit", chargeId);
                        // Formats with two decimals. For a normal load, a read balance of 12.5 and
                        // an amount of 50 give 62.50, while a retry report shows the stored
                        // balance alone.
                        DecimalFormat df = new DecimalFormat("###.00");
                        String Balance = null;
                        if(!fromReport) {
                            //非补充值显示卡余额加上充值金额
                            Balance = df.format(Double.valueOf(cardBalance)
                                    + Double.valueOf(chargeAmount));

                        } else {
                            //补充值直接显示卡余额
                            Balance = df.format(Double.valueOf(cardBalance));
                        }
                        // Amount carries the formatted balance, while charge_amount carries the
                        // raw amount string.
                        Intent intent = new Intent(this, OffLineSuccActivity.class);
                        intent.putExtra("ChargeID", chargeId);
                        intent.putExtra("entity_type", rechargeType.Value() + "");
                        intent.putExtra("Time", displayTime);
                        intent.putExtra("Amount", Balance);
                        intent.putExtra("charge_amount",chargeAmount);
                        startActivity(intent);
                        finish();
                    } else if (apiResponse.getRetcode() == 112) {
                        showToast("交通卡充值失败，请联系客服");
                    } else {
                        showToast("充值失败");
                        finish();
                    }
                }
                break;
        }
    }

    @OnClick(R.id.img_back)
    public void onClick(View view) {
        // Only the back button is bound here. It just closes the activity, without touching the
        // cache or the server.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
