/*
 * Lets a user redeem a voucher code onto a card in two server round trips. The redeem button sends
 * the trimmed code to the lookup endpoint, and onResponseString fills redeemInfo from the reply
 * and opens a popup showing its value. Pressing the popup's write button checks a balance ceiling
 * and posts a recharge request. A reply with status 1 stores a pending record in the offline
 * database and hands over to ToCardActivity. The card number and balance come from the launching
 * intent, and redeemInfo carries the lookup result between the two calls.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.VoucherBean;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.db.OfflineDbHelper;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemCodeActivity extends BaseActivity implements TextWatcher {
    @Bind(R.id.edit_code)
    EditText edit_code;//兑换码输入框
    @Bind(R.id.vorcher)
    Button vorcher;//兑换按钮
    @Bind(R.id.img_back)
    ImageView imgBack;
    private Context context;
    private OfflineDbHelper dbHelper;//离线数据库添加记录的助手
    /**
     * cardNo and balance are read once in onCreate from the intent extras and reused in the
     * recharge request, the ceiling check and the offline record; either is null if the extra is
     * absent.
     */
    private String cardNo;
    private String balance;
    /**
     * Set only by a successful lookup reply; the popup and the recharge reply both read it, so
     * they rely on a lookup having completed first.
     */
    private VoucherBean redeemInfo;
    private PopupWindow popupWindow;
    private View popupView = null;
    /**
     * Filled from the recharge reply and passed on to the offline record and to ToCardActivity.
     */
    private String chargeId,amount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);
        ButterKnife.bind(this);
        context=this;
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));//设置状态栏颜色
        // Starts the redeem button in its off style (third argument false); afterTextChanged
        // switches it once a code is typed.
        styleButton(false, vorcher, false, 1);
        balance=getIntent().getStringExtra("balance");//获取上个界面中转过来的余额
        cardNo=getIntent().getStringExtra("card_no");//获取cardNo
        dbHelper=OfflineDbHelper.getInstance(getApplicationContext());
        edit_code.addTextChangedListener(this);
    }

    /**
     * 兑换码请求接口
     */
    private void queryRedeemCode(){
        String code=edit_code.getText().toString().trim();
        // A blank or whitespace-only entry stops here with a prompt and makes no network call.
        if(code.length()==0){
            showMessage(ResourceUtils.getString(context,R.string.voucher_code),true);
            return;
        }
        RequestData param = RequestData.createParams();
        param.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        param.putParam("code", code);
        // This activity is passed as the callback, and onResponseString branches on this same path
        // string.
        ApiClient.request("/api/nfcrecharge/getRedeemCodeInfo", "/api/nfcrecharge/getRedeemCodeInfo", context, param, this);
    }


    private void requestRecharge(String paymentAmount,String code) {
        RequestData param = RequestData.createParams();
        param.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        param.putParam("card_no", cardNo);
        param.putParam("amount", paymentAmount);
        // The same "2" is written to the offline record's type column and, as an int, to PAYTYPE
        // for ToCardActivity.
        param.putParam("type", "2");
        param.putParam("code", code);

        ApiClient.request("/api/nfcrecharge/request", "/api/nfcrecharge/request", this, param, this);
    }

    @Override
    public void onResponseString(String url, String response, Call httpCall, Response httpResponse) {
        Logger.log("兑换码接口",decodeBody(response));
        String responses = decodeBody(response);
        if(url.equals("/api/nfcrecharge/getRedeemCodeInfo")){
            // A decoded body of exactly "101" only shows a toast and is never parsed as JSON.
            if (responses.equals("101")) {
                showMessage(ResourceUtils.getString(this, R.string.toast_msg));
            } else {
                try {
                    JSONObject json = new JSONObject(responses);
                    // Without a Retcode key neither branch runs and the reply is ignored; a
                    // malformed body is caught below and only logged.
                    if (!json.isNull("Retcode")) {
                        if (json.getInt("Retcode") == 0) {//查询充值码成功
                            // A fresh bean per lookup, so a second lookup replaces the earlier
                            // code and value; a missing redeem_id or value leaves that property
                            // unset.
                            redeemInfo=new VoucherBean();
                            JSONObject data=json.getJSONObject("Data");
                            if(!data.isNull("redeem_id")){
                                redeemInfo.setRedeem_id(data.getString("redeem_id"));
                            }
                            if(!data.isNull("value")){
                                redeemInfo.setValue(data.getString("value"));
                            }
                            // The code is taken from the input box when the reply arrives, and
                            // this stored code, not later edits, is what the recharge sends and
                            // the offline record keeps.
                            redeemInfo.setCode(edit_code.getText().toString());

                            showRedeemPopup();//显示弹窗
                         } else {//查询充值码失败
                            showMessage(json.getString("Message"), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(url.equals("/api/nfcrecharge/request")){
            // fastjson maps the decoded body onto RechargeResponse; a Retcode of 0 with
            // Data.status 1 is the only path that goes on to card writing.
            RechargeResponse chargeResponse = JSON.parseObject(decodeBody(response),RechargeResponse.class);
            if(chargeResponse.getRetcode()==0){//充值post请求成功后
                int status=chargeResponse.getData().getStatus();//获取status
                Logger.log("充值请求接口",responses);
                if (status == 1) {//第一次请求成功(保存状态写到写卡成功页面)
                    Logger.log("第一步请求成功","呵呵");
                    chargeId=chargeResponse.getData().getCharge_id();
                    // Concatenating with an empty string turns the number returned by getAmount
                    // into text for the database and the bundle.
                    amount=""+chargeResponse.getData().getAmount();


                    Logger.log("兑换码charge_id",chargeId);
                    Logger.log("兑换码金额",amount);

                    // The pending charge is saved to the resetrequestfist table before leaving
                    // this screen, with its charge_id, card number, balance, amount and redeem
                    // code.
                    ContentValues values=new ContentValues();
                    values.put("phone",UserPrefs.getString(RedeemCodeActivity.this,"UserModel_phone"));
                    values.put("type","2");
                    values.put("charge_id", chargeId);
                    values.put("card_no", cardNo);
                    values.put("balance", balance);
                    values.put("amount", amount);
                    values.put("code",redeemInfo.getCode());
                    OfflineDbHelper.getInstance(getApplicationContext()).insertRecord("resetrequestfist",values);

                    // ToCardActivity receives everything in one bundle stored under the extra key
                    // "ToCardActivity".
                    Intent intent=new Intent(RedeemCodeActivity.this,ToCardActivity.class);
                    Bundle mBundle =new Bundle();
                    mBundle.putString("PAYAMOUNT",amount);
                    mBundle.putString("ResultID",chargeId);
                    mBundle.putInt("PAYTYPE",2);//回调值是2
                    mBundle.putString("card_no",cardNo);
                    intent.putExtra("ToCardActivity",mBundle);
                    startActivityWithTransition(RedeemCodeActivity.this, intent, 0);
                    // Finishing right after the start removes this screen from the back stack, so
                    // going back from ToCardActivity does not return here.
                    finishWithTransition(RedeemCodeActivity.this, 0);
                } else {//第一次请求失败
                    // Reached when Retcode is 0 but the status is anything other than 1.
                    showMessage(ResourceUtils.getString(this,R.string.tx_recharge_failed), true);
                }
            }else{
                showMessage(chargeResponse.getMessage(),true);
            }
        }
    }
    /**
     * 显示兑换码充值金额弹窗
     */
    private void showRedeemPopup(){
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.layout_redeem_pay, null);
        final ImageView dismiss = (ImageView) popupView.findViewById(R.id.ic_dismiss);
        final Button writeIn = (Button) popupView.findViewById(R.id.btn_write_in);
        final TextView tx_amount=(TextView) popupView.findViewById(R.id.tx_amount);
        tx_amount.setText(redeemInfo.getValue()+ResourceUtils.getString(this,R.string.tx_rmb));

        // MATCH_PARENT in both directions with focusable true makes the popup cover the screen and
        // take input. The 0x70000000 background is black at alpha 0x70, which dims the activity
        // behind it.
        popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_add_ainm_redeem);
        ColorDrawable colorDrawable = new ColorDrawable(0x70000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // popupView serves only as the anchor that supplies a window token; the gravity places the
        // popup at bottom centre.
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        writeIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code's value and the card balance are parsed as doubles and summed, and a
                // total of 999 or more is refused. For example, value "50" with balance "960"
                // gives 1010 and shows the limit message, while balance "900" gives 950 and sends
                // the request. The popup stays open in both cases.
                if (Double.valueOf(Double.valueOf(redeemInfo.getValue()) + Double.valueOf(balance)) >= 999) {
                    showMessage(ResourceUtils.getString(RedeemCodeActivity.this, R.string.tx_cardbalance_totoplimmitted));
                } else {
                    requestRecharge( redeemInfo.getValue(), redeemInfo.getCode());
                }
            }
        });


    }

    /**
     * Both bound views share this handler, and the switch picks the action by view id.
     */
    @OnClick({R.id.img_back,R.id.vorcher})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
            case R.id.vorcher://兑换按钮
                queryRedeemCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a popup that is still showing before super.onDestroy avoids Android's
        // leaked-window error when the activity closes with the popup open.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The style depends only on the trimmed length, so spaces alone keep the button off; the
        // null branch gives the same off style.
        if (s != null) {
            if (edit_code.getText().toString().trim().length() != 0) {
                styleButton(false, vorcher, true, 1);
            } else {
                styleButton(false, vorcher, false, 1);
            }
        } else {
            styleButton(false, vorcher, false, 1);
        }
    }
}
