/*
 * Runs a top-up load onto a transit card over NFC, driven by tag taps and server replies. A tap
 * that yields an IsoDep tag reads the card's region info, card data, balance and discount, and
 * checks the number against the one the caller passed. It then either asks the server for a
 * pending load (query), or retries or recovers an earlier load init on this card. A request post
 * sends the card's MAC1 and random number, and its reply brings MAC2. generateTac writes MAC2 to
 * the card, and commit finishes the load and opens the success screen. A spinner starts on each
 * tap and is stopped through messageHandler.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.DiscountInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.ShopRechargeResponse;
import com.lorvonia.cardforsik.widget.CircleProgress;
import com.lorvonia.cardforsik.widget.CustomDialog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * apiClient comes from BaseActivity. Every post here names an endpoint path, and the same path
 * string comes back as code in onSuccess and onError, which pick their branch by it.
 */
public class NFCWriteActivity extends BaseActivity {


    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_first_step)
    TextView tvFirstStep;
    @Bind(R.id.line_first_go)
    View lineFirstGo;
    @Bind(R.id.tv_second_step)
    TextView tvSecondStep;
    @Bind(R.id.line_second_go)
    View lineSecondGo;
    @Bind(R.id.tv_third_step)
    TextView tvThirdStep;
    @Bind(R.id.tv_qc_money)
    TextView tvQcMoney;
    @Bind(R.id.tv_qc_cardno)
    TextView tvQcCardno;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    @Bind(R.id.lin_content)
    LinearLayout linContent;
    @Bind(R.id.activity_show_card_info)
    RelativeLayout activityShowCardInfo;
    @Bind(R.id.re_progress)
    RelativeLayout reProgress;
    @Bind(R.id.progress)
    CircleProgress cirProgress;

    /**
     * Holds the short card number from the caller. It is compared with the tapped card's number
     * after the first character is dropped.
     */
    private String cardNo = "";
    private String money;
    private String orderNo;//订单号
    private String mac2;//MAC2验证码
    private String termTransNo;//终端交易流水号
    private String transDateTime;//交易日期时间
    /**
     * The server returns this value in fen. The success screen divides it by 100, and the query
     * path passes it to loadInit as an int.
     */
    private String amount;//充值金额 单位：分
    private String shortCardNo = "";   //短卡号
    /**
     * Stays null until requestLoad stores the card's transaction number. Once it is set, a later
     * tap tries anti-tear recovery instead of querying the server again.
     */
    private String transactionNo;//卡交易序号
    private String tac;//交易认证码
    private String tacStatus;//tac状态
    private String balance = "";//卡余额
    private CardInfo cardData;
    private DiscountInfo discountInfo;
    private CardManageInfo cardInfo;

    /**
     * Set to true only when antiTear answers 9000. The commit reply then shows the balance as read
     * from the card, because that balance already includes the load.
     */
    private boolean alreadyCharged = false;
    private String count = "";
    /**
     * Defaults to 3 when the caller sends no payType. It is forwarded unchanged to the success
     * screen.
     */
    private int payType = 3;

    /**
     * Counts card write failures reported through message 1. It is reset to zero after a usable
     * TAC.
     */
    private int retryCount = 0;

    /**
     * Created while the activity is being built, so messages run on the main thread. Message 0
     * shows and clears pendingMessage, then stops the spinner. Message 1 counts a write failure.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!TextUtils.isEmpty(pendingMessage)) {
                        showMessage(pendingMessage);
                        pendingMessage = "";
                    }
                    stopProgress();
                    break;
                case 1:
                    retryCount++;
                    // The check is an exact match, so only the fourth failure opens the dialog.
                    // Failures three and five both show the tap-again prompt. The dialog's button
                    // just dismisses it and stops the spinner.
                    if (retryCount == 4) {
                        CustomDialog.CustomDialogBuilder confirmDialogBuilder = new CustomDialog.CustomDialogBuilder(NFCWriteActivity.this);
                        confirmDialogBuilder.setMessage("数据多次写入失败，您还可以尝试更换NFC手机或前往线下圈存设备处理。");
                        confirmDialogBuilder.setPositiveButton(
                                "重试",
                                ResourceUtils.getColor(NFCWriteActivity.this, R.color.colorPrimary),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        stopProgress();
                                    }
                                });
                        confirmDialogBuilder.create().show();
                    } else {
                        showMessage(ResourceUtils.getString(NFCWriteActivity.this, R.string.tx_please_postcard_tonfc_again), true);
                        stopProgress();
                    }
                    break;
            }
        }
    };

    /**
     * Callers set this before sending message 0. The handler shows it once and empties it, so a
     * later message 0 with nothing new only stops the spinner.
     */
    private String pendingMessage = "";
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * Saved only after the tag proves to be IsoDep. generateTac reads the tag from it again once
     * the server's MAC2 arrives.
     */
    private Intent lastIntent;
    /**
     * The runnable increments before drawing, and resets to 1 when the value reaches 100. The ring
     * therefore shows 2 through 99, then 1, repeating every 99 ticks, about 4.95 s at 50 ms a
     * tick.
     */
    int progressValue = 1;
    Handler progressHandler;
    /**
     * Re-posts itself every 50 ms until stopProgress removes it from progressHandler.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressValue++;
            if (progressValue == 100) {
                progressValue = 1;
            }
            cirProgress.setValue(progressValue);
            progressHandler.postDelayed(this, 50);
        }
    };
    /**
     * Wraps the IsoDep of the latest usable tap. generateTac reuses it and repeats the connect and
     * select sequence only if it is no longer connected.
     */
    private NfcCardReader cardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcwrite);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/tieka.gif")).build();
        gifView.setController(controller);
        loadIntentData();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag come back to this instance through
        // onNewIntent instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        //确认手机nfc是否开启
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            showNfcDialog(this);
        } else {
            onNewIntent(getIntent());
        }
    }

    /**
     * money is a yuan string and is shown as is. getIntExtra falls back to 3 for payType.
     */
    private void loadIntentData() {
        cardNo = getIntent().getStringExtra("card_no");
        money = getIntent().getStringExtra("money");
        orderNo = getIntent().getStringExtra("order_no");
        tvQcMoney.setText("待圈存金额：" + money + "元");
        tvQcCardno.setText("待圈存卡号：" + cardNo);
        payType = getIntent().getIntExtra("payType", 3);
    }

    //读卡操作
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent
                .getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null)
            return;
        // The spinner starts once a tag is present, before the IsoDep check.
        startProgress();
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null)
            return;
        lastIntent = intent;
        cardHelper = new NfcCardReader(isoDep);
        try {
            // generateTac repeats this connect, select PSE, select app and read sequence when the
            // link has dropped.
            cardHelper.connect();
            cardHelper.selectPse();
            cardHelper.selectApp();
            cardInfo = cardHelper.readRegionInfo();
            cardData = cardHelper.readCardInfo();//读卡数据
            Logger.log("卡信息:", ">>>" + cardData.toString());
            Logger.log("----", "--------------------------");
            byte[] realBalance = cardHelper.readBalance();//读取卡余额
            balance = cardHelper.formatBalance(realBalance);
            discountInfo = cardHelper.readDiscount();
            Logger.log("卡余额", "----》:" + balance);
            Logger.log("----", "--------------------------");
            Logger.log("nfc卡号", "---》:" + cardData.getCardNo());
            Logger.log("登录信息", "---》:" + (TextUtils.isEmpty(UserPrefs.getString(NFCWriteActivity.this, "UserModel_tokenId")) ? "" : "******"));
            if ("军人卡".equals(cardInfo.getCardType())) {
                showMessage("暂不支持军人卡充值", true);
            } else {
                // Drops the first character of the read number before comparing. For example,
                // "X12345" becomes "12345", which must equal cardNo. An empty number makes
                // substring throw, and the catch below turns that into message 0.
                shortCardNo = cardData.getCardNo().substring(1, cardData.getCardNo().length());
                if (shortCardNo.equals(cardNo)) {
                    Logger.log("卡号", cardData.getCardNo());
                    Logger.log("传下来的卡号", cardNo);
                    // A non-null transactionNo means a load init already ran on this activity.
                    // antiTear is given the next transaction number: the hex value plus one, so
                    // "001A" gives 26 + 1 = 27.
                    if (transactionNo != null) {
                        String transactionNO = cardHelper.antiTear(Integer.valueOf(transactionNo, 16).intValue() + 1);
                        // 9000 is the ISO 7816 success status. It means the earlier load reached
                        // the card, so only the commit is sent, reusing the fields saved from the
                        // request reply.
                        if (transactionNO.equals("9000")) {
                            alreadyCharged = true;
                            commitLoad(orderNo, amount, termTransNo, transDateTime);
                        } else {
                            //金额 单位为分，计算充值指令时需要
                            int money_f = (int) Math.round(Double.valueOf(money) * 100);
                            // The terminal number is "0" followed by the stored phone. requestLoad
                            // sends the same string as terminal_no.
                            ShopRechargeResponse response = cardHelper.loadInit(money_f, "0" + UserPrefs.getString(NFCWriteActivity.this, "UserModel_phone"));
                            requestLoad(response);
                        }
                    } else {
                        // First tap for this load: the server's query reply supplies the order and
                        // amount before any load init.
                        alreadyCharged = false;
                        queryLoad(shortCardNo);
                    }
                } else {
                    CustomDialog.CustomDialogBuilder cancelDialogBuilder = new CustomDialog.CustomDialogBuilder(NFCWriteActivity.this);
                    cancelDialogBuilder.setMessage("该交通卡非待圈存交通卡，请重试");
                    cancelDialogBuilder.setPositiveButton("重试",
                            ResourceUtils.getColor(this, R.color.colorPrimary),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Message 0 here only hides the spinner, because
                                    // pendingMessage is normally empty at this point.
                                    messageHandler.sendEmptyMessage(0);
                                }
                            });
                    cancelDialogBuilder.create().show();
                }
            }
        } catch (Exception e) {
            // Any read, parse or card error stops the spinner. A message shows only if
            // pendingMessage was already set.
            messageHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }

    /**
     * 充值请求
     */
    private void requestLoad(ShopRechargeResponse response) {
        // Sends the card's load-init output (MAC1, random number and transaction number) with the
        // pre-load balance and the order number.
        RequestData params = RequestData.createParams();
        RequestData.putParam("device", "2");
        RequestData.putParam("card_no", shortCardNo);//短卡号
        // balance is a yuan string, sent in fen, rounded: "19.99" gives 1999.
        RequestData.putParam("before_amount", (int) Math.round(Double.valueOf(balance) * 100));
        RequestData.putParam("order_no", orderNo);
        RequestData.putParam("mac1", response.getMAC1());
        RequestData.putParam("card_random", response.getRandomNumber());
        RequestData.putParam("card_deal_no", response.getTransactionNo());
        RequestData.putParam("terminal_no", "0" + UserPrefs.getString(NFCWriteActivity.this, "UserModel_phone"));
        // Stored before posting, so even a failed request leaves transactionNo set, and the next
        // tap goes down the anti-tear path.
        transactionNo = response.getTransactionNo();
        apiClient.post("/recharge/load/request", params);
    }

    /**
     * 充值提交
     *
     * @param orderNo       订单号
     * @param amount        金额
     * @param termTransNo   流水号
     * @param transDateTime 充值时间
     */
    private void commitLoad(String orderNo, String amount, String termTransNo, String transDateTime) {
        // The last step of a load. A successful reply opens the success screen from onSuccess, and
        // an error shows the server's msg.
        RequestData params = RequestData.createParams();
        RequestData.putParam("order_no", orderNo);
        RequestData.putParam("amount", amount);
        RequestData.putParam("term_trans_no", termTransNo);
        RequestData.putParam("trans_date_time", transDateTime);
        RequestData.putParam("card_no", shortCardNo);
        apiClient.post("/recharge/load/commit", params);
    }

    /**
     *  查询是否有圈存记录
     */
    private void queryLoad(String shortCardNo) {
        // Asks whether this card has a pending load, stamping the request with the current time.
        // An empty result arrives in onError, not onSuccess.
        RequestData params = RequestData.createParams();
        RequestData.putParam("mch_query_time", ResourceUtils.getCurrentTime());
        RequestData.putParam("card_no", shortCardNo);
        apiClient.post("/recharge/load/query" , params);
    }

    //返回结果操作
    @Override
    public void onSuccess(String code, JSONObject response) {
        try {
            Logger.log("code==" + code, response.toString());
            switch (code) {
                // Copies count, order_no and amount from data, then starts a load init for the
                // server's amount in fen. For example, "1000" loads 10.00 yuan. A non-integer
                // amount throws and ends in message 0.
                case "/recharge/load/query":
                    if (!response.isNull("data")) {
                        JSONObject data = response.getJSONObject("data");
                        if (!data.isNull("count")) {
                            count = data.getString("count");
                        }
                        if (!data.isNull("order_no")) {
                            orderNo = data.getString("order_no");
                        }
                        if (!data.isNull("amount")) {
                            amount = data.getString("amount");
                        }
                        if (!data.isNull("balance")) {

                        }

                        //充值请求指令
                        ShopRechargeResponse requestResponse = cardHelper.loadInit(Integer.valueOf(amount),
                        "0" + UserPrefs.getString(NFCWriteActivity.this, "UserModel_phone"));
                        requestLoad(requestResponse);
                    }
                    break;

                // Saves MAC2, the terminal transaction number and the date-time the card write and
                // commit need, then writes to the card. Without data nothing further happens.
                case "/recharge/load/request":
                    if (!response.isNull("data")) {
                        JSONObject data = response.getJSONObject("data");
                        if (!data.isNull("order_no")) {
                            orderNo = data.getString("order_no");
                        }
                        if (!data.isNull("amount")) {
                            amount = data.getString("amount");
                        }
                        if (!data.isNull("mac2")) {
                            mac2 = data.getString("mac2");
                        }
                        if (!data.isNull("term_trans_no")) {
                            termTransNo = data.getString("term_trans_no");
                        }
                        if (!data.isNull("trans_date_time")) {
                            transDateTime = data.getString("trans_date_time");
                        }

                        //生成tac码通知卡片
                        generateTac(mac2);

                    }
                    break;

                case "/recharge/load/commit":
                    Intent intent = new Intent(NFCWriteActivity.this, WriteSucActivity.class);
                    DecimalFormat df = new DecimalFormat("###.00");
                    // Without anti-tear, the new balance is the read balance plus the amount in
                    // yuan. For example, 19.99 + 1000/100 gives "29.99". The "###.00" pattern
                    // prints 0.5 as ".50".
                    intent.putExtra("cardBalance",alreadyCharged?df.format(Double.valueOf(balance)) : df.format(Double.valueOf(balance) + (Double.valueOf(amount) / 100)));
                    intent.putExtra("card_no",shortCardNo);
                    // Formats the fen amount as a yuan double, so "1000" becomes "10.0".
                    intent.putExtra("rechargeMoney", "" + Double.valueOf(amount) / 100 );
                    intent.putExtra("mPayType",payType);
                    intent.putExtra("time",transDateTime);
                    String cardStr = cardData.getCardNo();
                    // Characters 5 and 6 of the full card number pick a province label. Any other
                    // pair adds no cardProvance extra.
                    String subStr = cardStr.substring(5,7);
                    Logger.log("卡段====",subStr);
                    if (subStr.equals("79")) {
                        intent.putExtra("cardProvance", "新疆卡");
                    } else if(subStr.equals("75")){
                        intent.putExtra("cardProvance", "西藏卡");
                    }
                    if (discountInfo != null) {
                        // Turns "00" into "0" so the text reads as a plain count.
                        if (discountInfo.getDiscountNum().equals("00")) {
                            discountInfo.setDiscountNum("0");
                        }
                        intent.putExtra("cardDiscount", "优惠次数：余" + discountInfo.getDiscountNum() + "次");
                    } else {
                        intent.putExtra("cardDiscount", "");
                    }
                    intent.putExtra("cardType", cardInfo.getCardType());
                    // Needs a full number of at least 20 characters. A shorter one throws, the
                    // spinner is hidden, and no navigation happens.
                    intent.putExtra("showCardNo", cardStr.substring(1, 5) + " " + cardStr.substring(5, 9) + " " + cardStr.substring(9, 13) + " " + cardStr.substring(13, 16) + " " + cardStr.substring(16, 20));
                    intent.putExtra("count", count);
                    startActivity(intent);
                    finish();
                    break;
            }
        } catch (Exception ignored) {
            // Any parse or substring failure while handling a reply stops the spinner and shows no
            // screen.
            messageHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onError(String code, JSONObject response) {
        switch (code) {
            case "/recharge/load/query":
                try {
                    // Code 120 is shown as having no pending load record, and any other code shows
                    // the server's msg. A JSONException in this branch only prints its trace.
                    if (response.getInt("code") == 120) {
                        response.getJSONObject("data");
                        pendingMessage = "无待圈存记录";
                        messageHandler.sendEmptyMessage(0);
                    } else {
                        pendingMessage = response.getString("msg");
                        messageHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "/recharge/load/request":
            case "/recharge/load/commit":
                // optString yields "" when msg is absent, so message 0 then only stops the
                // spinner.
                pendingMessage = response.optString("msg");
                messageHandler.sendEmptyMessage(0);
                break;
        }
    }

    //生成tac码
    private void generateTac(String mac2) {
        try {
            // Each guard sends message 0, so the spinner stops whenever the tag cannot be reached
            // again.
            if (lastIntent == null) {
                messageHandler.sendEmptyMessage(0);
                return;
            }
            Tag tag = lastIntent
                    .getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                messageHandler.sendEmptyMessage(0);
                return;
            }
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep == null) {
                messageHandler.sendEmptyMessage(0);
                return;
            }
            boolean isConnected = cardHelper.isConnected();
            if (!isConnected) {
                cardHelper.connect();
                cardHelper.selectPse();
                cardHelper.selectApp();
                cardInfo = cardHelper.readRegionInfo();
                cardData = cardHelper.readCardInfo();
            }

            tacStatus = "00";
            // tacStatus starts at "00" and becomes "01" only when writeCardData returns null.
            tac = cardHelper.writeCardData(transDateTime, mac2);
            Logger.log("tac生成====》", tac);
            if (tac != null) {
                tacStatus = "00";
                // The card link is closed and the spinner stopped before deciding. "SW_UNKNOWN"
                // counts as a failure and sends no commit, leaving transactionNo set for an
                // anti-tear retry on the next tap.
                cardHelper.close();
                messageHandler.sendEmptyMessage(0);
                if (tac.equalsIgnoreCase("SW_UNKNOWN")) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    // A usable TAC clears the failure count and commits with the values from the
                    // request reply.
                    retryCount = 0;
                    commitLoad(orderNo, amount, termTransNo, transDateTime);
                }
            } else {
                // A null TAC stops the spinner without counting a failure or committing.
                messageHandler.sendEmptyMessage(0);
                tacStatus = "01";
                tac = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            messageHandler.sendEmptyMessage(0);
            // A thrown error counts as a write failure, just like "SW_UNKNOWN".
            messageHandler.sendEmptyMessage(1);
        }
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
        // Called after finish so the slide animations apply to leaving this screen.
        overridePendingTransition( R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
    }

    /**
     * Shows the overlay and colours the ring with a 5 dp stroke. Each call creates a new
     * progressHandler before posting the first tick.
     */
    private void startProgress() {
        reProgress.setVisibility(View.VISIBLE);
        int unfill_color = Color.parseColor("#1E8CF0");//蓝色
        int finished_color = Color.parseColor("#CCCCCC");//浅灰
        int no_color = Color.parseColor("#808080");//深灰
        cirProgress.textColor(no_color).setBackColor(finished_color).setProgressColor(unfill_color)
                .setStrokeWidth(ResourceUtils.dpToPx(this, 5.0F));
        progressHandler = new Handler();
        progressHandler.postDelayed(progressRunnable, 50);
    }

    private void stopProgress() {
        // progressHandler is only created in startProgress, so this needs a tag-triggered start to
        // have run first.
        progressHandler.removeCallbacks(progressRunnable);
        progressValue = 1;
        reProgress.setVisibility(View.GONE);
    }
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        // Foreground dispatch sends matching tags to this visible activity, using BaseReader's
        // filters and tech lists. It is enabled here and disabled in onPause.
        super.onResume();
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, BaseReader.intentFilters,
                    BaseReader.TECH_LISTS);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        // Disabling in onPause matches enabling in onResume, since Android requires foreground
        // dispatch to stop before the activity leaves the foreground.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }
}
