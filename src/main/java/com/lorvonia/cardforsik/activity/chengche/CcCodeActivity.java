/*
 * Shows a payable QR code for a cloud card and keeps it fresh. At start it fetches card info and a
 * signing certificate into UserPrefs. refreshQrCode then builds the code from the cached balance,
 * cert, sign, mac and tac, and a one-second ticker redraws it whenever the clock second lines up
 * with countdownMs. Offline, the cached certificate is reused, refreshes are capped by a counter
 * kept in UserPrefs, and each offline code is logged to code.txt. The next online generation
 * uploads the whole log, which is deleted on success. UserPrefs is the state shared by the request
 * callbacks, the ticker and the offline path.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.tuniondata.paycode.Utils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

//展示二维码界面
public class CcCodeActivity extends BaseActivity {


    /**
     * Filled by the generated CcCodeActivity$$ViewBinder; every one of these is dereferenced by
     * refreshState, refreshQrCode or messageHandler.
     */
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.re_editor)
    RelativeLayout reEditor;
    @Bind(R.id.re_refresh)
    RelativeLayout re_refresh;
    @Bind(R.id.tv_refresh)
    TextView tv_refresh;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.img_scan)
    ImageView imgScan;
    @Bind(R.id.lin_balance_notenough)
    LinearLayout linBalanceNotenough;
    @Bind(R.id.lin_error)
    LinearLayout linError;
    @Bind(R.id.vorcher)
    Button vorcher;
    @Bind(R.id.img_warn)
    ImageView imgWarn;
    /**
     * Set from the cardinfo response in loadCardInfo and passed on as intent extras. They stay
     * null until that asynchronous response arrives.
     */
    private String cardBalance, cardNo;
    private String pendingText = null;

    /**
     * tkId comes from cardinfo, but the re_editor handler overwrites it with the launching
     * intent's tk_id.
     */
    private String tkId, cardRecordId;


    /**
     * Runs tickRunnable on the main thread. startCountdown, onPause, onDestroy and the offline
     * cutoff in refreshQrCode all use it to start or stop the ticker.
     */
    private Handler tickHandler = new Handler();

    private Context context;
    private boolean firstGenerate = true;
    /**
     * In-memory only and reset to 0 by message 5 on an online refresh. Once it goes above 3, the
     * ticker stops.
     */
    private int noNetCount = 0;  //记录没有网络，刷新次数
    /**
     * Copy of the persisted UserModel_NoNetRefreshTime, which steps "0" or null to "1", "2", "3"
     * across offline refreshes and survives restarts.
     */
    private String noNetRefreshState = "";
    /**
     * Logged as gen_mode. It is "2" after a manual refresh tap and is set back to "1" only after
     * an online generation.
     */
    private String genMode = "1";

    /**
     * Never reassigned here, so countdownMs works out to expireSeconds * 1000.
     */
    private long startTimeMs = 0;
    /**
     * expireSeconds is the certificate expiry in epoch seconds. countdownMs is the millisecond
     * offset tickRunnable uses to align redraws.
     */
    private long expireSeconds, countdownMs;

    /**
     * Last record appended on the online path; used to skip appending an identical one.
     */
    private HashMap<String, String> lastRecord = null;
    /**
     * Pending generation records. Offline, entries accumulate and are saved to code.txt. Online,
     * the list is replaced by the file's contents, the new record is added and the whole list is
     * uploaded.
     */
    private List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the code out of screenshots and non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_cc_code);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        context = this;

        // Online, cardinfo is requested here and again inside refreshState, so two cardinfo
        // requests go out.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadCardInfo();
            refreshState();
        } else {
            noNetRefreshState = UserPrefs.getString(context, "UserModel_NoNetRefreshTime");
            // Only the exhausted value "3" blocks. A null, "0", "1" or "2" falls through to
            // refreshState, which reuses the cached certificate. The return also skips the
            // brightness change.
            if (noNetRefreshState != null && noNetRefreshState.equals("3")) {
                showMessage("您的刷新次数已用完，请连接网络");
                finish();
                return;
            } else {
                refreshState();
            }
        }

        setScreenBrightness(this, 255);
    }

    private void setScreenBrightness(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Scales 0..255 onto the 0.0..1.0 range of screenBrightness: 255 gives 1.0f, 128 about
        // 0.502f.
        float brightness = Float.valueOf(value)
                * (1.0f / 255.0f);
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /*
  * 获取用户云卡信息
  * */

    private void loadCardInfo() {

        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));

        // The reply is asynchronous, so code that reads UserModel_YcardBalance right after this
        // call still sees the previously cached value.
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), params)).execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String t, okhttp3.Call call, Response response) {

                Logger.log("获取用户云卡信息接口", decodeBody(t));
                // A decoded body of exactly "101" gets a generic toast. Anything else is parsed as
                // JSON.
                if (decodeBody(t).equals("101")) {
                    showMessage(ResourceUtils.getString(CcCodeActivity.this, R.string.toast_msg));
                } else {

                    JSONObject jsonObject = JSON.parseObject(decodeBody(t));
                    // getInteger returns an Integer, so a missing Retcode unboxes to null and
                    // throws here.
                    int code = jsonObject.getInteger("Retcode");
                    if (code == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                        cardBalance = jsonData.getString("balance");
                        tkId = jsonData.getString("tk_id");
                        cardRecordId = jsonData.getString("id");
                        cardNo = jsonData.getString("card_no");

                        // Caches balance and card number in UserPrefs, where refreshState and
                        // refreshQrCode read them, including in later offline sessions.
                        UserPrefs.put(CcCodeActivity.this, "UserModel_YcardBalance", cardBalance);
                        UserPrefs.put(CcCodeActivity.this, "UserModel_YcardStatus", "0");
                        UserPrefs.put(CcCodeActivity.this, "UserModel_YcardNo", cardNo);

                    } else if (code == 102) {
                        // Retcode 102 sends the user to login and closes this screen.
                        ResourceUtils.toLogin(CcCodeActivity.this, 0);
                        finish();
                    } else {
                        showMessage(jsonObject.getString("Message"));
                    }
                }
            }
        });

    }

    @OnClick({R.id.img_back, R.id.re_editor, R.id.re_refresh, R.id.vorcher, R.id.img_warn})
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.img_back:

                finishWithTransition(this, 0);
                break;

            case R.id.re_editor:
                // Replaces any tkId from cardinfo with the intent's value before the pay-way
                // check.
                tkId = getIntent().getStringExtra("tk_id");
                if (NetworkUtils.isNetworkAvailable(this)) {

                    checkPayWays(tkId);
                } else {

                    showMessage(ResourceUtils.getString(this, R.string.check_net), true);
                }


                break;

            case R.id.re_refresh:

                // Marks the next record as a manual refresh. refreshState then refetches the
                // certificate, or offline reuses the cached one.
                genMode = "2";
                refreshState();
                break;

            case R.id.vorcher:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, YunCardRechargeActivity.class);
                    // These extras carry the cardinfo values and are null if that response has not
                    // arrived yet.
                    intent.putExtra("tk_id", tkId);
                    intent.putExtra("id", cardRecordId);
                    intent.putExtra("balance", cardBalance);
                    intent.putExtra("card_no", cardNo);
                    intent.putExtra("from", "carddetail");
                    startActivityWithTransition(this, intent,0);
                } else {
                    showMessage(ResourceUtils.getString(this, R.string.check_net), true);
                }


                break;

            case R.id.img_warn:
                // Informational only: the button just dismisses the dialog.
                showConfirmDialog(ResourceUtils.getString(this, R.string.tx_cc_code_warn)
                        , ResourceUtils.getString(this, R.string.tx_positive)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    private void checkPayWays(final String tkId) {
        try {
            RequestData params = RequestData.createParams();
            params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            params.putParam("tk_id", tkId);
            params.putParam("type", 2);

            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params)).execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String t, okhttp3.Call call, Response response) {
                    // Set when the returned pay ways include pay_id "3" or "4". Either one alone
                    // is enough to open the card details screen.
                    int flag_et = 0;
                    int flag_bank = 0;
                    Logger.log("收银台排序接口", decodeBody(t));

                    if (decodeBody(t).equals("101")) {
                        showMessage(ResourceUtils.getString(CcCodeActivity.this, R.string.toast_msg));
                    } else {


                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(decodeBody(t));
                            // A null or absent Retcode skips all handling and leaves the screen
                            // unchanged.
                            if (!jsonObject.isNull("Retcode")) {
                                int retCode = jsonObject.getInt("Retcode");
                                if (retCode == 0) {


                                    if (!jsonObject.isNull("Data")) {

                                        JSONArray array_data = jsonObject.getJSONArray("Data");
                                        for (int i = 0; i < array_data.length(); i++) {

                                            PayWayBean payWayBean = new PayWayBean();
                                            org.json.JSONObject obj_pay = array_data.getJSONObject(i);
                                            if (!obj_pay.isNull("name")) {

                                                payWayBean.setName(obj_pay.getString("name"));

                                            }
                                            // Entries without pay_id cannot set either flag.
                                            if (!obj_pay.isNull("pay_id")) {
                                                payWayBean.setPayId(obj_pay.getString("pay_id"));
                                                if (payWayBean.getPayId().equals("3")) {
                                                    flag_et=1;
                                                    continue;
                                                } else if (payWayBean.getPayId().equals("4")) {
                                                    flag_bank=1;
                                                    continue;
                                                }

                                            }

                                        }

                                    }
                                    if(flag_et == 1 || flag_bank == 1){
                                        Intent intent = new Intent(CcCodeActivity.this, YunCardDetailsActivity.class);

                                        // Uses the field, which the re_editor handler set to the
                                        // same tk_id that was passed in as the parameter.
                                        intent.putExtra("tk_id", CcCodeActivity.this.tkId);
                                        intent.putExtra("id", cardRecordId);
                                        intent.putExtra("balance", cardBalance);
                                        intent.putExtra("card_no", cardNo);

                                        startActivityWithTransition(CcCodeActivity.this, intent,0);
                                        CcCodeActivity.this.finish();

                                    }else{
                                        showMessage(ResourceUtils.getString(CcCodeActivity.this, R.string.tx_card_notsupport), true);
                                    }


                                } else {
                                    // Any non-zero Retcode shows the server message and closes
                                    // this screen too.
                                    showMessage(jsonObject.getString("Message"));
                                    finishWithTransition(CcCodeActivity.this, 0);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
      * 上传二维码日志
      * */
    private void uploadCodeLog(List<Map<String, String>> list) {
        // Callers pass the whole pending list, so one request can carry several offline records
        // plus the newest online one.
        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        params.putParam("list", list);


        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/qr/postback"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context))
                .params(ApiParams.addTokenParams(new HttpParams(), params)).execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String t, okhttp3.Call call, Response response) {

                Logger.log("===二维码日志上传====", decodeBody(t));
                if (decodeBody(t).equals("101")) {
                    showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                } else {
                    JSONObject jsonObject = JSON.parseObject(decodeBody(t));
                    int code = jsonObject.getInteger("Retcode");
                    if (code == 0) {
                        Logger.log("===二维码日志上传====", "success");
                        // code.txt is deleted only after Retcode 0. On failure the records stay in
                        // the file and are re-read and re-sent with the next online code.
                        File file = new File(CcCodeActivity.this.getFilesDir(), "code.txt");
                        if (file.exists()) {
                            file.delete();
                        }

                    } else {

                        Logger.log("===二维码日志上传====", "fail");

                    }

                }
            }
        });
    }

    /**
     * Chooses which panel to show. With enough balance it obtains a certificate and starts the
     * countdown: online from /ycard/qr/cert, offline from the keys and expiry already in
     * UserPrefs.
     */
    private void refreshState() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            loadCardInfo();
        }

        // Reads the balance cached by an earlier cardinfo response. An empty or missing value
        // takes the outer else and shows the not-enough panel.
        String balance = UserPrefs.getString(context, "UserModel_YcardBalance");
        if (!TextUtils.isEmpty(balance)) {
            // A balance of "9.99" hides the code and shows the top-up panel; "10" shows the code.
            // A non-numeric string throws NumberFormatException.
            if (Double.valueOf(balance) < 10) {

                linBalanceNotenough.setVisibility(View.VISIBLE);
                imgScan.setVisibility(View.GONE);
                linError.setVisibility(View.GONE);


            } else {

                linBalanceNotenough.setVisibility(View.GONE);
                imgScan.setVisibility(View.VISIBLE);
                linError.setVisibility(View.GONE);

                if (NetworkUtils.isNetworkAvailable(this)) {


                    RequestData params = RequestData.createParams();
                    params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));

                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/qr/cert"))
                            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context))
                            .params(ApiParams.addTokenParams(new HttpParams(), params)).execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String t, okhttp3.Call call, Response response) {

                            // 响应中含证书密钥，不输出内容
                            Logger.log("===获取用户证书====", "received");

                            if (decodeBody(t).equals("101")) {
                                showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                            } else {
                                String cert, sign, tac, mac, ver;
                                JSONObject jsonObject = JSON.parseObject(decodeBody(t));
                                int code = jsonObject.getInteger("Retcode");
                                if (code == 0) {


                                    com.alibaba.fastjson.JSONArray jsonData = jsonObject.getJSONArray("Data");

                                    // Only the first element of Data is used, and an empty array
                                    // throws here.
                                    JSONObject object = jsonData.getJSONObject(0);

                                    cert = object.getString("cert");
                                    sign = object.getString("sign");
                                    tac = object.getString("tac");
                                    mac = object.getString("mac");
                                    ver = object.getString("ver");
                                    String expiredTime = object.getString("expired");//国企时间
                                    // parseExpireTime returns milliseconds, and the division turns
                                    // them into seconds: 1700000000000 becomes 1700000000. A null
                                    // from an unparsable string throws on unboxing.
                                    expireSeconds = parseExpireTime(expiredTime) / 1000;


                                    Logger.log("证书", "------" + expireSeconds);

                                    Logger.log("证书是否过期", (expireSeconds * 1000 > System.currentTimeMillis()) + "系统时间==" + System.currentTimeMillis());
                                    // An expired certificate is still stored, but the error panel
                                    // replaces the code and no countdown starts.
                                    if (expireSeconds * 1000 < System.currentTimeMillis()) {

                                        UserPrefs.put(CcCodeActivity.this, "UserModel_Codecert", cert);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_CodeSign", sign);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_CodeTac", tac);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_CodeMac", mac);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_ExpriedTime", object.getString("expired"));

                                        linBalanceNotenough.setVisibility(View.GONE);
                                        imgScan.setVisibility(View.GONE);
                                        linError.setVisibility(View.VISIBLE);

                                    } else {

                                        UserPrefs.put(CcCodeActivity.this, "UserModel_Codecert", cert);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_CodeSign", sign);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_CodeTac", tac);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_CodeMac", mac);
                                        UserPrefs.put(CcCodeActivity.this, "UserModel_ExpriedTime", object.getString("expired"));


                                        // With startTimeMs at 0, countdownMs becomes the expiry in
                                        // milliseconds. The else case is reached only when the
                                        // expiry itself is 0.
                                        if (startTimeMs != expireSeconds * 1000) {
                                            countdownMs = expireSeconds * 1000 - startTimeMs;
                                        } else {
                                            countdownMs = 0;
                                        }
                                        startCountdown();


                                    }

                                } else if (code == 102) {

                                    // Clearing the token before opening login keeps later requests
                                    // from reusing it.
                                    UserPrefs.put(context, "UserModel_tokenId", "");
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivityWithTransition(CcCodeActivity.this, intent,0);
                                    finish();

                                } else if (code == 103) {

                                    // Retcode 103 swaps the code for the error panel and leaves
                                    // linBalanceNotenough as set above.
                                    linError.setVisibility(View.VISIBLE);
                                    imgScan.setVisibility(View.GONE);
                                } else {

                                    showMessage(jsonObject.getString("Message"));

                                }

                            }
                        }


                    });
                } else {

                    Logger.log("国企时间111", "------" + UserPrefs.getString(context, "UserModel_ExpriedTime"));

                    // No cached expiry means no certificate was ever stored, so no code can be
                    // built offline and the screen closes.
                    if (UserPrefs.getString(context, "UserModel_ExpriedTime") == null || "".equals(UserPrefs.getString(context, "UserModel_ExpriedTime"))) {
                        showMessage("请您在有网状态下，打开一次扫码乘车");
                        finish();

                    } else {

                        expireSeconds = parseExpireTime(UserPrefs.getString(context, "UserModel_ExpriedTime")) / 1000;

                        // Expiry is judged against the device clock, since there is no server to
                        // ask.
                        if (expireSeconds * 1000 < System.currentTimeMillis()) {

                            linBalanceNotenough.setVisibility(View.GONE);
                            imgScan.setVisibility(View.GONE);
                            linError.setVisibility(View.VISIBLE);

                        } else {

                            Logger.log("国企时间222", "------" + expireSeconds);
                            if (startTimeMs != expireSeconds * 1000) {
                                countdownMs = expireSeconds * 1000 - startTimeMs;
                            } else {
                                countdownMs = 0;
                            }
                            startCountdown();

                        }
                    }
                }
            }
        } else {
            // Also reached when no balance has been cached yet.
            linBalanceNotenough.setVisibility(View.VISIBLE);
            imgScan.setVisibility(View.GONE);
            linError.setVisibility(View.GONE);

        }
    }

    /**
     * Draws a code at once, then starts the one-second ticker. Any pending tick is removed first,
     * so only one ticker chain runs.
     */
    private void startCountdown() {
        if (firstGenerate) {
        }
        // countdownMs is only logged here; refreshQrCode draws the first code at once and
        // tickRunnable uses the value for alignment.
        Logger.log("top ==", "" + countdownMs);
        // 开始

        refreshQrCode();
        tickHandler.removeCallbacks(tickRunnable);
        tickHandler.postDelayed(tickRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticker while the screen is not visible. Only startCountdown posts it again.
        tickHandler.removeCallbacks(tickRunnable);

    }

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Calendar.SECOND is the second within the current minute, 0..59.
            Calendar calendar = Calendar.getInstance();
            int seconds = calendar.get(Calendar.SECOND);
            // 每整分钟（按偏移量对齐）刷新一次二维码
            if ((seconds + (countdownMs / 1000)) % 60 == 0) {
                // countdownMs / 1000 shifts the trigger point. With an offset 10 above a multiple
                // of 60, the code is redrawn when the clock second reads 50, since (50 + 10) % 60
                // == 0.
                refreshQrCode();

            }

            // Reposts itself every second whether or not it redrew, so the chain runs until a
            // removeCallbacks.
            tickHandler.postDelayed(tickRunnable, 1000);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the pending tick keeps the runnable from touching views after destruction.
        tickHandler.removeCallbacks(tickRunnable);

    }

    private void showConfirmDialog(String message, String btnText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(btnText, listener)
                .create().show();
    }

    private void refreshQrCode() {
        // Offline branch: it bumps both counters, updates the refresh label and logs the
        // generation to code.txt, within the in-memory limit.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Logger.log("第一次", "num==" + noNetCount);
            Logger.log("noNetRefreshTime", "noNetRefreshTime==" + noNetRefreshState);
            noNetCount++;
            // Reads the persisted state before writing the next one. Null or "0" becomes "1" (two
            // left), "1" becomes "2", "2" becomes "3". At "3" nothing is written and no message is
            // sent.
            noNetRefreshState = UserPrefs.getString(context, "UserModel_NoNetRefreshTime");

            if (noNetRefreshState == null || "0".equals(noNetRefreshState)) {

                UserPrefs.put(this, "UserModel_NoNetRefreshTime", "1");
                Message message = new Message();
                message.what = 1;
                messageHandler.sendMessage(message);


            } else if ("1".equals(noNetRefreshState)) {
                UserPrefs.put(this, "UserModel_NoNetRefreshTime", "2");
                Message message = new Message();
                message.what = 2;
                messageHandler.sendMessage(message);
            } else if ("2".equals(noNetRefreshState)) {
                UserPrefs.put(this, "UserModel_NoNetRefreshTime", "3");
                Message message = new Message();
                message.what = 3;
                messageHandler.sendMessage(message);
            }

            // The fourth offline attempt in this session stops the ticker, shows the offline label
            // and returns before drawing, so the previous code stays on screen.
            if (noNetCount > 3) {
                tickHandler.removeCallbacks(tickRunnable);
                Message message = new Message();
                message.what = 4;
                messageHandler.sendMessage(message);

                return;
            } else if (noNetCount <= 3) {

                // gen_env "2" marks an offline record. The full list, not just this entry, is
                // rewritten to code.txt each time.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("card_no", UserPrefs.getString(this, "UserModel_YcardNo"));
                map.put("gen_time", formatNow());
                map.put("gen_env", "2");
                map.put("gen_mode", genMode);
                map.put("ref_balance", UserPrefs.getString(this, "UserModel_YcardBalance"));
                map.put("ref_area", UserPrefs.getString(this, "UserModel_YcardAddress"));
                recordList.add(map);

                // 将记录写入文件
                saveRecordFile("code.txt", recordList);

            }


        } else {//网络ok
            // Online, message 5 restores the refresh label and resets noNetCount.
            Message message = new Message();
            message.what = 5;
            messageHandler.sendMessage(message);


        }


        // 签名属于密钥，不输出内容
        Logger.log("stringcode", "sign loaded");
        // The balance is passed in cents, rounded: "17.40" gives 1740. A missing cached balance
        // makes Double.valueOf throw.
        String stringcode = new Utils().gencode(0, (int) Math.round(Double.valueOf(UserPrefs.getString(this, "UserModel_YcardBalance")) * 100),
                UserPrefs.getString(this, "UserModel_Codecert"), UserPrefs.getString(this, "UserModel_CodeSign"),
                UserPrefs.getString(this, "UserModel_CodeMac"), UserPrefs.getString(this, "UserModel_CodeTac"));

        Logger.log("codeKey====", "generated");
        // Square bitmap, both sides taken from the scan_size dimension.
        Bitmap mBitmap = CodeUtils.createImage(stringcode, (int) this.getResources().getDimension(R.dimen.scan_size)
                , (int) this.getResources().getDimension(R.dimen.scan_size), null);

        imgScan.setImageBitmap(mBitmap);
        // The online path reads code.txt rather than the in-memory list, so offline records from
        // earlier sessions are included in the upload.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Resetting the persisted counter makes the full set of offline refreshes available
            // again.
            UserPrefs.put(context, "UserModel_NoNetRefreshTime", "0");
            recordList = readRecordFile("code.txt");
            if (recordList == null) {
                recordList = new ArrayList<Map<String, String>>();
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("card_no", UserPrefs.getString(this, "UserModel_YcardNo"));
            map.put("gen_time", formatNow());
            map.put("gen_env", "1");
            map.put("gen_mode", genMode);
            map.put("ref_balance", UserPrefs.getString(this, "UserModel_YcardBalance"));
            map.put("ref_area", UserPrefs.getString(this, "UserModel_YcardAddress"));

            firstGenerate = false;

            // The new record is appended unless every field matches lastRecord. gen_time has
            // one-second resolution, so two online refreshes in the same second with unchanged
            // values add only one entry.
            if (lastRecord == null || !TextUtils.equals(cardNo, lastRecord.get("card_no"))
                    || !formatNow().equals(lastRecord.get("gen_time"))
                    || !"1".equals(lastRecord.get("gen_env"))
                    || !genMode.equals(lastRecord.get("gen_mode"))
                    || !TextUtils.equals(cardBalance, lastRecord.get("ref_balance"))
                    || !TextUtils.equals(UserPrefs.getString(this, "UserModel_YcardAddress"), lastRecord.get("ref_area"))
                    ) {
                recordList.add(map);
                lastRecord = map;
            }

            // Uploads even when nothing was appended, so earlier offline records are still sent.
            uploadCodeLog(recordList);
            genMode = "1";
        }


    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main looper. refreshQrCode routes label updates for re_refresh and tv_refresh through it.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Message 1 to 3 show the offline refreshes left (2, 1, 0), 4 the exhausted state in
            // smaller text, and 5 the online state.
            switch (msg.what) {
                case 1:

                    re_refresh.setBackgroundResource(R.drawable.ic_code_online);
                    tv_refresh.setText("剩余2次");
                    tv_refresh.setTextSize(14);
                    break;

                case 2:

                    re_refresh.setBackgroundResource(R.drawable.ic_code_online);
                    tv_refresh.setText("剩余1次");
                    tv_refresh.setTextSize(14);
                    break;

                case 3:

                    re_refresh.setBackgroundResource(R.drawable.ic_code_online);
                    tv_refresh.setText("剩余0次");
                    tv_refresh.setTextSize(14);
                    break;

                case 4:

                    re_refresh.setBackgroundResource(R.drawable.ic_code_offline);
                    tv_refresh.setText("请联网后刷新");
                    tv_refresh.setTextSize(11);
                    break;

                case 5:
                    re_refresh.setBackgroundResource(R.drawable.ic_code_online);
                    tv_refresh.setText("刷新");
                    tv_refresh.setTextSize(14);
                    // The only reset of noNetCount, so the in-memory limit counts from the last
                    // online refresh.
                    noNetCount = 0;

                    break;


            }

        }

    };

    /**
     * 将国企时间 转换成时间戳
     */
    public static Long parseExpireTime(String time) {
        // Parsed with the device's default time zone and locale. A string that does not match the
        // pattern yields null instead of an exception.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Long timestamp = date == null ? null : date.getTime();

        return timestamp;

    }

    /**
     * 返回当前时间
     */
    private String formatNow() {
        Date now = new Date();
        // Same pattern as parseExpireTime. The text is used as gen_time and in the duplicate check
        // in refreshQrCode.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(now);
    }

    /**
     * 将记录写入文件
     */

    public boolean saveRecordFile(String filename, List<Map<String, String>> content) {

        int i = 0;
        boolean havesdcard = false;

        File fileName = new File(getFilesDir(), filename);
        // A failed create is only printed; the write below then fails inside its own try.
        if (!fileName.exists()) {
            try {
                fileName.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<String> list = new ArrayList<String>();
        for (i = 0; i < content.size(); i++) {
            org.json.JSONObject obj = new org.json.JSONObject(content.get(i));
            list.add(obj.toString());
        }
        // ArrayList.toString wraps the JSON texts in brackets joined by ", ", so two records
        // become [{...}, {...}], which readRecordFile parses back as a JSONArray.
        String totalStr = list.toString();

        // The write runs only when external storage reports MEDIA_MOUNTED, even though the file
        // lives under getFilesDir. The return value is that check, not whether the bytes were
        // written.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            havesdcard = true;
            FileOutputStream fos = null;
            try {
                // FileOutputStream truncates, so each successful write replaces the whole file
                // with the list passed in.
                fos = new FileOutputStream(fileName);
                fos.write(totalStr.getBytes());

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return havesdcard;

    }

    /**
     * 将文件内容转换成List，并返回
     */


    public List<Map<String, String>> readRecordFile(String fileName) {
        String res = null;
        File file = new File(getFilesDir(), fileName);
        FileInputStream fis;

        try {
            fis = new FileInputStream(file);
            // available() is used as the file size and read in one call. A missing file throws
            // into the catch, and the method then returns null.
            int length = fis.available();

            byte[] buffer = new byte[length];
            fis.read(buffer);

            res = new String(buffer);

            if (fis != null) {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("读文件出错");
        }

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        // Null means the file could not be read. Unparsable JSON instead yields an empty or
        // partial list.
        if (res == null) {
            list = null;
        } else {
            try {
                JSONArray jsonArray = new JSONArray(res);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject obj = new org.json.JSONObject(
                                jsonArray.get(i).toString());
                        Map<String, String> map = new HashMap<String, String>();
                        // getString throws when a key is missing, which ends the loop and returns
                        // the entries parsed so far.
                        map.put("card_no", obj.getString("card_no"));
                        map.put("gen_time", obj.getString("gen_time"));
                        map.put("gen_env", obj.getString("gen_env"));
                        map.put("gen_mode", obj.getString("gen_mode"));
                        map.put("ref_balance", obj.getString("ref_balance"));
                        map.put("ref_area", obj.getString("ref_area"));
                        list.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("转化list出错");
            }
        }
        return list;

    }

}
