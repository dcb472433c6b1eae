package com.lorvonia.cardforsik.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.pwd.PwdControlActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.junit.Test;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The request path every screen shares: the encrypted answer decoded through BaseActivity and
 * CryptoUtils, the expired-login answer, and the OkGo stand-in's callback thread.
 */
public class RequestPathTest extends AppTestBase {

    @Test
    public void expiredLoginAnswerClearsTokenAndOpensLogin() {
        UserPrefs.put(app, "UserModel_tokenId", "no-such-session");
        click(userTab(), R.id.user_security);
        PwdControlActivity security = next(PwdControlActivity.class).get();
        next(LoginActivity.class);
        assertEquals("", pref("UserModel_tokenId"));
        assertTrue(security.isFinishing());
    }

    @Test
    public void okGoAnswersOnTheMainThread() {
        String[] body = new String[1];
        Thread[] thread = new Thread[1];
        OkGo.get(ApiUrls.apiUrl("/api/appconf/androidversion")).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body[0] = s;
                thread[0] = Thread.currentThread();
            }
        });
        waitFor("the answer", () -> body[0] != null);
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertEquals("1.0", JSON.parseObject(RequestData.decryptPayload(body[0]))
                .getJSONObject("Data").getString("newversion"));
    }
}
