/*
 * Moves the balances of a user's lost (deleted) card accounts onto one of the user's normal
 * accounts. onCreate binds the views and calls loadTransferInfo, whose callback lists the lost
 * cards, sums their balances into totalBalance, builds the comma-separated originCardIds and picks
 * the first normal card as toCardId. The change picker can later replace toCardId with another
 * card. The transfer button trims originCardIds, opens the loading popup and calls submitTransfer,
 * whose callback closes the popup, stops the progress handler and opens the result screen. Each
 * way out through back sets the UserModel_isAskTrans preference to "true".
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.CardResponses;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.CircleProgress;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lin_card_content)
    LinearLayout linCardContent;
    @Bind(R.id.scroll_content)
    ScrollView scrollContent;
    @Bind(R.id.img_show)
    ImageView imgShow;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_card_no)
    TextView tvCardNo;
    @Bind(R.id.tv_card_balance)
    TextView tvCardBalance;
    @Bind(R.id.tv_change)
    TextView tvChange;
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.btn_trans)
    Button btnTrans;
    @Bind(R.id.activity_transfer)
    LinearLayout activityTransfer;
    /**
     * Filled only when the server returns more than one lost card. The expand and collapse
     * branches of onClick read it to add or remove the rows from index 2 on.
     */
    private List<CardResponses.CardListResponse.CardListData.DeletedAccount> delAccounts;
    private List<CardResponses.CardListResponse.CardListData.NormalAccount> normalAccounts;
    /**
     * Picker labels. With several normal cards it has one entry per card, in the same order as
     * cardItems; onCardPicked loops up to this list's size but reads cardItems by the same index.
     */
    private List<String> cardLabels;
    /**
     * Each map holds the keys no, balance, id and show, where show is the exact label text that
     * onCardPicked compares against.
     */
    private ArrayList<Map<String, String>> cardItems;
    /**
     * Stays empty until loadTransferInfo finds at least one normal card.
     */
    private String toCardId = "";
    /**
     * Built by prepending, so for ids A then B it becomes "A," and then "B,A,". The trailing comma
     * is cut in onClick before the request is sent. A single lost card gives just its id, with no
     * comma.
     */
    private String originCardIds = "";
    /**
     * Sum of all lost-card balances, added as decimals and stored as double.
     */
    private double totalBalance = 0;
    private PopupWindow popupWindow;
    /**
     * Null until showLoadingPopup first runs, which is why onDestroy checks it before use.
     */
    Handler handler;
    /**
     * Not reset between popups, so the animation resumes from wherever it last stopped.
     */
    int progressValue = 1;
    CircleProgress progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Must come before any bound field is used, as the next lines do.
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this, R.string.tx_relocation_tips));
        imgBack.setImageResource(R.drawable.black_close);
        styleButton(false, btnTrans, true, 1);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black));
        // The lists are created before the request starts because its callback adds to them.
        delAccounts = new ArrayList<>();
        normalAccounts = new ArrayList<>();
        cardLabels = new ArrayList<>();
        cardItems = new ArrayList<>();
        loadTransferInfo();

    }

    boolean extraCardsShown = true;//为true时第三张及以后的挂失卡处于收起状态

    /**
     * 用于存放卡信息行
     **/
    private void addCardRow(String no, String count) {
        // Inflated with no parent, so the row only becomes visible through the addView at the end
        // of this method.
        View inflate = LayoutInflater.from(this).inflate(R.layout.trans_item_layout, null);
        TextView tvNo = (TextView) inflate.findViewById(R.id.tv_trans_num);
        TextView tvCount = (TextView) inflate.findViewById(R.id.tv_trans_balance);
        tvNo.setTextColor(ResourceUtils.getColor(this, R.color.white));
        tvCount.setTextColor(ResourceUtils.getColor(this, R.color.white));
        tvNo.setTextSize(16);
        tvCount.setTextSize(16);
        tvNo.setText(ResourceUtils.getString(this, R.string.tx_elektronisches_konto) + no);
        // The balance is wrapped in full-width brackets after the currency string, for example
        // "（¥12.5）" when count is "12.5".
        tvCount.setText("（" + ResourceUtils.getString(this, R.string.tx_rmb_pic) + count + "）");
        // Rows are appended in call order. The collapse branch in onClick removes children by the
        // same indexes used here.
        linCardContent.addView(inflate);

    }

    /**
     * Asks the server which lost cards need transferring and which normal cards can receive the
     * money, then fills the screen from the reply. The reply is only handled when its retcode is
     * 0.
     */
    private void loadTransferInfo() {
        try {
            RequestData url = RequestData.createParams();
            // Parameters go through the static putParam after createParams, and the returned
            // object is then passed to addTokenParams.
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/checkNeedTransCard/")).headers(ApiParams.addCommonParams(new HttpHeaders(), this)).params(ApiParams.addTokenParams(new HttpParams(), url)).execute(new JsonCallback(this) {
                @Override
                public void onSuccess(String t, Call call, Response response) {
                    // A decoded body of exactly "101" only shows the toast_msg text and skips
                    // parsing.
                    if (decodeBody(t).equals("101")) {
                        showMessage(ResourceUtils.getString(TransferActivity.this, R.string.toast_msg));

                    } else {
                        Logger.log("判断该用户是否需要移资", decodeBody(t));
                        CardResponses.CardListResponse cardListResponse = JSON.parseObject(decodeBody(t), CardResponses.CardListResponse.class);
                        // Any non-zero retcode leaves the card area empty and shows no message.
                        if (cardListResponse.getRetcode() == 0) {
                            //此处区分正常卡与挂失卡,挂失卡多于1张时默认展示2条，点击箭头可展开全部需要移资的卡
                            if (cardListResponse.getData().getDel_accts().size() != 0) {
                                //挂失卡的信息添加
                                List<CardResponses.CardListResponse.CardListData.DeletedAccount> delAccounts = cardListResponse.getData().getDel_accts();
                                // With one lost card there is nothing to expand, so the arrow is
                                // hidden and the member delAccounts stays empty.
                                if (delAccounts.size() == 1) {//1张挂失卡,隐藏箭头，展示卡号
                                    imgShow.setVisibility(View.GONE);
                                    totalBalance = Double.valueOf(delAccounts.get(0).getBalance());
                                    addCardRow(delAccounts.get(0).getCard_no(), delAccounts.get(0).getBalance());
                                    // A single id needs no separator, so nothing has to be trimmed
                                    // later.
                                    originCardIds = delAccounts.get(0).getId();

                                } else { //大于1张挂失卡
                                    imgShow.setVisibility(View.VISIBLE);
                                    // Copied into the member list so that later expand and
                                    // collapse taps can reach rows beyond the second.
                                    TransferActivity.this.delAccounts.addAll(delAccounts);
                                    // This branch only runs with two or more lost cards, so
                                    // indexes 0 and 1 exist.
                                    for (int i = 0; i < 2; i++) {//展示信息
                                        addCardRow(delAccounts.get(i).getCard_no(), delAccounts.get(i).getBalance());
                                    }
                                    //累计全部挂失卡的余额
                                    for (int i = 0; i < delAccounts.size(); i++) {
                                        // Adding through BigDecimal avoids binary rounding: 0.1
                                        // plus 0.2 gives 0.3 here, while plain double addition
                                        // gives 0.30000000000000004.
                                        totalBalance = BigDecimal.valueOf(totalBalance).add(BigDecimal.valueOf(Double.valueOf(delAccounts.get(i).getBalance()))).doubleValue();
                                        //组织一个欲移资的串
                                        originCardIds = delAccounts.get(i).getId() + "," + originCardIds;
                                    }
                                }
                                //并显示钱数
                                tvMoney.setText("(" + ResourceUtils.getString(TransferActivity.this, R.string.tx_rmb_pic) + String.valueOf(totalBalance) + ")");

                            }
                            //正常卡的信息
                            if (cardListResponse.getData().getNormal_accts().size() != 0) {
                                //默认展示第一张卡，多张时可点击切换后弹窗供选择
                                List<CardResponses.CardListResponse.CardListData.NormalAccount> normalAccountList = cardListResponse.getData().getNormal_accts();
                                // Both the single-card and the multi-card branch read from
                                // normalAccountList; this member list is only filled.
                                normalAccounts.addAll(normalAccountList);
                                // With one card, cardItems stays empty and the change button is
                                // hidden, so the picker cannot be opened.
                                if (normalAccountList.size() == 1) {//1张隐藏切换按钮，展示卡号
                                    tvChange.setVisibility(View.GONE);
                                    viewLine.setVisibility(View.GONE);
                                    cardLabels.add(normalAccountList.get(0).getCard_no() + " (" + ResourceUtils.getString(TransferActivity.this, R.string.tx_rmb_pic) + normalAccountList.get(0).getBalance() + ")");
                                    toCardId = normalAccountList.get(0).getId();
                                    tvCardNo.setText(normalAccountList.get(0).getCard_no());
                                    tvCardBalance.setText(" (" + ResourceUtils.getString(TransferActivity.this, R.string.tx_rmb_pic) + normalAccountList.get(0).getBalance() + ")");

                                } else { //多张卡，显示切换按钮，并显示默认卡
                                    // The first card is shown by default, and the loop below
                                    // records every card, the first one included, for the picker.
                                    tvChange.setClickable(true);
                                    tvChange.setVisibility(View.VISIBLE);
                                    viewLine.setVisibility(View.VISIBLE);
                                    //默认卡号展示
                                    toCardId = normalAccountList.get(0).getId();
                                    tvCardNo.setText(normalAccountList.get(0).getCard_no());
                                    tvCardBalance.setText(" (" + ResourceUtils.getString(TransferActivity.this, R.string.tx_rmb_pic) + normalAccountList.get(0).getBalance() + ")");
                                    //多卡信息存放
                                    for (int i = 0; i < normalAccountList.size(); i++) {
                                        Map<String, String> map = new HashMap<>();
                                        // The label uses a literal "¥" rather than the tx_rmb_pic
                                        // string. It must match the show value built below and the
                                        // text rebuilt from the two TextViews in onClick.
                                        cardLabels.add(normalAccountList.get(i).getCard_no() + " (" + "¥" + normalAccountList.get(i).getBalance() + ")");
                                        map.put("no", normalAccountList.get(i).getCard_no());
                                        map.put("balance", normalAccountList.get(i).getBalance());
                                        map.put("id", normalAccountList.get(i).getId());
                                        map.put("show", normalAccountList.get(i).getCard_no() + " (" + "¥" + normalAccountList.get(i).getBalance() + ")");
                                        cardItems.add(map);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only errors raised while building and sending the request reach this catch; the
            // callback runs later.
            e.printStackTrace();
        }
    }


    /**
     * 确定移资
     */
    private void submitTransfer() {
        // Sends the token, origin_cards and to_card. The callback dismisses popupWindow and clears
        // handler, so showLoadingPopup has to run before this call, as onClick does.
        try {
            RequestData url = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("origin_cards", originCardIds);//原卡id
            RequestData.putParam("to_card", toCardId);//目标卡id
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/transCardSub")).headers(ApiParams.addCommonParams(new HttpHeaders(), this)).params(ApiParams.addTokenParams(new HttpParams(), url)).execute(new StringCallback() {
                @Override
                public void onSuccess(String t, Call call, Response response) {
                    // As in loadTransferInfo, a body of "101" only shows toast_msg, and the
                    // loading popup stays open.
                    if (decodeBody(t).equals("101")) {
                        showMessage(ResourceUtils.getString(TransferActivity.this, R.string.toast_msg));

                    } else {
                        Logger.log("移资结果", decodeBody(t));
                        CardResponses.CardQueryResponse result = JSON.parseObject(decodeBody(t), CardResponses.CardQueryResponse.class);
                        // The popup and its animation are stopped before the branches, so every
                        // parsed reply ends the loading state.
                        popupWindow.dismiss();
                        handler.removeCallbacksAndMessages(null);
                        // Retcodes 0 and 108 both count as success. The raw decoded body, the
                        // shown card number and the target id are passed to TransResultActivity,
                        // and this screen then finishes.
                        if (result.getRetcode() == 0 || result.getRetcode() == 108) {
                            //移资成功
                            UserPrefs.put(TransferActivity.this, "UserModel_isAskTrans", "true");
                            Intent intent = new Intent(TransferActivity.this, TransResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Data", decodeBody(t));
                            bundle.putString("CardNO", tvCardNo.getText().toString());
                            bundle.putString("ToId", toCardId);
                            intent.putExtra("TransResultActivity", bundle);
                            startActivityWithTransition(TransferActivity.this, intent, 0);
                            finish();

                        } else if (result.getRetcode() == 102) {
                            // Retcode 102 sends the user to the login screen.
                            ResourceUtils.toLogin(TransferActivity.this, 0);

                        } else if (result.getRetcode() == 106 || result.getRetcode() == 107) {
                            showMessage(ResourceUtils.getString(TransferActivity.this, R.string.tx_transferfailed_tryagain_contactsservice), true);
                            // The button is relabelled for a retry; pressing it again runs
                            // showLoadingPopup and this request a second time.
                            btnTrans.setText(ResourceUtils.getString(TransferActivity.this, R.string.tx_try_again));
                        } else {

                            // Any other retcode shows the server's own message.
                            showMessage(result.getMessage(), true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before the first submit popupWindow is null, and the exception thrown by isShowing is
        // caught and printed here.
        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the self-reposting progress runnable so it stops running once the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    //提交按钮加载动画
    private void showLoadingPopup() {
        // The progress, ring and text colours are parsed from hex strings each time the popup
        // opens.
        int progressColor = Color.parseColor("#1E8CF0");
        int circleColor = Color.parseColor("#CCCCCC");
        int textColor = Color.parseColor("#808080");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindowView = inflater.inflate(R.layout.trans_popup_layout, null);
        //dialog主要控件
        progress = (CircleProgress) popupWindowView.findViewById(R.id.progress);
        // The stroke width is 5 dp converted to pixels for the device's screen density.
        progress.textColor(textColor).setBackColor(circleColor).setProgressColor(progressColor).setStrokeWidth(ResourceUtils.dpToPx(this, 5.0F));
        // Any earlier runnable is removed first; this one reposts itself every 50 ms. The value
        // cycles 2..99 and then back to 1.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A Handler created with no arguments uses the looper of the current thread, here the UI
        // thread that runs onClick, so the runnable may update the view.
        handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                progressValue++;
                if (progressValue == 100) {
                    progressValue = 1;
                }
                progress.setValue(progressValue);
                handler.postDelayed(this, 50);// 50 is time in miliseconds.
            }
        };
        handler.postDelayed(r, 50);
        // 创建PopupWindow对象
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(popupWindowView);// 设置PopupWindow显示的内容
        // 设置PopupWindow已获取焦点,并且点击Back键和点击外部以及触摸外部时该PopupWindow会消失
        popupWindow.setFocusable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.pop_add_ainm);
        //设置背景色
        ColorDrawable dw = new ColorDrawable(0x70000000);
        // The ARGB colour is black at alpha 0x70, so the screen behind the popup is dimmed rather
        // than hidden.
        popupWindow.setBackgroundDrawable(dw);
        // 居中显示
        popupWindow.showAtLocation(popupWindowView, Gravity.CENTER, 0, 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the preference and finishes this screen. The method returns false for every
        // key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserPrefs.put(this, "UserModel_isAskTrans", "true");
            finishWithTransition(this, 0);
        }
        return false;
    }

    @OnClick({R.id.img_back,R.id.img_show, R.id.tv_change, R.id.btn_trans})
    public void onClick(View view) {
        // With no network only the back image does anything; the other taps are ignored.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (view.getId()==R.id.img_back){
                UserPrefs.put(this, "UserModel_isAskTrans", "true");
                finishWithTransition(this, 0);
            }
            return;
        }
        switch (view.getId()) {
            case R.id.img_back:
                UserPrefs.put(this, "UserModel_isAskTrans", "true");
                finishWithTransition(this, 0);
                break;
            case R.id.img_show:
                // With four lost cards, expanding adds rows for indexes 2 and 3, and collapsing
                // removes children 3 and then 2. Removing from the top index down keeps the lower
                // indexes valid.
                if (extraCardsShown) {//展开第三条以后的卡
                    imgShow.setImageResource(R.drawable.trans_up);
                    for (int i = 2; i < delAccounts.size(); i++) {//从第三条开始显示到最后一条
                        addCardRow(delAccounts.get(i).getCard_no(), delAccounts.get(i).getBalance());
                    }
                    extraCardsShown = false;
                } else {//收起第三条以后的卡
                    imgShow.setImageResource(R.drawable.trans_down);
                    for (int i = delAccounts.size() - 1; i > 1; i--) {
                        linCardContent.removeViewAt(i);
                    }
                    extraCardsShown = true;
                }
                break;
            case R.id.tv_change:
                // setSelected joins the card number and balance texts, for example "6222" plus "
                // (¥10)" gives "6222 (¥10)", which equals that card's label in cardLabels.
                new CardPickerDialog.Builder(this, new OnCardPickedListener() {
                    @Override
                    public void onCardPicked(String cardNo) {
                        // An empty cardNo leaves the current target unchanged.
                        if (!cardNo.equals("")) {
                            for (int i = 0; i < cardLabels.size(); i++) {
                                Logger.log("看看", cardNo);
                                // Cards are matched by their full label text, so two cards with
                                // the same number and balance would both match and the later one
                                // would win.
                                if (cardNo.equals(cardItems.get(i).get("show"))) {
                                    Logger.log("走了没有", cardItems.size() + "");
                                    tvCardNo.setText(cardItems.get(i).get("no"));
                                    tvCardBalance.setText(" (" + "¥" + cardItems.get(i).get("balance") + ")");
                                    toCardId = cardItems.get(i).get("id");
                                }
                            }
                        }
                    }
                }).setItems(cardLabels).setSelected(tvCardNo.getText().toString() + tvCardBalance.getText().toString()).build().show(this);

                break;
            case R.id.btn_trans:
                Logger.log("当前的id", originCardIds);
                // For "B,A," the substring keeps "B,A". The cut length comes from the trimmed
                // string, so trailing whitespace would change how much is kept.
                if (originCardIds.endsWith(",")) {//如果最后一个字符是","要去掉
                    originCardIds = originCardIds.substring(0, originCardIds.trim().length() - 1);
                    Logger.log("修改后的id", originCardIds);
                }
                // The popup is opened before the request so that the request's callback can
                // dismiss it and stop its handler.
                showLoadingPopup();
                submitTransfer();
                break;
        }
    }
}
