/*
 * Shows the outcome of moving balances from several accounts onto one card. The launching screen
 * passes a bundle holding the JSON query result, the target card id and the card number.
 * populateResult lists the accounts that succeeded in a RecyclerView with a running total, and
 * starts a background request for the target card's current balance. The visibility of tvWrong,
 * set from whether any account failed, later decides what the main button does. A failure sends
 * the user back to TransferActivity; otherwise the button looks the card up in the transit card
 * list and opens CardDetailActivity. toId is written in populateResult and read again on that
 * click.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lorvonia.cardforsik.model.CardResponses;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.math.BigDecimal;
import java.util.List;

public class TransResultActivity extends BaseActivity {
    @Bind(R.id.tv_process)
    TextView tvProcess;
    @Bind(R.id.tv_card_no)
    TextView tvCardNo;
    @Bind(R.id.tv_trans_amount)
    TextView tvTransAmount;
    @Bind(R.id.normal_recycler)
    RecyclerView normalRecycler;
    @Bind(R.id.tv_wrong)
    TextView tvWrong;
    @Bind(R.id.btn_result)
    Button btnResult;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    private List<CardResponses.CardQueryResponse.CardQueryData.SuccAccount> succAccounts;
    private List<Object> failAccounts;
    /**
     * Sum of the succeeded accounts' balances. It starts at zero and is only added to in
     * populateResult, which onCreate calls once.
     */
    private double totalBalance = 0;
    private String toId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_result);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this,R.string.tx_relocation_tips));
        imgBack.setImageResource(R.drawable.black_close);
        styleButton(false, btnResult, true, 1);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        normalRecycler.setLayoutManager(layoutManager);
        // Runs after the layout manager is set, so the adapter attached inside it can lay out
        // rows.
        populateResult();
    }

    private void populateResult() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the keys "Data" (the JSON query result), "ToId" (the target card id) and
            // "CardNO" (the shown card number).
            Bundle bundle = intent.getBundleExtra("TransResultActivity");
            String  data = bundle.getString("Data");
            toId = bundle.getString("ToId");
            tvCardNo.setText(bundle.getString("CardNO"));
            // Started before the JSON is parsed. Its callback fills tvTransAmount later,
            // independently of the list below.
            loadCardBalance(toId);
            CardResponses.CardQueryResponse cardQueryResponse= JSON.parseObject(data,CardResponses.CardQueryResponse.class);
            succAccounts = cardQueryResponse.getData().getSucc_accts();
            failAccounts = cardQueryResponse.getData().getFail_accts();
            if (succAccounts.size() != 0) {
                TransAdapter adapter = new TransAdapter(succAccounts);
                normalRecycler.setAdapter(adapter);
                for (int i = 0; i < succAccounts.size(); i++) {
                    // Each balance string goes through BigDecimal so the sum follows the doubles'
                    // decimal forms. For example, balances "10.1" and "0.2" give 10.3 here, where
                    // plain double addition gives 10.299999999999999.
                    totalBalance = BigDecimal.valueOf(totalBalance).add(BigDecimal.valueOf(Double.valueOf(succAccounts.get(i).getBalance()))).doubleValue();
                    // Rewritten on every pass, so after the loop the text holds the final total
                    // between the two string resources.
                    tvProcess.setText(ResourceUtils.getString(this,R.string.tx_has_done) + String.valueOf(totalBalance) +ResourceUtils.getString(this,R.string.tranfer_trans_to));
                }
            }
            // INVISIBLE keeps the warning's layout space when every account succeeded. Whether any
            // failed is what onClick later tests through this visibility.
            if (failAccounts.size() == 0) {
                tvWrong.setVisibility(View.INVISIBLE);
                btnResult.setText(ResourceUtils.getString(this,R.string.confirm));
            } else {
                // A failed account stores "false" under UserModel_isAskTrans in the user
                // preferences.
                UserPrefs.put(this, "UserModel_isAskTrans", "false");
                tvWrong.setVisibility(View.VISIBLE);
                btnResult.setText(ResourceUtils.getString(this,R.string.tx_try_again));
            }

        }
    }

    /**
     * Posts the token and card_id to the card-info endpoint and shows the returned balance. A
     * decoded body of exactly "101" shows the toast message instead of being parsed. Retcode 0
     * reads Data.balance into tvTransAmount. Retcode 102 sends the user to login and closes this
     * screen. Retcode 105 shows the balance-check failure text, and any other code shows the
     * server's Message.
     */
    private void loadCardBalance(String cardId) {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("card_id", cardId);
        PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), TransResultActivity.this)).params(ApiParams.addTokenParams(new HttpParams(), requestData));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpCall, Response response) {
                Logger.log("联机卡余额信息", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(TransResultActivity.this, R.string.toast_msg));
                } else {
                    JSONObject res = JSON.parseObject(decodeBody(s));
                    if (res.getInteger("Retcode") == 0) {
                        String balance = res.getJSONObject("Data").getString("balance");
                        // Shown as "(" plus the currency-symbol string, the balance and ")", the
                        // same format the list rows use.
                        tvTransAmount.setText("(" + ResourceUtils.getString(TransResultActivity.this, R.string.tx_rmb_pic) + balance + ")");

                    } else if (res.getInteger("Retcode") == 102) {
                        ResourceUtils.toLogin(TransResultActivity.this, 0);
                        finish();
                    } else if (res.getInteger("Retcode") == 105) {
                        showMessage(ResourceUtils.getString(TransResultActivity.this, R.string.tx_balance_checkedfail), true);
                    } else {
                        showMessage(res.getString("Message"));
                    }
                }
            }

        });

    }

    @OnClick({R.id.img_back, R.id.btn_result})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The close icon just leaves this screen.
                finishWithTransition(this,0);
                break;
            case R.id.btn_result:
                // some accounts failed: go back to the transfer screen
                if (tvWrong.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, TransferActivity.class);
                    startActivityWithTransition(this,intent,0);
                    // Finishing after the launch keeps this result screen off the back stack.
                    finish();
                } else {
                    // toId is the card id read from the bundle in populateResult.
                    openCardDetail(toId);
                }
                break;
        }
    }

    /**
     * Requests page 1 of the transit card list with a page size of 8, so only cards among those
     * first eight entries are compared with cardIdp. When an item's id matches, its number, id,
     * status, gateway status and gateway are passed to CardDetailActivity, and this screen
     * finishes. With no match, or with Retcode 102, the screen stays open; the 102 branch opens
     * login without calling finish, unlike loadCardBalance.
     */
    private void openCardDetail(final String cardIdp) {

        // The catch covers building and enqueuing the request only. onSuccess runs later on the
        // callback, outside this try block.
        try {


            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(TransResultActivity.this, "UserModel_tokenId"));
            RequestData.putParam("page", 1);
            RequestData.putParam("pagesize", 8);
            PostRequest request = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), TransResultActivity.this)).params(ApiParams.addTokenParams(new HttpParams(), requestData));
            request.execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String s, Call httpCall, Response response) {
                    Logger.log("交通卡列表", decodeBody(s));
                    // The decoded body "101" is handled before any JSON parsing, as in
                    // loadCardBalance.
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(TransResultActivity.this, R.string.toast_msg));
                    } else {
                        CardListResponse cardListResponse = JSON.parseObject(decodeBody(s), CardListResponse.class);
                        if(cardListResponse.getRetcode() == 0){
                            List<CardListResponse.CardData.CardItem> items = cardListResponse.getData().getCard_list();
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getId().equals(cardIdp)) {
                                    Intent intent = new Intent(TransResultActivity.this, CardDetailActivity.class);
                                    intent.putExtra("card_no", items.get(i).getCard_no_format());
                                    intent.putExtra("card_id", items.get(i).getId());
                                    intent.putExtra("card_statu", items.get(i).getCard_status());
                                    intent.putExtra("card_gateway_status", items.get(i).getGateway_status());
                                    intent.putExtra("card_gateway", items.get(i).getGateway());
                                    startActivityWithTransition(TransResultActivity.this,intent,0);
                                    finish();
                                }
                            }

                        }else if (cardListResponse.getRetcode() == 102) {
                            ResourceUtils.toLogin(TransResultActivity.this, 0);
                        } else {
                            showMessage(cardListResponse.getMessage(), true);
                        }
                    }

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders each succeeded account as one row showing the account label with the card number,
     * and the balance in parentheses. It keeps the list reference it is given rather than a copy,
     * so the row count follows that list.
     */
    class TransAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CardResponses.CardQueryResponse.CardQueryData.SuccAccount> accounts;

        public TransAdapter(List<CardResponses.CardQueryResponse.CardQueryData.SuccAccount> items) {
            this.accounts = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TransViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trans_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Only TransViewHolder is ever created, so this check always passes. Colours and the
            // 14sp size are set on every bind, overriding whatever the row layout declares.
            if (viewHolder instanceof TransViewHolder) {
                ((TransViewHolder) viewHolder).balanceView.setText("(" + ResourceUtils.getString(TransResultActivity.this, R.string.tx_rmb_pic) + accounts.get(position).getBalance() + ")");
                ((TransViewHolder) viewHolder).numView.setText((ResourceUtils.getString(TransResultActivity.this, R.string.tx_elektronisches_konto)) + accounts.get(position).getCard_no());
                ((TransViewHolder) viewHolder).numView.setTextColor(ResourceUtils.getColor(TransResultActivity.this,R.color.text_black_high));
                ((TransViewHolder) viewHolder).balanceView.setTextColor(ResourceUtils.getColor(TransResultActivity.this,R.color.text_gray_high));
                ((TransViewHolder) viewHolder).numView.setTextSize(14f);
                ((TransViewHolder) viewHolder).balanceView.setTextSize(14f);

            }
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        /**
         * Looks up the two TextViews of trans_item_layout once per inflated row, so binding does
         * no further findViewById calls.
         */
        public class TransViewHolder extends RecyclerView.ViewHolder {
            private final TextView numView;
            private final TextView balanceView;

            public TransViewHolder(View view) {
                super(view);
                numView = (TextView) view.findViewById(R.id.tv_trans_num);
                balanceView = (TextView) view.findViewById(R.id.tv_trans_balance);

            }
        }

    }
}
