/*
 * Runs the phone-number registration screen: the user enters a phone number, requests an SMS code,
 * types the code and a password, and submits. onCreate binds the views and gives the buttons their
 * initial disabled look. It then attaches this activity as the TextWatcher for the three inputs
 * and as the keyboard listener, and afterTextChanged re-derives the button states from all three
 * fields on every edit. onClick routes taps, after a network check, to requestSmsCode or
 * submitRegister; both validate input and POST through OkGo with common headers and token
 * parameters. A successful registration stores the returned token and user data in UserPrefs and
 * closes the screen.
 */
package com.lorvonia.cardforsik.activity.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lorvonia.cardforsik.activity.web.WebTextActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.CountdownTimer;
import com.lorvonia.cardforsik.utils.DeviceUtils;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.EditLinearLayoutView;
import com.lzy.okgo.model.HttpParams;

/**
 * Implements TextWatcher so one set of callbacks serves editPhone, editSms and editPwd, while the
 * KeyBoardStateListener side is driven by activityRegister.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher, EditLinearLayoutView.KeyBoardStateListener {

    @Bind(R.id.edit_phone)
    EditText editPhone;//注册手机号码
    @Bind(R.id.btn_send_sms)
    TextView btnSendSms;//发送验证码
    @Bind(R.id.edit_sms)
    EditText editSms;//短信验证码
    @Bind(R.id.edit_pwd)
    EditText editPwd;//登陆密码
    @Bind(R.id.show_pwd)
    TextView showPwd;//显示密码
    @Bind(R.id.img_chose_dot)
    ImageView imgChoseDot;
    /**
     * imgCancleDot's visibility is the agreement flag: layout_agree taps toggle it, and
     * submitRegister treats GONE as not agreed when the locale contains zh.
     */
    @Bind(R.id.img_cancle_dot)
    ImageView imgCancleDot;
    @Bind(R.id.layout_agree)
    RelativeLayout layoutAgree;
    @Bind(R.id.tv_agree)
    TextView tvAgree;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    /**
     * Root layout of the screen; its keyboard show and hide reports reach onKeyboardStateChanged.
     */
    @Bind(R.id.activity_register)
    EditLinearLayoutView activityRegister;
    @Bind(R.id.layout_logo)
    RelativeLayout layoutLogo;
    @Bind(R.id.layout_edit_btn)
    LinearLayout layoutEditBtn;
    @Bind(R.id.lin_agreement)
    LinearLayout linAgreement;
    private boolean isRequesting = false;

    boolean isEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // Starts the register button, send-code link and show-password link in their disabled
        // look. This matches what afterTextChanged computes for three empty fields, so the screen
        // is consistent before any typing.
        styleButton(false, btnRegister, false, 1);
        tvTitle.setText(ResourceUtils.getString(RegisterActivity.this, R.string.register_text));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        ResourceUtils.setTextEnabled(this, showPwd, false, R.color.blue_1E64CB, 0.6f);
        ResourceUtils.setTextEnabled(this, btnSendSms, false, R.color.blue_1E64CB, 0.6f);
        ResourceUtils.initEditText(editPhone);
        ResourceUtils.initEditText(editPwd);
        ResourceUtils.initEditText(editSms);
        // Listeners are attached after the fields are initialised, and an edit in any of the three
        // fields triggers the same afterTextChanged.
        editPhone.addTextChangedListener(this);
        editSms.addTextChangedListener(this);
        editPwd.addTextChangedListener(this);
        activityRegister.setKeyBordStateListener(this);
        //非中文默认同意
        if (!LocaleUtils.getCurrentLocale(this).toString().contains("zh")) {
            linAgreement.setVisibility(View.GONE);
        }
        //低版本手机在键盘弹出时隐藏logo
        if (Build.VERSION.SDK_INT <= 19) {
            // On top of onKeyboardStateChanged, on these versions every global layout pass of the
            // root re-checks the keyboard with isKeyboardVisible and shows or hides the logo.
            activityRegister.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isKeyboardVisible(activityRegister)) {
                        layoutLogo.setVisibility(View.GONE);
                    } else {
                        layoutLogo.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @OnClick({R.id.img_back, R.id.btn_send_sms, R.id.show_pwd, R.id.layout_agree, R.id.tv_agree, R.id.btn_register})
    public void onClick(View view) {
        // The network check comes first for every id, including img_back, so while offline a back
        // tap only shows the check_net message and the screen stays open.
        if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.btn_send_sms:
                    requestSmsCode();
                    break;
                case R.id.show_pwd:
                    ResourceUtils.togglePasswordVisibility(editPwd, showPwd);
                    break;
                case R.id.layout_agree:
                    // Toggles the agreement flag (see imgCancleDot); tapping twice returns it to
                    // its previous state.
                    if (imgCancleDot.getVisibility() == View.VISIBLE) {
                        imgCancleDot.setVisibility(View.GONE);
                    } else {
                        imgCancleDot.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_agree:
                    Intent intent = new Intent(RegisterActivity.this, WebTextActivity.class);
                    intent.putExtra("WebTextActivity", "register_text");
                    startActivityWithTransition(RegisterActivity.this, intent, 0);
                    break;
                case R.id.btn_register:
                    // Exceptions thrown while submitRegister validates input or builds the request
                    // are caught here and reported with tx_regist_failed instead of ending the
                    // activity.
                    try {
                        submitRegister();
                    } catch (Exception e) {
                        showMessage(ResourceUtils.getString(RegisterActivity.this, R.string.tx_regist_failed));
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Treats the keyboard as shown when the visible window frame ends more than 50 dp above the
     * root's bottom. Example: density 2.0 gives a threshold of 100 px. With getBottom() 1920 and
     * r.bottom 1200, the difference of 720 exceeds it, so the result is true; with r.bottom 1880,
     * the difference of 40 does not.
     */
    private boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /** rootView is the ancestor view (usually the root view) of the layout. **/
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > 50 * dm.density;
    }

    /**
     * Validates the phone with isValidPhone before any request, and an invalid number only shows a
     * message. A response with retcode 0 starts the resend countdown on btnSendSms, any other
     * retcode shows the server's message, and transport errors go to logRequestError after
     * JsonCallback's default handling.
     */
    private void requestSmsCode() {
        String phone = editPhone.getText().toString();
        if (!ResourceUtils.isValidPhone(phone)) {
            showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_rightstate_phonenum), true);
        } else {
            // Parameters are added with the static RequestData.putParam after createParams, and
            // requestData is then handed to addTokenParams for the POST.
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("mobile", phone);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/getRegisterSmsCode"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            Logger.log("注册接口获取验证码", decodeBody(body));
                            // The body is passed through decodeBody before use, both for the log
                            // line and for parsing into BaseResponse.
                            BaseResponse commonResponse = JSON.parseObject(decodeBody(body), BaseResponse.class);
                            if (commonResponse.getRetcode() == 0) {
                                // The countdown runs on its own thread with btnSendSms and the
                                // tx_push_again text as its targets, and it starts only after a
                                // retcode of 0.
                                new Thread(new CountdownTimer(60, null, btnSendSms, RegisterActivity.this, ResourceUtils.getString(RegisterActivity.this, R.string.tx_push_again))).start();
                            } else {
                                showMessage(commonResponse.getMessage(), true);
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
     * Checks run in a fixed order and stop at the first failure, each showing its own message:
     * phone format, non-blank code, password length, then agreement. The password rule uses the
     * trimmed length, so "  abc12 " trims to 5 characters and is rejected, while "abc123" passes.
     * The agreement check applies only when the locale contains zh, matching onCreate hiding the
     * agreement row otherwise.
     */
    private void submitRegister() {
        final String phone = editPhone.getText().toString();
        final String code = editSms.getText().toString();
        String passwd = editPwd.getText().toString();
        if (!ResourceUtils.isValidPhone(phone)) {
            showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_rightstate_phonenum), true);
        } else if (code.trim().length() == 0) {
            showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_rightstate_code), true);
        } else if (passwd.trim().length() == 0 || passwd.trim().length() < 6) {
            showMessage(ResourceUtils.getString(this, R.string.tx_pwd_state), true);
        } else if (LocaleUtils.getCurrentLocale(this).toString().contains("zh") && imgCancleDot.getVisibility() == View.GONE) {
            showMessage(ResourceUtils.getString(this, R.string.tx_please_confirm_regist_agreement));
        } else {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("mobile", phone);
            RequestData.putParam("passwd", passwd);
            RequestData.putParam("code", code);
            // The return value is not used; the instance call is made before the static
            // getDeviceId read.
            DeviceUtils.getInstance(RegisterActivity.this);
            RequestData.putParam("deviceid", DeviceUtils.getDeviceId());
            // Unlike requestSmsCode, there is no onError override here, so failures get only
            // JsonCallback's own handling.
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/register"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            Logger.log("注册接口", decodeBody(body));
                            UserResponses.LoginResponse infoResponse = JSON.parseObject(decodeBody(body), UserResponses.LoginResponse.class);
                            if (infoResponse.getRetcode() == 0) {//成功
                                // On retcode 0 the session is saved, with UserModel_FistLogin and
                                // UserModel_IsHaveRegId set to "0" and the token, user id, status
                                // and entered phone stored, and then the screen closes. The phone
                                // is the field value captured before the request was sent.
                                UserPrefs.put(RegisterActivity.this, "UserModel_FistLogin", "0");
                                UserPrefs.put(RegisterActivity.this, "UserModel_IsHaveRegId", "0");
                                UserPrefs.put(RegisterActivity.this, "UserModel_tokenId", infoResponse.getData().getToken());
                                UserPrefs.put(RegisterActivity.this, "UserModel_userId", infoResponse.getData().getUser_id());
                                UserPrefs.put(RegisterActivity.this, "UserModel_userState", infoResponse.getData().getStatus());
                                UserPrefs.put(RegisterActivity.this, "UserModel_phone", phone);
                                finishWithTransition(RegisterActivity.this, 0);
                            } else {
                                showMessage(infoResponse.getMessage(), true);
                            }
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

    /**
     * Called for edits in any of the three fields, and ignores which one changed by re-reading all
     * three each time. Register is styled enabled only when phone, code and password are all
     * non-blank after trimming. The send-code link follows the phone field alone, and the
     * show-password link follows the password field alone. Example: with the phone filled, the
     * code empty and the password "abc", register stays disabled but both links are enabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable puts all three controls back in the disabled look, the same as in
        // onCreate.
        if (s == null) {
            styleButton(false, btnRegister, false, 1);
        } else {
            if (editPhone.getText().toString().trim().length() == 0 || editSms.getText().toString().trim().length() == 0 || editPwd.getText().toString().trim().length() == 0) {
                styleButton(false, btnRegister, false, 1);
            } else {
                styleButton(false, btnRegister, true, 1);
            }
        }
        if (s == null) {
            ResourceUtils.setTextEnabled(this, btnSendSms, false, R.color.blue_1E64CB, 0.6f);
        } else {
            if (editPhone.getText().toString().trim().length() == 0) {
                ResourceUtils.setTextEnabled(this, btnSendSms, false, R.color.blue_1E64CB, 0.6f);
            } else {
                ResourceUtils.setTextEnabled(this, btnSendSms, true, R.color.blue_1E64CB, 0f);
            }
        }
        if (s == null) {
            ResourceUtils.setTextEnabled(this, showPwd, false, R.color.blue_1E64CB, 0.6f);
        } else {
            if (editPwd.getText().toString().trim().length() == 0) {
                ResourceUtils.setTextEnabled(this, showPwd, false, R.color.blue_1E64CB, 0.6f);
            } else {
                ResourceUtils.setTextEnabled(this, showPwd, true, R.color.blue_1E64CB, 0f);
            }
        }
    }

    /**
     * The logo is hidden for state 1 and shown for state 0; any other value leaves it as it is.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            case 1:
                layoutLogo.setVisibility(View.GONE);
                break;
            case 0:
                layoutLogo.setVisibility(View.VISIBLE);
                break;
        }
    }
}
