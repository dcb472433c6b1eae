/*
 * Screen for creating or resetting a six-digit payment PIN, where each HTTP reply decides which
 * panel is visible. On start it queries the user's pay info. A zero Retcode selects the SMS reset
 * path, 102 clears the stored token and closes the screen, and any other code goes straight to
 * entering a new PIN. In reset mode the user requests an SMS code, verifies it, then types the PIN
 * on the custom keypad; once the PIN box reports six characters, useSmsCodeMode picks the modify
 * or set request. After a successful save, the launch intent's extras decide which result is
 * returned before finishing.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ethanco.lib.PasswordInput;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.CountDownTask;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.NetworkUtils;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.KeyboardView;
import com.lzy.a.g.b_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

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
     * Chooses the request sent when the PIN reaches six characters: true sends modifyPayPassword
     * with the SMS code, false sends setPayPassword. It starts true and only loadPayInfo's reply
     * changes it, so a PIN completed before that reply arrives goes down the modify path.
     */
    private boolean useSmsCodeMode = true;
    private GridView gridView;
    /**
     * Key labels read from KeyboardView.getValueList in initKeyboard. keypadItemClickListener
     * indexes this list by grid position, so it must be loaded before the first keypad tap.
     */
    private ArrayList<Map<String, String>> keypadValues;
    private Animation pushInAnimation;
    private Animation pushOutAnimation;
    /**
     * The intent that started this screen, kept so the save callbacks and onKeyDown can read its
     * "web", "scan" and "payset" extras to pick a result.
     */
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        ButterKnife.bind(this);
        // The next button starts with false as the third argument; only the SMS field watcher
        // below passes true.
        setButtonState(false, btnGoNext, false, 1);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        passwordInputAgain.setBoxRadius(0f);
        passwordInputAgain.setDotFocusedColor(getResources().getColor(R.color.text_black_high));
        launchIntent = this.getIntent();

        // Without a connection the screen shows a toast and finishes before any watcher, keypad or
        // PIN listener is set up.
        if (!NetworkUtils.isConnected(SetPayPwdActivity.this)) {
            showToast(ResUtil.getString(SetPayPwdActivity.this, R.string.check_net));

            finish();
        } else {
            // loadPayInfo only enqueues the request, and its reply may play pushInAnimation. That
            // animation is created in initKeyboard, which runs right after this call on the same
            // thread.
            loadPayInfo();
            ResUtil.setupEditText(editSmsNum);
            editSmsNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Enables the next button only when the code field holds six or more
                    // characters: "12345" keeps it off and "123456" turns it on. A null Editable
                    // is treated like a short one.
                    if (s != null) {
                        if (s.length() >= 6) {
                            setButtonState(false, btnGoNext, true, 1);
                        } else {
                            setButtonState(false, btnGoNext, false, 1);
                        }
                    } else {
                        setButtonState(false, btnGoNext, false, 1);
                    }

                }
            });

            initKeyboard();
            passwordInputAgain.setTextLenChangeListener(
                    new PasswordInput.a_2() {
                        @Override
                        public void a(CharSequence stateInfo, int lenPinCode) {
                            // Only a reported length of exactly 6 triggers a save; shorter lengths
                            // are ignored, and the mode flag decides which endpoint is used.
                            if (lenPinCode == 6) {
                                if (!useSmsCodeMode) {
                                    setPayPassword();
                                } else {
                                    modifyPayPassword();

                                }
                            }
                        }
                    }
            );
        }


    }

    /**
     * 获取支付信息
     **/
    private void loadPayInfo() {
        // Builds the request from RequestParams.getInstance, with values added through static put
        // calls; every request method here follows this pattern. Only the token is sent for this
        // query.
        RequestParams param = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        ((com.lzy.a.h.d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/getUserPayInfo"))
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this)).a(RequestHelper.buildParams(new b_2(), param))).a(new JsonCallback(SetPayPwdActivity.this) {
            @Override
            public void a(String s, b.e call, ab response) {
                Logger.log("===检查支付密码是否设置过====", getResponseBody(s));
                // A body of exactly "101" is handled before any JSON parsing: it shows the
                // toast_msg string and leaves the panels unchanged.
                if (getResponseBody(s).equals("101")) {
                    showToast(ResUtil.getString(SetPayPwdActivity.this, R.string.toast_msg));
                } else {
                    ResponseModels.PayInfoResponse payInfoResponse = JSON.parseObject(getResponseBody(s), ResponseModels.PayInfoResponse.class);
                    // Retcode 0 selects SMS reset mode. The auth key from the reply is stored
                    // under UserModel_userKey, the title switches to the reset text, and only the
                    // SMS panel stays visible.
                    if (payInfoResponse.getRetcode() == 0) {
                        UserPrefs.put((Context) SetPayPwdActivity.this, "UserModel_userKey", (Object) payInfoResponse.getData().getAcct_info().getAuth_key());
                        useSmsCodeMode = true;
                        tvTitle.setText(ResUtil.getString(SetPayPwdActivity.this, R.string.reset_pay_pwd));
                        layoutSms.setVisibility(View.VISIBLE);
                        layoutPaySet.setVisibility(View.GONE);
                        passwordInputAgain.setVisibility(View.GONE);
                        String returnStr = ResUtil.maskMiddle(UserPrefs.getString(SetPayPwdActivity.this, "UserModel_phone"), 3, 7);
                        String result = "发送校验码到你的手机\n" + returnStr + "重置支付密码";
                        SpannableString style = new SpannableString(result);
                        // The blue span starts at 11 because "发送校验码到你的手机\n" is ten characters plus
                        // the newline, so it begins at the masked phone. It ends 11 plus the
                        // trimmed length of that masked phone later.
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#1E64C8")), 11, 11 + returnStr.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvText.setText(style);
                    } else if (payInfoResponse.getRetcode() == 102) {
                        UserPrefs.put(SetPayPwdActivity.this, "UserModel_tokenId", "");
                        finish();
                    } else {
                        // Any other Retcode takes the first-time path: the PIN panel is shown and
                        // the keypad slides in at once, with no SMS step.
                        useSmsCodeMode = false;
                        tvTitle.setText(ResUtil.getString(SetPayPwdActivity.this, R.string.set_pay_pwd));
                        layoutPaySet.setVisibility(View.VISIBLE);
                        passwordInputAgain.setVisibility(View.VISIBLE);
                        layoutSms.setVisibility(View.GONE);
                        keyboardView.setFocusable(true);
                        keyboardView.setFocusableInTouchMode(true);
                        keyboardView.startAnimation(pushInAnimation);
                        keyboardView.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void a(b.e call, ab response, Exception e) {
                super.a(call, response, e);
                SetPayPwdActivity.this.handleRequestError(call, response, e);
            }

        });
    }

    /**
     * 通过短信验证码修改支付密码
     **/
    private void modifyPayPassword() {
        // Sends the trimmed SMS code together with the PIN. The screen collects the PIN only once,
        // so the same text fills both paypassword and checkpaypassword.
        RequestParams param = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("code", editSmsNum.getText().toString().trim());
        RequestParams.put("paypassword", passwordInputAgain.getText().toString());
        RequestParams.put("checkpaypassword", passwordInputAgain.getText().toString());
        ((com.lzy.a.h.d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/modifyPayPassword"))
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this)).a(RequestHelper.buildParams(new b_2(), param))).a(new JsonCallback(SetPayPwdActivity.this) {
            @Override
            public void a(String s, b.e call, ab response) {
                Logger.log("====设置支付密码=====", getResponseBody(s));
                // As in the other requests, a plain "101" body only shows toast_msg and returns
                // before parsing.
                if (getResponseBody(s).equals("101")) {
                    showToast(ResUtil.getString(SetPayPwdActivity.this, R.string.toast_msg));
                    return;
                }
                JSONObject resultObject = JSON.parseObject(getResponseBody(s));
                // On Retcode 0, "1" is stored under UserModel_pay_free, the server Message is
                // shown, and the launch extras pick the result. A non-null extra whose value
                // matches none of the checked strings leaves the screen open.
                if (resultObject.getInteger("Retcode") == 0) {
                    UserPrefs.put(SetPayPwdActivity.this, "UserModel_pay_free", "1");
                    showToast(resultObject.getString("Message"));
                    // Extras are tested in the order web, scan, payset, so only the first non-null
                    // one is consulted. Each result Intent names the screen class matching that
                    // extra.
                    if (launchIntent != null && launchIntent.getStringExtra("web") != null) {
                        if (launchIntent.getStringExtra("web").equals("SETPAYPWD")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, WebTest.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (launchIntent.getStringExtra("web").equals("SETPAYPWD_ADD")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, AddCardActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (launchIntent != null && launchIntent.getStringExtra("scan") != null) {
                        if (launchIntent.getStringExtra("scan").equals("SETPAYPWD")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, ScanPayActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (launchIntent != null && launchIntent.getStringExtra("payset") != null) {
                        if (launchIntent.getStringExtra("payset").equals("payset")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, PaySettingActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    showToast(resultObject.getString("Message"));
                    // Clearing the PIN box drops its length back to zero, so the user can type six
                    // new digits and reach the save condition again.
                    passwordInputAgain.setText("");
                }

            }

            @Override
            public void a(b.e call, ab response, Exception e) {
                super.a(call, response, e);
                SetPayPwdActivity.this.handleRequestError(call, response, e);
            }

        });
    }


    /**
     * 获取重置支付密码的验证码
     **/
    private void requestSmsCode() {
        // Asks the server to send a reset code; only the token is included in the request.
        RequestParams param = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        ((com.lzy.a.h.d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/getModifyPayPasswordSmsCode"))
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this)).a(RequestHelper.buildParams(new b_2(), param))).a(new JsonCallback(SetPayPwdActivity.this) {
            @Override
            public void a(String s, b.e call, ab response) {
                Logger.log("重置支付密码获取验证码", getResponseBody(s));
                if (getResponseBody(s).equals("101")) {
                    showToast(ResUtil.getString(SetPayPwdActivity.this, R.string.toast_msg));
                } else {
                    ApiModels.BaseResponse baseResponse = JSON.parseObject(getResponseBody(s), ApiModels.BaseResponse.class);
                    if (baseResponse.getRetcode() == 0) {
                        // On success, CountDownTask runs on its own thread with 60, the send-SMS
                        // text view and the resend label, and the prompt text is updated.
                        new Thread(new CountDownTask(60, null, tvSendSms, SetPayPwdActivity.this, "重发验证码")).start();
                        String returnStr = ResUtil.maskMiddle(UserPrefs.getString(SetPayPwdActivity.this, "UserModel_phone"), 3, 7);
                        String result = "已发送校验码到你的手机\n" + returnStr + "重置支付密码";
                        SpannableString style = new SpannableString(result);
                        // This prefix has one more character than the one in loadPayInfo ("已" at
                        // the start), so the span starts at 12. Its end uses the untrimmed length
                        // of the masked phone.
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#1E64C8")), 12, 12 + returnStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvText.setText(style);
                    } else {
                        showToast(baseResponse.getMessage());
                    }
                }
            }

            @Override
            public void a(b.e call, ab response, Exception e) {
                super.a(call, response, e);
                SetPayPwdActivity.this.handleRequestError(call, response, e);
            }

        });

    }

    /**
     * First-time set with no SMS code. On success the "web", "scan" and "payset" extras are
     * checked; with none of them set it finishes.
     */
    private void setPayPassword() {
        // Sends the token and the PIN, with the same PIN in both password fields; no SMS code is
        // included on this path.
        RequestParams param = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("paypassword", passwordInputAgain.getText().toString());
        RequestParams.put("checkpaypassword", passwordInputAgain.getText().toString());
        ((com.lzy.a.h.d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/setPayPassword"))
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this)).a(RequestHelper.buildParams(new b_2(), param))).a(new JsonCallback(SetPayPwdActivity.this) {
            @Override
            public void a(String s, b.e call, ab response) {
                Logger.log("====设置支付密码=====", getResponseBody(s));
                // The reply is parsed as a generic JSONObject, and Retcode and Message are read by
                // key rather than through a response model.
                JSONObject resultObject = JSON.parseObject(getResponseBody(s));
                if (resultObject.getInteger("Retcode") == 0) {
                    UserPrefs.put(SetPayPwdActivity.this, "UserModel_pay_free", "1");
                    showToast(resultObject.getString("Message"));
                    if (launchIntent != null && launchIntent.getStringExtra("web") != null) {
                        if (launchIntent.getStringExtra("web").equals("SETPAYPWD")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, WebTest.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (launchIntent.getStringExtra("web").equals("SETPAYPWD_ADD")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, AddCardActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (launchIntent != null && launchIntent.getStringExtra("scan") != null) {
                        if (launchIntent.getStringExtra("scan").equals("SETPAYPWD")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, ScanPayActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (launchIntent != null && launchIntent.getStringExtra("payset") != null) {
                        if (launchIntent.getStringExtra("payset").equals("payset")) {
                            Intent intent = new Intent(SetPayPwdActivity.this, PaySettingActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        finish();
                    }

                } else {
                    showToast(resultObject.getString("Message"));
                    passwordInputAgain.setText("");
                }

            }

            @Override
            public void a(b.e call, ab response, Exception e) {
                super.a(call, response, e);
                SetPayPwdActivity.this.handleRequestError(call, response, e);
            }

        });
    }


    @OnClick({R.id.img_back, R.id.passwordInput_again, R.id.btn_goNext, R.id.tv_send_sms})
    public void onClick(View v) {
        // Dispatches on view id for the four views the binder wires up; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.tv_send_sms:
                //重新获取验证码
                requestSmsCode();
                break;
            case R.id.img_back:
                // The slide-out animation is started before finish only if the keypad is showing;
                // no result is set on this path.
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(pushOutAnimation);
                    keyboardView.setVisibility(View.GONE);
                }
                finish();
                break;
            case R.id.btn_goNext:
                String text_SmsNumber = editSmsNum.getText().toString();
                // Rejects codes shorter than six characters after trimming, including an empty
                // field, with a toast. The check still runs on tap even though the watcher passes
                // false for these lengths.
                if (text_SmsNumber.trim().length() == 0 || text_SmsNumber.trim().length() < 6) {
                    showToast("请输入验证码");
                } else {
                    // Any exception thrown while building or enqueuing the check is printed and
                    // swallowed, leaving the screen unchanged.
                    try {
                        verifySmsCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Tapping the PIN box brings the custom keypad back, because initKeyboard suppresses
            // the system keyboard for this box.
            case R.id.passwordInput_again:
                keyboardView.setFocusable(true);
                keyboardView.setFocusableInTouchMode(true);
                keyboardView.startAnimation(pushInAnimation);
                keyboardView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 校验验证码
     **/
    private void verifySmsCode() {
        // The code is sent untrimmed here, while modifyPayPassword later sends the trimmed text of
        // the same field.
        String smsCode = editSmsNum.getText().toString();
        RequestParams param = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("code", smsCode);
        ((com.lzy.a.h.d_2) com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/checkModifyPasswordSmsCode"))
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this)).a(RequestHelper.buildParams(new b_2(), param))).a(new JsonCallback(SetPayPwdActivity.this) {
            @Override
            public void a(String s, b.e call, ab response) {
                Logger.log("校检登录密码检验验证码", getResponseBody(s));
                if (getResponseBody(s).equals("101")) {
                    showToast(ResUtil.getString(SetPayPwdActivity.this, R.string.toast_msg));
                } else {
                    ApiModels.BaseResponse baseResponse = JSON.parseObject(getResponseBody(s), ApiModels.BaseResponse.class);
                    // A valid code swaps the SMS panel for the PIN panel and slides the keypad in.
                    // The code field keeps its text, because modifyPayPassword reads it again once
                    // six PIN characters are entered.
                    if (baseResponse.getRetcode() == 0) {
                        layoutSms.setVisibility(View.GONE);
                        layoutPaySet.setVisibility(View.VISIBLE);
                        passwordInputAgain.setVisibility(View.VISIBLE);
                        keyboardView.setFocusable(true);
                        keyboardView.setFocusableInTouchMode(true);
                        keyboardView.startAnimation(pushInAnimation);
                        keyboardView.setVisibility(View.VISIBLE);

                    } else {
                        // An invalid code keeps the SMS panel up and shows the server message; the
                        // code field is not cleared.
                        layoutSms.setVisibility(View.VISIBLE);
                        layoutPaySet.setVisibility(View.GONE);
                        passwordInputAgain.setVisibility(View.GONE);
                        showToast(baseResponse.getMessage());
                    }

                }

            }

            @Override
            public void a(b.e call, ab response, Exception e) {
                super.a(call, response, e);
                SetPayPwdActivity.this.handleRequestError(call, response, e);
            }

        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on. With a "web" extra, the result is RESULT_CANCELED naming
        // WebTest or AddCardActivity, and any other web value leaves the screen open; without a
        // web extra the screen just finishes with no result set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (launchIntent != null && launchIntent.getStringExtra("web") != null) {
                if (launchIntent.getStringExtra("web").equals("SETPAYPWD")) {
                    Intent intent = new Intent(SetPayPwdActivity.this, WebTest.class);
                    setResult(RESULT_CANCELED, intent);
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(pushOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    finish();
                } else if (launchIntent.getStringExtra("web").equals("SETPAYPWD_ADD")) {
                    Intent intent = new Intent(SetPayPwdActivity.this, AddCardActivity.class);
                    setResult(RESULT_CANCELED, intent);
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.startAnimation(pushOutAnimation);
                        keyboardView.setVisibility(View.GONE);
                    }
                    finish();
                }
            } else {
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(pushOutAnimation);
                    keyboardView.setVisibility(View.GONE);
                }
                finish();
            }

        }
        // false is returned for every key, including back after finish has been called.
        return false;
    }

    /**
     * Maps grid positions to PIN edits. Positions 0–8 and 10 append that key's "name" label, 9
     * appends its label only when no "." is present yet, 11 removes the last character, and
     * positions above 11 do nothing.
     */
    private AdapterView.OnItemClickListener keypadItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position < 11 && position != 9) { //点击0~9按钮
                // The current text is trimmed before appending, and setSelection moves the cursor
                // to the end. For example, "123" followed by a tap on position 3 becomes "123"
                // plus that key's label.
                String amount = passwordInputAgain.getText().toString().trim();

                amount += keypadValues.get(position).get("name");

                passwordInputAgain.setText(amount);

                Editable etext = passwordInputAgain.getText();
                passwordInputAgain.setSelection(etext.length());
            } else {
                if (position == 9) {      //点击'.'按钮
                    String amount = passwordInputAgain.getText().toString().trim();
                    //判断是否已经输入过‘.’符号
                    if (!amount.contains(".")) {
                        amount += keypadValues.get(position).get("name");

                        passwordInputAgain.setText(amount);

                        Editable etext = passwordInputAgain.getText();
                        passwordInputAgain.setSelection(etext.length());
                    }
                }
                if (position == 11) {      //点击退格键
                    String amount = passwordInputAgain.getText().toString().trim();
                    // Backspace on an empty box does nothing; otherwise "1234" becomes "123".
                    if (amount.length() > 0) {
                        amount = amount.substring(0, amount.length() - 1);
                        passwordInputAgain.setText(amount);

                        Editable etext = passwordInputAgain.getText();
                        passwordInputAgain.setSelection(etext.length());
                    }
                }
            }

        }
    };


    /**
     * Must run before the first keypad tap and before any use of pushInAnimation, since both
     * animations and keypadValues are assigned only here.
     */
    private void initKeyboard() {
        pushInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        pushOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        // On API 10 and below, the PIN box gets TYPE_NULL so focusing it raises no system
        // keyboard. Newer versions hide the window's soft input and call
        // setShowSoftInputOnFocus(false) on the box by reflection.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            passwordInputAgain.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // getMethod looks up the public method on EditText and invoke applies it to the
            // PasswordInput; any failure is printed and ignored.
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(passwordInputAgain, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 控制键盘的收缩
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard's back area hides the keypad without touching the PIN text.
                keyboardView.startAnimation(pushOutAnimation);
                keyboardView.setVisibility(View.GONE);
            }
        });
        // Grid taps go to keypadItemClickListener; keypadValues is loaded right after, still
        // before any tap can arrive.
        gridView = keyboardView.getGridView();
        gridView.setOnItemClickListener(keypadItemClickListener);
        keypadValues = KeyboardView.getValueList();
    }
}
