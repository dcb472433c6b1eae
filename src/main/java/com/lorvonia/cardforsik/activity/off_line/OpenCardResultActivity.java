/*
 * Shows the outcome of opening a card, chosen by the intent's "type" extra, and on success lets
 * the user go on toward recharge. onCreate binds the views and calls showResult, which sets the
 * image, title, text and button for types "1", "2" or "3". For "3" the button calls
 * queryCompanyByCardNo, which posts the token and card number; if the reply's Data marks the card
 * offline, queryPayWays is called with the company id. queryPayWays posts that id and records the
 * returned pay_id values in the two flag fields. It then either opens CheckCardActivity and
 * finishes, or shows a not-supported message.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenCardResultActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_result)
    ImageView imgResult;
    @Bind(R.id.tv_result)
    TextView tvResult;
    @Bind(R.id.btn_result)
    TextView btnResult;
    /**
     * Replaced in showResult by the "type" extra before the switch reads it.
     */
    private String resultType = "";
    /**
     * Read from the "cardno" extra only in the type "3" branch, and used only by that branch's
     * button listener.
     */
    private String cardNo;
    /**
     * Set to true by queryPayWays when a returned pay way has pay_id "3"; nothing here sets it
     * back to false.
     */
    private boolean wechatPayAvailable;
    /**
     * Set to true by queryPayWays when a returned pay way has pay_id "4"; nothing here sets it
     * back to false.
     */
    private boolean alternatePayAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_card_result);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        // showResult writes to the bound views, so it has to run after ButterKnife.bind.
        showResult();
    }

    private void showResult() {
        resultType = getIntent().getStringExtra("type");
        // Any type other than "1", "2" or "3" keeps the layout's default image and texts and gives
        // the main button no listener.
        switch (resultType) {
            case "1":
                imgResult.setImageResource(R.drawable.ic_opencard_rzfail);
                tvTitle.setText(ResourceUtils.getString(this, R.string.tx_authentication_fails));
                tvResult.setText(ResourceUtils.getString(this, R.string.tx_editwrong_editagain));
                btnResult.setText(ResourceUtils.getString(this, R.string.tx_authentication_again));
                btnResult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this screen without passing a result back.
                        finish();
                    }
                });
                break;
            case "2":
                imgResult.setImageResource(R.drawable.ic_opencard_fail);
                tvTitle.setText(ResourceUtils.getString(this, R.string.tx_opencard_failed));
                tvResult.setText(ResourceUtils.getString(this, R.string.tx_opencard_failed_info));
                btnResult.setText(ResourceUtils.getString(this, R.string.tx_backtomain));
                btnResult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case "3":
                // cardNo is filled only here, so it stays null for the other types.
                cardNo = getIntent().getStringExtra("cardno");
                imgResult.setImageResource(R.drawable.ic_opencard_suc);
                tvTitle.setText(ResourceUtils.getString(this, R.string.tx_opencard_suc));
                tvResult.setText(ResourceUtils.getString(this, R.string.tx_opencard_suc_info));
                btnResult.setText(ResourceUtils.getString(this, R.string.tx_goto_recharge));
                btnResult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap starts a new network lookup; nothing here blocks repeated taps.
                        queryCompanyByCardNo(cardNo);
                    }
                });
                break;
        }
        // The back arrow is wired after the switch, so it closes the screen for every type,
        // including unknown ones.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the server which company the card belongs to and whether the reply's Data marks it
     * offline, then hands off to queryPayWays or shows a message.
     */
    private void queryCompanyByCardNo(String cardNo) {
        RequestData req = RequestData.getInstance();
        // The parameters are set through static putParam calls, and req is then passed to
        // addTokenParams to build the form parameters.
        RequestData.putParam("token", UserPrefs.getString(OpenCardResultActivity.this, "UserModel_tokenId"));
        RequestData.putParam("card_no", cardNo);
        PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkByCardNo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OpenCardResultActivity.this))
                .params(ApiParams.addTokenParams(new HttpParams(), req));
        // Only onSuccess is handled here.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String content, okhttp3.Call call, Response response) {
                // The response body goes through decodeBody before JSON parsing. It is decoded a
                // second time just for the log line.
                String decoded = decodeBody(content);
                Logger.log("根据卡号获取通卡公司状态", decodeBody(content));
                try {
                    JSONObject json = new JSONObject(decoded);
                    // A reply without Retcode is ignored. Retcode 0 reads Data, 105 shows the
                    // not-supported message, and any other code shows the server's Message. For
                    // example, {"Retcode":0,"Data":{"company":"A1","offline":true}} leads to
                    // queryPayWays("A1", "2").
                    if (!json.isNull("Retcode")) {
                        if (json.getInt("Retcode") == 0) {
                            if (!json.isNull("Data")) {
                                JSONObject obj = json.getJSONObject("Data");
                                // tk_id stays empty if company is absent, and that empty id is
                                // still sent on when offline is true.
                                String tk_id = "";
                                boolean offline = false;
                                if (!obj.isNull("company")) {
                                    tk_id = obj.getString("company");
                                }
                                // The online value is read but not kept; only offline decides the
                                // next step.
                                if (!obj.isNull("online")) {
                                    obj.getBoolean("online");
                                }
                                if (!obj.isNull("offline")) {
                                    offline = obj.getBoolean("offline");
                                    Logger.log("offine1111==", offline + "sss");
                                }
                                Logger.log("offine==", offline + "sss");
                                // offline starts as false, so a missing offline key takes the
                                // not-supported path.
                                if (offline) {
                                    queryPayWays(tk_id, "2");
                                } else {
                                    showMessage(ResourceUtils.getString(OpenCardResultActivity.this, R.string.tx_card_notsupport), true);
                                }
                            }
                        } else if (json.getInt("Retcode") == 105) {
                            showMessage(ResourceUtils.getString(OpenCardResultActivity.this, R.string.tx_card_notsupport), true);
                        } else {
                            showMessage(json.getString("Message"), true);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a field of the wrong type is only printed, and the user
                    // sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the pay ways for the company id and moves on to CheckCardActivity if pay_id "3" or
     * "4" is among them; the request always sends type 1.
     */
    private void queryPayWays(String tk_id, String type) {
        try {
            RequestData req = RequestData.getInstance();
            RequestData.putParam("token", UserPrefs.getString(OpenCardResultActivity.this, "UserModel_tokenId"));
            RequestData.putParam("tk_id", tk_id);
            RequestData.putParam("type", 1);

            PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OpenCardResultActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), req));
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String content, okhttp3.Call call, Response response) {
                    String decoded = decodeBody(content);
                    Logger.log("收银台排序接口", decodeBody(content));
                    // A body equal to "101" is handled as a bare code rather than JSON, and only
                    // shows toast_msg.
                    if (decoded.equals("101")) {
                        showMessage(ResourceUtils.getString(OpenCardResultActivity.this, R.string.toast_msg));
                    } else {
                        try {
                            JSONObject json = new JSONObject(decodeBody(content));
                            if (!json.isNull("Retcode")) {
                                if (json.getInt("Retcode") == 0) {
                                    if (!json.isNull("Data")) {
                                        // Only pay_id changes what happens next. For example, Data
                                        // [{"pay_id":"5"},{"pay_id":"4"}] sets
                                        // alternatePayAvailable and leaves wechatPayAvailable
                                        // unchanged.
                                        JSONArray arr = json.getJSONArray("Data");
                                        PayWayBean res;
                                        for (int i = 0; i < arr.length(); i++) {
                                            res = new PayWayBean();
                                            JSONObject obj = arr.getJSONObject(i);
                                            if (!obj.isNull("name")) {
                                                res.setName(obj.getString("name"));
                                            }
                                            if (!obj.isNull("pay_id")) {
                                                res.setPayId(obj.getString("pay_id"));
                                                if (res.getPayId().equals("3")) {
                                                    wechatPayAvailable = true;
                                                } else if (res.getPayId().equals("4")) {
                                                    alternatePayAvailable = true;
                                                }
                                            }
                                        }
                                    }
                                    // Either flag is enough. The extra on the intent is always
                                    // PayType.WechatPay's value, even when only pay_id "4" was
                                    // seen, and finish() removes this screen from the back stack.
                                    if (alternatePayAvailable || wechatPayAvailable) {
                                        Intent intent = new Intent(OpenCardResultActivity.this, CheckCardActivity.class);
                                        intent.putExtra(CheckCardActivity.class.getSimpleName(), PayType.WechatPay.Value());
                                        startActivityWithTransition(OpenCardResultActivity.this, intent, 0);
                                        finish();
                                    } else {
                                        showMessage(ResourceUtils.getString(OpenCardResultActivity.this, R.string.tx_card_notsupport), true);
                                    }
                                } else {
                                    // Any non-zero Retcode shows the server's Message and closes
                                    // this screen with a transition.
                                    showMessage(json.getString("Message"));
                                    finishWithTransition(OpenCardResultActivity.this, 0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions raised while setting parameters and starting the request, not
            // those thrown inside onSuccess, which runs later.
            e.printStackTrace();
        }

    }
}
