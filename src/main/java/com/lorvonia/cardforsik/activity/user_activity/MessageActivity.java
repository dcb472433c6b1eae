/*
 * Shows the user's paged message list, opens a message, and lets the user select messages and
 * delete them through the server. initView wires a pull-to-refresh layout whose refresh resets
 * page to 1 and whose load-more increments it, each calling loadMessageList. readMessage and
 * deleteMessages send their own requests, and every response comes back through onResponseString,
 * which switches on the request path to fill messages, open MessageDetailActivity or remove rows.
 * The adapter reports taps, long presses, checkbox changes and delete taps through
 * ItemActionListener, while updateSelection keeps selectedIds and selectedPositions in step.
 * totalCount is shown in the title by updateTitle and is counted down as status "1" messages are
 * read or deleted.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.adapter.MessageAdapter;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.Message2;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lorvonia.cardforsik.utils.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's ItemActionListener and is also passed as the last argument of every
 * ApiClient.request call made here.
 */
public class MessageActivity extends BaseActivity implements MessageAdapter.ItemActionListener {


    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_first_step)
    TextView tvFirstStep;
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.re_editor)
    RelativeLayout reEditor;
    @Bind(R.id.superrefreshlayout)
    SuperRefreshLayout superrefreshlayout;
    @Bind(R.id.activity_message)
    RelativeLayout activityMessage;
    @Bind(R.id.lin_popup)
    RelativeLayout linPopup;
    @Bind(R.id.re_title)
    RelativeLayout reTitle;
    @Bind(R.id.tx_whole_checked)
    TextView txWholeChecked;
    @Bind(R.id.tx_delete_msg)
    TextView txDeleteMsg;

    /**
     * messages is the list passed to the adapter in initView; onResponseString fills and clears it
     * in place, and updateTitle then calls notifyDataSetChanged.
     */
    private MessageAdapter adapter;
    private ArrayList<Message2> messages;
    /**
     * Page number sent with each list request; a response for page 1 replaces the rows instead of
     * extending them.
     */
    private int page = 1;
    private boolean pendingFlag = false;
    private int selectedPosition = 0, lastSelectedPosition = 0;
    /**
     * Count taken from the server's part_total; each decrement here stops at 0, so it never goes
     * negative.
     */
    private int totalCount = 0; //总数目
    /**
     * Parallel lists of the checked messages' ids and their row positions, added and removed
     * together by updateSelection. Delete sends the ids and, after success, uses the positions to
     * remove rows.
     */
    private List<String> selectedIds = Collections.synchronizedList(new ArrayList<String>());
    private List<Integer> selectedPositions = Collections.synchronizedList(new ArrayList<Integer>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // ButterKnife.bind must follow setContentView so the layout's views exist to be found and
        // assigned.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        initView();
    }

    private void initView() {
        // emptyLayout is registered as the list's empty view.
        recyclerList.setEmptyView(emptyLayout);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(layoutManager);
        messages = new ArrayList<Message2>();
        adapter = new MessageAdapter(this, messages);
        recyclerList.setAdapter(adapter);
        // Registers this activity to receive the adapter's tap, long-press, checkbox and delete
        // callbacks.
        adapter.setListener(this);

        superrefreshlayout.setRefreshListener(new SuperRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(final SuperRefreshLayout sl) {
                // Resetting page to 1 before loading makes the response handler clear the old rows
                // before adding the new ones.
                page = 1;
                loadMessageList();
                // finishRefresh runs right after the request is started, without waiting for its
                // response.
                sl.finishRefresh();
            }

            @Override
            public void onLoadMore(final SuperRefreshLayout sl) {
                // Load-more waits 200 ms before moving to the next page and requesting it.
                sl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadMessageList();
                        sl.finishLoadMore();
                    }
                }, 200);
            }
        });

        // Called after setRefreshListener, so the listener is already registered when the refresh
        // starts.
        superrefreshlayout.startRefresh();
    }

    private void loadMessageList() {
        // Each request sends the stored token with page and a page size of 10. The path is given
        // twice to ApiClient.request, and the same string is the case matched in onResponseString.
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("page", page);
        RequestData.putParam("pagesize", 10);
        ApiClient.request("/api/message/getMessageList", "/api/message/getMessageList", this, data, this);
    }


    private void readMessage(String id) {
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("message_id", id);
        ApiClient.request("/api/message/readMessage", "/api/message/readMessage", this, data, this);
    }

    private void deleteMessages(String[] ids) {
        RequestData data = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        // ids goes as a String array under message_id, so one request covers every selected
        // message.
        RequestData.putParam("message_id", ids);
        ApiClient.request("/api/message/delMessage", "/api/message/delMessage", this, data, this);
    }

    @Override
    public void onResponseString(String url, String r, okhttp3.Call c, Response response) throws JSONException {
        super.onResponseString(url, r, c, response);

        // Each case parses the body as JSON and branches on Retcode. A Retcode of 0 is handled as
        // success, 102 leads to the login screen and finishes this activity, and any other code
        // shows the server's Message text. A missing Retcode does nothing.
        switch (url) {
            case "/api/message/getMessageList":
                Logger.log("站内信列表", decodeBody(r));
                JSONObject jsonObject = new JSONObject(decodeBody(r));
                if (!jsonObject.isNull("Retcode")) {
                    int retcode = jsonObject.getInt("Retcode");
                    if (retcode == 0) {
                        if (!jsonObject.isNull("Data")) {
                            JSONObject json = jsonObject.getJSONObject("Data");
                            if (!json.isNull("part_total")) {
                                // part_total arrives as a string, and Integer.valueOf throws
                                // NumberFormatException if it is not a whole number.
                                totalCount = Integer.valueOf(json.getString("part_total"));
                            }
                            if (!json.isNull("message_list")) {
                                JSONArray array = json.getJSONArray("message_list");
                                // Only a non-empty first page clears the old rows and selections.
                                // An empty first page leaves the current list in place, and later
                                // pages are appended.
                                if (page == 1 && array.length() != 0) {
                                    //下拉刷新的时候清除数据
                                    messages.clear();
                                    selectedPositions.clear();
                                    selectedIds.clear();
                                    //each news has a checkbox ,it will still record some datas when refresh
                                    adapter.clearChecked();
                                    // The background goes back to c8d8d8d, the one used whenever
                                    // nothing is selected.
                                    txDeleteMsg.setBackgroundResource(R.color.c8d8d8d);
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    Message2 message = new Message2();
                                    if (!item.isNull("message_id"))
                                        message.setId(item.getString("message_id"));
                                    if (!item.isNull("title"))
                                        message.setTitle(item.getString("title"));
                                    if (!item.isNull("content"))
                                        message.setContent(item.getString("content"));
                                    if (!item.isNull("status"))
                                        message.setStatus(item.getString("status"));
                                    if (!item.isNull("create_time"))
                                        message.setTime(item.getString("create_time"));
                                    message.setNum(0);
                                    messages.add(message);
                                }
                            }
                            // Runs even when message_list is absent, so the title and adapter
                            // still refresh with the new count.
                            updateTitle(totalCount);
                        }
                    } else if (retcode == 102) {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    } else {
                        showMessage(jsonObject.getString("Message"));
                    }
                }

                break;
            case "/api/message/readMessage":
                JSONObject readJson = new JSONObject(decodeBody(r));
                Logger.log("读取站内信",decodeBody(r));
                if (!readJson.isNull("Retcode")) {
                    int retcode = readJson.getInt("Retcode");
                    if (retcode == 0) {
                        // selectedPosition was set in onItemClick before the request, so it names
                        // the tapped row. A status of "1" becomes "2" and lowers totalCount once;
                        // other statuses leave the count alone. Example: totalCount 3 becomes 2,
                        // while 1 or 0 both become 0.
                        if (messages.get(selectedPosition).getStatus().equals("1")) {
                            messages.get(selectedPosition).setStatus("2");
                            if (totalCount == 1 || totalCount == 0) {
                                totalCount = 0;
                            } else {
                                totalCount--;
                            }
                        }
                        updateTitle(totalCount);
                        Message2 message = messages.get(selectedPosition);
                        Intent intent = new Intent(this, MessageDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // MessageDetailActivity reads this Message2 back from the "bundle" extra
                        // under the "bean" key.
                        bundle.putSerializable("bean", message);
                        intent.putExtra("bundle", bundle);
                        startActivityWithTransition(this, intent, 0);
                    } else if (retcode == 102) {
                        ResourceUtils.toLogin(this, 0);
                        finish();
                    } else {
                        showMessage(readJson.getString("Message"), true);
                    }
                }
                break;
            case "/api/message/delMessage":
                Logger.log("删除站内信", decodeBody(r));
                JSONObject deleteJson = new JSONObject(decodeBody(r));
                if (!deleteJson.isNull("Retcode")) {
                    int retcode = deleteJson.getInt("Retcode");
                    if (retcode == 0) {

                        //先对选中的item的position进行排序
                        Integer[] integers = sortAscending(selectedPositions.toArray(new Integer[selectedPositions.size()]));
                        //always remove the last one
                        for (int i = integers.length - 1; i >= 0; i--) {
                            // Positions are sorted ascending and removed from the highest down, so
                            // each removal leaves the lower positions still pointing at their
                            // rows. Example: selected positions [4, 1, 2] become [1, 2, 4], and
                            // rows 4, 2, then 1 are removed. A status "1" row lowers totalCount
                            // before it goes.
                            if (messages.get(integers[i]).getStatus().equals("1")) {
                                if (totalCount == 1 || totalCount == 0) {
                                    totalCount = 0;
                                } else {
                                    totalCount--;
                                }
                            }
                            adapter.removeItem(integers[i]);
                        }
                        updateTitle(totalCount);
                        // After a successful delete the selections and checkbox state are reset,
                        // and the delete button goes back to the no-selection background.
                        selectedPositions.clear();
                        selectedIds.clear();
                        adapter.clearChecked();
                        txDeleteMsg.setBackgroundResource(R.color.c8d8d8d);
                    } else if (retcode == 102) {
                        ResourceUtils.toLogin(this, 0);
                        finish();
                    } else {
                        showMessage(deleteJson.getString("Message"), true);
                    }
                }

                break;
        }
    }

    @OnClick({R.id.img_back, R.id.re_editor, R.id.tx_whole_checked, R.id.tx_delete_msg})
    public void onClick(View view) {
        // img_back leaves with a transition, re_editor toggles between mode 0 and mode 1, and
        // tx_delete_msg sends every selected id.
        switch (view.getId()) {
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
            case R.id.re_editor:
                // Entering mode 1 shows the bottom popup and colours the delete button by whether
                // anything is already selected. Leaving it hides the popup and drops the
                // selections.
                if (adapter.getMode() == 0) {
                    adapter.setMode(1);
                    showPopup();
                    if (selectedIds.size() == 0) {
                        txDeleteMsg.setBackgroundResource(R.color.c8d8d8d);
                    } else {
                        txDeleteMsg.setBackgroundResource(R.color.cff4462a);
                    }
                } else {
                    adapter.setMode(0);
                    hidePopup();
                    selectedPositions.clear();
                    selectedIds.clear();
                }
                // notifyDataSetChanged redraws every row so each one picks up the new mode.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tx_delete_msg:
                // Nothing is sent when no message is selected.
                if (selectedIds.size() != 0) {
                    deleteMessages(selectedIds.toArray(new String[selectedIds.size()]));
                }
                break;
        }
    }

    /**
     * 显示弹框
     */
    private void showPopup() {
        // The view is made visible before the slide-in animation is attached.
        linPopup.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        linPopup.setAnimation(animation);
    }

    /**
     * 隐藏popup
     */
    private void hidePopup() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        linPopup.setAnimation(animation);
        linPopup.setVisibility(View.GONE);
    }

    /**
     * 条目点击事件
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Stored before the request because the readMessage response looks up the message by this
        // position.
        selectedPosition = position;
        readMessage(messages.get(position).getId());
    }

    /**
     * 长点击事件，编辑要删除的
     *
     * @param position
     */
    @Override
    public void onItemLongClick(int position) {
        // A long press only enters mode 1; unlike re_editor, it never switches back to mode 0.
        if (adapter.getMode() == 0) {
            adapter.setMode(1);
            showPopup();
            if (selectedIds.size() == 0) {
                txDeleteMsg.setBackgroundResource(R.color.c8d8d8d);
            } else {
                txDeleteMsg.setBackgroundResource(R.color.cff4462a);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteClick(int position) {//编辑模式，点击删除（默认是正常模式）
        lastSelectedPosition = position;
        // The tapped row is added to the selection first and then every selected id is sent, so
        // other checked rows are deleted in the same request.
        updateSelection(position, true);
        deleteMessages(selectedIds.toArray(new String[selectedIds.size()]));
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        updateSelection(position, isChecked);
    }

    /**
     * 更新选中状态.
     *
     * @param index
     * @param isSelected
     */
    private void updateSelection(int index, boolean isSelected) {
        // An id and position are added only when neither is already recorded, so a repeated check
        // adds nothing. Unchecking removes every entry equal to the id and to the position,
        // walking backwards so a removal doesn't skip the next element.
        String msg_id = messages.get(index).getId();
        if (isSelected) {
            if (!selectedIds.contains(msg_id)) {
                if (!selectedPositions.contains(index)) {
                    selectedIds.add(msg_id);
                    selectedPositions.add(index);
                }
            }
        } else {
            if (selectedIds.contains(msg_id)) {
                for (int i = selectedIds.size() - 1; i >= 0; i--) {
                    if (selectedIds.get(i).equals(msg_id)) {
                        selectedIds.remove(i);
                    }
                }
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    // get(i) == index unboxes the Integer, so numbers are compared, not
                    // references. remove(i) with an int removes by index rather than by value.
                    if (selectedPositions.get(i) == index) {
                        selectedPositions.remove(i);
                    }
                }
            }
        }

        // The delete button background tracks the selection: c8d8d8d when it is empty, cff4462a
        // otherwise.
        if (selectedIds.size() == 0) {
            txDeleteMsg.setBackgroundResource(R.color.c8d8d8d);
        } else {
            txDeleteMsg.setBackgroundResource(R.color.cff4462a);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In mode 1, back returns to mode 0, hides the popup and consumes the event; the
            // selections are kept.
            if (adapter.getMode() == 1) {
                adapter.setMode(0);
                hidePopup();
                adapter.notifyDataSetChanged();
                return flag;
            }
            // Otherwise the activity finishes with a slide transition, and the key still goes on
            // to super.onKeyDown.
            finish();
            overridePendingTransition(R.anim.more_push_to_right_in, R.anim.more_push_to_right_out);
        }
        flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    private void updateTitle(int totalCount) {
        // The count is stored on the adapter, and the title check reads it back from there.
        // Example: totalCount 5 gives the tx_message text followed by "（5）" in full-width
        // brackets, while 0 gives the plain text.
        adapter.setLastPosition(totalCount);

        if (adapter.getLastPosition() == 0) {
            tvFirstStep.setText(ResourceUtils.getString(this, R.string.tx_message));
        } else {
            tvFirstStep.setText(ResourceUtils.getString(this, R.string.tx_message) + "（" + totalCount + "）");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long-pressing back finishes the activity with the same slide transition as onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.more_push_to_right_in, R.anim.more_push_to_right_out);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    //对数组进行升序排序
    private Integer[] sortAscending(Integer[] arr){
        // Bubble sort done in place, and the array passed in is the one returned. Each pass moves
        // the largest remaining value to the end, so after pass i the last i+1 entries are in
        // order.
        int temp,i,j;
        for(i=0;i<arr.length-1;i++){
            for(j=0;j<arr.length-1-i;j++){
                if(arr[j]>arr[j+1]){
                    temp = arr[j];
                    arr[j] = arr[j+1];
                    arr[j+1] = temp;
                }
            }
        }
        return arr;
    }
}
