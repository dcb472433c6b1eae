/*
 * Resets the login password in two steps, keyed by the stored token. On opening it asks the server
 * to text an SMS code to the user's phone. When the server accepts that code, the screen swaps the
 * SMS panel for a new-password panel and keeps the code. It then sends the code with the new
 * password. A successful reply stores the new token and closes the screen. One text watcher serves
 * both input fields and enables the button of whichever panel is shown. Every action is gated on
 * network availability.
 */
package com.lorvonia.cardforsik.activity.pwd;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.CountdownTimer;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements TextWatcher itself, so the same afterTextChanged callback is registered on both edit
 * fields.
 */
public class ReStartLoginPwdActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_show)
    TextView tvShow;
    @Bind(R.id.edit_login_pwd)
    EditText editLoginPwd;
    @Bind(R.id.tv_show_pwd)
    TextView tvShowPwd;
    @Bind(R.id.layout_pwd)
    LinearLayout layoutPwd;
    @Bind(R.id.edit_sms)
    EditText editSms;
    @Bind(R.id.tv_getSms)
    TextView tvGetSms;
    @Bind(R.id.layout_sms)
    LinearLayout layoutSms;
    @Bind(R.id.btn_goNext)
    Button btnGoNext;
    @Bind(R.id.btn_over)
    Button btnOver;
    @Bind(R.id.activity_re_start_login_pwd)
    LinearLayout activityReStartLoginPwd;

    // SMS code accepted in the first step, sent again with the new password
    private static String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_start_login_pwd);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this, R.string.reset_pwd));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // The stored phone number is masked before display, using positions 3 and 7 as passed to
        // maskText.
        String phone = ResourceUtils.maskText(UserPrefs.getString(this, "UserModel_phone"), 3, 7);
        String one = ResourceUtils.getString(this, R.string.tx_had_push_code_to_phone);
        String three = ResourceUtils.getString(this, R.string.reset_pwd1);
        String all = one + phone + three;
        SpannableString spannableString = new SpannableString(all);
        int index = one.length();
        // Only the phone part of the sentence is coloured: the span starts where the prefix ends
        // and runs for the trimmed phone length. For example, a 10-character prefix and an
        // 11-character masked phone give a span from 10 to 21.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1E8CF0")), index, phone.trim().length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShow.setText(spannableString);
        // Both link-style texts start disabled at 0.6 alpha. afterTextChanged enables them once
        // the field under each one has text.
        ResourceUtils.setTextEnabled(this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
        ResourceUtils.setTextEnabled(this, tvGetSms, false, R.color.blue_1E64CB, 0.6f);
        // Both step buttons start disabled. The password step's views are brought in only after
        // verifySmsCode succeeds.
        styleButton(false, btnGoNext, false, 1);
        styleButton(false, btnOver, false, 1);
        ResourceUtils.initEditText(editLoginPwd);
        ResourceUtils.initEditText(editSms);
        editSms.addTextChangedListener(this);
        editLoginPwd.addTextChangedListener(this);
        // The first SMS code is requested automatically on open. Offline, the user only sees the
        // network message and must tap the resend text later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else requestSmsCode();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The callback ignores which field changed. It reads the field of the panel that is
        // currently visible.
        if (s != null) {
            // layoutSms being visible means the screen is still on the SMS step. The layouts are
            // swapped only in verifySmsCode's success branch.
            if (layoutSms.getVisibility() == View.VISIBLE) {
                // A field holding only spaces counts as empty because of the trim.
                if (editSms.getText().toString().trim().length() != 0)
                    styleButton(false, btnGoNext, true, 1);
                else styleButton(false, btnGoNext, false, 1);
                // The SMS field being non-empty also turns the resend text fully opaque, via the
                // 0f alpha argument.
                if (editSms.getText().toString().trim().length() != 0)
                    ResourceUtils.setTextEnabled(this, tvGetSms, true, R.color.blue_1E64CB, 0f);
                else ResourceUtils.setTextEnabled(this, tvGetSms, false, R.color.blue_1E64CB, 0.6f);
            } else {
                if (editLoginPwd.getText().toString().trim().length() != 0)
                    styleButton(false, btnOver, true, 1);
                else styleButton(false, btnOver, false, 1);
                if (editLoginPwd.getText().toString().trim().length() != 0)
                    ResourceUtils.setTextEnabled(this, tvShowPwd, true, R.color.blue_1E64CB, 0f);
                else ResourceUtils.setTextEnabled(this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
            }
        } else {
            // A null Editable is treated as empty: the next button is disabled, along with the
            // link text of the visible panel.
            styleButton(false, btnGoNext, false, 1);
            if (layoutSms.getVisibility() == View.VISIBLE)
                ResourceUtils.setTextEnabled(this, tvGetSms, false, R.color.blue_1E64CB, 0.6f);
             else ResourceUtils.setTextEnabled(this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
        }
    }

    @OnClick({R.id.img_back, R.id.tv_getSms, R.id.tv_show_pwd, R.id.btn_over, R.id.btn_goNext})
    public void onClick(View view) {
        // When offline, the back arrow still closes the screen, and every other click only shows
        // the network message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (view.getId() == R.id.img_back)
                finishWithTransition(this, RESULT_CANCELED);
            else showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, RESULT_CANCELED);
                break;
            case R.id.tv_getSms:
                requestSmsCode();
                break;
            case R.id.btn_goNext:
                verifySmsCode();
                break;
            case R.id.tv_show_pwd:
                // Toggles whether the new password is shown in clear text, with tvShowPwd passed
                // along to reflect the state.
                ResourceUtils.togglePasswordVisibility(editLoginPwd, tvShowPwd);
                break;
            case R.id.btn_over:
                submitNewPassword();
                break;
        }
    }

    private void submitNewPassword() {
        String newPwd = editLoginPwd.getText().toString();
        if (newPwd.trim().length() == 0)
            showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_newpwd), true);
        else {
            // 6-20 letters and digits, neither only digits nor only letters
            Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
            // matches() checks the whole string. For example, "abc123" passes, "123456" and
            // "abcdef" fail a lookahead, "abc12" is too short, and "abc_12" has a character
            // outside the class.
            Matcher m = p.matcher(newPwd);
            if (m.matches()) {
                RequestData params = RequestData.createParams();
                // The request is authorised by the stored token, and the same key later receives
                // the new token from the reply.
                params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                // The code must come from a successful verifySmsCode call; that method is the one
                // that assigns it.
                params.putParam("code", verificationCode);
                params.putParam("newpassword", newPwd);
                com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/modifyPassword"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), ReStartLoginPwdActivity.this))
                        .params(ApiParams.addTokenParams(new HttpParams(), params))
                        .execute(new JsonCallback(this) {
                            @Override
                            public void onSuccess(String s, Call call, Response httpResponse) {
                                Logger.log("修改登录密码", decodeBody(s));
                                // A decoded body equal to the literal "101" is not parsed as JSON.
                                // It shows a generic toast message instead.
                                if (decodeBody(s).equals("101"))
                                    showMessage(ResourceUtils.getString(ReStartLoginPwdActivity.this, R.string.toast_msg));
                                else {
                                    UserResponses.LoginResponse respons = JSON.parseObject(decodeBody(s), UserResponses.LoginResponse.class);
                                    // retcode 0 is success. Any other value shows the server's
                                    // message and leaves the user on the password step.
                                    if (respons.getRetcode() == 0) {
                                        // The reply carries a fresh token, which replaces the
                                        // stored one before the screen closes.
                                        UserPrefs.put(ReStartLoginPwdActivity.this, "UserModel_tokenId", respons.getData().getToken());
                                        finishWithTransition(ReStartLoginPwdActivity.this, RESULT_CANCELED);
                                    } else showMessage(respons.getMessage(), true);
                                }
                            }

                            @Override
                            public void onError(Call call, Response httpResponse, Exception e) {
                                super.onError(call, httpResponse, e);
                                // Failures are handed to the base callback and then logged with
                                // the call and the response.
                                logRequestError(call, httpResponse, e);
                            }
                        });
            } else
                showMessage(ResourceUtils.getString(ReStartLoginPwdActivity.this, R.string.tx_pwd_checked), true);
        }
    }

    private void verifySmsCode() {
        // The code is final so the async callback can store exactly the value that was sent, even
        // if the field is edited before the reply arrives.
        final String code = editSms.getText().toString();
        if (code.trim().length() == 0)
            showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_right_code), true);
        else {
            RequestData params = RequestData.createParams();
            params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            params.putParam("code", code);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/checkModifyPasswordSmsCode"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), ReStartLoginPwdActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, Call call, Response httpResponse) {
                            Logger.log("验证码验证", decodeBody(s));
                            BaseResponse respons = JSON.parseObject(decodeBody(s), BaseResponse.class);
                            // On success, the SMS field and next button are hidden and the
                            // password field and finish button are shown. The hint text is
                            // restyled, which also moves afterTextChanged onto its password
                            // branch.
                            if (respons.getRetcode() == 0) {
                                layoutSms.setVisibility(View.GONE);
                                btnGoNext.setVisibility(View.GONE);
                                layoutPwd.setVisibility(View.VISIBLE);
                                btnOver.setVisibility(View.VISIBLE);
                                tvShow.setText(ResourceUtils.getString(ReStartLoginPwdActivity.this, R.string.tx_newpwd_onlyfor_login));
                                tvShow.setTextColor(ResourceUtils.getColor(ReStartLoginPwdActivity.this, R.color.colorPrimary));
                                tvShow.getPaint().setFakeBoldText(true);
                                // Stored only after the server accepts it, so submitNewPassword
                                // sends the verified value.
                                verificationCode = code;
                            } else showMessage(respons.getMessage(), true);
                        }
                    });
        }
    }

    private void requestSmsCode() {
        // Needs only the token; the server chooses the phone that receives the code.
        RequestData params = RequestData.createParams();
        params.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/getModifyPasswordSmsCode"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), ReStartLoginPwdActivity.this))
                .params(ApiParams.addTokenParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response httpResponse) {
                        Logger.log("获取验证码", decodeBody(s));
                        BaseResponse respons = JSON.parseObject(decodeBody(s), BaseResponse.class);
                        // Only after the server confirms the send does a 60-step countdown start
                        // on a new thread, driving tvGetSms and carrying the resend label.
                        if (respons.getRetcode() == 0)
                            new Thread(new CountdownTimer(60, null, tvGetSms, ReStartLoginPwdActivity.this, ResourceUtils.getString(ReStartLoginPwdActivity.this, R.string.tx_push_again))).start();
                         else showMessage(respons.getMessage(), true);
                    }
                });
    }
}
