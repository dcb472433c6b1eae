/*
 * Lets the user turn small-amount password-free payment on or off, and saves the choice in the
 * "UserModel_pay_free" preference. The visibility of the two switch icons is the screen's state:
 * onCreate sets it from the preference, and onClick reads it to pick a path. Turning on first
 * fetches the user's pay info. Depending on the result, it opens the password popup, sends the
 * user to log in, or offers to set a pay password and re-checks when that screen returns. The
 * entered password then goes to modifyPayFree, while turning off calls modifyPayFree directly; the
 * icons and preference change only in its callback.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Context;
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
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnFinishInputListener;
import com.lorvonia.cardforsik.widget.pwdpop.PasswordPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

/**
 * 支付设置
 * 小额免密支付
 */

public class PaySettingActivity extends BaseActivity {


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
        // Views must be bound before tvTitle and the switch icons are used just below.
        ButterKnife.bind(this);
        tvTitle.setText(ResUtil.getString(this, R.string.user_pay_text));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));


        // 未保存过状态时按开启显示
        Logger.log("看看密码开启没", UserPrefs.getString(this, "UserModel_pay_free"));
        // An empty value, meaning nothing has been saved yet, counts as on. Any other value, such
        // as "close", shows the switch as off.
        if (UserPrefs.getString(this, "UserModel_pay_free").equals("") || UserPrefs.getString(this, "UserModel_pay_free").equals("open")) {

            updateSwitchView(true);
            Logger.log("开启的", "======");
        } else {
            Logger.log("没开", "------");
            updateSwitchView(false);
        }
    }


    @OnClick({R.id.img_back, R.id.layout_switch, R.id.layout_chose_free})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_switch:

                // A visible off icon means the feature is off, so this tap starts the enable flow.
                // The icons stay unchanged until the server answers.
                if (imgSwitchOff.getVisibility() == View.VISIBLE) {
                    checkPayPassword();
                } else {
                    // 关闭
                    modifyPayFree("", false);
                }
                break;
            case R.id.layout_chose_free:
                break;
        }
    }

    //输入支付密码 开启
    private void showPayPwdDialog() {
        // The popup is built with an amount of "0.00", and its amount view is hidden a few lines
        // down, so only the password entry is shown.
        final PasswordPopup popup = new PasswordPopup(PaySettingActivity.this, "0.00");
        popup.showAtLocation(findViewById(R.id.activity_pay_setting), Gravity.CENTER, 0, 0);
        // Finishing password entry sends the password in an enable request.
        popup.getPasswordView().setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onFinish(String pswd) {

                modifyPayFree(pswd, true);
            }
        });
        popup.getPasswordView().getAmountView().setVisibility(View.GONE);
        // Cancelling dismisses the popup and shows the off state, because enabling was never
        // confirmed.
        popup.getPasswordView().getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                updateSwitchView(false);
            }
        });
    }

    /**
     * A result of RESULT_OK with request code 40, which the set-password dialog uses, re-runs the
     * pay-info check so enabling can continue. Any other combination, including backing out, shows
     * the cancel tip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 40) {
                checkPayPassword();
            } else {
                showTip("取消设置", true);
            }
        } else {
            showTip("取消设置", true);
        }
    }

    /**
     * Keeps exactly one icon visible: true shows the on icon and false shows the off icon. onClick
     * depends on this to read the current state.
     */
    private void updateSwitchView(boolean b) {
        if (b) {
            imgSwitchOn.setVisibility(View.VISIBLE);
            imgSwitchOff.setVisibility(View.GONE);
        } else {
            imgSwitchOn.setVisibility(View.GONE);
            imgSwitchOff.setVisibility(View.VISIBLE);
        }
    }

    //检查支付密码是否有设置
    private void checkPayPassword() {
        // Only the token is sent, and the returned Retcode decides the next step.
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));

        ((PostRequest) OkGo.post(ApiUrl.getUrl("/api/pay/getUserPayInfo"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params)))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("===检查支付密码是否设置过====", decodeResponse(s));
                        // A decoded body of "101" gets the generic toast. Anything else is parsed
                        // as a PayInfoResponse.
                        if (decodeResponse(s).equals("101")) {
                            showToast(ResUtil.getString(PaySettingActivity.this, R.string.toast_msg));
                        } else {
                            ResponseModels.PayInfoResponse model = JSON.parseObject(decodeResponse(s), ResponseModels.PayInfoResponse.class);

                            // Retcode 0 saves the returned auth key under "UserModel_userKey" and
                            // then opens the password popup.
                            if (model.getRetcode() == 0) {

                                UserPrefs.put((Context) PaySettingActivity.this, "UserModel_userKey", (Object) model.getData().getAcct_info().getAuth_key());

                                showPayPwdDialog();

                            } else if (model.getRetcode() == 102) {

                                // Retcode 102 clears the stored token and opens LoginActivity.
                                // This screen is not finished, so it stays behind the login
                                // screen.
                                UserPrefs.put(PaySettingActivity.this, "UserModel_tokenId", "");

                                Intent i = new Intent(PaySettingActivity.this, LoginActivity.class);
                                startActivity(i);

                            } else if (model.getRetcode() == 105) {

                                // Retcode 105 offers to set a pay password. Choosing 设置 starts
                                // SetPayPwdActivity for a result with code 40, which
                                // onActivityResult matches to resume the check. Any other Retcode
                                // leaves the screen as it is.
                                ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(PaySettingActivity.this);
                                builder.setTitle("设置支付密码").setMessage("设置支付密码");
                                builder.setPositiveButton("设置", ResUtil.getColor(PaySettingActivity.this, R.color.colorPrimary),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(PaySettingActivity.this, SetPayPwdActivity.class);
                                                intent.putExtra("payset", "payset");
                                                startActivityForResult(intent, 40);
                                            }
                                        });
                                builder.setNegativeButton("取消", ResUtil.getColor(PaySettingActivity.this, R.color.text_gray_high),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                ConfirmDialog dialog = builder.create();
                                dialog.setCancelable(true);
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        PaySettingActivity.this.onRequestError(call, response, e);
                    }
                });
    }


    //开启和关闭 支付密码免除
    private void modifyPayFree(String psd, final boolean b) {
        // The request type is "enable" with the entered password, or "disable" with no password.
        // psd is ignored when b is false, which is why onClick passes an empty string.
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        if (b) {//true 开启 ，false 关闭
            RequestParams.put("type", "enable");
            RequestParams.put("paypwd", psd);
        } else {
            RequestParams.put("type", "disable");
        }

        ((PostRequest) OkGo.post(ApiUrl.getUrl("/api/pay/modUserPayPwdFreeStatus"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params)))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Logger.log("小额结果", decodeResponse(s));

                        if (decodeResponse(s).equals("101")) {
                            showToast(ResUtil.getString(PaySettingActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject object = JSON.parseObject(decodeResponse(s));
                            Integer retcode = object.getInteger("Retcode");
                            // On success the icons and the saved preference change together, so
                            // reopening the screen shows the state the server accepted.
                            if (retcode == 0) {
                                if (b) {
                                    updateSwitchView(true);
                                    UserPrefs.put(PaySettingActivity.this, "UserModel_pay_free","open");
                                } else {
                                    updateSwitchView(false);
                                    UserPrefs.put(PaySettingActivity.this, "UserModel_pay_free","close");
                                }

                            } else if (retcode == 102) {
                                // Token expiry here is handled by ResUtil.handleTokenExpired
                                // rather than by the inline logout that checkPayPassword uses.
                                ResUtil.handleTokenExpired(PaySettingActivity.this, 0);
                            } else if (retcode == 106) {
                                // Retcode 106 reopens the password popup so the user can enter it
                                // again, and shows the server's Message as a tip.
                                showPayPwdDialog();
                                showTip(object.getString("Message"), true);
                            } else {
                                // Any other code after an enable request is treated as off and saved
                                // as "close"; a failed disable keeps the current state.
                                if (b) {
                                    updateSwitchView(false);
                                    UserPrefs.put(PaySettingActivity.this, "UserModel_pay_free","close");
                                }
                                showToast(object.getString("Message"));
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The callback's own handling runs first, then the activity's shared
                        // handler. A network failure leaves the icons and the preference
                        // unchanged.
                        PaySettingActivity.this.onRequestError(call, response, e);
                    }
                });
    }
}
