/*
 * Screen where the user re-enters their login password before a new gesture lock is set up. A text
 * watcher keeps the next button and the show-password toggle enabled only while the trimmed input
 * is non-empty. Tapping next runs checkPassword, which posts the stored token and the typed
 * password to the passport check endpoint. A zero retcode opens LockActivity and closes this
 * screen; any other reply shows a message and keeps the user here.
 */
package com.lorvonia.cardforsik.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

public class ResetLockActivity extends BaseActivity {


    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_logo)
    LinearLayout layoutLogo;
    @Bind(R.id.edit_login_upwd)
    EditText editLoginUpwd;
    @Bind(R.id.tv_show_pwd)
    TextView tvShowPwd;
    @Bind(R.id.pwd_line)
    View pwdLine;
    @Bind(R.id.btn_goNext)
    Button btnGoNext;
    @Bind(R.id.layout_edit_btn)
    LinearLayout layoutEditBtn;
    @Bind(R.id.activity_reset_lock)
    LinearLayout activityResetLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_lock);
        ButterKnife.bind(this);
        tvTitle.setText("重置手势密码");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        // The button starts in its disabled style because the field is empty when the screen
        // opens; the watcher below is what flips it later.
        styleButton(false, btnGoNext, false, 1);
        ResourceUtils.initEditText(editLoginUpwd);
        ResourceUtils.setTextEnabled(this, tvShowPwd, false, R.color.colorPrimary, 0.5f);
        editLoginUpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Runs after every edit. Both checks read the field again rather than s and use the
            // trimmed length, so input of three spaces counts as empty and leaves the button and
            // toggle disabled.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {//判断文本输入框是否输入内容并改变下一步按钮状态
                    if (editLoginUpwd.getText().toString().trim().length() != 0) {
                        styleButton(false, btnGoNext, true, 0);
                    } else {
                        styleButton(false, btnGoNext, false, 0);
                    }
                } else {
                    styleButton(false, btnGoNext, false, 0);
                }

                if (s != null) {//根据输入内容改变显示密码按钮的样式
                    if (editLoginUpwd.getText().toString().trim().length() != 0) {
                        ResourceUtils.setTextEnabled(ResetLockActivity.this, tvShowPwd, true, R.color.blue_1E64CB, 0f);
                    } else {
                        ResourceUtils.setTextEnabled(ResetLockActivity.this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
                    }
                } else {
                    ResourceUtils.setTextEnabled(ResetLockActivity.this, tvShowPwd, false, R.color.blue_1E64CB, 0.6f);
                }
            }


        });
    }

    /**
     * One handler serves the three views wired by the binder. Back closes the screen, the
     * show-password text toggles how the field is shown, and next starts the server check.
     */
    @OnClick({R.id.img_back, R.id.btn_goNext, R.id.tv_show_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_show_pwd:
                ResourceUtils.togglePasswordVisibility(editLoginUpwd, tvShowPwd);
                break;
            case R.id.btn_goNext:
                checkPassword();
                break;
            default:
                break;
        }

    }

    /**
     * Only empty or whitespace-only input is rejected locally. Any other input is sent untrimmed,
     * and the server decides whether it matches the login password.
     */
    private void checkPassword() {
        String passwd = editLoginUpwd.getText().toString();
        if (passwd.trim().length() == 0) {
            showMessage("请您输入格式正确的密码", true);

        } else {
            RequestData params = RequestData.getInstance();
            // The token is read from UserPrefs under UserModel_tokenId and put through
            // RequestData's static putParam along with the typed passwd, before the request is
            // built from params.
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("passwd", passwd);

            // The request runs asynchronously, so checkPassword returns at once and the outcome is
            // handled only in onSuccess. Headers carry the common parameters, and the body carries
            // params after addTokenParams.
            OkGo.post(ApiUrls.apiUrl("/api/passport/checkLoginPasswd"))
                    .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.log("验证登录密码", decodeBody(s));
                            // A decoded body equal to the literal 101 is not parsed as JSON; it
                            // only shows the toast_msg string.
                            if (decodeBody(s).equals("101")) {
                                showToast(ResourceUtils.getString(ResetLockActivity.this, R.string.toast_msg));
                            } else {
                                BaseResponse model = JSON.parseObject(decodeBody(s), BaseResponse.class);
                                // On retcode 0, LockActivity is started and this screen is
                                // finished, so back from there does not return here. Any other
                                // retcode shows the server's message.
                                if (model.getRetcode() == 0) {
                                    startActivity(new Intent(ResetLockActivity.this, LockActivity.class));
                                    finish();
                                } else {
                                    showMessage(model.getMessage(), true);
                                }
                            }

                        }
                    });
        }
    }


    /**
     * Back finishes the screen directly, and returning super's result still lets the default key
     * handling run afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
