package com.lorvonia.cardforsik.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.model.api.ApiResponse;
import com.lorvonia.cardforsik.model.pay.PayInfoResponse;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.model.response.SearchResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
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
import stubs.backend.State;

/**
 * Each answer shape the built screens parse, asked of the backend stand-in the way the screens ask
 * (RequestData, ApiParams, OkGo, JsonCallback) and parsed into the model class the screen uses.
 */
public class ModelParsingTest extends AppTestBase {

    private static final String MOBILE = "13800000001";
    private static final String CARD = "3104540000001234567";

    /** Posts the params with the stored token as the screens do and parses the decoded answer. */
    private <T> T ask(Class<T> model, String path, Object... params) {
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", pref("UserModel_tokenId"));
        for (int i = 0; i < params.length; i += 2) {
            RequestData.putParam((String) params[i], params[i + 1]);
        }
        String[] body = new String[1];
        OkGo.post(ApiUrls.apiUrl(path)).headers(ApiParams.addCommonParams(new HttpHeaders(), app))
                .params(ApiParams.addTokenParams(new HttpParams(), data)).execute(new JsonCallback(null) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        body[0] = s;
                    }
                });
        waitFor(path, () -> body[0] != null);
        return JSON.parseObject(RequestData.decryptPayload(body[0]), model);
    }

    @Test
    public void passportAndAccountAnswers() {
        String userId = BackendServer.seedUser(MOBILE, "secret1", "135790");
        BackendServer.seedRealName(MOBILE, "Li Lei", "110101199003070017");
        UserResponses.LoginResponse login = ask(UserResponses.LoginResponse.class, "/api/passport/login",
                "mobile", MOBILE, "passwd", "secret1");
        assertEquals(userId, login.getData().getUser_id());
        UserPrefs.put(app, "UserModel_tokenId", login.getData().getToken());

        assertEquals("110101199003070017", ask(UserResponses.RealNameResponse.class, "/api/card/getUserAuthInfo").getData().getId_no());
        assertEquals(BackendServer.state().users.get(userId).authKey, ask(UserResponses.AcctInfoResponse.class,
                "/api/pay/getUserPayInfo").getData().getAcct_info().getAuth_key());
        assertEquals(0, ask(BaseResponse.class, "/api/passport/getFindPasswordSmsCode", "mobile", MOBILE).getRetcode());
        assertEquals("1", ask(ApiModels.BaseResponse.class, "/api/passport/checkFindPasswordSmsCode", "mobile", MOBILE,
                "code", BackendServer.smsCode(MOBILE, "findpwd")).getData().getAuth_status());
    }

    @Test
    public void cardAndTopUpAnswers() {
        loggedIn(MOBILE, "135790");
        String card = BackendServer.seedAccount(MOBILE, CARD, "10.00");
        String lost = BackendServer.seedAccount(MOBILE, "3104540000007654321", "3.00");
        assertEquals(CARD, ask(CardListResponse.class, "/api/card/getTransportYcardList", "page", 1, "pagesize", 8)
                .getData().getCard_list().get(0).getCard_no());

        RechargeResponse charge = ask(RechargeResponse.class, "/api/pay/recharge", "card_id", card, "amount", "5", "type", 3);
        assertEquals(204, charge.getRetcode());
        assertTrue(BackendServer.markPaid(charge.getData().getPay_params().getPrepayid()));
        assertEquals("2", ask(OrderInfoResponse.class, "/api/pay/getRechargeOrderInfo", "charge_id",
                charge.getData().getCharge_id()).getData().getOrder_info().getStatus());
        assertEquals("5.00", ask(ApiModels.BillQueryResponse.class, "/api/pay/getBills", "card_id", card, "page", 1,
                "pagesize", 8).getData().getBills().get(0).getAmount());

        ask(BaseResponse.class, "/api/card/delTransportCard", "acctid", lost);
        assertEquals(lost, ask(CardResponses.CardListResponse.class, "/api/pay/checkNeedTransCard/").getData().getDel_accts().get(0).getId());
        assertEquals("3.00", ask(CardResponses.CardQueryResponse.class, "/api/pay/transCardSub", "origin_cards", lost,
                "to_card", card).getData().getSucc_accts().get(0).getBalance());
    }

    @Test
    public void paymentAndCardLoadAnswers() {
        loggedIn(MOBILE, "135790");
        String card = BackendServer.seedAccount(MOBILE, CARD, "20.00");
        String merchant = ask(ResponseModels.MerchantResponse.class, "/api/pay/getMerchantInfoByQrCode", "qrcode", "CFS-MCH-2001")
                .getData().getInfo().getId();
        String payId = ask(JSONObject.class, "/api/pay/payDirectlyCreateOrder", "sub_mch_id", merchant, "amount", "2.50")
                .getJSONObject("Data").getString("order_id");
        assertEquals(0, ask(BaseResponse.class, "/api/pay/finishDirectlyPay", "pay_id", payId, "code", "135790", "card_id", card)
                .getRetcode());
        assertEquals("17.50", BackendServer.balance(card));
        assertEquals("2", BackendServer.state().payOrders.get(payId).status);
        assertEquals("2.50", ask(PayInfoResponse.class, "/api/pay/payResult", "pay_id", payId).getData().getInfo().getAmount_format());

        ask(SearchResponse.class, "/api/user/getnotify");
        String scanned = BackendServer.merchantScan("600000000000000000", "1.00");
        assertEquals(scanned, ask(SearchResponse.class, "/api/user/getnotify").getData().getPay_id());

        RechargeResponse load = ask(RechargeResponse.class, "/api/nfcrecharge/request", "card_no", CARD, "type", 2,
                "code", "100000000001");
        ApiResponse mac = ask(ApiResponse.class, "/api/nfcrecharge/getmac", "charge_id", load.getData().getCharge_id(),
                "card_no", CARD, "card_balance", "0.00", "card_deal_no", "0001", "card_random", "1A2B3C4D");
        State.Charge charge = BackendServer.state().charges.get(load.getData().getCharge_id());
        assertEquals(charge.mac2, mac.getData().getMac2());
        assertEquals(charge.termTransNo, mac.getData().getTerm_trans_no());
    }
}
