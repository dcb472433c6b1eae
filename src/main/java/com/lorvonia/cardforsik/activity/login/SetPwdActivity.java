/*
 * Runs the forgotten-login-password step: the user types a phone number, requests an SMS code,
 * types it in, and the server checks the code before the app moves to FixPwdActivity. onCreate
 * binds the views, sets the title and status bar color, and gives the send link and the next
 * button their disabled look. It also registers this activity as the TextWatcher on both fields,
 * so afterTextChanged restyles them on each edit. onClick dispatches to requestSmsCode or
 * checkSmsCodeAndGoNext, and each checks input locally before posting with the common headers. A
 * passed check hands the phone, the code and a flag to FixPwdActivity and closes this screen.
 */
package com.lorvonia.cardforsik.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.CountdownTimer;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

public class SetPwdActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_logo)
    LinearLayout layoutLogo;
    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.tv_send_sms)
    TextView tvSendSms;
    @Bind(R.id.edit_sms)
    EditText editSms;
    @Bind(R.id.btn_goNext)
    Button btnGoNext;
    @Bind(R.id.activity_set_pwd)
    RelativeLayout activitySetPwd;

    @Bind(R.id.layout_edit_btn)
    LinearLayout layoutEditBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        ButterKnife.bind(this);

        tvTitle.setText(ResourceUtils.getString(this, R.string.forget_pwd_text));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        // Both controls start disabled because the fields start empty; afterTextChanged enables
        // them again once text comes in.
        ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.blue_1E64CB, 0.6f);
        styleButton(false, btnGoNext, false, 1);

        ResourceUtils.initEditText(editPhone);
        ResourceUtils.initEditText(editSms);

        // One watcher serves both fields, so afterTextChanged reads both EditTexts rather than
        // only the Editable it receives.
        editPhone.addTextChangedListener(this);
        editSms.addTextChangedListener(this);

    }

    @OnClick({R.id.tv_send_sms, R.id.img_back, R.id.btn_goNext})
    public void onClick(View view) {
        // Ids other than the three listed in @OnClick fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send_sms:
                requestSmsCode();
                break;

            case R.id.btn_goNext:
                checkSmsCodeAndGoNext();
                break;

        }
    }

    /**
     * 检查验证码是否正确
     * 正确跳转到修改密码页面。
     */
    private void checkSmsCodeAndGoNext() {
        //手机号 短信验证码
        final String code_phone = editPhone.getText().toString();
        final String code_code = editSms.getText().toString();

        // The phone format is checked first, then the code is checked for blankness after trim,
        // and the request is sent only when both pass. The code itself is sent untrimmed, so "
        // 1234 " passes the check and goes out with its spaces.
        if (!ResourceUtils.isValidPhone(code_phone)) {
            showMessage("请您输入格式正确的手机号码", true);
        } else if (code_code.trim().length() == 0) {
            showMessage("请您输入格式正确的验证码", true);
        } else {
            RequestData params = RequestData.createParams();
            RequestData.putParam("mobile", code_phone);
            RequestData.putParam("code", code_code);

            PostRequest req = OkGo.post(ApiUrls.apiUrl("/api/passport/checkFindPasswordSmsCode"));
            req.headers(ApiParams.addCommonParams(new HttpHeaders(), this));
            req.params(ApiParams.addTokenParams(new HttpParams(), params));

            req.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                    Logger.log("修改登录密码检验验证码", decodeBody(s));

                    // A body decoded to "101" is handled before any JSON parse and only shows
                    // toast_msg.
                    if (decodeBody(s).equals("101")) {
                        showToast(ResourceUtils.getString(SetPwdActivity.this, R.string.toast_msg));
                    } else {
                        ApiModels.BaseResponse baseResponse = JSON.parseObject(decodeBody(s), ApiModels.BaseResponse.class);
                        // Only retcode 0 moves on; any other retcode shows the server's message
                        // and keeps the user on this screen.
                        if (baseResponse.getRetcode() == 0) {


                            Intent intent = new Intent(SetPwdActivity.this, FixPwdActivity.class);
                            Bundle bundle = new Bundle();


                            // FIXID carries auth_status as a two-valued flag: "1" stays "1", and
                            // any other value, such as "2", becomes "0".
                            if (baseResponse.getData().getAuth_status().equals("1")) {
                                bundle.putString("FIXID", "1");

                            } else {
                                bundle.putString("FIXID", "0");
                            }
                            bundle.putString("FIXPHONE", code_phone);
                            bundle.putString("FIXCODE", code_code);
                            // The three values travel inside one Bundle under the extra key
                            // FixPwdActivity, so the next screen must read that Bundle, not
                            // separate extras.
                            intent.putExtra("FixPwdActivity", bundle);
                            startActivity(intent);
                            // Calling finish after startActivity removes this screen, so going
                            // back from FixPwdActivity does not return to code entry.
                            finish();
                        } else {
                            showMessage(baseResponse.getMessage(), true);
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    logRequestError(call, response, e);
                }
            });


        }
    }

    /**
     * 修改登录密码，获取验证码
     */
    private void requestSmsCode() {
        String text = editPhone.getText().toString();
        // The SMS request is sent only for a phone that passes isValidPhone; otherwise a message
        // is shown and nothing is posted.
        if (!ResourceUtils.isValidPhone(text)) {
            showMessage("请您输入格式正确的手机号码", true);
        } else {
            //请求验证的验证码
            RequestData params = RequestData.createParams();
            RequestData.putParam("mobile", text);

            PostRequest req = OkGo.post(ApiUrls.apiUrl("/api/passport/getFindPasswordSmsCode"));
            req.headers(ApiParams.addCommonParams(new HttpHeaders(), this));
            req.params(ApiParams.addTokenParams(new HttpParams(), params));

            req.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                    Logger.log("修改登录密码获取验证码", decodeBody(s));

                    if (decodeBody(s).equals("101")) {
                        showToast(ResourceUtils.getString(SetPwdActivity.this, R.string.toast_msg));
                    } else {
                        ApiModels.BaseResponse baseResponse = JSON.parseObject(decodeBody(s), ApiModels.BaseResponse.class);
                        if (baseResponse.getRetcode() == 0) {
                            // On retcode 0, a CountdownTimer built with 60, tvSendSms, this
                            // activity and the resend label runs on a new thread; each successful
                            // send starts another such thread.
                            Thread thread = new Thread(new CountdownTimer(60, null, tvSendSms, SetPwdActivity.this, "重发验证码"));
                            thread.start();
                            showToast("验证码已发送！");
                        } else {
                            showMessage(baseResponse.getMessage(), true);
                        }
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Base error handling runs first, then the failed call is logged; no countdown
                    // starts after a failed request.
                    super.onError(call, response, e);
                    logRequestError(call, response, e);

                }
            });
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable resets both the next button and the send link to the disabled look set
        // in onCreate.
        if (s != null) {
            // The next button is styled enabled only when both phone and code are non-blank after
            // trim; for example, phone "138" with an empty code keeps it disabled. Only the third
            // styleButton argument changes between the two calls.
            if (editSms.getText().toString().trim().length() == 0 || editPhone.getText().toString().trim().length() == 0) {
                styleButton(false, btnGoNext, false, 1);
            } else {
                styleButton(false, btnGoNext, true, 1);
            }
        } else {
            styleButton(false, btnGoNext, false, 1);
        }

        if (s != null) {
            // The send link depends only on the phone field: any non-blank text enables it, and
            // the phone format is checked later by requestSmsCode.
            if (editPhone.getText().toString().trim().length() == 0) {
                ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.blue_1E64CB, 0.6f);
            } else {
                ResourceUtils.setTextEnabled(this, tvSendSms, true, R.color.blue_1E64CB, 0.0f);
            }
        } else {
            ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.blue_1E64CB, 0.6f);
        }

    }
}
