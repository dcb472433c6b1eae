/*
 * Shows one of three web pages in a WebView, chosen by the string extra "WebTextActivity" in the
 * starting intent, or a no-network panel when no connection is found. onCreate binds views,
 * loadUrlFromIntent sets the url field and title, and initWebView then either shows the retry
 * panel or configures the WebView and loads url. The url field is shared state: links followed
 * inside the page overwrite it, so a retry reloads the last page reached. The back arrow and the
 * back key walk the WebView history before finishing, and the retry button runs initWebView again.
 */
package com.lorvonia.cardforsik.activity.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.user_activity.OpinionActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.ResourceUtils;

public class WebTextActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_online_service)
    TextView tvOnlineService;
    @Bind(R.id.web_text)
    WebView webText;
    @Bind(R.id.activity_web_text)
    LinearLayout activityWebText;
    @Bind(R.id.re_title_webtext)
    RelativeLayout reTitleWebtext;
    @Bind(R.id.btn_again)
    Button btnAgain;
    @Bind(R.id.re_empty_no_network)
    RelativeLayout reEmptyNoNetwork;
    /**
     * Stays empty if the intent flag matches none of the three known values, and is overwritten by
     * every link followed in the page.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_text);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because it writes tvTitle and may add a JavaScript
        // interface to webText. It must also run before initWebView, which loads the url it sets.
        loadUrlFromIntent();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        initWebView();
    }

    private void initWebView() {
        // Checked on every call, including the retry from btn_again. Without a connection, the
        // page and title bar are hidden, only the no-network panel shows, and nothing is loaded.
        boolean b = NetworkUtils.isNetworkAvailable(this);
        if (!b) {
            reEmptyNoNetwork.setVisibility(View.VISIBLE);
            webText.setVisibility(View.GONE);
            reTitleWebtext.setVisibility(View.GONE);
        } else {
            reEmptyNoNetwork.setVisibility(View.GONE);
            webText.setVisibility(View.VISIBLE);
            reTitleWebtext.setVisibility(View.VISIBLE);
            webText.getSettings().setDefaultTextEncodingName("utf-8");
            webText.getSettings().setJavaScriptEnabled(true);
            webText.getSettings().setUseWideViewPort(true);
            webText.getSettings().setLoadWithOverviewMode(true);
            webText.getSettings().setDomStorageEnabled(false);
            // LOAD_NO_CACHE makes each load go to the network, and with DOM storage and the
            // database off, pages cannot use either kind of local storage.
            webText.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webText.getSettings().setDatabaseEnabled(false);
            webText.loadUrl(url);
            // Returning true consumes the long press, so the WebView's own long-press handling,
            // such as text selection, never starts.
            webText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            webText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String s) {
                    // A tel: link is handed to the dialer and the WebView does not load it.
                    if (s.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(intent);
                    } else {
                        // Any other link is stored in url and loaded in this same WebView.
                        // Returning true below for both cases tells the WebView not to handle the
                        // navigation itself.
                        url = s;
                        webText.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    //ssl校验错误时按默认处理，取消加载
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    //网页内容开始显示时调用
                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });
            webText.setWebChromeClient(new WebChromeClient());
        }
    }

    private void loadUrlFromIntent() {
        String activity_flag = getIntent().getStringExtra("WebTextActivity");
        // equals is called on the extra, so the intent must carry it. An unknown value leaves url
        // empty and the title as laid out.
        if (activity_flag.equals("register_text")) {
            url = ApiUrls.webUrl("/index/agreement.html");
            tvTitle.setText(ResourceUtils.getString(this, R.string.tx_user_service_agreement));
        } else if (activity_flag.equals("custom_service")) {
            url = ApiUrls.webUrl("/index/problem-andro/index.html");
            tvTitle.setText(ResourceUtils.getString(this, R.string.user_people_text));
            // Only this page gets the "android" bridge. It is added before initWebView loads the
            // url, so that page's scripts can call JsBridge methods.
            webText.addJavascriptInterface(new JsBridge(), "android");
        } else if (activity_flag.equals("instructions")) {
            url = ApiUrls.webUrl("/index/instructions.html");
            tvTitle.setText(ResourceUtils.getString(this, R.string.tx_electronic_account_description_1));
        }
    }


    @OnClick({R.id.img_back, R.id.tv_online_service, R.id.img_close})
    public void onClick(View view) {
        boolean b = NetworkUtils.isNetworkAvailable(this);

        if (!b) {
            if (view.getId() == R.id.img_back) {
                if (webText.canGoBack()) {
                    webText.goBack();
                } else {
                    finishWithTransition(this, 0);
                }
            } else if (view.getId() == R.id.img_close) {
                finishWithTransition(this, 0);
            } else {

                // Without a connection, the online-service tap swaps the page for the no-network
                // panel and shows the check-network message, leaving the title bar visible.
                webText.setVisibility(View.GONE);
                reEmptyNoNetwork.setVisibility(View.VISIBLE);
                showMessage(ResourceUtils.getString(WebTextActivity.this, R.string.check_net), true);
            }
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    if (webText.canGoBack()) {
                        webText.goBack();
                    } else
                        finishWithTransition(this, 0);

                    break;
                case R.id.img_close:
                    finishWithTransition(this, 0);
                    break;
                case R.id.tv_online_service:
                    // With a network, this opens a chat URI with ACTION_VIEW when the helper
                    // reports the chat app installed; otherwise it only shows a message.
                    boolean isInstallQQ = ResourceUtils.isQQInstalled(this);
                    if (isInstallQQ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                        startActivity(intent);

                    } else {
                        showMessage("您尚未安装qq");
                    }
                    break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back goes one step back in the page history when there is one, and otherwise finishes
        // with the transition.
        if (keyEvent.KEYCODE_BACK == i) {
            if (webText.canGoBack()) {
                webText.goBack();
            } else
                finishWithTransition(this, 0);
        }
        // false is returned for every key and super.onKeyDown is never called, so the activity's
        // default key handling does not run here.
        return false;
    }

    @OnClick(R.id.btn_again)
    public void onClick() {
        // Rechecks the network and, if it is now up, reloads url, which may be a page reached by a
        // link rather than the first one.
        initWebView();
    }

    public class JsBridge {
        @JavascriptInterface
        public void toUploadOpition() {
            Intent intent = new Intent(WebTextActivity.this, OpinionActivity.class);
            startActivityWithTransition(WebTextActivity.this, intent, 0);
        }
    }
}
