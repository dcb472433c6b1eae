/*
 * Shows a web page in an in-app WebView. onCreate binds the title bar, loads the address given in
 * the starting intent and keeps the bar's title in step with each page. The back arrow closes the
 * screen at once through BaseActivity.finishWithTransition with style 0. The back key first walks
 * the WebView's own history, so pages reached by links inside the page are undone one by one
 * before the screen closes.
 */
package com.lorvonia.cardforsik.activity.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;

/**
 * Web page opened by a tapped push notification of type 2 (a link). The push receiver starts it
 * with FLAG_ACTIVITY_NEW_TASK and the page address in the "url" extra; the page's own title is
 * shown in the title bar.
 */
public class NotifyClickd2WebActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tvTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_web);
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.web_text);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithTransition(NotifyClickd2WebActivity.this, 0);
            }
        });

        // Used to decode pages whose response declares no charset of its own.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Together with overview mode, a page that sets a wide layout viewport is zoomed out to
        // fit the screen width, instead of showing only its left part at full scale.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Links inside the page stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // onReceivedTitle fires for every page the WebView loads, so the title bar follows links
        // opened inside it, not just the first page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * The back key steps back through pages opened inside the WebView before leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishWithTransition(this, 0);
            }
            // Returning true consumes the key, so the default back handling neither finishes the
            // screen a second time nor skips the WebView history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
