/*
 * Shows one card's number, its balance and a paged history of its transactions, and lets the user
 * unbind the card or go to recharge it. onCreate reads the card id and number from the intent,
 * requests the balance and calls beginRefresh, and onRefresh then loads bill page 1. Both requests
 * come back through onResponse, which dispatches on the request key. Pull-to-refresh clears the
 * shared bills list and reloads from page 1, while load-more appends the next page. The page
 * counter steps back when a later page comes back empty. Unbinding goes through a confirm dialog
 * and a direct POST whose result closes the screen.
 */
package com.lorvonia.cardforsik.activity;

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

import okhttp3.Call;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.adapter.CardDetailAdapter;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.fragment.UserFragment;
import com.lorvonia.cardforsik.model.ApiModels;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends BaseActivity implements SuperRefreshLayout.OnRefreshListener {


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
  @Bind(R.id.tv_delete_card)
  TextView tvDeleteCard;
  @Bind(R.id.tv_other)
  TextView tvOther;
  @Bind(R.id.layout_menu)
  LinearLayout layoutMenu;

  @Bind(R.id.btn_layout)
  RelativeLayout btnLayout;
  @Bind(R.id.activity_card_detail)
  RelativeLayout activityCardDetail;
  @Bind(R.id.superrefreshlayout)
  SuperRefreshLayout superrefreshlayout;

  /**
   * Backing list shared with the adapter. Responses append to it in place and refresh clears it,
   * so it must stay the instance passed to CardDetailAdapter, with notifyDataSetChanged after each
   * change.
   */
  private List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> bills;
  /**
   * Read from the intent's "card_no" and "card_id" extras; cardId is sent with every balance, bill
   * and delete request.
   */
  private String cardNo, cardId;
  private CardDetailAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_card_detail);
    ButterKnife.bind(this);
    // Pushes the title bar down by the status bar height so the title sits below the translucent
    // status bar that setStatusBar sets up over the root layout.
    ResUtil.setMargins(titleLayout, 0, ResUtil.getStatusBarHeight(this), 0, 0);
    StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    setButtonStyle(false,btnToAdd,true,1);
    // Must come before setText and loadBalance, which use cardNo and cardId; either one is null if
    // its extra was not supplied.
    readIntentExtras();
    tvCardNo.setText(cardNo);
    recyclerList.setItemAnimator(new DefaultItemAnimator());
    LinearLayoutManager layoutManager = new LinearLayoutManager(CardDetailActivity.this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerList.setLayoutManager(layoutManager);
    loadBalance();
    superrefreshlayout.setRefreshListener(this);
    // onRefresh posts its work with a 750 ms delay on the main thread, so it runs after the lines
    // below have created bills and the adapter.
    superrefreshlayout.beginRefresh();
    bills = new ArrayList<>();
    adapter = new CardDetailAdapter(this, bills);
    recyclerList.setAdapter(adapter);
    // A tapped row opens DealDetailActivity with that bill's relate_id and type under the keys
    // "DealDetailActivity" and "DealDetailActivity_type". position indexes bills, the same list
    // the adapter shows.
    adapter.setOnItemClickListener(new UserFragment.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        if (bills != null) {
          Intent intent = new Intent(CardDetailActivity.this, DealDetailActivity.class);
          intent.putExtra("DealDetailActivity", bills.get(position).getRelate_id());
          intent.putExtra("DealDetailActivity_type", bills.get(position).getType());
          startActivity(intent);
        }
      }
    });
  }

  /**
   * 获取交易记录
   */
  private void loadBills(int page) {
    // Requests one page of ten bills for this card. onResponse handles the result under the key
    // "/api/pay/getBills".
    RequestParams params = RequestParams.getInstance();
    params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
    params.put("card_id", cardId);
    params.put("page",page);
    params.put("pagesize",10);
    // 进行接口请求
    ApiClient.request("/api/pay/getBills", "/api/pay/getBills", this, params, this);
  }

  /**
   * 获取余额
   */
  private void loadBalance() {
    RequestParams params = RequestParams.getInstance();
    params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
    params.put("card_id", cardId);
    // 进行接口请求
    ApiClient.request("/api/pay/getAcctBalance", "/api/pay/getAcctBalance", this, params, this);
  }

  @Override
  public void onResponse(String key, String res, Call call, Response response) {
    // A decoded body of "101" only shows the generic toast and skips both handlers. Otherwise key,
    // which is the first argument given to ApiClient.request, picks the handler.
    if (decodeResponse(res).equals("101")) {
      showToast(ResUtil.getString(this, R.string.toast_msg));
    } else {
      switch (key) {
        case "/api/pay/getBills":
          Logger.log("====查询交易记录=====", decodeResponse(res));
          ApiModels.BillQueryResponse billQueryResponse = JSON.parseObject(decodeResponse(res), ApiModels.BillQueryResponse.class);
          if (billQueryResponse.getRetcode() == 0) {
            // A non-empty page re-enables load-more, shows the list in place of the empty view and
            // appends the records, so earlier pages stay on screen.
            if (billQueryResponse.getData().getBills() != null && billQueryResponse.getData().getBills().size() != 0) {
              superrefreshlayout.setLoadMore(true);
              emptyLayout.setVisibility(View.GONE);
              superrefreshlayout.setVisibility(View.VISIBLE);
              List<ApiModels.BillQueryResponse.BillQueryData.BillRecord> bills = billQueryResponse.getData().getBills();
              this.bills.addAll(bills);
              adapter.notifyDataSetChanged();
            } else {
              // For example, if page 3 comes back empty, page is left at 2 and pages 1 and 2 stay
              // shown. If page 1 is empty, the card has no records, so the empty view replaces the
              // list.
              if (page>1){
                // no more records: step back to the last loaded page and stop loading more
                emptyLayout.setVisibility(View.GONE);
                superrefreshlayout.setVisibility(View.VISIBLE);
                superrefreshlayout.setLoadMore(false);
                page--;
              }else{
                emptyLayout.setVisibility(View.VISIBLE);
                superrefreshlayout.setVisibility(View.GONE);
              }
            }
          } else {
            showToast(billQueryResponse.getMessage());
          }
          break;
        case "/api/pay/getAcctBalance":
          Logger.log("联机卡余额信息",decodeResponse(res));
          JSONObject jsonObject = JSON.parseObject(decodeResponse(res));
          // Retcode 0 shows the returned balance string after a currency sign, so "12.50" becomes
          // "¥12.50". Code 105 shows ¥0.00, reports the failure and closes the screen. Any other
          // code only shows the server Message.
          if (jsonObject.getInteger("Retcode")==0) {
            String balance = jsonObject.getJSONObject("Data").getString("balance");
            tvCardBalance.setText("¥"+ balance);
          } else  if(jsonObject.getInteger("Retcode")==105){
            tvCardBalance.setText("¥0.00");
            showMessage("余额查询失败",true);
            finish();
         }else {
            showMessage(jsonObject.getString("Message"),true);
          }
          break;
      }
    }
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    cardNo = intent.getStringExtra("card_no");
    cardId = intent.getStringExtra("card_id");
  }

  /**
   * img_menu, tv_delete_card and tv_other toggle the menu. If it is visible, pop_out plays and the
   * menu is hidden; if it is hidden, pop_in plays and the menu is shown. tv_delete_card also asks
   * for confirmation before deleteCard runs.
   */
  @OnClick({R.id.img_back, R.id.img_menu, R.id.tv_delete_card, R.id.tv_other, R.id.btn_to_add})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.img_back:
        finish();
        break;
      case R.id.img_menu:
        if (layoutMenu.getVisibility() == View.VISIBLE) {
          layoutMenu.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.pop_out));
          layoutMenu.setVisibility(View.GONE);
        } else {
          layoutMenu.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.pop_in));
          layoutMenu.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.tv_delete_card:
        if (layoutMenu.getVisibility() == View.VISIBLE) {
          layoutMenu.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.pop_out));
          layoutMenu.setVisibility(View.GONE);
        } else {
          layoutMenu.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.pop_in));
          layoutMenu.setVisibility(View.VISIBLE);
        }
        // Only the positive button calls deleteCard, after dismissing the dialog; the negative
        // button or cancelling with back leaves the card bound.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitle("是否解除绑定").setMessage("是否解除绑定");
        builder.setPositiveButton("解除",
            ResUtil.getColor(this, R.color.colorPrimary),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteCard();
              }
            });
        builder.setNegativeButton("取消",
            ResUtil.getColor(this, R.color.text_gray_high),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
        ConfirmDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        break;
      case R.id.tv_other:
        if (layoutMenu.getVisibility() == View.VISIBLE) {
          layoutMenu.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.pop_out));
          layoutMenu.setVisibility(View.GONE);
        } else {
          layoutMenu.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.pop_in));
          layoutMenu.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.btn_to_add:
        // The recharge screen receives the card under "cardId" and "cardNo", which are spelled
        // differently from the "card_id" and "card_no" keys this activity reads.
        Intent intent = new Intent(CardDetailActivity.this, OnLineCardRecharge.class);
        intent.putExtra("cardId", cardId);
        intent.putExtra("cardNo", cardNo);
        startActivity(intent);
        break;
    }
  }

  /**
   * Sends the unbind request as a direct OkGo POST using the shared header and param helpers, so
   * its result arrives in the callback below and not in onResponse.
   */
  private void deleteCard() {
    RequestParams params = RequestParams.getInstance();
    params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
    params.put("acctid", cardId);
    PostRequest postRequest = OkGo.post(ApiUrl.getUrl("/api/card/delTransportCard")).headers(RequestHelper.addHeaders(new HttpHeaders(), this));
    postRequest.params(RequestHelper.addParams(new HttpParams(), params)).execute(new JsonCallback(this) {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        Logger.log("删除卡片",decodeResponse(s));
        ApiModels.BaseResponse baseResponse = JSON.parseObject(decodeResponse(s), ApiModels.BaseResponse.class);
        // Retcode 0 closes the screen. Code 102 also sets the login state to 0 and shows the
        // message before closing. Any other code only shows the message and keeps the screen open.
        if (baseResponse.getRetcode() == 0) {
          finish();
        }else if (baseResponse.getRetcode()==102){
          ResUtil.setLoginState(CardDetailActivity.this,0);
          showToast(baseResponse.getMessage());
          finish();
        }else {
          showToast(baseResponse.getMessage());
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        // JsonCallback's own error handling runs first, then the failure goes to the activity's
        // shared onRequestError.
        super.onError(call, response, e);
        CardDetailActivity.this.onRequestError(call, response, e);
      }
    });
  }

  @Override protected void setStatusBar() {
    super.setStatusBar();
    // An alpha of 0 leaves the status bar fully transparent over activityCardDetail.
    StatusBarUtil.setTranslucentForImageView(this, 0, activityCardDetail);
  }

  @Override
  public void onRefresh(SuperRefreshLayout superSwipeRefreshLayout) {
    // A refresh waits 750 ms, clears the shared list so stale rows disappear, resets page to 1 and
    // requests it. finishRefresh is called as soon as the request is sent, not when its response
    // arrives.
    final SuperRefreshLayout refreshLayout = superSwipeRefreshLayout;
    refreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (bills!=null){
          bills.clear();
          adapter.notifyDataSetChanged();
        }
        page = 1;
        loadBills(page);
        refreshLayout.finishRefresh();
      }
    }, 750);
  }

  @Override
  public void onLoadMore(SuperRefreshLayout superSwipeRefreshLayout) {
    final SuperRefreshLayout refreshLayout = superSwipeRefreshLayout;
    refreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Load-more waits 200 ms, then requests the next page, for example moving from page 1 to
        // 2. If that page is empty, onResponse steps page back and turns load-more off.
        page++;
        loadBills(page);
        refreshLayout.finishLoadMore();
      }
    }, 200);
  }
  /**
   * Current bill page, starting at 1. onRefresh resets it, onLoadMore advances it and onResponse
   * steps it back.
   */
  private int page = 1;
}
