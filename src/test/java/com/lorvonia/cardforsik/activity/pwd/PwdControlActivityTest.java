package com.lorvonia.cardforsik.activity.pwd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;

import org.junit.Test;

import stubs.backend.BackendServer;

public class PwdControlActivityTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    @Test
    public void loginPasswordIsChangedFromSecuritySettings() {
        String userId = loggedIn(MOBILE, "135790");
        MainActivity main = start(MainActivity.class, new Intent()).get();
        click(main, R.id.btn_user);
        waitFor("user tab", () -> main.findViewById(R.id.user_security) != null);
        click(main, R.id.user_security);
        PwdControlActivity control = next(PwdControlActivity.class).get();
        waitFor("pay password state", () -> "Reset payment password".equals(
                ((TextView) control.findViewById(R.id.text_one)).getText().toString()));
        click(control, R.id.layout_setLoginPwd);

        ReStartLoginPwdActivity reset = next(ReStartLoginPwdActivity.class).get();
        waitFor("SMS code", () -> BackendServer.smsCode(MOBILE, "modpwd") != null);
        type(reset, R.id.edit_sms, BackendServer.smsCode(MOBILE, "modpwd"));
        click(reset, R.id.btn_goNext);
        waitFor("new-password step", () -> reset.findViewById(R.id.layout_pwd).getVisibility() == View.VISIBLE);
        type(reset, R.id.edit_login_pwd, "newpass2");
        click(reset, R.id.btn_over);

        waitFor("screen closed", reset::isFinishing);
        assertEquals("newpass2", BackendServer.state().userByMobile(MOBILE).password);
        assertEquals(userId, BackendServer.state().sessions.get(pref("UserModel_tokenId")));
    }
}
