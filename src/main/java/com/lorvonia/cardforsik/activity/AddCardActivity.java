/*
 * Collects name, ID number, transport card number, phone and an SMS code, and submits them to add
 * a transport card. On create it binds views, disables the commit button and SMS sender, prefills
 * a masked phone from UserPrefs, and queries real-name info, which when present fills and locks
 * the name and ID fields. One TextWatcher enables the SMS sender once four fields are filled and
 * the commit button once all five are. Any field still showing masked text containing '*' is
 * replaced by its stored UserPrefs value before sending. After a successful add, the pay-password
 * check closes the screen or offers to set one, returning a result when launched with a "web"
 * extra.
 */
package com.lorvonia.cardforsik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.model.common.BaseResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.storage.UserPrefs;
import com.lorvonia.cardforsik.util.CountDownTask;
import com.lorvonia.cardforsik.util.JsonCallback;
import com.lorvonia.cardforsik.util.Logger;
import com.lorvonia.cardforsik.util.RequestHelper;
import com.lorvonia.cardforsik.util.RequestParams;
import com.lorvonia.cardforsik.util.ResUtil;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is itself the TextWatcher, so one listener instance serves all five EditTexts, and
 * afterTextChanged re-reads every field rather than only the one that changed.
 */
public class AddCardActivity extends BaseActivity implements TextWatcher{
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.tv_id_chose)
    TextView tvIdChose;
    @Bind(R.id.id_type_layout)
    LinearLayout idTypeLayout;
    @Bind(R.id.edit_id)
    EditText editId;
    @Bind(R.id.edit_card_num)
    EditText editCardNum;
    @Bind(R.id.edit_phone_num)
    EditText editPhoneNum;
    @Bind(R.id.edit_sms_num)
    EditText editSmsNum;
    @Bind(R.id.tv_send_sms)
    TextView tvSendSms;
    @Bind(R.id.btn_add_commit)
    Button btnAddCommit;
    @Bind(R.id.activity_add_card)
    LinearLayout activityAddCard;
    @Bind(R.id.tv_shuoming)
    TextView tvShuoming;
    /**
     * Saved from getIntent in onCreate; its "web" extra decides whether closing also sets a result
     * for the caller, and whether the pay-password screen is opened for a result.
     */
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        ButterKnife.bind(this);

        // 设置按钮是否可点击
        updateButtonState(false, btnAddCommit, false, 1);
        // 设置标题
        tvTitle.setText(ResUtil.getString(this, R.string.add_cards));
        // Colours the status bar black through StatusBarUtil.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        // SMS sending starts disabled with 0.6f; afterTextChanged passes true and 0f to enable it,
        // and false with 0.6f again to disable it.
        ResUtil.setViewEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
        launchIntent = getIntent();
        // Watchers are attached before the phone prefill and the real-name query, so both setText
        // calls below also run afterTextChanged and update the button states.
        editId.addTextChangedListener(this);
        editCardNum.addTextChangedListener(this);
        editName.addTextChangedListener(this);
        editSmsNum.addTextChangedListener(this);
        editPhoneNum.addTextChangedListener(this);
        // 获取用户信息
        if (!UserPrefs.get(this, "UserModel_phone").equals("")) {
            // A stored phone is shown through maskText with bounds 3 and 7 and greyed; if the
            // shown text contains '*', sendSmsCode and submitAddCard send the stored number
            // instead of the text.
            editPhoneNum.setText(ResUtil.maskText(UserPrefs.get(this, "UserModel_phone"), 3, 7 ));
            editPhoneNum.setTextColor(ResUtil.getColor(AddCardActivity.this, R.color.text_gray_high));
        } else {
            // With no stored phone the field stays in the normal dark colour for typing.
            editPhoneNum.setTextColor(ResUtil.getColor(AddCardActivity.this, R.color.text_black_high));
        }
        // Runs last so the response can overwrite the name and ID fields after the listeners are
        // in place.
        queryRealNameInfo();

    }

    // 查询实名信息
    private void queryRealNameInfo(){
        // The stored token is the only request parameter; headers and params both pass through
        // RequestHelper before execute.
        final RequestParams p = RequestParams.create();
        p.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        OkGo.b(ApiUrl.get("/api/card/getUserAuthInfo"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), p))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            Logger.log("检查实名信息", decodeBody(body));
                            // A decoded body equal to "101" is handled before any JSON parsing and
                            // only shows the toast_msg string.
                            if (decodeBody(body).equals("101")) {
                                showToast(ResUtil.getString(AddCardActivity.this, R.string.toast_msg));
                            } else {
                                ResponseModels.RealNameResponse data = JSON.parseObject(decodeBody(body), ResponseModels.RealNameResponse.class);
                                // Retcode 0 with data stores name, ID type and ID number in
                                // UserPrefs so a later submit can send the unmasked values while
                                // the fields show masked ones.
                                if (data.getRetcode() == 0) {
                                    try {
                                        if (data.getData() != null) {
                                            UserPrefs.put(AddCardActivity.this, "UserModel_userRealName", data.getData().getName());
                                            UserPrefs.put(AddCardActivity.this, "UserModel_userIdType", data.getData().getId_type());
                                            UserPrefs.put(AddCardActivity.this, "UserModel_userIdNum", data.getData().getId_no());
                                            // Bounds passed to maskText are 1 and the trimmed
                                            // length for the name, and 1 and trimmed length minus
                                            // 1 for the ID; an 18-character ID gives (1, 17).
                                            editName.setText(ResUtil.maskText(data.getData().getName(),1,data.getData().getName().trim().length()));
                                            // A null key listener leaves the text visible but
                                            // stops typing, so the masked value cannot be edited
                                            // and stays containing what maskText produced.
                                            editName.setKeyListener(null);
                                            editName.setTextColor(ResUtil.getColor(AddCardActivity.this, R.color.text_gray_high));
                                            editId.setText(ResUtil.maskText(data.getData().getId_no(), 1, data.getData().getId_no().trim().length() - 1));
                                            editId.setKeyListener(null);
                                            editId.setTextColor(ResUtil.getColor(AddCardActivity.this, R.color.text_gray_high));
                                            // The ID-type label is fixed and the type picker's
                                            // click is removed, matching the fixed idtype "1" sent
                                            // on submit.
                                            tvIdChose.setText("身份证");
                                            idTypeLayout.setOnClickListener(null);

                                        } else {
                                            // Without data the name and ID fields stay editable in
                                            // the normal dark colour.
                                            Logger.log("用户信息", "实名信息");
                                            editName.setTextColor(ResUtil.getColor(AddCardActivity.this, R.color.text_black_high));
                                            editId.setTextColor(ResUtil.getColor(AddCardActivity.this, R.color.text_black_high));
                                        }
                                    } catch (Exception e) {
                                        // A failure while filling fields is only printed; fields
                                        // already set keep their values.
                                        e.printStackTrace();
                                    }
                                } else if (data.getRetcode() == 102) {
                                    // Retcode 102 sets the login state to 0 through ResUtil and
                                    // closes the screen.
                                    ResUtil.setLoginState(AddCardActivity.this, 0);
                                    finish();
                                } else if (data.getRetcode() == 105) {
                                    // Retcode 105 is logged only; the fields are left as they are.
                                    Logger.log("用户信息", "实名信息");
                                } else {
                                    // Any other retcode shows the server's message.
                                    showToast(data.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception outside the inner block, including a failed JSON
                            // parse, closes the screen.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback's error handling runs first, then handleRequestError
                        // with the same arguments.
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }
                });

    }
    /**
     * Reached through the binder's listeners for exactly these four ids, so each case matches one
     * clickable view.
     */
    @OnClick({R.id.tv_shuoming, R.id.img_back, R.id.btn_add_commit, R.id.tv_send_sms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_sms:
                sendSmsCode();
                break;
            case R.id.tv_shuoming:
                // The explanatory text opens RechargeTextActivity without closing this screen.
                startActivity(new Intent(this,RechargeTextActivity.class));
                break;
            case R.id.btn_add_commit:
                // All validation happens inside submitAddCard; this branch passes no state.
                submitAddCard();

                break;
            case R.id.img_back:
                // The back image closes without setting a result, unlike the hardware back key
                // handled in onKeyDown.
                finish();
                break;
        }

    }

    private void sendSmsCode(){
        String mobile = editPhoneNum.getText().toString();
        // Only a blank number is rejected here; any other text, including a masked one, goes on to
        // the request.
        if (mobile.trim().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        RequestParams p = RequestParams.create();
        // A '*' means the field still shows the masked stored phone, so the stored value is sent;
        // a number typed over it is sent as typed.
        if (mobile.contains("*")) {
            p.put("mobile", UserPrefs.get(this, "UserModel_phone"));
        } else {
            p.put("mobile", mobile);
        }
        p.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        OkGo.b(ApiUrl.get("/api/card/getAddTransportCardSms"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), p))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            Logger.log("添加交通卡发送sms接口", decodeBody(body));
                            // "101" returns early so the body is never parsed as a BaseResponse.
                            if (decodeBody(body).equals("101")) {
                                showToast(ResUtil.getString(AddCardActivity.this, R.string.toast_msg));
                                return;
                            }
                            BaseResponse baseResponse = JSON.parseObject(decodeBody(body),
                                    BaseResponse.class);
                            // Retcode 0 starts a CountDownTask on its own thread with 60, the
                            // send-SMS view and the label it returns to.
                            if (baseResponse.getRetcode() == 0) {
                                new Thread(new CountDownTask(60, null,
                                        tvSendSms, AddCardActivity.this, "获取验证码")).start();
                            } else {
                                // Failures show the server message through showMessage rather than
                                // a toast.
                                showMessage(baseResponse.getMessage(), true);
                            }
                        } catch (Exception e) {
                            // Parse or other errors are printed only; the user sees nothing and
                            // may tap again.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }

                });
    }

    // 提交添加交通卡
    private void submitAddCard(){
        // The trimmed copies are what get sent; the check below is made on each field's text
        // through ResUtil.isNotEmpty.
        String name = editName.getText().toString().trim();
        String id = editId.getText().toString().trim();
        String cardNum = editCardNum.getText().toString().trim();
        String phone = editPhoneNum.getText().toString().trim();
        String smsCode = editSmsNum.getText().toString().trim();
        // All five fields must pass; if any fails, only a toast is shown and no request is made.
        if (ResUtil.isNotEmpty(editName.getText().toString()) && ResUtil.isNotEmpty(editId.getText().toString())
                && ResUtil.isNotEmpty(editCardNum.getText().toString()) && ResUtil.isNotEmpty(editPhoneNum
                .getText().toString()) && ResUtil.isNotEmpty(editSmsNum.getText().toString())){
            RequestParams p = RequestParams.create();
            p.put("token", UserPrefs.get(this, "UserModel_tokenId"));
            // A name containing '*' is the masked real name from queryRealNameInfo, so the stored
            // real name is sent.
            if (name.contains("*")) {
                p.put("name", UserPrefs.get(this, "UserModel_userRealName"));
            } else {
                p.put("name", name);
            }
            // 证件类型固定为 1
            p.put("idtype", "1");
            // Same substitution for the ID number, using the value stored by queryRealNameInfo.
            if (id.contains("*")) {
                p.put("idno", UserPrefs.get(this, "UserModel_userIdNum"));
            } else {
                p.put("idno", id);
            }
            // The card number is never masked, so it is always sent as typed.
            p.put("card_no", cardNum);
            // Phone substitution follows the same '*' rule as sendSmsCode.
            if (phone.contains("*")) {
                p.put("mobile", UserPrefs.get(this, "UserModel_phone"));
            } else {
                p.put("mobile", phone);
            }
            p.put("code", smsCode);
            OkGo.b(ApiUrl.get("/api/card/addTransportCard"))
                    .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                    .params(RequestHelper.addParams(new HttpParams(), p))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            Logger.log("添加卡片接口", decodeBody(body));
                            // Reads the capitalised "Retcode" and "Message" keys from a generic
                            // JSONObject instead of a typed response model.
                            JSONObject obj = JSON.parseObject(decodeBody(body));
                            int retcode = obj.getInteger("Retcode");
                            if (retcode == 0) {
                                // On success the screen stays open until checkPayPassword decides
                                // how to close it.
                                checkPayPassword();
                            } else {
                                showToast(obj.getString("Message"));
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            handleRequestError(call, response, e);
                        }
                    });
        }else {
            showToast("请您完善个人信息");
        }
    }


    // 检查是否设置支付密码
    private void checkPayPassword() {
        RequestParams p = RequestParams.create();
        p.put("token", UserPrefs.get(this, "UserModel_tokenId"));
        OkGo.b(ApiUrl.get("/api/pay/getUserPayInfo"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), p))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Logger.log("===检查支付密码是否设置过====", decodeBody(body));
                        // "101" shows the toast and leaves the screen open.
                        if (decodeBody(body).equals("101")) {
                            showToast(ResUtil.getString(AddCardActivity.this, R.string.toast_msg));
                        } else {
                            ResponseModels.PayInfoResponse data = JSON.parseObject(decodeBody(body), ResponseModels.PayInfoResponse.class);
                            // Retcode 0 stores the account's auth key as UserModel_userKey before
                            // closing.
                            if (data.getRetcode() == 0) {
                                UserPrefs.put(AddCardActivity.this, "UserModel_userKey", (data.getData().getAcct_info().getAuth_key()));
                                // Any non-null "web" value sets RESULT_OK first; the Intent naming
                                // WebTest is only carried as result data and is not started.
                                if (launchIntent != null && launchIntent.getStringExtra("web") != null ){
                                    Intent i = new Intent(AddCardActivity.this, WebTest.class);
                                    setResult(RESULT_OK,i);
                                    finish();
                                }else{
                                    finish();
                                }
                            } else if (data.getRetcode() == 102) {
                                // Retcode 102 clears the stored token and opens LoginActivity
                                // while this screen stays underneath.
                                UserPrefs.put(AddCardActivity.this, "UserModel_tokenId", "");
                                Intent intent = new Intent(AddCardActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else if (data.getRetcode() == 105) {
                                // Retcode 105 asks whether to set a pay password; the screen stays
                                // open until a button is chosen.
                                ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(AddCardActivity.this);
                                builder.setTitle("是否设置支付密码").setMessage("是否设置支付密码");
                                builder.addPositiveButton("确定", ResUtil.getColor(AddCardActivity.this,
                                        R.color.text_green), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Only a "web" extra equal to "ADDCARD" opens
                                        // SetPayPwdActivity for result with request code 21 and
                                        // the "SETPAYPWD_ADD" extra, keeping this screen so
                                        // onActivityResult can pass a result back; otherwise it
                                        // starts the screen plainly and closes.
                                        if (launchIntent != null && launchIntent.getStringExtra("web") != null
                                                && launchIntent.getStringExtra("web") .equals("ADDCARD") ) {
                                            Intent intent = new Intent(AddCardActivity.this,
                                                    SetPayPwdActivity.class);
                                            intent.putExtra("web", "SETPAYPWD_ADD");
                                            startActivityForResult(intent,21);
                                        }else{
                                            startActivity(new Intent(AddCardActivity.this, SetPayPwdActivity.class));
                                            finish();
                                        }
                                    }
                                });
                                builder.addNegativeButton("取消", ResUtil.getColor(AddCardActivity.this,
                                        R.color.theme_color), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // With "ADDCARD", RESULT_CANCELED is set; every branch
                                        // reaches the unconditional finish below, so cancelling
                                        // always closes the screen.
                                        if (launchIntent != null && launchIntent.getStringExtra("web") != null ){
                                            if (launchIntent.getStringExtra("web") .equals("ADDCARD") ) {
                                                Intent intent = new Intent(AddCardActivity.this, WebTest.class);
                                                setResult(RESULT_CANCELED,intent);
                                            } else{
                                                finish();
                                            }
                                        }else{
                                            finish();
                                        }
                                        finish();

                                    }
                                });
                                ConfirmDialog dialog = builder.build();
                                // Lets the dialog be dismissed without choosing either button.
                                dialog.setCancelable(true);
                                dialog.show();
                            } else {
                                // Other retcodes show the server message through showMessage.
                                showMessage(data.getMessage(), true);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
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
        // A null Editable disables the commit button.
        if (s != null) {
            // Commit needs all five trimmed fields non-empty; filling everything but the SMS code
            // leaves commit disabled while SMS sending is enabled.
            if (editName.getText().toString().trim().length() != 0 && editId.getText().toString().trim().length() != 0
                    && editPhoneNum.getText().toString().trim().length() != 0 && editCardNum.getText().toString().trim().length() != 0
                    && editSmsNum.getText().toString().trim().length() != 0) {
                updateButtonState(false, btnAddCommit, true, 1);
            } else {
                updateButtonState(false, btnAddCommit, false, 1);
            }
        } else {
            updateButtonState(false, btnAddCommit, false, 1);
        }

        if (s != null) {
            // SMS sending needs four fields, not the SMS code, since the code is what it fetches.
            if (editName.getText().toString().trim().length() != 0 && editId.getText().toString().trim().length() != 0
                    && editPhoneNum.getText().toString().trim().length() != 0
                    && editCardNum.getText().toString().trim().length() != 0) {
                ResUtil.setViewEnabled(this, tvSendSms, true, R.color.colorPrimary, 0f);
            } else {
                ResUtil.setViewEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
            }
        } else {
            // A null Editable also disables SMS sending, using the same 0.6f as onCreate.
            ResUtil.setViewEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 21, the pay-password screen opened in the ADDCARD path, is handled;
        // both branches set RESULT_OK and close, so that screen's own result code does not change
        // the outcome.
        switch (resultCode) {
            case RESULT_OK: // 正常情况
                switch (requestCode) {
                    case 21:
                        setResult(RESULT_OK,new Intent(AddCardActivity.this, WebTest.class));
                        finish();
                        break;

                }
                break;
            default: // 其它情况
                switch (requestCode) {
                    case 21:
                        setResult(RESULT_OK,new Intent(AddCardActivity.this, WebTest.class));
                        finish();
                        break;

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes this screen and returns false; other keys also return false without
        // reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Relies on launchIntent set in onCreate; a "web" value of "ADDCARD" sets
            // RESULT_CANCELED before closing.
            if (launchIntent.getStringExtra("web") != null){
                if (launchIntent.getStringExtra("web") .equals("ADDCARD") ){
                    setResult(RESULT_CANCELED,new Intent(AddCardActivity.this, WebTest.class));
                }
                finish();
            }else {
                finish();
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no child view handled arrive here; with a focused view the keyboard is hidden
        // and hideSoftInputFromWindow's result becomes the return value, otherwise default
        // handling applies.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
