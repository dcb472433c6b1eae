/*
 * Shows one message's title, time and content, filled from whichever source the launching intent
 * carries. initData first tries a "bundle" extra holding a Message2, then a "noticeBundle" extra
 * holding a NoticeBean, and otherwise an int "messageId" that is fetched from the server. All
 * three paths end in showDetail. The fetch goes through requestDetail, and its response comes back
 * through onResponseString.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.NoticeBean;
import com.lorvonia.cardforsik.model.Message2;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.m_tv_title)
    TextView mTvTitle;
    @Bind(R.id.m_tv_time)
    TextView mTvTime;
    @Bind(R.id.m_tv_content)
    TextView mTvContent;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    private Bundle bundle;
    private int messageId;
    private Bundle noticeBundle;
    private Message2 message;
    private NoticeBean notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);
        // The header starts as the tx_message title; the notice path replaces it with
        // tx_message_top.
        tvTitle.setText(ResourceUtils.getString(MessageDetailActivity.this, R.string.tx_message));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        initData();
    }

    private void initData() {
        bundle = getIntent().getBundleExtra("bundle");
        noticeBundle = getIntent().getBundleExtra("noticeBundle");
        if (bundle != null) {
            // The Message2 from MessageActivity is shown as it is, with no request to the server.
            message = (Message2) bundle.getSerializable("bean");
            showDetail(message.getTitle(), message.getTime(), message.getContent());
        } else if (noticeBundle != null) {
            tvTitle.setText(ResourceUtils.getString(MessageDetailActivity.this, R.string.tx_message_top));
            notice = (NoticeBean) noticeBundle.getSerializable("noticeBean");
            // start_time is a number of seconds held as a string; multiplying by 1000 gives the
            // milliseconds Date expects, e.g. "120" becomes 120000. Long.parseLong throws
            // NumberFormatException on any other text, and the format uses the device's default
            // time zone and locale.
            String time = notice.getStart_time();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String times = sdf.format(new Date(Long.parseLong(time) * 1000l));
            showDetail(notice.getTitle(), times, notice.getContent());
        } else {
            messageId = getIntent().getIntExtra("messageId", 0);
            // getIntExtra falls back to 0 when the extra is missing, and 0 is treated as no id, so
            // no request is made and the text views keep their layout content.
            if (messageId != 0) {
                requestDetail(messageId);
            }
        }

    }

    private void showDetail(String title, String time, String content) {
        mTvTitle.setText(title);
        mTvTime.setText(time);
        mTvContent.setText(content);
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finishWithTransition(this, 0);
    }

    private void requestDetail(int id) {
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        // The id is sent as a string, like the string id MessageActivity sends for the same path.
        RequestData.putParam("message_id", "" + id);
        ApiClient.request("/api/message/readMessage", "/api/message/readMessage", this, data, this);
    }

    @Override
    public void onResponseString(String url, String r, okhttp3.Call c, Response response) throws JSONException {
        super.onResponseString(url, r, c, response);
        // Only a Retcode of 0 with a Data object updates the screen; any other result is ignored
        // here. Missing title, content or create_time fields are shown as empty strings.
        if (url.equals("/api/message/readMessage")) {
            JSONObject jsonObject = new JSONObject(decodeBody(r));
            if (!jsonObject.isNull("Retcode")) {
                int code = jsonObject.getInt("Retcode");
                if (code == 0) {
                    String title = "";
                    String time = "";
                    String content = "";
                    if (!jsonObject.isNull("Data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                        if (!dataObject.isNull("title")) {
                            title = dataObject.getString("title");
                        }
                        if (!dataObject.isNull("content")) {
                            content = dataObject.getString("content");
                        }
                        if (!dataObject.isNull("create_time")) {
                            time = dataObject.getString("create_time");
                        }
                        showDetail(title, time, content);
                    }
                }
            }
        }
    }
}
