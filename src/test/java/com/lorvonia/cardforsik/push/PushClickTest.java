/*
 * Delivers push click payloads through MiPushClient and checks that each type opens its screen.
 * Type 1 opens a message detail and updates that message's server status, and type 2 loads its
 * link in a web screen. Type 4 opens the ride code screen, whose QR text the stub backend turns
 * into a ride that type 3 then opens. The calls run in this order because the ride needs the code
 * shown by the type 4 screen.
 */
package com.lorvonia.cardforsik.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.chengche.CcCodeActivity;
import com.lorvonia.cardforsik.activity.chengche.YCardDealInfoActivity;
import com.lorvonia.cardforsik.activity.user_activity.MessageDetailActivity;
import com.lorvonia.cardforsik.activity.web.NotifyClickd2WebActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;

import stubs.backend.BackendServer;
import stubs.backend.State;

public class PushClickTest extends AppTestBase {

    private static final String MOBILE = "13800000038";

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        loggedIn(MOBILE, null);
        BackendServer.seedYunCard(MOBILE, "20.00");
        BackendServer.addMessage(MOBILE, "Refund done", "Your refund has been made.");
        String messageId;
        State s = BackendServer.state();
        synchronized (s) {
            // The id is looked up by title under the State lock, since the backend holds more than
            // this one message.
            messageId = s.messages.values().stream().filter(m -> m.title.equals("Refund done")).findFirst().get().id;
        }

        // Unlike the other payloads, this one uses &quot; entities and an unquoted id, so the
        // escaped form also has to reach the message screen.
        MiPushClient.deliverClickedMessage(app, "{&quot;type&quot;:1,&quot;desc&quot;:" + messageId + "}");
        MessageDetailActivity message = next(MessageDetailActivity.class).get();
        waitFor("the message", () -> text(message, R.id.m_tv_title).equals("Refund done"));
        // Opening the message from the push leaves its server status at "2".
        assertEquals("2", BackendServer.state().messages.get(messageId).status);

        String link = BackendServer.baseUrl() + "/index/agreement.html";
        MiPushClient.deliverClickedMessage(app, "{\"type\":2,\"desc\":\"" + link + "\"}");
        NotifyClickd2WebActivity web = next(NotifyClickd2WebActivity.class).get();
        // The desc link is loaded in the web view unchanged.
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.web_text)).getLastLoadedUrl());

        MiPushClient.deliverClickedMessage(app, "{\"type\":4}");
        CcCodeActivity code = next(CcCodeActivity.class).get();
        // Opened cold, the screen knows the balance only after its first card-info answer.
        waitFor("card info", () -> pref("UserModel_YcardBalance").equals("20.00"));
        click(code, R.id.re_refresh);
        // The refreshed QR text is handed to the stub backend, which records a 2.00 ride and
        // returns its id.
        String ride = BackendServer.ride(qrText(code.findViewById(R.id.img_scan)), "2.00");
        MiPushClient.deliverClickedMessage(app, "{\"type\":3,\"desc\":\"" + ride + "\"}");
        YCardDealInfoActivity deal = next(YCardDealInfoActivity.class).get();
        waitFor("the ride", () -> text(deal, R.id.tv_car_onstation).equals("Central Station"));
        // The bus number shown comes from the ride the stub backend recorded.
        assertEquals(BackendServer.state().rides.get(ride).busNo, text(deal, R.id.tv_car_no));
    }
}
