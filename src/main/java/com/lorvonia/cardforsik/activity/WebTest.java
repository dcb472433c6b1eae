/*
 * Hosts a web page in a WebView and lets its JavaScript ask for the login state, open the login
 * screen and start a card payment. Answers go back to the page by loading javascript: URLs that
 * call jwJS.appCallJs. A payment runs as a chain of server calls: order lookup by prepay id,
 * transport card list, default card balance, pay-info check, then a password popup and the pay
 * request. Each step either moves on, opens another screen for a result (login 11, bind card 13,
 * recharge 16, set password 17), or reports a code and message to the page through handler case 3.
 * Bridge calls and network callbacks pass their UI work to messageHandler. Order and card data sit
 * in static fields so onActivityResult can resume the chain when a screen returns.
 */
package com.lorvonia.cardforsik.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.model.OrderInfo;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnFinishInputListener;
import com.lorvonia.cardforsik.widget.pwdpop.PasswordPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTest extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it must not be touched before that call.
     */
    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.activity_web_test)
    RelativeLayout activityPayFor;
    private Context context;

    /**
     * Static, so the current order and default card outlive this instance; onActivityResult reads
     * them to resume a payment, and an empty string means the value is not known yet.
     */
    private static String orderAmount = "";
    private static String orderPayId = "";
    private static String cardAcctId = "";
    private static String cardNoFormat = "";

    //定位
    private LocationClient locationClient = null;
    /**
     * Registered with the location client in onCreate and unregistered in onDestroy.
     */
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Holds "longitude,latitude" from the first usable fix and stays empty until then;
     * payWithPassword sends it with the payment.
     */
    private String coords = "";
    String longitude;
    String latitude;

    //js回调参数
    private String userId = "";
    private String loginPhone = "";
    /**
     * URL of the page now loading; set in initWebView and onPageStarted and compared by
     * isOriginalHost.
     */
    private String pageUrl;
    /**
     * Within this class the code is "0" for success, "-1" for a cancel and "-2" for a failure;
     * handler case 3 hands the code and message to the page.
     */
    private String payResultCode = "";
    private String payResultMessage = "";
    /**
     * Argument of the last g_jsPay call, kept so the payment can restart after login; g_jsLogin
     * sets it to empty.
     */
    private String pendingJson = "";
    /**
     * Set to 1, 2 or 3 by the three bridge methods; only the value 2 is read, in onActivityResult,
     * to decide whether to answer a login request.
     */
    private int jsAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_test);
        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        context = this;
        // Queues initWebView on the handler, so it runs after onCreate returns, by which time the
        // views are bound.
        messageHandler.sendEmptyMessage(0);
        //定位
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);

        // The options must be set before the client is started below or in the permission
        // callback.
        configureLocation();

        // On Android 6 and later the client starts only from the permission callback with request
        // code 2; older versions grant permissions at install and start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            locationClient.start();
        }
    }

    //定位模块相关工具
    private void configureLocation() {
        // Asks for high-accuracy fixes in bd09ll coordinates every 1000 ms with GPS on;
        // LocationReceiver stops the client after the first usable fix, so the repeat only matters
        // until then.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // Either the fine or the coarse grant is enough. && binds tighter than ||, so each
                // half checks the array length before indexing. If both are denied the alert is
                // shown, the client never starts and coords stays empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    locationClient.start();
                } else {
                    showAlert(this, "请授予悦程使用定位权限！步骤如下\n" + "设置-应用-悦程-权限设置");
                }
                return;
            }
        }
    }

    // 打开支付界面并获取用户登录相关信息
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initWebView();
                    break;
                case 1:
                    if (!isOriginalHost()) {
                        break;
                    }
                    // userId is placed as-is inside a single-quoted JavaScript string literal.
                    String mUrl1 = "javascript:jwJS.appCallJs._isLoginInCb('" + userId + "')";
                    Logger.log("检查登录", mUrl1);
                    webView.loadUrl(mUrl1);
                    break;
                case 2:
                    if (!isOriginalHost()) {
                        break;
                    }
                    String mUrl2 = "javascript:jwJS.appCallJs._loginInCb('" + userId + "','" + loginPhone + "')";
                    webView.loadUrl(mUrl2);
                    break;
                case 3:
                    String url3 = "javascript: jwJS.appCallJs._payCb('" + payResultCode + "','" + payResultMessage + "')";
                    webView.loadUrl(url3);
                    break;
                case 4:
                    // Request code 11; onActivityResult stores the returned user id and resumes
                    // whatever the page asked for.
                    Intent loginIntent = new Intent(WebTest.this, LoginActivity.class);
                    loginIntent.putExtra("from", "web");
                    startActivityForResult(loginIntent, 11);
                    break;
                case 5:
                    if (!isOriginalHost()) {
                        break;
                    }
                    startPayWithJson(pendingJson);
                    break;
            }
        }
    };

    /**
     * Reads prepay_id and mch_id from the page's JSON, and a missing or null key becomes "". For
     * example {"prepay_id":"p1"} leads to queryOrderInfo("p1", ""). Malformed JSON is only printed
     * and nothing is sent to the page.
     */
    private void startPayWithJson(String pendingJson) {
        try {
            JSONObject json = new JSONObject(pendingJson);
            String prePayId = json.isNull("prepay_id") ? "" : json.getString("prepay_id");
            String mchId = json.isNull("mch_id") ? "" : json.getString("mch_id");
            queryOrderInfo(prePayId, mchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's pay info. Retcode 0 stores the auth key under
     * UserModel_userKey and opens the password popup. 102 clears the token and opens login. 105
     * offers the set-password screen (17) or a cancel that reports -1. Other retcodes end the flow
     * silently, and an exception while building or sending the request reports -2.
     */
    private void checkPayPasswordAndPay(final String payId, final String money) {
        try {
            RequestParams params = RequestParams.create();
            params.put("token", UserPrefs.get(context, "UserModel_tokenId"));

            OkGo.post(ApiUrl.build("/api/pay/getUserPayInfo"))
                    .headers(RequestHelper.applyHeaders(new HttpHeaders(), context))
                    .params(RequestHelper.applyParams(new HttpParams(), params))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String arg0, Call arg1, Response arg2) {
                            Logger.log("===检查支付密码是否设置过====", readBody(arg0));
                            // A body of "101" is shown as a toast only; the page is not told.
                            if (readBody(arg0).equals("101")) {
                                showToast(ResUtil.getString(context, R.string.toast_msg));
                            } else {
                                ResponseModels.PayInfoResponse response = JSON.parseObject(readBody(arg0), ResponseModels.PayInfoResponse.class);
                                if (response.getRetcode() == 0) {
                                    UserPrefs.put(WebTest.this, "UserModel_userKey", response.getData().getAcct_info().getAuth_key());
                                    showPayPasswordPopup(payId, money);
                                } else if (response.getRetcode() == 102) {
                                    // With the token empty, later bridge calls see the user as
                                    // logged out and route to the login screen.
                                    UserPrefs.put(context, "UserModel_tokenId", "");
                                    messageHandler.sendEmptyMessage(4);
                                } else if (response.getRetcode() == 105) {
                                    final ConfirmDialog.AlertDialogBuilder payBuilder = new ConfirmDialog.AlertDialogBuilder(context);
                                    payBuilder.setMessage("您尚未设置支付密码");
                                    payBuilder.setPositiveButton("设置支付密码", ResUtil.getColor(context, R.color.text_green), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, SetPayPwdActivity.class);
                                            intent.putExtra("web", "SETPAYPWD");
                                            // Request code 17; on RESULT_OK onActivityResult calls
                                            // this method again with the stored order.
                                            startActivityForResult(intent, 17);
                                        }
                                    });
                                    payBuilder.setNegativeButton("取消", ResUtil.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            payResultCode = "-1";
                                            payResultMessage = "取消支付";
                                            messageHandler.sendEmptyMessage(3);
                                        }
                                    });
                                    ConfirmDialog payDialog = payBuilder.create();
                                    payDialog.setCancelable(true);
                                    payDialog.show();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            handleError(call, response, e);
                        }
                    });
        } catch (Exception e) {
            payResultCode = "-2";
            payResultMessage = "支付失败";
            messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Loads the url extra with JavaScript on, no cache, and a wide viewport fitted to the screen.
     * It also sets the WebView and Chrome clients and the bridge; pageUrl starts as the same url.
     */
    private void initWebView() {
        String mUrl = getIntent().getStringExtra("url");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        pageUrl = mUrl;
        webView.loadUrl(mUrl);
        // Exposes JsBridge to the page as jwHandler. Its methods are called on a WebView
        // background thread, which is why they only set fields and post to messageHandler.
        webView.addJavascriptInterface(new JsBridge(), "jwHandler");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long-press handling to the WebView's default.
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated at the start of every navigation, so isOriginalHost judges the page
                // being loaded, including redirects.
                pageUrl = url;
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Logger.log("error", error + "");
                // Any certificate error ends that load; it is logged and nothing is shown to the
                // user.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new AlertChromeClient());
    }

    /**
     * Shows the password popup at the bottom of the screen with the amount. Finishing input calls
     * payWithPassword. The cancel image dismisses the popup and reports -1. The confirm button
     * dismisses it and opens the set-password screen (17), which resumes through
     * checkPayPasswordAndPay on success.
     */
    private void showPayPasswordPopup(final String payId, final String money) {
        final PasswordPopup popup = new PasswordPopup(this, money);
        popup.showAtLocation(findViewById(R.id.activity_web_test), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 确认输入密码
        popup.getPopupView().setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onFinishInput(String password) {
                Logger.log("用户输入的支付密码", "******");
                payWithPassword(password, payId, money);
            }
        });
        // 取消支付
        popup.getPopupView().getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                payResultCode = "-1";
                payResultMessage = "取消支付";
                messageHandler.sendEmptyMessage(3);
            }
        });
        // 忘记密码
        popup.getPopupView().getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent(context, SetPayPwdActivity.class);
                intent.putExtra("web", "SETPAYPWD");
                startActivityForResult(intent, 17);
            }
        });
    }

    /**
     * Sends the order id, password, pay_type 2 and coords. Retcode 0 reports "0", 102 and any
     * other code report "-2", and each of these shows the server message and posts case 3. 115
     * reopens the popup and returns without reporting, so the page waits for another attempt.
     */
    private void payWithPassword(String password, final String payId, final String money) {
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        params.put("pay_id", payId);
        params.put("code", password);
        params.put("pay_type", 2);
        // A pair in which both parts print as Double.MIN_VALUE is sent as an empty string.
        if (coords.equals("4.9E-324,4.9E-324")) {
            params.put("coords", "");
        } else {
            params.put("coords", coords);
        }
        OkGo.post(ApiUrl.build("/api/pay/payorder"))
                .headers(RequestHelper.applyHeaders(new HttpHeaders(), this))
                .params(RequestHelper.applyParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String arg0, Call arg1, Response arg2) {
                        Logger.log("看看密码支付结果", readBody(arg0));
                        if (readBody(arg0).equals("101")) {
                            showToast("请求错误");
                        } else {
                            BaseResponse response = JSON.parseObject(readBody(arg0), BaseResponse.class);
                            if (response.getRetcode() == 0) {
                                payResultCode = "0";
                                payResultMessage = "支付成功";
                            } else if (response.getRetcode() == 102) {
                                payResultCode = "-2";
                                payResultMessage = "用户登录失效";
                            } else if (response.getRetcode() == 115) {
                                // The same order and amount are reused, so the user can type the
                                // password again.
                                showPayPasswordPopup(payId, money);
                                showToast(response.getMessage());
                                return;
                            } else {
                                payResultCode = "-2";
                                payResultMessage = "支付失败";
                            }
                            showToast(response.getMessage());
                            messageHandler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleError(call, response, e);
                    }
                });


    }

    /**
     * Parses the reply with org.json using the capitalised keys Retcode, Data and Message. On 0 it
     * saves amount and pay_id in the static fields before asking for cards, so screens opened
     * later in the chain (13, 16, 17) can resume with them. A missing key throws JSONException,
     * which is only printed, and the page gets no result.
     */
    private void queryOrderInfo(String prepayId, String mchId) {
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        params.put("prepay_id", prepayId);
        params.put("mch_id", mchId);
        params.put("pay_type", 2);
        OkGo.post(ApiUrl.build("/api/pay/getOrderInfoByPrePayId"))
                .headers(RequestHelper.applyHeaders(new HttpHeaders(), this))
                .params(RequestHelper.applyParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String arg0, Call arg1, Response arg2) {
                        Logger.log("查看", readBody(arg0));
                        if (readBody(arg0).equals("101")) {
                            showToast("请求错误");
                        } else {
                            final String body = readBody(arg0);
                            try {
                                JSONObject json = new JSONObject(body);
                                int retCode = json.getInt("Retcode");
                                OrderInfo orderInfo = new OrderInfo();
                                if (retCode == 0) {
                                    JSONObject data = json.getJSONObject("Data");
                                    JSONObject orderJson = data.getJSONObject("order_info");
                                    orderInfo.setPay_id(orderJson.getString("pay_id"));
                                    orderInfo.setAmount(orderJson.getString("amount"));
                                    orderInfo.setTitle(orderJson.getString("title"));
                                    orderInfo.setDesc(orderJson.getString("desc"));
                                    orderAmount = orderInfo.getAmount();
                                    orderPayId = orderInfo.getPay_id();
                                    queryTransportCards(orderInfo.getAmount(), orderInfo.getPay_id());
                                } else if (retCode == 102) {
                                    UserPrefs.put(context, "UserModel_tokenId", "");
                                    // Opens login; the payment restarts from pendingJson when
                                    // login returns RESULT_OK.
                                    messageHandler.sendEmptyMessage(4);
                                } else {
                                    String message = json.getString("Message");
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleError(call, response, e);
                    }
                });
    }

    /**
     * Fetches the first page of at most 8 transport cards. An empty list shows a dialog that
     * cannot be dismissed by back, offering to bind a card (13) or to cancel with -1. Otherwise
     * each card whose is_default is "1" stores its account id and formatted number and starts a
     * balance check. With no default card nothing further happens; with several, each starts a
     * check and the static fields keep the last.
     */
    private void queryTransportCards(final String amount, final String payId) {
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        params.put("page", 1);
        params.put("pagesize", 8);
        OkGo.post(ApiUrl.build("/api/card/getTransportCardList"))
                .headers(RequestHelper.applyHeaders(new HttpHeaders(), this))
                .params(RequestHelper.applyParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String arg0, Call arg1, Response arg2) {
                        Logger.log("交通卡列表!!!!!!!!", readBody(arg0));
                        if (readBody(arg0).equals("101")) {
                            showToast("请求错误");
                        } else {
                            final CardListResponse response = JSON.parseObject(readBody(arg0), CardListResponse.class);
                            if (response.getRetcode() == 0) {
                                if (response.getData().getCard_list().size() == 0) {
                                    final ConfirmDialog.AlertDialogBuilder cardBuilder = new ConfirmDialog.AlertDialogBuilder(context);
                                    cardBuilder.setMessage("您尚未绑卡，是否前往绑定？");
                                    cardBuilder.setPositiveButton("绑卡", ResUtil.getColor(context, R.color.text_green), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, AddCardActivity.class);
                                            intent.putExtra("web", "ADDCARD");
                                            // Request code 13; on RESULT_OK onActivityResult calls
                                            // this method again with the stored order.
                                            startActivityForResult(intent, 13);
                                        }
                                    });
                                    cardBuilder.setNegativeButton("取消", ResUtil.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            payResultCode = "-1";
                                            payResultMessage = "取消支付";
                                            messageHandler.sendEmptyMessage(3);
                                        }
                                    });
                                    ConfirmDialog cardDialog = cardBuilder.create();
                                    cardDialog.setCancelable(false);
                                    cardDialog.show();
                                } else {
                                    Logger.log("size==", response.getData().getCard_list().size() + "");
                                    List<CardListResponse.CardData.CardItem> cardItems = response.getData().getCard_list();
                                    if (cardItems.size() != 0) {
                                        for (int i = 0; i < cardItems.size(); i++) {
                                            if (cardItems.get(i).getIs_default().equals("1")) {
                                                cardAcctId = cardItems.get(i).getAcct_id();
                                                cardNoFormat = cardItems.get(i).getCard_no_format();
                                                checkCardBalance(cardAcctId, amount, payId, cardNoFormat);
                                            }
                                        }
                                    }
                                }
                            } else if (response.getRetcode() == 102) {
                                UserPrefs.put(context, "UserModel_tokenId", "");
                                messageHandler.sendEmptyMessage(4);
                            } else {
                                showToast(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleError(call, response, e);
                    }
                });
    }

    /**
     * Parses the reply with fastjson and subtracts the amount from the balance as doubles. For
     * example a balance of "10.00" and amount "9.50" give 0.5, which moves on to the password
     * check; an amount of "12" gives -2.0, which shows the recharge dialog. A nonzero Retcode
     * reports -2.
     */
    private void checkCardBalance(final String cardAcctId, final String amount, final String payId, final String cardNo) {
        RequestParams params = RequestParams.create();
        params.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        params.put("card_id", cardAcctId);
        OkGo.post(ApiUrl.build("/api/pay/getAcctBalance"))
                .headers(RequestHelper.applyHeaders(new HttpHeaders(), this))
                .params(RequestHelper.applyParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String arg0, Call arg1, Response arg2) {
                        Logger.log("联机卡余额信息", readBody(arg0));
                        if (readBody(arg0).equals("101")) {
                            showToast(ResUtil.getString(WebTest.this, R.string.toast_msg));
                        } else {
                            com.alibaba.fastjson.JSONObject response = JSON.parseObject(readBody(arg0));
                            int retcode = response.getInteger("Retcode");
                            if (retcode == 0) {
                                com.alibaba.fastjson.JSONObject data = response.getJSONObject("Data");
                                String balance = data.getString("balance");
                                double finalBalance = Double.valueOf(balance) - Double.valueOf(amount);
                                if (finalBalance >= 0) {
                                    checkPayPasswordAndPay(payId, amount);
                                } else {
                                    final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(context);
                                    builder.setMessage("您卡内余额不足，是否前往充值？");
                                    builder.setPositiveButton("去充值", ResUtil.getColor(context, R.color.text_green), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(WebTest.this, OnLineCardRecharge.class);
                                            intent.putExtra("web", "RECHARGE");
                                            intent.putExtra("cardNo", cardNo);
                                            intent.putExtra("cardId", cardAcctId);
                                            // Request code 16; passes the card number and id to
                                            // the recharge screen, and on RESULT_OK
                                            // onActivityResult rechecks the balance with the
                                            // stored card and order.
                                            startActivityForResult(intent, 16);
                                        }
                                    });
                                    builder.setNegativeButton("取消", ResUtil.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            payResultCode = "-1";
                                            payResultMessage = "取消支付";
                                            messageHandler.sendEmptyMessage(3);
                                        }
                                    });
                                    ConfirmDialog dialog = builder.create();
                                    // Not cancellable, so the user must choose recharge or cancel
                                    // and the page always gets an answer or a resumed flow.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            } else {
                                payResultCode = "-2";
                                payResultMessage = "支付失败";
                                messageHandler.sendEmptyMessage(3);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleError(call, response, e);
                    }
                });
    }

    // 登录、绑卡、充值、设置支付密码页面的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK resumes the step that opened the returning screen. RESULT_CANCELED from any of
        // them reports -1 to the page, and result code 4 reports -2. Other result codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                if (data != null) {
                    // Stores the returned user id. A login the page asked for (jsAction 2) is
                    // answered through case 2, then pendingJson restarts the payment. This call
                    // goes straight to startPayWithJson rather than through case 5. After
                    // g_jsLogin pendingJson is "", which fails to parse and is only printed.
                    userId = data.getStringExtra("userid");
                    loginPhone = UserPrefs.get(getApplicationContext(), "UserModel_phone");
                    loginPhone = "";
                    if (jsAction == 2)
                        messageHandler.sendEmptyMessage(2);
                    Logger.log("mjson", pendingJson);
                    if (pendingJson != null)
                        startPayWithJson(pendingJson);
                }
            } else if (requestCode == 13) {//绑卡结束后再次支付
                // These fields are filled by queryOrderInfo; if either is still empty the order
                // cannot be resumed and only a toast is shown.
                if (orderPayId.equals("") || orderAmount.equals("")) {
                    showToast("订单信息丢失");
                } else {
                    queryTransportCards(orderAmount, orderPayId);
                }
            } else if (requestCode == 16) {//充值结束后再次支付
                // Resuming after a recharge also needs the default card id saved by
                // queryTransportCards.
                if (cardAcctId.equals("") || orderPayId.equals("") || orderAmount.equals("")) {
                    showToast("订单信息丢失");
                } else {
                    checkCardBalance(cardAcctId, orderAmount, orderPayId, cardNoFormat);
                }
            } else if (requestCode == 17) {//设置支付密码结束后再次支付
                if (orderPayId.equals("") || orderAmount.equals("")) {
                    showToast("订单信息丢失");
                } else {
                    checkPayPasswordAndPay(orderPayId, orderAmount);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            payResultCode = "-1";
            payResultMessage = "取消支付";
            messageHandler.sendEmptyMessage(3);
        } else if (resultCode == 4) {
            payResultCode = "-2";
            payResultMessage = "支付失败";
            messageHandler.sendEmptyMessage(3);
        }
    }

    // js交互类
    public class JsBridge {
        @JavascriptInterface
        public void g_jsIsLogin(String id) {
            // Logs the id argument and otherwise ignores it. A null or empty token gives an empty
            // userId, and any other token gives the stored user id; case 1 passes the result to
            // the page.
            jsAction = 1;
            Logger.log("id====", id);
            if (UserPrefs.get(WebTest.this, "UserModel_tokenId") == null)
                userId = "";
            else if (UserPrefs.get(WebTest.this, "UserModel_tokenId").equals("")) {
                userId = "";
            } else {
                userId = UserPrefs.get(getApplicationContext(), "UserModel_userId");
            }
            messageHandler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void g_jsLogin(String user_id) {
            Logger.log("user_id==", user_id);
            // Without a token this opens login and the answer is sent from onActivityResult
            // because jsAction is 2; with a token it answers at once through case 2. pendingJson
            // is cleared so no earlier payment restarts after this login.
            jsAction = 2;
            pendingJson = "";
            if (UserPrefs.get(WebTest.this, "UserModel_tokenId") == null) {
                messageHandler.sendEmptyMessage(4);
                Logger.log("user_id111==", user_id);
            } else if (UserPrefs.get(WebTest.this, "UserModel_tokenId").equals("")) {
                messageHandler.sendEmptyMessage(4);
                Logger.log("user_id111==", user_id);
            } else {
                userId = UserPrefs.get(getApplicationContext(), "UserModel_userId");
                Logger.log("user_id222==", userId);
                loginPhone = UserPrefs.get(getApplicationContext(), "UserModel_phone");
                loginPhone = "";
                messageHandler.sendEmptyMessage(2);
            }
        }

        @JavascriptInterface
        public void g_jsPay(String json) {
            // Keeps the JSON so a payment started while logged out resumes after login; with a
            // token it goes to case 5, which checks the page host first.
            jsAction = 3;
            pendingJson = json;
            Logger.log("json", pendingJson);
            if (UserPrefs.get(WebTest.this, "UserModel_tokenId") == null)
                messageHandler.sendEmptyMessage(4);
            else if (UserPrefs.get(WebTest.this, "UserModel_tokenId").equals("")) {
                messageHandler.sendEmptyMessage(4);
            } else {
                messageHandler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Returns true so the WebView shows no dialog of its own. The page's alert() waits until
     * result.confirm() runs, and since the dialog cannot be cancelled only the ok button releases
     * it.
     */
    class AlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton("ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    result.confirm();
                                }
                            });
            dialog.setCancelable(false);
            dialog.create();
            dialog.show();
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; only on the first page does the key go to default
        // activity handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            Logger.log("back", "yes");
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // 定位回调函数
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            if (longitude.equals("4.9E-324") || latitude.equals("4.9E-324")) {
                coords = "";
            } else {
                coords = location.getLongitude() + "," + location.getLatitude();
                locationClient.stop();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * True only when both URLs are present and the url extra's host equals the current page's
     * host. For example, start host "a" and a page on host "a" reached by redirect gives true,
     * while a page on host "b" gives false. A URL with no host gives false, since host is null or
     * differs.
     */
    private boolean isOriginalHost() {
        String startUrl = getIntent().getStringExtra("url");
        if (startUrl == null || pageUrl == null) {
            return false;
        }
        String host = Uri.parse(startUrl).getHost();
        return host != null && host.equals(Uri.parse(pageUrl).getHost());
    }
}
