/*
 * Runs the sign-up screen, where the user enters a phone number, an SMS code and a password and
 * sets the agreement mark before submitting. Every text change in the three fields runs
 * afterTextChanged, which re-reads all of them to enable or dim the register button, the send-code
 * button and the show-password toggle. Clicks pass through onClick, which first requires a network
 * connection and then requests a code, posts the registration, or toggles UI. A successful
 * registration stores the returned token and user id in UserPrefs and then either opens
 * LockActivity or simply closes. The logo is hidden while the soft keyboard is up.
 */
package com.lorvonia.cardforsik.activity;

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

import b.Call;
import b.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.CountDownTask;
import com.lorvonia.cardforsik.common.DeviceInfo;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.NetworkUtils;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.lock.LockActivity;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.EditLinearLayoutView;
import com.lzy.a.OkGo;
import com.lzy.a.g.HttpHeaders;
import com.lzy.a.g.HttpParams;
import com.lzy.a.h.PostRequest;

public class RegisterActivity extends BaseActivity implements TextWatcher, EditLinearLayoutView.KeyBoardStateListener {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.btn_send_sms)
    TextView btnSendSms;
    @Bind(R.id.edit_sms)
    EditText editSms;
    @Bind(R.id.edit_pwd)
    EditText editPwd;
    @Bind(R.id.show_pwd)
    TextView showPwd;
    @Bind(R.id.img_chose_dot)
    ImageView imgChoseDot;
    @Bind(R.id.img_cancle_dot)
    ImageView imgCancleDot;
    @Bind(R.id.layout_agree)
    RelativeLayout layoutAgree;
    @Bind(R.id.tv_agree)
    TextView tvAgree;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.activity_register)
    EditLinearLayoutView activityRegister;
    @Bind(R.id.layout_logo)
    RelativeLayout layoutLogo;
    @Bind(R.id.layout_edit_btn)
    LinearLayout layoutEditBtn;


    private boolean keyboardShown = false;
    boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // The register button starts disabled and is only re-enabled by afterTextChanged once all
        // three fields hold non-blank text.
        setButtonState(false, btnRegister, false, 1);
        tvTitle.setText(ResUtil.getResString(this, R.string.register_text));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // Both link-style controls start in their 0.6f dimmed state, matching what
        // afterTextChanged applies while their fields are empty.
        ResUtil.setTextState(this, showPwd, false, R.color.blue_1E64CB, 0.6f);
        ResUtil.setTextState(this, btnSendSms, false, R.color.blue_1E64CB, 0.6f);
        ResUtil.setupInput(editPhone);
        ResUtil.setupInput(editPwd);
        ResUtil.setupInput(editSms);
        // One listener, this activity, serves all three fields, so afterTextChanged cannot rely on
        // which field changed and re-reads every field instead.
        editPhone.addTextChangedListener(this);
        editSms.addTextChangedListener(this);
        editPwd.addTextChangedListener(this);
        activityRegister.setKeyBordStateListener(this);
        /***解决软键盘弹起时,布局错乱问题***/
        if (Build.VERSION.SDK_INT <= 19) {
            activityRegister.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isKeyboardShowing(activityRegister)) {
                        layoutLogo.setVisibility(View.GONE);
                    } else {
                        layoutLogo.setVisibility(View.VISIBLE);

                    }
                }
            });
        }
    }


    @OnClick({R.id.btn_send_sms, R.id.layout_agree, R.id.btn_register, R.id.img_back, R.id.show_pwd, R.id.tv_agree})
    public void onClick(View view) {
        // The connection check comes before the switch, so while offline every bound control,
        // including back and the password toggle, only shows the check-net tip.
        if (!NetworkUtils.isConnected(this)) {
            showTip(ResUtil.getResString(this, R.string.check_net), true);
            return;
        }
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_send_sms:
                sendSmsCode();
                break;
            case R.id.show_pwd:
                ResUtil.togglePassword(editPwd, showPwd);
                break;
            case R.id.layout_agree:
                // imgCancleDot's visibility is the agreement state itself: visible means agreed,
                // and submitRegister refuses to send when it is GONE.
                if (imgCancleDot.getVisibility() == View.VISIBLE) {
                    imgCancleDot.setVisibility(View.GONE);
                } else {
                    imgCancleDot.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_agree:
                startActivity(new Intent(this, RegisterTextActivity.class));
                break;
            case R.id.btn_register:
                // Any exception thrown while submitRegister runs, such as while reading fields or
                // building the request, is turned into a failure toast instead of crashing the
                // click.
                try {
                    submitRegister();
                } catch (Exception e) {
                    showToast("注册失败");
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Compares the root view's bottom with the bottom of the visible window frame; the gap is the
     * height covered by the keyboard. The threshold is 50 dp in pixels, e.g. at density 3.0 the
     * gap must exceed 150 px, so small insets don't count as a keyboard.
     */
    private boolean isKeyboardShowing(View activityRootView) {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = activityRootView.getResources().getDisplayMetrics();
        int heightDiff = activityRootView.getBottom() - r.bottom;
        return heightDiff > 50 * dm.density;
    }

    //发送短信验证码
    private void sendSmsCode() {
        final String phone = editPhone.getText().toString();
        if (!ResUtil.isMobileNumber(phone)) {
            showTip("请您输入格式正确的手机号码", true);
            return;
        }
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("mobile", phone);
        PostRequest postRequest = (PostRequest) OkGo.b(ApiUrl.getUrl("/api/passport/getRegisterSmsCode"))
                .a(RequestHelper.buildHeaders(new HttpHeaders(), this))
                .a(RequestHelper.buildParams(new HttpParams(), params));
        postRequest.a(new JsonCallback(this) {
            @Override
            public void a(String s, Call call, Response response) {
                Logger.print("注册接口获取验证码", RegisterActivity.this.decodeResponse(s));
                ApiModels.BaseResponse baseResponse = JSON.parseObject(RegisterActivity.this.decodeResponse(s), ApiModels.BaseResponse.class);
                // Retcode 0 means the code was sent; only then does a new thread run a
                // CountDownTask built with 60, btnSendSms and the resend label. Any other retcode
                // shows the server's message and leaves the button as is.
                if (baseResponse.getRetcode() == 0) {
                    new Thread(new CountDownTask(60, null, btnSendSms, RegisterActivity.this, "重发验证码")).start();
                } else {
                    RegisterActivity.this.showTip(baseResponse.getMessage(), true);
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                // The base JsonCallback handling runs first, then the activity's shared
                // handleRequestError.
                super.a(call, response, e);
                RegisterActivity.this.handleRequestError(call, response, e);
            }
        });

    }


    //提交注册的数据
    private void submitRegister() {
        final String phone = editPhone.getText().toString();
        String SecurityCode = editSms.getText().toString();
        String pwd = editPwd.getText().toString();
        // Checks run in field order and stop at the first failure, so only one tip shows at a
        // time; the agreement mark is checked last.
        if (!ResUtil.isMobileNumber(phone)) {
            showTip("请您输入格式正确的手机号码", true);
            return;
        }
        if (SecurityCode.trim().length() == 0) {
            showTip("请您输入格式正确的验证码", true);
            return;
        }
        // Rejects a password whose trimmed length is under 6, e.g. "  ab12 " trims to 4 characters
        // and fails; the untrimmed text is what gets sent.
        if (pwd.trim().length() == 0 || pwd.trim().length() < 6) {
            showTip("密码：6－20位字符，支持字母、数字及“－”、“_”组合", true);
            return;
        }
        if (imgCancleDot.getVisibility() == View.GONE) {
            showToast("请确认注册协议");
            return;
        }
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("mobile", phone);
        RequestParams.put("passwd", pwd);
        RequestParams.put("code", SecurityCode);
        // DeviceInfo is initialised with this activity right before its device id is read into the
        // deviceid parameter.
        DeviceInfo.init(RegisterActivity.this);
        RequestParams.put("deviceid", DeviceInfo.getDeviceId());
        PostRequest postRequest = (PostRequest) OkGo.b(ApiUrl.getUrl("/api/passport/register"))
                .a(RequestHelper.buildHeaders(new HttpHeaders(), RegisterActivity.this))
                .a(RequestHelper.buildParams(new HttpParams(), params));
        postRequest.a(new JsonCallback(this) {
            @Override
            public void a(String s, Call call, Response response) {
                Logger.print("注册接口", RegisterActivity.this.decodeResponse(s));
                ResponseModels.LoginResponse loginResponse = JSON.parseObject(RegisterActivity.this.decodeResponse(s), ResponseModels.LoginResponse.class);
                // On retcode 0 the FistLogin flag is set to "0", and the token, the user id and
                // the phone typed here are stored under their UserModel keys; phone is final so
                // this callback can use it.
                if (loginResponse.getRetcode() == 0) {
                    UserPrefs.put(RegisterActivity.this, "UserModel_FistLogin", "0");
                    UserPrefs.put(RegisterActivity.this, "UserModel_tokenId", loginResponse.getData().getToken());
                    UserPrefs.put(RegisterActivity.this, "UserModel_userId", loginResponse.getData().getUser_id());
                    UserPrefs.put(RegisterActivity.this, "UserModel_phone", phone);
                    // An empty stored lock password sends the user to LockActivity before this
                    // screen closes; with one already set, the screen just closes.
                    String fistOpenApp = UserPrefs.get(RegisterActivity.this, "UserModel_lockPwd");
                    //代表首次登录  需要设置手势密码
                    if (fistOpenApp.equals("")) {
                        startActivity(new Intent(RegisterActivity.this, LockActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    RegisterActivity.this.showTip(loginResponse.getMessage(), true);
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                RegisterActivity.this.handleRequestError(call, response, e);
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The register button gets a true third argument only when phone, code and password are
        // all non-blank after trimming; a null s or any blank field keeps it disabled.
        if (s != null) {
            if (editPhone.getText().toString().trim().length() == 0 || editSms.getText().toString().trim().length() == 0 || editPwd.getText().toString().trim().length() == 0) {
                setButtonState(false, btnRegister, false, 1);
            } else {
                setButtonState(false, btnRegister, true, 1);
            }
        } else {
            setButtonState(false, btnRegister, false, 1);
        }

        if (s != null) {
            // The send-code control depends on the phone field alone, with 0.6f styling while it
            // is blank and 0f once it has text; no format check happens here.
            if (editPhone.getText().toString().trim().length() == 0) {
                ResUtil.setTextState(this, btnSendSms, false, R.color.blue_1E64CB, 0.6f);
            } else {
                ResUtil.setTextState(this, btnSendSms, true, R.color.blue_1E64CB, 0f);
            }
        } else {
            ResUtil.setTextState(this, btnSendSms, false, R.color.blue_1E64CB, 0.6f);
        }
        if (s != null) {
            // The show-password toggle follows the password field the same way.
            if (editPwd.getText().toString().trim().length() == 0) {
                ResUtil.setTextState(this, showPwd, false, R.color.blue_1E64CB, 0.6f);
            } else {
                ResUtil.setTextState(this, showPwd, true, R.color.blue_1E64CB, 0f);
            }
        } else {
            ResUtil.setTextState(this, showPwd, false, R.color.blue_1E64CB, 0.6f);
        }
    }


    @Override
    public void onKeyboardStateChanged(int state) {
        // State 0 shows the logo and state 1 hides it; any other value changes nothing.
        switch (state) {
            case 0://软键盘隐藏
                layoutLogo.setVisibility(View.VISIBLE);
                break;
            case 1://弹出软键盘
                layoutLogo.setVisibility(View.GONE);
                break;
        }
    }

}
