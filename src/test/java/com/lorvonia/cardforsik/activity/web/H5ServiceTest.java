/*
 * Exercises the H5 page host WebTest and its JavaScript bridge "jwHandler". The page asks for the
 * login state and for payment of a backend order, and the app answers by loading javascript: URLs
 * into the WebView. The first test follows a payment from the account balance that includes one
 * wrong PIN. The second shows that once the WebView starts a page of another host, bridge calls
 * get no answer and no PIN popup.
 */
package com.lorvonia.cardforsik.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.backend.State;

@Config(qualifiers = "zh")
public class H5ServiceTest extends AppTestBase {

    private static final String MOBILE = "13800000037";

    @Test
    public void paysAnH5OrderFromTheAccountBalance() {
        loggedIn(MOBILE, "135790");
        // The location is given as "lat,lon", and the paid order stores it the other way round,
        // "117.3,34.8".
        System.setProperty("cardforsik.location", "34.8,117.3");
        String card = BackendServer.seedAccount(MOBILE, "1000000000000000037", "20.00");
        MainActivity main = start(MainActivity.class, new Intent()).get();
        // The entry's text becomes tx_bx only once the H5 list has loaded.
        waitFor("H5 list", () -> text(main, R.id.tv_safe_entry).equals(main.getString(R.string.tx_bx)));
        click(main, R.id.tv_safe_entry);
        WebTest h5 = next(WebTest.class).get();
        WebView web = h5.findViewById(R.id.web_view);
        assertEquals(BackendServer.baseUrl() + "/h5/service.html?item=insurance", shadowOf(web).getLastLoadedUrl());

        WebTest.JsBridge bridge = (WebTest.JsBridge) shadowOf(web).getJavascriptInterface("jwHandler");
        bridge.g_jsIsLogin("{\"sub_mch_id\":\"2001\"}");
        waitFor("login state handed to the page", () -> shadowOf(web).getLastLoadedUrl().contains("_isLoginInCb"));
        // The token is the last quoted word in the callback URL, just before the closing
        // parenthesis. The backend must map it to the logged-in user id.
        String ssoToken = shadowOf(web).getLastLoadedUrl().replaceAll(".*','(\\w+)'\\)$", "$1");
        assertEquals(pref("UserModel_userId"), BackendServer.state().ssoTokens.get(ssoToken));

        String prepayId = BackendServer.createH5Order("5.00", "Travel insurance");
        bridge.g_jsPay("{\"prepay_id\":\"" + prepayId + "\",\"mch_id\":\"2001\"}");
        PopupWindow first = typePin(null, "111111");
        waitForToast("支付密码错误，请重新输入");
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("_payCb"));
        // A wrong PIN sends no pay callback to the page and replaces the popup with a new one.
        assertNotSame(first, shadowOf(app).getLatestPopupWindow());
        typePin(first, "135790");
        waitFor("pay result handed to the page", () -> shadowOf(web).getLastLoadedUrl().contains("_payCb('0'"));
        assertEquals("javascript: jwJS.appCallJs._payCb('0','支付成功')", shadowOf(web).getLastLoadedUrl());
        // 20.00 − 5.00 leaves 15.00, and the order's status "2" marks it paid.
        assertEquals("15.00", BackendServer.balance(card));
        State s = BackendServer.state();
        synchronized (s) {
            State.PayOrder paid = s.payOrders.values().iterator().next();
            assertEquals("2", paid.status);
            assertEquals("117.3,34.8", paid.coords);
        }
    }

    @Test
    public void aPageOfAnotherSiteGetsNeitherTheLoginNorAPayment() {
        loggedIn(MOBILE, "135790");
        BackendServer.seedAccount(MOBILE, "1000000000000000037", "20.00");
        String page = BackendServer.baseUrl() + "/h5/service.html?item=insurance";
        WebTest h5 = start(WebTest.class, new Intent().putExtra("url", page)).get();
        WebView web = h5.findViewById(R.id.web_view);
        waitFor("the H5 page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
        // Reports the WebView starting a page of another host after the H5 page has loaded.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);

        WebTest.JsBridge bridge = (WebTest.JsBridge) shadowOf(web).getJavascriptInterface("jwHandler");
        bridge.g_jsIsLogin("{}");
        bridge.g_jsPay("{\"prepay_id\":\"" + BackendServer.createH5Order("5.00", "Travel insurance") + "\",\"mch_id\":\"2001\"}");
        for (int answer = 0; answer < 5; answer++) { // the pay popup would come after four answers
            waitForAnswers();
        }
        // Nothing is loaded back into the WebView, and no popup opens.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
