/*
 * Runs an NFC card top-up. It reads the pay info passed in the launching intent and asks the
 * server for a terminal number. When a card tag arrives through foreground dispatch, it reads the
 * card and starts a load on it, then runs a chain of steps: requestMac, then writeCard, then
 * reportRecharge, each started from the previous step's success callback. Card data read in
 * onNewIntent (cardReader, cardInfo, cardDetail, cardBalance, nfcIntent) is held in fields so the
 * later steps reuse it. A tap only gets past the card reads once terminalNo has been filled by the
 * earlier request.
 */
package com.lorvonia.cardforsik.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.ShopRechargeResponse;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.model.api.ApiResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

public class IsRechargeActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;

    /**
     * Keeps Balance unless readPayInfo finds pay type 2.
     */
    private PayType payType = PayType.Balance;

    /**
     * Comes as text from the PAYINFO bundle and must parse as an integer for the card load in
     * onNewIntent to start.
     */
    private String payAmount;
    /**
     * Sent as charge_id in both the getmac and the report request.
     */
    private String chargeId;
    /**
     * Read from the card before the load starts, and sent unchanged in both requests, so it is the
     * balance prior to this top-up.
     */
    private String cardBalance = "";

    private NfcCardReader cardReader;
    /**
     * Stays empty until getTerminalNo answers with Retcode 0; onNewIntent will not start a load
     * while it is empty.
     */
    private String terminalNo = "";

    private CardInfo cardInfo;
    private CardManageInfo cardDetail;
    /**
     * Intent of the last tap that offered IsoDep; writeCard fetches its tag again before writing.
     */
    private Intent nfcIntent;

    /**
     * NFC适配器，读取NFC设备
     */
    private NfcAdapter nfcAdapter;
    /**
     * Points back at this activity with FLAG_ACTIVITY_SINGLE_TOP, so dispatched tag intents reach
     * onNewIntent of this instance.
     */
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_recharge);
        ButterKnife.bind(this);
        initToolbar(this, toolbar, title, R.string.recharge_card);
        // Runs before any request so chargeId and payAmount are set before a tap can use them.
        readPayInfo();

        //将gif图加载到SimpleDroweeView上
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif"))
                .build();
        // The asset GIF plays on its own because the controller was built with auto-play turned
        // on.
        gifView.setController(controller);

        RequestData params = RequestData.getInstance();
        // The token saved under UserModel_tokenId in UserPrefs is the only parameter this request
        // adds.
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        OkGo.post(ApiUrls.apiUrl("/api/nfcrecharge/getTerminalNo"))
                .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String str, Call call, Response response) {
                        Logger.log("===获取编号===", decodeBody(str));
                        // A decoded body of exactly "101" gets the resource message; any other
                        // body is parsed as JSON.
                        if (decodeBody(str).equals("101")) {
                            showToast(ResourceUtils.getString(IsRechargeActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject jsonObject = JSON.parseObject(decodeBody(str));
                            // Only Retcode 0 fills terminalNo; Retcode 102 is ignored without a
                            // message, and any other code shows the server's Message.
                            if (jsonObject.getInteger("Retcode") == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("Data");
                                terminalNo = jsonData.getString("terminal_no");
                            } else if (jsonObject.getInteger("Retcode") != 102) {
                                showToast(jsonObject.getString("Message"));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        logRequestError(call, response, e);
                    }
                });

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // pendingIntent is already built at this point; a device with no NFC adapter only gets a
        // toast before the activity closes.
        if (nfcAdapter == null) {
            Toast.makeText(this, "您的手机不支持NFC功能，无法查询余额/交易记录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Toast.makeText(this, "请帖卡", Toast.LENGTH_SHORT).show();
        // Feeds the launching intent through the tap path. terminalNo is set only inside the
        // callback above, so a tag here gets past the terminal check only if that response has
        // already arrived; otherwise the card has to be tapped again.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without a tag, such as a plain launch, stop here with no message.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        // Cards that do not offer IsoDep are ignored.
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return;
        }
        // The intent and the reader are kept for writeCard, which runs later from a network
        // callback.
        nfcIntent = intent;
        cardReader = new NfcCardReader(isoDep);
        try {
            // Connect, PSE select and application select must come before the region, card and
            // balance reads.
            cardReader.connect();
            cardReader.selectPse();
            cardReader.selectApp();
            cardDetail = cardReader.readRegionInfo();
            cardInfo = cardReader.readCardInfo();
            Logger.log("卡信息:", ">>>" + cardInfo.toString());

            Logger.log("----", "--------------------------");
            byte[] balance = cardReader.readBalance();
            cardBalance = cardReader.formatBalance(balance);
            Logger.log("卡余额", "----》:"+cardBalance);
            Logger.log("----", "--------------------------");

            Logger.log("nfc卡号","---》:"+cardInfo.getCardNo());
            // Checked after the card reads, so a card tapped before the terminal number arrives is
            // read but not loaded.
            if (terminalNo.equals("")) {
                showToast("未获取到终端号");
                return;
            }
            // The amount is converted to cents: "50" becomes 5000. A non-numeric payAmount
            // throws, and the catch below swallows it.
            ShopRechargeResponse cardMacResult = cardReader.loadInit((Integer.valueOf(payAmount) * 100), terminalNo);
            requestMac(cardMacResult);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the card identity, the pre-top-up balance and the load-init values (transaction
     * number, key version, algorithm, random number, MAC1) to getmac. On Retcode 0 it passes the
     * returned MAC2, date-time and terminal transaction number to writeCard; on any other code it
     * shows the server message. It relies on cardInfo and cardDetail having been filled by
     * onNewIntent.
     */
    private void requestMac(final ShopRechargeResponse cardMacResult) {
        try {
            RequestData params = RequestData.getInstance();
            RequestData.putParam("token",UserPrefs.getString(this,"UserModel_tokenId"));
            RequestData.putParam("charge_id",chargeId);
            RequestData.putParam("card_no",cardInfo.getCardNo());
            RequestData.putParam("card_type",cardDetail.getCardType());
            RequestData.putParam("issue_code",cardInfo.getIssueCardCode());
            RequestData.putParam("city_code",cardDetail.getCity());
            RequestData.putParam("card_balance",cardBalance);
            RequestData.putParam("card_deal_no",cardMacResult.getTransactionNo());    //交易序号
            RequestData.putParam("key_ver",cardMacResult.getKeyVersion());    //密钥版本
            RequestData.putParam("alg",cardMacResult.getAlgorithmId());
            RequestData.putParam("card_random",cardMacResult.getRandomNumber());    //随机数
            RequestData.putParam("mac1",cardMacResult.getMAC1());

            OkGo.post(ApiUrls.apiUrl("/api/nfcrecharge/getmac"))
                    .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String str, Call call, Response response) {
                            Logger.log("===充值请求===", decodeBody(str));
                            if (decodeBody(str).equals("101")) {
                                showToast(ResourceUtils.getString(IsRechargeActivity.this, R.string.toast_msg));
                            } else {
                                ApiResponse apiResponse = JSON.parseObject(decodeBody(str), ApiResponse.class);
                                if (apiResponse.getRetcode() == 0) {
                                    String mac2  = apiResponse.getData().getMac2();
                                    String time = apiResponse.getData().getTrans_date_time();
                                    // Keeps -1 when reading term_trans_no throws, and -1 is then
                                    // sent on to the report.
                                    int term_trans_no = -1;
                                    try{
                                        term_trans_no = apiResponse.getData().getTerm_trans_no();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    Logger.log("这是新卡", "是吗？===》"+term_trans_no);
                                    // The same cardMacResult is passed on because reportRecharge
                                    // repeats its transaction number, key version and algorithm.
                                    writeCard(cardMacResult,time,mac2,term_trans_no);
                                } else if(apiResponse.getRetcode() == 113){
                                    showToast(apiResponse.getMessage());
                                }else {
                                    showToast(apiResponse.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            logRequestError(call, response, e);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Completes the load with the server's date-time and MAC2 and then reports the outcome. It
     * returns with no message if the kept intent has no tag or no IsoDep. It reuses the reader
     * built in onNewIntent, and reconnects it if the link was dropped.
     */
    private void writeCard(ShopRechargeResponse cardMacResult,String time,String mac2,int termTransNo) {
        Logger.log("===写卡===", "000");
        if (nfcIntent != null) {
            Logger.log("===写卡===", "1111");
            Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Logger.log("===写卡===", "22222");
            if (tag != null) {
                Logger.log("===写卡===", "33333"+tag);
            } else {
                return;
            }
            IsoDep isoDep = IsoDep.get(tag);
            Logger.log("===写卡===", "4444");
            if (isoDep != null) {
                Logger.log("===写卡===", "55555"+isoDep);
            } else {
                return;
            }

            // Reconnecting repeats the select steps and re-reads region and card info, replacing
            // the cardDetail and cardInfo that reportRecharge sends.
            if(!cardReader.isConnected()){
                cardReader.connect();
                cardReader.selectPse();
                cardReader.selectApp();
                cardDetail = cardReader.readRegionInfo();
                cardInfo = cardReader.readCardInfo();
            }
            Logger.log("===写卡===", "66666");
            try {
                // The returned TAC decides the status sent in the report.
                String tac = cardReader.writeCardData(time,mac2);
                Logger.log("tac生成====》",tac);
                String tacStatus;
                // A null TAC is reported with status "01" and an empty tac, so it does not match
                // the SW_UNKNOWN check below.
                if(tac == null){
                    tacStatus = "01";
                    tac="";
                } else {
                    tacStatus = "00";
                    // The reader is closed only after a non-null TAC.
                    cardReader.close();
                }
                // A TAC equal to SW_UNKNOWN, in any letter case, asks the user to tap again and
                // sends no report.
                if(tac.equalsIgnoreCase("SW_UNKNOWN")){
                    showToast("请再次将卡片放到NFC感应区！");
                }else {
                    reportRecharge(cardMacResult,tac,tacStatus,termTransNo,time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports the write result with the same card fields as requestMac, plus write status, TAC,
     * terminal transaction number and date-time, but without the random number and MAC1. Retcode 0
     * shows the success toast; any other code shows the server message.
     */
    private void reportRecharge(final ShopRechargeResponse cardMacResult, String tac, String writeStatus, int termTransNo, String time) {
        try {
            RequestData params = RequestData.getInstance();
            RequestData.putParam("token",UserPrefs.getString(this,"UserModel_tokenId"));
            RequestData.putParam("charge_id",chargeId);
            RequestData.putParam("card_no",cardInfo.getCardNo());
            RequestData.putParam("card_type",cardDetail.getCardType());
            RequestData.putParam("issue_code",cardInfo.getIssueCardCode());
            RequestData.putParam("city_code",cardDetail.getCity());
            RequestData.putParam("card_balance",cardBalance);
            RequestData.putParam("card_deal_no",cardMacResult.getTransactionNo());    //交易序号
            RequestData.putParam("key_ver",cardMacResult.getKeyVersion());    //密钥版本
            RequestData.putParam("alg",cardMacResult.getAlgorithmId());
            RequestData.putParam("write_card_status",writeStatus);
            RequestData.putParam("tac",tac);
            // Sent as -1 when requestMac could not read it.
            RequestData.putParam("term_trans_no",termTransNo);
            RequestData.putParam("trans_date_time",time);

            OkGo.post(ApiUrls.apiUrl("/api/nfcrecharge/report"))
                    .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String str, Call call, Response response) {
                            Logger.log("===充值提交===", decodeBody(str));
                            if (decodeBody(str).equals("101")) {
                                showToast(ResourceUtils.getString(IsRechargeActivity.this, R.string.toast_msg));
                            } else {
                                ApiResponse apiResponse = JSON.parseObject(decodeBody(str), ApiResponse.class);
                                if (apiResponse.getRetcode() == 0) {
                                    showToast("脱机余额充值成功");
                                } else {
                                    showToast(apiResponse.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            logRequestError(call, response, e);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The launching intent must carry a PAYINFO bundle; without it, getInt is called on null and
     * onCreate fails.
     */
    private void readPayInfo() {
        Bundle bundle = getIntent().getBundleExtra("PAYINFO");
        int payTypeNum = bundle.getInt("PAYTYPE");
        chargeId = bundle.getString("ResultID");
        payAmount = bundle.getString("PAYAMOUNT");
        // Pay type 1 maps to Balance and 2 to WechatPay; any other number leaves the Balance
        // default.
        switch (payTypeNum) {
            case 1:
                payType = PayType.Balance;
                break;
            case 2:
                payType = PayType.WechatPay;
                break;
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Dispatch is switched on only while the activity is resumed, using the filters and
            // tech lists held by BaseReader.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Turned off before the activity leaves the foreground, as the platform requires for
            // foreground dispatch.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }
}
