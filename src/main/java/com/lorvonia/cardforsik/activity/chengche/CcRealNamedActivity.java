/*
 * Collects a real name and an ID number, then runs a chain of POST requests: identity submission,
 * account registration, card info lookup and pay-method lookup. Each step starts the next only
 * when it succeeds. The card fields returned by the card info call are kept in instance fields.
 * The pay-method step decides whether those fields are forwarded to YunCardRechargeActivity. All
 * four steps check the network first and treat a decoded body of "101" as a generic toast. The
 * first three steps send Retcode 102 to the login screen.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import okhttp3.Response;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.floatedit.FloatLabeledEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class CcRealNamedActivity extends BaseActivity implements TextWatcher {
    @Bind(R.id.img_back)
    ImageView imgBack;
    private EditText nameEdit, idEdit;
    private FloatLabeledEditText nameField, idField;
    @Bind(R.id.vorcher)
    Button vorcher;
    /**
     * These are filled from the cardinfo response in loadCardInfo and stay null until that call
     * succeeds. They are only read when building the recharge intent.
     */
    private String cardNo, tkId, balance, cardId;
    /**
     * Set when the getTkPayWay response lists pay_id "3" or "4"; either one alone is enough to
     * open the recharge screen. Nothing in this activity sets them back to false.
     */
    private boolean hasPayType3, hasPayType4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_real_named);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        initViews();
    }

    private void initViews() {
        nameField = (FloatLabeledEditText) findViewById(R.id.float_name);
        idField = (FloatLabeledEditText) findViewById(R.id.float_id);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        idEdit = (EditText) findViewById(R.id.edit_id);
        // The floating-label wrappers only receive hint strings. The inner EditTexts are what the
        // watcher and submitRealName read.
        nameField.setHintText(ResourceUtils.getString(this, R.string.tx_idname));
        idField.setHintText(ResourceUtils.getString(this, R.string.tx_idcard));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTransition(CcRealNamedActivity.this, 0);
            }
        });
        // This activity is the watcher for both fields, so editing either one rechecks both in
        // afterTextChanged.
        nameEdit.addTextChangedListener(this);
        idEdit.addTextChangedListener(this);
        vorcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRealName();
            }
        });

    }

    /**
     * Left empty because the button style is recomputed only once the text has changed, in
     * afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 提交实名信息
     */
    private void submitRealName() {
        // Connectivity is checked before anything else. With no network only a toast is shown and
        // no request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            final String nameInfo = nameEdit.getText().toString();
            final String idInfo = idEdit.getText().toString();
            // Blank means empty after trim, so a name of "   " is rejected. The name is checked
            // before the id, so at most one message shows. The untrimmed text is what gets sent.
            if (nameInfo.trim().length() == 0) {
                showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_idname), true);
            } else if (idInfo.trim().length() == 0) {
                showMessage(ResourceUtils.getString(this, R.string.tx_please_edit_idcardnum), true);
            } else {
                RequestData params = RequestData.createParams();
                // The token comes from the saved "UserModel_tokenId" preference, and the typed
                // values are added as real_name and id_no.
                RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestData.putParam("real_name", nameInfo);
                RequestData.putParam("id_no", idInfo);
                // The headers get the common app parameters, and the body is passed through
                // ApiParams.addTokenParams before posting to /ycard/account/userIdentity.
                PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/userIdentity"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                        .params(ApiParams.addTokenParams(new HttpParams(), params));
                request.execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call httpCall, Response response) {
                        Logger.log("提交实名信息接口", decodeBody(s));
                        // A decoded body equal to "101" is never parsed as JSON; it only shows the
                        // toast_msg string. decodeBody is called again for each use of the body.
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(CcRealNamedActivity.this, R.string.toast_msg));
                        } else {
                            com.alibaba.fastjson.JSONObject loginObj = JSON.parseObject(decodeBody(s));
                            // getInteger returns an Integer that is unboxed into an int here, so
                            // the response must carry Retcode.
                            int retCode1 = loginObj.getInteger("Retcode");
                            // Retcode 0 continues the chain by registering the card account.
                            if (retCode1 == 0) {
                                registerYunCard();
                            } else if (retCode1 == 113 || retCode1 == 112) {
                                showMessage(loginObj.getString("Message"));
                                Intent intent = new Intent(CcRealNamedActivity.this, UpLoadNameInfoActivity.class);
                                intent.putExtra("name", nameInfo);
                                intent.putExtra("id", idInfo);
                                intent.putExtra("uploadType", "1");
                                startActivityWithTransition(CcRealNamedActivity.this, intent, 0);
                            } else if (retCode1 == 102) {
                                // Retcode 102 hands off to the login screen through
                                // ResourceUtils.toLogin.
                                ResourceUtils.toLogin(CcRealNamedActivity.this, 0);

                            } else {
                                showMessage(loginObj.getString("Message"));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 成车云卡申请接口
     */
    private void registerYunCard() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            RequestData params = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            // The area sent is the stored "UserModel_YcardAddress" preference; this activity reads
            // it but never writes it.
            RequestData.putParam("area", UserPrefs.getString(this, "UserModel_YcardAddress"));
            PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/register"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params));
            request.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call httpCall, Response response) {
                    Logger.log("云卡申请接口", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(CcRealNamedActivity.this, R.string.toast_msg));
                    } else {
                        com.alibaba.fastjson.JSONObject loginObj = JSON.parseObject(decodeBody(s));
                        int retCode1 = loginObj.getInteger("Retcode");
                        // Only Retcode 0 moves on to loadCardInfo. Any other code ends the chain
                        // with a message or the login redirect.
                        if (retCode1 == 0) {
                            loadCardInfo();
                        } else if (retCode1 == 102) {
                            ResourceUtils.toLogin(CcRealNamedActivity.this, 0);
                        } else {
                            showMessage(loginObj.getString("Message"));
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取用户的云卡信息
     */
    private void loadCardInfo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            RequestData params = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params));
            request.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, okhttp3.Call httpCall, Response response) {
                    Logger.log("获取用户云卡信息接口", decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(CcRealNamedActivity.this, R.string.toast_msg));
                    } else {
                        com.alibaba.fastjson.JSONObject loginObj = JSON.parseObject(decodeBody(s));
                        int retCode1 = loginObj.getInteger("Retcode");
                        if (retCode1 == 0) {
                            // Data must be an object carrying id, card_no, tk_id and balance.
                            // These fill the instance fields that the recharge intent is built
                            // from later.
                            com.alibaba.fastjson.JSONObject datasObj = loginObj.getJSONObject("Data");
                            cardId = datasObj.getString("id");
                            cardNo = datasObj.getString("card_no");
                            tkId = datasObj.getString("tk_id");
                            balance = datasObj.getString("balance");
                            // 设置云卡余额
                            UserPrefs.put(CcRealNamedActivity.this,"UserModel_YcardBalance",balance);
                            // The tk_id just read is passed as the argument. The same value also
                            // stays in the field, and the field is what goes into the recharge
                            // intent.
                            loadPayMethods(tkId);
                        } else if (retCode1 == 102) {
                            ResourceUtils.toLogin(CcRealNamedActivity.this, 0);
                        } else {
                            showMessage(loginObj.getString("Message"));
                        }
                    }
                }
            });
        }

    }

    /**
     * 获取收银台支付方式的接口
     */
    private void loadPayMethods(String tkId) {
        // The outer try only covers building and starting the request. The callback runs later, so
        // its own failures are caught only by the inner try, and that one catches only
        // JSONException.
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            } else {
                RequestData params = RequestData.createParams();
                RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestData.putParam("tk_id", tkId);
                // type is sent as the integer 2, alongside the token and the card's tk_id.
                RequestData.putParam("type", 2);
                PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                        .params(ApiParams.addTokenParams(new HttpParams(), params));
                request.execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call httpCall, Response response) {
                        Logger.log("收银台排序接口", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(CcRealNamedActivity.this, R.string.toast_msg));
                        } else {
                            try {
                                // This step parses with org.json rather than fastjson. A missing
                                // or null Retcode is therefore skipped via isNull and nothing
                                // happens, instead of failing on unboxing.
                                org.json.JSONObject jsonObject = new org.json.JSONObject(decodeBody(s));
                                if (!jsonObject.isNull("Retcode")) {
                                    int retCode = jsonObject.getInt("Retcode");
                                    if (retCode == 0) {
                                        if (!jsonObject.isNull("Data")) {
                                            JSONArray array = jsonObject.getJSONArray("Data");
                                            // Each entry is wrapped in a PayWayBean only so its
                                            // pay_id can be read; the beans are not kept. For
                                            // example, Data of [{pay_id:"1"},{pay_id:"4"}] sets
                                            // only hasPayType4, which is enough to continue.
                                            for (int i = 0; i < array.length(); i++) {
                                                PayWayBean payWayBean = new PayWayBean();
                                                org.json.JSONObject o = array.getJSONObject(i);
                                                if (!o.isNull("name")) {
                                                    payWayBean.setName(o.getString("name"));
                                                }
                                                if (!o.isNull("pay_id")) {
                                                    payWayBean.setPayId(o.getString("pay_id"));
                                                    if (payWayBean.getPayId().equals("3")) {
                                                        hasPayType3 = true;
                                                    } else if (payWayBean.getPayId().equals("4")) {
                                                        hasPayType4 = true;
                                                    }
                                                }
                                            }
                                        }

                                        // On a match, the card fields from loadCardInfo go to
                                        // YunCardRechargeActivity and this activity finishes, so
                                        // pressing back from recharge skips the form.
                                        if (hasPayType4 || hasPayType3) {
                                            Intent intent = new Intent(CcRealNamedActivity.this, YunCardRechargeActivity.class);
                                            intent.putExtra("tk_id", CcRealNamedActivity.this.tkId);
                                            intent.putExtra("id", cardId);
                                            intent.putExtra("balance", balance);
                                            intent.putExtra("card_no", cardNo);
                                            startActivityWithTransition(CcRealNamedActivity.this, intent, 0);
                                            finish();
                                        } else {
                                            // With neither pay id present, the user stays on this
                                            // screen and sees a not-supported toast.
                                            showMessage(ResourceUtils.getString(CcRealNamedActivity.this, R.string.tx_card_notsupport), true);
                                        }
                                    } else {
                                        // Any non-zero Retcode here, including 102, shows the
                                        // server message and closes this screen instead of
                                        // redirecting to login.
                                        showMessage(jsonObject.getString("Message"));
                                        finishWithTransition(CcRealNamedActivity.this, 0);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body is only printed to the stack trace, and the
                                // user gets no message.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is the text of whichever field changed, but both fields are read so the button
        // reflects the pair. For example, name "abc" with id " " passes false, because the id
        // trims to empty.
        if (s != null) {
            if (nameEdit.getText().toString().trim().length() == 0 || idEdit.getText().toString().trim().length() == 0) {
                styleButton(false, vorcher, false, 1);
            } else {
                styleButton(false, vorcher, true, 1);
            }
        } else {
            // A null Editable is treated like blank input, so the button gets the false style.
            styleButton(false, vorcher, false, 1);
        }
    }

}
