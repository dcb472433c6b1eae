/*
 * Shows the detail of one transaction. onCreate binds the views and reads the order id and type
 * from the intent. requestOrderDetail then uses the type to pick an endpoint and to decide which
 * section layouts are visible. Each reply comes back through onResponseString, keyed by the same
 * path string that was passed to apiClient.request, and is parsed and copied into the bound
 * TextViews. The outer layout is made visible only inside success branches. onClick closes the
 * screen, or opens this app's system settings page from the location prompt.
 */
package com.lorvonia.cardforsik.activity.on_line;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.pay.PayInfoResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.NetworkUtils;

public class DealDetailActivity extends BaseActivity {
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_order_name)
    TextView tvOrderName;
    @Bind(R.id.tv_order_money)
    TextView tvOrderMoney;
    @Bind(R.id.tv_result_count)
    TextView tvResultCount;
    @Bind(R.id.tv_discount)
    TextView tvDiscount;
    @Bind(R.id.layout_discount)
    RelativeLayout layoutDiscount;
    @Bind(R.id.detail_layout)
    LinearLayout detailLayout;
    @Bind(R.id.tv_deal_num)
    TextView tvDealNum;
    @Bind(R.id.tv_type_text)
    TextView tvTypeText;
    @Bind(R.id.tv_deal_type)
    TextView tvDealType;
    @Bind(R.id.tv_deal_time)
    TextView tvDealTime;
    @Bind(R.id.text_location)
    TextView textLocation;
    @Bind(R.id.tv_have_location)
    TextView tvHaveLocation;
    @Bind(R.id.tv_deal_location)
    TextView tvDealLocation;
    @Bind(R.id.layout_normal)
    LinearLayout layoutNormal;
    @Bind(R.id.tv_trans_time)
    TextView tvTransTime;
    @Bind(R.id.tv_trans_in_balance)
    TextView tvTransInBalance;
    @Bind(R.id.tv_trans_detail)
    TextView tvTransDetail;
    @Bind(R.id.layout_trans)
    LinearLayout layoutTrans;
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.activity_deal_detail)
    LinearLayout activityDealDetail;
    @Bind(R.id.tv_back_time)
    TextView tvBackTime;
    @Bind(R.id.tv_back_no)
    TextView tvBackNo;
    @Bind(R.id.layout_back)
    LinearLayout layoutBack;

    /**
     * Read while handling a payResult reply, to check whether both the GPS and network location
     * providers are on; assigned at the end of onCreate.
     */
    private LocationManager locationManager;
    private String dealId;
    /**
     * Order type string from the intent; it selects the endpoint in requestOrderDetail and is read
     * again in onResponseString to choose the title label and the amount colour.
     */
    private String dealType;
    /**
     * Static, so the last balance from a cardinfo reply is shared by every instance and outlives
     * this activity; it starts as an empty string.
     */
    private static String balance="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        // Must run after setContentView so the ids resolve, and before tvTitle and imgBack are
        // touched on the next lines.
        ButterKnife.bind(this);
        this.tvTitle.setText(ResourceUtils.getString(this, R.string.deal_details));
        // Replaces the layout's back icon with a close icon.
        imgBack.setImageResource(R.drawable.black_close);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // Either sends the detail request or, when an extra is empty, finishes the screen.
        loadIntentData();
        // Assigned after loadIntentData has issued the request; the field is first read when a
        // payResult reply is handled.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 根据订单类型请求不同的详情接口
     */
    private void requestOrderDetail(String orderType, String orderId) {
        // Types map to endpoints as follows: 3 or 4 go to payResult, 2 to recharge info, 5 to
        // refund and 6 or 7 to transfer. Any other type sends nothing and leaves every section at
        // its layout default.
        RequestData requestData = RequestData.createParams();
        // Every request carries the stored token read under UserModel_tokenId; the order id then
        // goes under a different key for each endpoint.
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        if (orderType.equals("4") || orderType.equals("3")) {   //支付交易类型的详情接口
            // Payment types show the normal section together with the detail block (discount and
            // total rows) and hide the transfer section.
            layoutNormal.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            layoutTrans.setVisibility(View.GONE);
            RequestData.putParam("pay_id", orderId);
            // The path is passed both as the URL and as the method tag. onResponseString switches
            // on that tag, so both strings must match a case label exactly.
            apiClient.request("/api/pay/payResult", "/api/pay/payResult", this, requestData, this);
        } else if (orderType.equals("2")) {   //充值交易类型的详情接口
            layoutNormal.setVisibility(View.VISIBLE);
            layoutTrans.setVisibility(View.GONE);
            // Recharge shows the normal section but hides the detail block, so no discount or
            // total rows appear.
            detailLayout.setVisibility(View.GONE);
            RequestData.putParam("charge_id", orderId);
            apiClient.request("/api/pay/getRechargeOrderInfo", "/api/pay/getRechargeOrderInfo", this, requestData, this);
        } else if (orderType.equals("5")) {  //退款交易类型的详情接口
            layoutNormal.setVisibility(View.GONE);
            layoutTrans.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            // Refund is the only branch that shows layoutBack; no other branch touches it.
            layoutBack.setVisibility(View.VISIBLE);
            RequestData.putParam("order_id", orderId);
            // The trailing slash is part of the tag and must match the refund case label in
            // onResponseString.
            apiClient.request("/api/pay/getRefundOrder/", "/api/pay/getRefundOrder/", this, requestData, this);
        } else if (orderType.equals("6") || orderType.equals("7")) {   //转账交易类型的详情接口(Type=6 是 转账转出 TYPE=7 转账到账)
            detailLayout.setVisibility(View.GONE);
            layoutNormal.setVisibility(View.GONE);
            // Both transfer directions use only the transfer section.
            layoutTrans.setVisibility(View.VISIBLE);
            RequestData.putParam("order_id", orderId);
            apiClient.request("/api/pay/getTransOrder", "/api/pay/getTransOrder", this, requestData, this);
        }
    }

    /**
     * Handles every reply for this screen. A decoded body equal to "101" stands for a failed
     * request and only shows check_net; otherwise the method tag chooses the parser. Within a
     * case, Retcode 0 fills the views, 102 calls ResourceUtils.toLogin, and other codes show the
     * server message, with the exceptions noted below.
     */
    @Override
    public void onResponseString(String method, String
            responseJson, okhttp3.Call http, Response response) {
        // The "101" check runs before any JSON parsing, so that body never reaches a parser.
        if (decodeBody(responseJson).equals("101")) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            Logger.log("查询充值记录", decodeBody(responseJson));
            switch (method) {
                // NFC recharge reply: it uses a fixed recharge title and a red amount, and hides
                // all three location views.
                case "/api/pay/getNfcRechargePayInfo/":
                    PayInfoResponse nfcPayResult = JSON.parseObject(decodeBody(responseJson), PayInfoResponse.class);
                    if (nfcPayResult.getRetcode() == 0) {
                        layout.setVisibility(View.VISIBLE);
                        // getData().getInfo() holds every value shown for this reply.
                        PayInfoResponse.PayData.PayOrderInfo nfcPayInfo = nfcPayResult.getData().getInfo();
                        tvOrderMoney.setTextColor(ResourceUtils.getColor(this,R.color.text_red));
                        tvDealLocation.setVisibility(View.GONE);
                        textLocation.setVisibility(View.GONE);
                        tvHaveLocation.setVisibility(View.GONE);
                        tvOrderName.setText(ResourceUtils.getString(this,R.string.recharge));
                        tvDealNum.setText(nfcPayInfo.getTrans_no());
                        tvDealTime.setText(nfcPayInfo.getPay_time());
                        tvOrderMoney.setText(nfcPayInfo.getAmount_format());
                        tvDealType.setText(nfcPayInfo.getPay_info());
                    } else if (nfcPayResult.getRetcode() == 102) {
                        ResourceUtils.toLogin(this, 0);
                    } else {
                        showMessage(nfcPayResult.getMessage(), true);
                    }
                    break;
                case "/api/pay/payResult":
                    PayInfoResponse payResult = JSON.parseObject(decodeBody(responseJson), PayInfoResponse.class);
                    if (payResult.getRetcode() == 0) {
                        layout.setVisibility(View.VISIBLE);
                        PayInfoResponse.PayData.PayOrderInfo payInfo = payResult.getData().getInfo();
                        // dealType 1 gets a red amount and shows the recorded-location rows. Any
                        // other type uses black and hides all location views, and the geoinfo
                        // check below can then show some of them again.
                        if (dealType.equals("1")) {
                            tvOrderMoney.setTextColor(ResourceUtils.getColor(this,R.color.text_red));
                            tvHaveLocation.setVisibility(View.VISIBLE);
                            textLocation.setVisibility(View.VISIBLE);
                        } else {
                            tvOrderMoney.setTextColor(ResourceUtils.getColor(this,R.color.text_black_high));
                            tvDealLocation.setVisibility(View.GONE);
                            textLocation.setVisibility(View.GONE);
                            tvHaveLocation.setVisibility(View.GONE);
                        }
                        tvOrderName.setText(payInfo.getTitle());
                        tvDealNum.setText(payInfo.getTrans_no());
                        tvDealTime.setText(payInfo.getPay_time());
                        tvOrderMoney.setText(payInfo.getAmount_format());
                        tvDealType.setText(payInfo.getPay_info());
                        // A null geoinfo leaves the location rows as the branch above set them. A
                        // non-empty value is shown as text. An empty value shows the tx_null
                        // placeholder when both the GPS and network providers are on; otherwise it
                        // shows the tvDealLocation prompt, whose click opens app settings.
                        if (payInfo.getGeoinfo() != null) {
                            if (!payInfo.getGeoinfo().equals("")) {
                                {
                                    tvDealLocation.setVisibility(View.GONE);
                                    tvHaveLocation.setVisibility(View.VISIBLE);
                                    textLocation.setVisibility(View.VISIBLE);
                                    tvHaveLocation.setText(payInfo.getGeoinfo());
                                }
                            } else {
                                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                    tvHaveLocation.setVisibility(View.VISIBLE);
                                    tvDealLocation.setVisibility(View.GONE);
                                    tvHaveLocation.setText(ResourceUtils.getString(this,R.string.tx_null));
                                } else {
                                    tvDealLocation.setVisibility(View.VISIBLE);
                                    tvHaveLocation.setVisibility(View.GONE);
                                }
                            }
                        }
                        // The rate decides the discount row. A null or empty rate, or one that
                        // parses to zero such as "0" or "0.00", hides the row. A non-zero value
                        // such as "0.95" shows it, with the discount amount prefixed by a minus
                        // sign. A rate that is not a number makes Double.valueOf throw
                        // NumberFormatException.
                        if (TextUtils.isEmpty(payInfo.getRate())) {
                            layoutDiscount.setVisibility(View.GONE);
                        } else if (payInfo.getRate().equals("")) {
                            layoutDiscount.setVisibility(View.GONE);
                        } else if (Double.valueOf(payInfo.getRate()) == 0) {
                            layoutDiscount.setVisibility(View.GONE);
                        } else {
                            layoutDiscount.setVisibility(View.VISIBLE);
                            tvDiscount.setText("-" + payInfo.getDiscount_amount_format());
                        }
                        // The total row is amount_format followed by the tx_rmb string, so a
                        // formatted amount of 12.50 shows as 12.50 followed by that suffix.
                        tvResultCount.setText(payInfo.getAmount_format() + ResourceUtils.getString(this,R.string.tx_rmb));
                    } else if (payResult.getRetcode() == 102) {
                        ResourceUtils.toLogin(this, 0);
                    } else {
                        showMessage(payResult.getMessage());
                    }
                    break;
                case "/api/pay/getRechargeOrderInfo":
                    // Recharge replies are parsed into OrderInfoResponse; every value shown comes
                    // from getData().getOrder_info().
                    OrderInfoResponse orderQueryResponse = JSON.parseObject(decodeBody(responseJson), OrderInfoResponse.class);
                    if (orderQueryResponse.getRetcode() == 0) {
                        layout.setVisibility(View.VISIBLE);
                        // Only status "2" fills the fields. Status "0", "1" or any other value
                        // makes the section visible with its layout defaults.
                        if (orderQueryResponse.getData().getOrder_info().getStatus().equals("0")) {
                        } else if (orderQueryResponse.getData().getOrder_info().getStatus().equals("1")) {

                        } else if (orderQueryResponse.getData().getOrder_info().getStatus().equals("2")) {
                            // Recharge types "5" and "3" each pick a fixed channel label; any
                            // other type leaves tvDealType unchanged.
                            if (orderQueryResponse.getData().getOrder_info().getType().equals("5")) {
                                tvDealType.setText(ResourceUtils.getString(this, R.string.tx_guofubao_recharge));
                            } else if (orderQueryResponse.getData().getOrder_info().getType().equals("3")) {
                                tvDealType.setText(ResourceUtils.getString(this, R.string.tx_wechat_recharge));
                            }
                            tvOrderName.setText(ResourceUtils.getString(this,R.string.recharge));
                            tvOrderMoney.setText(orderQueryResponse.getData().getOrder_info().getAmount());
                            tvOrderMoney.setTextColor(getResources().getColor(R.color.text_black_high));
                            tvDealLocation.setVisibility(View.GONE);
                            tvHaveLocation.setVisibility(View.GONE);
                            textLocation.setVisibility(View.GONE);
                            tvDealTime.setText(orderQueryResponse.getData().getOrder_info().getSucc_time());
                            tvDealNum.setText(orderQueryResponse.getData().getOrder_info().getId());
                        }
                    } else if (orderQueryResponse.getRetcode() == 102) {
                        ResourceUtils.toLogin(this, 0);
                    } else {
                        showMessage(orderQueryResponse.getMessage(), true);
                        // For an error code other than 102, the message is shown and the screen
                        // also closes, while the payment case stays open.
                        finishWithTransition(this, 0);
                    }
                    break;
                case "/api/pay/getTransOrder":
                    // Transfer replies are read as raw JSON with the capitalised keys Retcode and
                    // Data. A non-zero code changes nothing and does not redirect to login.
                    JSONObject jsonObject = JSON.parseObject(decodeBody(responseJson));
                    if (jsonObject.getInteger("Retcode") == 0) {
                        layout.setVisibility(View.VISIBLE);
                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                        if (jsonData != null) {
                            // Type 6 (out) gets its own label and a red amount. Type 7 keeps the
                            // default colour. Any other type gets a generic transfer label.
                            if (dealType.equals("6")) {
                                tvOrderName.setText(ResourceUtils.getString(this,R.string.tx_money_move_out));
                                tvOrderMoney.setTextColor(ResourceUtils.getColor(this,R.color.text_red));
                            } else if (dealType.equals("7")) {
                                tvOrderName.setText(ResourceUtils.getString(this,R.string.tx_money_move_in));
                            } else {
                                tvOrderName.setText(ResourceUtils.getString(this,R.string.tx_money_move_amount));
                            }
                            tvOrderMoney.setText(jsonData.getString("amount"));
                            tvTransTime.setText(jsonData.getString("created"));
                            // to_card fills tvTransInBalance and origin_card fills tvTransDetail.
                            tvTransInBalance.setText(jsonData.getString("to_card"));
                            tvTransDetail.setText(jsonData.getString("origin_card"));
                        }
                    }
                    break;
                // Card balance reply. On success the balance is stored in the static field and
                // written into tvTransDetail, replacing whatever a transfer reply put there.
                case "/ycard/account/cardinfo":
                    Logger.log("联机卡余额信息",decodeBody(responseJson));
                    if (decodeBody(responseJson).equals("101")) {
                        showMessage(ResourceUtils.getString(this, R.string.toast_msg));
                    } else {
                        JSONObject object = JSON.parseObject(decodeBody(responseJson));
                        if (object.getInteger("Retcode")==0){
                            balance=object.getJSONObject("Data").getString("balance");
                            tvTransDetail.setText(balance);
                        }else if(object.getInteger("Retcode")==102){
                            ResourceUtils.toLogin(this, 0);
                        }else{
                            showMessage(object.getString("Message"),true);
                        }
                    }
                    break;
                case "/api/pay/getRefundOrder/":
                    // Refund replies fill the title, the amount and the layoutBack rows, with
                    // Data's card_no going to tvBackNo. A non-zero code changes nothing.
                    JSONObject refundObject = JSON.parseObject(decodeBody(responseJson));
                    if (refundObject.getInteger("Retcode") == 0) {
                        layout.setVisibility(View.VISIBLE);
                        tvOrderName.setText(ResourceUtils.getString(this,R.string.tx_return_amount));
                        tvOrderMoney.setText(refundObject.getJSONObject("Data").getString("amount"));
                        tvOrderMoney.setTextColor(getResources().getColor(R.color.text_black_high));
                        tvBackTime.setText(refundObject.getJSONObject("Data").getString("created"));
                        tvBackNo.setText(refundObject.getJSONObject("Data").getString("card_no"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the order id and type from the extras keyed DealDetailActivity and
     * DealDetailActivity_type. If either is an empty string the screen closes without a request;
     * otherwise both are passed to requestOrderDetail.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        dealId = intent.getStringExtra("DealDetailActivity");
        dealType = intent.getStringExtra("DealDetailActivity_type");
        if (dealId.equals("") || dealType.equals("")) {
            finishWithTransition(this, 0);
        } else {
            requestOrderDetail(dealType, dealId);
        }
    }

    /**
     * Receives clicks from both clickable views through the view binder, which tells them apart by
     * id.
     */
    @OnClick({R.id.img_back, R.id.tv_deal_location})
    public void onClick(View view) {
        // Without a network, close still works, but the location prompt only shows check_net.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (view.getId() == R.id.img_back) {
                finishWithTransition(this, 0);
            } else {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            }
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    finishWithTransition(this, 0);
                    break;
                case R.id.tv_deal_location:
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // API 9 and later use the application-details settings action with a package
                    // URI naming this app. Older versions open the settings app's
                    // InstalledAppDetails screen directly and pass the package as an extra.
                    // Between them, the two conditions cover every SDK level.
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        /* 低版本跳转时应执行的正确包名        名字固定com.android.settings */
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivityWithTransition(this, intent,0);
                    break;
            }
        }
    }

}
