/*
 * Drives the mall web screen through its jwHandler bridge, starting with no user logged in. The
 * page's login call opens the app's login screen, whose result hands the page an SSO token. An
 * order created on the stub mall endpoint is then paid through the WeChat SDK stub. The result,
 * with the order id, is passed back to the page as a JavaScript URL.
 */
package com.lorvonia.cardforsik.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubs.backend.BackendServer;

public class ShopCenterTest extends AppTestBase {

    private static final String MOBILE = "13800000036";

    @Test
    public void mallLogsInThroughTheAppAndPaysByWeChat() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent()).get();
        click(main, R.id.tv_shop_center);
        ShopCenterActivity shop = next(ShopCenterActivity.class).get();
        WebView web = shop.findViewById(R.id.web_view);
        assertEquals(BackendServer.baseUrl() + "/mall/index/index?language=2", shadowOf(web).getLastLoadedUrl());
        assertEquals(BackendServer.baseUrl() + "/user/order/results?order_id=", ShopCenterActivity.ORDER_RESULT_URL);

        // The page's login button: without a token the app's login screen answers for the page.
        ShopCenterActivity.JsBridge bridge = (ShopCenterActivity.JsBridge) shadowOf(web).getJavascriptInterface("jwHandler");
        bridge.g_jsLogin("{\"sub_mch_id\":\"2001\"}");
        // The "from" extra of "web_shop" marks the login as requested by the shop page.
        Intent login = next(LoginActivity.class).getIntent();
        assertEquals("web_shop", login.getStringExtra("from"));
        // The login itself happens in the stub backend; the activity result is then delivered by
        // hand to the shop screen.
        String userId = loggedIn(MOBILE, null);
        // The result carries the user id under "userid", which the shop turns into the SSO token
        // checked below.
        shadowOf(shop).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("userid", userId));
        waitFor("login handed to the page", () -> shadowOf(web).getLastLoadedUrl().contains("_loginInCb"));
        String ssoToken = shadowOf(web).getLastLoadedUrl().replaceAll(".*','(\\w+)'\\)$", "$1");
        assertEquals(userId, BackendServer.state().ssoTokens.get(ssoToken));

        // The page's "buy": its order from the mall service, paid through WeChat.
        String order = post(BackendServer.baseUrl() + "/web/mall/order", "amount=30.00&title=Card");
        bridge.g_wxPay(order);
        // The prepayid from the order reaches the PayReq handed to the SDK unchanged.
        assertEquals(JSON.parseObject(order).getString("prepayid"), ((PayReq) WXApiImpl.getLastRequest()).prepayId);
        // Stands in for the user confirming the payment in the WeChat app.
        payInWeChat();
        waitFor("pay result handed to the page", () -> shadowOf(web).getLastLoadedUrl().contains("_wxpayCb"));
        String orderId = JSON.parseObject(order).getString("orderId");
        // The callback passes code '0', the message and the order id from the order JSON as its
        // third argument.
        assertEquals("javascript: jwJS.appCallJs._wxpayCb('0','支付成功','" + orderId + "')", shadowOf(web).getLastLoadedUrl());
        assertEquals("2", BackendServer.state().charges.get(orderId).status);
    }

    /**
     * Sends a form body and returns the whole response text. Because output is enabled and a body
     * is written, the request is sent as POST. The "\\A" delimiter makes Scanner return the entire
     * stream as one token, and an empty body would throw NoSuchElementException.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
