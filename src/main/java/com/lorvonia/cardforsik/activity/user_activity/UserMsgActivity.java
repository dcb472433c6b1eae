/*
 * Shows the signed-in user's profile page: a title, the stored phone number with part of it
 * masked, and whether the account has passed real-name verification, which is fetched from the
 * server as the screen opens. Signing out goes through onClick and logout. Offline, the stored
 * login data is wiped locally; online, the token is sent to the logout endpoint and the data is
 * wiped only when the reply's retcode is 0 or 102. Both server calls read the token from UserPrefs
 * and handle replies the same way: a decoded body of "101" shows a toast, otherwise the JSON is
 * parsed and branched on its retcode.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lzy.okgo.model.HttpParams;

public class UserMsgActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and cleared by the matching
     * ViewBinder's unbind; they are null before bind.
     */
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_is_renzheng)
    TextView tvIsRenzheng;
    @Bind(R.id.layout_goRealName)
    RelativeLayout layoutGoRealName;
    @Bind(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @Bind(R.id.layout_goPhone)
    RelativeLayout layoutGoPhone;
    @Bind(R.id.btn_outLogin)
    TextView btnOutLogin;
    @Bind(R.id.activity_user_msg)
    RelativeLayout activityUserMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg);
        // bind must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        tvTitle.setText(ResourceUtils.getString(this, R.string.person_msg));
        // maskText gets the stored phone with start 3 and end at its trimmed length minus 4; for
        // an 11-character number this passes 3 and 7.
        tvPhoneNum.setText(ResourceUtils.maskText(UserPrefs.getString(this, "UserModel_phone"), 3, UserPrefs.getString(this, "UserModel_phone").trim().length() - 4));
        // The verification label is filled in asynchronously; until the reply arrives,
        // tv_is_renzheng keeps whatever text the layout gives it.
        loadRealNameInfo();
    }

    /**
     * layout_goRealName has no click binding, so only the back icon, the phone row and sign-out
     * reach this method; layout_goPhone has no case below, so its clicks end without effect.
     */
    @OnClick({R.id.img_back, R.id.layout_goPhone, R.id.btn_outLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
            case R.id.btn_outLogin:
                // The offline path never contacts the logout endpoint, so the token held by the
                // server is left as it is.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    // 无网络时直接清除本地登录信息
                    UserPrefs.put(this, "UserModel_tokenId", "");
                    UserPrefs.put(this, "UserModel_userId", "");
                    UserPrefs.put(this, "UserModel_userState", "");
                    UserPrefs.put(this, "UserModel_IsHaveRegId", "");
                    UserPrefs.put(this, "UserModel_isAskTrans", "");
                    // The individual keys are blanked first and then clear() runs. The two
                    // first-run flags and YcardStatus are written after it, so they end with these
                    // values whatever clear() removes.
                    UserPrefs.clear(this);
                    UserPrefs.put(this, "UserModel_FirstInapp", "0");
                    UserPrefs.put(this, "UserModel_FirstInYRecharge", "0");
                    UserPrefs.put(this, "UserModel_YcardStatus", "");
                    finishWithTransition(this, 1);
                } else {
                    logout();
                }
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // An empty stored token leaves nothing to send to the server, so the user goes straight to
        // LoginActivity and this screen is finished.
        if (UserPrefs.getString(this, "UserModel_tokenId").equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityWithTransition(this, intent, 0);
            finish();
        } else {
            // 请求参数
            final RequestData requestData = RequestData.createParams();
            // The token is added through the static putParam after createParams. requestData is
            // then handed to addTokenParams to build the form parameters.
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            // 请求登出
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/logout"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this)) // 固定参数
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            // decodeBody comes from JsonCallback and is applied to the raw body on
                            // each use; the "101" comparison and the JSON parse both work on its
                            // result.
                            Logger.log("接口", decodeBody(s));
                            if (decodeBody(s).equals("101")) {
                                showMessage(ResourceUtils.getString(UserMsgActivity.this, R.string.toast_msg));
                            } else {
                                UserResponses.LoginResponse loginResp = JSON.parseObject(decodeBody(s),
                                        UserResponses.LoginResponse.class);
                                if (loginResp.getRetcode() == 0) {
                                    // 退出成功将tokenID userID
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_tokenId", "");
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_userId", "");
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_IsHaveRegId", "");
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_isAskTrans", "");
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_userState", "");
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_YcardStatus", "");
                                    UserPrefs.clear(UserMsgActivity.this);
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_FirstInapp", "0");
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_FirstInYRecharge", "0");
                                    Logger.log("查看退出是否成功", "-->" + UserPrefs.getString(UserMsgActivity.this, "UserModel_tokenId"));
                                    // The token is read back after the wipe. The screen closes
                                    // only when it is null or empty; otherwise
                                    // tx_usermsg_failed_exit is shown and the user stays here.
                                    if (UserPrefs.getString(UserMsgActivity.this, "UserModel_tokenId") == null
                                            || UserPrefs.getString(UserMsgActivity.this, "UserModel_tokenId").equals("")) {
                                        finishWithTransition(UserMsgActivity.this, 1);
                                    } else {
                                        showMessage(ResourceUtils.getString(UserMsgActivity.this, R.string.tx_usermsg_failed_exit), true);
                                    }
                                } else if (loginResp.getRetcode() == 102) {
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_tokenId", "");
                                    UserPrefs.clear(UserMsgActivity.this);
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_FirstInapp", "0");
                                    UserPrefs.put(UserMsgActivity.this, "UserModel_FirstInYRecharge", "0");
                                    finishWithTransition(UserMsgActivity.this, 1);
                                } else {
                                    // Any other retcode leaves the stored login data untouched and
                                    // shows the server's message.
                                    showMessage(loginResp.getMessage(), true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 查询用户是否通过了实名认证.
     */
    private void loadRealNameInfo() {
        // 请求参数
        final RequestData requestData = RequestData.createParams();
        // The verification query sets up the token and headers the same way logout does.
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getUserAuthInfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this)) // 固定参数
                .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("===检查实名信息====", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(UserMsgActivity.this, R.string.toast_msg));
                        } else {
                            UserResponses.RealNameResponse realNameResp = JSON.parseObject(decodeBody(s),
                                    UserResponses.RealNameResponse.class);
                            // Retcode 0 decides by the data field alone: null data shows the
                            // not-verified text, and any non-null data shows the verified text.
                            if (realNameResp.getRetcode() == 0) {
                                if (realNameResp.getData() == null) {
                                    //未实名认证
                                    tvIsRenzheng.setText(ResourceUtils.getString(UserMsgActivity.this, R.string.tx_usermsg_hadnot_realnamed));
                                } else {
                                    tvIsRenzheng.setText(ResourceUtils.getString(UserMsgActivity.this, R.string.tx_usermsg_had_realnamed));
                                }
                            } else if (realNameResp.getRetcode() == 102) {
                                // Retcode 102 blanks the stored token and opens LoginActivity
                                // without finishing this screen.
                                UserPrefs.put(UserMsgActivity.this, "UserModel_tokenId", "");
                                Intent intent = new Intent(UserMsgActivity.this, LoginActivity.class);
                                startActivityWithTransition(UserMsgActivity.this, intent, 0);
                            } else if (realNameResp.getRetcode() == 105) { // 未实名认证
                                tvIsRenzheng.setText(ResourceUtils.getString(UserMsgActivity.this, R.string.tx_usermsg_hadnot_realnamed));
                            } else {
                                // Other retcodes leave the label unchanged and show the server
                                // message.
                                showMessage(realNameResp.getMessage(), true);
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and finishWithTransition with 0 follows, matching the
        // back icon's case in onClick.
        super.onBackPressed();
        finishWithTransition(this, 0);
    }
}
