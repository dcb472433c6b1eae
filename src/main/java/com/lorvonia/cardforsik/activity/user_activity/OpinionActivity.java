/*
 * Collects written feedback and posts it to the server. Taps on the back image, the text box and
 * the send button all go to onClick, which checks the network first: when offline, only back still
 * works. When online, send checks that the trimmed text is not empty and has at least five
 * characters, then calls sendFeedback to post it with the stored token. The response callback
 * shows a message and closes the screen on success, or sends the user to login on code 102.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lzy.okgo.model.HttpParams;

/**
 * 意见反馈
 */
public class OpinionActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.yijian_txt)
    EditText yijianTxt;
    @Bind(R.id.yijian_btn)
    Button yijianBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(OpinionActivity.this, R.string.tx_report_to_manager));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    }

    @OnClick({R.id.img_back, R.id.yijian_btn, R.id.yijian_txt})
    public void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The text box is bound to this method too, but it has no case here, so tapping it
            // while online does nothing.
            switch (view.getId()) {
                case R.id.img_back:
                    finishWithTransition(this,0);
                    break;
                case R.id.yijian_btn://发送
                    // Both checks use the trimmed text. For example, "   " counts as empty, and "
                    // abc " trims to "abc" with length 3, so the five-character message is shown
                    // and nothing is sent.
                    if (yijianTxt.getText().toString().trim().equals("")) {
                        showMessage(ResourceUtils.getString(OpinionActivity.this, R.string.tx_please_edit_content));
                    } else if (yijianTxt.getText().toString().trim().length()<5) {
                        showMessage(ResourceUtils.getString(OpinionActivity.this, R.string.tx_please_edit_content_morethan_fivenums));
                    } else {
                        sendFeedback();
                    }
                    break;
            }
        } else {
            // When offline, back still closes the screen; any other tap, including on the text
            // box, shows the network message.
            if (view.getId() == R.id.img_back) {
                finishWithTransition(this,0);
            } else {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            }

        }
    }

    /**
     * 意见反馈
     */

    private void sendFeedback() {
        String s = yijianTxt.getText().toString().trim();
        RequestData requestData = RequestData.getInstance();
        // The token is read from user prefs under "UserModel_tokenId"; the content is the trimmed
        // text, so leading and trailing spaces are not sent.
        RequestData.putParam("token", UserPrefs.getString(OpinionActivity.this, "UserModel_tokenId"));
        RequestData.putParam("content", s);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/message/feedback"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OpinionActivity.this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                .execute(new JsonCallback(this) {

                    @Override
                    public void onSuccess(String s, Call httpCall, Response response) {
                        Logger.log("意见反馈", OpinionActivity.this.decodeBody(s));
                        // A decoded body of exactly "101" shows the generic toast and is never
                        // parsed as JSON.
                        if (OpinionActivity.this.decodeBody(s).equals("101")) {
                            OpinionActivity.this.showMessage(ResourceUtils.getString(OpinionActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject jsonObject = JSON.parseObject(OpinionActivity.this.decodeBody(s));
                            // Retcode 0 shows the success message and closes the screen, 102 goes
                            // to login, and any other code shows the server's Message text.
                            if (jsonObject.getInteger("Retcode") == 0) {
                                OpinionActivity.this.showMessage(ResourceUtils.getString(OpinionActivity.this, R.string.tx_report_suc));
                                OpinionActivity.this.finishWithTransition(OpinionActivity.this,0);
                            } else if (jsonObject.getInteger("Retcode") == 102) {
                                ResourceUtils.toLogin(OpinionActivity.this,0);
                            } else {
                                OpinionActivity.this.showMessage(jsonObject.getString("Message"), true);
                            }
                        }

                    }
                });
    }

}
