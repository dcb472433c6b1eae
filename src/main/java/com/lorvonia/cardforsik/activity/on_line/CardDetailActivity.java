/*
 * Shows one transit card: its number from the launching Intent, its balance from the card-info
 * endpoint, and a paged list of its bills that pull-to-refresh reloads and load-more extends.
 * apiClient replies come back to onResponseString, routed by the request path used as tag, while
 * deletion and the recharge pay-way lookup use OkGo with their own callbacks. Shared state is the
 * bills list the adapter displays and pageNo, the last page requested. A menu with a shade offers
 * card deletion after confirmation, and the recharge button first queries the card's pay ways.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lorvonia.cardforsik.adapter.CardDetailAdapter;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.fragment.UserFragment;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 交通卡详情
 */
public class CardDetailActivity extends BaseActivity implements SuperRefreshLayout.RefreshListener{

    @Bind(R.id.activity_card_detail)
    RelativeLayout activityCardDetail;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.img_menu)
    ImageView imgMenu;
    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;
    @Bind(R.id.tv_card_city_name)
    TextView tvCardCityName;
    @Bind(R.id.tv_card_no)
    TextView tvCardNo;
    @Bind(R.id.text_balance_name)
    TextView textBalanceName;
    @Bind(R.id.tv_card_balance)
    TextView tvCardBalance;
    @Bind(R.id.top_layout)
    RelativeLayout topLayout;
    @Bind(R.id.text_list_title)
    RelativeLayout textListTitle;
    @Bind(R.id.recycler_List)
    RecyclerView recyclerList;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.list_layout)
    RelativeLayout listLayout;
    @Bind(R.id.btn_to_add)
    Button btnToAdd;
    @Bind(R.id.superrefreshlayout)
    SuperRefreshLayout superrefreshlayout;

    /**
     * Built over the same bills object, so the screen changes through in-place clear or addAll on
     * that list followed by notifyDataSetChanged.
     */
    private CardDetailAdapter cardAdapter;

    /**
     * Read from the "card_id" extra in applyCardStatus. It is sent as card_id for the balance and
     * bills requests, and as acctid when deleting.
     */
    private String cardId;

    /**
     * Read from the "card_no" extra. It is shown in tvCardNo and forwarded to the recharge screen.
     */
    private String cardNo;

    /**
     * Read from the "card_gateway" extra. It is sent as tk_id to the pay-way lookup and forwarded
     * under that key to OnLineCardRecharge.
     */
    private String cardGateway;

    //该用户分页数据集合
    private List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> bills;

    /**
     * The 1-based page last requested. onRefresh resets it to 1 and onLoadMore adds one. An empty
     * reply for a later page steps it back, so it names the last page that held records.
     */
    private int pageNo = 1;
    @Bind(R.id.tv_delete_card)
    TextView tvDeleteCard;
    @Bind(R.id.tv_other)
    TextView tvOther;
    /**
     * Popup menu that toggleMenu shows and hides in step with layoutShade.
     */
    @Bind(R.id.layout_menu)
    LinearLayout layoutMenu;
    @Bind(R.id.btn_layout)
    RelativeLayout btnLayout;
    /**
     * Visible only for a card whose gateway is supported and whose status is not "0";
     * applyCardStatus sets its label.
     */
    @Bind(R.id.btn_status)
    Button btnStatus;
    /**
     * Overlay behind the menu. A tap on it reaches onClick, which toggles the open menu closed.
     */
    @Bind(R.id.layout_shade)
    RelativeLayout layoutShade;

    //是否支持线上充值
    private boolean supportsRecharge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        ButterKnife.bind(this);
        // Offsets the title bar by the status bar height so that its content starts below the
        // status bar.
        ResourceUtils.setMargins(titleLayout,0, ResourceUtils.getStatusBarHeight(this),0,0);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // Must run before the next line and before loadCardInfo, because it is what fills cardNo,
        // cardId and cardGateway from the Intent.
        applyCardStatus();
        tvCardNo.setText(cardNo);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(layoutManager);
        //加载卡信息
        loadCardInfo();
        //加载交易记录
        superrefreshlayout.setRefreshListener(this);
        superrefreshlayout.startRefresh();
        // These are created after startRefresh. onRefresh posts its work with a 500 ms delay on
        // the main thread, so by the time it clears bills and calls loadBills, onCreate has
        // returned and both are set.
        bills = new ArrayList<>();
        cardAdapter = new CardDetailAdapter(this,bills);
        recyclerList.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener(new UserFragment.CardSelectListener() {
            @Override
            public void onCardSelected(int pos) {
                // pos indexes the same bills list the adapter shows. The bill's relate_id and type
                // are passed to DealDetailActivity under the two keys below.
                if (bills != null){
                    Intent intent = new Intent(CardDetailActivity.this,DealDetailActivity.class);
                    intent.putExtra("DealDetailActivity",bills.get(pos).getRelate_id());
                    intent.putExtra("DealDetailActivity_type",bills.get(pos).getType());
                    startActivityWithTransition(CardDetailActivity.this,intent,0);
                }
            }
        });

    }

    /**
     * 加载交易记录
     */
    private void loadBills(int pageNo){
        Logger.log("查看当前的page","----->" + pageNo);
        // The pageNo parameter shadows the field, and callers pass the field. Each call asks for
        // one page of 8 bills for cardId, and the path is passed again as the tag that
        // onResponseString switches on.
        RequestData requestData = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(this,"UserModel_tokenId"));
        RequestData.putParam("card_id",cardId);
        RequestData.putParam("page",pageNo);
        RequestData.putParam("pagesize",8);
        apiClient.request("/api/pay/getBills","/api/pay/getBills",this,requestData,this);
    }

    /**
     * 卡信息
     */
    private void loadCardInfo(){
        // Requests the card's balance. The reply is handled in the "/ycard/account/cardinfo" case
        // of onResponseString.
        RequestData requestData = RequestData.getInstance();
        RequestData.putParam("token",UserPrefs.getString(this,"UserModel_tokenId"));
        RequestData.putParam("card_id",cardId);
        apiClient.request("/ycard/account/cardinfo","/ycard/account/cardinfo",this,requestData,this);

    }

    /**
     * Handles replies to the two apiClient requests, chosen by the path passed as tag. The switch
     * has no default, so any other tag is ignored.
     */
    @Override
    public void onResponseString(String tag, String resposeBody, Call call, Response response) {
        // A decoded body equal to "101" is handled before any JSON parsing: it only shows the
        // generic toast and skips both handlers.
        if (decodeBody(resposeBody).equals("101")) {
            showToast(ResourceUtils.getString(CardDetailActivity.this,R.string.toast_msg));
        }else {
            switch (tag){
                case "/ycard/account/cardinfo":
                    //查询用户的卡余额
                    Logger.log("联机卡余额信息",decodeBody(resposeBody));
                    JSONObject jsonObject = JSON.parseObject(decodeBody(resposeBody));
                    // Retcode 0 shows the currency prefix followed by Data's balance, so "12.50"
                    // is shown right after the prefix. Retcode 105 shows 0.00, shows the
                    // check-failed message and closes the screen. Any other code shows the
                    // server's Message and keeps the screen open.
                    if (jsonObject.getInteger("Retcode") == 0){
                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                        String balance = jsonData.getString("balance");
                        tvCardBalance.setText(ResourceUtils.getString(this,R.string.tx_rmb_pic) + balance);
                    }else if (jsonObject.getInteger("Retcode") == 105){
                        tvCardBalance.setText(ResourceUtils.getString(this,R.string.tx_rmb_pic) + "0.00");
                        showMessage(ResourceUtils.getString(this,R.string.tx_balance_checkedfail),true);
                        this.finishWithTransition(this,0);
                    }else {
                        showMessage(jsonObject.getString("Message"),true);
                    }
                    break;
                case "/api/pay/getBills":
                    //根据卡号和分页信息，查询该卡对应的交易记录
                    Logger.log("====查询交易记录=====",decodeBody(resposeBody));
                    ApiModels.BillQueryResponse responseBills = JSON.parseObject(decodeBody(resposeBody), ApiModels.BillQueryResponse.class);
                    if (responseBills.getRetcode() == 0){
                        // A null or empty page turns load-more off. On page 1 it means the card
                        // has no bills, so the empty view replaces the list. On a later page the
                        // list stays visible and pageNo steps back; for example, an empty page 3
                        // leaves pageNo at 2.
                        if (responseBills.getData().getBills() == null || responseBills.getData().getBills().size() == 0){
                            superrefreshlayout.setLoadMore(false);
                            if (pageNo > 1){
                                //如果大于第一页,回退页数并继续显示列表
                                pageNo--;
                                superrefreshlayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                superrefreshlayout.setVisibility(View.GONE);
                            }
                            return;
                        }
                        superrefreshlayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // Records are appended rather than replaced. onRefresh clears bills before
                        // requesting page 1, so appending keeps the pages in order. Load-more is
                        // switched back on because a non-empty page may have a successor.
                        List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> newList = responseBills.getData().getBills();
                        superrefreshlayout.setLoadMore(true);
                        bills.addAll(newList);
                        cardAdapter.notifyDataSetChanged();

                    }else{
                        // A non-zero Retcode hides the list only when no bills are shown.
                        if (bills.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            superrefreshlayout.setVisibility(View.GONE);
                        }
                        showToast(responseBills.getMessage());
                    }

                    break;
            }
        }

    }

    /*
   根据交通卡的状态设置充值按钮(0表示正常)
     */
    private void applyCardStatus(){
        // Reads every card value from the Intent extras. The card_gateway_status check decides
        // whether the card is supported at all, and only a supported card with status "0" gets the
        // recharge button enabled.
        Intent intent  = getIntent();
        cardNo = intent.getStringExtra("card_no");
        cardId = intent.getStringExtra("card_id");
        final String createStatus = intent.getStringExtra("card_statu");//状态
        final String cardSupportStatus = intent.getStringExtra("card_gateway_status");//该卡应用是否支持(1支持)
        cardGateway = intent.getStringExtra("card_gateway");
        //1.卡不支持
        if (!"1".equals(cardSupportStatus)){
            // Unsupported card: the button row stays visible, the add button is relabelled, and
            // styleButton is called with false as its third argument; no status badge is shown.
            btnStatus.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
            btnToAdd.setText(ResourceUtils.getString(CardDetailActivity.this,R.string.tx_pause));
            //设置为不可点击
            styleButton(false,btnToAdd,false,1);
        }else {
            //2.卡支持
            btnLayout.setVisibility(View.VISIBLE);
            // Here styleButton gets true as its third argument, the only call in this class that
            // does. Any status other than "0" falls to the branch below.
            if (createStatus.equals("0")){//为正常的
                //设置为可点击,显示充值按钮
                styleButton(false,btnToAdd,true,1);
                btnStatus.setVisibility(View.GONE);
            }else {//非正常状态的
                // Any non-"0" status shows the badge, and the add button gets the same false
                // styling as an unsupported card.
                btnStatus.setVisibility(View.VISIBLE);
                styleButton(false,btnToAdd,false,1);
                if (createStatus.equals("0")){//已关闭的
                    btnStatus.setText(ResourceUtils.getString(CardDetailActivity.this,R.string.tx_closed));
                }else {
                    btnStatus.setText(ResourceUtils.getString(CardDetailActivity.this,R.string.tx_freeze_up));
                }

            }
        }

    }

    @OnClick({R.id.img_back, R.id.img_menu, R.id.btn_to_add, R.id.tv_delete_card, R.id.tv_other,
            R.id.layout_shade})
    public void onClick(View view) {
        // With no network only the back icon acts. Every other tap, the shade included, just shows
        // the check-network message, so the menu can be neither opened nor closed while offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {//网络没有连接的
            if (view.getId() == R.id.img_back) { //返回操作
                this.finishWithTransition(this, 0);
            }else {
                showMessage(ResourceUtils.getString(this, R.string.check_net),true);
            }
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    this.finishWithTransition(this, 0);
                    break;
                // The menu icon and the shade both toggle the menu. Each menu item also calls
                // toggleMenu first, which closes the open menu before that item acts.
                case R.id.img_menu:
                    toggleMenu();
                    break;
                case R.id.btn_to_add:
                    startRechargeIfSupported(cardGateway);
                    break;
                case R.id.layout_shade:
                    toggleMenu();
                    break;
                case R.id.tv_delete_card:
                    toggleMenu();
                    // Deletion needs confirmation. Only the positive button calls deleteCard,
                    // after dismissing the dialog; cancel or a back press (the dialog is
                    // cancelable) only dismisses it.
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                    builder.setTitle(ResourceUtils.getString(CardDetailActivity.this, R.string.tx_unbinded_ornot))
                            .setMessage(ResourceUtils.getString(CardDetailActivity.this, R.string.tx_unbinded_ornot));
                    builder.setPositiveButton(ResourceUtils.getString(CardDetailActivity.this, R.string.tx_unbinded),
                            ResourceUtils.getColor(CardDetailActivity.this, R.color.colorPrimary),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteCard();
                                }
                            });
                    builder.setNegativeButton(ResourceUtils.getString(CardDetailActivity.this, R.string.cancel),
                            ResourceUtils.getColor(CardDetailActivity.this, R.color.text_gray_high),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    CustomDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                    break;
                case R.id.tv_other:
                    toggleMenu();
                    break;
            }
        }
    }
    /**
     * The direction depends on layoutMenu alone. If it is visible, the menu animates out and both
     * views are hidden; otherwise both views animate in and are shown, so layoutShade follows the
     * menu.
     */
    private void toggleMenu() {
        if (layoutMenu.getVisibility() == View.VISIBLE) {
            layoutMenu.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.pop_out));
            layoutMenu.setVisibility(View.GONE);
            layoutShade.setVisibility(View.GONE);
        } else {
            layoutShade.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.pop_in));
            layoutMenu.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.pop_in));
            layoutShade.setVisibility(View.VISIBLE);
            layoutMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除小卡片
     */
    private void deleteCard(){
        // Posts acctid=cardId with the common headers and token params. In the callback, Retcode 0
        // closes this screen, 102 sends the user to login and finishes, and any other code shows
        // the server's message.
        RequestData requestData = RequestData.getInstance();
        RequestData.putParam("token", UserPrefs.getString(this,"UserModel_tokenId"));
        RequestData.putParam("acctid",cardId);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/delTransportCard"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(),this)).params(ApiParams.addTokenParams(new HttpParams(),requestData)).execute(new JsonCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.log("删除卡片",decodeBody(s));
                BaseResponse commonResponse = JSON.parseObject(decodeBody(s), BaseResponse.class);
                if (commonResponse.getRetcode() == 0){
                    finishWithTransition(CardDetailActivity.this,0);
                }else if (commonResponse.getRetcode() == 102){
                    ResourceUtils.toLogin(CardDetailActivity.this,0);
                    finish();
                }else {
                    showMessage(commonResponse.getMessage(),true);
                }
            }
        });
    }

    /**
     * 请求该卡号拥有的所有支付方式
     */
    private void startRechargeIfSupported(final String tkId) {
                // Posts tk_id with type 2 to fetch the card's pay ways; the caller passes
                // cardGateway. This reply, not applyCardStatus, decides whether the recharge
                // screen opens.
                try {
                    RequestData requestData = RequestData.getInstance();
                    RequestData.putParam("token",UserPrefs.getString(this,"UserModel_tokenId"));
                    RequestData.putParam("tk_id",tkId);
                    RequestData.putParam("type",2);
                    com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                            .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(),this)).params(ApiParams.addTokenParams(new HttpParams(),requestData)).execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.log("收银台排序接口",decodeBody(s));
                            // Same "101" check as onResponseString: it shows the generic toast and
                            // skips parsing.
                            if (decodeBody(s).equals("101")) {
                                showToast(ResourceUtils.getString(CardDetailActivity.this,R.string.toast_msg));
                            }else {
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(decodeBody(s));
                                    // Scanning and the recharge decision happen only when Retcode
                                    // is present and zero. A non-zero Retcode shows the server's
                                    // Message.
                                    if (!jsonObject.isNull("Retcode")) {
                                        if (jsonObject.getInt("Retcode") == 0) {
                                            if (!jsonObject.isNull("Data")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                                // Each Data entry is read into a PayWayBean. An
                                                // entry whose pay_id is "3" sets supportsRecharge,
                                                // and the loop still goes on to the remaining
                                                // entries.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    PayWayBean payWay = new PayWayBean();
                                                    org.json.JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                    if (!jsonObject1.isNull("name")) {
                                                        payWay.setName(jsonObject1.getString("name"));
                                                    }
                                                    if (!jsonObject1.isNull("pay_id")) {
                                                        payWay.setPayId(jsonObject1.getString("pay_id"));
                                                        if (payWay.getPayId().equals("3")) {
                                                            //支持线上充值
                                                            supportsRecharge = true;
                                                        }
                                                    }
                                                }
                                            }

                                            // The field is read only after the whole array is
                                            // scanned. When it is true, cardId, cardNo and
                                            // cardGateway (as tk_id) are passed to
                                            // OnLineCardRecharge; otherwise the not-supported
                                            // message is shown.
                                            if (supportsRecharge) {
                                                Intent intent = new Intent(CardDetailActivity.this, OnLineCardRecharge.class);
                                                intent.putExtra("cardId", cardId);
                                                intent.putExtra("cardNo", cardNo);
                                                intent.putExtra("tk_id", cardGateway);
                                                startActivityWithTransition(CardDetailActivity.this,intent,0);
                                            } else {
                                                showMessage(ResourceUtils.getString(CardDetailActivity.this, R.string.tx_card_notsupport),true);
                                            }
                                        } else {
                                            showToast(jsonObject.getString("Message"));
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only printed to the log,
                                    // and the user sees no message.
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }catch (Exception exception){
                    exception.printStackTrace();
                }
    }

    // 设置系统状态栏颜色
    @Override
    protected void setStatusBarColor() {
        // Runs the base status-bar setup first, then applies StatusBarUtil's translucent mode with
        // alpha 0, passing activityCardDetail as the view to offset.
        super.setStatusBarColor();
        // 沉浸式状态栏
        StatusBarUtil.setTranslucentForImageView(this, 0, activityCardDetail);
    }

    @Override
    public void onRefresh(final SuperRefreshLayout superRefreshLayout) {
        // The work runs 500 ms later on the main thread. bills is emptied and the adapter notified
        // before page 1 is requested, so old rows disappear and page 1 is appended to an empty
        // list. finishRefresh is called as soon as loadBills returns, without waiting for the
        // bills reply.
        superRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //清空list,加载数据
                if (bills!=null) {
                    bills.clear();
                    cardAdapter.notifyDataSetChanged();
                }
                pageNo = 1;
                loadBills(pageNo);
                superRefreshLayout.finishRefresh();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(final SuperRefreshLayout superRefreshLayout) {
        // pageNo is incremented before the request, so 2 becomes 3. If page 3 comes back empty,
        // onResponseString steps it back to 2 and turns load-more off.
        superRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载更多，递增页数
                pageNo++;
                loadBills(pageNo);
                superRefreshLayout.finishLoadMore();
            }
        }, 500);
    }

}
