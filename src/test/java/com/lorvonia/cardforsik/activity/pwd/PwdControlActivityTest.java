/*
 * Walks the login-password reset from the user tab's security entry through the SMS code step and
 * the new-password step. It then checks the stub backend's stored password, and that the token
 * saved at login still maps to the same user.
 */
package com.lorvonia.cardforsik.activity.pwd;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;

import org.junit.Test;

import stubs.backend.BackendServer;

public class PwdControlActivityTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    @Test
    public void loginPasswordIsChangedFromSecuritySettings() {
        String userId = loggedIn(MOBILE, "135790");
        click(userTab(), R.id.user_security);
        PwdControlActivity control = next(PwdControlActivity.class).get();
        // The pay-password label changes only after the security screen has had its backend
        // answer, so waiting on it keeps the row tap from racing that request.
        waitFor("pay password state", () -> "Reset payment password".equals(text(control, R.id.text_one)));
        click(control, R.id.layout_setLoginPwd);

        ReStartLoginPwdActivity reset = next(ReStartLoginPwdActivity.class).get();
        // The stub backend keeps the code it issued for this mobile and the "modpwd" purpose, so
        // the test reads it back instead of receiving an SMS.
        waitFor("SMS code", () -> BackendServer.smsCode(MOBILE, "modpwd") != null);
        type(reset, R.id.edit_sms, BackendServer.smsCode(MOBILE, "modpwd"));
        click(reset, R.id.btn_goNext);
        // The new-password layout becomes visible only after the code is accepted, so typing
        // before this wait would target a hidden field.
        waitFor("new-password step", () -> reset.findViewById(R.id.layout_pwd).getVisibility() == View.VISIBLE);
        type(reset, R.id.edit_login_pwd, "newpass2");
        click(reset, R.id.btn_over);

        waitFor("screen closed", reset::isFinishing);
        assertEquals("newpass2", BackendServer.state().userByMobile(MOBILE).password);
        // Changing the password must not end the session: the saved token still resolves to the
        // user id that loggedIn returned.
        assertEquals(userId, BackendServer.state().sessions.get(pref("UserModel_tokenId")));
    }
}
