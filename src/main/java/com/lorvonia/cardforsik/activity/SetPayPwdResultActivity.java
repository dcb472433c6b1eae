/*
 * Screen that, once its layout is bound, asks the server for the current user's pay information.
 * onCreate calls ButterKnife.bind after setContentView so the fields exist, then starts
 * checkPayPwdSet. That method posts the stored token with the common headers and handles the reply
 * on a JsonCallback. A body decoded to "101" shows the toast_msg string; any other body is parsed
 * as an AcctInfoResponse and its retcode is read.
 */
package com.lorvonia.cardforsik.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.ethanco.lib.PasswordInput;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.model.UserResponses.AcctInfoResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

public class SetPayPwdResultActivity extends BaseActivity {

    /**
     * These fields are filled by the matching ViewBinder when ButterKnife.bind runs and stay null
     * until then.
     */
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.passwordInput_again)
    PasswordInput passwordInputAgain;
    @Bind(R.id.activity_fix_pwd)
    CoordinatorLayout activityFixPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd_result);
        ButterKnife.bind(this);

        checkPayPwdSet();
    }


    /**
     * 检查支付密码是否设置过
     */
    private void checkPayPwdSet() {
        RequestData params = RequestData.createParams();
        // The token is read from UserPrefs under UserModel_tokenId and handed over through the
        // static RequestData.putParam before the request is built.
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));

        PostRequest req = OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo"));
        req.headers(ApiParams.addCommonParams(new HttpHeaders(), this));
        req.params(ApiParams.addTokenParams(new HttpParams(), params));
        // Replies arrive on a JsonCallback built with this activity; onError runs the base
        // handling first, then logs the failed call.
        req.execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                Logger.log("===检查支付密码是否设置过====", decodeBody(s));

                // decodeBody is applied to the raw string three times: once for logging, once for
                // this check and once for parsing.
                if (decodeBody(s).equals("101")) {
                    showToast(ResourceUtils.getString(SetPayPwdResultActivity.this, R.string.toast_msg));
                } else {
                    AcctInfoResponse baseResponse = JSON.parseObject(decodeBody(s), AcctInfoResponse.class);
                    if (baseResponse.getRetcode() == 0) {
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                logRequestError(call, response, e);
            }
        });
    }


}
