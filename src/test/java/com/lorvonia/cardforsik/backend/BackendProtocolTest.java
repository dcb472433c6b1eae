package com.lorvonia.cardforsik.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.crypto.CryptoUtils;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import org.junit.Test;

import okhttp3.Call;
import okhttp3.Response;
import stubs.backend.BackendServer;

/**
 * The app's own request code (RequestData, ApiParams, OkGo, JsonCallback, CryptoUtils) against the
 * backend stand-in: log in, list the cards, pay a merchant from the card's balance.
 */
public class BackendProtocolTest extends AppTestBase {

    @Test
    public void loginCardListAndBalancePayment() throws Exception {
        BackendServer.seedUser("13800000021", "secret1", "135790");
        String seeded = BackendServer.seedAccount("13800000021", "31040021", "30.00");

        JSONObject login = call("/api/passport/login", "mobile", "13800000021", "passwd", "secret1");
        String token = login.getJSONObject("Data").getString("token");
        JSONObject card = call("/api/card/getTransportYcardList", "token", token, "page", 1, "pagesize", 8)
                .getJSONObject("Data").getJSONArray("card_list").getJSONObject(0);
        assertEquals(seeded, card.getString("id"));
        assertEquals("30.00", card.getString("balance"));

        String merchant = call("/api/pay/getMerchantInfoByQrCode", "token", token, "qrcode", "CFS-MCH-2001")
                .getJSONObject("Data").getJSONObject("info").getString("id");
        String order = call("/api/pay/payDirectlyCreateOrder", "token", token, "sub_mch_id", merchant, "amount", "12.50")
                .getJSONObject("Data").getString("order_id");
        JSONObject paid = call("/api/pay/finishDirectlyPay", "token", token, "pay_id", order, "code", "135790",
                "card_id", seeded);
        assertEquals(0, (int) paid.getInteger("Retcode"));

        assertEquals("17.50", BackendServer.balance(seeded));
        assertEquals("2", BackendServer.state().payOrders.get(order).status);
    }

    /** Posts the params as every screen does and returns the decrypted answer. */
    private JSONObject call(String path, Object... keyValues) throws Exception {
        RequestData data = RequestData.createParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            RequestData.putParam((String) keyValues[i], keyValues[i + 1]);
        }
        String[] body = new String[1];
        OkGo.post(ApiUrls.apiUrl(path))
                .headers(ApiParams.addCommonParams(new HttpHeaders(), app))
                .params(ApiParams.addTokenParams(new HttpParams(), data))
                .execute(new JsonCallback(null) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        body[0] = s;
                    }
                });
        waitFor(path, () -> body[0] != null);
        return JSON.parseObject(CryptoUtils.decrypt(body[0]));
    }
}
