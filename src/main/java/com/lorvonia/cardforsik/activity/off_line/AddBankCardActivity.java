/*
 * Collects a name, ID number, bank card number, phone and SMS code so a bank card can pay for a
 * recharge. onCreate binds the views, reads the recharge type, and starts a request that fills the
 * name and ID fields and locks them as masked text. Typing in any field re-enables or disables the
 * commit button and the send-SMS link. On commit, the activity does one of two things depending on
 * the type: it posts the card details to one of two recharge endpoints, or it hands them back to
 * the caller as a result. A server reply of 203 stores the charge, order and bank ids and opens
 * AddBankEmsActivity. When that activity returns OK, this screen closes and returns the charge id.
 * realName and idNumber are written by the load callback and read by onClick, which uses them in
 * place of masked field text.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.chengche.YunCardRechargeActivity;
import com.lorvonia.cardforsik.activity.consume.ScanPayActivity;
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
import com.lorvonia.cardforsik.widget.floatedit.FloatLabeledEditText;
import com.lorvonia.cardforsik.utils.ApiClient;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for all five input fields and as the click listener for three views. It
 * also receives ApiClient replies through onResponseString, because submitRecharge passes this as
 * the callback.
 */
public class AddBankCardActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * The unmasked name and ID from the server. onClick sends them instead of the field text
     * whenever that text contains '*'.
     */
    String realName;
    String idNumber;
    String phoneNumber;
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.float_name)
    FloatLabeledEditText floatName;
    @Bind(R.id.edit_id)
    EditText editId;
    @Bind(R.id.float_id)
    FloatLabeledEditText floatId;
    @Bind(R.id.tx_card_type)
    TextView txCardType;
    @Bind(R.id.img_choose)
    ImageView imgChoose;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.edit_card_num)
    EditText editCardNum;
    @Bind(R.id.float_card_num)
    FloatLabeledEditText floatCardNum;
    @Bind(R.id.edit_phone_num)
    EditText editPhoneNum;
    @Bind(R.id.float_phone_num)
    FloatLabeledEditText floatPhoneNum;
    @Bind(R.id.edit_sms_num)
    EditText editSmsNum;
    @Bind(R.id.float_sms_num)
    FloatLabeledEditText floatSmsNum;
    @Bind(R.id.btn_add_commit)
    Button btnAddCommit;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.activity_add_card)
    RelativeLayout activityAddCard;
    @Bind(R.id.tv_send_sms_bank)
    TextView tvSendSms;
    /**
     * Read from the "cardno" and "balance" extras only for types "4" and "3". They are sent to the
     * server as card_no and amount.
     */
    String cardNo;
    String balance;
    /**
     * The initial "0" is replaced in onCreate by the "type" extra. That value picks both the
     * endpoint and the activity named in the final result.
     */
    private String rechargeType = "0";
    /**
     * Filled from the Data object of a 203 reply and forwarded to the SMS page. chargeId is also
     * returned to the caller.
     */
    private String chargeId;
    private String orderId;
    private String bankId;
    int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        ButterKnife.bind(this);
        // The commit button starts disabled; afterTextChanged turns it on once name, ID, phone and
        // card number are all non-blank.
        styleButton(false, btnAddCommit, false, 1);
        tvTitle.setText(ResourceUtils.getString(this, R.string.tx_use_one_new_bankcard_topay));
        // Must run before initHintsAndExtras, which compares this value against "4" and "3".
        rechargeType = getIntent().getStringExtra("type");

        /**设置标题栏颜色**/
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        //验证码默认设置不可点击
        ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
        //初始化对于edit是否输入数据判断
        editId.addTextChangedListener(this);
        // All five fields share one watcher, so a change in any of them re-checks the whole form.
        editCardNum.addTextChangedListener(this);
        editName.addTextChangedListener(this);
        editSmsNum.addTextChangedListener(this);
        editPhoneNum.addTextChangedListener(this);
        initHintsAndExtras();
        // Asynchronous. Its reply may later overwrite whatever the user has already typed into the
        // name and ID fields.
        loadRealNameInfo();
        //设置点击事件
        btnAddCommit.setOnClickListener(this);
        tvSendSms.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * 读取用户名和证件号码
     */
    private void loadRealNameInfo() {
        // Parameters are added through static putParam calls after createParams. The object that
        // createParams returned is then passed to addTokenParams, and every request in this class
        // follows that order.
        RequestData params = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getUserAuthInfo")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this)).params(ApiParams.addTokenParams(new HttpParams(), params));
        postRequest.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                try {
                    Logger.log("检查实名信息", decodeBody(result));
                    // A body that decodes to "101" only shows a toast, and nothing further is
                    // parsed.
                    if (decodeBody(result).equals("101")) {
                        showMessage(ResourceUtils.getString(AddBankCardActivity.this, R.string.toast_msg));
                    } else {
                        UserResponses.RealNameResponse realNameResponse = JSON.parseObject(decodeBody(result), UserResponses.RealNameResponse.class);
                        // Retcode 0 with data fills and locks the fields, and 0 without data
                        // leaves them editable in darker text. 102 sends the user to login and
                        // closes the screen, 105 only logs, and any other code shows the server
                        // message.
                        if (realNameResponse.getRetcode() == 0) {
                            try {
                                if (realNameResponse.getData() != null) {
                                    // The three values are saved under UserModel_ keys before the
                                    // fields are touched, so they persist even if a later step
                                    // throws.
                                    UserPrefs.put(AddBankCardActivity.this, "UserModel_userRealName", realNameResponse.getData().getName());
                                    UserPrefs.put(AddBankCardActivity.this, "UserModel_userIdType", realNameResponse.getData().getId_type());
                                    UserPrefs.put(AddBankCardActivity.this, "UserModel_userIdNum", realNameResponse.getData().getId_no());
                                    realName = realNameResponse.getData().getName();
                                    // The mask is applied from index 1 to the trimmed length. For
                                    // the ID the end is one shorter, so an 18-character ID passes
                                    // 1 and 17, which keeps its last character unmasked.
                                    editName.setText(ResourceUtils.maskText(realNameResponse.getData().getName(), 1, realNameResponse.getData().getName().trim().length()));
                                    // A null key listener stops keyboard editing. The masked text
                                    // then stays in the field, and onClick relies on that to swap
                                    // in realName.
                                    editName.setKeyListener(null);
                                    editName.setTextColor(ResourceUtils.getColor(AddBankCardActivity.this, R.color.text_gray_high));
                                    idNumber = realNameResponse.getData().getId_no();
                                    editId.setText(ResourceUtils.maskText(realNameResponse.getData().getId_no(), 1, realNameResponse.getData().getId_no().trim().length() - 1));
                                    editId.setKeyListener(null);
                                    editId.setTextColor(ResourceUtils.getColor(AddBankCardActivity.this, R.color.text_gray_high));
                                } else {
                                    Logger.log("用户信息", "实名信息");
                                    editName.setTextColor(ResourceUtils.getColor(AddBankCardActivity.this, R.color.text_black_high));
                                    editId.setTextColor(ResourceUtils.getColor(AddBankCardActivity.this, R.color.text_black_high));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (realNameResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(AddBankCardActivity.this, 0);
                            finish();
                        } else if (realNameResponse.getRetcode() == 105) {
                            Logger.log("用户信息", "实名信息");
                        } else {
                            showMessage(realNameResponse.getMessage(), true);
                        }
                    }
                } catch (Exception e) {
                    finishWithTransition(AddBankCardActivity.this, 0);
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Runs the base callback's error handling first and then logs the failed call.
                logRequestError(call, response, e);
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
     * Only name, ID, phone and card number are checked, so the SMS code can be empty when commit
     * is enabled. For example, a phone field holding "  " trims to length 0 and disables both
     * controls.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            if (editName.getText().toString().trim().length() == 0 || editId.getText().toString().trim().length() == 0 ||
                    editPhoneNum.getText().toString().trim().length() == 0 || editCardNum.getText().toString().trim().length() == 0
                    ) {
                styleButton(false, btnAddCommit, false, 1);
            } else {
                styleButton(false, btnAddCommit, true, 1);
            }
        } else {
            styleButton(false, btnAddCommit, false, 1);
        }
        if (editable.toString() != null) {
            if (editName.getText().toString().trim().length() == 0 || editId.getText().toString().trim().length() == 0 ||
                    editPhoneNum.getText().toString().trim().length() == 0 || editCardNum.getText().toString().trim().length() == 0
                    ) {
                ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
            } else {
                // The send-SMS link follows the same four-field rule as the commit button, using
                // alpha 0.6f when disabled and 0f when enabled.
                ResourceUtils.setTextEnabled(this, tvSendSms, true, R.color.colorPrimary, 0f);
            }
        } else {
            ResourceUtils.setTextEnabled(this, tvSendSms, false, R.color.colorPrimary, 0.6f);
        }
    }

    /**
     * Requests a bind-card SMS for the phone field. A blank value shows a notice and sends
     * nothing, and otherwise the untrimmed text is posted as "mobile".
     */
    private void sendSmsCode() {
        String phoneNum = editPhoneNum.getText().toString();
        if (phoneNum.trim().length() == 0) {
            showMessage(ResourceUtils.getString(this, R.string.username_notice_login), true);
        } else {
            RequestData params = RequestData.createParams();
            RequestData.putParam("mobile", phoneNum);
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/getBindCardSms")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this)).params(ApiParams.addTokenParams(new HttpParams(), params));
            postRequest.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String result, okhttp3.Call call, Response response) {
                    try {
                        Logger.log("添加银行卡发送sms接口", decodeBody(result));
                        if (decodeBody(result).equals("101")) {
                            showMessage(ResourceUtils.getString(AddBankCardActivity.this, R.string.tx_http_error));
                            return;
                        }
                        BaseResponse codeResponse = JSON.parseObject(decodeBody(result), BaseResponse.class);
                        // Only retcode 0 starts the 60-second countdown on the send link. The
                        // timer runs on its own thread, and every other code shows the server
                        // message.
                        if (codeResponse.getRetcode() == 0) {
                            /**60秒倒数计时**/
                            new Thread(new CountdownTimer(60, null, tvSendSms, AddBankCardActivity.this, "0s")).start();
                        } else {
                            showMessage(codeResponse.getMessage(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sets the floating labels for the name, ID, phone and SMS fields; the card-number field gets
     * no hint here. Types other than "4" and "3" leave cardNo and balance null, and submitRecharge
     * then sends them as is.
     */
    private void initHintsAndExtras() {
        floatName.setHintText(ResourceUtils.getString(this, R.string.tx_idname));
        floatId.setHintText(ResourceUtils.getString(this, R.string.tx_idcard));
        floatPhoneNum.setHintText(ResourceUtils.getString(this, R.string.tx_phoneno));
        floatSmsNum.setHintText(ResourceUtils.getString(this, R.string.tx_code));

        if (rechargeType.equals("4")) {
            cardNo = getIntent().getStringExtra("cardno");
            balance = getIntent().getStringExtra("balance");
        } else if (rechargeType.equals("3")) {
            cardNo = getIntent().getStringExtra("cardno");
            balance = getIntent().getStringExtra("balance");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both actions check connectivity first and show the same check-network toast when it
            // is missing.
            case R.id.tv_send_sms_bank:
                Logger.log("点击了", "222222222222");
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showMessage(ResourceUtils.getString(this, R.string.check_net), true);
                } else {
                    sendSmsCode();
                }
                break;
            case R.id.btn_add_commit:
                Logger.log("点击了", "1111111");
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showMessage(ResourceUtils.getString(this, R.string.check_net), true);
                } else {
                    Map<String, String> gopayArr = new HashMap<String, String>();
                    // A field containing '*' holds masked text from loadRealNameInfo, so the
                    // stored value is sent instead. For example, a name field showing "A**" sends
                    // realName.
                    gopayArr.put("name", editName.getText().toString().contains("*") ? realName : editName.getText().toString());
                    gopayArr.put("id_no", editId.getText().toString().contains("*") ? idNumber : editId.getText().toString());
                    gopayArr.put("phone", editPhoneNum.getText().toString().contains("*") ? phoneNumber : editPhoneNum.getText().toString());
                    // The card number has no masked form and is always sent exactly as typed.
                    gopayArr.put("card_no", editCardNum.getText().toString());
                    // The code argument is always empty here. For the two recharge endpoints, the
                    // SMS step happens later on AddBankEmsActivity, and the other branch reads
                    // editSmsNum itself.
                    submitRecharge("", gopayArr, rechargeType);
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 提交充值
     */
    private void submitRecharge(String code, Map<String, String> gopayArr, String type) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            RequestData params = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("card_no", cardNo);
            RequestData.putParam("amount", balance);
            // The request type is fixed at 5 whatever rechargeType holds, and the card details
            // travel nested as gopayArr.
            RequestData.putParam("type", 5);
            RequestData.putParam("gopayArr", gopayArr);
            RequestData.putParam("code", code);
            // Types "4" and "3" place the order here. The card top-ups (types "1" and "2") place it
            // themselves: they get the card details and the bank's SMS code back as the result.
            if (type.equals("4")) {
                // The same path is passed twice, and onResponseString switches on it. These
                // strings must therefore match its case labels exactly, or the reply is silently
                // ignored.
                ApiClient.request("/ycard/charge/recharge", "/ycard/charge/recharge", this, params, this);
            } else if (type.equals("3")) {
                ApiClient.request("/api/pay/recharge", "/api/pay/recharge", this, params, this);
            } else {
                Intent intent = new Intent();
                // Each gopayArr key becomes an extra of the same name (name, id_no, phone,
                // card_no), and the trimmed SMS code is added as "code".
                for (Map.Entry<String, String> entry : gopayArr.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                intent.putExtra("code", editSmsNum.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onResponseString(String url, String response, okhttp3.Call call, Response httpResponse) {
        // Called by ApiClient with the path given in submitRecharge. The same "101" check as the
        // other requests runs before any JSON parsing.
        Logger.log(url, decodeBody(response));
        if ((decodeBody(response)).equals("101")) {
            showMessage(ResourceUtils.getString(AddBankCardActivity.this, R.string.tx_http_error));
        } else {
            switch (url) {
                case "/ycard/charge/recharge":
                    try {
                        JSONObject object = new JSONObject(decodeBody(response));
                        // A reply without Retcode is ignored, with no message and no navigation.
                        if (!object.isNull("Retcode")) {
                            int code = object.getInt("Retcode");
                            // 203 starts a resend countdown on the SMS link and copies the three
                            // ids from Data. An id that is absent keeps its earlier value. The SMS
                            // page then opens.
                            if (code == 203) {/**放行跳转**/
                                new Thread(new CountdownTimer(60, null, tvSendSms, this, ResourceUtils.getString(this, R.string.tx_push_again))).start();
                                /**放行跳转**/
                                JSONObject data = object.getJSONObject("Data");
                                if (!data.isNull("charge_id")) chargeId = data.getString("charge_id");
                                if (!data.isNull("orderId")) orderId = data.getString("orderId");
                                if (!data.isNull("bankId")) bankId = data.getString("bankId");
                                openEmsPage();
                            } else if (code == 102) {
                                ResourceUtils.toLogin(this, 0);
                                finish();
                            } else {
                                showMessage(object.getString("Message"), true);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Handled exactly like the yun-card branch; only the endpoint differs.
                case "/api/pay/recharge":
                    try {
                        JSONObject object = new JSONObject(decodeBody(response));
                        if (!object.isNull("Retcode")) {
                            int code = object.getInt("Retcode");
                            if (code == 203) {/**放行跳转**/
                                new Thread(new CountdownTimer(60, null, tvSendSms, this, ResourceUtils.getString(this, R.string.tx_push_again))).start();
                                /**放行跳转**/
                                JSONObject data = object.getJSONObject("Data");
                                if (!data.isNull("charge_id")) chargeId = data.getString("charge_id");
                                if (!data.isNull("orderId")) orderId = data.getString("orderId");
                                if (!data.isNull("bankId")) bankId = data.getString("bankId");
                                openEmsPage();
                            } else if (code == 102) {
                                ResourceUtils.toLogin(this, 0);
                                finish();
                            } else {
                                showMessage(object.getString("Message"), true);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * "time" is 60, the same length as the countdown started just before this call. Request code
     * 100 is the one onActivityResult checks.
     */
    private void openEmsPage() {
        Intent intent = new Intent(this, AddBankEmsActivity.class);
        intent.putExtra("charge_id", chargeId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("bankId", bankId);
        intent.putExtra("time", "60");
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.more_push_to_left_in, R.anim.more_push_to_left_out);
    }

    /**
     * The Intent built here names YunCardRechargeActivity for type "4" or ScanPayActivity for type
     * "3". It is not started; it only carries charge_id back to this screen's caller through
     * setResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK keeps this screen open so the user can retry.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Intent intent = null;
            if (rechargeType.equals("4")) {
                intent = new Intent(this, YunCardRechargeActivity.class);
            } else if (rechargeType.equals("3")) {
                intent = new Intent(this, ScanPayActivity.class);
            }
            intent.putExtra("charge_id", chargeId);
            setResult(RESULT_OK, intent);
            finish();
            // The right-sliding animation mirrors the left-sliding one used when the SMS page
            // opened.
            overridePendingTransition(R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new);
        }
    }
}
