/*
 * Drives the login screen: it keeps the login button enabled only while both fields are non-blank,
 * validates input, sends the login request and stores the returned session. onClick gates every
 * button on network availability, then dispatches to back navigation, password toggle, reset,
 * register or attemptLogin. On a success the callback writes the token, user id and phone to
 * UserPrefs and clears the lock password when the phone differs from the stored one. Back handling
 * reads the launch intent's "FIRST" extra, shared by the back image and the back key. The logo
 * hides while the keyboard shows, driven by ScrollLoginForm's listener and, on API 19 and below,
 * by a layout-pass check.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.common.DeviceInfo;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.NetworkUtils;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.lock.UnLockActivity;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.storage.UserPrefs;
import com.lorvonia.cardforsik.widget.EditLinearLayoutView;
import com.lzy.a.g.b_2;

/**
 * Registers itself as the TextWatcher for both input fields and as ScrollLoginForm's keyboard
 * listener, so one instance handles all these callbacks.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, EditLinearLayoutView.KeyBoardStateListener {
    @Bind(R.id.layout_logo)
    LinearLayout layoutLogo;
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
    /**
     * Set from the "from" extra in onCreate and may become null; it is only compared as
     * "web".equals(fromPage), which tolerates null.
     */
    private String fromPage = "";
    private boolean pwdVisible = false;
    boolean formVisible = true;
    private boolean keyboardStateChanged = false;
    /**
     * Kept so back handling can read the "FIRST" extra later without calling getIntent again.
     */
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The login button starts disabled; afterTextChanged enables it once both fields contain
        // non-blank text.
        setButtonState(false, btnToLogin, false, 0);
        tvTitle.setText(ResUtil.getString(this, R.string.goto_login));
        // 修改状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        ResUtil.setTextViewState(this, tvShowPwd, false, R.color.colorPrimary, 0.5f);
        ResUtil.initEditText(editLoginUname);
        ResUtil.initEditText(editLoginUpwd);
        // Both fields share this watcher, so an edit to either one re-evaluates the button and
        // toggle state from both fields.
        editLoginUpwd.addTextChangedListener(this);
        editLoginUname.addTextChangedListener(this);
        launchIntent=getIntent();

        fromPage = getIntent().getStringExtra("from");
        ScrollLoginForm.setKeyBordStateListener(this);
        // On API 19 and below a global layout listener additionally checks the keyboard on every
        // layout pass and shows or hides the logo.
        if (Build.VERSION.SDK_INT <= 19) {
            ScrollLoginForm.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isKeyboardShowing(ScrollLoginForm)) {
                        layoutLogo.setVisibility(View.GONE);
                    } else {
                        layoutLogo.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Estimates the keyboard from how far the window's visible frame bottom sits above the view's
     * bottom. The 50 dp threshold is converted to pixels with the screen density: at density 3
     * that is 150 px, so a keyboard covering 800 px gives heightDiff 800 > 150 and returns true,
     * while a small inset does not.
     */
    private boolean isKeyboardShowing(View rootView) {
        // 阀值为50dp，可以根据具体情况调整具体值
        final int SOFT_KEY_BOARD_MIN_HEIGHT = 50;
        Rect r = new Rect();
        // 获取当前页面窗口的显示范围
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * dm.density;
    }

    /**
     * Without network every button, back and show-password included, only shows a toast and does
     * nothing else.
     */
    @OnClick({R.id.img_back,R.id.tv_show_pwd, R.id.text_lossPwd, R.id.btn_toLogin, R.id.btn_toRegister})
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(ResUtil.getString(this, R.string.check_net), true);
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    // If the "FIRST" extra is "my", it opens MainActivity with main=1 before
                    // finishing; any other value, or no extra, just finishes. If anything throws,
                    // the application is asked to finish this activity class.
                    try {
                        if(launchIntent!=null) {
                            String first = launchIntent.getStringExtra("FIRST");
                            if (first != null) {
                                if ((first.equals("my"))) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("main", 1);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        }else {
                            finish();
                        }
                    }catch (Exception e){
                        NFCAssistantApplication.getInstance().finishActivity(LoginActivity.class);
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_show_pwd:
                    ResUtil.togglePassword(editLoginUpwd, tvShowPwd);
                    break;
                case R.id.text_lossPwd:
                    Intent intent = new Intent(LoginActivity.this, SetPwdActivity.class);
                    startActivity(intent);
                    // Finishes after starting the next screen, so the login screen is not left on
                    // the back stack.
                    finish();
                    break;
                case R.id.btn_toLogin:
                    attemptLogin();
                    break;
                case R.id.btn_toRegister:
                    Intent intentRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intentRegister);
                    finish();
                    break;
            }
        }
    }

    /**
     * Blank-checking uses the trimmed text, but the untrimmed username and password are what get
     * sent.
     */
    private void attemptLogin() {
        final String username = editLoginUname.getText().toString();
        final String password = editLoginUpwd.getText().toString();
        if (username.trim().length() == 0) {
            showToast("用户名不能为空",true);
            return;
        } else if (password.trim().length() == 0) {
            showToast("密码不能为空",true);
            return;
        }
        // Values are added through the static put; params is the object later handed to
        // buildParams.
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("mobile", username);
        RequestParams.put("passwd", password);
        // DeviceInfo must be initialised with a context before getDeviceId is read.
        DeviceInfo.init(LoginActivity.this);
        RequestParams.put("deviceid", DeviceInfo.getDeviceId());
        String url = ApiUrl.getUrl("/api/passport/login");
        // The request for the login url carries headers from buildHeaders and form values from
        // buildParams.
        com.lzy.a.h.d_2 post = (com.lzy.a.h.d_2) com.lzy.a.a_2.b(url)
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(),LoginActivity.this))
                .a(RequestHelper.buildParams(new b_2(), params));
        // The first callback receives the encoded body and decodes it; the second handles request
        // failure.
        post.a(new JsonCallback(this) {
            @Override
            public void a(String cipherText, b.e cal, ab resp) {
                // A decoded body equal to "101" only shows a notice and skips parsing; otherwise
                // the body is decoded a second time and parsed as a LoginResponse.
                if (LoginActivity.this.decodeResponse(cipherText).equals("101")) {
                    LoginActivity.this.showNotice(ResUtil.getString(LoginActivity.this, R.string.toast_msg));
                } else {
                    ResponseModels.LoginResponse loginResponse = JSON.parseObject(LoginActivity.this.decodeResponse(cipherText), ResponseModels.LoginResponse.class);
                    // A retcode of 0 means success; any other value shows the server's message and
                    // leaves stored data unchanged.
                    if (loginResponse.getRetcode() == 0) {
                        // Same phone as stored: only the token and user id are refreshed. A
                        // different phone clears a set lock password, marks the lock switch
                        // "close" and finishes UnLockActivity, so the new account does not inherit
                        // the old lock.
                        if (UserPrefs.getString(LoginActivity.this, "UserModel_phone").equals(username)) {
                            UserPrefs.putString(LoginActivity.this, "UserModel_tokenId", loginResponse.getData().getToken());
                            UserPrefs.putString(LoginActivity.this, "UserModel_userId", loginResponse.getData().getUser_id());
                            UserPrefs.putString(LoginActivity.this, "UserModel_phone", username);
                        } else {
                            if (!UserPrefs.getString(LoginActivity.this, "UserModel_lockPwd").equals("")) {
                                UserPrefs.putString(LoginActivity.this, "UserModel_lockPwd", "");
                                UserPrefs.putString(LoginActivity.this, "UserModel_lockPwdBtn", "close");
                                NFCAssistantApplication.getInstance().finishActivity(UnLockActivity.class);
                            }
                            UserPrefs.putString(LoginActivity.this, "UserModel_tokenId", loginResponse.getData().getToken());
                            UserPrefs.putString(LoginActivity.this, "UserModel_userId", loginResponse.getData().getUser_id());
                            UserPrefs.putString(LoginActivity.this, "UserModel_phone", username);
                        }
                        // For "web", the caller gets result code -1 (Activity.RESULT_OK) with the
                        // user id in the "userid" extra.
                        if ("web".equals(fromPage)) {
                            Intent intent = new Intent(LoginActivity.this, WebTest.class);
                            intent.putExtra("userid", loginResponse.getData().getUser_id());
                            setResult(-1, intent);
                            finish();
                        }
                        finish();
                    } else {
                        LoginActivity.this.showToast(loginResponse.getMessage(),true);
                    }
                }
            }

            // The parent handling runs first, then the activity's own error handling.
            @Override
            public void a(b.e cal, ab response, Exception e) {
                super.a(cal, response, e);
                LoginActivity.this.handleRequestError(cal, response, e);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Recomputes from both fields whichever one changed: uname "a" with a blank password keeps the
     * button disabled, and typing "x" into the password enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            if (editLoginUname.getText().toString().trim().length() == 0 || editLoginUpwd.getText().toString().trim().length() == 0) {
                setButtonState(false, btnToLogin, false, 0);
            } else {
                setButtonState(false, btnToLogin, true, 0);
            }
        } else {
            setButtonState(false, btnToLogin, false, 0);
        }
        // The show-password toggle is active only while the password is non-blank, and is drawn at
        // 0.6 while inactive.
        if (s != null) {
            if (editLoginUpwd.getText().toString().trim().length() == 0) {
                ResUtil.setTextViewState(this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
            } else {
                ResUtil.setTextViewState(this, tvShowPwd, true, R.color.blue_1E64CB, 0f);
            }
        } else {
            ResUtil.setTextViewState(this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
        }
    }

    /**
     * The back key reuses the back image's FIRST-extra routing; the method returns false for every
     * key code, including back after finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if(launchIntent!=null) {
                    String first = launchIntent.getStringExtra("FIRST");
                    if (first != null) {
                        if ((first.equals("my"))) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("main", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }else {
                    finish();
                }
            }catch (Exception e){
                NFCAssistantApplication.getInstance().finishActivity(LoginActivity.class);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * State 0 shows the logo and state 1 hides it; any other value changes nothing.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            case 0:
                keyboardStateChanged = true;
                layoutLogo.setVisibility(View.VISIBLE);
                break;
            case 1:

                keyboardStateChanged = true;
                layoutLogo.setVisibility(View.GONE);
                break;
        }
    }
}
