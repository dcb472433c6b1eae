/*
 * Looks up recharge orders for a transit card, using a card number that is typed in or read from a
 * tapped NFC card. While resumed, the activity holds NFC foreground dispatch, so a tapped tag
 * arrives in onNewIntent. onNewIntent reads the card over IsoDep and puts its number into the edit
 * box and cardNo. The query button or pull-to-refresh resets page to 1 and calls loadRechargeList,
 * while load-more raises page first. Replies come back in onResponseString, which fills the
 * records list shown by the adapter.
 */
package com.lorvonia.cardforsik.activity.off_line;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.adapter.TranscardDetailAdapter;
import com.lorvonia.cardforsik.model.TransactionDetail;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.DiscountInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.TradeRecord;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lorvonia.cardforsik.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransCardDetailsActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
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
    @Bind(R.id.edit_cardno)
    EditText editCardno;
    @Bind(R.id.tv_chaxun)
    Button tvChaxun;
    @Bind(R.id.line)
    View line;


    private TranscardDetailAdapter adapter;
    private NfcAdapter nfcAdapter;
    /**
     * Relaunches this same activity with SINGLE_TOP, so a tag found while it is on top is
     * delivered to onNewIntent rather than to a new instance.
     */
    private PendingIntent pendingIntent;


    private NfcCardReader cardReader;
    private CardInfo cardInfo;
    private List<TradeRecord> sectors;
    private CardManageInfo cardRegion;
    /**
     * Shared with the adapter by reference. After initRecyclerView the list is only cleared and
     * appended to, never replaced, so the adapter keeps seeing it.
     */
    private List<TransactionDetail> records = new ArrayList<>();
    private Intent intent;
    /**
     * Number sent with every list request. It is set from the card read (minus its first
     * character) or from the edit box on query, and refresh and load-more reuse it.
     */
    private String cardNo;
    private DiscountInfo cardBalance;
    /**
     * One-based page index sent as "page". Page 1 replaces records, and later pages append.
     */
    int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_card_details);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        tvTitle.setText("充值订单查询");

        // getDefaultAdapter returns null on devices without NFC, which is why onResume and onPause
        // check for null.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //对发现的标签进行处理
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        initRecyclerView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without a tag extra are ignored.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }

        // IsoDep.get returns null for tags without ISO-DEP support, so such cards are skipped
        // silently.
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            this.intent = intent;

            // Calls run in the order connect, selectPse, selectApp, then the reads. An exception
            // from any of them jumps to the catch before setText, so the edit box keeps its old
            // text.
            cardReader = new NfcCardReader(isoDep);
            try {
                cardReader.connect();
                cardReader.selectPse();

                cardReader.selectApp();

                //读取卡归属信息
                cardRegion = cardReader.readRegionInfo();
                //读取卡号信息
                cardInfo = cardReader.readCardInfo();
                Logger.log("卡信息:", ">>>" + cardInfo.toString());
                Logger.log("----", "--------------------------");
                //读取余额信息
                cardReader.readBalance();
                //读取交易记录
                sectors = cardReader.readTransactions();
                Logger.log("----", "--------------------------");
                Logger.log("nfc卡号", "---》:" + cardInfo.getCardNo());
                Logger.log("nfc类型", "---》:" + cardRegion.getCardType());
                Logger.log("nfc卡地区", "---》:" + cardRegion.getCityName() + "&&" + cardRegion.getProvince() + "&&" + cardRegion.getCity());
                cardBalance = cardReader.readDiscount();
                String cardno = cardInfo.getCardNo();
                // Drops the first character; for example, a card number "1234567" becomes
                // "234567".
                String s = cardno.substring(1, cardno.length());
                cardNo = s;
                // Only fills the box and cardNo; no query is sent until the button is pressed or a
                // refresh runs.
                editCardno.setText(cardNo);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化RecyclerView.
     */
    private void initRecyclerView() {
        // The empty layout shows while the adapter has no items.
        recyclerList.setEmptyView(emptyLayout);

        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(linearLayoutManager);

        records = new ArrayList<>();
        // The adapter renders the same list object that records refers to.
        adapter = new TranscardDetailAdapter(this, records);
        recyclerList.setAdapter(adapter);

        superrefreshlayout.setRefreshListener(new SuperRefreshLayout.RefreshListener() {


            @Override
            public void onRefresh(SuperRefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the reply replaces records instead of appending.
                page = 1;

                loadRechargeList(cardNo);


                // The indicator stops as soon as the request is sent; the list itself updates
                // later in onResponseString.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(final SuperRefreshLayout refreshLayout) {
                // Waits 200 ms, then asks for the next page. For example, after pages 1 and 2 have
                // loaded, page becomes 3 and its rows are appended.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadRechargeList(cardNo);
                        refreshLayout.finishLoadMore();
                    }
                }, 200);

            }
        });
        // On open, cardNo is still null, so a refresh at this point sends no request.
        superrefreshlayout.startRefresh();
    }

    private void loadRechargeList(String cardNo) {
             // A null or empty card number sends no request.
             if (!(TextUtils.isEmpty(cardNo))) {
                RequestData requestData = RequestData.createParams();
                RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestData.putParam("page", page);
                RequestData.putParam("pagesize", 10);
                RequestData.putParam("card_no", cardNo);
                // The method name serves both as the path and as the tag that onResponseString
                // switches on, and this activity receives the callback.
                ApiClient.request("/api/Nfcrecharge/getNfcRechargeList", "/api/Nfcrecharge/getNfcRechargeList", this,
                        requestData, this);
            }
    }

    @Override
    public void onResponseString(String method, String result, okhttp3.Call httpCall, Response httpResponse)
            throws JSONException {
        super.onResponseString(method, result, httpCall, httpResponse);
        // Only the recharge-list reply is handled here; other tags get just the base class's
        // handling.
        switch (method) {
            case "/api/Nfcrecharge/getNfcRechargeList":
                Logger.log("脱机充值列表接口", decodeBody(result));
                // The reply text goes through decodeBody before parsing, both for the log and for
                // the JSON.
                JSONObject json = new JSONObject(decodeBody(result));

                if (!json.isNull("Retcode")) {
                    int retcode = json.getInt("Retcode");
                    if (retcode == 0) {
                        // Page 1 clears old rows before adding the new ones, while other pages
                        // append. For example, a page 2 reply with 10 orders grows the list from
                        // 10 to 20.
                        if (page == 1) {
                            records.clear();
                        }
                        if (!json.isNull("Data")) {
                            JSONObject data = json.getJSONObject("Data");
                            if (!data.isNull("order_list")) {
                                JSONArray array = data.getJSONArray("order_list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    TransactionDetail item = new TransactionDetail();
                                    // Each field is copied only when it is present and not JSON
                                    // null; "status" goes into the item's type.
                                    if (!object.isNull("status")) {

                                        item.setType(object.getString("status"));
                                    }
                                    if (!object.isNull("order_no")) {
                                        item.setOrderNo(object.getString("order_no"));
                                    }
                                    if (!object.isNull("created")) {
                                        item.setTime(object.getString("created"));
                                    }
                                    if (!object.isNull("amount")) {
                                        item.setAmount(object.getString("amount"));
                                    }

                                    records.add(item);
                                }
                            }
                        }
                        // Runs even when Data or order_list is missing, so a page 1 reply without
                        // orders leaves an empty list and shows the empty layout.
                        adapter.notifyDataSetChanged();
                    } else if (retcode == 102) {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    } else {
                        // Other codes show the server's Message with showMessage; a reply without
                        // Retcode is ignored.
                        showMessage(json.getString("Message"));
                    }
                }
                break;
        }
    }

    @OnClick({R.id.img_back, R.id.tv_chaxun})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.more_push_to_right_in, R.anim.more_push_to_right_out);
                break;
            case R.id.tv_chaxun:
                // A query restarts at page 1 and takes the number from the edit box, which may
                // differ from the last card read.
                page = 1;
                cardNo = editCardno.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    showMessage("请帖卡或输入卡号");
                } else {
                    loadRechargeList(cardNo);
                }

                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Dispatch is held only while resumed, using BaseReader's intent filters and tech
            // lists.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Releases dispatch before the activity leaves the foreground, matching the enable in
            // onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }
}
