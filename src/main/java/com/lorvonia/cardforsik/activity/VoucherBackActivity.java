/*
 * Recharges an NFC card with a voucher code, as a chain of server calls and card operations.
 * onCreate shows the voucher passed in the intent and calls requestCharge. The request response in
 * onResponseString saves chargeId and amount, then reads the card through onNewIntent. That step
 * starts loadInit and requestMac, whose own callback hands mac2 to writeCard. A successful write
 * is reported with reportWriteResult, and the report response triggers queryOrderInfo, which
 * finally opens VoucherChargeSuccActivity. Each step fills fields (chargeId, amount, cardInfo,
 * cardAppInfo, cardBalance, cardReader, intent) that later steps read, so the steps must run in
 * this order; onResume and onPause switch NFC foreground dispatch on and off.
 */
package com.lorvonia.cardforsik.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.ShopRechargeResponse;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.model.api.ApiResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.model.VoucherBean;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.utils.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金充值
 */
public class VoucherBackActivity extends BaseActivity {
    //第一步请求返回采购金额
    private String amount = "";
    //第一步请求返回唯一标识
    private String chargeId;

    /**
     * Holds the formatted card balance read before the load. It is sent unchanged to both getmac
     * and report.
     */
    private String cardBalance = "";

    //传递过来的充值码对象
    private VoucherBean voucherBean;

    /**
     * Filled in onNewIntent and refreshed in writeCard if the reader has to reconnect. requestMac
     * and reportWriteResult read them, so they are null until a card has been read.
     */
    private CardManageInfo cardAppInfo;
    private CardInfo cardInfo;


    /**
     * A new reader is created for each tag seen in onNewIntent. writeCard reuses it, so the write
     * goes through the same IsoDep that loadInit used.
     */
    private NfcCardReader cardReader;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * Holds the last intent that carried a tag with IsoDep support. writeCard checks that it is
     * not null and takes the tag from it again before writing.
     */
    private Intent intent;
    private Context context;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tool_add_view)
    LinearLayout toolAddView;
    @Bind(R.id.voucher_money)
    TextView voucher_money;
    @Bind(R.id.voucher_code)
    TextView voucher_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_back);
        ButterKnife.bind(this);
        initToolbar(this, toolbar, title, R.string.voucher);
        context = this;
        Bundle extras = getIntent().getBundleExtra("bundle");
        voucherBean = (VoucherBean) extras.getSerializable("bean");

        voucher_code.setText(voucherBean.getCode());
        voucher_money.setText(voucherBean.getValue() + "");
        // nfc管理类
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // 委托PendingIntent，当intent过滤后被发送
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // The server request starts at once. Card reading waits until its response arrives,
        // because loadInit needs the amount that the server returns.
        requestCharge();
    }

    /**
     * 第一步请求，通知服务器使用充值码充值
     */
    private void requestCharge() {
        // Sends the user token, an empty card_no, the voucher value and code, and type "2". The
        // reply is handled by the "/api/nfcrecharge/request" branch of onResponseString.
        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.putParam("card_no", "");
        params.putParam("amount", voucherBean.getValue());
        params.putParam("type", "2");
        params.putParam("code", voucherBean.getCode());

        ApiClient.request("/api/nfcrecharge/request", "/api/nfcrecharge/request", context, params, this);
    }

    @Override
    public void onResponseString(String api, String response, okhttp3.Call call, Response httpResponse) {
        Logger.log(api, response);
        String data = decodeBody(response);
        if (data.equals("101")) {
            showMessage("");
        } else if (api.equals("/api/nfcrecharge/request")) {
            // The flow continues only when retcode is 0 and status is 1. Status other than 1 shows
            // a message, while a non-zero retcode does nothing.
            RechargeResponse re = JSON.parseObject(decodeBody(response), RechargeResponse.class);
            if (re.getRetcode() == 0) {
                int retcode = re.getData().getStatus();
                Logger.log("", data);
                if (retcode == 1) {
                    Logger.log("第一步请求成功", "呵呵");
                    // chargeId and amount must be saved before any card step. loadInit, getmac,
                    // report and getOrderInfo all read them.
                    chargeId = re.getData().getCharge_id();
                    amount = re.getData().getAmount() + "";
                    Logger.log("", amount);
                    // Without NFC the activity closes. With NFC turned off, a dialog offers the
                    // system settings screen. Otherwise the current intent goes to onNewIntent, so
                    // a tag that launched the activity is used; if there is no tag, that call only
                    // logs and the flow waits for foreground dispatch.
                    if (nfcAdapter == null) {
                        Toast.makeText(this, "您的手机不支持NFC功能，无法查询余额/交易记录",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (!nfcAdapter.isEnabled()) {
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                        builder.setTitle("未开启 NFC 功能，" + " 前往设置开启 NFC 功能 ？");
                        builder.setMessage("未开启 NFC 功能，" + " 前往设置开启 NFC 功能 ？");
                        builder.setPositiveButton("", ResourceUtils.getColor(VoucherBackActivity.this, R.color.text_green), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("", ResourceUtils.getColor(VoucherBackActivity.this, R.color.theme_color), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        onNewIntent(getIntent());
                    }

                } else
                    showMessage("");
            }
        } else if (api.equals("/api/nfcrecharge/report")) {
            Logger.log("", data);
            ApiResponse jionModel = JSON.parseObject(decodeBody(response), ApiResponse.class);
            // A report with retcode 0 leads on to queryOrderInfo. Any other retcode shows a
            // message and stops the chain.
            if (jionModel.getRetcode() == 0) {
                queryOrderInfo();
                Logger.log("", "");
            } else {
                // 充值失败
                showMessage("");
            }
        } else if (api.equals("/api/Nfcrecharge/getOrderInfo")) {
            try {
                Logger.log("", data);
                // Walks Data, then order_info, then amount. If any level is missing or null,
                // nothing happens.
                JSONObject jsonobject = new JSONObject(data);
                if (!jsonobject.isNull("Data")) {
                    jsonobject = jsonobject.getJSONObject("Data");
                    if (!jsonobject.isNull("order_info")) {
                        jsonobject = jsonobject.getJSONObject("order_info");
                        if (!jsonobject.isNull("amount")) {
                            String totalAmount = jsonobject.getString("amount");
                            Intent intent = new Intent(this, VoucherChargeSuccActivity.class);
                            // The number shown on the success screen is the first-step amount plus
                            // the order amount, both parsed as int. For example "50" and "20" show
                            // 70. A value that is not a whole number, such as "50.0", throws
                            // NumberFormatException, which the JSONException catch does not catch.
                            int Totalnumber = Integer.valueOf(amount);
                            int number = Integer.valueOf(totalAmount);
                            intent.putExtra("num", Totalnumber + number);
                            startActivity(intent);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取订单数据
     */
    private void queryOrderInfo() {
        // Needs the chargeId saved from the first response. Its reply is handled by the
        // getOrderInfo branch of onResponseString.
        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.putParam("charge_id", chargeId);
        ApiClient.request("/api/Nfcrecharge/getOrderInfo", "/api/Nfcrecharge/getOrderInfo", context, params, this);
    }


    // 在NFC系统识别到intent的时候被调用，这里获取tag，tag可以是intent中的数据
    @Override
    protected void onNewIntent(Intent intent) {
        // Reached both from NFC foreground dispatch, through the SINGLE_TOP PendingIntent, and
        // directly from onResponseString with the launching intent.
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            Logger.log("空空空空", "00000");
        } else {
            // A tag without IsoDep support is ignored, and the stored intent and reader stay as
            // they were.
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep == null) {
                return;
            }
            this.intent = intent;
            cardReader = new NfcCardReader(isoDep);
            // Any exception from connecting through loadInit ends the chain here, and is only
            // printed.
            try {
                cardReader.connect();

                cardReader.selectPse();
                cardReader.selectApp();
                cardAppInfo = cardReader.readRegionInfo();
                cardInfo = cardReader.readCardInfo();
                Logger.log("", ">>>" + cardInfo.toString());

                Logger.log("----", "--------------------------");
                // The balance is read before loadInit, so the balance sent to the server is the
                // balance before the load.
                byte[] balance = cardReader.readBalance();
                cardBalance = cardReader.formatBalance(balance);
                Logger.log("", "" + cardBalance);

                Logger.log("", "" + amount);
                Logger.log("----", "--------------------------");

                Logger.log("", "" + cardInfo.getCardNo());


                // amount is in whole units and is multiplied by 100 for the card, so "50" becomes
                // 5000. If a card is tapped before the first response, amount is still "",
                // Integer.valueOf throws, the catch swallows it, and nothing is sent.
                ShopRechargeResponse macResult = cardReader.loadInit(Integer.valueOf(amount) * 100, "" + UserPrefs.getString(this, "UserModel_phone"));
                requestMac(macResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param macResult 用于写卡的
     */
    private void requestMac(final ShopRechargeResponse macResult) {
        // Sends the card data and loadInit's results so the server can return mac2. transTime is
        // fixed here and passed on to writeCard, so the write uses the same time that was sent to
        // the server.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
                /*获取当前日期 */
            final String transTime = simpleDateFormat.format(new Date());
            String cardnum = cardInfo.getCardNo();
            Logger.log("", cardnum.substring(1, cardnum.length()));
            RequestData params = RequestData.createParams();
            params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            params.putParam("charge_id", chargeId);

            params.putParam("card_no", cardInfo.getCardNo());
            params.putParam("card_type", cardAppInfo.getCardType());
            params.putParam("issue_code", cardInfo.getIssueCardCode());
            params.putParam("city_code", cardAppInfo.getCity());
            params.putParam("card_balance", cardBalance);
            params.putParam("card_deal_no", macResult.getTransactionNo());
            params.putParam("", macResult.getKeyVersion());
            params.putParam("", macResult.getAlgorithmId());
            params.putParam("card_random", macResult.getRandomNumber());
            params.putParam("mac1", macResult.getMAC1());
            params.putParam("trans_time", transTime);

            // Unlike the other calls, this one posts directly through OkGo with the common headers
            // and token params. Its reply goes to the JsonCallback below, not to onResponseString.
            com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/nfcrecharge/getmac"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), params));
            request.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String data, okhttp3.Call call, Response response) {
                    Logger.log("", decodeBody(data));
                    String charge = decodeBody(data);
                    if (charge.equals("101")) {
                        showMessage(ResourceUtils.getString(VoucherBackActivity.this, R.string.toast_msg));
                    } else {
                        ApiResponse macModel = JSON.parseObject(decodeBody(data), ApiResponse.class);
                        if (macModel.getRetcode() == 0) {
                            String mac2 = macModel.getData().getMac2();
                            writeCard(macResult, transTime, mac2);
                        } else {
                            showMessage(macModel.getMessage());
                        }
                    }
                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Logger.log("", "hehehehe ");
                    VoucherBackActivity.this.logRequestError(call, response, e);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * @param macResult   用于报卡
     */
    private void writeCard(final ShopRechargeResponse macResult, final String transTime, String mac2) {
        // intent只有读卡的时候才有
        Logger.log("", "000");
        if (null != this.intent) {
            Logger.log("", "1111");

            Tag tag = this.intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Logger.log("", "22222");
            if (tag != null) {
                Logger.log("", "33333" + tag);
                IsoDep isoDep = IsoDep.get(tag);
                Logger.log("", "4444");

                if (isoDep != null) {
                    Logger.log("", "55555" + isoDep);
                    // If the connection was dropped, the same connect and select order is run
                    // again and the card info is read again. These calls are outside the try
                    // below, so their exceptions reach the calling onSuccess.
                    if (!cardReader.isConnected()) {
                        cardReader.connect();
                        cardReader.selectPse();
                        cardReader.selectApp();
                        cardAppInfo = cardReader.readRegionInfo();
                        cardInfo = cardReader.readCardInfo();
                    }
                    Logger.log("", "66666");
                    try {
                        String tac = cardReader.writeCardData(transTime, mac2);
                        Logger.log("", tac);


                        // A null tac sets status "01" and an empty tac, which then leads to a
                        // message without a report. Only a tac that is neither "SW_UNKNOWN" nor
                        // empty is reported.
                        String writeCardStatus = "";
                        if (tac != null) {
                            writeCardStatus = "00";//写卡成功
                            // The reader is closed only after a successful write.
                            cardReader.close();

                        } else {
                            writeCardStatus = "01";//写卡失败
                            tac = "";
                        }

                        if (tac.equalsIgnoreCase("SW_UNKNOWN")) {
                            showMessage("");
                        } else if (!tac.equals("")) {
                            reportWriteResult(macResult, tac, writeCardStatus);
                        } else {
                            showMessage("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the same card fields as getmac, plus the write status and the tac that the card
     * returned. The reply is handled by the report branch of onResponseString.
     */
    private void reportWriteResult(ShopRechargeResponse macResult, String writeCardCmd, String reportStatus) {
        RequestData params = RequestData.createParams();
        //token
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        //recharge_id
        params.putParam("charge_id", chargeId);
        params.putParam("card_no", cardInfo.getCardNo());
        //卡类型
        params.putParam("card_type", cardAppInfo.getCardType());
        params.putParam("issue_code", cardInfo.getIssueCardCode());
        //city_code
        params.putParam("city_code", cardAppInfo.getCity());
        //卡交易前余额
        params.putParam("card_balance", cardBalance);
        //卡交易序号
        params.putParam("card_deal_no", macResult.getTransactionNo());
        //密钥标识
        params.putParam("", macResult.getKeyVersion());
        //算法标识
        params.putParam("", macResult.getAlgorithmId());
        //写卡状态
        params.putParam("write_card_status", reportStatus);
        //写卡之后返回的报文
        params.putParam("", writeCardCmd);
        ApiClient.request("/api/nfcrecharge/report", "/api/nfcrecharge/report", context, params, this);


    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // While the activity is in the foreground, tags matching BaseReader's filters and tech
        // lists come to this activity through pendingIntent.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    BaseReader.intentFilters,
                    BaseReader.TECH_LISTS);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        // Android requires foreground dispatch to be disabled before onPause returns, which is why
        // it is done here.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

}
