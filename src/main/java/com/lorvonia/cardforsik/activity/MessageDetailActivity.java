/*
 * Shows one message passed in by the caller. onCreate sets the layout, binds the annotated views,
 * sets the header title and a black status bar, and then loadMessage fills the time, title and
 * content views from the item. The back image only finishes the activity.
 */
package com.lorvonia.cardforsik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {


    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.m_tv_time)
    TextView m_tv_time;
    @Bind(R.id.m_tv_title)
    TextView m_tv_title;
    @Bind(R.id.m_tv_content)
    TextView m_tv_content;

    ApiModels.MessageResponse.MessageData.MessageItem message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Binding must come after setContentView, since the views are looked up in the layout it
        // sets; tvTitle and the other fields are null before this.
        ButterKnife.bind(this);
        tvTitle.setText("消息");
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black));
        loadMessage();
    }
    private void loadMessage() {
        // Expects the intent to carry a Bundle under "bundle" holding a serializable MessageItem
        // under "bean"; if either is absent, bundle or message is null and the next lines throw.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        message = (ApiModels.MessageResponse.MessageData.MessageItem) bundle.getSerializable("bean");
        m_tv_time.setText(message.getCreate_time());
        m_tv_title.setText(message.getTitle());
        m_tv_content.setText(message.getContent());
    }
    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }
}
