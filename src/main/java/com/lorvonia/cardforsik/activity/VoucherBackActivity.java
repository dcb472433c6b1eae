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

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.common.nfc.AppInfo;
import com.lorvonia.cardforsik.common.nfc.CardInfo;
import com.lorvonia.cardforsik.common.nfc.CardMacResult;
import com.lorvonia.cardforsik.common.nfc.NfcCardReader;
import com.lorvonia.cardforsik.common.nfc.NfcFilters;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.model.VoucherBean;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.widget.ConfirmDialog;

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

    private String cardBalance = "";

    //传递过来的充值码对象
    private VoucherBean voucherBean;

    private AppInfo cardAppInfo;
    private CardInfo cardInfo;


    private NfcCardReader cardReader;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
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
        initToolbar(this, toolbar, title, R.string.voucher);
        ButterKnife.bind(this);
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

        requestCharge();
    }

    /**
     * 第一步请求，通知服务器使用充值码充值
     */
    private void requestCharge() {
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("card_no", "");
        params.put("amount", voucherBean.getValue());
        params.put("type", "2");
        params.put("code", voucherBean.getCode());

        ApiClient.post("/api/nfcrecharge/request", "/api/nfcrecharge/request", context, params, this);
    }

    @Override
    public void onRequestSuccess(String api, String response, b.e call, ab httpResponse) {
        Logger.debug(api, response);
        String data = decodeResponse(response);
        if (data.equals("101")) {
            showError("");
        } else if (api.equals("/api/nfcrecharge/request")) {
            ApiModels.RechargeResponse re = JSON.parseObject(decodeResponse(response), ApiModels.RechargeResponse.class);
            if (re.getRetcode() == 0) {
                int retcode = re.getData().getStatus();
                Logger.debug("", data);
                if (retcode == 1) {
                    Logger.debug("第一步请求成功", "呵呵");
                    chargeId = re.getData().getCharge_id();
                    amount = re.getData().getAmount() + "";
                    Logger.debug("", amount);
                    if (nfcAdapter == null) {
                        Toast.makeText(this, "您的手机不支持NFC功能，无法查询余额/交易记录",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (!nfcAdapter.isEnabled()) {
                        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
                        builder.setTitle("未开启 NFC 功能，" + " 前往设置开启 NFC 功能 ？");
                        builder.setMessage("未开启 NFC 功能，" + " 前往设置开启 NFC 功能 ？");
                        builder.setPositiveButton("", ResUtil.getColor(VoucherBackActivity.this, R.color.text_green), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("", ResUtil.getColor(VoucherBackActivity.this, R.color.theme_color), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        onNewIntent(getIntent());
                    }

                } else
                    showError("");
            }
        } else if (api.equals("/api/nfcrecharge/report")) {
            Logger.debug("", data);
            ApiModels.ApiResponse jionModel = JSON.parseObject(decodeResponse(response), ApiModels.ApiResponse.class);
            if (jionModel.getRetcode() == 0) {
                queryOrderInfo();
                Logger.debug("", "");
            } else {
                // 充值失败
                showError("");
            }
        } else if (api.equals("/api/Nfcrecharge/getOrderInfo")) {
            try {
                Logger.debug("", data);
                JSONObject jsonobject = new JSONObject(data);
                if (!jsonobject.isNull("Data")) {
                    jsonobject = jsonobject.getJSONObject("Data");
                    if (!jsonobject.isNull("order_info")) {
                        jsonobject = jsonobject.getJSONObject("order_info");
                        if (!jsonobject.isNull("amount")) {
                            String totalAmount = jsonobject.getString("amount");
                            Intent intent = new Intent(this, VoucherChargeSuccActivity.class);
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
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("charge_id", chargeId);
        ApiClient.post("/api/Nfcrecharge/getOrderInfo", "/api/Nfcrecharge/getOrderInfo", context, params, this);
    }


    // 在NFC系统识别到intent的时候被调用，这里获取tag，tag可以是intent中的数据
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            Logger.debug("空空空空", "00000");
        } else {
            IsoDep iso4 = IsoDep.get(tag);
            if (iso4 == null) {
                return;
            }
            this.intent = intent;
            cardReader = new NfcCardReader(iso4);
            try {
                cardReader.connect();

                cardReader.selectDirectory();
                cardReader.selectApplication();
                cardAppInfo = cardReader.readAppInfo();
                cardInfo = cardReader.readCardInfo();
                Logger.debug("", ">>>" + cardInfo.toString());

                Logger.debug("----", "--------------------------");
                byte[] balance = cardReader.readBalance();
                cardBalance = cardReader.formatBalance(balance);
                Logger.debug("", "" + cardBalance);

                Logger.debug("", "" + amount);
                Logger.debug("----", "--------------------------");

                Logger.debug("", "" + cardInfo.getCardNo());


                CardMacResult macResult = cardReader.initForLoad(Integer.valueOf(amount) * 100, "" + UserPrefs.getString(this, "UserModel_phone"));
                requestMac(macResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param macResult 用于写卡的
     */
    private void requestMac(final CardMacResult macResult) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
                /*获取当前日期 */
            final String transTime = simpleDateFormat.format(new Date());
            String cardnum = cardInfo.getCardNo();
            Logger.debug("", cardnum.substring(1, cardnum.length()));
            RequestParams params = RequestParams.create();
            params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
            params.put("charge_id", chargeId);

            params.put("card_no", cardInfo.getCardNo());
            params.put("card_type", cardAppInfo.getCardType());
            params.put("issue_code", cardInfo.getIssueCode());
            params.put("city_code", cardAppInfo.getCityCode());
            params.put("card_balance", cardBalance);
            params.put("card_deal_no", macResult.getTransactionNo());
            params.put("", macResult.getKeyVersion());
            params.put("", macResult.getAlgorithmId());
            params.put("card_random", macResult.getRandomNumber());
            params.put("mac1", macResult.getMAC1());
            params.put("trans_time", transTime);

            com.lzy.a.h.d_2 request = com.lzy.a.a_2.b(ApiUrl.buildUrl("/api/nfcrecharge/getmac"))
                    .a(RequestHelper.fillHeaders(new com.lzy.a.g.a_2(), this))
                    .a(RequestHelper.fillParams(new com.lzy.a.g.b_2(), params));
            request.a(new JsonCallback(this) {
                @Override
                public void a(String data, b.e call, ab response) {
                    Logger.debug("", decodeResponse(data));
                    String charge = decodeResponse(data);
                    if (charge.equals("101")) {
                        showError(ResUtil.getString(VoucherBackActivity.this, R.string.toast_msg));
                    } else {
                        ApiModels.ApiResponse macModel = JSON.parseObject(decodeResponse(data), ApiModels.ApiResponse.class);
                        if (macModel.getRetcode() == 0) {
                            String mac2 = macModel.getData().getMac2();
                            writeCard(macResult, transTime, mac2);
                        } else {
                            showError(macModel.getMessage());
                        }
                    }
                }

                @Override
                public void a(b.e call, ab response, Exception e) {
                    super.a(call, response, e);
                    Logger.debug("", "hehehehe ");
                    VoucherBackActivity.this.onRequestError(call, response, e);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * @param macResult   用于报卡
     */
    private void writeCard(final CardMacResult macResult, final String apduCmd, String apduString2) {
        // intent只有读卡的时候才有
        Logger.debug("", "000");
        if (null != this.intent) {
            Logger.debug("", "1111");

            Tag tag2 = this.intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Logger.debug("", "22222");
            if (tag2 != null) {
                Logger.debug("", "33333" + tag2);
                IsoDep iso42 = IsoDep.get(tag2);
                Logger.debug("", "4444");

                if (iso42 != null) {
                    Logger.debug("", "55555" + iso42);
                    if (!cardReader.isConnected()) {
                        cardReader.connect();
                        cardReader.selectDirectory();
                        cardReader.selectApplication();
                        cardAppInfo = cardReader.readAppInfo();
                        cardInfo = cardReader.readCardInfo();
                    }
                    Logger.debug("", "66666");
                    try {
                        String ret = cardReader.credit(apduCmd, apduString2);
                        Logger.debug("", ret);


                        String writeCardStatus = "";
                        if (ret != null) {
                            writeCardStatus = "00";//写卡成功
                            cardReader.close();

                        } else {
                            writeCardStatus = "01";//写卡失败
                            ret = "";
                        }

                        if (ret.equalsIgnoreCase("SW_UNKNOWN")) {
                            showError("");
                        } else if (!ret.equals("")) {
                            reportWriteResult(macResult, ret, writeCardStatus);
                        } else {
                            showError("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void reportWriteResult(CardMacResult macResult, String writeCardCmd, String reportStatus) {
        RequestParams params = RequestParams.create();
        //token
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        //recharge_id
        params.put("charge_id", chargeId);
        params.put("card_no", cardInfo.getCardNo());
        //卡类型
        params.put("card_type", cardAppInfo.getCardType());
        params.put("issue_code", cardInfo.getIssueCode());
        //city_code
        params.put("city_code", cardAppInfo.getCityCode());
        //卡交易前余额
        params.put("card_balance", cardBalance);
        //卡交易序号
        params.put("card_deal_no", macResult.getTransactionNo());
        //密钥标识
        params.put("", macResult.getKeyVersion());
        //算法标识
        params.put("", macResult.getAlgorithmId());
        //写卡状态
        params.put("write_card_status", reportStatus);
        //写卡之后返回的报文
        params.put("", writeCardCmd);
        ApiClient.post("/api/nfcrecharge/report", "/api/nfcrecharge/report", context, params, this);


    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    NfcFilters.INTENT_FILTERS,
                    NfcFilters.TECH_LISTS);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

}
