/*
 * Runs a login screen that takes a phone number and a password and enables the login button only
 * while both are non-blank. On submit it posts the credentials, the push registration id and the
 * device id to the login endpoint. On success it stores the token and user data in UserPrefs, sets
 * a result for the caller based on the "from" extra, and closes. Back navigation depends on the
 * launch intent's "FIRST" extra. Keyboard state reports from the form container show or hide the
 * logo.
 */
package com.lorvonia.cardforsik.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.off_line.CheckCardActivity;
import com.lorvonia.cardforsik.activity.web.ShopCenterActivity;
import com.lorvonia.cardforsik.activity.web.WebTest;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.model.UserResponses.LoginResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.DeviceUtils;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.EditLinearLayoutView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Serves as the TextWatcher for both input fields and as the keyboard-state listener of its own
 * scrolling form.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, EditLinearLayoutView.KeyBoardStateListener {
    @Bind(R.id.edit_login_uname)
    EditText editLoginUname;
    @Bind(R.id.edit_login_upwd)
    EditText editLoginUpwd;
    @Bind(R.id.tv_show_pwd)
    TextView tvShowPwd;
    @Bind(R.id.text_lossPwd)
    TextView textLossPwd;
    @Bind(R.id.btn_toLogin)
    Button btnToLogin;
    @Bind(R.id.btn_toRegister)
    Button btnToRegister;
    @Bind(R.id.layout_edit_btn)
    LinearLayout layoutEditBtn;
    @Bind(R.id.lin_login_form)
    RelativeLayout linLoginForm;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.Scroll_login_form)
    EditLinearLayoutView ScrollLoginForm;
    @Bind(R.id.layout_logo)
    LinearLayout layoutLogo;

    /**
     * Saved in onCreate so that navigateBack can read the "FIRST" extra later.
     */
    private Intent launchIntent;
    /**
     * The "" default is replaced in onCreate by the "from" extra, which can be null. Every
     * comparison puts the literal first, so null simply matches no branch.
     */
    private String fromPage = "";
    private boolean keyboardShowing = false;
    boolean isEnabled = true;
    /**
     * Set true only when a keyboard state of 0 or 1 arrives.
     */
    private boolean keyboardStateKnown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The login button starts disabled and is re-evaluated by afterTextChanged on each edit.
        styleButton(false, btnToLogin, false, 0);
        tvTitle.setText(ResourceUtils.getString(this, R.string.goto_login));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // The show-password label starts dimmed because the password field is empty at this point.
        ResourceUtils.setTextEnabled(this, tvShowPwd, false, R.color.colorPrimary, 0.5f);
        ResourceUtils.initEditText(editLoginUname);
        ResourceUtils.initEditText(editLoginUpwd);
        // Both fields share this watcher, so an edit in either one re-checks both fields.
        this.editLoginUpwd.addTextChangedListener(this);
        this.editLoginUname.addTextChangedListener(this);
        // The form container reports keyboard changes to onKeyboardStateChanged, which toggles the
        // logo.
        this.ScrollLoginForm.setKeyBordStateListener(this);
        this.bindVisibilityToKeyboard(this.ScrollLoginForm, this.layoutLogo);
        launchIntent = getIntent();
        fromPage = getIntent().getStringExtra("from");
    }

    /**
     * With no network, only the back arrow works; every other tap, including the show-password
     * toggle, just shows the check_net message. The reset-password and register branches open
     * their screen and finish this one, so backing out of them does not return here.
     */
    @OnClick({R.id.img_back, R.id.tv_show_pwd, R.id.text_lossPwd, R.id.btn_toLogin, R.id.btn_toRegister})
    public void onClick(final View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (v.getId() == R.id.img_back) {
                navigateBack();
            } else {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);//无网络
            }
        } else {
            switch (v.getId()) {
                case R.id.img_back:
                    navigateBack();
                    break;
                case R.id.tv_show_pwd:
                    ResourceUtils.togglePasswordVisibility(editLoginUpwd, tvShowPwd);
                    break;
                case R.id.text_lossPwd:
                    startActivityWithTransition(this, new Intent(this, SetPwdActivity.class), 0);//lossPwd
                    this.finish();
                    break;
                case R.id.btn_toLogin:
                    attemptLogin();
                    break;
                case R.id.btn_toRegister:
                    startActivityWithTransition(this, new Intent(this, RegisterActivity.class), 3);
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Validates and submits the login. The phone number is trimmed before sending, but the
     * password is sent exactly as typed; the blank check uses a trimmed copy only. For example, "
     * ab " passes the check and is sent with its spaces.
     */
    private void attemptLogin() {
        final String phoneNumber = editLoginUname.getText().toString().trim();
        String pwd = editLoginUpwd.getText().toString();
        if (phoneNumber.trim().length() == 0) {//用户名不能为空
            showMessage(ResourceUtils.getString(this, R.string.tx_username_notbenull), true);
        } else if (pwd.trim().length() == 0) {//密码不能为空
            showMessage(ResourceUtils.getString(this, R.string.tx_pwd_notbenull), true);
        } else {
            RequestData requestData = RequestData.getInstance();
            RequestData.putParam("mobile", phoneNumber);
            RequestData.putParam("passwd", pwd);
            // When no push registration id exists, an empty regid is sent and the
            // "UserModel_IsHaveRegId" pref records "0"; otherwise the id is sent and "1" is
            // stored.
            if (TextUtils.isEmpty(MiPushClient.getRegId(this))) {
                RequestData.putParam("regid", "");
                UserPrefs.put(this, "UserModel_IsHaveRegId","0");
            } else {
                RequestData.putParam("regid", MiPushClient.getRegId(this));
                UserPrefs.put(this, "UserModel_IsHaveRegId","1");
            }
            // getInstance runs with this context before the static getDeviceId, and its return
            // value is discarded.
            DeviceUtils.getInstance(this);
            RequestData.putParam("deviceid", DeviceUtils.getDeviceId());
            PostRequest request=com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/login"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData));
            request.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // decodeBody is applied to the raw body here and again before parsing. A
                    // decoded value of exactly "101" shows toast_msg and skips JSON parsing
                    // entirely.
                    if (LoginActivity.this.decodeBody(s).equals("101")) {
                        LoginActivity.this.showMessage(ResourceUtils.getString(LoginActivity.this, R.string.toast_msg));
                    } else {
                        LoginResponse response_Data = JSON.parseObject(LoginActivity.this.decodeBody(s), LoginResponse.class);
                        // A retcode of 0 marks success. Any other code shows the server's message
                        // and leaves the screen open.
                        if (response_Data.getRetcode() == 0) {
                            UserPrefs.put(LoginActivity.this, "UserModel_tokenId", response_Data.getData().getToken());
                            UserPrefs.put(LoginActivity.this, "UserModel_userId", response_Data.getData().getUser_id());
                            UserPrefs.put(LoginActivity.this, "UserModel_userState", response_Data.getData().getStatus());
                            UserPrefs.put(LoginActivity.this, "UserModel_phone", phoneNumber);
                            // Reads the phone back from prefs and logs only when it matches what
                            // was just stored.
                            if (UserPrefs.getString(LoginActivity.this, "UserModel_phone").equals(phoneNumber)) {
                                Logger.log("1", phoneNumber);
                            }
                            // "web" and "web_shop" return the user id in the result intent, while
                            // "balance" returns an intent with no extras. Any other value,
                            // including null, sets no result.
                            if ("web".equals(fromPage)) {
                                Intent intent = new Intent(LoginActivity.this, WebTest.class);
                                intent.putExtra("userid", response_Data.getData().getUser_id());
                                LoginActivity.this.setResult(Activity.RESULT_OK, intent);
                                LoginActivity.this.finishWithTransition(LoginActivity.this,0);
                            } else if ("balance".equals(fromPage)) {
                                Logger.log("weidengluyaya", "sssssssssssssssssssssssss");
                                Intent intent = new Intent(LoginActivity.this, CheckCardActivity.class);
                                LoginActivity.this.setResult(Activity.RESULT_OK, intent);
                                LoginActivity.this.finishWithTransition(LoginActivity.this,0);
                            } else if ("web_shop".equals(fromPage)) {
                                Intent intent = new Intent(LoginActivity.this, ShopCenterActivity.class);
                                intent.putExtra("userid", response_Data.getData().getUser_id());
                                LoginActivity.this.setResult(Activity.RESULT_OK, intent);
                                LoginActivity.this.finishWithTransition(LoginActivity.this,0);
                            }
                            // Runs on every successful login, so the screen closes even when no
                            // fromPage branch matched.
                            LoginActivity.this.finish();
                        } else {
                            LoginActivity.this.showMessage(response_Data.getMessage(), true);
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The base callback's handling runs first, then the failure is logged with the
                    // call and response.
                    super.onError(call, response, e);
                    LoginActivity.this.logRequestError(call,response,e);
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
     * Called for either field, so both fields are re-read instead of relying on s. For example,
     * name "138" with password "   " trims to empty, so the button stays disabled and the label is
     * set disabled at 0.6f. The label's state depends only on the password field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            if ((editLoginUname.getText().toString().trim().length() != 0) && (editLoginUpwd.getText().toString().trim().length() != 0)) {
                styleButton(false, btnToLogin, true, 0);
            } else {
                styleButton(false, btnToLogin, false, 0);
            }
        } else {
            styleButton(false, btnToLogin, false, 0);
        }
        // A null s falls to the disabled state for both the button and the label.
        if (s != null) {
            if (editLoginUpwd.getText().toString().trim().length() != 0) {
                ResourceUtils.setTextEnabled(this, tvShowPwd, true, R.color.blue_1E64CB, 0f);
            } else {
                ResourceUtils.setTextEnabled(this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
            }
        } else {
            ResourceUtils.setTextEnabled(this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
        }

    }

    /**
     * The back key is routed to navigateBack. The method returns false for every key and never
     * calls super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
        }
        return false;
    }

    /**
     * A launch extra "FIRST" equal to "my" opens MainActivity with main=1 and a slide animation
     * before finishing. A missing intent, a missing extra or any other value just finishes with a
     * transition.
     */
    private void navigateBack() {
        try {
            if (launchIntent!=null){
                String FIRST = launchIntent.getStringExtra("FIRST");
                if (FIRST!=null){
                    if (FIRST.equals("my")){
                        Logger.log("login", "1111111");
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("main",1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
                        finish();
                    }else {
                        Logger.log("login", "2222222");
                        finishWithTransition(LoginActivity.this,0);
                    }
                }else {
                    Logger.log("login", "33333");
                    finishWithTransition(LoginActivity.this,0);
                }

            }else {
                Logger.log("login", "44444444");
                finishWithTransition(LoginActivity.this,0);
            }
        } catch (Exception e) {
            NFCAssistantApplication.getInstance().finishActivity(LoginActivity.class);
            e.printStackTrace();
        }

    }

    /**
     * State 0 shows the logo and state 1 hides it, freeing room for the form while the keyboard is
     * up. Any other value is ignored and leaves keyboardStateKnown unchanged.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            case 0:
                this.keyboardStateKnown = true;
                this.layoutLogo.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.keyboardStateKnown = true;
                this.layoutLogo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
