/*
 * Shows the signed-in user's bank cards in a list and lets the user delete one. onCreate binds the
 * views, sets up the RecyclerView with an adapter over bankCards, then posts a request for the
 * card list. The reply is parsed into BankCard objects that are appended to that list. A delete
 * tap reported by the adapter reaches onCardDelete, which asks for confirmation and then posts a
 * delete request; only a success reply removes the card locally. Both requests send the stored
 * token and read Retcode and Message from the decoded reply.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.adapter.BankCardAdapter;
import com.lorvonia.cardforsik.model.BankCard;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BankCardManageActivity extends BaseActivity implements BankCardAdapter.OnCardDeleteListener{

    /**
     * ButterKnife.bind in onCreate fills these fields, and they are null before that call. They
     * are package-visible because the binder assigns them directly.
     */
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_first_step)
    TextView tvFirstStep;
    @Bind(R.id.tv_second_step)
    TextView tvSecondStep;
    @Bind(R.id.re_editor)
    RelativeLayout reEditor;
    @Bind(R.id.re_title)
    RelativeLayout reTitle;
    /**
     * Holds the card rows; initRecyclerView gives it emptyLayout as its empty view.
     */
    @Bind(R.id.recycler_List)
    EmptyRecyclerView recyclerList;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.superrefreshlayout)
    RelativeLayout superrefreshlayout;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    private BankCardAdapter adapter;
    /**
     * Rows shown by adapter. It is created once in initRecyclerView and passed to the adapter.
     * loadBankCards appends to it and deleteBankCard removes from it, and each change is followed
     * by an adapter notify call.
     */
    private List<BankCard> bankCards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in it
        // and every lookup is required.
        setContentView(R.layout.activity_bank_card_manage);
        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        // initRecyclerView comes first so that bankCards and adapter exist before the load reply
        // adds to them.
        initRecyclerView();
        loadBankCards();
    }
    // 初始化RecyclerView
    private void initRecyclerView(){
        recyclerList.setEmptyView(emptyLayout);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerList.setLayoutManager(linearLayoutManager);

        bankCards = new ArrayList<>();

        adapter = new BankCardAdapter(this, bankCards);
        recyclerList.setAdapter(adapter);

        // The adapter reports delete taps to this activity through onCardDelete.
        adapter.setOnCardDeleteListener(this);
    }
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
    //加载银行卡
    private void loadBankCards() {
        RequestData params = RequestData.createParams();
        // The token saved under UserModel_tokenId is the only parameter. It goes through
        // ApiParams.addTokenParams into the form parameters sent.
        params.putParam("token",
                UserPrefs.getString(BankCardManageActivity.this, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/getBankList"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), BankCardManageActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String response, Call httpCall, Response httpResponse) {
                        Logger.log("银行卡!!!!!!!!", decodeBody(response));
                        // A decoded body of exactly "101" counts as a failed request and only
                        // shows the generic HTTP error text. Anything else is parsed as JSON.
                        if (decodeBody(response).equals("101")) {
                            showMessage(ResourceUtils.getString(BankCardManageActivity.this, R.string.tx_http_error));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(decodeBody(response));
                                // Without a Retcode the reply is ignored: no message is shown and
                                // the list does not change.
                                if (!jsonObject.isNull("Retcode")) {
                                    int code = jsonObject.getInt("Retcode");
                                    if (code == 0) {
                                        if (!jsonObject.isNull("Data")){
                                            JSONObject json = jsonObject.getJSONObject("Data");
                                            if (!json.isNull("list")){
                                                JSONArray jsonArr = json.getJSONArray("list");
                                                // An empty list array changes nothing, so no notify
                                                // call is made.
                                                if (jsonArr.length()!=0){
                                                    // Each array element becomes one BankCard. Keys that
                                                    // are missing or hold JSON null are skipped, which
                                                    // leaves that field unset. org.json's getString
                                                    // turns numbers into their text, so numeric values
                                                    // are stored as strings.
                                                    for (int i=0;i<jsonArr.length();i++) {
                                                        JSONObject object = jsonArr.getJSONObject(i);
                                                        BankCard bankCard = new BankCard();
                                                        if (!object.isNull("id")){
                                                            bankCard.setId(object.getString("id"));
                                                        }
                                                        if (!object.isNull("user_id")){
                                                            bankCard.setUser_id(object.getString("user_id"));
                                                        }
                                                        if (!object.isNull("bank_abbr")){
                                                            bankCard.setBank_abbr(object.getString("bank_abbr"));
                                                        }
                                                        if (!object.isNull("bank_name")){
                                                            bankCard.setBank_name(object.getString("bank_name"));
                                                        }
                                                        if (!object.isNull("card_no")){
                                                            bankCard.setCard_no(object.getString("card_no"));
                                                        }
                                                        if (!object.isNull("card_prefix")){
                                                            bankCard.setCard_prefix(object.getString("card_prefix"));
                                                        }
                                                        if (!object.isNull("card_suffix")){
                                                            bankCard.setCard_suffix(object.getString("card_suffix"));
                                                        }
                                                        if (!object.isNull("phone")){
                                                            bankCard.setPhone(object.getString("phone"));
                                                        }
                                                        if (!object.isNull("is_del")){
                                                            bankCard.setIs_del(object.getString("is_del"));
                                                        }
                                                        if (!object.isNull("contract_no")){
                                                            bankCard.setContract_no(object.getString("contract_no"));
                                                        }
                                                        if (!object.isNull("contract_time")){
                                                            bankCard.setContract_time(object.getString("contract_time"));
                                                        }
                                                        if (!object.isNull("is_last_use")){
                                                            bankCard.setIs_last_use(object.getString("is_last_use"));
                                                        }
                                                        if (!object.isNull("created")){
                                                            bankCard.setCreated(object.getString("created"));
                                                        }
                                                        // Cards are appended to whatever bankCards already
                                                        // holds, which is never cleared first. The list is
                                                        // loaded only once, from onCreate.
                                                        bankCards.add(bankCard);
                                                    }
                                                    // A single notifyDataSetChanged after the whole loop
                                                    // refreshes all rows at once.
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    } else {
                                        // On a non-zero Retcode the server's Message is shown. If
                                        // Message is missing, getString throws and the catch below
                                        // handles it.
                                        showMessage(jsonObject.getString("Message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 删除银行卡
     */
    private void deleteBankCard(final int position, final String id) {
        // Builds the delete request with the same token scheme as loadBankCards, plus the card id.
        RequestData params = RequestData.createParams();
        params.putParam("token",
                UserPrefs.getString(BankCardManageActivity.this, "UserModel_tokenId"));
        // The server deletes by id. The local list is changed, by the same id, only after the
        // server reports success.
        params.putParam("id", id);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/gopay/delBankAjax"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), BankCardManageActivity.this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String response, Call httpCall, Response httpResponse) {
                        Logger.log("删除银行卡!!!!!!!!", decodeBody(response));
                        if (decodeBody(response).equals("101")) {
                            showMessage(ResourceUtils.getString(BankCardManageActivity.this, R.string.tx_http_error));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(decodeBody(response));
                                if (!jsonObject.isNull("Retcode")) {
                                    int code = jsonObject.getInt("Retcode");
                                    // Retcode 0 means the card was deleted: the server's Message
                                    // is shown, then the card is dropped locally.
                                    if (code == 0) {
                                        showMessage(jsonObject.getString("Message"));
                                        // The card is looked up by id at reply time, so changes
                                        // to the list in between do not affect which row goes.
                                        int index = -1;
                                        // TextUtils.equals is null-safe, so a card without an id
                                        // matches only a null id. Example: ids [7, 9, 12] and id 9
                                        // give index 1.
                                        for (int i = 0; i < bankCards.size(); i++) {
                                            if (TextUtils.equals(bankCards.get(i).getId(), id)) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        // If no card has that id, the list is left as it is and no
                                        // notify call is made.
                                        if (index < 0) {
                                            return;
                                        }
                                        // Example: removing index 1 of three rows.
                                        // notifyItemRemoved(1) animates the removal, and
                                        // notifyItemRangeChanged rebinds the rows from 1 on, whose
                                        // positions moved up by one. notifyDataSetChanged then
                                        // refreshes every row.
                                        bankCards.remove(index);
                                        adapter.notifyItemRemoved(index);
                                        adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Any other Retcode keeps the card and only shows the
                                        // server's Message.
                                        showMessage(jsonObject.getString("Message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 点击删除银行卡的回调，弹出确认删除对话框
     */
    @Override
    public void onCardDelete(final int position) {
        // position comes from the adapter and indexes bankCards directly. The card's id is
        // captured here for the confirm button.
        final String id = bankCards.get(position).getId();
        CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(this);
        dialogBuilder.setMessage(ResourceUtils.getString(this, R.string.tx_positive_to_delete));
        // The confirm button, drawn in red, starts the server delete.
        dialogBuilder.setPositiveButton(ResourceUtils.getString(this, R.string.tx_positive)
                , ResourceUtils.getColor(BankCardManageActivity.this, R.color.text_red), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The id was read when the dialog was built, so a list change while it is
                        // open does not change which card is deleted.
                        deleteBankCard(position, id);
                    }
                });
        // Cancel only closes the dialog; no request is sent.
        dialogBuilder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel),
                ResourceUtils.getColor(BankCardManageActivity.this, R.color.black_2222222),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = dialogBuilder.create();
        // The dialog is cancelable, so the back key closes it without deleting, just as Cancel
        // does.
        dialog.setCancelable(true);
        dialog.show();
    }
}
