/*
 * Screen where, after forgetting a password, the user enters a new one and, in one mode, an ID
 * number, then posts them together with the phone and code passed in by the previous screen.
 * onCreate binds the views, reads the intent bundle and shows the ID row only when the mode is
 * "1". As the user types, afterTextChanged enables the next button and the show-password toggle
 * once the required fields are non-blank. Tapping next runs submitPasswordReset, which checks the
 * input, sends the request and, on the reply, goes to the login screen or to SetPwdActivity, or
 * shows a message.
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

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.regex.Pattern;

/**
 * @ 忘记密码后重置密码界面
 */

public class FixPwdActivity extends BaseActivity implements TextWatcher{

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_logo)
    LinearLayout layoutLogo;
    @Bind(R.id.edit_login_id)
    EditText editLoginId;
    @Bind(R.id.layout_realName)
    RelativeLayout layoutRealName;
    @Bind(R.id.edit_login_upwd)
    EditText editLoginUpwd;
    @Bind(R.id.tv_show_pwd)
    TextView tvShowPwd;
    @Bind(R.id.layout_no_realName)
    LinearLayout layoutNoRealName;
    @Bind(R.id.btn_goNext)
    Button btnGoNext;
    @Bind(R.id.activity_fix_pwd)
    RelativeLayout activityFixPwd;
    @Bind(R.id.layout_edit_btn)
    LinearLayout layoutEditBtn;

    /**
     * phone, verifyCode and fixType come from the launch bundle; phone and verifyCode are sent
     * with the reset and phone is saved on success, while fixType "1" makes the ID number
     * required.
     */
    private String phone;
    private String verifyCode;
    private String fixType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fix_pwd);
        ButterKnife.bind(this);

        tvTitle.setText(ResourceUtils.getString(this, R.string.forget_pwd_text));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // The show-password toggle starts disabled at 0.6 and the button starts styled off, since
        // both fields start empty.
        ResourceUtils.setTextEnabled(this,tvShowPwd,false,R.color.blue_1E64CB,0.6f);
        styleButton(false, btnGoNext, false, 1);//隐藏button
        ResourceUtils.initEditText(editLoginUpwd); //限制输入框文字
        ResourceUtils.initEditText(editLoginId);

        // Both fields share this activity as their watcher, so a change in either field reruns
        // afterTextChanged over both.
        editLoginUpwd.addTextChangedListener(this);
        editLoginId.addTextChangedListener(this);

        // onCreate uses the bundle and FIXID directly, so the launching intent must carry a bundle
        // under this class's simple name holding FIXPHONE, FIXCODE and FIXID.
        Bundle getBundle = getIntent().getBundleExtra(FixPwdActivity.class.getSimpleName());
        phone = getBundle.getString("FIXPHONE");
        verifyCode = getBundle.getString("FIXCODE");
        fixType = getBundle.getString("FIXID");
        if(fixType.equals("1")){
            layoutRealName.setVisibility(View.VISIBLE);
        }else{
            layoutRealName.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_show_pwd, R.id.btn_goNext, R.id.img_back})
    public void onClick(View view) {
        // The network check runs before the switch, so with no connection none of the three taps
        // does anything beyond showing the message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            return;
        }

        switch (view.getId()) {
            case R.id.img_back://返回
                finishWithTransition(this, 0);
                break;
            case R.id.tv_show_pwd://显示查看密码
                ResourceUtils.togglePasswordVisibility(editLoginUpwd,tvShowPwd);
                break;
            case R.id.btn_goNext:
                submitPasswordReset();
                break;
        }
    }

    /**
     * 忘记密码重置密码
     */
    private void submitPasswordReset() {
        // The blank checks use trim, so spaces alone count as empty, while the regex below runs on
        // the untrimmed password.
        String password = editLoginUpwd.getText().toString();
        String idCard = editLoginId.getText().toString();
        if (password.trim().length() == 0) { //重置密码
            showMessage(ResourceUtils.getString(FixPwdActivity.this, R.string.tx_please_edit_newpwd), true);
        } else if (fixType.equals("1")&& idCard.trim().length() ==0) { //重置证件号码
            showMessage(ResourceUtils.getString(FixPwdActivity.this, R.string.tx_please_edit_idcardno), true);
        } else {
            // The lookaheads reject all-digit and all-letter strings, and the class allows only 6
            // to 20 ASCII letters and digits: abc123 passes, 123456 and abcdef fail, and ab12 is
            // too short.
            if (Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$").matcher(password).matches()) {
                // 接口请求
                RequestData requestData = RequestData.createParams();
                RequestData.putParam("mobile", phone);
                RequestData.putParam("code", verifyCode);
                RequestData.putParam("password",password);
                // idcard is sent even when the ID row is hidden, holding whatever the field
                // contains, usually empty.
                RequestData.putParam("idcard", idCard);

                // ApiParams builds the common headers and the token-wrapped params from the values
                // put above.
                PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/findPassword"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                        .params(ApiParams.addTokenParams(new HttpParams(), requestData));

                postRequest.execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The body goes through decodeBody before every check and parse below.
                        Logger.log("忘记密码后修改登录密码", decodeBody(body));

                        // A decoded body of exactly 101 shows a fixed toast and is not parsed as
                        // JSON.
                        if (decodeBody(body).equals("101")) {
                            showMessage(ResourceUtils.getString(FixPwdActivity.this, R.string.toast_msg));
                        } else {
                            UserResponses.LoginResponse result = JSON.parseObject(decodeBody(body), UserResponses.LoginResponse.class);
                            if (result.getRetcode() == 0) {//重置密码结果
                                // On retcode 0, the returned token and this phone are saved before
                                // moving to LoginActivity and closing this screen.
                                UserPrefs.put(FixPwdActivity.this, "UserModel_tokenId", result.getData().getToken());
                                UserPrefs.put(FixPwdActivity.this, "UserModel_phone", phone);
                                Intent intent =  new Intent(FixPwdActivity.this,LoginActivity.class);
                                startActivityWithTransition(FixPwdActivity.this,intent,0);
                                finish();

                            } else if (result.getRetcode() == 152){//弹窗后跳转到填写密码页面
                                // Retcode 152 shows the server message and moves to
                                // SetPwdActivity; any other retcode only shows the message and
                                // stays on this screen.
                                showMessage(result.getMessage(), true);
                                Intent intent =  new Intent(FixPwdActivity.this,SetPwdActivity.class);
                                startActivityWithTransition(FixPwdActivity.this,intent,0);
                                finishWithTransition(FixPwdActivity.this, 0);
                            }else {
                                showMessage(result.getMessage(), true);
                            }
                        }
                    }
                });
            } else {
                showMessage(ResourceUtils.getString(FixPwdActivity.this, R.string.tx_pwd_checked), true);
            }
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
        // The button rule follows the ID row's visibility set in onCreate: with the row shown,
        // both fields must be non-blank, otherwise the password alone decides. For example, a
        // filled password with a blank ID enables the button only when the row is hidden.
        if (s != null) {
            if (layoutRealName.getVisibility() == View.VISIBLE){
                if (editLoginUpwd.getText().toString().trim().length() != 0 && editLoginId.getText().toString().trim().length()!=0) {
                    styleButton(false, btnGoNext, true, 1);
                } else {
                    styleButton(false, btnGoNext, false, 1);
                }
            }else{
                if (editLoginUpwd.getText().toString().trim().length() != 0) {
                    styleButton(false, btnGoNext, true, 1);
                } else {
                    styleButton(false, btnGoNext, false, 1);
                }
            }
        } else {
            styleButton(false, btnGoNext, false, 1);
        }
        // The show-password toggle tracks only the password field: it is enabled with last
        // argument 0 when the password has non-blank text, and otherwise disabled with the same
        // 0.6 setting used in onCreate.
        if (s != null) {
            if(editLoginUpwd.getText().toString().trim().length() != 0) {
                ResourceUtils.setTextEnabled(FixPwdActivity.this,tvShowPwd,true,R.color.blue_1E64CB,0);
            }else{
                ResourceUtils.setTextEnabled(FixPwdActivity.this,tvShowPwd,false,R.color.blue_1E64CB,0.6f);
            }
        } else {
            ResourceUtils.setTextEnabled(FixPwdActivity.this,tvShowPwd,false,R.color.blue_1E64CB,0.6f);
        }
    }
}
