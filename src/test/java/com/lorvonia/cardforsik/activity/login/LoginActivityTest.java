/*
 * Login flow tests start from home's avatar, which opens LoginActivity when no session exists.
 * They log in, register with an SMS code after opening the agreement, and reset a forgotten
 * password. Each flow is then checked against the stub backend's users and sessions and the saved
 * preferences. main is kept from loginFromHome so tests can assert that home stays open beneath
 * the closed screens.
 */
package com.lorvonia.cardforsik.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.web.WebTextActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.backend.State;

public class LoginActivityTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    /**
     * Set only by loginFromHome, so a test that reads it must call that first.
     */
    private MainActivity main;

    /** The home tab's avatar is login-gated: with no session it opens the login screen. */
    private LoginActivity loginFromHome() {
        main = home();
        click(main, R.id.home_user_photo);
        return next(LoginActivity.class).get();
    }

    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.edit_login_uname, mobile);
        type(login, R.id.edit_login_upwd, password);
        click(login, R.id.btn_toLogin);
    }

    @Test
    public void homeAvatarLogsInAndReturns() {
        String userId = BackendServer.seedUser(MOBILE, "secret1", null);
        LoginActivity login = loginFromHome();
        logIn(login, MOBILE, "secret1");

        waitFor("login closed", login::isFinishing);
        assertFalse(main.isFinishing());
        assertEquals(MOBILE, pref("UserModel_phone"));
        assertEquals(userId, pref("UserModel_userId"));
        // The saved token must map to this user in the backend's session table, proving the login
        // created a real session.
        assertEquals(userId, BackendServer.state().sessions.get(pref("UserModel_tokenId")));
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndEmptyPhoneTheScreens() {
        BackendServer.seedUser(MOBILE, "secret1", null);
        LoginActivity login = loginFromHome();
        logIn(login, MOBILE, "wrong99");
        waitForToast("Wrong phone number or password");
        // A blank phone number must be refused on the client. The button becomes disabled and no
        // request creates a session.
        logIn(login, " ", "secret1");
        assertFalse(login.findViewById(R.id.btn_toLogin).isEnabled());
        waitForToast("The user name cannot be empty");
        assertFalse(login.isFinishing());
        assertTrue(BackendServer.state().sessions.isEmpty());
    }

    @Test
    @Config(qualifiers = "zh")
    public void registerWithSmsCodeAfterReadingTheAgreement() {
        LoginActivity login = loginFromHome();
        click(login, R.id.btn_toRegister);
        RegisterActivity register = next(RegisterActivity.class).get();
        click(register, R.id.tv_agree);
        WebView agreement = next(WebTextActivity.class).get().findViewById(R.id.web_text);
        // The agreement page is loaded from the backend's base URL, not from a bundled file.
        assertEquals(BackendServer.baseUrl() + "/index/agreement.html", shadowOf(agreement).getLastLoadedUrl());
        // The agreement is accepted before the SMS code is requested.
        click(register, R.id.layout_agree);
        type(register, R.id.edit_phone, MOBILE);
        click(register, R.id.btn_send_sms);
        // SMS codes are stored per purpose; registration uses "register" and the reset below uses
        // "findpwd".
        waitFor("SMS code", () -> BackendServer.smsCode(MOBILE, "register") != null);
        type(register, R.id.edit_sms, BackendServer.smsCode(MOBILE, "register"));
        type(register, R.id.edit_pwd, "secret1");
        click(register, R.id.btn_register);

        waitFor("register closed", register::isFinishing);
        State.User user = BackendServer.state().userByMobile(MOBILE);
        assertEquals("secret1", user.password);
        assertEquals(user.id, BackendServer.state().sessions.get(pref("UserModel_tokenId")));
        assertFalse(main.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        String userId = BackendServer.seedUser(MOBILE, "secret1", null);
        LoginActivity login = loginFromHome();
        click(login, R.id.text_lossPwd);
        SetPwdActivity setPwd = next(SetPwdActivity.class).get();
        type(setPwd, R.id.edit_phone, MOBILE);
        click(setPwd, R.id.tv_send_sms);
        waitFor("SMS code", () -> BackendServer.smsCode(MOBILE, "findpwd") != null);
        type(setPwd, R.id.edit_sms, BackendServer.smsCode(MOBILE, "findpwd"));
        click(setPwd, R.id.btn_goNext);

        FixPwdActivity fixPwd = next(FixPwdActivity.class).get();
        type(fixPwd, R.id.edit_login_upwd, "newpass1");
        click(fixPwd, R.id.btn_goNext);
        // After the reset the flow returns to a new LoginActivity, by which time the backend
        // already holds the new password.
        LoginActivity again = next(LoginActivity.class).get();
        assertEquals("newpass1", BackendServer.state().userByMobile(MOBILE).password);
        logIn(again, MOBILE, "newpass1");
        waitFor("login closed", again::isFinishing);
        assertEquals(userId, BackendServer.state().sessions.get(pref("UserModel_tokenId")));
    }
}
