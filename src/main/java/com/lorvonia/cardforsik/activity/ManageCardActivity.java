/*
 * Shows the signed-in user's transport cards in a pull-to-refresh list, lets the user delete one,
 * and sends the user to AddCardActivity to add more. The initial startRefresh, a pull, and each
 * successful delete all lead to onRefresh, which clears cardList and calls loadCards. loadCards
 * posts the stored token with page 1 and pagesize 8, then refills the same list that the adapter
 * renders. Both request callbacks change cardList, so each change is followed by an adapter
 * notification. The header's colors, back icon and add icon switch between an empty look and a
 * list look depending on whether the response has cards.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.on_line.AddCardActivity;
import com.lorvonia.cardforsik.adapter.ManageCardAdapter;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class ManageCardActivity extends BaseActivity implements SuperRefreshLayout.RefreshListener {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recycler_cardList)
    RecyclerView recyclerCardList;
    @Bind(R.id.id_superrefreshlayout)
    SuperRefreshLayout mSuperrefreshlayout;
    @Bind(R.id.btn_empty_toadd)
    Button btnEmptyToadd;
    @Bind(R.id.empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.activity_manage_card)
    RelativeLayout activityManageCard;
    @Bind(R.id.img_add_card)
    ImageView imgAddCard;
    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;

    /**
     * Backing list handed to ManageCardAdapter. It is changed in place and never replaced, so the
     * adapter always sees the same instance.
     */
    private List<CardListResponse.CardData.CardItem> cardList;
    private ManageCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_card);
        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        tvTitle.setText(ResourceUtils.getString(this, R.string.manage_card_text));
        styleButton(false, btnEmptyToadd, true, 1);

        recyclerCardList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llayoutmanager = new LinearLayoutManager(this);
        llayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerCardList.setLayoutManager(llayoutmanager);

        cardList = new ArrayList<>();
        mSuperrefreshlayout.setRefreshListener(this);
        // Triggers onRefresh, which loads the first page after its 500 ms delay.
        mSuperrefreshlayout.startRefresh();

        //将列表和适配器绑定起来
        adapter = new ManageCardAdapter(this, cardList);
        // The adapter is assigned during the same onCreate pass, so it exists before the delayed
        // refresh runnable clears the list and notifies it.
        recyclerCardList.setAdapter(adapter);
        //删除按钮监听事件
        adapter.setOnDelListener(new ManageCardAdapter.OnCardActionListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemLongClick(View v, final int position) {
            }

            @Override
            public void onDeleteClick(final int position) {

                if (cardList.size() == 0) {
                    Toast.makeText(ManageCardActivity.this, "删除ananan:" + position, Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestData params = RequestData.getInstance();
                RequestData.putParam("token", UserPrefs.getString(ManageCardActivity.this, "UserModel_tokenId"));
                RequestData.putParam("acctid", cardList.get(position).getAcct_id());
                com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/delTransportCard"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), ManageCardActivity.this))
                        .params(ApiParams.addTokenParams(new HttpParams(), params))
                        .execute(new JsonCallback(ManageCardActivity.this) {

                            @Override
                            public void onSuccess(String s, okhttp3.Call call, Response response) {
                                Logger.log("删除卡片", decodeBody(s));

                                final BaseResponse jobj = JSON.parseObject(decodeBody(s), BaseResponse.class);
                                // Retcode 0 removes the row locally with a removal animation and
                                // then restarts the refresh, so the list is rebuilt from the
                                // server. Retcode 102 opens the login screen, shows the message
                                // and closes this screen. Any other code only shows the server's
                                // message.
                                if (jobj.getRetcode() == 0) {
                                    cardList.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    mSuperrefreshlayout.setRefreshListener(ManageCardActivity.this);
                                    mSuperrefreshlayout.startRefresh();
                                } else if (jobj.getRetcode() == 102) {
                                    ResourceUtils.toLogin(ManageCardActivity.this,0);
                                    showToast(jobj.getMessage());
                                    finish();
                                } else {
                                    showToast(jobj.getMessage());
                                }

                            }

                            @Override
                            public void onError(okhttp3.Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // The failure goes first to JsonCallback's own error handling and
                                // is then logged through the activity.
                                ManageCardActivity.this.logRequestError(call, response, e);
                            }
                        });
            }
        });

    }

    /**
     * Always requests page 1 with pagesize 8. onLoadMore fetches nothing, so a refresh requests
     * only this one page.
     */
    private void loadCards() {
        try {
            RequestData params = RequestData.getInstance();
            RequestData.putParam("token", UserPrefs.getString(ManageCardActivity.this, "UserModel_tokenId"));
            RequestData.putParam("page", 1);
            RequestData.putParam("pagesize", 8);

            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportCardList"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), ManageCardActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), params))
                    .execute(new JsonCallback(ManageCardActivity.this) {
                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            Logger.log("交通卡列表", decodeBody(s));

                            // A decoded body of exactly "101" only shows the toast_msg string. Any
                            // other body is parsed as a CardListResponse.
                            if (decodeBody(s).equals("101")) {
                                showToast(ResourceUtils.getString(ManageCardActivity.this, R.string.toast_msg));
                                return;
                            }

                            final CardListResponse jobj = JSON.parseObject(decodeBody(s), CardListResponse.class);
                            if (jobj.getRetcode() == 0) {
                                // A null or empty card_list switches to the empty state:
                                // emptyLayout is shown, the title bar turns white with a black
                                // back icon and dark title text, and the add icon and refresh
                                // layout are hidden. btnEmptyToadd is then the way to add a card.
                                if (jobj.getData().getCard_list() == null || jobj.getData().getCard_list().size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    titleLayout.setBackgroundColor(ResourceUtils.getColor(ManageCardActivity.this, R.color.white));
                                    imgBack.setImageResource(R.drawable.new_black_back);
                                    tvTitle.setTextColor(ResourceUtils.getColor(ManageCardActivity.this, R.color.text_black_high));
                                    imgAddCard.setVisibility(View.GONE);
                                    mSuperrefreshlayout.setVisibility(View.GONE);

                                } else {
                                    // A non-empty list undoes each change the empty branch made,
                                    // so either state can follow the other across refreshes.
                                    emptyLayout.setVisibility(View.GONE);
                                    mSuperrefreshlayout.setVisibility(View.VISIBLE);
                                    titleLayout.setBackgroundColor(ResourceUtils.getColor(ManageCardActivity.this, R.color.colorPrimary));
                                    imgBack.setImageResource(R.drawable.white_back);
                                    tvTitle.setTextColor(ResourceUtils.getColor(ManageCardActivity.this, R.color.white));
                                    imgAddCard.setVisibility(View.VISIBLE);
                                    // Appends and notifies the adapter.
                                    cardList.addAll(jobj.getData().getCard_list());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(jobj.getMessage());
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ManageCardActivity.this.logRequestError(call, response, e);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @OnClick({R.id.img_back, R.id.btn_empty_toadd, R.id.img_add_card})
    public void onClick(View view) {
        // The back icon only closes this screen. Both add controls open AddCardActivity and also
        // finish this one, so returning needs a new instance, whose onCreate loads the list again.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_add_card:
                startActivity(new Intent(ManageCardActivity.this, AddCardActivity.class));
                finish();
                break;
            case R.id.btn_empty_toadd:
                startActivity(new Intent(ManageCardActivity.this, AddCardActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(final SuperRefreshLayout layout) {
        // 第一次加载或者当下拉刷新时回调
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                cardList.clear();
                adapter.notifyDataSetChanged();
                loadCards();
                layout.finishRefresh();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(SuperRefreshLayout layout) {
        // 当上拉加载时回调
        layout.finishLoadMore();
    }

}
