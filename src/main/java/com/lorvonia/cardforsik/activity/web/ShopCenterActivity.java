/*
 * Hosts the mall web page in a WebView and bridges it to native login and WeChat payment. Page
 * JavaScript calls the JsBridge methods exposed as "jwHandler". They record state in the
 * activity's fields, such as the pending login action, the sub-merchant id and the order id. When
 * a sub-merchant id is known, they first fetch an SSO token through requestToken, then post a code
 * to messageHandler. The handler's codes 0 to 4 reload the page, call back into page JavaScript
 * through "javascript:" URLs, or open LoginActivity. Login results come back through
 * onActivityResult and payment results through payResultReceiver, which is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.lorvonia.cardforsik.activity.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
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

import butterknife.Bind;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.wxapi.WxPayHelper;
import com.lorvonia.cardforsik.widget.ProgressWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：商城
 */
public class ShopCenterActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity; each onCreate reassigns it to
     * the view in the newly inflated layout.
     */
    public static ProgressWebview webView;
    /**
     * An order id is meant to be appended after the trailing "order_id=" parameter.
     */
    public static String ORDER_RESULT_URL = ApiUrls.host("http://tickets.example")+"/user/order/results?order_id=";

    @Bind(R.id.re_title_empty)
    RelativeLayout reTitleEmpty;
    @Bind(R.id.btn_again)
    Button btnAgain;
    @Bind(R.id.re_empty_no_network)
    RelativeLayout reEmptyNoNetwork;
    @Bind(R.id.img_close)
    ImageView imgClose;

    private Context context;
    private String userId = "";    //用户id
    private String phone="";    //电话
    private String subMchId="";
    private String token="";
    private String payResultCode = "";  //支付结果码,0:成功,1:失败
    private String payResultMessage = "";   //支付结果信息
    /**
     * Set by g_jsIsLogin (1) or g_jsLogin (2) so that requestToken and onActivityResult know which
     * JavaScript callback to fire once a token or login arrives; 0 means neither has been called
     * yet.
     */
    private int pendingLoginAction=0;   //1:检查登录，2:登录
    /**
     * Filled from the last g_wxPay request and echoed back to the page in message 3.
     */
    private String orderId = "";	//微信支付 订单id
    /**
     * onCreate appends a language suffix, and the WebViewClient overwrites this on every
     * intercepted navigation, so a retry through loadWebPage reloads the last visited page, not
     * the start page.
     */
    private String currentUrl=ApiUrls.host("http://mall.example")+"/mall/index";

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "type" extra other than the three known values leaves the previous code and
            // message in place, but message 3 is still posted, so the page gets the last stored
            // result.
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                if ("quxiao".equals(intent.getStringExtra("type"))) {
                    payResultCode="1";
                    payResultMessage="取消支付";
                } else if ("cuowu".equals(intent.getStringExtra("type"))) {
                    payResultCode="1";
                    payResultMessage="支付错误";
                } else if ("chenggong".equals(intent.getStringExtra("type"))){
                    payResultCode="0";
                    payResultMessage="支付成功";
                }
                // Goes through the handler so the WebView call runs on the thread that created
                // messageHandler, not on the broadcast thread.
                messageHandler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Created without an explicit Looper during field initialisation, so it is bound to the main
     * thread; JavascriptInterface methods run on a WebView background thread and use it to reach
     * the WebView safely.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://加载URL
                    loadWebPage();
                    break;
                case 1://调用JS登录状态的方法
                    // userId and token are placed inside single-quoted JavaScript string literals;
                    // an empty userId tells the page the user is logged out, and token stays empty
                    // unless requestToken has stored one.
                    String jsIsLoginUrl = "javascript:jwJS.appCallJs._isLoginInCb('" + userId + "','"+token+"')";
                    Logger.log("检查登录", jsIsLoginUrl);
                    webView.loadUrl(jsIsLoginUrl);
                    break;
                case 2://调用JS登录方法
                    String jsLoginUrl = "javascript:jwJS.appCallJs._loginInCb('" + userId + "','" + phone+"','" + token+"')";
                    Logger.log("登录", jsLoginUrl);
                    webView.loadUrl(jsLoginUrl);
                    break;
                case 3://调用JS支付方法
                    // payResultCode and payResultMessage come from payResultReceiver, and orderId
                    // comes from the last g_wxPay call.
                    String jsPayUrl = "javascript: jwJS.appCallJs._wxpayCb('" + payResultCode + "','" + payResultMessage + "','" + orderId + "')";
                    Logger.log("支付结果", jsPayUrl);
                    webView.loadUrl(jsPayUrl);
                    break;
                case 4://需要登录
                    Intent intent = new Intent(ShopCenterActivity.this, LoginActivity.class);
                    intent.putExtra("from", "web_shop");
                    // Request code 11 is the one onActivityResult checks before resuming a login.
                    ShopCenterActivity.this.startActivityForResult(intent, 11);
                    applyTransition(ShopCenterActivity.this,0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_center);
        context = this;

        webView = (ProgressWebview) findViewById(R.id.web_view);
        // For example, a locale string of "zh_CN" contains "zh" and selects language=1; "en_US"
        // selects language=2.
        String locale = LocaleUtils.getCurrentLocale(context).toString();
        String language;
        if(locale.contains("zh")){
            language = "/index?language=1";
        }else{
            language = "/index?language=2";
        }
        // The suffix is appended to the initial mall path before the first load, so later
        // navigations replace the whole URL.
        currentUrl = currentUrl + language ;

        //设置状态栏颜色
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white));

        // 注册广播接收器，充值反馈消息
        IntentFilter filter=new IntentFilter();
        // Same action name that g_wxPay stores in GlobalConfig.rechargeSuccessAction before
        // starting a payment.
        filter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }

        // Posting code 0 rather than calling loadWebPage directly lets onCreate finish before the
        // first load starts.
        messageHandler.sendEmptyMessage(0);
    }

    private void loadWebPage() {
        // When offline, only the empty view is shown: no settings, bridge or clients are set up
        // until the retry button posts code 0 again.
        if (!NetworkUtils.isNetworkAvailable(ShopCenterActivity.this)) {
            reEmptyNoNetwork.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            reEmptyNoNetwork.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // Runs on every successful retry, so settings and the "jwHandler" bridge are applied
            // again each time.
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);// 设置是否支持js
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // 设置目标对象
            webView.addJavascriptInterface(new JsBridge(), "jwHandler");

            webView.loadUrl(currentUrl);


            // Returning false leaves the WebView's default long-press handling in place.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 长按的监听
                    return false;
                }

            });


            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.log("shouldOverrideUrlLoading", "" + url);
                    // tel: links are handed to the system dialer through ACTION_VIEW; every other
                    // URL is loaded in this same WebView and remembered in currentUrl. Returning
                    // true in both cases means the WebView does not load the URL again itself.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ShopCenterActivity.this.startActivity(intent);
                    }else {
                        currentUrl=url;
                        view.loadUrl(currentUrl);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    Logger.log("error", "" + error);
                    // Cancelling stops the page load on any certificate error instead of
                    // proceeding.
                    handler.cancel();
                }


                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.log("onPageStarted", "" + url);
                }

                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // 结束时检查网络
                    if (!NetworkUtils.isNetworkAvailable(ShopCenterActivity.this)) {
                        reEmptyNoNetwork.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    } else {
                        reEmptyNoNetwork.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }

            });

            webView.setWebChromeClient(new AlertChromeClient());
        }
    }

    class AlertChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows page alerts as a native dialog. Because it cannot be cancelled, the only way
            // out is the ok button, so result.confirm() is always called and the page's script can
            // continue; returning true tells the WebView the alert was handled.
            AlertDialog.Builder localBuilder=new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name).setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            localBuilder.setCancelable(false);
            localBuilder.create();
            localBuilder.show();
            return true;
        }
    }

    @OnClick({R.id.btn_again, R.id.img_close})
    public void onClick(View view) {
        // The close button leaves the activity, and the retry button re-runs the network check and
        // load through message 0.
        switch (view.getId()) {
            case R.id.img_close:
                finishWithTransition(this, 0);
                break;
            case R.id.btn_again:
                messageHandler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    /**
     * Reports true only when WeChat is installed and supports the API; the && skips the API query
     * when it is not installed.
     */
    private boolean isWeChatAvailable() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        boolean bIsWXAppInstalled = wxapi.isWXAppInstalled();
        boolean bIsWXAppSupportAPI = bIsWXAppInstalled && wxapi.isWXAppSupportAPI();

        return bIsWXAppInstalled && bIsWXAppSupportAPI;

    }

    /**
     * Registered as "jwHandler". Its methods run on a WebView background thread, so every result
     * meant for the page is posted to messageHandler; requestToken is also started from that
     * thread.
     */
    public class JsBridge {

        /**
         * Despite its name, the argument is a JSON string that may carry "sub_mch_id". Malformed
         * JSON is only printed, which leaves any earlier subMchId in place. The user counts as
         * logged in when a non-empty stored token exists; with a sub-merchant id, message 1 is
         * deferred until requestToken returns a token.
         */
        @JavascriptInterface
        public void g_jsIsLogin(String userId) {
            pendingLoginAction=1;
            Logger.log("id====",userId);
            if (userId!=null){
                try {
                    JSONObject jsonObject = new JSONObject(userId);
                    if (!jsonObject.isNull("sub_mch_id")){
                        subMchId=jsonObject.getString("sub_mch_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (UserPrefs.getString(ShopCenterActivity.this, "UserModel_tokenId") != null && !UserPrefs.getString(ShopCenterActivity.this, "UserModel_tokenId").equals("")) {
                ShopCenterActivity.this.userId = UserPrefs.getString(getApplicationContext(), "UserModel_userId");
                if (!TextUtils.isEmpty(subMchId)){
                    requestToken(subMchId);
                }else{
                    messageHandler.sendEmptyMessage(1);
                }
            } else {
                // A logged-out user is reported to the page as an empty userId, with no login
                // screen.
                ShopCenterActivity.this.userId = "";
                messageHandler.sendEmptyMessage(1);
            }
        }

        /**
         * Parses its argument the same way as g_jsIsLogin, but a logged-out user is sent to
         * LoginActivity through message 4, and the flow resumes in onActivityResult because
         * pendingLoginAction is 2.
         */
        @JavascriptInterface
        public void g_jsLogin(String userId) {
            Logger.log("user_id==", userId);
            pendingLoginAction=2;
            if (userId!=null){
                try {
                    JSONObject jsonObject = new JSONObject(userId);
                    if (!jsonObject.isNull("sub_mch_id")){
                        subMchId=jsonObject.getString("sub_mch_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (UserPrefs.getString(ShopCenterActivity.this, "UserModel_tokenId") != null && !UserPrefs.getString(ShopCenterActivity.this, "UserModel_tokenId").equals("")) {
                ShopCenterActivity.this.userId = UserPrefs.getString(getApplicationContext(),"UserModel_userId");
                Logger.log("user_id222==", ShopCenterActivity.this.userId);
                ShopCenterActivity.this.phone=UserPrefs.getString(getApplicationContext(), "UserModel_phone");
                phone="";
                if (!TextUtils.isEmpty(subMchId)){
                    requestToken(subMchId);
                }else{
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                messageHandler.sendEmptyMessage(4);
                Logger.log("user_id111==", userId);
            }
        }

        /**
         * Every payment field is optional and defaults to an empty string; orderId goes into the
         * field so the result callback in message 3 can name the order.
         */
        @JavascriptInterface
        public void g_wxPay(String json){
            if (!isWeChatAvailable()) {
                //手机未安装微信
                ShopCenterActivity.this.showMessage(ResourceUtils.getString(ShopCenterActivity.this,R.string.tx_wechat_notinstalled));
            } else {
                String mAppId="";       // 微信分配的应用ID
                String mPartnerId="";   // 商户号
                String mPrepayId="";    // 预支付交易会话ID
                String mPackage="";     // 根据财付通文档填写的数据和签名
                String mNonceStr="";        // 随机字符串，不长于32位
                String mTimeStamp="";   // 时间戳
                String mSign="";        // 签名

                if (json!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (!jsonObject.isNull("appid")){
                            mAppId=jsonObject.getString("appid");
                        }
                        if (!jsonObject.isNull("partnerid")){
                            mPartnerId=jsonObject.getString("partnerid");
                        }
                        if (!jsonObject.isNull("prepayid")){
                            mPrepayId=jsonObject.getString("prepayid");
                        }
                        if (!jsonObject.isNull("packages")){
                            mPackage=jsonObject.getString("packages");
                        }
                        if (!jsonObject.isNull("noncestr")){
                            mNonceStr=jsonObject.getString("noncestr");
                        }
                        if (!jsonObject.isNull("timestamp")){
                            mTimeStamp=jsonObject.getString("timestamp");
                        }
                        if (!jsonObject.isNull("sign")){
                            mSign=jsonObject.getString("sign");
                        }
                        if (!jsonObject.isNull("orderId")){
                            orderId=jsonObject.getString("orderId");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stores the action name that payResultReceiver filters on, so the payment result
                // can reach this activity.
                GlobalConfig.rechargeSuccessAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                WxPayHelper wxPayHelper = new WxPayHelper(ShopCenterActivity.this);

                // The timestamp must hold a decimal integer within int range; otherwise, including
                // when the field was absent and stayed empty, Integer.parseInt throws
                // NumberFormatException.
                wxPayHelper.pay(mAppId,mPartnerId,mPrepayId,mPackage,mNonceStr,Integer.parseInt(mTimeStamp),mSign);
                Logger.log("jstoandroid","appid=="+mAppId+mPartnerId+mPrepayId+mPackage+mNonceStr+mTimeStamp+mSign+orderId);
            }
        }

        /**
         * The argument is ignored; the page calls this to close the activity, with no exit
         * transition.
         */
        @JavascriptInterface
        public void g_jsback(String data){
            Logger.log("js","js返回");
            finish();
        }
    }

    /**
     * Posts the stored login token and the sub-merchant id to the SSO token endpoint. On Retcode 0
     * it stores Data.token and replays the pending action as message 1 or 2. On 102 it opens the
     * login screen only for an explicit login request. Other codes are only logged.
     */
    private void requestToken(String subMchId) {
        try{
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
            RequestData.putParam("sub_mch_id",subMchId);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/user/getSSOToken"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context))
                    .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), requestData))
                    .execute(new JsonCallback(ShopCenterActivity.this) {
                        @Override
                        public void onSuccess(String result, okhttp3.Call call, okhttp3.Response response) {
                            // A decoded body of exactly "101" shows a toast and skips JSON
                            // parsing, so no JavaScript callback fires.
                            if (ShopCenterActivity.this.decodeBody(result).equals("101")) {
                                ShopCenterActivity.this.showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                            }else{
                                try {
                                    JSONObject jsonObject = new JSONObject(ShopCenterActivity.this.decodeBody(result));
                                    if (!jsonObject.isNull("Retcode")) {
                                        int code = jsonObject.getInt("Retcode");
                                        Logger.log("code===", "" + code);
                                        if (code == 0) {
                                            if (!jsonObject.isNull("Data")) {
                                                JSONObject data = jsonObject.getJSONObject("Data");

                                                if (!data.isNull("token")) {
                                                    token = data.getString("token");
                                                    // With pendingLoginAction still 0, the token is
                                                    // stored but nothing is sent to the page.
                                                    if (pendingLoginAction == 1) {
                                                        messageHandler.sendEmptyMessage(1);
                                                    } else if (pendingLoginAction == 2) {
                                                        messageHandler.sendEmptyMessage(2);
                                                    }
                                                }
                                            }
                                        }else if (code==102){
                                            if (pendingLoginAction == 2) {
                                                messageHandler.sendEmptyMessage(4);
                                            } else {
                                                Logger.log("获取token", jsonObject.getString("Message"));
                                            }
                                        } else {
                                            Logger.log("获取token", jsonObject.getString("Message"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Any failure while building or sending the request is logged, and the page receives
            // no callback.
            Logger.log(e.toString());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the new intent is neither stored nor used to reload the page.
        Logger.log("sssssssssss","onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("sssssssssss","回来了");
        // Acts only on the login request started by message 4 (code 11), when it returns RESULT_OK
        // with a data intent; userId is taken from its "userid" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 11 && data != null) {
            Logger.log("sssssssssss","回来了1111111");
            userId = data.getStringExtra("userid");
            phone = UserPrefs.getString(getApplicationContext(), "UserModel_phone");
            phone="";
            // Only an explicit login request (action 2) is resumed here; a pending login check
            // gets no answer from this path.
            if (pendingLoginAction == 2) {
                if (!TextUtils.isEmpty(subMchId)){
                    requestToken(subMchId);
                }else{
                    Logger.log("sssssssssss","回来了2222222222");
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and leaves the activity only when
        // there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听键盘的返回键
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finishWithTransition(this,0);
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(payResultReceiver);

        CookieManager mCookieManager = CookieManager.getInstance();
        // Removes cookies that have no expiry time, and flush writes the cookie store to storage
        // so the removal lasts beyond this process.
        mCookieManager.removeSessionCookie();
        mCookieManager.flush();
    }

}
