/*
 * Shows a payment code for the signed-in user as a barcode and a QR image, built from a
 * minute-based HMAC one-time code and redrawn at each minute boundary aligned to server time.
 * onCreate checks the stored user key and the network; loadTransportCards then fetches the card
 * list, requests each usable card's balance, measures the offset between device and server clocks
 * and calls startTimers. Two runnables share one Handler: one redraws the code at each server
 * minute, the other polls every two seconds for a payment notice. A notice either ends the screen
 * or opens the password popup, whose entry submitPayment sends. The lifecycle callbacks remove and
 * re-post both runnables.
 */
package com.lorvonia.cardforsik.activity.consume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.Gravity;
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
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.core.TotpGenerator;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.chengche.OpenYunCardActivity;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.SearchResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.BalanceComparator;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnPasswordFinishListener;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PayForActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;

    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_barcode_num)
    TextView tvBarcodeNum;
    @Bind(R.id.img_barcode)
    ImageView imgBarcode;
    @Bind(R.id.img_scan)
    ImageView imgScan;
    @Bind(R.id.tv_scan_num)
    TextView tvScanNum;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.tv_changeCard)
    TextView tvChangeCard;
    @Bind(R.id.layout_barcode)
    CardView layoutBarcode;
    @Bind(R.id.activity_pay_for)
    LinearLayout activityPayFor;

    /**
     * Created while the activity is built, so both runnables and their postDelayed re-posts run on
     * the UI thread and may touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Device time at creation, truncated to whole seconds by currentTimeMillis; serverTimeOffset
     * is measured against it.
     */
    private Long localStartMillis;
    /**
     * Server clock from the card list response, in seconds.
     */
    private int serverTime;
    /**
     * Milliseconds to add to device time to get server time; it stays zero until the card list
     * arrives. Example: server time 1000 s and localStartMillis 995000 give 5000.
     */
    private long serverTimeOffset;
    /**
     * cardNumbers gets one entry per usable card, and onClick treats an empty list as having no
     * card to pick; cardShowNos holds the picker labels in the sorted order of cardInfoList.
     */
    private List<String> cardNumbers, cardShowNos;
    /**
     * Scratch strings rebuilt in each balance callback and then copied into that card's map.
     */
    private String cardShowNo, cardTextNo, balanceText;
    /**
     * One map per usable card whose balance has come back; the list reaching the usable-card count
     * signals that every balance has arrived.
     */
    private ArrayList<Map<String, String>> cardInfoList;
    private List<CardListResponse.CardData.CardItem> cardList;
    /**
     * Six-digit one-time code written by updateTotpCode and read by refreshBarcode.
     */
    private String totpCode;
    private String timeHex = null;
    /**
     * Tells startTimers to redraw the code; refreshBarcode clears it and onResume sets it again.
     */
    private boolean needBarcodeRefresh = true;
    /**
     * Set once the card list has loaded, so onResume restarts only timers that were already
     * running.
     */
    private boolean timersStarted = false;
    private String lastMessage = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for);
        ButterKnife.bind(this);
        tvChangeCard.setClickable(true);
        tvTitle.setText(ResourceUtils.getString(this, R.string.payfor));
        //修改背景状态栏
        com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        cardNumbers = new ArrayList<>();
        cardShowNos = new ArrayList<>();
        cardInfoList = new ArrayList<>();
        cardList = new ArrayList<>();
        // Captured before the card list request, so the offset computed from its response also
        // includes the time the request took.
        localStartMillis = currentTimeMillis();
        // The stored user key is the HMAC key for the code, so without it no code can be built and
        // the screen closes.
        if (UserPrefs.getString(PayForActivity.this, "UserModel_userKey").equals("")) {
            showMessage(ResourceUtils.getString(PayForActivity.this, R.string.set_pay_pwd));
            finishWithTransition(this, 0);
        } else {
            if (!NetworkUtils.isNetworkAvailable(PayForActivity.this)) {
                showMessage(ResourceUtils.getString(PayForActivity.this, R.string.check_net));
                finishWithTransition(this, 0);
            } else {
                // Everything after this, including the timers, starts from this request's
                // response.
                loadTransportCards();
            }

        }


    }

    // 返回Unix时间戳
    private Long currentTimeMillis() {
        // Formats the current time to whole seconds and parses it back, using the default time
        // zone both ways. The result is epoch milliseconds with the sub-second part dropped; for
        // example, 12:00:05.750 comes back as the millis for 12:00:05.000.
        Date date = new Date();//获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//格式化对象
        String time = sdf.format(date);
        return parseDateTime(time);
    }

    // 加载卡列表
    private void loadTransportCards() {
        if (!NetworkUtils.isNetworkAvailable(PayForActivity.this)) {
            showMessage(ResourceUtils.getString(PayForActivity.this, R.string.check_net));
            finishWithTransition(this, 0);
        } else {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            // Only the first page of up to 8 cards is requested, so cards beyond the eighth are
            // never offered.
            RequestData.putParam("page", 1);
            RequestData.putParam("pagesize", 8);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList"))
                    .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            Logger.log("交通卡列表!!!!!!!!", decodeBody(s));
                            // A decoded body equal to "101" is handled as a transport error before
                            // any JSON parsing; the other callbacks here use the same check.
                            if (decodeBody(s).equals("101")) {
                                showMessage(ResourceUtils.getString(PayForActivity.this, R.string.tx_http_error));
                            } else {
                                CardListResponse cardListResponse = JSON.parseObject(decodeBody(s), CardListResponse.class);
                                if (cardListResponse.getRetcode() == 0) {
                                    if (cardListResponse.getData().getCard_list().size() != 0) {
                                        final List<CardListResponse.CardData.CardItem> cards = cardListResponse.getData().getCard_list();
                                        if (cards.size() == 1) {
                                            tvChangeCard.setVisibility(View.GONE);
                                        } else {
                                            tvChangeCard.setVisibility(View.VISIBLE);
                                        }
                                        //统计状态可用的卡数量
                                        int couNum = 0;
                                        for (int i = 0; i < cards.size(); i++) {
                                            // A card counts as usable only when card_status is "0"
                                            // and gateway_status is "1". The loop below uses the
                                            // same test, so the count matches the number of
                                            // balance requests sent.
                                            if (cards.get(i).getCard_status().equals("0") && cards.get(i).getGateway_status().equals("1")) {
                                                couNum++;
                                            }
                                        }
                                        // Overrides the choice made from the raw list size: the
                                        // change-card link is hidden only when exactly one card is
                                        // usable.
                                        if (couNum == 1) {
                                            tvChangeCard.setVisibility(View.GONE);
                                        } else {
                                            tvChangeCard.setVisibility(View.VISIBLE);
                                        }
                                        // With no usable card the screen closes and no timers
                                        // start.
                                        if (couNum == 0) {
                                            showMessage(ResourceUtils.getString(PayForActivity.this, R.string.tx_account_fail), true);
                                            finishWithTransition(PayForActivity.this, 0);
                                        } else {
                                            for (int i = 0; i < cards.size(); i++) {
                                                if (cards.get(i).getCard_status().equals("0") && cards.get(i).getGateway_status().equals("1")) {
                                                    Logger.log("00============", cards.get(i).getCard_status());
                                                    cardNumbers.add(cards.get(i).getCard_no());
                                                    RequestData requestData = RequestData.createParams();
                                                    RequestData.putParam("token", UserPrefs.getString(PayForActivity.this, "UserModel_tokenId"));
                                                    RequestData.putParam("card_id", cards.get(i).getId());
                                                    // A fresh map and final copies per iteration let
                                                    // each asynchronous callback fill its own card's
                                                    // entry; the callback reads cards.get(currentIndex)
                                                    // when it arrives.
                                                    final Map<String, String> cardInfoMap = new HashMap<>();
                                                    final int cardSum = couNum;
                                                    final int currentIndex = i;
                                                    // One balance request per usable card, all in flight
                                                    // at once. Replies may arrive in any order, which is
                                                    // why the list is sorted only after the last one.
                                                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                                                            .headers(ApiParams.addCommonParams(new HttpHeaders(), PayForActivity.this))
                                                            .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String s, okhttp3.Call call, Response response) {
                                                                    Logger.log("联机卡余额信息", decodeBody(s));
                                                                    if (decodeBody(s).equals("101")) {
                                                                        showMessage(ResourceUtils.getString(PayForActivity.this, R.string.toast_msg));
                                                                    } else {
                                                                        JSONObject jsonObject = JSON.parseObject(decodeBody(s));
                                                                        if (jsonObject.getInteger("Retcode") == 0) {
                                                                            String balance = jsonObject.getJSONObject("Data").getString("balance");
                                                                            balanceText = "(" + ResourceUtils.getString(PayForActivity.this, R.string.tx_rmb_pic) + balance + ResourceUtils.getString(PayForActivity.this, R.string.tx_rmb1) + ")";
                                                                            cardShowNo = ResourceUtils.getString(PayForActivity.this, R.string.tx_trancard_endno) + cards.get(currentIndex).getCard_no_tail() + "(" + ResourceUtils.getString(PayForActivity.this, R.string.tx_rmb_pic) + balance + ResourceUtils.getString(PayForActivity.this, R.string.tx_rmb1) + ")";
                                                                            cardTextNo = ResourceUtils.getString(PayForActivity.this, R.string.tx_trancard_endno) + cards.get(currentIndex).getCard_no_tail();
                                                                            cardInfoMap.put("realBalance", balance);
                                                                            cardInfoMap.put("showBalance", balanceText);
                                                                            cardInfoMap.put("realNo", cards.get(currentIndex).getCard_no_tail());
                                                                            cardInfoMap.put("showNo", cardShowNo);
                                                                            cardInfoMap.put("textShowNo", cardTextNo);
                                                                            cardInfoMap.put("realId", cards.get(currentIndex).getId());
                                                                            cardInfoList.add(cardInfoMap);
                                                                            // Completion is detected by count. If any of these
                                                                            // requests ends with a Retcode other than 0, the
                                                                            // list never reaches cardSum and the default card
                                                                            // labels stay unset.
                                                                            if (cardInfoList.size() == cardSum) {
                                                                                // BalanceComparator fixes the order; after sorting,
                                                                                // index 0 becomes the default card shown under the
                                                                                // code.
                                                                                Collections.sort(cardInfoList, new BalanceComparator());
                                                                                //默认扫描卡
                                                                                for (int n = 0; n < cardSum; n++) {
                                                                                    cardShowNos.add(cardInfoList.get(n).get("showNo"));
                                                                                }
                                                                                // Example: with two usable cards the second reply
                                                                                // reaches this branch, fills cardShowNos with both
                                                                                // labels and shows the entry at index 0.
                                                                                tvScanNum.setText(ResourceUtils.getString(PayForActivity.this, R.string.tx_trancard_endno) + cardInfoList.get(0).get("realNo"));
                                                                                tvBalance.setText("(" + ResourceUtils.getString(PayForActivity.this, R.string.tx_rmb_pic) + cardInfoList.get(0).get("realBalance") + ResourceUtils.getString(PayForActivity.this, R.string.tx_rmb1) + ")");
                                                                            } else {
                                                                                Logger.log("看看看是不是0===", "===>" + cardInfoList.size());
                                                                            }
                                                                        } else if (jsonObject.getInteger("Retcode") == 102) {
                                                                            ResourceUtils.toLogin(PayForActivity.this, 0);
                                                                            finish();
                                                                        } else if (jsonObject.getInteger("Retcode") == 105) {
                                                                            showMessage(ResourceUtils.getString(PayForActivity.this, R.string.tx_balance_checkedfail), true);
                                                                            finishWithTransition(PayForActivity.this, 0);
                                                                        } else {
                                                                            showMessage(jsonObject.getString("Message"));
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                            // Runs right after the balance requests are sent,
                                            // without waiting for their replies, so the code and
                                            // the polling start while balances are still loading.
                                            serverTime = cardListResponse.getData().getServer_time();
                                            // Both branches give the same value: server time in
                                            // milliseconds minus the truncated start time.
                                            if (((long) localStartMillis) == Long.valueOf(serverTime) * 1000) {
                                                serverTimeOffset = 0;
                                            } else {
                                                serverTimeOffset = Long.valueOf(serverTime) * 1000 - localStartMillis;
                                            }
                                            //开启刷新二维码以及支付结果轮询
                                            startTimers();
                                        }
                                    } else {
                                        //若未绑定过卡
                                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(PayForActivity.this);
                                        // No card is bound at all: the dialog offers to open one,
                                        // and either button leaves this screen.
                                        builder.setMessage(ResourceUtils.getString(PayForActivity.this, R.string.tx_need_addcard));
                                        builder.setPositiveButton(ResourceUtils.getString(PayForActivity.this, R.string.add_cards), ResourceUtils.getColor(PayForActivity.this, R.color.theme_color),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        Intent intent = new Intent(PayForActivity.this, OpenYunCardActivity.class);
                                                        startActivityWithTransition(PayForActivity.this, intent, 0);
                                                        finish();
                                                    }
                                                });
                                        builder.setNegativeButton(ResourceUtils.getString(PayForActivity.this, R.string.cancel), ResourceUtils.getColor(PayForActivity.this, R.color.text_gray_weak),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finishWithTransition(PayForActivity.this, 0);
                                                    }
                                                });

                                        CustomDialog dialog = builder.create();
                                        dialog.setCancelable(true);
                                        dialog.show();
                                    }
                                } else if (cardListResponse.getRetcode() == 102) {
                                    ResourceUtils.toLogin(PayForActivity.this, 0);
                                    finish();
                                } else {
                                    // Any other Retcode only shows the server message; the screen
                                    // stays open with no code drawn and no timers.
                                    showMessage(cardListResponse.getMessage(), true);
                                }

                            }
                        }
                    });
        }
    }

    /**
     * Draws the code at once when needed, then schedules the minute check after one second and the
     * first poll after two. Each runnable re-posts itself, so calling this twice without removing
     * them would double both loops.
     */
    private void startTimers() {
        timersStarted = true;
        if (needBarcodeRefresh) {
            refreshBarcode();
        }
        handler.postDelayed(refreshTimeRunnable, 1000);
        handler.postDelayed(pollPayStatusRunnable, 2000);
    }

    @Override
    protected void onPause() {
        // Removing both callbacks stops the loops; a poll request that was already sent can still
        // complete and act on its reply.
        super.onPause();

        // pause refresh handler.
        handler.removeCallbacks(refreshTimeRunnable);
        handler.removeCallbacks(pollPayStatusRunnable);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume refresh handler.
        if (timersStarted) {
            // Removes both runnables first so a resume never leaves two copies of a loop posted,
            // and forces a redraw because the minute may have changed while paused.
            handler.removeCallbacks(refreshTimeRunnable);
            handler.removeCallbacks(pollPayStatusRunnable);
            needBarcodeRefresh = true;
            startTimers();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both loops so neither runnable keeps re-posting after the activity is destroyed.
        super.onDestroy();

        // stop refresh handler.
        handler.removeCallbacks(refreshTimeRunnable);
        handler.removeCallbacks(pollPayStatusRunnable);

    }

    /**
     * 显示密码弹框
     */
    private void showPasswordPopup(final String amount, final String payid) {
        // amount is shown in the popup; payid is passed unchanged to submitPayment once input is
        // finished.
        final PwdPopup popup = new PwdPopup(this, amount);
        // Anchored at the bottom centre of the root layout.
        popup.showAtLocation((View) findViewById(R.id.activity_pay_for), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        popup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
            @Override
            public void onFinishInput(String psd) {
                submitPayment(psd, payid, amount);
            }
        });

    }

    /**
     * 提交付款
     */
    private void submitPayment(String pwd, final String payId, final String amount) {
        // Sends the entered password with the pay id. Retcode 0 opens SuccessActivity with the pay
        // id as OrderID and closes this screen.
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("pay_id", payId);
        RequestData.putParam("code", pwd);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/finishpay"))
                .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("看看密码支付结果", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(PayForActivity.this, R.string.tx_http_error));
                        } else {
                            BaseResponse commonResponse = JSON.parseObject(decodeBody(s), BaseResponse.class);
                            if (commonResponse.getRetcode() == 0) {
                                Intent intent = new Intent(PayForActivity.this, SuccessActivity.class);
                                intent.putExtra("RESULTTYPE", ResourceUtils.getString(PayForActivity.this, R.string.payfor));
                                intent.putExtra("SuccessActivity", ResourceUtils.getString(PayForActivity.this, R.string.success));
                                intent.putExtra("OrderID", payId);
                                startActivityWithTransition(PayForActivity.this, intent, 0);
                                finish();
                            } else if (commonResponse.getRetcode() == 114) {
                                showMessage(ResourceUtils.getString(PayForActivity.this, R.string.tx_cardbalance_notenough), true);
                            } else if (commonResponse.getRetcode() == 102) {
                                ResourceUtils.toLogin(PayForActivity.this, 0);
                                finish();
                            } else if (commonResponse.getRetcode() == 115) {
                                showPasswordPopup(amount, payId);
                                showMessage(commonResponse.getMessage(), true);
                            } else {
                                showMessage(commonResponse.getMessage(), true);
                            }
                        }
                    }
                });
    }

    //刷新时间的任务
    Runnable refreshTimeRunnable = new Runnable() {
        @Override
        public void run() {
            Calendar cal = Calendar.getInstance();
            cal.get(Calendar.HOUR_OF_DAY);
            cal.get(Calendar.MINUTE);
            // Adds the server offset in whole seconds to the device's second of the minute; a
            // result of 0 marks a server minute boundary, matching the 60-second step in
            // toHexTimeStep. Example: device second 45 with an offset of 15000 ms gives (45 + 15)
            // % 60 = 0, so the code is redrawn. With a negative offset the remainder can be
            // negative, but any 60 consecutive seconds still contain exactly one zero.
            long second = (cal.get(Calendar.SECOND) + (serverTimeOffset / 1000)) % 60;
            if (second == 0) {
                refreshBarcode();
            }
            // Re-posts itself every second until removed.
            handler.postDelayed(this, 1000);
        }
    };


    //刷新二维码的方法
    private void refreshBarcode() {
        // Recomputes the one-time code first, because the content below is derived from it.
        updateTotpCode();
        String randNum;
        // Draws a two-digit multiplier and retries on 00, since a zero multiplier would make the
        // content all zeros.
        do {
            randNum = randomDigits(2);
        } while (Long.valueOf(randNum) == 0);
        // The stored user id must be numeric, or Long.valueOf throws.
        Long userId = Long.valueOf(UserPrefs.getString(PayForActivity.this, "UserModel_userId"));
        long totpcode = Long.valueOf(totpCode);
        Long userCode = Long.valueOf("5063389");
        // The content is the long product ((totpcode × userCode) + userId) × randNum, passed
        // through Math.abs and zero-padded to at least 15 digits; a longer product keeps all of
        // its digits.
        String contentCode = String.format("%015d", Math.abs(((totpcode * userCode) + userId) * Long.valueOf(randNum)));
        //前缀6 + 随机数 + 内容码
        final String code = 6 + randNum + contentCode;
        tvBarcodeNum.setText(code);
        // The same string drives the QR image, the barcode and tvBarcodeNum, so all three always
        // match.
        imgScan.setImageBitmap(com.uuzuche.lib_zxing.activity.CodeUtils.createImage(code, (int) getResources().getDimension(R.dimen.scan_size), (int) getResources().getDimension(R.dimen.scan_size), null));
        imgBarcode.setImageBitmap(ResourceUtils.createBarcodeBitmap(code, (int) getResources().getDimension(R.dimen.four_hundred), (int) getResources().getDimension(R.dimen.hundred_thirty)));
        // Cleared so startTimers will not redraw until onResume requests it again.
        needBarcodeRefresh = false;
    }

    //十六进制转换
    private String toHexTimeStep(Long epochMilli) {
        // Converts milliseconds to whole minutes since the epoch and renders them as uppercase
        // hex, which is the counter for the one-time code. Example: 1,200,000 ms is 1200 s, which
        // is 20 minutes, "14". The result is also kept in timeHex.
        timeHex = Long.toHexString((epochMilli / 1000 - 0) / 60).toUpperCase();
        return timeHex;
    }

    //更新totp
    private void updateTotpCode() {
        try {
            // The HMAC key is the stored user key's bytes in the platform default charset. The
            // counter is the server-adjusted current minute, and the code has 6 digits using
            // HmacSHA1.
            String key = UserPrefs.getString(PayForActivity.this, "UserModel_userKey");
            final byte[] keyBytes = key.getBytes();
            TotpGenerator splitCode = TotpGenerator.getInstance();
            totpCode = splitCode.generate(keyBytes, toHexTimeStep(currentTimeMillis() + serverTimeOffset), 6, "HmacSHA1");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NFCAssistantApplication.getInstance().exitApp();
        }
    }

    //解析时间并转毫秒
    public static Long parseDateTime(String data) {
        // Parses in the default time zone and returns null when the text does not match the
        // pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = null;
        try {
            time = format.parse(data).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    //获取指定位数的随机数
    private static String randomDigits(int length) {
        // Adding 1 to a double in [0, 1) and scaling by 10^length gives a value in [10^length, 2 ×
        // 10^length), whose string is cut after the leading 1. Example for length 2: 1.37 × 100
        // gives about 137.0, and substring(1, 3) is "37"; leading zeros such as "05" are kept.
        return String.valueOf((new Random().nextDouble() + 1) * Math.pow(10, length)).substring(1, 1 + length);
    }

    //轮询支付结果
    Runnable pollPayStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a network the screen closes and the poll is not re-posted, which ends the
            // loop.
            if (!NetworkUtils.isNetworkAvailable(PayForActivity.this)) {
                showMessage(ResourceUtils.getString(PayForActivity.this, R.string.check_net));
                finishWithTransition(PayForActivity.this, 0);
            } else {
                RequestData requestData = RequestData.createParams();
                RequestData.putParam("token", UserPrefs.getString(PayForActivity.this, "UserModel_tokenId"));
                // Asks the server for any pending payment notice for this user's token.
                com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/user/getnotify"))
                        .headers(ApiParams.addCommonParams(new HttpHeaders(), PayForActivity.this))
                        .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, okhttp3.Call call, Response response) {
                                Logger.log("查询扫描结果", decodeBody(s));
                                if (decodeBody(s).equals("101")) {
                                    showMessage(ResourceUtils.getString(PayForActivity.this, R.string.tx_http_error));
                                } else {
                                    SearchResponse notifyResponse = JSON.parseObject(decodeBody(s), SearchResponse.class);
                                    if (notifyResponse.getRetcode() == 0) {
                                        // Type "1" is a final result. "succ" opens SuccessActivity
                                        // with the notice's pay id; any other result shows errmsg
                                        // and closes the screen.
                                        if (notifyResponse.getData().getType().equals("1")) {
                                            if (notifyResponse.getData().getResult().equals("succ")) {
                                                Intent intent = new Intent(PayForActivity.this, SuccessActivity.class);
                                                intent.putExtra("RESULTTYPE", ResourceUtils.getString(PayForActivity.this, R.string.payfor));
                                                intent.putExtra("SuccessActivity", ResourceUtils.getString(PayForActivity.this, R.string.success));
                                                intent.putExtra("OrderID", notifyResponse.getData().getPay_id());
                                                startActivityWithTransition(PayForActivity.this, intent, 0);
                                                finish();
                                            } else {
                                                showMessage(notifyResponse.getData().getErrmsg(), true);
                                                finishWithTransition(PayForActivity.this, 0);
                                            }
                                        } else if (notifyResponse.getData().getType().equals("2")) {
                                            // Type "2" asks for the payment password, handing the
                                            // notice's amount and pay id to the popup.
                                            showPasswordPopup(notifyResponse.getData().getAmount(), notifyResponse.getData().getPay_id());
                                        }
                                    } else if (notifyResponse.getRetcode() == 102) {
                                        ResourceUtils.toLogin(PayForActivity.this, 0);
                                        finish();
                                    }
                                }
                            }
                        });
                // Re-posted right after the request is sent rather than after its reply, so a
                // reply slower than two seconds overlaps the next poll.
                handler.postDelayed(this, 2000);
            }

        }
    };

    @OnClick({R.id.img_back, R.id.tv_changeCard})
    public void onClick(View view) {
        // Every click, including back, first checks the network and closes the screen when there
        // is none.
        if (!NetworkUtils.isNetworkAvailable(PayForActivity.this)) {
            showMessage(ResourceUtils.getString(PayForActivity.this, R.string.check_net));
            finishWithTransition(this, 0);
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    finishWithTransition(this, 0);
                    break;
                case R.id.tv_changeCard:
                    // cardNumbers is filled while the card list response is handled. While it is
                    // empty, the dialog offers to add a card, and both buttons leave this screen.
                    if (cardNumbers.size() == 0) {
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                        builder.setMessage(ResourceUtils.getString(this, R.string.tx_bindedornot)).setTitle(ResourceUtils.getString(this, R.string.tx_bindedornot));
                        builder.setPositiveButton(ResourceUtils.getString(this, R.string.tx_positive), ResourceUtils.getColor(this, R.color.text_green),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(PayForActivity.this, AddCardActivity.class);
                                        startActivityWithTransition(PayForActivity.this, intent, 0);
                                        finish();
                                    }
                                });
                        builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), ResourceUtils.getColor(this, R.color.theme_color),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishWithTransition(PayForActivity.this, 0);
                                    }
                                });
                        CustomDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.show();
                    } else {
                        // 选择卡的弹出框
                        new CardPickerDialog.Builder(this, new OnCardPickedListener() {
                            @Override
                            public void onCardPicked(String mode) {
                                // An empty pick changes nothing.
                                if (!mode.equals("")) {
                                    for (int i = 0; i < cardShowNos.size(); i++) {
                                        // The picked label is matched against each card's showNo,
                                        // and a match updates only the two labels; refreshBarcode
                                        // does not read the chosen card.
                                        if (mode.equals(cardInfoList.get(i).get("showNo"))) {
                                            tvScanNum.setText(cardInfoList.get(i).get("textShowNo"));
                                            tvBalance.setText(cardInfoList.get(i).get("showBalance"));
                                        }
                                    }

                                }
                            }
                        }).setItems(cardShowNos).setSelected(tvScanNum.getText().toString() + tvBalance.getText().toString()).build().show(this);
                    }
                    break;
                default:
                    break;

            }
        }

    }
}
