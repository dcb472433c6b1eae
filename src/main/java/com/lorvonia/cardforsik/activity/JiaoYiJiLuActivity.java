/*
 * Shows transaction records for two kinds of card on one screen. In online mode the user's card
 * list and bills for a date range come from the server; in card mode the balance and transactions
 * are read straight from a card over NFC IsoDep. onCreate binds the views, prepares the NFC
 * pending intent and calls initViews, which posts a message so the handler clicks the online tab.
 * onClick switches tabs, resetting the shared lists and the internetMode flag. In online mode
 * loadCardList fills cardNumList and cardMapList, findCardId maps a shown card number to its id,
 * and loadBills and loadCardBalance send requests whose callbacks update the views. In card mode
 * startNfcRead feeds the current intent to onNewIntent, which also receives tags through the
 * foreground dispatch that onResume enables and onPause disables.
 */
package com.lorvonia.cardforsik.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.adapter.EntityAdapter;
import com.lorvonia.cardforsik.adapter.InternetAdapter;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.TradeRecord;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.model.ApiModels.BillQueryResponse;
import com.lorvonia.cardforsik.model.ApiModels.BillQueryResponse.BillQueryData.BillRecord;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse.CardData.CardItem;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.picker.DatePicker;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录界面
 */
public class JiaoYiJiLuActivity extends BaseActivity {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tool_add_view)
    LinearLayout toolAddView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.tab_img)
    ImageView tabImg;
    @Bind(R.id.tab_text)
    TextView tabText;
    @Bind(R.id.layout_show_internet)
    LinearLayout layoutShowInternet;
    @Bind(R.id.tab_img_e)
    ImageView tabImgE;
    @Bind(R.id.tab_e)
    TextView tabE;
    @Bind(R.id.layout_show_entity)
    LinearLayout layoutShowEntity;
    @Bind(R.id.tv_begin_time)
    TextView tvBeginTime;
    @Bind(R.id.tv_endtime)
    TextView tvEndtime;
    @Bind(R.id.layout_time)
    LinearLayout layoutTime;
    @Bind(R.id.tv_card_num)
    TextView tvCardNum;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.layout_list)
    LinearLayout layoutList;
    @Bind(R.id.gif_view)
    SimpleDraweeView gifView;
    @Bind(R.id.layout_close_nfc)
    LinearLayout layoutCloseNfc;
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.superrefreshlayout)
    SuperRefreshLayout superrefreshlayout;
    @Bind(R.id.layout_cardNum)
    LinearLayout layoutCardNum;
    @Bind(R.id.layout_cardCount)
    LinearLayout layoutCardCount;
    @Bind(R.id.line_card)
    View lineCard;
    @Bind(R.id.line_balance)
    View lineBalance;
    /**
     * Replaced with a new empty list on each tab switch. The refresh callback clears it, and
     * loadBills appends the bills that internetAdapter displays.
     */
    private List<BillRecord> billList;
    /**
     * Recreated over billList on every refresh; loadBills notifies it when bills arrive.
     */
    private InternetAdapter internetAdapter;
    @Bind(R.id.recycler_List_entity)
    EmptyRecyclerView recyclerListEntity;
    @Bind(R.id.iv_empty_entity)
    ImageView ivEmptyEntity;
    @Bind(R.id.empty_layout_entity)
    RelativeLayout emptyLayoutEntity;
    @Bind(R.id.layout_entity_list)
    RelativeLayout layoutEntityList;

    /**
     * Its only job is to click the online tab. initViews sends message 0 so the tab switch, and
     * the card-list request and refresh it starts, run through the same onClick path on the main
     * thread after onCreate returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layoutShowInternet.performClick();
        }
    };

    /**
     * Without a network the activity shows a toast and finishes. Otherwise it refreshes the stored
     * user balance each time the screen comes to the front. Foreground dispatch is enabled
     * separately from the network check, so a tag scanned while this screen is in front arrives
     * through pendingIntent and onNewIntent.
     */
    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isNetworkAvailable(this)){
            showToast(ResourceUtils.getString(this, R.string.check_net));
            finish();
        }else {
            loadUserBalance();
        }
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
    }

    /**
     * Foreground dispatch enabled in onResume has to be turned off again before the activity
     * leaves the foreground.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Null on devices without NFC; onResume, onPause and startNfcRead each check for that before
     * using it.
     */
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_yi_ji_lu);
        ButterKnife.bind(this);
        initToolbar(this, toolbar, title, R.string.records);
        toolbar.setNavigationIcon(R.drawable.back_white);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The intent relaunches this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a scanned tag
        // reaches the running instance through onNewIntent instead of creating a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        initViews();
    }

    /**
     * Marks the online tab as selected and gives both recycler views a vertical layout and an
     * empty view, so each list shows its empty layout while it has no items.
     */
    private void initViews() {
        tabE.setTextColor(ResourceUtils.getColor(this, R.color.text_gray_high));
        tabText.setTextColor(ResourceUtils.getColor(this, R.color.colorPrimary));
        tabImgE.setBackgroundResource(R.drawable.entity_bg_icon);
        tabImg.setBackgroundResource(R.drawable.internet_bg_click_icon);
        layoutList.setVisibility(View.VISIBLE);
        layoutCloseNfc.setVisibility(View.GONE);
        layoutEntityList.setVisibility(View.GONE);
        recyclerList.setEmptyView(emptyLayout);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(linearLayoutManager);

        //NFC界面的实体卡明细列表
        recyclerListEntity.setEmptyView(emptyLayoutEntity);
        recyclerListEntity.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerListEntity.setLayoutManager(manager);

        // Today is stored in yyyy-MM-dd form and used as the date both pickers open on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(new Date());
        // The defaults fill in only when either date text is blank; on a fresh screen both are
        // blank, so bills are first queried from 2016-11-01 up to today.
        if (tvBeginTime.getText().toString().equals("") || tvEndtime.getText().toString().equals("")) {
            tvEndtime.setText(today);
            tvBeginTime.setText("2016-11-01");
        }

        // Selects the online tab as the first view, which loads the card list and starts a
        // refresh.
        handler.sendEmptyMessage(0);
    }

    private String today;
    private List<Map<String, String>> cardMapList;//装所有卡号和ID的
    private List<String> cardNumList;//装所有交通卡号的集合
    /**
     * Written on each pass of the loop in loadCardList, so it ends up holding the last card
     * number.
     */
    private String cardNo;
    private String emptyText = "";
    private String blankText = "";

    /**
     * One dispatcher for the five clickable views, reached through the view binder's listeners.
     */
    @OnClick({R.id.layout_show_internet, R.id.layout_show_entity, R.id.tv_begin_time, R.id.tv_endtime, R.id.tv_card_num})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_show_internet:
                // Both tab branches start from fresh, empty lists, so cards and bills from an
                // earlier visit to either tab are dropped before new data fills them.
                internetMode = true;
                cardNumList = new ArrayList<>();
                billList = new ArrayList<>();
                cardMapList = new ArrayList<>();
                tabE.setTextColor(ResourceUtils.getColor(this, R.color.text_gray_high));
                tabText.setTextColor(ResourceUtils.getColor(this, R.color.colorPrimary));
                tabImgE.setBackgroundResource(R.drawable.entity_bg_icon);
                tabImg.setBackgroundResource(R.drawable.internet_bg_click_icon);
                layoutList.setVisibility(View.VISIBLE);
                layoutTime.setVisibility(View.VISIBLE);
                layoutCloseNfc.setVisibility(View.GONE);
                superrefreshlayout.setVisibility(View.VISIBLE);
                layoutEntityList.setVisibility(View.GONE);
                // Requests the card list and starts a refresh, which queries bills for the card
                // number shown.
                initInternetList();
                break;
            case R.id.layout_show_entity:
                internetMode = false;
                cardNumList = new ArrayList<>();
                billList = new ArrayList<>();
                cardMapList = new ArrayList<>();
                tabText.setTextColor(ResourceUtils.getColor(this, R.color.text_gray_high));
                tabE.setTextColor(ResourceUtils.getColor(this, R.color.colorPrimary));
                tabImgE.setBackgroundResource(R.drawable.entity_bg_click_icon);
                tabImg.setBackgroundResource(R.drawable.internet_bg_icon);
                layoutList.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);
                layoutCloseNfc.setVisibility(View.VISIBLE);
                superrefreshlayout.setVisibility(View.GONE);
                layoutEntityList.setVisibility(View.VISIBLE);
                // Plays an animated GIF from the app's assets in the NFC prompt area, which stays
                // visible until a card is read; auto-play starts it without a tap.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse("asset://com.lorvonia.cardforsik/gif_img/" + "gif_view.gif")).build();
                gifView.setController(controller);
                // Checks NFC support and state and, if NFC is on, looks in the activity's intent
                // for a tag.
                startNfcRead();
                break;

            case R.id.tv_begin_time:
                // The picker offers the years 2016 to 2017 and opens on today. Choosing a date
                // only changes the text; no bills are requested until the next refresh reads both
                // dates.
                new DatePicker.Builder(JiaoYiJiLuActivity.this, new DatePicker.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day, String date) {
                        tvBeginTime.setText(date);
                    }
                })
                        .setSubmitText("完成")
                        .setCancelText("取消")
                        .setTextSize(16)
                        .setItemHeight(25)
                        .setCancelColor(Color.parseColor("#999999"))
                        .setSubmitColor(Color.parseColor("#19D538"))
                        .setStartYear(2016)
                        .setEndYear(2017)
                        .setSelectedDate(today)
                        .build().show(this);
                break;

            // Same picker as the begin date, writing the end date that loadBills sends as
            // end_date.
            case R.id.tv_endtime:
                new DatePicker.Builder(JiaoYiJiLuActivity.this, new DatePicker.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day, String date) {
                        tvEndtime.setText(date);
                    }
                })
                        .setSubmitText("完成")
                        .setCancelText("取消")
                        .setTextSize(16)
                        .setItemHeight(25)
                        .setCancelColor(Color.parseColor("#999999"))
                        .setSubmitColor(Color.parseColor("#19D538"))
                        .setStartYear(2016)
                        .setEndYear(2017)
                        .setSelectedDate(today)
                        .build().show(this);
                break;
            case R.id.tv_card_num:
                // With no previous selection, the picker starts on the first card. The picker
                // does not open until the card list has loaded. Otherwise the selection follows
                // the number currently shown.
                if (cardNumList.isEmpty())
                    break;
                if (selectedCardNo.equals(""))
                    selectedCardNo = cardNumList.get(0);
                else {
                    // The loop keeps the last matching entry. If the shown number is not in the
                    // list, selectedCardNo keeps its earlier value.
                    for (int k = 0; k < cardNumList.size(); k++) {
                        if (tvCardNum.getText().toString().equals(cardNumList.get(k))) {
                            selectedCardNo = cardNumList.get(k);
                        }
                    }
                }
                // Picking a card shows its number and, if the number is not empty, fetches that
                // card's balance by id; the bill list is not reloaded here.
                new CardPickerDialog.Builder(JiaoYiJiLuActivity.this, new OnCardPickedListener() {
                    @Override
                    public void onCardPicked(String currentCardNum) {
                        tvCardNum.setText(currentCardNum);//当前交通卡号
                        if (!currentCardNum.equals("")) {
                            String cardId = findCardId(cardMapList, currentCardNum);
                            loadCardBalance(cardId);
                        }
                    }
                }).setItems(cardNumList).setSelected(selectedCardNo).build().show(JiaoYiJiLuActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 查询联机卡余额
     */
    private void loadCardBalance(String cardID) {
        RequestData mParams = RequestData.getInstance();
        mParams.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        mParams.putParam("card_id", cardID);
        OkGo.post(ApiUrls.apiUrl("/api/pay/getAcctBalance"))
                .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), mParams))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String jSonData, okhttp3.Call call,
                                  Response response) {
                        Logger.log("联机卡余额信息", decodeBody(jSonData));
                        // A decoded body equal to the string 101 is treated as a failure and shown
                        // as a toast before any JSON parsing.
                        if (decodeBody(jSonData).equals("101")) {
                            showToast(ResourceUtils.getString(JiaoYiJiLuActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject obj = JSON.parseObject(decodeBody(jSonData));
                            if (obj.getInteger("Retcode") == 0) {
                                JSONObject bill = obj.getJSONObject("Data");
                                String balance = bill.getString("balance");
                                layoutCardCount.setVisibility(View.VISIBLE);
                                lineBalance.setVisibility(View.VISIBLE);
                                tvBalance.setText(balance);
                            } else {
                                layoutCardCount.setVisibility(View.GONE);
                                lineBalance.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response,
                                  Exception e) {
                        super.onError(call, response, e);
                        JiaoYiJiLuActivity.this.logRequestError(call, response, e);
                    }

                });
    }

    /**
     * 用户余额，更新本地存储的余额
     */
    private void loadUserBalance() {
        RequestData mParams = RequestData.getInstance();
        mParams.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        OkGo.post(ApiUrls.apiUrl("/api/user/getUserBalance"))
                .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), mParams))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String jSonData, okhttp3.Call call,
                                  Response response) {
                        Logger.log("用户余额信息", decodeBody(jSonData));
                        if (decodeBody(jSonData).equals("101")) {
                            showToast(ResourceUtils.getString(JiaoYiJiLuActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject obj = JSON.parseObject(decodeBody(jSonData));
                            if (obj.getInteger("Retcode") == 0) {
                                JSONObject bill = obj.getJSONObject("Data");
                                String balance = bill.getString("balance");
                                UserPrefs.put(JiaoYiJiLuActivity.this, "UserModel_userBalance", balance);
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response,
                                  Exception e) {
                        super.onError(call, response, e);
                        JiaoYiJiLuActivity.this.logRequestError(call, response, e);
                    }

                });
    }

    /**
     * 交通卡列表
     */
    private void loadCardList() {
        RequestData mParams = RequestData.getInstance();
        mParams.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        mParams.putParam("page", 1);
        mParams.putParam("pagesize", 8);
        OkGo.post(ApiUrls.apiUrl("/api/card/getTransportCardList"))
                .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), mParams))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String jSonData, okhttp3.Call call,
                                  Response response) {
                        Logger.log("交通卡列表!!!!!!!!", decodeBody(jSonData));
                        if (decodeBody(jSonData).equals("101")) {
                            showToast("请求错误");
                        } else {
                            CardListResponse bean = JSON.parseObject(decodeBody(jSonData), CardListResponse.class);
                            if (bean.getRetcode() == 0) {
                                // An empty card list hides the card number row, the balance row
                                // and both separator lines, then shows a toast asking the user to
                                // add a card.
                                if (bean.getData().getCard_list().size() == 0) {
                                    layoutCardCount.setVisibility(View.GONE);
                                    layoutCardNum.setVisibility(View.GONE);
                                    lineBalance.setVisibility(View.GONE);
                                    lineCard.setVisibility(View.GONE);
                                    showToast("请去添加卡");

                                } else {
                                    Logger.log("size==", "" + bean.getData().getCard_list().size());
                                    List<CardItem> items = bean.getData().getCard_list();
                                    if (items.size() != 0) {
                                        layoutCardCount.setVisibility(View.VISIBLE);
                                        layoutCardNum.setVisibility(View.VISIBLE);
                                        lineBalance.setVisibility(View.VISIBLE);
                                        lineCard.setVisibility(View.VISIBLE);
                                        // The first card becomes the shown number, so later
                                        // refreshes query its bills, and its balance is requested
                                        // at once.
                                        tvCardNum.setText(items.get(0).getCard_no());
                                        loadCardBalance(items.get(0).getAcct_id());
                                        for (int i = 0; i < items.size(); i++) {
                                            cardNo = items.get(i).getCard_no();
                                            cardNumList.add(cardNo);

                                            Map<String, String> cardMap = new HashMap<>();
                                            // cardMapList pairs each number with its account id
                                            // under the keys card_No and cardID, which findCardId
                                            // reads back; cardNumList keeps just the numbers, in
                                            // the same order, for the picker.
                                            cardMap.put("cardID", items.get(i).getAcct_id());
                                            cardMap.put("card_No", items.get(i).getCard_no());
                                            cardMapList.add(cardMap);
                                        }
                                    }
                                }
                            } else if (bean.getRetcode() == 102) {
                                // Retcode 102 goes to the login screen through
                                // ResourceUtils.toLogin, and this activity finishes.
                                ResourceUtils.toLogin(JiaoYiJiLuActivity.this, 0);
                                finish();
                            } else {
                                showToast(bean.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response,
                                  Exception e) {
                        super.onError(call, response, e);
                        JiaoYiJiLuActivity.this.logRequestError(call, response, e);
                    }

                });
    }

    /**
     * True while the online tab is selected; onNewIntent checks it so NFC results do not overwrite
     * the online views.
     */
    private boolean internetMode = false;

    /**
     * 联机交易记录界面的初始化
     */
    private void initInternetList() {
        loadCardList();//查询本人的交通卡
        tvCardNum.setClickable(true);
        superrefreshlayout.setRefreshListener(new SuperRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(final SuperRefreshLayout refreshLayout) {

                // After 750 ms the refresh empties billList, requests bills for the card whose
                // number is shown, and installs a new adapter over the same list; the reply later
                // appends rows and notifies that adapter.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (billList.size() != 0) {
                            billList.clear();
                            // findCardId returns an empty string when the shown number is not in
                            // cardMapList, for example while cardMapList is still empty; loadBills
                            // then hides the card rows and sends nothing.
                            loadBills(findCardId(cardMapList, tvCardNum.getText().toString().trim()));
                            internetAdapter = new InternetAdapter(JiaoYiJiLuActivity.this, billList);
                            recyclerList.setAdapter(internetAdapter);
                        } else {
                            loadBills(findCardId(cardMapList, tvCardNum.getText().toString().trim()));
                            internetAdapter = new InternetAdapter(JiaoYiJiLuActivity.this, billList);
                            recyclerList.setAdapter(internetAdapter);
                        }
                        // The indicator is ended right after the request is sent, not when the
                        // reply arrives.
                        refreshLayout.finishRefresh();
                    }
                }, 750);
            }

            @Override
            public void onLoadMore(final SuperRefreshLayout refreshLayout) {
                // Load-more only ends its indicator after 200 ms; no further page is requested.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                    }
                }, 200);
            }
        });
        superrefreshlayout.startRefresh();
    }

    /**
     * Starts empty; the tv_card_num branch sets it before opening the picker.
     */
    private String selectedCardNo = "";
    /**
     * Balance string read from the card in onNewIntent, parsed as a double before display.
     */
    private String balanceText = "";

    /**
     * 利用卡号找到卡的Id
     */
    private String findCardId(List<Map<String, String>> cardMapList, String cardNo) {
        String cardId = "";
        for (int i = 0; i < cardMapList.size(); i++) {
            cardId = cardNo.equals(cardMapList.get(i).get("card_No")) ?
                    cardMapList.get(i).get("cardID") : cardId;
        }
        return cardId;
    }

    /**
     * 联机交易记录列表请求
     */
    private void loadBills(String cardID) {
        if (cardID.equals("")) {
            layoutCardCount.setVisibility(View.GONE);
            layoutCardNum.setVisibility(View.GONE);
            lineBalance.setVisibility(View.GONE);
            lineCard.setVisibility(View.GONE);
        } else {
            layoutCardCount.setVisibility(View.VISIBLE);
            layoutCardNum.setVisibility(View.VISIBLE);
            lineBalance.setVisibility(View.VISIBLE);
            lineCard.setVisibility(View.VISIBLE);
            RequestData mParams = RequestData.getInstance();
            mParams.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            mParams.putParam("card_id", cardID);
            mParams.putParam("start_date", tvBeginTime.getText().toString().trim());
            mParams.putParam("end_date", tvEndtime.getText().toString().trim());
            OkGo.post(ApiUrls.apiUrl("/api/pay/getBills"))
                    .headers(ApiParams.addCommonParams(new HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), mParams))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String jSonData, okhttp3.Call call,
                                      Response response) {
                            Logger.log("====查询交易记录=====", decodeBody(jSonData));
                            if (decodeBody(jSonData).equals("101")) {
                                showToast("请求错误");
                            } else {
                                BillQueryResponse bean = JSON.parseObject(decodeBody(jSonData), BillQueryResponse.class);
                                if (bean.getRetcode() == 0) {
                                    // A null or empty bill list only shows a toast, so the already
                                    // emptied billList leaves the empty view showing.
                                    if (bean.getData().getBills() != null && bean.getData().getBills().size() != 0) {
                                        List<BillRecord> bill = bean.getData().getBills();
                                        // Results are appended, not replaced. The refresh callback
                                        // clears billList before calling this, and the adapter
                                        // shares the same list and is notified, so the rows appear
                                        // once the reply arrives.
                                        billList.addAll(bill);
                                        internetAdapter.notifyDataSetChanged();
                                    } else {
                                        showToast("当前时间内无交易记录");
                                    }
                                } else {
                                    showToast(bean.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response,
                                      Exception e) {
                            super.onError(call, response, e);
                            JiaoYiJiLuActivity.this.logRequestError(call, response, e);
                        }

                    });
        }
    }

    private NfcCardReader nfcReader;
    private Intent nfcIntent;
    /**
     * Transactions read from the card; reset to an empty list each time card mode is entered.
     */
    private List<TradeRecord> entityList;

    /**
     * Turns off the card picker, then handles three cases. Without an adapter it shows a toast;
     * with NFC turned off it opens a dialog offering the system NFC settings; with NFC on it
     * re-checks the activity's intent for a tag.
     */
    private void startNfcRead() {
        tvCardNum.setClickable(false);
        entityList = new ArrayList<>();
        if (nfcAdapter == null) {
            showToast("您的手机不支持NFC功能，无法查询余额/交易记录");
        } else if (!nfcAdapter.isEnabled()) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setMessage("未开启 NFC 功能， 前往设置开启 NFC 功能 ？")
                    .setTitle("未开启 NFC 功能， 前往设置开启 NFC 功能 ？");
            builder.setPositiveButton("确定", ResourceUtils.getColor(this, R.color.text_green), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                    // Launching settings and then finishing means this screen does not stay behind
                    // the settings page.
                    finish();
                }
            });
            builder.setNegativeButton("取消", ResourceUtils.getColor(this, R.color.theme_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            // getIntent still returns the launching intent, because onNewIntent here never calls
            // setIntent. If that intent has no EXTRA_TAG nothing happens, and reading waits for a
            // tag delivered by foreground dispatch.
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag mtag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (mtag != null) {
            IsoDep iso_Dep = IsoDep.get(mtag);
            if (iso_Dep != null) {
                nfcIntent = intent;
                nfcReader = new NfcCardReader(iso_Dep);

                try {
                    nfcReader.connect();
                    nfcReader.selectPse();
                    nfcReader.selectApp();
                    cardInfo = nfcReader.readRegionInfo();
                    cardData = nfcReader.readCardInfo();
                    nfcReader.selectApp();
                    byte[] bytes = nfcReader.readBalance();
                    balanceText = nfcReader.formatBalance(bytes);
                    entityList = nfcReader.readTransactions();
                    // The card is always read, but the views change only when the card tab is
                    // active; in online mode a scanned card is read and then ignored.
                    if (!internetMode) {
                        tvCardNum.setText(cardData.getCardNo());
                        // The pattern ###.00 keeps two decimals with no forced leading digit: 12.3
                        // formats as 12.30, but 0 would give .00, so a zero balance is written as
                        // 0.00 directly.
                        DecimalFormat decimalFormat = new DecimalFormat("###.00");
                        String zhongdian = decimalFormat.format(Double.valueOf(balanceText));
                        if (Double.valueOf(balanceText) == 0) {
                            tvBalance.setText("0.00");
                        } else {
                            tvBalance.setText(zhongdian);
                        }
                        if (entityList.size() != 0 || entityList != null) {
                            // Card mode hides the NFC prompt and the date row, shows layoutList,
                            // and lists the card's transactions in the entity recycler view.
                            layoutCloseNfc.setVisibility(View.GONE);
                            layoutList.setVisibility(View.VISIBLE);
                            layoutTime.setVisibility(View.GONE);
                            recyclerListEntity.setAdapter(new EntityAdapter(this, entityList));
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the card exchange or from parsing the balance is only
                    // printed, and the views keep their previous values.
                    e.printStackTrace();
                }
            }
        }
    }

    private CardManageInfo cardInfo;
    /**
     * Card details from the last read; only its card number is displayed.
     */
    private CardInfo cardData;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
