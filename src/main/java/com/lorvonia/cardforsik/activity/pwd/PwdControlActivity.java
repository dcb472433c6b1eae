/*
 * Shows a security settings screen with a pay-password row and a login-password row. On creation,
 * if the network is up, it asks the server for the user's pay info and labels the first row
 * "reset" or "set". One reply code opens a dialog that launches SetPayPwdActivity for result 40.
 * The password popup's forget link launches it for result 41. onActivityResult either reloads the
 * info (40) or reopens the popup (41). Text typed into the popup is posted to the pay-password
 * free-status endpoint. Each reply body is decoded through decodeBody and compared with "101"
 * before any JSON parsing.
 */
package com.lorvonia.cardforsik.activity.pwd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnPasswordFinishListener;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lzy.okgo.model.HttpParams;

public class PwdControlActivity extends BaseActivity {

    /**
     * These fields are filled by the view binder during ButterKnife.bind in onCreate and are null
     * again after unbind.
     */
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.text_one)
    TextView textOne;
    @Bind(R.id.layout_pay_pwd)
    RelativeLayout layoutPayPwd;
    @Bind(R.id.text_two)
    TextView textTwo;
    @Bind(R.id.layout_setLoginPwd)
    RelativeLayout layoutSetLoginPwd;
    @Bind(R.id.activity_pwd_control)
    LinearLayout activityPwdControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, and bind must run before tvTitle is used, or the
        // lookups find nothing.
        setContentView(R.layout.activity_pwd_control);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this, R.string.set_safe));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));


        //检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            return;
        }
        loadPayPwdInfo(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The token is put through the static putParam onto the shared RequestData instance, which is
     * then handed to addTokenParams to build the form parameters. The reply is handled
     * asynchronously in the callback below.
     */
    private void loadPayPwdInfo(final int flag) {
        RequestData data = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), data))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String encoded, okhttp3.Call call, Response response) {
                        Logger.log("===检查支付密码是否设置过====", PwdControlActivity.this.decodeBody(encoded));
                        // The decoded body is compared as a raw string first; on "101" a toast is
                        // shown and parsing is never attempted.
                        if (PwdControlActivity.this.decodeBody(encoded).equals("101")) {
                            PwdControlActivity.this.showMessage(ResourceUtils.getString(PwdControlActivity.this, R.string.toast_msg));
                            return;
                        }
                        UserResponses.AcctInfoResponse data = JSON.parseObject(PwdControlActivity.this.decodeBody(encoded), UserResponses.AcctInfoResponse.class);
                        // Retcode 0 stores the returned auth key under "UserModel_userKey" and
                        // relabels the row with the reset text.
                        if (data.getRetcode() == 0) {
                            UserPrefs.put(PwdControlActivity.this, "UserModel_userKey", data.getData().getAcct_info().getAuth_key());
                            textOne.setText(ResourceUtils.getString(PwdControlActivity.this, R.string.reset_pay_pwd));
                        } else if (data.getRetcode() == 102) {
                            // Unlike the free-status call, this path also finishes the screen
                            // after sending the user to login.
                            ResourceUtils.toLogin(PwdControlActivity.this, 0);
                            finish();
                            return;
                        } else if (data.getRetcode() == 105) {
                            //显示提示信息
                            textOne.setText(ResourceUtils.getString(PwdControlActivity.this, R.string.set_pay_pwd));
                            CustomDialog.CustomDialogBuilder customDialog = new CustomDialog.CustomDialogBuilder(PwdControlActivity.this);
                            customDialog.setTitle(ResourceUtils.getString(PwdControlActivity.this, R.string.set_pay_pwd))
                                    .setMessage(ResourceUtils.getString(PwdControlActivity.this, R.string.set_pay_pwd));
                            // The positive button passes the "payset" extra and request code 40; a
                            // successful return reloads the info through onActivityResult.
                            customDialog.setPositiveButton(ResourceUtils.getString(PwdControlActivity.this, R.string.tx_set), ResourceUtils.getColor(PwdControlActivity.this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    Intent setPwdintent = new Intent(PwdControlActivity.this, SetPayPwdActivity.class);
                                    setPwdintent.putExtra("payset", "payset");
                                    startActivityForResult(setPwdintent, 40);
                                }
                            });
                            customDialog.setNegativeButton(ResourceUtils.getString(PwdControlActivity.this, R.string.cancel), ResourceUtils.getColor(PwdControlActivity.this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            CustomDialog cus = customDialog.create();
                            // Being cancelable, the dialog closes on back press without starting
                            // anything, the same as the negative button.
                            cus.setCancelable(true);
                            cus.show();
                        } else {
                            // Any other code still labels the row with the set text and shows the
                            // server's message.
                            textOne.setText(ResourceUtils.getString(PwdControlActivity.this, R.string.set_pay_pwd));
                            PwdControlActivity.this.showMessage(data.getMessage(), true);
                        }
                    }
                });

    }

    /**
     * Builds and shows the password popup. Its amount "0.00" is passed in but the money layout is
     * hidden, so only the digit entry is visible.
     */
    private void showPwdInputDialog() {
        final PwdPopup popup = new PwdPopup(this, "0.00");
        // The popup is anchored to the activity's root layout and centred with no offset.
        popup.showAtLocation((View) findViewById(R.id.activity_pwd_control), Gravity.CENTER, 0, 0);
        popup.getPwdView().setOnFinishInput(new OnPasswordFinishListener() {
            @Override
            public void onFinishInput(String pwd) {
                // Finished input is sent with isSetting true, so the request carries type "enable"
                // and the typed password.
                PwdControlActivity.this.modifyPwdFreeStatus(pwd, true);
            }
        });

        popup.getPwdView().getMoneyLayout().setVisibility(View.GONE);
        popup.getPwdView().getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.getPwdView().getTvForget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent setPwdintent = new Intent(PwdControlActivity.this, SetPayPwdActivity.class);
                setPwdintent.putExtra("payset", "forget");
                // Request code 41 makes a successful return from the forget flow reopen this popup
                // via onActivityResult.
                startActivityForResult(setPwdintent, 41);
            }
        });
    }

    /**
     * Posts the free-status change with the token. When isSetting is true it sends type "enable"
     * plus the password; when false it sends only type "disable". The network check is repeated
     * here because the popup can call this long after onCreate.
     */
    private void modifyPwdFreeStatus(String pwd, final boolean isSetting) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            return;
        }
        RequestData data = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        if (isSetting) {
            RequestData.putParam("type", "enable");
            RequestData.putParam("paypwd", pwd);
        } else {
            RequestData.putParam("type", "disable");
        }
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/modUserPayPwdFreeStatus"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), data))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String encoded, okhttp3.Call call, Response response) {
                        Logger.log("小额结果", PwdControlActivity.this.decodeBody(encoded));
                        if (PwdControlActivity.this.decodeBody(encoded).equals("101")) {
                            PwdControlActivity.this.showMessage(ResourceUtils.getString(PwdControlActivity.this, R.string.toast_msg));
                            return;
                        }
                        JSONObject data = JSON.parseObject(PwdControlActivity.this.decodeBody(encoded));
                        // This reply is read as a generic JSONObject with the capitalised
                        // "Retcode" and "Message" keys, rather than as a typed response class.
                        Integer code = data.getInteger("Retcode");
                        if (code == 0) {
                            if (isSetting) {

                            }
                            // Code 0 returns without changing anything on screen.
                            return;
                        } else if (code == 102) {
                            // Here the user is sent to login but this screen is not finished.
                            ResourceUtils.toLogin(PwdControlActivity.this, 0);
                            return;
                        } else if (code == 106) {
                            // Code 106 reopens the password popup so the user can type again, then
                            // shows the server message.
                            PwdControlActivity.this.showPwdInputDialog();
                            PwdControlActivity.this.showMessage(data.getString("Message"), true);
                        } else {
                            PwdControlActivity.this.showMessage(data.getString("Message"));
                        }

                    }
                });
    }

    @OnClick({R.id.img_back, R.id.layout_pay_pwd, R.id.layout_setLoginPwd})
    public void onClick(View view) {
        // The three ids are exactly those the view binder attached listeners to.
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
            case R.id.layout_pay_pwd:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showMessage(ResourceUtils.getString(this, R.string.check_net), true);
                    return;
                }
                // This launch carries no extra and is not for result, so returning from it does
                // not reload the pay info.
                startActivityWithTransition(this, new Intent(PwdControlActivity.this, SetPayPwdActivity.class), 0);
                break;
            case R.id.layout_setLoginPwd:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showMessage(ResourceUtils.getString(this, R.string.check_net), true);
                    return;
                }
                // ReStartLoginPwdActivity lives in this same package, so it needs no import.
                Intent pwdReStartIntent = new Intent(PwdControlActivity.this, ReStartLoginPwdActivity.class);
                startActivityWithTransition(this, pwdReStartIntent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with code 40 or 41 acts. For example, backing out of the set screen gives
        // RESULT_CANCELED, so the cancel message appears whatever the request code was. Code 40
        // reloads with flag 1; code 41 reopens the password popup.
        if (resultCode == RESULT_OK) {
            if (requestCode == 40) {
                loadPayPwdInfo(1);
            } else if (requestCode == 41) {
                showPwdInputDialog();
            } else {
                // An OK result for any other request code gets the same cancel message.
                showMessage(ResourceUtils.getString(this, R.string.tx_set_cancel), true);
            }
        } else {
            showMessage(ResourceUtils.getString(this, R.string.tx_set_cancel), true);
        }
    }
}
