/*
 * Collects free-text feedback and posts it with the stored token to the feedback endpoint.
 * onCreate inflates and binds the views before it sets the title. Tapping submit checks the
 * trimmed text and calls submitFeedback only when the text has at least five characters. The
 * callback shows a generic toast when the decoded body is "101". Otherwise it parses the JSON and
 * closes the screen when Retcode is 0.
 */
package com.lorvonia.cardforsik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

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
        // Binding must follow setContentView, since it looks views up in the inflated layout, and
        // tvTitle is used on the next line.
        ButterKnife.bind(this);

        tvTitle.setText("给产品经理打小报告");
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black));
    }


    @OnClick({R.id.img_back, R.id.yijian_btn, R.id.yijian_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.yijian_txt:
                break;
            case R.id.yijian_btn:
                // The text is trimmed before both checks, so input of only spaces counts as empty.
                // For example, "  ab  " trims to "ab", which has length 2 and gets the
                // five-character toast.
                if (yijianTxt.getText().toString().trim().equals("")) {
                    showToast("请您输入内容");
                } else if(yijianTxt.getText().toString().trim().length() < 5){
                    showToast("请您输入至少5个字");
                }else {
                    submitFeedback();
                }
                break;
        }
    }



    private void submitFeedback(){

        String content =  yijianTxt.getText().toString().trim();

        // Entries are added through the static put, and the instance is then passed to addParams
        // to build the form body.
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token",UserPrefs.getString(this,"UserModel_tokenId"));
        RequestParams.put("content",content);

        ((PostRequest) OkGo.post(ApiUrl.getUrl("/api/message/feedback"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(),this))
                .params(RequestHelper.addParams(new HttpParams(),params)))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("意见反馈",decodeResponse(s));
                        // A body that decodes to exactly "101" gets the generic toast and is not
                        // parsed as JSON.
                        if(decodeResponse(s).equals("101")){
                            showToast(ResUtil.getString(OpinionActivity.this, R.string.toast_msg));
                        }else {
                            JSONObject object = JSON.parseObject(decodeResponse(s));
                            Integer retcode = object.getInteger("Retcode");
                            // Any non-zero Retcode leaves the screen open and shows no message.
                            if(retcode == 0){
                                showToast("提交成功");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The callback's own error handling runs first, then the activity's shared
                        // request-error handler.
                        OpinionActivity.this.onRequestError(call, response, e);
                    }
                });
    }




}
