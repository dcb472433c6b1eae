/*
 * Lists the user's in-app messages with pull-to-refresh and load-more. A tapped message is marked
 * read before its detail screen opens, and a message can be deleted from a popup shown on long
 * press. Three request helpers send the stored token to the message endpoints through
 * ApiClient.post, and onRequestSuccess chooses its branch by apiPath. selectedPosition links a tap
 * or long press to the reply that follows, so it is set before markMessageRead or deleteMessage
 * runs. After each change to messageList, updateTitleCount recounts the unread items, redraws the
 * adapter and puts the count in the title.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.adapter.MessageAdapter;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements MessageAdapter.OnItemActionListener {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.superrefreshlayout)
    SuperRefreshLayout superrefreshlayout;
    @Bind(R.id.activity_message)
    LinearLayout activityMessage;

    private View popupView = null;
    private PopupWindow popupWindow;
    /**
     * The page being requested: reset to 1 on refresh and increased by one on load-more.
     */
    private int page = 1;
    /**
     * Index of the message last tapped or long-pressed. The read and delete replies act on this
     * index.
     */
    private int selectedPosition = 0;
    private List<ApiModels.MessageListResponse.MessageListData.MessageItem> messageList;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        tvTitle.setText("消息");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        messageList = new ArrayList<>();
        recyclerList.setEmptyView(emptyLayout);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llayoutmanager = new LinearLayoutManager(this);
        llayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(llayoutmanager);
        adapter = new MessageAdapter(this, messageList);
        recyclerList.setAdapter(adapter);
        adapter.setOnItemActionListener(this);

        superrefreshlayout.setRefreshListener(new SuperRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing(final SuperRefreshLayout swipeRefreshLayout) {
                // Both callbacks wait 350 ms, set page, start the request and end the spinner
                // straight away, without waiting for the asynchronous reply.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadMessages(page);
                        swipeRefreshLayout.endRefreshing();
                    }
                }, 350);
            }

            @Override
            public void onLoadMore(final SuperRefreshLayout swipeRefreshLayout) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is increased before loadMessages reads it, so with page at 1 a
                        // load-more requests page 2.
                        page++;
                        loadMessages(page);
                        swipeRefreshLayout.endLoadingMore();
                    }
                }, 350);
            }

        });

        superrefreshlayout.beginRefreshing();

    }

    private void loadMessages(int mpage) {
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("page", mpage);
        // pagesize is sent as the string "10", while page is sent as an int.
        RequestParams.put("pagesize", "10");

        ApiClient.post("/api/message/getMessageList", "/api/message/getMessageList", this, params, this);
    }

    private void markMessageRead(String messageid) {
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("message_id", messageid);
        ApiClient.post("/api/message/readMessage", "/api/message/readMessage", this, params, this);
    }

    private void deleteMessage(String messageid) {
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("message_id", messageid);

        ApiClient.post("/api/message/delMessage", "/api/message/delMessage", this, params, this);
    }

    @Override
    public void onRequestSuccess(final String apiPath, String s, b.e httpCall, ab httpResponse) {
        super.onRequestSuccess(apiPath, s, httpCall, httpResponse);

        // For every endpoint, a decoded body of exactly "101" stops handling and only shows the
        // toast_msg string.
        if (decodeResponse(s).equals("101")) {
            showToast(ResUtil.getString(this, R.string.toast_msg));
            return;
        }

        switch (apiPath) {
            case "/api/message/getMessageList":

                Logger.debug("站内信信息", decodeResponse(s));
                final ApiModels.MessageListResponse jobj = JSON.parseObject(decodeResponse(s), ApiModels.MessageListResponse.class);
                if (jobj.getRetcode() == 0) {
                    final List<ApiModels.MessageListResponse.MessageListData.MessageItem> msgList = jobj.getData().getMessage_list();
                    // The check reads page when the reply arrives. On page 1 the list is replaced;
                    // on later pages the new items are appended. For example, 10 items followed by
                    // a page-2 reply of 4 gives 14.
                    if (page == 1) {
                        messageList.clear();
                    }

                    messageList.addAll(msgList);
                    updateTitleCount();
                }

                break;
            case "/api/message/readMessage":
                Logger.debug("读取站内信", decodeResponse(s));
                JSONObject readmessageobj = JSON.parseObject(decodeResponse(s));
                // This reply is read as a generic JSONObject through its "Retcode" key, not parsed
                // into a model class like the list reply.
                Integer code = readmessageobj.getInteger("Retcode");
                if (code == 0) {
                    // Status "2" marks the message read locally, so the recount no longer includes
                    // it. The item is then passed to MessageDetailActivity as the serializable
                    // "bean" inside a "bundle" extra.
                    messageList.get(selectedPosition).setStatus("2");
                    updateTitleCount();

                    Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", messageList.get(selectedPosition));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
                break;
            case "/api/message/delMessage":
                Logger.print("11111111");
                final JSONObject delobj = JSON.parseObject(decodeResponse(s));
                Logger.debug("删除站内信", decodeResponse(s));
                // On success the row at selectedPosition is removed and the counts are recomputed;
                // otherwise the server's "Message" is shown. popupWindow is non-null here because
                // deleteMessage is called only from the popup's delete button.
                if (delobj.getInteger("Retcode") == 0) {
                    messageList.remove(selectedPosition);
                    updateTitleCount();

                } else {
                    showToast(delobj.getString("Message"));
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }

    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onItemClick(int position) {

        Logger.debug("点击的条目", "---->" + messageList.get(position).getTitle());
        // The position is stored before the request so that the read reply works on the same item.
        selectedPosition = position;
        markMessageRead(messageList.get(position).getMessage_id());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // popupWindow stays null until the first long press, so the catch covers pausing before
        // any popup has been built.
        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemLongClick(int position) {
        selectedPosition = position;
        showPopupMenu();
    }


    /**
     * Statuses equal to "1" count as unread. For example, statuses "1", "2", "1" give nn = 2 and
     * the title 消息（2）; with none unread the title is just 消息. The notifyDataSetChanged here is
     * what redraws the list after each add, remove or status change made by the callers.
     */
    private void updateTitleCount() {
        int nn = 0;
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getStatus().equals("1"))
                ++nn;
        }
        adapter.setUnreadCount(nn);
        adapter.notifyDataSetChanged();

        if (adapter.getUnreadCount() == 0) {
            tvTitle.setText("消息");
        } else {
            tvTitle.setText("消息（" + nn + "）");
        }
    }

    /**
     * Inflates a new full-screen popup on each long press and replaces the popupWindow field with
     * it. The delete listener reads selectedPosition only when tapped, and onItemLongClick sets
     * that value just before calling this.
     */
    private void showPopupMenu() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.layout_msg_popup, null);
        TextView tv_delete = (TextView) popupView.findViewById(R.id.tv_delete);

        final int w = WindowManager.LayoutParams.MATCH_PARENT;
        final int h = WindowManager.LayoutParams.MATCH_PARENT;
        final boolean focusable = true;
        popupWindow = new PopupWindow(popupView, w, h, focusable);

        // Set content view
        popupWindow.setContentView(popupView);
        // Set focusable
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_add_ainm_redeem);
        // 点击外部popueWindow消失
        ColorDrawable localColorDrawable = new ColorDrawable(0x50000000);
        popupWindow.setBackgroundDrawable(localColorDrawable);
        // Show the popup window
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMessage(messageList.get(selectedPosition).getMessage_id());
            }
        });
    }

}
