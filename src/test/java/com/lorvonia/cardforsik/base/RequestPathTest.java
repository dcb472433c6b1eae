/*
 * Forces the expired-login answer on the first authenticated request made by a screen.
 */
package com.lorvonia.cardforsik.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.pwd.PwdControlActivity;
import com.lorvonia.cardforsik.prefs.UserPrefs;

import org.junit.Test;

/**
 * The request path every screen shares: the encrypted answer decoded through BaseActivity and
 * CryptoUtils, and the expired-login answer.
 */
public class RequestPathTest extends AppTestBase {

    @Test
    public void expiredLoginAnswerClearsTokenAndOpensLogin() {
        // "no-such-session" is absent from the stub's sessions, so the security screen's first
        // request gets the expired answer.
        UserPrefs.put(app, "UserModel_tokenId", "no-such-session");
        click(userTab(), R.id.user_security);
        PwdControlActivity security = next(PwdControlActivity.class).get();
        // The login screen starts after the security screen, on top of it.
        next(LoginActivity.class);
        assertEquals("", pref("UserModel_tokenId"));
        // The screen whose request failed is finished, not left under the login screen.
        assertTrue(security.isFinishing());
    }
}
