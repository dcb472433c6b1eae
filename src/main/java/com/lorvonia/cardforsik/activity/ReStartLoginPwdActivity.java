/*
 * Runs a two-step reset of the login password for the signed-in user. onCreate shows the masked
 * stored phone number and immediately asks the server to send an SMS code. verifySmsCode checks
 * the typed code and, on success, swaps the SMS section for the new-password section and keeps the
 * code in the static smsCode. resetPassword then sends the stored token, that code and the new
 * password, saves the returned token and opens MainActivity. One TextWatcher drives the button and
 * link state for whichever section is visible.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.model.entity.BaseResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.CountDownTask;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lzy.a.g.b_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重置登录密码
 */

public class ReStartLoginPwdActivity extends BaseActivity implements TextWatcher{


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

    /**
     * Static, so it is shared by every instance of this screen and outlives a single activity; it
     * is set only after the server accepts a code, and resetPassword reads it.
     */
    private static String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_start_login_pwd);
        ButterKnife.bind(this);
        tvTitle.setText(ResUtil.getString(this,R.string.reset_pwd));
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black));
        // maskText is given the stored phone with 3 and 7; its result is shown in the message and
        // also sizes the colored span below.
        String phone = ResUtil.maskText(UserPrefs.getString(this,"UserModel_phone"),3,7);
        String text = "已发达校验码到你的手机\n" + phone + "重置登录密码";

        SpannableString spannableString = new SpannableString(text);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E64C8"));
        // Start index 12 is the length of the fixed prefix: eleven characters before the newline
        // plus the newline itself, so the span begins at the first character of the phone. For an
        // eleven-character phone it covers indices 12 up to 23.
        spannableString.setSpan(colorSpan,12,12+phone.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvShow.setText(spannableString);

        // The toggle and resend link start dimmed at 0.6, and both buttons start with false as the
        // third argument, the same value afterTextChanged passes for an empty field.
        ResUtil.setTextViewState(this,tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
        ResUtil.setTextViewState(this,tvGetSms, false, R.color.blue_1E64CB, 0.6f);

        setButtonState(false, btnGoNext, false, 1);
        setButtonState(false, btnOver, false, 1);

        ResUtil.setupInput(editLoginPwd);
        ResUtil.setupInput(editSms);
        // The activity watches both fields, so afterTextChanged must check which section is
        // visible to know which controls to update.
        editSms.addTextChangedListener(this);
        editLoginPwd.addTextChangedListener(this);

        //请求验证码
        requestSmsCode();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each branch re-reads the field of the visible section rather than using s;
        // whitespace-only text trims to length zero and is treated as empty.
        if (s != null) {
            // layoutSms stays visible until verifySmsCode succeeds, so this branch covers the code
            // step and the else branch covers the new-password step.
            if(layoutSms.getVisibility()==View.VISIBLE) {
                //修改按钮状态
                if (editSms.getText().toString().trim().length() != 0) {
                    setButtonState(false, btnGoNext, true, 1);
                } else {
                    setButtonState(false, btnGoNext, false, 1);
                }

                //修改字体颜色
                if (editSms.getText().toString().trim().length() != 0) {
                    ResUtil.setTextViewState(this,tvGetSms, true, R.color.blue_1E64CB, 0.0f);
                } else {
                    ResUtil.setTextViewState(this,tvGetSms, false, R.color.blue_1E64CB, 0.6f);
                }
            }else{
                //修改按钮状态
                if (editLoginPwd.getText().toString().trim().length() != 0) {
                    setButtonState(false, btnOver, true, 1);
                } else {
                    setButtonState(false, btnOver, false, 1);
                }

                if (editLoginPwd.getText().toString().trim().length() != 0) {
                    ResUtil.setTextViewState(this,tvShowPwd, true, R.color.blue_1E64CB, 0.0f);
                } else {
                    ResUtil.setTextViewState(this,tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
                }
            }
        } else {
            //修改按钮状态
            setButtonState(false, btnGoNext, false, 1);
            //修改字体颜色
            if(layoutSms.getVisibility()==View.VISIBLE) {
                // With a null Editable, only btnGoNext is reset, whichever section is showing, and
                // only the visible section's link is dimmed.
                ResUtil.setTextViewState(this,tvGetSms, false, R.color.blue_1E64CB, 0.6f);
            }else{
                ResUtil.setTextViewState(this,tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
            }
        }
    }

    @OnClick({R.id.img_back, R.id.tv_show_pwd, R.id.btn_goNext, R.id.tv_getSms, R.id.btn_over})
    public void onClick(View view) {
        // Each case matches one of the five ids in the annotation that the view binder wires up;
        // any other id does nothing.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_show_pwd:
                ResUtil.togglePasswordVisibility(editLoginPwd, tvShowPwd);
                break;
            case R.id.btn_goNext:
                verifySmsCode();
                break;
            case R.id.tv_getSms:
                requestSmsCode();
                break;
            case R.id.btn_over:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {

        String newPwd = editLoginPwd.getText().toString();
        // A blank or whitespace-only entry is rejected before the pattern is tried.
        if(newPwd.trim().length()==0){
            showMessage("请您输入新密码",true);
        }else{
            //只能由6-20位数字和字母混合组成
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
            // The two lookaheads reject strings made only of digits or only of letters, and the
            // class limits the rest to 6 to 20 ASCII letters and digits: abc123 passes, 123456 and
            // abcdef fail, and abc_123 fails on the underscore.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(newPwd);
            if(matcher.matches()){

                RequestParams params = RequestParams.create();
                // smsCode is the value verifySmsCode stored when the server accepted the code.
                RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestParams.put("code", smsCode);
                RequestParams.put("newpassword", newPwd);

                com.lzy.a.a_2.b(ApiUrl.getUrl("/api/passport/modifyPassword"))
                        .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(),this))//
                        .a(RequestHelper.addParams(new b_2(), params))//
                        .a(new JsonCallback(this) {
                            @Override
                            public void onSuccess(String s, b.e httpCall, ab response) {
                                Logger.log("修改登录密码", decodeResponse(s));
                                // A decoded body of exactly 101 is handled before any JSON parsing
                                // and only produces the toast_msg string.
                                if(decodeResponse(s).equals("101")){
                                    showToast(ResUtil.getString(ReStartLoginPwdActivity.this, R.string.toast_msg));
                                }else {
                                    ResponseModels.LoginResponse reponse = JSON.parseObject(decodeResponse(s), ResponseModels.LoginResponse.class);
                                    // On retcode 0 the returned token replaces the stored one
                                    // before MainActivity starts and this screen finishes; any
                                    // other code shows the server's message.
                                    if (reponse.getRetcode() == 0) {
                                        //将tokenId存本地
                                        UserPrefs.putString(ReStartLoginPwdActivity.this, "UserModel_tokenId", reponse.getData().getToken());
                                        startActivity(new Intent(ReStartLoginPwdActivity.this, MainActivity.class));
                                        finish();
                                    } else {
                                        showToast(reponse.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(b.e httpCall, ab response, Exception e) {
                                // The superclass handler runs first, then the screen's own
                                // handleError.
                                super.onError(httpCall, response, e);
                                handleError(httpCall,response,e);
                            }
                        });

            }else{
                showMessage("密码必须由6-20位数字与字母组成",true);
            }
        }
    }

    private void verifySmsCode() {
        // Final so the callback can copy it into smsCode once the server confirms it.
        final String checkSmsCode = editSms.getText().toString();

        if (checkSmsCode.trim().length() == 0) {
            showMessage("请您输入正确的验证码", true);
        } else {
            RequestParams params = RequestParams.create();
            RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestParams.put("code", checkSmsCode);

            com.lzy.a.a_2.b(ApiUrl.getUrl("/api/passport/checkModifyPasswordSmsCode"))
                    .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), this))//
                    .a(RequestHelper.addParams(new b_2(), params))//
                    .a(new JsonCallback(this) {

                        @Override
                        public void onSuccess(String s, b.e httpCall, ab response) {
                            Logger.log("验证码验证", decodeResponse(s));
                            BaseResponse response1 = JSON.parseObject(decodeResponse(s), BaseResponse.class);
                            if(response1.getRetcode()==0){
                                // Hiding the code section here also switches which branch
                                // afterTextChanged takes for later edits.
                                layoutSms.setVisibility(View.GONE);
                                btnGoNext.setVisibility(View.GONE);
                                layoutPwd.setVisibility(View.VISIBLE);
                                btnOver.setVisibility(View.VISIBLE);

                                tvShow.setText("新密码仅用于账户登录");
                                tvShow.setTextColor(ResUtil.getColor(ReStartLoginPwdActivity.this,R.color.colorPrimary));
                                tvShow.getPaint().setFakeBoldText(true);

                                smsCode = checkSmsCode;
                            }else{
                                // A rejected code leaves the screen on the code step, so the user
                                // can edit it or tap the resend link.
                                showMessage(response1.getMessage(),true);
                            }
                        }

                    });
        }
    }

    private void requestSmsCode() {
        RequestParams params = RequestParams.create();
        // Called from onCreate and again from the tv_getSms click; only the stored token is sent.
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));

        com.lzy.a.a_2.b(ApiUrl.getUrl("/api/passport/getModifyPasswordSmsCode"))
                .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(),this))//
                .a(RequestHelper.addParams(new b_2(), params))//
                .a(new JsonCallback(this) {

                    @Override
                    public void onSuccess(String s, b.e httpCall, ab response) {
                        Logger.log("获取验证码", decodeResponse(s));
                        BaseResponse response1 = JSON.parseObject(decodeResponse(s), BaseResponse.class);
                        if(response1.getRetcode()==0){
                            // The countdown runs on its own thread and is given 60, tvGetSms and
                            // the label 重发; it starts only when the server returns retcode 0.
                            new Thread(new CountDownTask(60, null, tvGetSms, ReStartLoginPwdActivity.this,"重发")).start();
                        }else{
                            showMessage(response1.getMessage(),true);
                        }
                    }

                });


    }

}
