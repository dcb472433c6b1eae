/*
 * Lets the user set a six-digit payment password for the first time, or reset it after an SMS code
 * check. onCreate checks the network and calls loadPayInfo, whose reply picks the mode: retcode 0
 * selects reset mode with the SMS section, 102 sends the user to login, and any other code shows
 * the password box and in-app keypad straight away. In reset mode the user requests a code, types
 * at least six characters, and checkSmsCode must succeed before the password box appears. Reaching
 * six digits on the keypad calls setPayPassword or modifyPayPassword according to resetMode. On
 * success, extras of the launching intent decide which result is set before finishing; on failure
 * the box is cleared.
 */
package com.lorvonia.cardforsik.activity.pay_set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.chengche.YunCardRechargeActivity;
import com.lorvonia.cardforsik.activity.consume.ScanPayActivity;
import com.lorvonia.cardforsik.activity.off_line.OffLineRechargeActivity;
import com.lorvonia.cardforsik.activity.off_line.PreChargeActivity;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.activity.on_line.OnLineCardRecharge;
import com.lorvonia.cardforsik.activity.web.WebTest;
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
import com.lorvonia.cardforsik.widget.pwdinput.PasswordInput;
import com.lorvonia.cardforsik.widget.pwdpop.KeyboardView;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * 设置支付密码
 * <p/>
 * 重置支付密码
 */

public class SetPayPwdActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.passwordInput_again)
    PasswordInput passwordInputAgain;
    @Bind(R.id.tv_question)
    TextView tvQuestion;
    @Bind(R.id.layout_pay_set)
    LinearLayout layoutPaySet;
    @Bind(R.id.tv_text)
    TextView tvText;
    @Bind(R.id.edit_sms_num)
    EditText editSmsNum;
    @Bind(R.id.tv_send_sms)
    TextView tvSendSms;
    @Bind(R.id.btn_goNext)
    Button btnGoNext;
    @Bind(R.id.layout_sms)
    LinearLayout layoutSms;
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.keyboardView)
    KeyboardView keyboardView;
    @Bind(R.id.activity_set_pwd)
    RelativeLayout activitySetPwd;
    /**
     * Only the loadPayInfo reply changes this flag. If that reply has not arrived yet, or was
     * "101", a completed entry goes to modifyPayPassword.
     */
    private boolean resetMode = true;
    /**
     * The launching intent. Its "web", "scan", "payset" and "from" extras are read after a
     * successful save and in goBack to choose the result.
     */
    private Intent intent;
    /**
     * Overwritten in onCreate with the "from" extra. It is only compared after that extra has
     * already been found non-null, so those equals calls see a real string.
     */
    private String fromSource = "";// 判断支付来源

    /**
     * Both animations are loaded in initKeyboard, and every show or hide of keyboardView plays one
     * of them.
     */
    private Animation animIn, animOut;
    /**
     * The keypad grid taken from keyboardView. Its item clicks go to keyClickListener.
     */
    private GridView gridView;
    /**
     * Indexed by grid position. The "name" entry of each map is the text a key adds to the
     * password box.
     */
    private ArrayList<Map<String, String>> keyValueList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        ButterKnife.bind(this);
        // The next button starts in the same state the SMS watcher uses for fewer than six
        // characters.
        styleButton(false, btnGoNext, false, 1);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // 设置输入框
        passwordInputAgain.setBoxRadius(0);
        passwordInputAgain.setDotFocusedColor(getResources().getColor(R.color.text_black_high));

        intent = getIntent();
        fromSource = getIntent().getStringExtra("from");

        // Without a network the screen shows a message and finishes at once. No listeners, keypad
        // or request are set up.
        if (!NetworkUtils.isNetworkAvailable(SetPayPwdActivity.this)) {
            showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.check_net), true);
            finishWithTransition(SetPayPwdActivity.this, 0);
        } else {
            // The request starts before initKeyboard runs. Its reply, which may play animIn, is
            // handled only after onCreate has returned and the animations exist.
            loadPayInfo();
            // 验证码
            ResourceUtils.initEditText(editSmsNum);
            editSmsNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Enables the next button once the code has six or more characters and
                    // disables it below that. For example, "12345" keeps it off and "123456" turns
                    // it on.
                    if (editable != null) {
                        if (editable.length()>=6) {
                            styleButton(false,btnGoNext,true, 1);
                        } else {
                            styleButton(false,btnGoNext,false, 1);
                        }
                    } else {
                        styleButton(false,btnGoNext,false, 1);
                    }
                }
            });
            // 键盘
            initKeyboard();
            // Only an exact length of 6 submits; other lengths do nothing. Deleting from a full
            // box and retyping the sixth digit submits again.
            passwordInputAgain.setTextLenChangeListener(new PasswordInput.TextLenChangeListener() {
                @Override
                public void onTextLenChange(CharSequence sequence, int length) {
                    if (length == 6) {
                        // resetMode has to be set by loadPayInfo before this point to reach the
                        // first-time path.
                        if (!resetMode) {       //首次设置支付密码
                            setPayPassword();
                        } else {                //重置支付密码
                            modifyPayPassword();
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server whether a payment password exists, using the token stored under
     * "UserModel_tokenId". The reply switches the layout between the SMS step and direct password
     * entry.
     */
    private void loadPayInfo() {
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(SetPayPwdActivity.this,"UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), SetPayPwdActivity.this))
                .params(ApiParams.addTokenParams(new HttpParams(), data))
                .execute(new JsonCallback(SetPayPwdActivity.this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call httpcall, Response httpresponse) {
                        Logger.log("===检查支付密码是否设置过====", decodeBody(s));
                        // A decoded body equal to "101" only shows a toast. The layout and
                        // resetMode are left as they were.
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.toast_msg));
                        } else {
                            UserResponses.AcctInfoResponse info = JSON.parseObject(decodeBody(s), UserResponses.AcctInfoResponse.class);
                            // Retcode 0 stores the returned auth key under "UserModel_userKey" and
                            // shows the SMS step. The password box stays hidden until checkSmsCode
                            // succeeds.
                            if (info.getRetcode() == 0) {               //resetMode
                                UserPrefs.put(SetPayPwdActivity.this, "UserModel_userKey", info.getData().getAcct_info().getAuth_key());
                                resetMode = true;
                                tvTitle.setText(ResourceUtils.getString(SetPayPwdActivity.this, R.string.reset_pay_pwd));
                                layoutSms.setVisibility(View.VISIBLE);
                                layoutPaySet.setVisibility(View.GONE);
                                passwordInputAgain.setVisibility(View.GONE);
                                // The phone number stored under "UserModel_phone" is masked with
                                // the arguments 3 and 7 before it is shown.
                                String phone = ResourceUtils.maskText(UserPrefs.getString(SetPayPwdActivity.this, "UserModel_phone"), 3, 7);
                                String str = ResourceUtils.getString(SetPayPwdActivity.this, R.string.tx_push_code_to_phone) + phone + ResourceUtils.getString(SetPayPwdActivity.this, R.string.reset_pay_pwd1);
                                SpannableString spannableString = new SpannableString(str);
                                // The span starts right after the prefix text and covers the
                                // trimmed masked phone. For example, a 10-character prefix and an
                                // 11-character phone colour characters 10 to 21.
                                int start = ResourceUtils.getString(SetPayPwdActivity.this, R.string.tx_push_code_to_phone).length();
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1E8CF0")),
                                        start, start + phone.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvText.setText(spannableString);
                            }else if(info.getRetcode()==102) {
                                ResourceUtils.toLogin(SetPayPwdActivity.this,0);
                                finishWithTransition(SetPayPwdActivity.this,0);
                            } else {                                    //首次设置支付密码
                                // Any code other than 0 and 102 is treated as first-time setup.
                                // The box gets focus and the keypad slides in with no SMS step.
                                resetMode = false;
                                tvTitle.setText(ResourceUtils.getString(SetPayPwdActivity.this, R.string.set_pay_pwd));
                                layoutPaySet.setVisibility(View.VISIBLE);
                                passwordInputAgain.setVisibility(View.VISIBLE);
                                passwordInputAgain.setFocusable(true);
                                passwordInputAgain.setFocusableInTouchMode(true);
                                passwordInputAgain.requestFocus();
                                layoutSms.setVisibility(View.GONE);
                                keyboardView.setFocusable(true);
                                keyboardView.setFocusableInTouchMode(true);
                                // The animation is started before the view is made visible, so the
                                // keypad slides in rather than appearing at once.
                                keyboardView.startAnimation(animIn);
                                keyboardView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    // 重置支付密码
    private void modifyPayPassword() {
        // With no network the box is cleared so that the next six digits can trigger a new
        // attempt.
        if (!NetworkUtils.isNetworkAvailable(SetPayPwdActivity.this)) {
            showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.check_net), true);
            clearPassword(passwordInputAgain);
        } else {
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(SetPayPwdActivity.this,"UserModel_tokenId"));
        // The SMS code verified earlier is sent again with the new password.
        RequestData.putParam("code", editSmsNum.getText().toString().trim());
        // Both password fields get the same value because the screen has only one entry box.
        RequestData.putParam("paypassword", passwordInputAgain.getText().toString());
        RequestData.putParam("checkpaypassword", passwordInputAgain.getText().toString());
            com.lzy.okgo.OkGo.post(com.lorvonia.cardforsik.net.ApiUrls.apiUrl("/api/pay/modifyPayPassword"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), SetPayPwdActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), data))
                    .execute(new JsonCallback(SetPayPwdActivity.this) {
                        @Override
                        public void onSuccess(String s, okhttp3.Call httpcall, Response httpresponse) {
                            Logger.log("====设置支付密码=====", decodeBody(s));
                            // On "101" the method returns without clearing the box, so the six
                            // digits stay.
                            if (decodeBody(s).equals("101")) {
                                showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.toast_msg));
                                return;
                            }

                            JSONObject object = JSON.parseObject(decodeBody(s));
                            // Success is read from the "Retcode" key of the raw JSON. The server's
                            // "Message" is shown in either case.
                            if (object.getInteger("Retcode") == 0) {
                                showMessage(object.getString("Message"));

                                // Extras are checked in order: "web", "scan", "payset", then
                                // "from". The first one present wins. If its value matches none of
                                // the listed strings, no result is set and the screen stays open;
                                // for example, web="OTHER" only shows the toast.
                                if (intent != null && intent.getStringExtra("web") != null) {
                                    if (intent.getStringExtra("web").equals("SETPAYPWD")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, WebTest.class);
                                        // RESULT_OK goes back to the calling screen. The intent's
                                        // target class is only carried as data in the result.
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (intent.getStringExtra("web").equals("SETPAYPWD_ADD")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, AddCardActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    }
                                } else if (intent != null && intent.getStringExtra("scan") != null) {
                                    if (intent.getStringExtra("scan").equals("SETPAYPWD")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, ScanPayActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    }
                                }else if (intent != null && intent.getStringExtra("payset") != null) {
                                    // Here the "payset" extra must be "forget". setPayPassword
                                    // expects the value "payset" instead.
                                    if (intent.getStringExtra("payset").equals("forget")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, PaySettingActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    }
                                } else if (intent != null && intent.getStringExtra("from") != null) {
                                    if (intent.getStringExtra("from").equals("offlinerecharge")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, OffLineRechargeActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (intent.getStringExtra("from").equals("scanpay")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, ScanPayActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (intent.getStringExtra("from").equals("onlinerecharge")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, OnLineCardRecharge.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (fromSource.equals("yuncardrecharge")) {
                                        Logger.log("ssssss", "11111111111");
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, YunCardRechargeActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (fromSource.equals("precharge")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, PreChargeActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    }
                                } else {
                                    // With none of the four extras present the screen just
                                    // finishes without calling setResult.
                                    finishWithTransition(SetPayPwdActivity.this, 0);
                                }

                            } else {
                                // On failure the server message is shown and the box is emptied
                                // for a new entry.
                                showMessage(object.getString("Message"), true);
                                clearPassword(passwordInputAgain);
                            }
                        }
                    });
        }
    }

    // 发送验证码
    private void requestSmsCode() {
        // There is no network check here; onClick has already done it before calling this method.
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(SetPayPwdActivity.this,"UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(com.lorvonia.cardforsik.net.ApiUrls.apiUrl("/api/pay/getModifyPayPasswordSmsCode"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), SetPayPwdActivity.this))
                .params(ApiParams.addTokenParams(new HttpParams(), data))
                .execute(new JsonCallback(SetPayPwdActivity.this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call httpcall, Response httpresponse) {
                        Logger.log("重置支付密码获取验证码", decodeBody(s));
                        // On "101" nothing is sent back to the UI apart from the toast, and the
                        // countdown does not start.
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.toast_msg));
                        } else {
                            BaseResponse response = JSON.parseObject(decodeBody(s), BaseResponse.class);
                            if (response.getRetcode() == 0) {
                                // Starts a CountdownTimer on its own thread with 60, tvSendSms,
                                // this activity and the tx_push_again text passed in.
                                new Thread(new CountdownTimer(60, null, tvSendSms, SetPayPwdActivity.this,
                                        ResourceUtils.getString(SetPayPwdActivity.this, R.string.tx_push_again))).start();

                                String phone = ResourceUtils.maskText(UserPrefs.getString(SetPayPwdActivity.this, "UserModel_phone"), 3, 7);
                                String str = ResourceUtils.getString(SetPayPwdActivity.this, R.string.tx_had_push_code_to_phone) + phone + ResourceUtils.getString(SetPayPwdActivity.this, R.string.reset_pay_pwd1);
                                SpannableString spannableString = new SpannableString(str);
                                // The span start is the length of tx_push_code_to_phone while the
                                // text begins with tx_had_push_code_to_phone. It runs
                                // phone.length()+1 characters, so a 10-character offset and an
                                // 11-character phone colour characters 10 to 22.
                                int start = ResourceUtils.getString(SetPayPwdActivity.this, R.string.tx_push_code_to_phone).length();
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1E8CF0")),
                                        start, start + phone.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvText.setText(spannableString);

                            } else {
                                showMessage(response.getMessage(), true);
                            }
                        }
                    }
                });
    }

    // 首次设置支付密码
    private void setPayPassword() {
        // Same network guard as modifyPayPassword: the box is cleared so the user can type again.
        if (!NetworkUtils.isNetworkAvailable(SetPayPwdActivity.this)) {
            showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.check_net), true);
            clearPassword(passwordInputAgain);
        } else {
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(SetPayPwdActivity.this,"UserModel_tokenId"));
        // No SMS code is sent on this path. The same password fills both fields.
        RequestData.putParam("paypassword", passwordInputAgain.getText().toString());
        RequestData.putParam("checkpaypassword", passwordInputAgain.getText().toString());
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/setPayPassword"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), SetPayPwdActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), data))
                    .execute(new JsonCallback(SetPayPwdActivity.this) {
                        @Override
                        public void onSuccess(String s, okhttp3.Call httpcall, Response httpresponse) {
                            Logger.log("====设置支付密码=====", decodeBody(s));

                            // This handler has no "101" check and parses the decoded body directly
                            // as JSON.
                            JSONObject object = JSON.parseObject(decodeBody(s));
                            if (object.getInteger("Retcode") == 0) {
                                showMessage(object.getString("Message"));

                                // The extras are checked in the same first-present-wins order as
                                // modifyPayPassword, except that "scan" is not checked here.
                                if (intent != null && intent.getStringExtra("web") != null) {//跳转模式
                                    if (intent.getStringExtra("web").equals("SETPAYPWD")) {//充值流程
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, WebTest.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (intent.getStringExtra("web").equals("SETPAYPWD_ADD")) {//添加账户的流程
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, AddCardActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    }
                                } else if (intent != null && intent.getStringExtra("payset") != null) {
                                    // On this path the "payset" extra must equal "payset".
                                    if (intent.getStringExtra("payset").equals("payset")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, PaySettingActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    }
                                } else if (intent != null && intent.getStringExtra("from") != null) {
                                    if (intent.getStringExtra("from").equals("offlinerecharge")) {//离线充值
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, OffLineRechargeActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (intent.getStringExtra("from").equals("scanpay")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, ScanPayActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (intent.getStringExtra("from").equals("onlinerecharge")) {
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, OnLineCardRecharge.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (fromSource.equals("yuncardrecharge")) {// 充值流程
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, YunCardRechargeActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    } else if (fromSource.equals("precharge")) {// 充值流程
                                        Intent intent1 = new Intent(SetPayPwdActivity.this, PreChargeActivity.class);
                                        setResult(RESULT_OK, intent1);
                                        finishWithTransition(SetPayPwdActivity.this, 0);
                                    }
                                } else {
                                    // Without any of the checked extras the screen just finishes.
                                    finishWithTransition(SetPayPwdActivity.this, 0);
                                }

                            } else {
                                // On failure the message is shown and the six digits are removed
                                // so that a new entry can be submitted.
                                showMessage(object.getString("Message"), true);
                                clearPassword(passwordInputAgain);
                            }
                        }
                    });
        }
    }

    /**
     * Without a network only the back icon works. Every other click shows the network message
     * instead.
     */
    @OnClick({R.id.img_back, R.id.tv_send_sms, R.id.btn_goNext,R.id.passwordInput_again})
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(SetPayPwdActivity.this)) {
            if (view.getId() == R.id.img_back) {
                goBack();
            } else {
                showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.check_net), true);
            }
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    goBack();
                    break;
                case R.id.tv_send_sms:
                    requestSmsCode();
                    break;
                // Tapping the password box shows the keypad again after its own back area has
                // hidden it.
                case R.id.passwordInput_again:
                    keyboardView.setFocusable(true);
                    keyboardView.setFocusableInTouchMode(true);
                    keyboardView.startAnimation(animIn);
                    keyboardView.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_goNext:
                    String s = editSmsNum.getText().toString();
                    // The trimmed code must have at least six characters. For example, " 12345 "
                    // trims to 5 and only shows the prompt.
                    if (s.trim().length() == 0 || s.trim().length() < 6) {
                        showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_code));
                    } else {
                        // Exceptions thrown while starting the check are only printed; the screen
                        // stays as it is.
                        try {
                            checkSmsCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Hides the keypad with animOut if it is showing, then finishes. Only the two "web" values set
     * RESULT_CANCELED explicitly. A "web" extra with any other value leaves the screen open.
     */
    private void goBack(){
        if (intent != null && intent.getStringExtra("web") != null) {//跳转模式
            if (intent.getStringExtra("web").equals("SETPAYPWD")) {
                Intent intent1 = new Intent(SetPayPwdActivity.this, WebTest.class);
                setResult(RESULT_CANCELED, intent1);
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(animOut);
                    keyboardView.setVisibility(View.GONE);
                }
                finishWithTransition(SetPayPwdActivity.this, 0);
            } else if (intent.getStringExtra("web").equals("SETPAYPWD_ADD")) {
                Intent intent1 = new Intent(SetPayPwdActivity.this, AddCardActivity.class);
                setResult(RESULT_CANCELED, intent1);
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(animOut);
                    keyboardView.setVisibility(View.GONE);
                }
                finishWithTransition(SetPayPwdActivity.this, 0);
            }
        } else {
            // Without a "web" extra no result is set, so the caller gets the platform default
            // RESULT_CANCELED.
            if (keyboardView.getVisibility() == View.VISIBLE) {
                keyboardView.startAnimation(animOut);
                keyboardView.setVisibility(View.GONE);
            }
            finishWithTransition(SetPayPwdActivity.this, 0);
        }
    }

    // 校检验证码
    private void checkSmsCode() {
        // The code is sent untrimmed, although the button check measured its trimmed length.
        String s = editSmsNum.getText().toString();

        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(SetPayPwdActivity.this,"UserModel_tokenId"));
        RequestData.putParam("code", s);

        // A code check must pass before the password box becomes visible in reset mode.
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/checkModifyPasswordSmsCode"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), SetPayPwdActivity.this))
                .params(ApiParams.addTokenParams(new HttpParams(), data))
                .execute(new JsonCallback(SetPayPwdActivity.this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call httpcall, Response httpresponse) {
                        Logger.log("校检登录密码检验验证码", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(SetPayPwdActivity.this, R.string.toast_msg));
                        } else {
                            BaseResponse response = JSON.parseObject(decodeBody(s), BaseResponse.class);
                            // Success hides the SMS step, focuses the password box and slides the
                            // keypad in.
                            if (response.getRetcode() == 0) {
                                layoutSms.setVisibility(View.GONE);
                                layoutPaySet.setVisibility(View.VISIBLE);
                                passwordInputAgain.setVisibility(View.VISIBLE);
                                passwordInputAgain.setFocusable(true);
                                passwordInputAgain.setFocusableInTouchMode(true);
                                passwordInputAgain.requestFocus();
                                keyboardView.setFocusable(true);
                                keyboardView.setFocusableInTouchMode(true);
                                keyboardView.startAnimation(animIn);
                                keyboardView.setVisibility(View.VISIBLE);
                            } else {
                                // On failure the SMS step stays visible so the user can correct
                                // the code or ask for a new one.
                                layoutSms.setVisibility(View.VISIBLE);
                                layoutPaySet.setVisibility(View.GONE);
                                passwordInputAgain.setVisibility(View.GONE);
                                showMessage(response.getMessage(), true);
                            }
                        }
                    }
                });
    }

    /**
     * Empties the box by removing its last character six times, calling setText after each
     * removal. For example, "123456" goes to "12345" and so on down to "". None of these lengths
     * equals 6, so the length listener does not submit again.
     */
    private void clearPassword(EditText pwdEdt) {
        String text = pwdEdt.getText().toString().trim();
        if (text.length() != 0) {
            // Callers use this after a six-digit submission, which matches the fixed count of six
            // removals.
            for (int i = 0; i < 6; i++) {
                text = text.substring(0, text.length() - 1);
                pwdEdt.setText(text);
                pwdEdt.setSelection(pwdEdt.getText().length());
            }
        }
    }

    /**
     * Back is sent to goBack. The method returns false for every key and does not call
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    // 键盘点击事件处理
    private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
        // Edits the password box from keypad taps. Positions 0 to 8 and 10 append their "name", 9
        // appends once unless a "." is already present, and 11 deletes the last character. The
        // text is trimmed before each edit, and the cursor is moved to the end afterwards.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For example, a tap at position 10 appends keyValueList.get(10).get("name"), while
            // positions 9 and 11 go to the branch below.
            if (position < 11 && position != 9) {
                //点击0~9按钮
                String amount = passwordInputAgain.getText().toString().trim() + keyValueList.get(position).get("name");
                passwordInputAgain.setText(amount);

                Editable ea = passwordInputAgain.getText();
                passwordInputAgain.setSelection(ea.length());
            } else {
                if (position == 9) {      //点击小数点键
                    String amount = passwordInputAgain.getText().toString().trim();
                    // Only one "." is allowed: a second tap at position 9 leaves the text
                    // unchanged.
                    if (!amount.contains(".")) {
                        amount = amount + keyValueList.get(position).get("name");

                        passwordInputAgain.setText(amount);

                        Editable ea = passwordInputAgain.getText();
                        passwordInputAgain.setSelection(ea.length());
                    }
                }
                if (position == 11) {      //点击退格键
                    String amount = passwordInputAgain.getText().toString().trim();
                    // Backspace on an empty box does nothing.
                    if (amount.length() > 0) {
                        amount = amount.substring(0, amount.length() - 1);
                        passwordInputAgain.setText(amount);

                        Editable ea = passwordInputAgain.getText();
                        passwordInputAgain.setSelection(ea.length());
                    }
                }
            }
        }
    };

    /**
     * Loads the slide animations, stops the system keyboard from opening for the password box, and
     * connects the keypad grid and its back area. It must run before any code that shows or hides
     * keyboardView.
     */
    private void initKeyboard() {
        animIn = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        animOut = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);

        // 隐藏软件盘
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            // On SDK 10 and lower, the system keyboard is kept away by removing the box's input
            // type.
            passwordInputAgain.setInputType(InputType.TYPE_NULL);
        } else {
            // On newer SDKs the window hides the system keyboard. setShowSoftInputOnFocus(false)
            // is then called by reflection, so the box can take focus without it opening.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(passwordInputAgain, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The keypad's back area only hides the keypad; the screen stays open.
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardView.startAnimation(animOut);
                keyboardView.setVisibility(View.GONE);
            }
        });

        gridView = keyboardView.getGridView();
        gridView.setOnItemClickListener(keyClickListener);
        // The list comes from KeyboardView itself, so grid positions and key values line up with
        // how the grid is filled.
        keyValueList = KeyboardView.getValueList();

    }
}
