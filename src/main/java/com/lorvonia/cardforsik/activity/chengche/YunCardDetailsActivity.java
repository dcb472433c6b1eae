/*
 * Shows one transit card's number and balance above a paged list of its ride and top-up
 * transactions. onCreate sets up the list and the refresh layout, then requests the card info; the
 * success handler for that request fills the card fields, caches the balance in UserPrefs and
 * formats the header. Transaction pages are requested by loadBills and arrive in onResponseString,
 * which appends parsed CardBill objects to the list shared with the adapter. Pull-to-refresh
 * resets page to 1 and load-more increments it. Tapping a row opens one of two detail screens
 * chosen by the bill's type, and the recharge button passes the loaded card fields on to
 * YunCardRechargeActivity.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.on_line.DealDetailActivity;
import com.lorvonia.cardforsik.adapter.YCardDealAdapter;
import com.lorvonia.cardforsik.model.CardBill;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lorvonia.cardforsik.utils.ApiClient;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 说明:一卡通详情页面
 */
public class YunCardDetailsActivity extends BaseActivity implements YCardDealAdapter.DealClickListener, SuperRefreshLayout.RefreshListener{

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_card_no)
    TextView tv_card_no;
    @Bind(R.id.tv_balance)
    TextView tv_balance;
    @Bind(R.id.recycler_List)
    RecyclerView recyclerList;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.list_layout)
    RelativeLayout listLayout;
    @Bind(R.id.superrefreshlayout)
    SuperRefreshLayout superrefreshlayout;
    @Bind(R.id.vorcher)
    Button vorcher;
    /**
     * Backing list handed to the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned after onCreate.
     */
    private List<CardBill> bills;
    private YCardDealAdapter adapter;
    /**
     * Page of the latest bills request. onResponseString reads this field, not the page the
     * request was sent with, to decide whether to clear the list.
     */
    private int page = 1;
    /**
     * These four are set only by loadCardInfo's success handler and stay null until then; the
     * recharge button sends them as extras.
     */
    private String cardNo;
    private String tkId;
    private String cardId;
    private String balance;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_card_details);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(YunCardDetailsActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerList.setLayoutManager(layoutManager);
        superrefreshlayout.setRefreshListener(this);
        // onRefresh posts its work 500 ms later, so if startRefresh triggers it, the list and
        // adapter created below already exist by the time it runs.
        superrefreshlayout.startRefresh();
        bills = new ArrayList<>();
        adapter = new YCardDealAdapter(YunCardDetailsActivity.this, bills);
        recyclerList.setAdapter(adapter);
        adapter.setListener(this);
        // Card info is requested separately from the bills, and the two responses can arrive in
        // either order.
        loadCardInfo();
    }

    /**
     * Splits the card number into four groups of four characters plus a fifth group holding
     * whatever follows the sixteenth, e.g. 1234567890123456789 becomes 1234 5678 9012 3456 789.
     * The bounds are fixed, so cardNo must have at least 16 characters. The balance string is
     * shown as received, with 元 appended.
     */
    private void updateCardView() {
        tv_card_no.setText(cardNo.substring(0,4)+" "+cardNo.substring(4,8)
                +" "+cardNo.substring(8,12)+" "+cardNo.substring(12,16)+" "+cardNo.substring(16,cardNo.length()));
        tv_balance.setText(balance+"元");
    }

    /**
     * 获取用户一卡通信息接口
     */
    private void loadCardInfo() {
        RequestData reqData = RequestData.createParams();
        // putParam is static and fills the params object created on the previous line, which
        // addTokenParams then receives.
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), reqData)).execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                Logger.log("获取用户云卡信息接口", decodeBody(t));
                // The string "101" from decodeBody is handled before any JSON parsing, because
                // that value is not a JSON object.
                if(decodeBody(t).equals("101")){
                    showMessage(ResourceUtils.getString(YunCardDetailsActivity.this, R.string.toast_msg));
                }else{
                    final com.alibaba.fastjson.JSONObject dataObject = JSON.parseObject(decodeBody(t));
                    // A Retcode of 0 means success, 102 means the session is no longer valid, and
                    // anything else carries a Message to show.
                    int retCode = dataObject.getInteger("Retcode");
                    if (retCode == 0) {//请求正确
                        JSONObject cardObject = dataObject.getJSONObject("Data");
                        balance = cardObject.getString("balance");
                        tkId = cardObject.getString("tk_id");
                        cardId = cardObject.getString("id");
                        cardNo = cardObject.getString("card_no");
                        UserPrefs.put(YunCardDetailsActivity.this,"UserModel_YcardBalance",balance);
                        // Stores the fresh balance and a status of "0" in preferences so that
                        // other screens reading UserPrefs see the values from this response.
                        UserPrefs.put(YunCardDetailsActivity.this,"UserModel_YcardStatus","0");
                        updateCardView();
                    }else if(retCode ==102){
                        // Retcode 102 sends the user to the login screen instead of showing the
                        // server message.
                        ResourceUtils.toLogin(YunCardDetailsActivity.this,0);
                    }else {
                        showMessage(dataObject.getString("Message"));
                    }
                }

            }
        });
    }


    @OnClick({R.id.img_back, R.id.vorcher})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.my_zoomin,R.anim.my_zoomout);
                break;
            case R.id.vorcher:
                // tkId, cardId, balance and cardNo are null until loadCardInfo has succeeded, so a
                // tap before then sends null extras.
                intent = new Intent(YunCardDetailsActivity.this, YunCardRechargeActivity.class);
                intent.putExtra("tk_id", tkId);
                intent.putExtra("id",cardId);
                intent.putExtra("balance",balance);
                intent.putExtra("card_no",cardNo);
                intent.putExtra("from","carddetail");
                startActivityWithTransition(this, intent, 0);
                break;
        }
    }

    /**
     * Requests one page of eight bills for the logged-in token. The argument page is sent as
     * given, while the response handler later checks the page field.
     */
    private void loadBills(final int page) {
        Logger.log("查看当前的page",  "----->"+page);
        String subUrl = "/ycard/trans/bill";
        RequestData data= RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("page",page);
        RequestData.putParam("pagesize",8);
        // The path is passed as both the URL and the api key. The switch in onResponseString
        // matches on this same string, so the two must stay identical.
        ApiClient.request(subUrl,subUrl,this,data,this);
    }


    @Override
    public void onResponseString(String api, String s, Call call, Response response) throws JSONException {
        // As in loadCardInfo, a decoded body of 101 is shown as a toast before any JSON parsing.
        if(decodeBody(s).equals("101")){
            showMessage(ResourceUtils.getString(YunCardDetailsActivity.this, R.string.toast_msg));
        }else {
            switch (api) {
                case "/ycard/trans/bill":
                    Logger.log("====乘车、充值交易记录=====", "" + decodeBody(s));
                    // org.json is used here rather than fastjson; its getters throw JSONException,
                    // which this method declares.
                    org.json.JSONObject billsObject = new org.json.JSONObject(decodeBody(s));
                    // A response whose Retcode is missing or null skips all list and empty-state
                    // handling.
                    if(!billsObject.isNull("Retcode")){
                        int retCode = billsObject.getInt("Retcode");
                        if(retCode==0){//请求正确
                            if(!billsObject.isNull("Data")){
                                org.json.JSONObject data = billsObject.getJSONObject("Data");
                                if(!data.isNull("bills")){
                                    JSONArray array = data.getJSONArray("bills");
                                    // Only a page-1 response empties the list before appending, so
                                    // it replaces the rows; later pages extend them.
                                    if(page==1){
                                        bills.clear();
                                    }
                                    // Each key is copied only when it is present and not null;
                                    // otherwise its setter is not called.
                                    for (int i = 0; i < array.length(); i++) {
                                        CardBill bill = new CardBill();
                                        org.json.JSONObject object = array.getJSONObject(i);
                                        if(!object.isNull("id")){
                                            bill.setId(object.getString("id"));
                                        }
                                        if(!object.isNull("user_id")){
                                            bill.setUser_id(object.getString("user_id"));
                                        }
                                        if(!object.isNull("card_no")){
                                            bill.setCard_no(object.getString("card_no"));
                                        }
                                        if(!object.isNull("type")){
                                            bill.setType(object.getString("type"));
                                        }
                                        if(!object.isNull("amount")){
                                            bill.setAmount(object.getString("amount"));
                                        }
                                        if(!object.isNull("relate_id")){
                                            bill.setRelate_id(object.getString("relate_id"));
                                        }
                                        if(!object.isNull("created")){
                                            bill.setCreateTime(object.getString("created"));
                                        }
                                        bills.add(bill);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // An empty list after a successful response hides the refresh layout
                            // and shows the empty-state layout.
                            if(bills.size()==0){
                                emptyLayout.setVisibility(View.VISIBLE);
                                superrefreshlayout.setVisibility(View.GONE);
                            }

                        }else{
                            // On an error Retcode the empty state is shown only if nothing was
                            // loaded before, so rows already loaded stay visible under the
                            // message.
                            if(bills.size()==0){
                                emptyLayout.setVisibility(View.VISIBLE);
                                superrefreshlayout.setVisibility(View.GONE);
                            }
                            showMessage(billsObject.getString("Message"));
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void onRefresh(final SuperRefreshLayout refreshLayout) {
        // The reload runs 500 ms later. finishRefresh is called as soon as the request is sent,
        // not when its response arrives.
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                if (bills != null) {
                    bills.clear();
                    adapter.notifyDataSetChanged();
                }
                // Resetting the field matters because onResponseString clears the list only when
                // it reads page as 1.
                YunCardDetailsActivity.this.page = 1;
                loadBills(YunCardDetailsActivity.this.page);
                refreshLayout.finishRefresh();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(final SuperRefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                // The page advances before every request, whether or not the previous page
                // returned rows; after page 1 the next load-more asks for page 2.
                page++;
                loadBills(page);
                refreshLayout.finishLoadMore();
            }
        }, 500);
    }


    @Override
    public void onItemClick(int position) {
        String relateId=bills.get(position).getRelate_id();
        String type=bills.get(position).getType();
        Intent intent;
        // Types 3 and 4 open DealDetailActivity and every other type opens YCardDealInfoActivity.
        // Both receive the bill's relate_id and type, under different extra keys.
        if(type.equals("4")||type.equals("3")){
            //在线交易详情
            intent = new Intent(YunCardDetailsActivity.this, DealDetailActivity.class);
            intent.putExtra("DealDetailActivity",relateId);
            intent.putExtra("DealDetailActivity_type",type);
        }else{
            //线下一卡通交易详情界面
            intent = new Intent(YunCardDetailsActivity.this, YCardDealInfoActivity.class);
            intent.putExtra("order_id",relateId);
            intent.putExtra("type",type);
        }
        startActivityWithTransition(this, intent, 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with the same zoom animation as the back image, and super.onKeyDown still
        // runs afterwards for the same key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.my_zoomin,R.anim.my_zoomout);

        }
        return super.onKeyDown(keyCode, event);
    }
}
