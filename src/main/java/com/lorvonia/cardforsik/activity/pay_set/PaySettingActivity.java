/*
 * Lets the user turn password-free small payments on or off. With a network, onCreate calls
 * loadPayStatus(0), which fetches the account's pay info and draws the switch. Tapping the switch
 * while it is off calls loadPayStatus(1), which opens the password popup; the entered password
 * goes to modifyPayPwdFreeStatus, which posts enable or disable and redraws the switch from the
 * reply. If no pay password exists (retcode 105), a dialog leads to SetPayPwdActivity, and
 * onActivityResult continues the flow by request code 40 or 41. The switch state is held only in
 * the visibility of the two switch images.
 */
package com.lorvonia.cardforsik.activity.pay_set;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnPasswordFinishListener;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

public class PaySettingActivity extends BaseActivity {

    /**
     * These fields are filled by the generated ViewBinder when ButterKnife.bind runs in onCreate;
     * they are null before that and after unbind.
     */
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_chose_free)
    RelativeLayout layoutChoseFree;
    @Bind(R.id.activity_pay_setting)
    LinearLayout activityPaySetting;
    @Bind(R.id.tv_free_amount)
    TextView tvFreeAmount;
    @Bind(R.id.img_switch_off)
    ImageView imgSwitchOff;
    @Bind(R.id.img_switch_on)
    ImageView imgSwitchOn;
    @Bind(R.id.layout_switch)
    RelativeLayout layoutSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_setting);
        // bind must run before tvTitle is used, since the binder sets the fields. Without a
        // network the screen shows a message and closes at once, so loadPayStatus never runs.
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(PaySettingActivity.this, R.string.user_pay_text));
        StatusBarUtil.setColor(PaySettingActivity.this, getResources().getColor(R.color.black));

        if (!NetworkUtils.isNetworkAvailable(PaySettingActivity.this)) {
            showMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.check_net),true);
            finishWithTransition(PaySettingActivity.this,0);
        } else {
            loadPayStatus(0);
        }
    }

    /**
     *检查支付密码是否设置过
     */
    private void loadPayStatus(final int actionType) {
        // actionType selects what a successful reply does. 1 opens the password popup to enable
        // the feature; any other value only draws the switch from the server's small_pwd_free
        // flag, where "1" means on.
        RequestData requestData = RequestData.createParams();
        // createParams runs first, then the token read from UserPrefs is added through the static
        // putParam, and requestData is passed to addTokenParams.
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        PostRequest rawRequest = OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"))
                .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData));
        rawRequest.execute(new JsonCallback(PaySettingActivity.this) {
            @Override
            public void onSuccess(String body, Call httpCall, Response response) {
                Logger.log("===检查支付密码是否设置过====", decodeBody(body));
                // decodeBody is called on the raw body each time it is needed. A decoded reply
                // equal to "101" only shows a toast and skips JSON parsing.
                if (decodeBody(body).equals("101")) {
                    showMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.toast_msg));
                } else {
                    UserResponses.AcctInfoResponse acctInfoResponse = JSON.parseObject(decodeBody(body), UserResponses.AcctInfoResponse.class);
                    // Any retcode other than 0, 102 or 105 leaves the screen unchanged.
                    if (acctInfoResponse.getRetcode() == 0) {
                        // On retcode 0 the auth key from the reply is saved under
                        // UserModel_userKey before either branch below runs.
                        UserPrefs.put(PaySettingActivity.this, "UserModel_userKey", acctInfoResponse.getData().getAcct_info().getAuth_key());
                        if (actionType == 1) {
                            showPayPasswordDialog();
                        } else {
                            if (acctInfoResponse.getData().getAcct_info().getSmall_pwd_free().equals("1")) {
                                updateSwitchView(true);
                            } else {
                                updateSwitchView(false);
                            }
                        }
                    } else if (acctInfoResponse.getRetcode() == 102) {
                        ResourceUtils.toLogin(PaySettingActivity.this, 0);
                    } else if (acctInfoResponse.getRetcode() == 105) {
                        // Retcode 105 draws the switch as off and offers to set a pay password.
                        // The positive button opens SetPayPwdActivity with payset="payset" under
                        // request code 40, which onActivityResult answers by calling
                        // loadPayStatus(1).
                        updateSwitchView(false);
                        CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(PaySettingActivity.this);
                        dialogBuilder.setTitle(ResourceUtils.getString(PaySettingActivity.this, R.string.set_pay_pwd))
                                .setMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.set_pay_pwd));
                        dialogBuilder.setPositiveButton(ResourceUtils.getString(PaySettingActivity.this, R.string.tx_set), ResourceUtils.getColor(PaySettingActivity.this, R.color.colorPrimary)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(PaySettingActivity.this, SetPayPwdActivity.class);
                                        intent.putExtra("payset", "payset");
                                        startActivityForResult(intent, 40);
                                    }
                                });
                        dialogBuilder.setNegativeButton(ResourceUtils.getString(PaySettingActivity.this, R.string.cancel), ResourceUtils.getColor(PaySettingActivity.this, R.color.text_gray_high)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        CustomDialog customDialog = dialogBuilder.create();
                        customDialog.setCancelable(true);
                        customDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 设置免密支付密码
     */
    private void showPayPasswordDialog() {
        // The popup is built with the amount "0.00", and its money row is then hidden, so only the
        // password entry shows.
        final PwdPopup pwdPopup = new PwdPopup(PaySettingActivity.this, "0.00");
        pwdPopup.showAtLocation((View) findViewById(R.id.activity_pay_setting), Gravity.CENTER, 0, 0);
        // Finishing the password entry always requests enable with the typed password. The popup
        // is not dismissed here.
        pwdPopup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
            @Override
            public void onFinishInput(String payPwd) {
                modifyPayPwdFreeStatus(payPwd, true);
            }
        });
        pwdPopup.getPwdView().getMoneyLayout().setVisibility(View.GONE);
        // Cancel closes the popup and draws the switch as off, because nothing was enabled.
        pwdPopup.getPwdView().getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdPopup.dismiss();
                updateSwitchView(false);
            }
        });
        // Forgot password opens SetPayPwdActivity with payset="forget" under request code 41. A
        // RESULT_OK from there reopens this popup.
        pwdPopup.getPwdView().getTvForget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdPopup.dismiss();
                Intent intent = new Intent(PaySettingActivity.this, SetPayPwdActivity.class);
                intent.putExtra("payset", "forget");
                startActivityForResult(intent, 41);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with code 40 or 41 continues the flow. 40 reloads the status with
        // actionType 1 to prompt for the new password, and 41 reopens the popup. Every other case
        // shows the cancel message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 40) { //设置成功
                loadPayStatus(1);
            }else if(requestCode == 41) { //忘记密码
                showPayPasswordDialog();
            }else{
                showMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.tx_set_cancel),true);
            }
        }else{
            showMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.tx_set_cancel),true);
        }
    }

    /**
     * 设置开关状态
     */
    private void updateSwitchView(boolean isOpen) {
        // Exactly one of the two images is shown at a time. onClick reads imgSwitchOff's
        // visibility to choose the next action.
        if (isOpen) {
            imgSwitchOn.setVisibility(View.VISIBLE);
            imgSwitchOff.setVisibility(View.GONE);
        } else {
            imgSwitchOn.setVisibility(View.GONE);
            imgSwitchOff.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改免密支付开关
     */
    private void modifyPayPwdFreeStatus(String payPwd, final boolean freeStatus) {
        // Without a network only a message is shown, and the switch is left as drawn.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.check_net),true);
        } else {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            // Enable sends type=enable together with the password. Disable sends type=disable and
            // no password, so the empty string passed for disable is never sent.
            if (freeStatus) {//开启
                RequestData.putParam("type", "enable");
                RequestData.putParam("paypwd", payPwd);
            } else {
                RequestData.putParam("type", "disable");
            }
            PostRequest rawRequest = OkGo.post(ApiUrls.apiUrl("/api/pay/modUserPayPwdFreeStatus"))
                    .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData));
            rawRequest.execute(new JsonCallback(PaySettingActivity.this) {
                @Override
                public void onSuccess(String body, Call httpCall, Response response) {
                    Logger.log("小额结果", decodeBody(body));
                    if (decodeBody(body).equals("101")) {
                        showMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.toast_msg));
                    } else {
                        JSONObject jsonObject = JSON.parseObject(decodeBody(body));
                        // This reply is read as a generic JSONObject through the keys Retcode and
                        // Message, not as a typed response.
                        Integer retcode = jsonObject.getInteger("Retcode");
                        if (retcode == 0) {
                            // On success the switch is drawn in the requested state.
                            if (freeStatus) {
                                updateSwitchView(true);
                            } else {
                                updateSwitchView(false);
                            }
                        } else if (retcode == 102) {
                            ResourceUtils.toLogin(PaySettingActivity.this, 0);
                        } else if (retcode == 106) {
                            // Retcode 106 reopens the password popup and shows the server's
                            // Message, so the user can enter the password again.
                            showPayPasswordDialog();
                            showMessage(jsonObject.getString("Message"),true);
                        } else {
                            // Any other failure after an enable request shows the switch off;
                            // a failed disable keeps it on.
                            if (freeStatus) {
                                updateSwitchView(false);
                            }
                            showMessage(jsonObject.getString("Message"));
                        }
                    }
                }
            });
        }
    }





    @OnClick({R.id.img_back, R.id.layout_switch, R.id.layout_chose_free})
    public void onClick(View v) {
        // Without a network the back button still closes the screen, and every other tap only
        // shows a message.
        if (!NetworkUtils.isNetworkAvailable(PaySettingActivity.this)) {
            if (v.getId() == R.id.img_back){
                finishWithTransition(PaySettingActivity.this,0);
            } else {
                showMessage(ResourceUtils.getString(PaySettingActivity.this, R.string.check_net),true);
            }
        } else {
            switch (v.getId()) {
                case R.id.img_back:
                    finishWithTransition(PaySettingActivity.this,0);
                    break;
                case R.id.layout_switch:
                    // The visible switch image decides the action. Off means enable, which first
                    // checks the pay status with actionType 1 before asking for the password. On
                    // means disable at once, with an empty password.
                    if (imgSwitchOff.getVisibility() == View.VISIBLE) {//点击开
                        loadPayStatus(1);
                    } else {//点击关闭
                        modifyPayPwdFreeStatus("", false);
                    }
                    break;
            }
        }

    }
}
