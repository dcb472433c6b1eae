/*
 * Password settings screen. On creation it asks the server whether a payment password exists and
 * relabels the payment row to match. On every resume it rereads the lock-screen settings from
 * UserPrefs to set the switch images and the change-lock-password row. Clicks open the payment,
 * login or lock-password screens, or flip the lock switch. Flipping the switch saves "open" or
 * "close" to UserPrefs and starts LockActivity when no lock password is stored yet. The UserPrefs
 * keys used here are UserModel_tokenId, UserModel_userKey, UserModel_lockPwd and
 * UserModel_lockPwdBtn.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.ab;
import b.e;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.storage.UserPrefs;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.api.ApiUrl;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestHelper;
import com.lorvonia.cardforsik.utils.RequestParams;
import com.lorvonia.cardforsik.utils.ResUtil;
import com.lorvonia.cardforsik.lock.LockActivity;
import com.lzy.a.a_2;
import com.lzy.a.g.b_2;

/**
 * 修改密码总入口
 */

public class PwdControlActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.text_one)
    TextView textOne;
    @Bind(R.id.layout_pay_pwd)
    RelativeLayout layoutPayPwd;
    @Bind(R.id.text_two)
    TextView textTwo;
    @Bind(R.id.layout_setLoginPwd)
    RelativeLayout layoutSetLoginPwd;
    @Bind(R.id.activity_pwd_control)
    LinearLayout activityPwdControl;
    @Bind(R.id.text_three)
    TextView textThree;
    @Bind(R.id.img_switch_off)
    ImageView imgSwitchOff;
    @Bind(R.id.img_switch_on)
    ImageView imgSwitchOn;
    @Bind(R.id.layout_switch)
    RelativeLayout layoutSwitch;
    @Bind(R.id.layout_openLock)
    RelativeLayout layoutOpenLock;
    @Bind(R.id.text_four)
    TextView textFour;
    @Bind(R.id.layout_fixLockPwd)
    RelativeLayout layoutFixLockPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_control);
        ButterKnife.bind(this);

        tvTitle.setText(ResUtil.getString(this, R.string.set_pwd));

        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // The check runs once per creation, not on resume. textOne keeps its layout text until the
        // response arrives.
        checkPayPwdSet();

    }

    /**
     * Runs on each return to the screen, for example after LockActivity, so the row reflects a
     * lock password saved there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 初始化开关按钮
        if (UserPrefs.getString(this,"UserModel_lockPwd").equals("")) {
            // An empty stored lock password hides the row. The switch check below may then
            // override this.
            layoutFixLockPwd.setVisibility(View.GONE);
        } else {
            layoutFixLockPwd.setVisibility(View.VISIBLE);
        }

        // "open" forces the row visible even when no lock password is stored, and "close" hides
        // it. Any other value, such as a key never written, keeps the visibility set above and
        // leaves both switch images as the layout defines them.
        if (UserPrefs.getString(this, "UserModel_lockPwdBtn").equals("open")) {
            imgSwitchOff.setVisibility(View.GONE);
            imgSwitchOn.setVisibility(View.VISIBLE);
            layoutFixLockPwd.setVisibility(View.VISIBLE);
        } else if (UserPrefs.getString(this, "UserModel_lockPwdBtn").equals("close")) {
            imgSwitchOff.setVisibility(View.VISIBLE);
            imgSwitchOn.setVisibility(View.GONE);
            layoutFixLockPwd.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the stored token to the getUserPayInfo endpoint with the headers and params built by
     * RequestHelper. The result sets textOne's label, and for retcode 0 it also stores the auth
     * key.
     */
    private void checkPayPwdSet() {
        // The instance from getInstance is the one handed to buildParams below, after the token
        // has been put through the static put.
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));

        a_2.b(ApiUrl.getUrl("/api/pay/getUserPayInfo"))
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this))
                .a(RequestHelper.buildParams(new b_2(), params))
                .a(new JsonCallback(this) {
                    @Override
                    public void a(String body, e httpCall, ab httpResponse) {
                        Logger.log("===检查支付密码是否设置过====", decodeBody(body));
                        // A decoded body of exactly "101" is handled before any JSON parsing. Only
                        // a toast is shown, and textOne keeps its current text.
                        if (decodeBody(body).equals("101")) {
                            showToast(ResUtil.getString(PwdControlActivity.this, R.string.toast_msg));
                            return;
                        } else {
                            ResponseModels.PayInfoResponse res = JSON.parseObject(decodeBody(body), ResponseModels.PayInfoResponse.class);
                            // Outcomes: 0 stores the account's auth key and labels the row
                            // "reset"; 102 clears the stored token and closes the screen. 105
                            // labels it "set" silently, and any other code labels it "set" and
                            // toasts the server's message.
                            if (res.getRetcode() == 0) {
                                UserPrefs.put((Context) PwdControlActivity.this, "UserModel_userKey", (Object) res.getData().getAcct_info().getAuth_key());
                                textOne.setText("重置支付密码");
                            } else if (res.getRetcode() == 102) {
                                UserPrefs.put(PwdControlActivity.this, "UserModel_tokenId", "");
                                finish();
                            } else if (res.getRetcode() == 105) {
                                textOne.setText("设置支付密码");
                            } else {
                                textOne.setText("设置支付密码");
                                showToast(res.getMessage());
                            }
                        }
                    }

                    @Override
                    public void a(e call, ab response, Exception e) {
                        super.a(call, response, e);
                        handleError(call, response, e);
                    }
                });
    }


    @OnClick({R.id.img_back, R.id.layout_switch, R.id.layout_pay_pwd, R.id.layout_setLoginPwd, R.id.layout_fixLockPwd})
    public void onClick(View view) {
        // The cases cover exactly the five ids listed in @OnClick and wired in the binder.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_switch: // 开关按钮
                // The current state is read from which image is visible, not from UserPrefs.
                // onResume keeps the two in step with each other.
                if (imgSwitchOff.getVisibility() == View.VISIBLE) { // 现在是关闭状态，点击后开启
                    imgSwitchOn.setVisibility(View.VISIBLE);
                    imgSwitchOff.setVisibility(View.GONE);
                    // The flag is saved before LockActivity starts, so when the user returns,
                    // onResume sees "open" and keeps the row visible.
                    UserPrefs.put((Context) this, "UserModel_lockPwdBtn", (Object) "open");
                    // First-time setup starts LockActivity with no "from" extra, unlike the change
                    // case below.
                    if (UserPrefs.getString(this,"UserModel_lockPwd").equals("")) { // 如果没设置过锁屏密码，则引导
                        startActivity(new Intent(this, LockActivity.class));
                    }
                    // The row is shown at once, even if setup in LockActivity has not yet stored a
                    // lock password.
                    layoutFixLockPwd.setVisibility(View.VISIBLE);
                } else { // 现在是开启状态，点击后关闭
                    // Closing only writes the flag. The stored lock password stays, so reopening
                    // the switch does not start setup again.
                    UserPrefs.put((Context) this, "UserModel_lockPwdBtn", (Object) "close");
                    imgSwitchOn.setVisibility(View.GONE);
                    imgSwitchOff.setVisibility(View.VISIBLE);
                    layoutFixLockPwd.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_pay_pwd: //支付密码
                startActivity(new Intent(this, SetPayPwdActivity.class));
                break;
            case R.id.layout_setLoginPwd: // 重置登录密码
                startActivity(new Intent(this, ReStartLoginPwdActivity.class));
                break;
            case R.id.layout_fixLockPwd: // 修改锁屏密码
                Intent i = new Intent(this, LockActivity.class);
                // "from" set to "resetPWD" separates changing an existing lock password from the
                // first-time setup started by the switch.
                i.putExtra("from", "resetPWD");
                startActivity(i);
                break;
        }
    }
}
