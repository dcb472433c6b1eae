/*
 * Shows the signed-in user's details screen: a title, a masked phone number read from stored
 * prefs, and a verification label that a server request fills in as the screen opens. Taps on the
 * back image, the three rows and the logout button all arrive through one onClick that switches on
 * the view id. Logout and the status request both send the stored token through the same request
 * chain and pass the body through processResponse. Each then branches on the return code, either
 * clearing stored user data or sending the user back to login when the token is rejected.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.ab;
import b.e;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.storage.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lzy.a.g.b_2;
import com.lorvonia.cardforsik.net.ApiUrl;

public class UserMsgActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_go_nickName)
    ImageView imgGoNickName;
    @Bind(R.id.layout_goNickName)
    RelativeLayout layoutGoNickName;
    @Bind(R.id.tv_is_renzheng)
    TextView tvIsRenzheng;
    @Bind(R.id.img_go_renzheng)
    ImageView imgGoRenzheng;
    @Bind(R.id.layout_goRealName)
    RelativeLayout layoutGoRealName;
    @Bind(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @Bind(R.id.img_go_phone)
    ImageView imgGoPhone;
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
        // Binding must follow setContentView because the generated binder looks each view up in
        // the inflated layout. Every @Bind field is null before this line.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        tvTitle.setText(ResUtil.getString(this,R.string.person_msg));

        // phone number with the middle digits hidden
        tvPhoneNum.setText(ResUtil.mask(UserPrefs.getString(this,"UserModel_phone"),3,UserPrefs.getString(this,"UserModel_phone").trim().length()-4));
        // The verification label is set only when this request completes, so until then it keeps
        // the layout's own text.
        loadRealNameStatus();
    }


    @OnClick({R.id.img_back, R.id.layout_goNickName, R.id.layout_goRealName, R.id.layout_goPhone, R.id.btn_outLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // finish runs before overridePendingTransition so that the slide animations apply
                // to leaving this screen.
                finish();
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            // The nickname and real-name rows only show a waiting message. The phone row shows a
            // fixed text telling the user to contact support.
            case R.id.layout_goNickName:
                showToast(ResUtil.getString(this,R.string.wait));
                break;
            case R.id.layout_goRealName:
                showToast(ResUtil.getString(this,R.string.wait));
                break;
            case R.id.layout_goPhone:
                showToast("修改手机号请联系客服");
                break;
            case R.id.btn_outLogin:
                logout();
                break;
        }
    }

    private void logout(){
        // An empty stored token means there is no session to end on the server. In that case the
        // screen goes straight to LoginActivity and closes itself without any request.
        if(UserPrefs.getString(this,"UserModel_tokenId").equals("")){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else {
            RequestParams params = RequestParams.getInstance();
            params.put("token", UserPrefs.getString(this,"UserModel_tokenId"));
            // The token is sent as a request parameter, and RequestHelper adds the headers. Both
            // callbacks below act on this activity.
            com.lzy.a.a_2.b(ApiUrl.build("/api/passport/logout"))
                    .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), UserMsgActivity.this))
                    .a(RequestHelper.addParams(new b_2(), params))
                    .a(new JsonCallback(UserMsgActivity.this) {
                        @Override
                        public void a(String s, e call, ab response) {
                            Logger.log("接口",processResponse(s));
                            // A processed body equal to "101" counts as its own case and only
                            // shows a toast. Any other body is parsed as a LoginResponse.
                            if(processResponse(s).equals("101")){
                                showToast(ResUtil.getString(UserMsgActivity.this,R.string.toast_msg));
                            }else {
                                ResponseModels.LoginResponse loginResponse = JSON.parseObject(processResponse(s), ResponseModels.LoginResponse.class);
                                if(loginResponse.getRetcode() == 0){
                                    // On code 0 the token and lock password are blanked, then all
                                    // stored prefs are cleared. The token is read back, and the
                                    // screen closes only if it came back null or empty; otherwise
                                    // a failure toast is shown.
                                    UserPrefs.put(UserMsgActivity.this,"UserModel_tokenId","");
                                    UserPrefs.put(UserMsgActivity.this,"UserModel_lockPwd","");
                                    UserPrefs.clear(UserMsgActivity.this);
                                    Logger.log("查看退出是否成功","-->" + TextUtils.isEmpty(UserPrefs.getString(UserMsgActivity.this,"UserModel_tokenId")));
                                    if(UserPrefs.getString(UserMsgActivity.this,"UserModel_tokenId") != null && !(UserPrefs.getString(UserMsgActivity.this,"UserModel_tokenId").equals(""))){
                                        showToast("退出失败");
                                    }else {
                                        finish();
                                    }
                                }else if(loginResponse.getRetcode() == 102){
                                    UserPrefs.put(UserMsgActivity.this,"UserModel_tokenId","");
                                    UserPrefs.clear(UserMsgActivity.this);
                                    finish();
                                }else {
                                    // Any other code shows the server's message and leaves stored
                                    // data as it was.
                                    showToast(loginResponse.getMessage());
                                }
                            }
                        }

                        @Override
                        public void a(e call, ab response, Exception e) {
                            // Failures go to the parent callback first, then to the activity's
                            // shared error handling.
                            super.a(call, response, e);
                            UserMsgActivity.this.onRequestError(call,response,e);
                        }
                    });
        }
    }

    /**
     * Fetches the user's payment info each time onCreate runs and sets the verification label from
     * the return code. Code 0 also stores the account's auth key under UserModel_userKey.
     */
    private void loadRealNameStatus(){
        RequestParams params = RequestParams.getInstance();
        params.put("token", UserPrefs.getString(this,"UserModel_tokenId"));
        com.lzy.a.a_2.b(ApiUrl.build("/api/pay/getUserPayInfo"))
                .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), UserMsgActivity.this))
                .a(RequestHelper.addParams(new b_2(), params))
                .a(new JsonCallback(UserMsgActivity.this) {
                    @Override
                    public void a(String s, e call, ab response) {
                        Logger.log("===检查支付密码是否设置过====",processResponse(s));
                        if(processResponse(s).equals("101")){
                            showToast(ResUtil.getString(UserMsgActivity.this,R.string.toast_msg));
                        }else {
                            ResponseModels.PayInfoResponse payInfoResponse = JSON.parseObject(processResponse(s), ResponseModels.PayInfoResponse.class);
                            if(payInfoResponse.getRetcode() == 0){
                                tvIsRenzheng.setText("已实名未认证");
                                UserPrefs.put((Context) UserMsgActivity.this,"UserModel_userKey",(Object) payInfoResponse.getData().getAcct_info().getAuth_key());
                            }else if(payInfoResponse.getRetcode() == 102){
                                UserPrefs.put(UserMsgActivity.this,"UserModel_tokenId","");
                                Intent intent = new Intent(UserMsgActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else if(payInfoResponse.getRetcode() == 105){
                                // Code 105 gives the other label text. Any other code leaves the
                                // label unchanged and shows nothing.
                                tvIsRenzheng.setText("未实名未认证");
                            }
                        }
                    }

                    @Override
                    public void a(e call, ab response, Exception e) {
                        super.a(call, response, e);
                        UserMsgActivity.this.onRequestError(call,response,e);
                    }
                });
    }
}
