/*
 * Hosts a web page in a WebView and lets the page's scripts ask the app for login state, for a
 * login and for an in-app payment through a JavaScript bridge, answering by running functions
 * under jwJS.appCallJs in the page. Bridge calls arrive off the UI thread, so they only set fields
 * and post a message to the handler, which runs the page callbacks and starts screens on the main
 * thread. A payment runs as a chain: order lookup by prepay id, then the transport card list, each
 * matching card's balance, a balance check on the chosen card, the pay-password check, a password
 * popup and the payment order. Most steps start the next one from the success callback of the
 * previous request. Screens for login, adding a card, recharging and setting a password come back
 * through onActivityResult, which resumes the chain at the matching step. A Baidu location client
 * runs alongside to fill the coordinates sent with the payment.
 */
package com.lorvonia.cardforsik.activity.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.chengche.YunCardRechargeActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.OrderInfo;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse.CardData.CardItem;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.UserResponses.AcctInfoResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.BalanceComparator;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnPasswordFinishListener;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers used here but not defined here, such as applyTransition, finishWithTransition,
 * showMessage and showGoToSettingsDialog, are inherited through BaseActivity.
 */
public class WebTest extends BaseActivity {
    @Bind(R.id.activity_web_test)
    RelativeLayout activityPayFor;
    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.re_title_empty)
    RelativeLayout reTitleEmpty;
    @Bind(R.id.btn_again)
    Button btnAgain;
    @Bind(R.id.re_empty_no_network)
    RelativeLayout reEmptyNoNetwork;
    @Bind(R.id.img_close)
    ImageView imgClose;
    /**
     * Holds the same object as this, so anonymous listeners and request callbacks can pass the
     * activity where a Context is needed.
     */
    private Context context;

    /**
     * The five static fields are filled by the order lookup and the card choice. Because they are
     * static, they belong to the class rather than to one screen instance, and onActivityResult
     * reads them to resume a payment after adding a card, recharging or setting a password.
     * gateway filters which cards may pay, and realCardId and realCardNo name the card picked
     * after sorting balances.
     */
    private static String payAmount = "";
    private static String payId = "";
    private static String realCardId = "";
    private static String gateway = "";
    private static String realCardNo = "";

    /**
     * userId, phone and payToken are the values written into the login callbacks in the page.
     * subMchId keeps whatever sub_mch_id the page last sent, and it is only replaced when a later
     * bridge call supplies a new one.
     */
    private String userId = "";
    private String phone = "";
    private String subMchId = "";
    /**
     * Token read from the /api/user/getSSOToken reply. It stays empty until that request succeeds,
     * so a login callback sent without a new SSO request carries the previous value.
     */
    private String payToken = "";
    private String payCode = "";   //用户取消支付传-1，用户支付成功传0，用户支付失败传-2
    private String payMessage = "";  //支付结果描述
    /**
     * Raw payment JSON from g_jsPay. g_jsLogin resets it to empty, and an empty payload fails to
     * parse in handlePrepayJson, so returning from a login the page asked for starts no order
     * lookup.
     */
    private String jsonPayload = "";
    /**
     * URL of the page currently loading. It is set before the first load and again on every
     * onPageStarted, and isOriginalHost compares its host with the host of the start URL.
     */
    private String pageUrl;
    /**
     * Records the last bridge call: 0 none yet, 1 login check, 2 login, 3 pay. fetchSsoToken and
     * onActivityResult read it to decide which page callback follows.
     */
    private int loginAction = 0;

    String longitude;
    String latitude;
    /**
     * Holds "longitude,latitude" from the last valid fix, or empty until one arrives. payOrder
     * sends it with the payment.
     */
    private String coords = "";
    /**
     * Created in onCreate and configured in initWebView, then started there or after the
     * permission result. It is stopped on the first valid fix and in onDestroy.
     */
    private LocationClient locClient = null;
    public BDLocationListener locationListener = new BdLocationReceiver();
    /**
     * Holds one map per usable card, keyed realBalance, realNo and realId, and checkTransportCards
     * rebuilds it. When its size reaches matchedCardCount, every balance reply has arrived.
     */
    private ArrayList<Map<String,String>> cardList;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. Every message therefore runs where the WebView and dialogs may be touched,
     * which the bridge methods cannot do themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://加载webUrl
                    initWebView();
                    break;
                case 1:  //是否登录态
                    // Cases 1, 2 and 5 go ahead only while the current page's host equals the
                    // start URL's host. Otherwise the message is dropped and the page gets no
                    // reply.
                    if (!isOriginalHost()) {
                        break;
                    }
                    //判断是否登录态，
                    String url1 = "javascript:jwJS.appCallJs._isLoginInCb('" + userId + "','" + payToken + "')";
                    Logger.log("检查登录",url1);
                    // Loading a javascript: URL runs the snippet in the current page. An empty
                    // userId tells the page that nobody is logged in.
                    webView.loadUrl(url1);
                    break;
                case 2: //登录
                    if (!isOriginalHost()) {
                        break;
                    }
                    String url2 = "javascript:jwJS.appCallJs._loginInCb('" + userId + "','" + phone + "','" + payToken + "')";
                    Logger.log("登录",url2);
                    webView.loadUrl(url2);
                    break;
                case 3:
                    // Reports the payment outcome held in payCode and payMessage to the page.
                    // Whichever step ended the payment sets both fields just before posting this
                    // message; for example, a cancel sets "-1" with the cancel text.
                    String payUrl = "javascript: jwJS.appCallJs._payCb('" + payCode + "','" + payMessage + "')";
                    webView.loadUrl(payUrl);
                    break;
                case 4:
                    // Request code 11 brings the login result back to onActivityResult, which
                    // continues a pending login callback or payment.
                    Intent intent = new Intent(WebTest.this, LoginActivity.class);
                    intent.putExtra("from", "web");
                    startActivityForResult(intent, 11);
                    applyTransition(WebTest.this, 0);
                    break;
                case 5:   //处理支付JSON
                    if (!isOriginalHost()) {
                        break;
                    }
                    // Parses the payload stored by g_jsPay and starts the order lookup chain.
                    handlePrepayJson(jsonPayload);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_test);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        this.context = this;
        cardList = new ArrayList<>();
        // Loading is posted rather than called directly, so initWebView runs after onCreate
        // returns, on the same main-thread handler that message 0 from the retry button uses.
        handler.sendEmptyMessage(0);
        // The listener is registered here, but the client is only configured and started in
        // initWebView, once the network and location permission are checked.
        locClient = new LocationClient(getApplicationContext());
        locClient.registerLocationListener(locationListener);
    }

    private void configureLocation(){
        // Must run before locClient.start(). initWebView calls it on every load, including each
        // retry.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Fixes are requested every 1000 ms. BdLocationReceiver stops the client after the first
        // valid fix, so repeated requests continue only while fixes come back invalid.
        int span=1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//设置gps有效时是否输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置stop时是否杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        locClient.setLocOption(option);
    }

    /**
     * The close icon leaves the screen. The retry button reposts message 0, which checks the
     * network again and reloads the start URL.
     */
    @OnClick({R.id.img_close, R.id.btn_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finishWithTransition(this, 0);
                break;
            case R.id.btn_again:
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * The page sees an instance of this class as jwHandler. Methods marked JavascriptInterface run
     * on a WebView background thread, so they only update fields and post to the handler.
     */
    public class JsBridge {
        //检查是否登录态  JS传给原生action
        @JavascriptInterface
        public void g_jsIsLogin(String usersubmchid) {
            //已经登录时不需要跳转去登录
            loginAction=1;
            Logger.log("id====",usersubmchid);
            // The argument is expected to be JSON such as {"sub_mch_id":"..."}. A null argument, a
            // missing key or text that does not parse leaves subMchId unchanged, and a parse error
            // is only printed.
            if (usersubmchid!=null){
                try {
                    JSONObject object =new JSONObject(usersubmchid);
                    if (!object.isNull("sub_mch_id")){
                        subMchId=object.getString("sub_mch_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A non-empty stored tokenId counts as logged in. If a sub_mch_id is known, the SSO
            // token is fetched first and message 1 follows from its callback. Otherwise the reply
            // goes out at once with whatever payToken already holds.
            if (UserPrefs.getString(WebTest.this, "UserModel_tokenId") != null && !UserPrefs.getString(WebTest.this, "UserModel_tokenId").equals("")) {
                userId = UserPrefs.getString(getApplicationContext(), "UserModel_userId");
                if (!TextUtils.isEmpty(subMchId)) {
                    fetchSsoToken(subMchId);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                //只处理userId传回web层,其页面去处理
                userId = "";
                // Not logged in: the page still gets the login-state callback, with an empty
                // userId.
                handler.sendEmptyMessage(1);
            }
        }

        //点击前进到及时登陆 JS传给原生action
        @JavascriptInterface
        public void g_jsLogin(String usersubmchid) {
            Logger.log("user_id==",usersubmchid);
            // loginAction 2 makes the SSO reply or a returning login send the login callback
            // rather than the login-state callback.
            loginAction=2;
            jsonPayload = "";
            if (usersubmchid!=null){
                try {
                    JSONObject object =new JSONObject(usersubmchid);
                    if (!object.isNull("sub_mch_id")){
                        subMchId=object.getString("sub_mch_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Already logged in: reply with message 2, after an SSO token fetch when a sub_mch_id
            // is known. Not logged in: message 4 opens LoginActivity, and onActivityResult sends
            // the reply after a successful login.
            if (UserPrefs.getString(WebTest.this, "UserModel_tokenId") != null && !UserPrefs.getString(WebTest.this, "UserModel_tokenId").equals("")) {
                userId = UserPrefs.getString(getApplicationContext(), "UserModel_userId");
                Logger.log("user_id222==",userId);
                UserPrefs.getString(getApplicationContext(), "UserModel_phone");
                phone="";
                if (!TextUtils.isEmpty(subMchId)) {
                    fetchSsoToken(subMchId);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                //未登录去登录
                handler.sendEmptyMessage(4);
                Logger.log("user_id111==",usersubmchid);
            }

        }

        //去支付  JS传给原生action
        @JavascriptInterface
        public void g_jsPay(String json) {
            // loginAction 3 means that an SSO reply arriving later sends no login callback to the
            // page.
            loginAction=3;
            jsonPayload = json;   //支付JSON
            Logger.log("json", jsonPayload);
            //支付还是要登录的
            if (UserPrefs.getString(WebTest.this, "UserModel_tokenId") != null && !UserPrefs.getString(WebTest.this, "UserModel_tokenId").equals("")) {
                // Logged in: message 5 parses the payload and starts the order lookup. Otherwise
                // login opens first, and on success onActivityResult passes the kept payload to
                // handlePrepayJson.
                handler.sendEmptyMessage(5); //登陆态去支付
            } else {
                handler.sendEmptyMessage(4);  //未登陆态去登录
            }
        }
    }

    /**
     * 获取SSOToken
     */
    private void fetchSsoToken(String subMchId) {

        // Posts the stored token and the sub_mch_id. The reply body goes through decodeBody first,
        // and a decoded value of "101" is treated as a failed call that only shows the generic
        // toast.
        try {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
            RequestData.putParam("sub_mch_id", subMchId);
            PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/user/getSSOToken"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
            request.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("===检查支付密码是否设置过====", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                    } else {
                        String data = decodeBody(s);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (!jsonObject.isNull("Retcode")) {
                                int code = jsonObject.getInt("Retcode");
                                Logger.log("code===", "" + code);
                                // Retcode 0 with a Data.token stores payToken and then sends
                                // message 1 or 2 according to loginAction. With loginAction 0 or
                                // 3, the token is stored and nothing is sent. A non-zero code
                                // shows the server's Message.
                                if (code == 0) {
                                    if (!jsonObject.isNull("Data")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                                        Logger.log("Data===", "" + dataObject);
                                        if (!dataObject.isNull("token")) {
                                           payToken=dataObject.getString("token");
                                            if (loginAction==1){
                                                handler.sendEmptyMessage(1);
                                            }else if (loginAction==2){
                                                handler.sendEmptyMessage(2);
                                            }
                                        }
                                    }

                                } else {
                                    showMessage(jsonObject.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            //发起请求异常
            payCode = "-2";
            // If building or sending the request throws, the page is told the payment failed (-2)
            // through message 3, whichever bridge call started the request.
            payMessage = "支付失败";
            handler.sendEmptyMessage(3);
        }
    }


    /**
     * Asks /api/pay/getUserPayInfo whether the user can pay by password. Retcode 0 stores the
     * account auth_key under UserModel_userKey and opens the password popup. 102 clears the stored
     * token and opens login. 105 offers SetPayPwdActivity under request 17, or a cancel that
     * reports -1. Any other code ends the flow here.
     */
    private void checkPayPwdSet(final String payId, final String amount) {
        try {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
            PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
            request.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("===检查支付密码是否设置过====", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                    } else {
                        AcctInfoResponse result = JSON.parseObject(decodeBody(s), AcctInfoResponse.class);
                        if (result.getRetcode() == 0) {
                            UserPrefs.put(WebTest.this, "UserModel_userKey", result.getData().getAcct_info().getAuth_key());
                            showPwdPopup(payId, amount);
                        } else if (result.getRetcode()==102){
                            // Clearing tokenId makes every later bridge call treat the user as
                            // logged out until a login succeeds.
                            UserPrefs.put(context, "UserModel_tokenId", "");
                            handler.sendEmptyMessage(4);
                        }else if (result.getRetcode()==105){
                            final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
                            builder.setMessage(ResourceUtils.getString(context,R.string.tx_webtest_hadnot_pwdsetted));
                            builder.setPositiveButton(ResourceUtils.getString(context, R.string.set_pay_pwd),
                                    ResourceUtils.getColor(context, R.color.text_green), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, SetPayPwdActivity.class);
                                            intent.putExtra("web", "SETPAYPWD");
                                            // Request 17 comes back to onActivityResult, which
                                            // reruns this check with the static payId and
                                            // payAmount.
                                            startActivityForResult(intent, 17);
                                            applyTransition(WebTest.this, 0);
                                        }
                                    });
                            builder.setNegativeButton(ResourceUtils.getString(context, R.string.cancel),
                                    ResourceUtils.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            payCode="-1";
                                            payMessage="取消支付";
                                            handler.sendEmptyMessage(3);
                                        }
                                    });
                            CustomDialog ipdDialog = builder.create();
                            ipdDialog.setCancelable(true);
                            ipdDialog.show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            //发起请求异常
            payCode="-2";
            payMessage="支付失败";
            handler.sendEmptyMessage(3);
        }
    }

    private void initWebView() {
        String url = getIntent().getStringExtra("url");
        // Without a network, the empty view with the retry button replaces the WebView and nothing
        // loads. The retry button posts message 0 to come back here.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            reEmptyNoNetwork.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            reEmptyNoNetwork.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            configureLocation();
            // From API 23 on, location is a runtime permission. It is requested only when neither
            // fine nor coarse location is granted, and onRequestPermissionsResult with code 2
            // starts the client if either is then granted. Below 23 permissions are granted at
            // install, so location starts at once.
            if(Build.VERSION.SDK_INT>=23){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                }else {
                    promptOpenGps();
                    locClient.start();
                }
            }else{
                promptOpenGps();
                locClient.start();
            }

            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);// 使用宽视口
            //自适应屏幕
            webView.getSettings().setLoadWithOverviewMode(true);
            // Every resource is fetched from the network rather than from the WebView cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // pageUrl is set before loadUrl, so isOriginalHost can answer even before
            // onPageStarted fires for this load.
            pageUrl = url;
            webView.loadUrl(url);
            //注册供JS调用的原生接口
            webView.addJavascriptInterface(new JsBridge(), "jwHandler");
            //长按不做处理
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press to the WebView's own handling.
                    return false;
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView, and returning true stops the
                    // system from handing it to another app. onPageStarted then updates pageUrl,
                    // so navigating off the start host stops the replies from cases 1, 2 and 5.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // onPageStarted fires for each main-frame load, so pageUrl also follows
                    // redirects and links followed inside the page.
                    pageUrl = url;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The superclass default cancels the load on an SSL error; this override adds
                    // only a log line.
                    super.onReceivedSslError(view, handler, error);
                    Logger.log("error", "" + error);

                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

            // Installs the alert handler, so alert() calls in the page show as app dialogs.
            webView.setWebChromeClient(new JsAlertChromeClient());

        }
    }

    /**
     * Returning true tells the WebView the alert is handled here. The page's script stays blocked
     * until result.confirm() runs from the ok button. The dialog cannot be cancelled, so that
     * button is the only way to close it.
     */
    class JsAlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton("ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });

            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }
    }

    /**
     * Shows the password popup with the amount at the bottom of the root layout. Finishing input
     * sends the password to payOrder, and cancel reports -1. Forget-password opens
     * SetPayPwdActivity under request 17; on success that reruns checkPayPwdSet and so shows the
     * popup again.
     */
    private void showPwdPopup(final String payId, final String amount) {
        final PwdPopup popup = new PwdPopup(WebTest.this, amount);
        popup.showAtLocation((View) findViewById(R.id.activity_web_test), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
            @Override
            public void onFinishInput(String str) {
                payOrder(str, payId, amount);
            }
        });
        popup.getPwdView().getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                payCode = "-1";
                payMessage = "取消支付";
                handler.sendEmptyMessage(3);
            }
        });
        popup.getPwdView().getTvForget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent(context, SetPayPwdActivity.class);
                intent.putExtra("web", "SETPAYPWD");
                startActivityForResult(intent, 17);
                applyTransition(WebTest.this, 0);
            }
        });

    }


    /**
     * Pays order payId with the entered password as code, pay_type 2 and coords. Retcode 0 sets
     * success (0), while 102 and every other code except 115 set failure (-2), and each of these
     * shows the server message and sends message 3. 115 opens a new popup for another try and
     * shows the message without telling the page.
     */
    private void payOrder(final String pwd, final String payId, final String amount) {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("pay_id", payId);
        RequestData.putParam("code", pwd);
        RequestData.putParam("pay_type", 2);
        // When both parts of coords equal the string Java prints for Double.MIN_VALUE, an empty
        // string is sent instead.
        if (coords.equals("4.9E-324,4.9E-324")){
            RequestData.putParam("coords","");
        }else{
            RequestData.putParam("coords", coords);
        }

        PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/payorder"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
        request.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("看看密码支付结果",decodeBody(s));

                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(context, R.string.tx_http_error));
                } else {
                    BaseResponse result = JSON.parseObject(decodeBody(s), BaseResponse.class);
                    if (result.getRetcode()==0){
                        payCode="0";
                        payMessage="支付成功";
                    }else if (result.getRetcode()==102){
                        payCode="-2";
                        payMessage="用户登录失效";
                    }else if (result.getRetcode()==115){
                        showPwdPopup(payId,amount);
                        showMessage(result.getMessage());
                        return;
                    }else{
                        payCode="-2";
                        payMessage="支付失败";
                    }
                    showMessage(result.getMessage());
                    handler.sendEmptyMessage(3);
                }
            }
        });

    }

    /**
     * Looks up the order behind prepay_id and mch_id. On Retcode 0 it reads pay_id, amount, title,
     * desc and gateway from Data.order_info, copies the amount, id and gateway into the static
     * fields, and moves on to the card check. A missing key throws a JSONException that is only
     * printed, so the chain stops there.
     */
    private void queryOrderInfo(String prepay_id, String mch_id) {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("prepay_id", prepay_id);
        RequestData.putParam("mch_id", mch_id);
        RequestData.putParam("pay_type",2);
        PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getOrderInfoByPrePayId"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));

        request.execute(new JsonCallback(this) {

            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("查看",decodeBody(s));

                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(context, R.string.tx_http_error));
                } else {
                    String data = decodeBody(s);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int retcode = jsonObject.getInt("Retcode");
                        OrderInfo orderInfo = new OrderInfo();
                        if (retcode == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("Data");
                            JSONObject orderObject = dataObject.getJSONObject("order_info");
                            orderInfo.setPay_id(orderObject.getString("pay_id"));
                            orderInfo.setAmount(orderObject.getString("amount"));
                            orderInfo.setTitle(orderObject.getString("title"));
                            orderInfo.setDesc(orderObject.getString("desc"));
                            orderInfo.setGateway(orderObject.getString("gateway"));
                            payAmount=orderInfo.getAmount();
                            payId=orderInfo.getPay_id();
                            gateway = orderInfo.getGateway();
                            //在这里做余额和支付密码的验证
                            checkTransportCards(orderInfo.getAmount(),orderInfo.getPay_id());
                        } else if (retcode == 102) {
                            // 102 clears the stored token and opens login. On success,
                            // onActivityResult replays jsonPayload, which reruns this lookup.
                            UserPrefs.put(context, "UserModel_tokenId", "");
                            handler.sendEmptyMessage(4);
                        }else if (retcode == 109) {
                            showMessage(ResourceUtils.getString(context,R.string.tx_webtest_user_cannot_buynow),true);
                        } else {
                            showMessage(jsonObject.getString("Message"),true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Counts the cards in the latest list reply whose status is "0" and whose gateway equals the
     * order's gateway. It is reset before each count.
     */
    private int matchedCardCount = 0;
    /**
     * Requests page 1 of the transport card list with page size 8. An empty list, or no card with
     * status "0" on the order's gateway, shows a non-cancelable dialog offering AddCardActivity
     * under request 13, or a cancel that reports -1. Otherwise it asks /ycard/account/cardinfo for
     * the balance of each matching card, all requests running at once.
     */
    private void checkTransportCards(final String amount, final String payId) {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(WebTest.this, "UserModel_tokenId"));
        RequestData.putParam("page", 1);
        RequestData.putParam("pagesize", 8);
        PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));

        request.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("交通卡列表!!!!!!!!", decodeBody(s));

                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(context, R.string.tx_http_error));
                } else {
                    CardListResponse result = JSON.parseObject(decodeBody(s), CardListResponse.class);
                    if (result.getRetcode() == 0) {
                        if (result.getData().getCard_list().size()!=0){
                            Logger.log("size==",""+result.getData().getCard_list().size());
                            final List<CardItem> cardItems = result.getData().getCard_list();
                            if (cardItems.size()!=0){
                                matchedCardCount = 0;
                                // cardList is cleared so balances from an earlier run, such as
                                // before a card was added, do not count towards the new total.
                                cardList.clear();
                                for (int i=0;i<cardItems.size();i++){
                                    // For example, three cards with statuses "0", "1" and "0", all
                                    // on the order's gateway, give matchedCardCount 2, and two
                                    // balance requests follow.
                                    if (cardItems.get(i).getCard_status().equals("0") && cardItems.get(i).getGateway().equals(gateway)) {
                                        matchedCardCount++;
                                    }
                                }
                                if (matchedCardCount==0){
                                    final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
                                    builder.setMessage(ResourceUtils.getString(context,R.string.tx_need_addcard));
                                    builder.setPositiveButton(ResourceUtils.getString(context, R.string.add_cards),
                                            ResourceUtils.getColor(context, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, AddCardActivity.class);
                                                    intent.putExtra("web","ADDCARD");
                                                    startActivityForResult(intent, 13);
                                                    applyTransition(WebTest.this, 0);
                                                }
                                            });
                                    builder.setNegativeButton(ResourceUtils.getString(context, R.string.cancel),
                                            ResourceUtils.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    payCode="-1";
                                                    payMessage="取消支付";
                                                    handler.sendEmptyMessage(3);
                                                }
                                            });
                                    CustomDialog ipdDialog = builder.create();
                                    ipdDialog.setCancelable(false);
                                    ipdDialog.show();
                                }else{

                                    // Replies may arrive in any order. balanceInfo and cardIndex
                                    // are created anew in each iteration, so each callback records
                                    // its own card.
                                    for (int x=0;x<cardItems.size();x++){
                                        if (cardItems.get(x).getCard_status().equals("0") && cardItems.get(x).getGateway().equals(gateway)){
                                            RequestData requestData = RequestData.createParams();
                                            RequestData.putParam("token", UserPrefs.getString(WebTest.this, "UserModel_tokenId"));
                                            RequestData.putParam("card_id", cardItems.get(x).getId());
                                            final Map<String,String> balanceInfo = new HashMap<>();
                                            final int cardIndex = x;
                                            PostRequest cardInfoRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                                                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), WebTest.this))
                                                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));
                                            cardInfoRequest.execute(new com.lzy.okgo.callback.StringCallback() {

                                                @Override
                                                public void onSuccess(String s, okhttp3.Call call, Response response) {
                                                    Logger.log("联机卡余额信息",decodeBody(s));
                                                    if (decodeBody(s).equals("101")) {
                                                        showMessage(ResourceUtils.getString(WebTest.this, R.string.toast_msg));
                                                    } else {
                                                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(decodeBody(s));
                                                        if (jsonObject.getInteger("Retcode") == 0) {
                                                            com.alibaba.fastjson.JSONObject dataObject = jsonObject.getJSONObject("Data");
                                                            String balance = dataObject.getString("balance");
                                                            balanceInfo.put("realBalance",balance);
                                                            balanceInfo.put("realNo",cardItems.get(cardIndex).getCard_no_format());
                                                            balanceInfo.put("realId",cardItems.get(cardIndex).getId());
                                                            cardList.add(balanceInfo);
                                                            // Only when the number of replies equals
                                                            // matchedCardCount does it sort with
                                                            // BalanceComparator and take the first entry as the
                                                            // paying card; with two matching cards, the second
                                                            // successful reply triggers this. A reply with a
                                                            // non-zero Retcode adds no map, so the count is
                                                            // never reached and checkCardBalance is not called.
                                                            if (cardList.size()==matchedCardCount){
                                                                Collections.sort(cardList,new BalanceComparator());
                                                                Logger.log("==========================","=======================");
                                                                realCardId= cardList.get(0).get("realId");
                                                                realCardNo=cardList.get(0).get("realNo");
                                                                checkCardBalance(realCardId,amount,payId,realCardNo);
                                                            }


                                                        } else if (jsonObject.getInteger("Retcode") == 102) {
                                                            // Here 102 clears the token and closes the screen
                                                            // instead of opening login. 105 shows a failure
                                                            // message and also closes the screen.
                                                            UserPrefs.put(context, "UserModel_tokenId", "");
                                                            WebTest.this.finish();
                                                        } else if (jsonObject.getInteger("Retcode") == 105) {
                                                            showMessage(ResourceUtils.getString(context,R.string.tx_balance_checkedfail),true);
                                                            finishWithTransition(WebTest.this, 0);
                                                        }else {
                                                            showMessage(jsonObject.getString("Message"));
                                                        }
                                                    }
                                                }


                                            });

                                        }
                                    }

                                }
                            }

                        }else{   //没有联机卡
                            final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
                            builder.setMessage(ResourceUtils.getString(context,R.string.tx_need_addcard));
                            builder.setPositiveButton(ResourceUtils.getString(context, R.string.add_cards),
                                    ResourceUtils.getColor(context, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, AddCardActivity.class);
                                            intent.putExtra("web","ADDCARD");
                                            startActivityForResult(intent, 13);
                                            applyTransition(WebTest.this, 0);
                                        }
                                    });
                            builder.setNegativeButton(ResourceUtils.getString(context, R.string.cancel),
                                    ResourceUtils.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            payCode="-1";
                                            payMessage="取消支付";
                                            handler.sendEmptyMessage(3);
                                        }
                                    });
                            CustomDialog ipdDialog = builder.create();
                            ipdDialog.setCancelable(false);
                            ipdDialog.show();
                        }
                    } else if (result.getRetcode()==102) {
                        UserPrefs.put(context, "UserModel_tokenId", "");
                        handler.sendEmptyMessage(4);
                    } else{
                        showMessage(result.getMessage(),true);
                    }
                }
            }
        });

    }


    /**
     * Fetches the chosen card's balance again and subtracts the order amount as doubles. For
     * example, balance "12.50" and amount "10.00" give 2.5, so the pay-password check follows.
     * Balance "5.00" gives -5.0, and a dialog offers recharging or a cancel that reports -1. A
     * non-zero Retcode reports failure (-2).
     */
    private void checkCardBalance(final String cardId, final String amount,final String payId,final String cardNo) {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("card_id", cardId);
        PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData));

        request.execute(new JsonCallback(this) {

            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("联机卡余额信息",decodeBody(s));

                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(WebTest.this, R.string.toast_msg));
                } else {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(decodeBody(s));
                    if (jsonObject.getInteger("Retcode") == 0) {
                        com.alibaba.fastjson.JSONObject dataObject = jsonObject.getJSONObject("Data");
                        String balance = dataObject.getString("balance");
                        double result;
                        result = Double.valueOf(balance) - Double.valueOf(amount);
                        if (result >= 0) {
                            Logger.log(".....","hahah");
                            checkPayPwdSet(payId, amount);
                        } else {
                            Logger.log(".....","弹窗");
                            final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(WebTest.this);
                            builder.setMessage(ResourceUtils.getString(WebTest.this, R.string.tx_webtest_balance_not_enough));
                            builder.setPositiveButton(ResourceUtils.getString(WebTest.this, R.string.go_to_add),
                                    ResourceUtils.getColor(context, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(WebTest.this, YunCardRechargeActivity.class);
                                            intent.putExtra("web", "RECHARGE");
                                            intent.putExtra("cardNo",cardNo);
                                            intent.putExtra("cardId",cardId);
                                            intent.putExtra("tk_id", gateway);
                                            // The recharge screen gets the card number, the card
                                            // id and the gateway as tk_id. A RESULT_OK under
                                            // request 16 reruns checkTransportCards, which fetches
                                            // every balance again.
                                            startActivityForResult(intent, 16);
                                            applyTransition(WebTest.this, 0);
                                        }
                                    });
                            builder.setNegativeButton(ResourceUtils.getString(WebTest.this, R.string.cancel),
                                    ResourceUtils.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            payCode="-1";
                                            payMessage="取消支付";
                                            handler.sendEmptyMessage(3);
                                        }
                                    });
                            CustomDialog ipdDialog = builder.create();
                            ipdDialog.setCancelable(false);
                            ipdDialog.show();
                        }
                    } else {
                        payCode="-2";
                        payMessage="支付失败";
                        handler.sendEmptyMessage(3);
                    }
                }
            }

        });
    }


    /**
     * 处理支付JSON，查询订单信息
     *
     * @param data 支付JSON
     */
    private void handlePrepayJson(String data) {
        // A missing prepay_id or mch_id is passed on as an empty string. Text that is not a JSON
        // object, the empty string included, only prints the exception.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String prepay_id = "";
            String mch_id = "";
            if (!jsonObject.isNull("prepay_id")) {
                prepay_id = jsonObject.getString("prepay_id");
            }
            if (!jsonObject.isNull("mch_id")) {
                mch_id = jsonObject.getString("mch_id");
            }
            queryOrderInfo(prepay_id, mch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the result code first. RESULT_OK continues the step matching the request code;
     * RESULT_CANCELED from any request reports a cancel (-1) to the page, whatever the request
     * code, request 0 from the location settings included. Result code 4 reports failure (-2), and
     * any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("222222222222222222222","ssssssssssssssssssssss");
        if (resultCode==RESULT_OK){
            //登录
            if(requestCode==11) {
                if (data != null) {
                    // userId comes from the login result's userid extra.
                    userId=data.getStringExtra("userid");
                    UserPrefs.getString(getApplicationContext(), "UserModel_phone");
                    phone="";
                    // Only a login the page asked for (loginAction 2) gets the login callback. A
                    // login opened for a payment goes on to the payload below.
                    if (loginAction == 2) {
                        if (!TextUtils.isEmpty(subMchId)) {
                            fetchSsoToken(subMchId);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    //在这里也处理支付JSON
                    Logger.log("mjson", jsonPayload);
                    // After g_jsPay the payload holds the order JSON and the chain restarts at the
                    // order lookup. After g_jsLogin it is empty and fails to parse quietly.
                    if (jsonPayload != null) {
                        handlePrepayJson(jsonPayload);
                    }
                }
            }else if(requestCode==13){
                //回调再来弹窗
               if (!payId.equals("") && !payAmount.equals("")){
                   // After a card is added, the whole card check reruns with the stored order
                   // values. Those values are empty only if no order lookup has succeeded in this
                   // process.
                   checkTransportCards(payAmount,payId);
               }else{
                   showMessage(ResourceUtils.getString(this,R.string.tx_webtest_lost_info),true);
               }
            }else if (requestCode==16){
                Logger.log("CHONGZHIHUIDIAO","HUILAILE");
               // Returning from a recharge also requires realCardId, which is set when a card was
               // chosen. The check then starts again from the card list.
               if (!realCardId.equals("") && !payId.equals("") && !payAmount.equals("")) {
                   checkTransportCards(payAmount,payId);
               }else{
                   showMessage(ResourceUtils.getString(this,R.string.tx_webtest_lost_info),true);
               }
            }else if(requestCode==17){
                if (!payId.equals("") && !payAmount.equals("")){
                    // After a pay password is set, the password check reruns and, on Retcode 0,
                    // shows the popup.
                    checkPayPwdSet(payId,payAmount);
                }else{
                    showMessage(ResourceUtils.getString(this,R.string.tx_webtest_lost_info),true);
                }
            }

        }else if(resultCode==RESULT_CANCELED){
            payCode="-1";
            payMessage="取消支付";
            handler.sendEmptyMessage(3);
        }else if (resultCode==4){
            payCode="-2";
            payMessage="支付失败";
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first, then closes the screen with the
        // transition. False is returned for every key, the handled back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.log("back","yes");
            //返回键退出
            if (webView.canGoBack()){
                webView.goBack();
            }else{
                finishWithTransition(this,0);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Code 2 matches the permission request made in initWebView. An empty result array
            // returns without action.
            case 2:
                if (grantResults == null || grantResults.length == 0) {
                    return;
                }
                // Results follow the order requested, fine location at index 0 and coarse at index
                // 1, and either one granted is enough to start location.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    promptOpenGps();
                    locClient.start();
                }else{
                    showGoToSettingsDialog(this, ResourceUtils.getString(this,R.string.tx_ask_permission_gps));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives each fix the client delivers on its one-second schedule.
     */
    public class BdLocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            longitude = "" + location.getLongitude();
            latitude = "" + location.getLatitude();
            // A coordinate equal to the string Java prints for Double.MIN_VALUE clears coords, and
            // the client keeps scanning. A fix without it stores "longitude,latitude" and stops
            // the client, so coords keeps the first valid fix until the client is started again.
            if (longitude.equals("4.9E-324") || latitude.equals("4.9E-324")){
                coords="";
            }else{
                coords = "" + location.getLongitude() + "," + location.getLatitude();
                locClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    private void promptOpenGps() {
        // Shows this dialog only when neither provider is on. It does not wait for the user: its
        // callers start the client right after it returns. The positive button opens the system
        // location settings under request 0.
        if (!isLocationEnabled(this)) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setMessage(ResourceUtils.getString(this, R.string.tx_please_open_gps));
            builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), getResources().getColor(R.color.text_gray_high),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(ResourceUtils.getString(this, R.string.tx_positive), getResources().getColor(R.color.text_blue_light),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转到手机原生设置页面
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    });
            builder.create().setCancelable(false);
            builder.create().show();
        }

    }

    /**
     * Returns true when either the GPS or the network provider is enabled. For example, with GPS
     * off and network location on, it returns true.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    /**
     * Only hosts are compared, so scheme, port and path may differ. For example, start URL and
     * current page on host A with different paths give true, and a redirect to host B gives false.
     */
    private boolean isOriginalHost() {
        String startUrl = getIntent().getStringExtra("url");
        String currentUrl = pageUrl;
        // Returns false while either URL is null, as when the screen opened without a url extra or
        // before initWebView set pageUrl. A start URL without a host also gives false.
        if (startUrl == null || currentUrl == null) {
            return false;
        }
        String host = Uri.parse(startUrl).getHost();
        return host != null && host.equals(Uri.parse(currentUrl).getHost());
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before super.onDestroy(), so no further
        // fixes reach the destroyed screen.
        if (locClient != null) {
            locClient.unRegisterLocationListener(locationListener);
            locClient.stop();
        }
        super.onDestroy();
    }


}
