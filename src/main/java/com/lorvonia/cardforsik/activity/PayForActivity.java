/*
 * Runs the barcode payment screen: once it has checked that a payment key is stored and the
 * network is up, it loads the user's transit cards, fetches each card's balance, and makes the
 * first card after sorting the default. A one-time code built from the stored key and the
 * server-corrected clock is folded into a numeric payment number. That number is drawn as both a
 * QR image and a 1D barcode and redrawn at each corrected minute. A second timer polls the server
 * every two seconds for a scan result, then opens the result screen or asks for the payment
 * password. Both timers share one Handler and stop in onDestroy.
 */
package com.lorvonia.cardforsik.activity;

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

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.util.TotpGenerator;
import com.lorvonia.cardforsik.util.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.common.BalanceComparator;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.NetworkUtils;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.SearchResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.pwdpop.OnFinishInputListener;
import com.lorvonia.cardforsik.widget.pwdpop.PasswordPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.uuzuche.lib_zxing.activity.CodeUtils;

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

/**
 * 条码支付界面<br>
 */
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
    @Bind(R.id.tv_changeCard)
    TextView tvChangeCard;
    @Bind(R.id.layout_barcode)
    CardView layoutBarcode;
    @Bind(R.id.activity_pay_for)
    LinearLayout activityPayFor;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    /**
     * Card numbers in list order, filled as soon as the card list arrives; onClick only checks
     * whether this list is empty.
     */
    private List<String> cardNumbers;
    /**
     * Picker labels (each card's showNo text), filled only after every card's balance has come
     * back, in the sorted order of balanceEntries.
     */
    private List<String> pickerItems;
    /**
     * One map per card with keys realBalance, showBalance, realNo, showNo, textShowNo and realId,
     * appended in the order the balance replies arrive and sorted once all of them are in.
     */
    private ArrayList<Map<String, String>> balanceEntries;
    /**
     * Latest six-digit code produced by generateTotp and read by refreshBarcode.
     */
    private String totpCode;
    /**
     * Server time minus local time in milliseconds, set once in loadCards; it is added to the
     * clock both for the code and for the minute check.
     */
    private long timeOffset;
    /**
     * Main-thread handler that runs both timers; the same instance must be used to remove them in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private int serverTime;
    /**
     * Local time captured in onCreate, truncated to whole seconds by getNowMillis.
     */
    private Long localTimeMillis;
    private String hexTime = null;
    /**
     * True until the first barcode is drawn, so startTimers draws it at once instead of waiting
     * for the next minute boundary.
     */
    private boolean needsBarcodeRefresh = true;
    /**
     * Scratch texts rebuilt in each balance reply and then copied into that card's map.
     */
    private String balanceText, showNoText, cardNoText;
    /**
     * The picker's choice is compared against this; a pick equal to it changes nothing.
     */
    private String emptyText = "";
    /**
     * Fires every second and redraws the barcode when the server-corrected seconds reach zero,
     * which keeps redraws in step with the one-minute time step that toHexCode uses for the code.
     */
    Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            int second = now.get(Calendar.SECOND);
            // Example: with a timeOffset of 15,000 ms and a local second of 45, (45 + 15) % 60 is
            // 0, so the barcode refreshes now.
            if (((second + timeOffset / 1000) % 60) == 0) {
                refreshBarcode();
            }
            // Reschedules itself, so it keeps running until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Polls for the outcome of a scan of the shown code. Type 1 carries a finished payment and
     * opens SuccessActivity with the success or fail text and the pay_id. Type 2 asks for the
     * password using the amount and pay_id. Retcode 102 sends the user to login.
     */
    Runnable notifyPollRunnable = new Runnable() {
        @Override
        public void run() {
            RequestParams params = RequestParams.getInstance();
            params.put("token", UserPrefs.getString(PayForActivity.this, "UserModel_tokenId"));
            OkGo.post(ApiUrl.buildUrl("/api/user/getnotify"))
                    .headers(RequestHelper.addHeaders(new HttpHeaders(), PayForActivity.this))
                    .params(RequestHelper.addParams(new HttpParams(), params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.log("查询扫描结果", decodeResponse(s));
                            // A decoded body that is exactly 101 is treated as a request error
                            // before any JSON parsing.
                            if (decodeResponse(s).equals("101")) {
                                showToast("请求错误");
                            } else {
                                // Any other retcode, or any other type, is ignored, and the next
                                // poll tries again.
                                SearchResponse result = JSON.parseObject(decodeResponse(s), SearchResponse.class);
                                if (result.getRetcode() == 0) {
                                    if (result.getData().getType().equals("1")) {
                                        Intent intent = new Intent(PayForActivity.this, SuccessActivity.class);
                                        intent.putExtra("RESULTTYPE", ResUtil.getString(PayForActivity.this, R.string.payfor));
                                        if (result.getData().getResult().equals("succ")) {
                                            intent.putExtra("SuccessActivity", ResUtil.getString(PayForActivity.this, R.string.success));
                                            intent.putExtra("OrderID", result.getData().getPay_id());
                                        } else {
                                            intent.putExtra("SuccessActivity", ResUtil.getString(PayForActivity.this, R.string.fail));
                                            intent.putExtra("OrderID", result.getData().getPay_id());
                                        }
                                        // finish leads to onDestroy, which stops both timers.
                                        startActivity(intent);
                                        finish();
                                    } else if (result.getData().getType().equals("2")) {
                                        showPasswordPopup(result.getData().getAmount(), result.getData().getPay_id());
                                    }
                                } else if (result.getRetcode() == 102) {
                                    ResUtil.startLogin(PayForActivity.this, 0);
                                    finish();
                                }

                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            handleRequestError(call, response, e);
                        }
                    });
            // Posted as soon as the request is queued rather than when its reply arrives, so polls
            // keep a fixed two-second pace and may overlap when replies are slow.
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Binds the views, then closes the screen with a toast when no userKey is stored (generateTotp
     * needs it as the code key) or there is no network. Only when both checks pass does it call
     * loadCards, which in turn starts the timers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for);
        ButterKnife.bind(this);
        tvChangeCard.setClickable(true);
        tvTitle.setText(ResUtil.getString(this, R.string.payfor));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        cardNumbers = new ArrayList<>();
        pickerItems = new ArrayList<>();
        balanceEntries = new ArrayList<>();
        // Taken here, before the card-list request, so timeOffset also absorbs however long that
        // request takes.
        localTimeMillis = getNowMillis();
        if (UserPrefs.getString(this, "UserModel_userKey").equals("")) {
            showToast("请设置支付密码");
            finish();
        } else {
            if (!NetworkUtils.isConnected(PayForActivity.this)) {
                showToast(ResUtil.getString(PayForActivity.this, R.string.check_net));
                finish();
            } else {
                loadCards();
            }
        }
    }

    /**
     * Formats the current time and parses it back, which drops the milliseconds: 12:00:05.789
     * comes back as the millisecond value of 12:00:05.000.
     */
    private Long getNowMillis() {
        Date date = new Date();
        Long nowMills = parseTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        return nowMills;
    }

    /**
     * Requests the first page of up to eight cards, then sends one balance request per card. The
     * views, the picker list and the default card are set only when the last balance reply
     * arrives. The server time and the timers are handled right after the balance requests are
     * queued, without waiting for their replies.
     */
    private void loadCards() {
        RequestParams params = RequestParams.getInstance();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("page", Integer.valueOf(1));
        params.put("pagesize", Integer.valueOf(8));
        OkGo.post(ApiUrl.buildUrl("/api/card/getTransportCardList"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("交通卡列表!!!!!!!!", decodeResponse(s));
                        if (decodeResponse(s).equals("101")) {
                            showToast("请求错误");
                        } else {
                            final CardListResponse result = JSON.parseObject(decodeResponse(s), CardListResponse.class);
                            if (result.getRetcode() == 0) {
                                // An empty card list leads to an offer to go bind a card; either
                                // button closes this screen.
                                if (result.getData().getCard_list().size() != 0) {
                                    final List<CardListResponse.CardData.CardItem> cards = result.getData().getCard_list();
                                    // Switching cards is offered only when there is more than one
                                    // card.
                                    if (cards.size() == 1) {
                                        tvChangeCard.setVisibility(View.GONE);
                                    } else {
                                        tvChangeCard.setVisibility(View.VISIBLE);
                                    }
                                    for (int i = 0; i < cards.size(); i++) {
                                        cardNumbers.add(cards.get(i).getCard_no());
                                        RequestParams params1 = RequestParams.getInstance();
                                        params1.put("token", UserPrefs.getString(PayForActivity.this, "UserModel_tokenId"));
                                        params1.put("card_id", cards.get(i).getAcct_id());
                                        final HashMap<String, String> entry = new HashMap<>();
                                        // Copied into a final so each callback finds its own card,
                                        // even though replies may arrive in any order.
                                        final int flag = i;
                                        OkGo.post(ApiUrl.buildUrl("/api/pay/getAcctBalance"))
                                                .headers(RequestHelper.addHeaders(new HttpHeaders(), PayForActivity.this))
                                                .params(RequestHelper.addParams(new HttpParams(), params1))
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        Logger.log("联机卡余额信息", decodeResponse(s));
                                                        if (decodeResponse(s).equals("101")) {
                                                            showToast(ResUtil.getString(PayForActivity.this, R.string.toast_msg));
                                                        } else {
                                                            JSONObject object = JSON.parseObject(decodeResponse(s));
                                                            // Balance replies are read as a raw JSONObject with
                                                            // the keys Retcode, Data and Message, not as a typed
                                                            // response.
                                                            if (object.getInteger("Retcode") == 0) {
                                                                String balance = object.getJSONObject("Data").getString("balance");
                                                                balanceText = "(¥" + balance + "元)";
                                                                showNoText = "交通一卡通(尾号)" + cards.get(flag).getCard_no_tail() + "(¥" + balance + "元)";
                                                                cardNoText = "交通一卡通(尾号)" + cards.get(flag).getCard_no_tail();
                                                                entry.put("realBalance", balance);
                                                                entry.put("showBalance", balanceText);
                                                                entry.put("realNo", cards.get(flag).getCard_no_tail());
                                                                entry.put("showNo", showNoText);
                                                                entry.put("textShowNo", cardNoText);
                                                                entry.put("realId", cards.get(flag).getAcct_id());
                                                                // The list is built only when every card's balance
                                                                // has succeeded: a card whose reply fails adds no
                                                                // entry, so the size check below is never met.
                                                                balanceEntries.add(entry);
                                                                if (balanceEntries.size() == cards.size()) {
                                                                    // Sorting runs once, after all entries are in; the
                                                                    // first entry after sorting becomes the card that is
                                                                    // shown and set as default.
                                                                    Collections.sort(balanceEntries, new BalanceComparator());
                                                                    // Bounded by the card count, which equals
                                                                    // balanceEntries.size at this point.
                                                                    for (int i = 0; i < cards.size(); i++) {
                                                                        pickerItems.add(balanceEntries.get(i).get("showNo"));
                                                                    }
                                                                    tvScanNum.setText("交通一卡通(尾号)" + balanceEntries.get(0).get("realNo"));
                                                                    tvBalance.setText("(¥" + balanceEntries.get(0).get("realBalance") + "元)");
                                                                    setDefaultCard(balanceEntries.get(0).get("realId"));
                                                                } else {
                                                                    Logger.log("看看看是不是0===", "===>" + balanceEntries.size());
                                                                }

                                                            } else if (object.getInteger("Retcode") == 102) {
                                                                ResUtil.startLogin(PayForActivity.this, 0);
                                                                finish();
                                                            } else if (object.getInteger("Retcode") == 105) {
                                                                showTipDialog("余额查询失败", true);
                                                                finish();
                                                            } else {
                                                                showToast(object.getString("Message"));
                                                            }
                                                        }
                                                    }
                                                });
                                    }

                                    serverTime = result.getData().getServer_time();
                                    // Example: a server_time of 1,000 s against a local start of
                                    // 995,000 ms gives a timeOffset of 5,000 ms.
                                    if (localTimeMillis != Long.valueOf(serverTime) * 1000) {
                                        timeOffset = Long.valueOf(serverTime) * 1000 - localTimeMillis;
                                    } else {
                                        timeOffset = 0;
                                    }
                                    // Timers start only here, so they never run when the card list
                                    // is empty or its request fails.
                                    startTimers();
                                } else {
                                    final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(PayForActivity.this);
                                    builder.setMessage("您尚未绑卡，是否前往绑定？")
                                            .setTitle("您尚未绑卡，是否前往绑定？");
                                    builder.setPositiveButton("确定", ResUtil.getColor(PayForActivity.this, R.color.text_green), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            startActivity(new Intent(PayForActivity.this, AddCardActivity.class));
                                            finish();
                                        }
                                    });
                                    builder.setNegativeButton("取消", ResUtil.getColor(PayForActivity.this, R.color.theme_color), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    ConfirmDialog cancleDialog = builder.build();
                                    cancleDialog.setCancelable(true);
                                    cancleDialog.show();
                                }
                            } else if (result.getRetcode() == 102) {
                                ResUtil.startLogin(PayForActivity.this, 0);
                                finish();
                            } else {
                                showToast(result.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }
                });
    }


    /**
     * Draws the first code at once, then starts the minute check after one second and the result
     * poll after two.
     */
    private void startTimers() {
        if (needsBarcodeRefresh) {
            refreshBarcode();
        }
        handler.postDelayed(clockRunnable, 1000);
        handler.postDelayed(notifyPollRunnable, 2000);
    }

    /**
     * Removes both self-rescheduling runnables; otherwise they would keep posting after the screen
     * has closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(clockRunnable);
        handler.removeCallbacks(notifyPollRunnable);
    }


    /**
     * Shows the amount in a password popup anchored at the bottom of the root layout; once input
     * is complete, the entered text goes to finishPay with the same pay_id.
     */
    private void showPasswordPopup(final String amount, final String payId) {
        final PasswordPopup passwordPopup = new PasswordPopup(PayForActivity.this, amount);
        passwordPopup.showAtLocation(findViewById(R.id.activity_pay_for), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        passwordPopup.getPasswordView().setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onFinishInput(String s) {
                finishPay(s, payId, amount);
            }
        });
    }

    /**
     * Submits the entered password for pay_id. Retcode 0 opens SuccessActivity and chooses the
     * success text only when the message is exactly 成功. 114 shows a tip dialog, and 115 reopens
     * the popup with the same amount and pay_id and shows the server message. 102 goes to login,
     * and anything else just shows the message.
     */
    private void finishPay(String s, final String payId, final String amount) {
        RequestParams params = RequestParams.getInstance();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("pay_id", payId);
        params.put("code", s);
        OkGo.post(ApiUrl.buildUrl("/api/pay/finishpay"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("看看密码支付结果", decodeResponse(s));
                        if (decodeResponse(s).equals("101")) {
                            showToast("请求错误");
                        } else {
                            BaseResponse result = JSON.parseObject(decodeResponse(s), BaseResponse.class);
                            if (result.getRetcode() == 0) {
                                Intent intent = new Intent(PayForActivity.this, SuccessActivity.class);
                                intent.putExtra("RESULTTYPE", ResUtil.getString(PayForActivity.this, R.string.payfor));
                                if (result.getMessage().equals("成功")) {
                                    intent.putExtra("SuccessActivity", ResUtil.getString(PayForActivity.this, R.string.success));
                                    intent.putExtra("OrderID", payId);
                                } else {
                                    intent.putExtra("SuccessActivity", ResUtil.getString(PayForActivity.this, R.string.fail));
                                    intent.putExtra("OrderID", payId);
                                }
                                startActivity(intent);
                                finish();
                            } else if (result.getRetcode() == 114) {
                                showTipDialog("当前卡内余额不足", true);
                            } else if (result.getRetcode() == 102) {
                                ResUtil.startLogin(PayForActivity.this, 0);
                                finish();
                            } else if (result.getRetcode() == 115) {
                                showPasswordPopup(amount, payId);
                                showToast(result.getMessage());
                            } else {
                                showToast(result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }
                });
    }


    /**
     * Builds the payment number from three parts: 6, then a random two-digit multiplier from 01 to
     * 99, then the code product padded to 15 digits. It then draws that number as text, a QR image
     * and a 1D barcode.
     */
    private void refreshBarcode() {
        generateTotp();
        String hkPrefix = "5063389";
        String firstPrefix = "6";
        String preCode = UserPrefs.getString(this, "UserModel_userId");
        String code;
        // 00 is rejected so the multiplier can never turn the product into zero.
        do {
            code = randomDigits(2);
        } while (Long.valueOf(code) == 0);
        // userId must be numeric. Example: code 123456, multiplier 07 and userId 42 give ((123456
        // × 5063389) + 42) × 7 = 4375740266982, which is padded with leading zeros to
        // 004375740266982.
        String franCode = String.format("%015d", Math.abs(((Long.valueOf(totpCode) * Long.valueOf(hkPrefix)) + Long.valueOf(preCode)) * Long.valueOf(code)));
        // Integer.valueOf turns 6 into a number only to concatenate it back into text; the example
        // above yields 607004375740266982.
        String barCodeText = Integer.valueOf(firstPrefix) + code + franCode;
        tvBarcodeNum.setText(barCodeText);
        // The QR image is square at the scan_size dimension; the 1D barcode uses the four_hundred
        // and hundred_thirty dimensions.
        imgScan.setImageBitmap(CodeUtils.createImage(barCodeText, (int) getResources().getDimension(R.dimen.scan_size),
                (int) getResources().getDimension(R.dimen.scan_size), null));
        imgBarcode.setImageBitmap(ResUtil.createBarcode(barCodeText, (int) getResources().getDimension(R.dimen.four_hundred),
                (int) getResources().getDimension(R.dimen.hundred_thirty)));
        // Cleared after the first drawing so startTimers does not redraw; every later redraw comes
        // from clockRunnable.
        needsBarcodeRefresh = false;
    }

    /**
     * Counts whole minutes since the epoch and returns them as upper-case hex, the time step for
     * the code: 6,000,000 ms is 6,000 s, or 100 minutes, which gives 64.
     */
    private String toHexCode(final Long currentTimeInMillis) {
        final long startTime = 0;
        long div = (currentTimeInMillis / 1000 - startTime) / 60;
        hexTime = Long.toHexString(div).toUpperCase();
        return hexTime;
    }

    /**
     * Computes a six-digit HmacSHA1 code from the stored userKey bytes (platform default charset)
     * and the server-corrected minute. Key and algorithm errors are only printed, which leaves
     * totpCode at its previous value; any other exception exits the whole app.
     */
    private void generateTotp() {
        try {
            String key = UserPrefs.getString(PayForActivity.this, "UserModel_userKey");
            byte[] bytes = key.getBytes();
            String otp = TotpGenerator.getInstance().generate(bytes,
                    toHexCode(getNowMillis() + timeOffset), 6,
                    "HmacSHA1");
            totpCode = otp;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NFCAssistantApplication.getInstance().exitApp();
        }
    }

    /**
     * Parses text in the yyyy-MM-dd HH:mm:ss pattern in the default time zone, and returns null
     * when the text does not match.
     */
    public static Long parseTime(String source) {
        Long date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(source).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Takes a random double in [1, 2), scales it by 10^length and keeps the digits after the
     * leading 1. For length 2, 1.5327 becomes 153.27, which yields 53, and 1.053 becomes 105.3,
     * which yields 05, so leading zeros are kept.
     */
    private static String randomDigits(int length) {
        final double r = ((new Random()).nextDouble() + 1) * Math.pow(10, length);
        return String.valueOf(r).substring(1, length + 1);
    }

    /**
     * Handles both bound clicks by view id: back closes the screen, and change card opens the
     * picker when cards exist or the bind-a-card prompt when none do.
     */
    @OnClick({R.id.img_back, R.id.tv_changeCard})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_changeCard:
                // cardNumbers fills when the card list arrives, before the balances do, so the
                // picker can open while pickerItems is still empty.
                if (cardNumbers.size() != 0) {
                    // The current text passed to the picker is tvScanNum plus tvBalance, which
                    // rebuilds exactly that card's showNo label.
                    new CardPickerDialog(this,
                            new OnCardPickedListener() {
                                @Override
                                public void onCardPicked(final String cardInfo) {
                                    // Compares the picked label against each entry's showNo, then
                                    // shows the matching card and makes it the default.
                                    if (!cardInfo.equals(emptyText)) {
                                        for (int i = 0; i < pickerItems.size(); i++) {
                                            if (cardInfo.equals(balanceEntries.get(i).get("showNo"))) {
                                                tvScanNum.setText(balanceEntries.get(i).get("textShowNo"));
                                                tvBalance.setText(balanceEntries.get(i).get("showBalance"));
                                                setDefaultCard(balanceEntries.get(i).get("realId"));
                                            }
                                        }
                                    }
                                }
                            })
                            .setCardList(pickerItems).setCurrentText(tvScanNum.getText().toString() + tvBalance.getText().toString())
                            .build().show(PayForActivity.this);
                } else {
                    final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
                    builder.setMessage("您尚未绑卡，是否前往绑定？")
                            .setTitle("您尚未绑卡，是否前往绑定？");
                    builder.setPositiveButton("确定", ResUtil.getColor(this, R.color.text_green), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(PayForActivity.this, AddCardActivity.class));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", ResUtil.getColor(this, R.color.theme_color), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    ConfirmDialog cancleDialog = builder.build();
                    cancleDialog.setCancelable(true);
                    cancleDialog.show();
                }
                break;
        }
    }

    /**
     * Tells the server which account is the default. Success is silent; 102 sends the user to
     * login, 104 and 101 are ignored, and any other retcode shows the server message.
     */
    private void setDefaultCard(String id) {
        RequestParams params = RequestParams.getInstance();
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("acctid", id);
        OkGo.post(ApiUrl.buildUrl("/api/card/setDefaultCard"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("设置默认的卡", decodeResponse(s));
                        if (decodeResponse(s).equals("101")) {
                            showToast("请求错误");
                        } else {
                            BaseResponse result = JSON.parseObject(decodeResponse(s), BaseResponse.class);
                            if (result.getRetcode() != 0) {
                                if (result.getRetcode() == 102) {
                                    ResUtil.startLogin(PayForActivity.this, 0);
                                    finish();
                                } else if (result.getRetcode() != 104 && result.getRetcode() != 101) {
                                    showToast(result.getMessage());
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }
                });
    }
}
