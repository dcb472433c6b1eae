/*
 * Checks an NFC transit card before a top-up or code redemption. A tag that arrives through the
 * launching intent or foreground dispatch is read over IsoDep for the card number, region, balance
 * and transaction records, and the number is then sent to the server for a card-type check. If the
 * server accepts the card, cached unfinished recharge records for the stored phone and this card
 * decide what comes next. With none, the card details and records are shown; otherwise the first
 * pending order is looked up and either offered for completion or reset. Both server replies
 * arrive in onResponse, keyed by request path, and they use the card fields and record lists
 * filled earlier.
 */
package com.lorvonia.cardforsik.activity_test;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.adapter.CheckCardAdapter;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.common.nfc.AppInfo;
import com.lorvonia.cardforsik.common.nfc.CardInfo;
import com.lorvonia.cardforsik.common.nfc.ExchangeRecord;
import com.lorvonia.cardforsik.common.nfc.NfcCardReader;
import com.lorvonia.cardforsik.common.nfc.NfcFilters;
import com.lorvonia.cardforsik.data.CacheManager;
import com.lorvonia.cardforsik.data.CardRecord;
import com.lorvonia.cardforsik.data.ChargeRecord;
import com.lorvonia.cardforsik.data.RechargeBean;
import com.lorvonia.cardforsik.model.response.CardTypeResponse;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NFC-审核卡片有效性
 */
public class CheckCardActivity extends BaseActivity {

    /**
     * Null when the device has no NFC adapter; onResume and onPause check it before touching
     * foreground dispatch.
     */
    private NfcAdapter nfcAdapter;
    private Intent lastIntent;
    /**
     * Relaunches this same activity with SINGLE_TOP, so foreground dispatch hands each scanned tag
     * to the running instance through onNewIntent instead of opening a new one.
     */
    private PendingIntent pendingIntent;
    @Bind(R.id.lin_content)
    LinearLayout lin_content;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.empty_layout)
    RelativeLayout emptylayout;
    @Bind(R.id.relayout_content)
    RelativeLayout relayout_content;
    @Bind(R.id.vorcher)
    Button vorcher;
    @Bind(R.id.text_card_no)
    TextView text_card_no;
    @Bind(R.id.yue)
    TextView yue;
    @Bind(R.id.tx_bank)
    TextView tx_bank;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.check_title)
    RelativeLayout checkTitle;
    @Bind(R.id.content_whole)
    RelativeLayout content_whole;
    @Bind(R.id.tv_first_step)
    TextView tvFirstStep;
    @Bind(R.id.tv_second_step)
    TextView tvSecondStep;
    @Bind(R.id.tv_third_step)
    TextView tvThird_step;
    @Bind(R.id.line_first_go)
    View line_first_go;
    @Bind(R.id.line_second_go)
    View line_second_go;
    /**
     * A new reader is created for each IsoDep tag in onNewIntent; the fields after it hold what
     * the last read of a card produced.
     */
    private NfcCardReader nfcReader;
    private CardInfo cardInfo;
    private AppInfo cardRegion;
    private List<ExchangeRecord> transRecords;
    /**
     * Both stay empty strings until a scan fills them. initData parses balance as a double and is
     * only reached through the reply to queryCardType, which is sent after balance has been read.
     */
    private String balance = "";
    private String cardNo = "";
    private boolean cardValid = false;
    private CacheManager cardDb;
    /**
     * Cursors from the three pending-record queries, replaced on each call to loadRecords.
     */
    private Cursor chargeCursor;
    private Cursor cardCursor;
    private Cursor writeCursor;
    /**
     * Pending records for the current phone and card, one list per local table; the first
     * non-empty list, in this order, supplies the order checked on the server.
     */
    private ArrayList<ChargeRecord> chargeRecords = new ArrayList<>();
    private ArrayList<CardRecord> cardRecords = new ArrayList<>();
    private ArrayList<RechargeBean> writeRecords = new ArrayList<>();
    /**
     * Charge id of the pending order being checked; it is set in onResponse and passed on by
     * goRecharge.
     */
    private String chargeId;
    /**
     * WechatPay is the default, and it stays in place when the launch extra is not 2, 3 or 4.
     */
    private PayType rechargeType = PayType.WechatPay;
    /**
     * 0, 1 or 2 for the list that chargeId came from; it picks the cache reset key when the order
     * has lapsed and is sent as tecp to SuppleValueActivity.
     */
    private int rechargeIndex = 0;
    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_card);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        getLayoutInflater();
        // initMode sets tvSecondStep's text, so it has to run after ButterKnife.bind has filled
        // the view fields.
        initMode();
        // Starts the bundled animation playing as soon as it loads, shown while the screen waits
        // for a card.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif"))
                .build();
        gifView.setController(controller);
        cardDb = CacheManager.getInstance(getApplicationContext());
        transRecords = new ArrayList<>();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Request code 0 and flags 0; the same PendingIntent is reused on every onResume.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // Three cases: with no NFC hardware the activity ends, with NFC off the user is asked to
        // turn it on, and with NFC on the launching intent is handled at once, which only does
        // work if that intent carries a tag.
        if (nfcAdapter == null) {
            showTip("您的手机不支持NFC功能，无法查询余额/交易记录", true);
            finish();
        } else if (!nfcAdapter.isEnabled()) {
            Logger.log("checkcard", "需要开启nfc");
            showOpenNfcDialog(this);
        } else {
            Logger.log("checkcard", "不需要开启nfc");
            onNewIntent(getIntent());
        }
    }

    /**
     * Reads the launch mode from the int extra named CheckCardActivity; a missing extra counts as
     * 0 and closes the activity. Mode 2 selects redemption and labels step two as an exchange,
     * modes 3 and 4 label it as a recharge, and any other value leaves both the type and the label
     * unchanged.
     */
    private void initMode() {
        Intent intent = getIntent();
        int pid = intent.getIntExtra("CheckCardActivity", 0);
        if (pid == 0) {
            finish();
        } else {
            switch (pid) {
                case 2:
                    //兑换卡
                    rechargeType = PayType.Voucher;
                    tvSecondStep.setText("兑换");
                    break;
                case 4:
                    //到卡充值
                    rechargeType = PayType.Card;
                    tvSecondStep.setText("充值");
                    //没有 break，继续执行 case 3
                case 3:
                    //微信充值
                    rechargeType = PayType.WechatPay;
                    tvSecondStep.setText("充值");
                    break;
            }
        }
    }

    /**
     * Ignores intents that carry no tag or whose tag does not support IsoDep, so a plain relaunch
     * or a non-ISO-DEP card changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagFromIntent != null) {
            IsoDep isoDep = IsoDep.get(tagFromIntent);
            if (isoDep != null) {
                lastIntent = intent;
                 nfcReader = new NfcCardReader(isoDep);
                try {
                    // 读本地卡
                    nfcReader.connect();
                    nfcReader.selectDirectory();
                    nfcReader.selectApplication();
                    cardRegion = nfcReader.readAppInfo();
                    cardInfo = nfcReader.readCardInfo();
                    Logger.log("卡信息:", ">>>" + cardInfo.toString());
                    Logger.log("----","--------------------------");
                    // 读余额
                    byte[] balance_money = nfcReader.readBalance();
                    // formatBalance turns the raw balance bytes into the numeric string that
                    // initData later formats and that the redeem and recharge screens receive.
                    balance = nfcReader.formatBalance(balance_money);
                    transRecords = nfcReader.readTransRecords();
                    Logger.log("卡余额","----》:"+balance);
                    Logger.log("----","--------------------------");
                    Logger.log("nfc卡号", "---》:" + cardInfo.getCardNo());
                    Logger.log("nfc卡地区", "---》:" + cardRegion.getRegion() + "&&" + cardRegion.getIssuerCode() + "&&" + cardRegion.getCityCode());
                    cardNo = cardInfo.getCardNo();
                    // Only the card number goes to the server; its reply in onResponse decides
                    // whether the card is shown or a pending order is resumed.
                    queryCardType(cardNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 读取未完成的请求记录
    private int loadRecords(String phone, String cardNo) {
        chargeCursor = cardDb.queryChargeRecords(phone, cardNo);
        chargeRecords.clear();
        while (chargeCursor.moveToNext()) {
            String p = chargeCursor.getString(chargeCursor.getColumnIndex("phone"));
            String t = chargeCursor.getString(chargeCursor.getColumnIndex("type"));
            String c = chargeCursor.getString(chargeCursor.getColumnIndex("charge_id"));
            String cn = chargeCursor.getString(chargeCursor.getColumnIndex("card_no"));
            String b = chargeCursor.getString(chargeCursor.getColumnIndex("balance"));
            String a = chargeCursor.getString(chargeCursor.getColumnIndex("amount"));
            String co = chargeCursor.getString(chargeCursor.getColumnIndex("code"));
            ChargeRecord bean = new ChargeRecord();
            bean.setPhone(p);
            bean.setType(t);
            bean.setCharge_id(c);
            bean.setCard_no(cn);
            bean.setBalance(b);
            bean.setAmount(a);
            bean.setCode(co);
            chargeRecords.add(bean);
        }

        // Card rows add issuer, city, balance, deal number, key version, algorithm, card_random
        // and mac1 to the shared phone, type, charge id and card number columns.
        cardCursor = cardDb.queryCardRecords(phone, cardNo);
        cardRecords.clear();
        while (cardCursor.moveToNext()) {
            String p = cardCursor.getString(cardCursor.getColumnIndex("phone"));
            String t = cardCursor.getString(cardCursor.getColumnIndex("type"));
            String c = cardCursor.getString(cardCursor.getColumnIndex("charge_id"));
            String cn = cardCursor.getString(cardCursor.getColumnIndex("card_no"));
            String ct = cardCursor.getString(cardCursor.getColumnIndex("card_type"));
            String i = cardCursor.getString(cardCursor.getColumnIndex("issue_code"));
            String ci = cardCursor.getString(cardCursor.getColumnIndex("city_code"));
            String b = cardCursor.getString(cardCursor.getColumnIndex("card_balance"));
            String cd = cardCursor.getString(cardCursor.getColumnIndex("card_deal_no"));
            String k = cardCursor.getString(cardCursor.getColumnIndex("key_ver"));
            String a = cardCursor.getString(cardCursor.getColumnIndex("alg"));
            String ca = cardCursor.getString(cardCursor.getColumnIndex("card_random"));
            String mc = cardCursor.getString(cardCursor.getColumnIndex("mac1"));
            CardRecord bean = new CardRecord();
            bean.setPhone(p);
            bean.setType(t);
            bean.setCharge_id(c);
            bean.setCard_no(cn);
            bean.setCard_type(ct);
            bean.setIssue_code(i);
            bean.setCity_code(ci);
            bean.setCard_balance(b);
            bean.setCard_deal_no(cd);
            bean.setKey_ver(k);
            bean.setAlg(a);
            bean.setCard_random(ca);
            bean.setMac1(mc);
            cardRecords.add(bean);
        }

        // Write rows carry the same card columns as card rows, but with write status, tac,
        // terminal transaction number and date-time in place of card_random and mac1.
        writeCursor = cardDb.queryWriteRecords(phone, cardNo);
        writeRecords.clear();
        while (writeCursor.moveToNext()) {
            String p = writeCursor.getString(writeCursor.getColumnIndex("phone"));
            String t = writeCursor.getString(writeCursor.getColumnIndex("type"));
            String c = writeCursor.getString(writeCursor.getColumnIndex("charge_id"));
            String cn = writeCursor.getString(writeCursor.getColumnIndex("card_no"));
            String ct = writeCursor.getString(writeCursor.getColumnIndex("card_type"));
            String i = writeCursor.getString(writeCursor.getColumnIndex("issue_code"));
            String ci = writeCursor.getString(writeCursor.getColumnIndex("city_code"));
            String b = writeCursor.getString(writeCursor.getColumnIndex("card_balance"));
            String cd = writeCursor.getString(writeCursor.getColumnIndex("card_deal_no"));
            String k = writeCursor.getString(writeCursor.getColumnIndex("key_ver"));
            String a = writeCursor.getString(writeCursor.getColumnIndex("alg"));
            String wcs = writeCursor.getString(writeCursor.getColumnIndex("write_card_status"));
            String tc = writeCursor.getString(writeCursor.getColumnIndex("tac"));
            String tt = writeCursor.getString(writeCursor.getColumnIndex("term_trans_no"));
            String td = writeCursor.getString(writeCursor.getColumnIndex("trans_date_time"));
            RechargeBean bean = new RechargeBean();
            bean.setPhone(p);
            bean.setType(t);
            bean.setCharge_id(c);
            bean.setCard_no(cn);
            bean.setCard_type(ct);
            bean.setIssue_code(i);
            bean.setCity_code(ci);
            bean.setCard_balance(b);
            bean.setCard_deal_no(cd);
            bean.setKey_ver(k);
            bean.setAlg(a);
            bean.setTac(tc);
            bean.setWrite_card_status(wcs);
            bean.setTerm_trans_no(tt);
            bean.setTrans_date_time(td);
            writeRecords.add(bean);
        }
        return chargeRecords.size() + cardRecords.size() + writeRecords.size();
    }

    /**
     * Sends the stored token and the card number. Both request arguments are the path, so
     * onResponse matches the reply by that exact string.
     */
    private void queryCardType(String card_no) {
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("card_no", card_no);
        ApiClient.request("/api/nfcrecharge/getCardType", "/api/nfcrecharge/getCardType", this, params, this);
    }

    @Override
    public void onResponse(String requestTag, String json, b.e call, ab response) {
        String errNo = parseResult(json);
        if (errNo.equals("101")) {
            showToast(ResUtil.getString(this, R.string.toast_msg));
            return;
        }
        // Cases are compared as exact, case-sensitive strings, so each must match the path used
        // when sending: getCardType is sent with lowercase nfcrecharge and getOrderInfo with
        // Nfcrecharge.
        switch (requestTag) {
            case "/api/nfcrecharge/getCardType":
                Logger.log("一代卡还是二代卡", parseResult(json));
                CardTypeResponse response1 = JSON.parseObject(parseResult(json), CardTypeResponse.class);
                // Retcode 0 accepts the card, 105 rejects it with a tip, and any other code shows
                // the server's message.
                if (response1.getRetcode() == 0) {
                    cardValid = true;
                    String mobile = UserPrefs.getString(this, "UserModel_phone");
                    // Pending records are looked up by the phone stored in UserPrefs and the
                    // number read from the card.
                    int submitCount = loadRecords(mobile, cardInfo.getCardNo());
                    if (submitCount == 0) {
                        initData();
                    } else {
                        Logger.log("需要补充值", "==>" + submitCount);
                        //查询充值订单是否已经支付
                        if (chargeRecords.size() != 0) {
                            rechargeIndex = 0;
                            chargeId = chargeRecords.get(0).getCharge_id();
                            queryOrderInfo(chargeId);
                        } else if (cardRecords.size() != 0) {
                            rechargeIndex = 1;
                            chargeId = cardRecords.get(0).getCharge_id();
                            queryOrderInfo(chargeId);
                        } else if (writeRecords.size() != 0) {
                            rechargeIndex = 2;
                            chargeId = writeRecords.get(0).getCharge_id();
                            queryOrderInfo(chargeId);
                        }
                    }
                } else if (response1.getRetcode() == 105) {
                    cardValid = false;
                    showTip("卡错误，请更换交通卡", true);
                } else {
                    showToast(response1.getMessage());
                }
                break;
            case "/api/Nfcrecharge/getOrderInfo":
                String data = parseResult(json);
                Logger.log("charge_id是否有效请求结果", parseResult(json));
                try {
                    JSONObject jb = new JSONObject(data);
                    // A reply without Retcode, Data or order_info shows nothing; a non-zero
                    // Retcode shows its Message.
                    if (!jb.isNull("Retcode")) {
                        int rcode = jb.getInt("Retcode");
                        switch (rcode) {
                            case 0:
                                if (!jb.isNull("Data")) {
                                    JSONObject childJb = jb.getJSONObject("Data");
                                    if (!childJb.isNull("order_info")) {
                                        JSONObject subJb = childJb.getJSONObject("order_info");
                                        String statusStr = subJb.getString("status");
                                        final String amount = subJb.getString("amount");
                                        String priceStr = subJb.getString("amount") + "元";
                                        String exStr = "您有一笔" + priceStr + "的充值信息\n还未写入到交通卡";
                                        SpannableString builder = new SpannableString(exStr);
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0BB327"));
                                        // The span starts at 4 because the prefix 您有一笔 is four
                                        // characters long, and it runs for the length of the price
                                        // text. For amount 20, the text 20元 covers indices 4 up to
                                        // 7 and is drawn green.
                                        builder.setSpan(colorSpan, 4, 4 + priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // Status 1 gets a dialog saying the amount is still to be
                                        // written to the card; any other status treats the order
                                        // as no longer valid.
                                        if (statusStr.equals("1")) {
                                            ConfirmDialog.AlertDialogBuilder alertDialogBuilder = new ConfirmDialog.AlertDialogBuilder(this);
                                            alertDialogBuilder.setMessage(builder);
                                            alertDialogBuilder.setNegativeButton("取消", getResources().getColor(R.color.text_gray_high), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                            alertDialogBuilder.setPositiveButton("充值", getResources().getColor(R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    goRecharge(amount);
                                                }
                                            });
                                            dialog = alertDialogBuilder.create();
                                            // The dialog cannot be cancelled, so the user must
                                            // pick a button: cancel closes this activity, and
                                            // recharge moves on with the order amount.
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        } else {
                                            // Asks the cache to reset the record for this charge
                                            // id, using the key that matches the list the id came
                                            // from.
                                            if(rechargeIndex==0){
                                                CacheManager.getInstance(getApplicationContext()).reset("resetrequestfist",chargeId);
                                            }else if(rechargeIndex==1){
                                                CacheManager.getInstance(getApplicationContext()).reset("resetrequest",chargeId);
                                            }else if(rechargeIndex==2){
                                                CacheManager.getInstance(getApplicationContext()).reset("resetcommit",chargeId);
                                            }
                                            showToast("订单号已失效");
                                        }
                                    }
                                }
                                break;
                            default:
                                showToast(jb.getString("Message"));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * 请求订单号是否有效
     */
    private void queryOrderInfo(String charge_id) {
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("charge_id", charge_id);
        ApiClient.request("/api/Nfcrecharge/getOrderInfo", "/api/Nfcrecharge/getOrderInfo", this, params, this);
    }

    /**
     * A pending charge record leads to ToCardActivity with the amount, charge id, the record's
     * type as an int and the card number. Otherwise the first card or write record is sent whole
     * to SuppleValueActivity. Both branches close this activity after starting the next one.
     */
    private void goRecharge(String amount) {
        if (chargeRecords.size() != 0) {
            Intent intent = new Intent(this, ToCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("PAYAMOUNT", amount);
            bundle.putString("ResultID", chargeId);
            // Integer.valueOf throws NumberFormatException if the stored type is not a plain
            // integer string.
            bundle.putInt("PAYTYPE", Integer.valueOf(chargeRecords.get(0).getType()));
            bundle.putString("card_no", cardNo);
            intent.putExtra("ToCardActivity", bundle);
            startActivity(intent);
            finish();
            Logger.log("补充值请求记录", chargeRecords.get(0).toString());
        } else {
            Intent intent = new Intent(this, SuppleValueActivity.class);
            Bundle bundle = new Bundle();
            // rechargeIndex is set again from the lists, giving the same choice made in
            // onResponse, and is sent as tecp next to the bean.
            if (cardRecords.size() != 0) {
                rechargeIndex = 1;
                bundle.putSerializable("bean", cardRecords.get(0));
                Logger.log("补充值请求记录", cardRecords.get(0).toString());
            } else if (writeRecords.size() != 0) {
                rechargeIndex = 2;
                bundle.putSerializable("bean", writeRecords.get(0));
            }
            bundle.putInt("tecp", rechargeIndex);
            bundle.putString(SuppleValueActivity.amountKey, amount);
            intent.putExtra("SuppleValueActivity", bundle);
            startActivity(intent);
            finish();
        }
    }

    @OnClick(R.id.vorcher)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vorcher:
                // A value of 2 opens code redemption and any other value opens offline recharge;
                // both pass the card number and the balance text, then close this screen.
                if (rechargeType.Value() == 2) {
                    //兑换卡
                    Intent intent = new Intent(this, RedeemCodeActivity.class);
                    intent.putExtra("card_no", cardNo);
                    intent.putExtra("balance", balance);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, OffLineRechargeActivity.class);
                    intent.putExtra("card_no", cardNo);
                    intent.putExtra("balance", balance);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 展示充值卡数据
     */
    private void initData() {
        // Hides the scanning content and shows the card panel. It restyles the title bar for a
        // light background, highlights step one and grays the later steps and their connecting
        // lines.
        lin_content.setVisibility(View.GONE);
        relayout_content.setVisibility(View.VISIBLE);
        checkTitle.setBackgroundResource(R.color.white);
        content_whole.setBackgroundResource(R.color.all_bg);
        imgBack.setImageResource(R.drawable.new_black_back);
        tvFirstStep.setTextColor(getResources().getColor(R.color.text_black_high));
        tvSecondStep.setTextColor(getResources().getColor(R.color.text_gray_weak));
        tvThird_step.setTextColor(getResources().getColor(R.color.text_gray_weak));
        line_first_go.setBackgroundResource(R.color.text_gray_weak);
        line_second_go.setBackgroundResource(R.color.text_gray_weak);
        // The pattern ###.00 always prints two decimals, so 12.3 becomes 12.30, but it prints zero
        // as .00; that is why a zero balance is written out as 0.00 instead.
        DecimalFormat df = new DecimalFormat("###.00");
        String str = df.format(Double.valueOf(balance));
        if (Double.valueOf(balance) == 0.00) {
            yue.setText("0.00元");
        } else {
            yue.setText(str + "元");
        }
        String cardNo = cardInfo.getCardNo();
        // Skips the first character and groups characters 1-4, 5-8, 9-12, 13-15 and 16-19 with
        // spaces, so the number must be at least 20 characters long or substring throws;
        // text_card_no then gets the unformatted number.
        String cardFormatNo = cardNo.substring(1, 5) + " " + cardNo.substring(5, 9) + " " + cardNo.substring(9, 13) + " " + cardNo.substring(13, 16) + " " + cardNo.substring(16, 20);
        tx_bank.setText(cardFormatNo);
        text_card_no.setText(this.cardNo);
        recyclerList.setVisibility(View.VISIBLE);
        vorcher.setVisibility(View.VISIBLE);
        // Values other than 2, 3 and 4 keep the button text from the layout.
        if (rechargeType.Value() == 2) {
            vorcher.setText("去兑换");
        } else if (rechargeType.Value() == 3 || rechargeType.Value() == 4) {
            vorcher.setText("去充值");
        }
        recyclerList.setEmptyView(emptylayout);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(manager);
        if (transRecords.size() != 0 || transRecords != null) {
            recyclerList.setAdapter(new CheckCardAdapter(this, transRecords));
        }
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        // Foreground dispatch only works while the activity is resumed, so it is enabled here and
        // turned off again in onPause; NfcFilters supplies the intent filters and tech lists to
        // match.
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcFilters.filters, NfcFilters.techLists);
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
}
