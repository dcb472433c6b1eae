/*
 * Lets the user enter a redeem code, asks the server about it, and on success opens
 * VoucherBackActivity with the voucher details. The request goes through ApiClient with this
 * activity as the last argument. Replies are handled in onResponseString, which acts only when the
 * request code equals that same path string.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.model.VoucherBean;
import com.lorvonia.cardforsik.utils.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换券
 */
public class VoucherActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tool_add_view)
    LinearLayout toolAddView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.activity_voucher)
    CoordinatorLayout activity_voucher;
    @Bind(R.id.vorcher)
    Button vorcher;
    @Bind(R.id.edit_code)
    EditText edit_code;
    private VoucherBean voucher;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is this activity itself, kept for the resource and pref lookups below.
        this.context = this;
        setContentView(R.layout.activity_voucher);
        ButterKnife.bind(this);
        initToolbar(this,toolbar,title, R.string.voucher);
    }

    @OnClick({ R.id.vorcher})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.vorcher:
                redeemVoucher();
                break;
            default:
                break;
        }
    }

    private void redeemVoucher(){
        String code = edit_code.getText().toString();
        // Blank or whitespace-only input shows a prompt and sends nothing. Otherwise the text is
        // sent as typed, untrimmed, together with the stored token.
        if(code.trim().length()==0){
            showToast(ResourceUtils.getString(context,R.string.voucher_code));
        }else {
            RequestData params = RequestData.getInstance();
            params.putParam("token", UserPrefs.getString(context,"UserModel_tokenId"));
            params.putParam("code",code);
            // The same path string appears twice, and onResponseString compares requestCode
            // against this path. A change to one must be matched in the other.
            ApiClient.request("/api/nfcrecharge/getRedeemCodeInfo","/api/nfcrecharge/getRedeemCodeInfo",context,params, this);
        }
    }

    @Override
    public void onResponseString(String requestCode, String data, Call call, Response response) {
        Logger.log("兑换码接口",decodeBody(data));
        String json = decodeBody(data);
        if(requestCode.equals("/api/nfcrecharge/getRedeemCodeInfo")){
            // A decoded body of exactly "101" only shows a toast and is never parsed as JSON.
            if(json.equals("101")){
                showToast(ResourceUtils.getString(context, R.string.toast_msg));
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // With no Retcode key nothing happens at all. A nonzero Retcode shows the
                    // server's Message.
                    if(!jsonObject.isNull("Retcode")){
                        if(jsonObject.getInt("Retcode")==0){
                            voucher = new VoucherBean();
                            JSONObject object = jsonObject.getJSONObject("Data");
                            // redeem_id and value are copied only when present and non-null, so a
                            // bean can reach the next screen with either one unset. A missing Data
                            // object throws and lands in the catch below.
                            if(!object.isNull("redeem_id")){
                                voucher.setRedeem_id(object.getString("redeem_id"));
                            }
                            if(!object.isNull("value")){
                                voucher.setValue(object.getString("value"));
                            }
                            // The code is read from the field again at response time, not taken
                            // from the value that was sent.
                            voucher.setCode(edit_code.getText().toString());
                            Intent intent = new Intent(this,VoucherBackActivity.class);
                            Bundle bundle = new Bundle();
                            // The bean travels as a Serializable inside a nested Bundle under the
                            // "bundle" and "bean" keys, so the receiving screen must read it the
                            // same way.
                            bundle.putSerializable("bean",voucher);
                            intent.putExtra("bundle",bundle);
                            startActivity(intent);
                        }else{
                            showToast(jsonObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }
        }
    }
}
