/*
 * Reads a card over NFC, checks its status and type with the server, and then either shows balance
 * and transactions or moves the user into a redeem-code, offline-recharge or pending-supplement
 * flow. Card data enters through onNewIntent when a tag is read, or through the launching intent's
 * bundle. It is kept in fields and passed along a chain of asynchronous requests: checkCardStatus,
 * then fetchCardType, then either the local pending records and fetchOrderInfo or queryCardRoute
 * and queryPaymentChannels. Replies to apiClient requests return to onResponseString, keyed by
 * their path string, while two requests use their own OkGo callbacks. The fromBalance and
 * returnedFromLogin flags decide at several points whether to show details or continue toward
 * recharge.
 */
package com.lorvonia.cardforsik.activity.off_line;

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

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.adapter.CheckCardAdapter;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.db.ChargeRecord;
import com.lorvonia.cardforsik.db.OfflineDbHelper;
import com.lorvonia.cardforsik.db.ResetCommit;
import com.lorvonia.cardforsik.db.ResetRequest;
import com.lorvonia.cardforsik.model.CardResponses;
import com.lorvonia.cardforsik.model.PayWayBean;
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
import com.lorvonia.cardforsik.utils.nfc.DiscountInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.TradeRecord;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCardActivity extends BaseActivity {

    @Bind(R.id.lin_content)
    LinearLayout lin_content;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView; //加载动画
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.empty_layout)
    RelativeLayout emptylayout;
    @Bind(R.id.relayout_content)
    RelativeLayout relayout_content;
    @Bind(R.id.vorcher)
    Button vorcher;
    @Bind(R.id.text_card_no)
    TextView text_card_no;//卡号
    @Bind(R.id.yue)
    TextView yue;
    @Bind(R.id.tx_bank)
    TextView tx_bank;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.check_title)
    RelativeLayout checkTitle;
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
    @Bind(R.id.content_whole)
    RelativeLayout content_whole;//最外层的布局
    @Bind(R.id.re_card_content)
    RelativeLayout re_card_content;
    @Bind(R.id.re_card_type)
    RelativeLayout re_card_type;
    @Bind(R.id.tv_discountnum)
    TextView tv_discountnum;//优惠次数
    @Bind(R.id.tv_card_type)
    TextView tv_card_type; //卡类型
    @Bind(R.id.re_charge_info)
    RelativeLayout reChargeInfo;
    private OfflineDbHelper cacheDb;//缓存数据库
    private String balance = "";
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    /**
     * Set to true when the pay-way reply lists pay_id "2"; the flags for "3" and "4" below work
     * the same way. None of the three is ever reset, so a true value lasts for the rest of this
     * activity.
     */
    private boolean supportsRedeem; //支持兑换码
    private boolean supportsTypeThree;
    private boolean supportsTypeFour;
    private String cardNo = "";
    /**
     * Becomes true after getCardType answers with Retcode 0, and false after Retcode 105.
     */
    private boolean cardTypeValid = false;
    private NfcCardReader cardReader; // 读卡器
    private CardInfo cardInfo; // 卡信息
    private CardManageInfo cardManageInfo;
    private DiscountInfo discountInfo; // 优惠次数
    private List<TradeRecord> cardList; // 交易记录
    private ArrayList<ChargeRecord> chargeRecords = new ArrayList<>(); //读取一代请求补充值的记录
    private ArrayList<ResetRequest> cardRecords = new ArrayList<>(); //读取二代请求补充值的记录
    private ArrayList<ResetCommit> transRecords = new ArrayList<>(); //读取交易补充值的记录
    /**
     * Each call to loadLocalRecords replaces these cursors with the results of its three queries.
     */
    private Cursor chargeCursor; //一代
    private Cursor cardCursor; //二代
    private Cursor transCursor; //三代
    private Intent nfcIntent;
    private CustomDialog dialog;
    /**
     * charge_id of the pending record being checked; it keys both the getOrderInfo request and the
     * delete of an expired local record.
     */
    private String chargeId;
    private PayType payType = PayType.WechatPay;
    /**
     * Chosen in onResponseString from the first non-empty pending list. The expired-order branch
     * uses it to pick which table to delete from.
     */
    private int selectedType = 0; // 0:一代 1:二代 2:三代
    private String fromSource = null;
    /**
     * True when the launching intent carried from = "balance". At several steps it makes the
     * screen show card details instead of continuing to a recharge.
     */
    private boolean fromBalance;
    /**
     * Set only by onActivityResult, when the login screen started with request code 102 returns
     * RESULT_OK.
     */
    private boolean returnedFromLogin = false;


    /**
     * Order matters here: the views must be bound before initFromIntent, which sets the step text
     * and may already draw the card details from a passed bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_check_card_new);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black)); //沉浸式状态栏

        getLayoutInflater();
        initFromIntent();
        //初始化加载动画
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/gif_view.gif"))
                .build();
        gifView.setController(controller);

        //初始化扫描出来的数据列表
        cacheDb = OfflineDbHelper.getInstance(getApplicationContext());
        // Keeps the list passed in the bundle when there is one; otherwise it starts empty.
        if (cardList == null) {
            cardList = new ArrayList<>();
        }

        //开启nfc
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a dispatched tag reopen this same instance, so the tag arrives through
        // onNewIntent rather than in a new activity.
        nfcPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        /**判断手机是否支持NFC*/
        if (nfcAdapter == null) {
            // Without an NFC adapter nothing can be read, so the screen reports this and closes.
            showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.tx_phone_notsupport_nfc), true);
            finishWithTransition(this, 0);
        } else if (!nfcAdapter.isEnabled()) {
            Logger.log("checkcard", "需要开启nfc");
            // With NFC turned off, no tag is processed here; the dialog prompts the user instead.
            showNfcDialog(this);
        } else {
            Logger.log("checkcard", "不需要开启nfc");
            // Feeds the launching intent through the same tag handling, so a tag that started this
            // activity is read at once. Without a tag extra, onNewIntent returns early.
            onNewIntent(getIntent());
        }

    }

    /**
     * Reads the entry mode and any card data the caller already read. Type 0, which is also the
     * value when the extra is missing, closes the screen, but the rest of this method still runs.
     * Type 2 selects the voucher mode; types 3 and 4 label step two as recharge. In case 4 the
     * second assignment leaves payType as WechatPay, the same as case 3.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("CheckCardActivity", 0);
        if (type == 0) {
            finishWithTransition(this, 0);
        } else {

            switch (type) {
                case 2:
                    payType = PayType.Voucher;
                    tvSecondStep.setText(ResourceUtils.getString(this, R.string.tx_duihuan));
                    break;
                case 3:
                    payType = PayType.WechatPay;
                    tvSecondStep.setText(ResourceUtils.getString(this, R.string.recharge));
                    break;
                case 4:
                    payType = PayType.Card;
                    tvSecondStep.setText(ResourceUtils.getString(this, R.string.recharge));
                    payType = PayType.WechatPay;
                    tvSecondStep.setText(ResourceUtils.getString(this, R.string.recharge));
                    break;
            }

        }
        // getStringExtra returns null when there is no from extra, hence the null check before
        // comparing.
        fromSource = intent.getStringExtra("from");
        if (fromSource != null) {
            if (fromSource.equals("balance")) {
                fromBalance = true;
            }
        }
        // A bundle means the card was read earlier and handed over; its values replace what a tag
        // read would supply. cardlist is cast unchecked, so it must hold TradeRecord items.
        Bundle b = getIntent().getBundleExtra("bundle");
        if (b != null) {
            cardNo = b.getString("cardno");
            balance = b.getString("balance");
            cardInfo = (CardInfo) b.getSerializable("cinfo");
            cardManageInfo = (CardManageInfo) b.getSerializable("cmanage");
            discountInfo = (DiscountInfo) b.getSerializable("discountInfo");
            cardList = (ArrayList<TradeRecord>) b.getSerializable("cardlist");

            // 初始化UI
            if (fromBalance) {
                // From the balance entry the passed data is shown directly; otherwise the server
                // is asked for the card type, which continues the recharge chain.
                showCardDetails();
            } else {
                fetchCardType(cardNo);
            }
        }
    }

    /**
     * Handles a dispatched tag. Only IsoDep cards are read, and the reader must connect and select
     * the PSE and then the application before any record can be read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null)
            return;
        IsoDep tech = IsoDep.get(tag);
        if (tech != null) {
            nfcIntent = intent;
            // A new reader is created for each tag, replacing the one from any earlier tap.
            cardReader = new NfcCardReader(tech);
            try {
                cardReader.connect();
                cardReader.selectPse();
                cardReader.selectApp();

                // 读取卡片区域信息
                cardManageInfo = cardReader.readRegionInfo();
                cardInfo = cardReader.readCardInfo();
                Logger.log("卡信息:", ">>>" + cardInfo.toString());

                Logger.log("----", "--------------------------");
                // formatBalance turns the raw bytes into the string that showCardDetails parses
                // with Double.valueOf, so the result must be numeric.
                byte[] balanceArray = cardReader.readBalance();
                balance = cardReader.formatBalance(balanceArray);
                cardList = cardReader.readTransactions(); // 交易记录

                Logger.log("卡余额", "----》:" + balance);
                Logger.log("----", "--------------------------");
                Logger.log("nfc卡号", "---》:" + cardInfo.getCardNo());
                Logger.log("nfc类型", "---》:" + cardManageInfo.getCardType());
                Logger.log("nfc卡地区", "---》:" + cardManageInfo.getCityName() + "&&" + cardManageInfo.getProvince() + "&&" + cardManageInfo.getCity());
                Logger.log("登录信息", "---》:" + (UserPrefs.getString(this, "UserModel_tokenId") != null));

                // 读优惠信息
                discountInfo = cardReader.readDiscount();
                cardNo = cardInfo.getCardNo();
                // Server checks start only after every read above has succeeded; checkCardStatus
                // is the first link of the request chain.
                checkCardStatus(cardNo);
            } catch (Exception e) {
                // Any failure while reading, such as the card moving away, is only printed. Fields
                // assigned before the failure keep their new values, and no request is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * 从sqlite中读取补充值请求记录
     *
     * @param phone  账号
     * @param cardNo 卡号
     * @return int 需要补充值的记录数
     */
    private int loadLocalRecords(String phone, String cardNo) {
        /** 读取一代请求 */
        chargeCursor = cacheDb.queryResetRequestFirst(phone, cardNo);
        // Each of the three lists is cleared before it is refilled, so repeated calls do not pile
        // up duplicates. There is one list per record table, filled column by column from its
        // cursor.
        chargeRecords.clear();
        while (chargeCursor.moveToNext()) {
            String u_phone = chargeCursor.getString(chargeCursor.getColumnIndex("phone"));
            String type = chargeCursor.getString(chargeCursor.getColumnIndex("type"));
            String charge_id = chargeCursor.getString(chargeCursor.getColumnIndex("charge_id"));
            String card_no = chargeCursor.getString(chargeCursor.getColumnIndex("card_no"));
            String balance = chargeCursor.getString(chargeCursor.getColumnIndex("balance"));
            String balance_add = chargeCursor.getString(chargeCursor.getColumnIndex("amount"));
            String code = chargeCursor.getString(chargeCursor.getColumnIndex("code"));
            ChargeRecord record = new ChargeRecord();
            record.setPhone(u_phone);
            record.setType(type);
            record.setCharge_id(charge_id);
            record.setCard_no(card_no);
            record.setBalance(balance);
            record.setAmount(balance_add);
            record.setCode(code);
            chargeRecords.add(record);
        }

        /** 读取二代卡请求 */
        cardCursor = cacheDb.queryResetRequest(phone, cardNo);
        // Second-generation records carry extra card fields (type, issue and city codes, deal
        // number, key version, alg, random and mac1). These travel as the bean to
        // SuppleValueActivity.
        cardRecords.clear();
        while (cardCursor.moveToNext()) {
            String u_phone = cardCursor.getString(cardCursor.getColumnIndex("phone"));
            String type = cardCursor.getString(cardCursor.getColumnIndex("type"));
            String charge_id = cardCursor.getString(cardCursor.getColumnIndex("charge_id"));
            String card_no = cardCursor.getString(cardCursor.getColumnIndex("card_no"));
            String card_type = cardCursor.getString(cardCursor.getColumnIndex("card_type"));
            String issue_code = cardCursor.getString(cardCursor.getColumnIndex("issue_code"));
            String city_code = cardCursor.getString(cardCursor.getColumnIndex("city_code"));
            String card_balance = cardCursor.getString(cardCursor.getColumnIndex("card_balance"));
            String card_deal_no = cardCursor.getString(cardCursor.getColumnIndex("card_deal_no"));
            String key_ver = cardCursor.getString(cardCursor.getColumnIndex("key_ver"));
            String alg = cardCursor.getString(cardCursor.getColumnIndex("alg"));
            String card_random = cardCursor.getString(cardCursor.getColumnIndex("card_random"));
            String mac1 = cardCursor.getString(cardCursor.getColumnIndex("mac1"));
            ResetRequest record = new ResetRequest();
            record.setPhone(u_phone);
            record.setType(type);
            record.setCharge_id(charge_id);
            record.setCard_no(card_no);
            record.setCard_type(card_type);
            record.setIssue_code(issue_code);
            record.setCity_code(city_code);
            record.setCard_balance(card_balance);
            record.setCard_deal_no(card_deal_no);
            record.setKey_ver(key_ver);
            record.setAlg(alg);
            record.setCard_random(card_random);
            record.setMac1(mac1);
            cardRecords.add(record);
        }

        /** 读取交易TK补充值 */
        transCursor = cacheDb.queryResetCommit(phone, cardNo);
        // Commit records add write status, tac, terminal transaction number and time. They are the
        // third priority when a pending record is chosen.
        transRecords.clear();
        while (transCursor.moveToNext()) {
            String u_phone = transCursor.getString(transCursor.getColumnIndex("phone"));
            String type = transCursor.getString(transCursor.getColumnIndex("type"));
            String charge_id = transCursor.getString(transCursor.getColumnIndex("charge_id"));
            String card_no = transCursor.getString(transCursor.getColumnIndex("card_no"));
            String card_type = transCursor.getString(transCursor.getColumnIndex("card_type"));
            String issue_code = transCursor.getString(transCursor.getColumnIndex("issue_code"));
            String city_code = transCursor.getString(transCursor.getColumnIndex("city_code"));
            String card_balance = transCursor.getString(transCursor.getColumnIndex("card_balance"));
            String card_deal_no = transCursor.getString(transCursor.getColumnIndex("card_deal_no"));
            String key_ver = transCursor.getString(transCursor.getColumnIndex("key_ver"));
            String alg = transCursor.getString(transCursor.getColumnIndex("alg"));
            String write_card_status = transCursor.getString(transCursor.getColumnIndex("write_card_status"));
            String tac = transCursor.getString(transCursor.getColumnIndex("tac"));
            String term_trans_no = transCursor.getString(transCursor.getColumnIndex("term_trans_no"));
            String trans_date_time = transCursor.getString(transCursor.getColumnIndex("trans_date_time"));
            ResetCommit record = new ResetCommit();
            record.setPhone(u_phone);
            record.setType(type);
            record.setCharge_id(charge_id);
            record.setCard_no(card_no);
            record.setCard_type(card_type);
            record.setIssue_code(issue_code);
            record.setCity_code(city_code);
            record.setCard_balance(card_balance);
            record.setCard_deal_no(card_deal_no);
            record.setKey_ver(key_ver);
            record.setAlg(alg);
            record.setTac(tac);
            record.setWrite_card_status(write_card_status);
            record.setTerm_trans_no(term_trans_no);
            record.setTrans_date_time(trans_date_time);
            transRecords.add(record);
        }

        /** 检测结果 */
        if (chargeRecords.size() != 0 || cardRecords.size() != 0 || transRecords.size() != 0) {
            // The result is the total of the three lists: for example, 1 first-generation and 2
            // second-generation records give 3. The else branch returns the same 0 that a sum of
            // empty lists would give.
            return chargeRecords.size() + cardRecords.size() + transRecords.size();
        } else {
            return 0;
        }
    }

    /**
     * 检测卡类型是一代卡还是二代卡
     */
    private void fetchCardType(String cardNo) {
        // Sends the stored token and the card number. The answer is not returned here; it arrives
        // later in onResponseString under the same path string.
        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.putParam("card_no", cardNo);
        apiClient.request("/api/nfcrecharge/getCardType", "/api/nfcrecharge/getCardType", this, params, this);
    }

    /**
     * Dispatches apiClient replies by method, which must equal the path string given to
     * apiClient.request, letter case included. A decoded body of exactly "101" is handled first
     * for every method and stops further processing.
     */
    @Override
    public void onResponseString(String method, String responseString, okhttp3.Call requestCall, Response response) {
        if (decodeBody(responseString).equals("101")) {
            showMessage(ResourceUtils.getString(this, R.string.toast_msg));
        } else {
            switch (method) {
                case "/api/nfcrecharge/getCardType":
                    Logger.log("一代卡还是二代卡", decodeBody(responseString));
                    // The getCardType reply is parsed as a SimpleResponse, and only its Retcode
                    // and Message are used.
                    CardResponses.SimpleResponse cardType = JSON.parseObject(decodeBody(responseString), CardResponses.SimpleResponse.class);
                    if (cardType.getRetcode() == 0) {
                        cardTypeValid = true;
                        String phone = UserPrefs.getString(this, "UserModel_phone");
                        // The local lookup uses the number from cardInfo, not the cardNo field, so
                        // cardInfo must have been set by a tag read or by the passed bundle.
                        String cardNo = this.cardInfo.getCardNo();
                        int count = loadLocalRecords(phone, cardNo);
                        // No pending records: the balance entry moves on to the route query, and
                        // any other entry just shows the card.
                        if (count == 0) {
                            if (fromBalance) {
                                queryCardRoute(cardNo);
                            } else {
                                showCardDetails();
                            }
                        } else {
                            /** 有需要补充值的记录 */
                            Logger.log("需要补充值", "==>" + count);
                            // Pending records are handled one at a time, by priority:
                            // first-generation, then second-generation, then commit, and only the
                            // first record of the chosen list. For example, with 0, 2 and 1
                            // records, selectedType becomes 1 and the first second-generation
                            // record's charge_id is checked.
                            if (chargeRecords.size() != 0) {
                                selectedType = 0;
                                chargeId = chargeRecords.get(0).getCharge_id();
                                fetchOrderInfo(chargeId);
                            } else if (cardRecords.size() != 0) {
                                selectedType = 1;
                                chargeId = cardRecords.get(0).getCharge_id();
                                fetchOrderInfo(chargeId);
                            } else if (transRecords.size() != 0) {
                                selectedType = 2;
                                chargeId = transRecords.get(0).getCharge_id();
                                fetchOrderInfo(chargeId);
                            }
                        }
                    } else if (cardType.getRetcode() == 105) {
                        // Retcode 105 marks the card as unusable here and shows the wrong-card
                        // message.
                        cardTypeValid = false;
                        showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.tx_wrongcard_please_change), true);
                    } else if (cardType.getRetcode() == 102) { //没有登录需要登录
                        // Retcode 102 sends the user to login with request code 102. A RESULT_OK
                        // return sets returnedFromLogin, which changes what the next vorcher tap
                        // does.
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("from", "balance");
                        startActivityForResult(intent, 102);
                    } else {
                        showMessage(cardType.getMessage(), true);
                    }
                    break;
                // Order reply: Retcode 0 with order_info decides between finishing the pending
                // recharge and dropping the local record. Any other Retcode shows the server
                // message.
                case "/api/Nfcrecharge/getOrderInfo":
                    String result1 = decodeBody(responseString);
                    Logger.log("charge_id是否有效请求结果", decodeBody(responseString));

                    JSONObject obj1;
                    try {
                        obj1 = new JSONObject(result1);
                        // A missing Retcode, Data or order_info field ends this branch without any
                        // message.
                        if (!obj1.isNull("Retcode")) {
                            int code = obj1.getInt("Retcode");
                            if (code == 0) {
                                if (!obj1.isNull("Data")) {
                                    JSONObject data = obj1.getJSONObject("Data");
                                    if (!data.isNull("order_info")) {
                                        JSONObject order_info = data.getJSONObject("order_info");
                                        String status = order_info.getString("status");
                                        final String amount_money = order_info.getString("amount");
                                        // pattern is the amount followed by the currency text; it
                                        // is the part highlighted inside the full prompt.
                                        String pattern = amount_money + ResourceUtils.getString(this, R.string.tx_rmb);
                                        String str = ResourceUtils.getString(this, R.string.tx_you_have_one)
                                                + pattern + ResourceUtils.getString(this, R.string.tx_you_have_one_end);
                                        SpannableString spanStr = new SpannableString(str);
                                        // The span starts right after the prefix text and ends
                                        // after pattern. For example, a 6-character prefix and a
                                        // 3-character pattern color characters 6 to 8, with end
                                        // index 9 exclusive.
                                        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0BB327")), ResourceUtils.getString(this, R.string.tx_you_have_one).length(), ResourceUtils.getString(this, R.string.tx_you_have_one).length() + pattern.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // Status "1" means the order can still be completed. A
                                        // dialog that the back key cannot dismiss offers cancel,
                                        // which closes the screen, or recharge.
                                        if (status.equals("1")) {
                                            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                                            builder.setMessage(spanStr);
                                            builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), getResources().getColor(R.color.text_gray_high), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finishWithTransition(CheckCardActivity.this, 0);
                                                }
                                            });
                                            builder.setPositiveButton(ResourceUtils.getString(this, R.string.recharge), getResources().getColor(R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // The recharge choice hands the order amount to
                                                    // startRecharge, which picks the next screen from
                                                    // the pending lists.
                                                    startRecharge(amount_money);
                                                }
                                            });
                                            dialog = builder.create();
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        } else { //需要补充值的订单已经失效
                                            // Any other status drops the local record so it is not
                                            // offered again. selectedType picks the matching
                                            // table, and the record is found by chargeId.
                                            if (selectedType == 0) { //删除一代记录
                                                OfflineDbHelper.getInstance(getApplicationContext()).deleteRecord("resetrequestfist", chargeId);
                                            } else if (selectedType == 1) { //删除二代记录
                                                OfflineDbHelper.getInstance(getApplicationContext()).deleteRecord("resetrequest", chargeId);
                                            } else if (selectedType == 2) { //删除三代记录
                                                OfflineDbHelper.getInstance(getApplicationContext()).deleteRecord("resetcommit", chargeId);
                                            }
                                            showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.tx_order_no), true);
                                        }
                                    }
                                }
                            } else {
                                showMessage(obj1.getString("Message"), true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Route reply: only the offline flag decides whether recharge can proceed. company
                // is passed on as the tk_id for the pay-way query.
                case "/api/route/getTkByCardNo":
                    String result = decodeBody(responseString);
                    JSONObject obj;
                    Logger.log("根据卡号获取通卡公司状态", decodeBody(responseString));

                    try {
                        obj = new JSONObject(result);
                        if (!obj.isNull("Retcode")) {
                            int code = obj.getInt("Retcode");
                            if (code == 0) {
                                if (!obj.isNull("Data")) {
                                    JSONObject data = obj.getJSONObject("Data");
                                    // Each field keeps its default when missing, so an absent
                                    // offline flag counts as false.
                                    String company = "";
                                    boolean online = false;
                                    boolean offline = false;
                                    if (!data.isNull("company")) {
                                        company = data.getString("company");
                                    }

                                    if (!data.isNull("online")) {
                                        online = data.getBoolean("online");
                                    }

                                    if (!data.isNull("offline")) {
                                        offline = data.getBoolean("offline");
                                        Logger.log("offine1111==", offline + "sss");
                                    }

                                    Logger.log("offine==", offline + "sss");
                                    // A payType value of 2 asks the pay-way query for the
                                    // redeem-code branch ("1"); any other value asks for the
                                    // offline recharge branch ("2").
                                    if (offline) {
                                        if (payType.Value() == 2) { //兑换码
                                            queryPaymentChannels(company, "1");
                                        } else { //离线充值
                                            queryPaymentChannels(company, "2");
                                        }
                                    } else {
                                        showMessage(ResourceUtils.getString(this, R.string.tx_card_notsupport), true);
                                    }
                                }
                            } else if (code == 105) {
                                // Retcode 105 and an offline flag of false both end in the same
                                // not-supported message.
                                showMessage(ResourceUtils.getString(this, R.string.tx_card_notsupport), true);
                            } else {
                                showMessage(obj.getString("Message"), true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * 根据charge_id获取订单信息
     */
    private void fetchOrderInfo(String chargeId) {
        // Asks whether the pending order behind chargeId can still be completed. The path uses a
        // capital N, and the matching case label in onResponseString must keep that spelling, or
        // the reply matches no case and nothing happens.
        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.putParam("charge_id", chargeId);
        apiClient.request("/api/Nfcrecharge/getOrderInfo", "/api/Nfcrecharge/getOrderInfo", this, params, this);
    }

    /**
     * Fetches the card company's pay ways with its own callback instead of onResponseString, then
     * opens the redeem-code or offline-recharge screen. The request always sends type 1; the type
     * argument is only compared after the reply, "1" for redeem code and "2" for offline recharge.
     */
    private void queryPaymentChannels(final String company, final String type) {
        //通卡公司支持的离线支付方式
        try {
            RequestData params = RequestData.createParams();
            params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            params.putParam("tk_id", company);
            params.putParam("type", 1);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), params))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String responseString, okhttp3.Call call, Response response) {
                            Logger.log("收银台排序接口", decodeBody(responseString));

                            // As with the other replies, a decoded body of "101" shows the toast
                            // message and nothing else.
                            if (decodeBody(responseString).equals("101")) {
                                showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.toast_msg));
                            } else {
                                JSONObject obj;
                                try {
                                    obj = new JSONObject(decodeBody(responseString));
                                    if (!obj.isNull("Retcode")) {
                                        int code = obj.getInt("Retcode");
                                        if (code == 0) {
                                            if (!obj.isNull("Data")) {
                                                JSONArray data = obj.getJSONArray("Data");

                                                // Each pay_id of "2", "3" or "4" turns on its flag;
                                                // other ids change nothing.
                                                for (int i = 0; i < data.length(); i++) {
                                                    PayWayBean payWayBean = new PayWayBean();
                                                    JSONObject item = data.getJSONObject(i);
                                                    if (!item.isNull("name")) {
                                                        payWayBean.setName(item.getString("name"));
                                                    }
                                                    if (!item.isNull("pay_id")) {
                                                        payWayBean.setPayId(item.getString("pay_id"));
                                                        if (payWayBean.getPayId().equals("2")) {
                                                            supportsRedeem = true;
                                                        } else if (payWayBean.getPayId().equals("3")) {
                                                            supportsTypeThree = true;
                                                        } else if (payWayBean.getPayId().equals("4")) {
                                                            supportsTypeFour = true;
                                                        }
                                                    }
                                                }
                                            }
                                            // With type "1", the redeem screen opens only if
                                            // pay_id "2" was listed. It receives the card number
                                            // and balance, and this activity finishes.
                                            if (type.equals("1")) { //兑换码
                                                if (!supportsRedeem) {
                                                    showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.tx_card_notsupport), true);
                                                } else {
                                                    Intent intent = new Intent(CheckCardActivity.this, RedeemCodeActivity.class);
                                                    intent.putExtra("card_no", cardNo);
                                                    intent.putExtra("balance", balance);
                                                    startActivityWithTransition(CheckCardActivity.this, intent, 0);
                                                    // Finishing right after starting the next screen
                                                    // removes this one from the back stack.
                                                    finish();
                                                }
                                            } else if (type.equals("2")) { //离线充值
                                                // With type "2", either pay_id "3" or "4" is enough,
                                                // and the company id is passed along as well.
                                                if (!supportsTypeFour && !supportsTypeThree) {
                                                    showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.tx_card_notsupport), true);
                                                } else {
                                                    Intent intent = new Intent(CheckCardActivity.this, OffLineRechargeActivity.class);
                                                    intent.putExtra("card_no", cardNo);
                                                    intent.putExtra("balance", balance);
                                                    intent.putExtra("company", company);
                                                    startActivityWithTransition(CheckCardActivity.this, intent, 0);
                                                    finish();
                                                }
                                            }

                                        } else {
                                            // A non-zero Retcode shows the server message and
                                            // closes the screen.
                                            showMessage(obj.getString("Message"));
                                            finishWithTransition(CheckCardActivity.this, 0);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request are caught here; reply
            // errors are handled inside the callback.
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen that completes a pending recharge and closes this one. First-generation
     * records go to ToCardActivity; otherwise the first second-generation or commit record goes to
     * SuppleValueActivity as a serialized bean.
     */
    private void startRecharge(String amount) {
        if (chargeRecords.size() != 0) {
            Intent intent = new Intent(this, ToCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("PAYAMOUNT", amount);
            bundle.putString("ResultID", chargeId);
            // PAYTYPE is the record's type string parsed as an int, so a non-numeric type throws
            // NumberFormatException here.
            bundle.putInt("PAYTYPE", Integer.valueOf(chargeRecords.get(0).getType()));
            bundle.putString("card_no", cardNo);
            intent.putExtra("ToCardActivity", bundle);
            startActivityWithTransition(this, intent, 1);
            // Both branches start the next screen and then finish this one with the same
            // transition mode, 1.
            finishWithTransition(this, 1);
            Logger.log("补充值请求记录", chargeRecords.get(0).toString());
        } else {
            Intent intent = new Intent(this, SuppleValueActivity.class);
            Bundle extra = new Bundle();
            // selectedType is set again here so that tecp matches the record placed in the bundle:
            // 1 for second-generation, 2 for commit.
            if (cardRecords.size() != 0) {
                selectedType = 1;
                extra.putSerializable("bean", cardRecords.get(0)); //取出第一笔二代卡
                Logger.log("补充值请求记录", cardRecords.get(0).toString());
            } else if (transRecords.size() != 0) {
                selectedType = 2;
                extra.putSerializable("bean", transRecords.get(0));
            }
            extra.putInt("tecp", selectedType);
            extra.putString(SuppleValueActivity.amountKey, amount);
            intent.putExtra("SuppleValueActivity", extra);
            startActivityWithTransition(this, intent, 1);
            finishWithTransition(this, 1);
        }
    }

    /**
     * 根据卡号获取通卡公司状态
     */
    private void queryCardRoute(String cardNo) {
        // Asks which card company serves this card number and whether it allows offline recharge.
        // The reply goes to the getTkByCardNo case in onResponseString.
        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.putParam("card_no", cardNo);
        apiClient.request("/api/route/getTkByCardNo", "/api/route/getTkByCardNo", this, params, this);
    }

    /**
     * Handles the vorcher button. Four card type names are refused with a message before any
     * request is made. cardManageInfo must already be set by a tag read or the bundle, or the call
     * on it fails.
     */
    @OnClick(R.id.vorcher)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vorcher: //不同卡类型去兑换/离线充值
                if ("爱心卡".equals(cardManageInfo.getCardType())) {
                    showMessage("暂不支持爱心卡充值", true);
                } else if ("福利卡".equals(cardManageInfo.getCardType())) {
                    showMessage("暂不支持福利卡充值", true);
                } else if ("军人卡".equals(cardManageInfo.getCardType())) {
                    showMessage("暂不支持军人卡充值", true);
                } else if ("未知".equals(cardManageInfo.getCardType())) {
                    showMessage("不支持未知类型卡充值", true);
                } else {
                    // From the balance entry, a completed login first rechecks card status;
                    // otherwise the card type is fetched, and that reply leads to queryCardRoute
                    // when there are no pending records.
                    if (fromBalance) { //余额查询入口
                        if (returnedFromLogin) {
                            checkCardStatus(cardNo);
                        } else {
                            fetchCardType(cardNo);//后面会触发queryCardRoute进行充值
                        }
                    } else {
                        // Other entries go straight to the route query, since their card type was
                        // checked before the details were shown.
                        queryCardRoute(cardNo);
                    }
                }
                break;
            default:
                break;
        }
    }


    /*读取卡片信息*/
    private void showCardDetails() {
        // Switches the screen from the loading view to the card view and marks step one of the
        // three-step header as the current step.
        lin_content.setVisibility(View.GONE);
        reChargeInfo.setVisibility(View.GONE);
        relayout_content.setVisibility(View.VISIBLE);
        checkTitle.setBackgroundResource(R.color.white);
        content_whole.setBackgroundResource(R.color.all_bg);
        imgBack.setImageResource(R.drawable.new_black_back);
        tvFirstStep.setTextColor(getResources().getColor(R.color.text_black_high));
        tvSecondStep.setTextColor(getResources().getColor(R.color.text_gray_weak));
        tvThird_step.setTextColor(getResources().getColor(R.color.text_gray_weak));
        line_first_go.setBackgroundResource(R.color.text_gray_weak);
        line_second_go.setBackgroundResource(R.color.text_gray_weak);

        // "###.00" keeps two decimals but no leading zero: 12.5 becomes "12.50", and 0.5 becomes
        // ".50".
        DecimalFormat decimalFormat = new DecimalFormat("###.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
        String str = decimalFormat.format(Double.valueOf(balance));
        // A zero balance would format as ".00", so it is written as "0.00" instead. balance must
        // be a numeric string, because Double.valueOf throws on the empty default.
        if (Double.valueOf(balance) == 0) {
            yue.setText("0.00");
        } else {
            yue.setText(str);
        }

        String card_No = cardInfo.getCardNo();
        // Characters 5 and 6 of the card number choose the card face: "79" and "75" each set a
        // background pair, and any other value keeps the layout default.
        String str_no = card_No.substring(5, 7);
        Logger.log("卡段====", str_no);
        if (str_no.equals("79")) {
            re_card_content.setBackgroundResource(R.drawable.ic_card_bg_xj);
            tv_card_type.setBackgroundResource(R.drawable.ic_card_type);

        } else if (str_no.equals("75")) {
            re_card_content.setBackgroundResource(R.drawable.ic_card_bg_xz);
            tv_card_type.setBackgroundResource(R.drawable.ic_card_type_xz);
        }

        /*老人卡需要显示优惠次数，其他卡不需要显示*/
        if (cardManageInfo.getCardType().equals("老人卡")) {
            if (discountInfo != null) {
                // A discount count read as "00" is shown as "0". The count appears only for the
                // one card type named here; every other type gets an empty text.
                if (discountInfo.getDiscountNum().equals("00")) {
                    discountInfo.setDiscountNum("0");
                }
                tv_discountnum.setText("优惠次数：余" + discountInfo.getDiscountNum() + "次");
            } else {
                tv_discountnum.setText("");
            }

            tv_card_type.setText(cardManageInfo.getCardType());
        } else {
            tv_discountnum.setText("");
            tv_card_type.setText(cardManageInfo.getCardType());
        }

        // Drops the first character and groups the rest as 4, 4, 4, 3 and 4, so the number needs
        // at least 20 characters. For example, "01234567890123456789" becomes "1234 5678 9012 345
        // 6789".
        String nocard_str = card_No.substring(1, 5) + " " + card_No.substring(5, 9) + " " + card_No.substring(9, 13) + " " + card_No.substring(13, 16) + " " + card_No.substring(16, 20);
        tx_bank.setText(nocard_str);
        // The full cardNo field, first character included, goes to the other text view.
        text_card_no.setText(cardNo);


        recyclerList.setVisibility(View.VISIBLE);
        vorcher.setVisibility(View.VISIBLE);
        // The button text follows payType: value 2 gets the redeem label, 3 or 4 the add-value
        // label, and anything else keeps its layout text.
        if (payType.Value() == 2) { //兑换码
            vorcher.setText(ResourceUtils.getString(this, R.string.tx_goto_rechange));
        } else if (payType.Value() == 3 || payType.Value() == 4) {
            vorcher.setText(ResourceUtils.getString(this, R.string.go_to_add));
        }
        recyclerList.setEmptyView(emptylayout);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置 recyclerview 布局方式为竖直

        recyclerList.setLayoutManager(mLayoutManager);//添加布局管理器
        // No adapter is attached when cardList is null, which can happen when a bundle lacks
        // cardlist.
        if (cardList != null) {
            CheckCardAdapter mAdapter = new CheckCardAdapter(this, cardList);
            recyclerList.setAdapter(mAdapter);
        }
    }

    /**
     * Foreground dispatch routes matching tags to this activity while it is in front, using the
     * shared filters and tech lists from BaseReader. It must be paired with the disable call in
     * onPause.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent,
                    BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Android requires foreground dispatch to be turned off before the activity leaves the
            // foreground, so this call must stay in onPause.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }


    /**
     * Back arrow: closes the screen with the same transition used elsewhere.
     */
    @OnClick(R.id.img_back)
    public void onClick() {
        finishWithTransition(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started with code 102 sets the flag; a
        // cancelled login leaves it false.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            returnedFromLogin = true;
        }
    }


    /**
     * 检测交通卡开卡状态
     */
    private void checkCardStatus(final String cardNo) {
        // Asks the server whether the card is enabled and registered to a real name. Depending on
        // the answer, it opens the open-card screen, shows details, or continues to fetchCardType.
        // The request runs with its own callback rather than through onResponseString.
        RequestData requestData = RequestData.createParams();
        requestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        // The number is sent without its first character, so cardNo must not be empty, or
        // substring throws.
        requestData.putParam("card_no", cardNo.substring(1, cardNo.length())); //去掉卡号第一位
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/checkCardStatus"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData))
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String responseString, okhttp3.Call call, Response response) {
                        Logger.log("交通卡开卡接口", decodeBody(responseString));
                        JSONObject obj;
                        try {
                            if (decodeBody(responseString).equals("101")) {
                                showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.toast_msg));
                            } else {
                                obj = new JSONObject(decodeBody(responseString));
                                if (!obj.isNull("Retcode")) {
                                    int code = obj.getInt("Retcode");
                                    if (code == 0) {
                                        if (!obj.isNull("Data")) {
                                            JSONObject data = obj.getJSONObject("Data");
                                            String is_real_name = "";
                                            String status = "";

                                            if (!data.isNull("is_real_name")) {
                                                is_real_name = data.getString("is_real_name");
                                            }

                                            if (!data.isNull("status")) {
                                                status = data.getString("status");
                                            }

                                            if (status.equals("1")) {
                                                // An enabled card without real-name registration
                                                // goes to the open-card screen with its number and
                                                // balance, and this screen closes.
                                                if (is_real_name.equals("0")) {
                                                    showMessage(ResourceUtils.getString(CheckCardActivity.this, R.string.tx_card_notrealnamed));
                                                    Intent intent = new Intent(CheckCardActivity.this, OpenCardActivity.class);
                                                    intent.putExtra("cardno", cardNo);
                                                    intent.putExtra("balance", balance);
                                                    startActivity(intent);
                                                    finish();
                                                } else if (is_real_name.equals("1")) {
                                                    // With real-name registration, the balance entry
                                                    // shows details unless a login has just happened, in
                                                    // which case the type check runs. Every other entry
                                                    // runs the type check. The qualified field is used
                                                    // because the parameter shadows it.
                                                    if (fromBalance) { //余额查询入口
                                                        if (returnedFromLogin) {
                                                            fetchCardType(CheckCardActivity.this.cardNo);
                                                        } else {
                                                            showCardDetails();
                                                        }
                                                    } else {
                                                        fetchCardType(CheckCardActivity.this.cardNo);
                                                    }
                                                }
                                            } else if (status.equals("2")) {
                                                // Statuses 2, 3 and 4 each end with a fixed message.
                                                // Status 0 without real-name registration gets one
                                                // too, and anything else shows the server message.
                                                showMessage("黑名单卡", true);
                                            } else if (status.equals("3")) {
                                                showMessage("无卡销卡", true);
                                            } else if (status.equals("4")) {
                                                showMessage("有卡销卡", true);
                                            } else if (status.equals("0") && is_real_name.equals("0")) {
                                                showMessage("该卡未启用，请选择其他卡");
                                            } else {
                                                showMessage(obj.getString("Message"), true);
                                            }
                                        }
                                    } else if (code == 102) {
                                        // Retcode 102 on the balance entry still shows the data
                                        // already read from the card; other entries go to login.
                                        if (fromBalance) { //余额查询入口
                                            showCardDetails();
                                        } else {
                                            ResourceUtils.toLogin(CheckCardActivity.this, 0);
                                        }
                                    } else {
                                        showMessage(obj.getString("Message"), true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the transaction detail screen; overridePendingTransition must follow startActivity
     * directly for the slide animation to apply.
     */
    @OnClick(R.id.re_charge_info)
    public void onViewClicked() {
        startActivity(new Intent(this, TransCardDetailsActivity.class));
        overridePendingTransition(R.anim.more_push_to_left_in,
                R.anim.more_push_to_left_out);
    }
}
