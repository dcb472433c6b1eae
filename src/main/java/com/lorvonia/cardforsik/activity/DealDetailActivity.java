/*
 * Shows one transaction's details, fetched from the server with an id and a type taken from the
 * launching intent. onCreate picks one of three requests by type: "1" or "3" queries payResult,
 * "2" queries getRechargeOrderInfo, and a type ending in "4" queries getNfcRechargePayInfo. Each
 * request sends the stored login token and the id, and its callback parses the body with fastjson.
 * A retcode of 0 makes the detail layout visible and fills the text views, 102 goes to
 * token-expiry handling, and other codes show the server's message. The payResult callback also
 * reads the location manager set in onCreate to choose which location row appears.
 */
package com.lorvonia.cardforsik.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.api.ApiUrl;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.pay.OrderInfoResponse;
import com.lorvonia.cardforsik.model.pay.PayInfoResponse;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.util.JsonCallback;
import com.lorvonia.cardforsik.util.Logger;
import com.lorvonia.cardforsik.util.RequestHelper;
import com.lorvonia.cardforsik.util.RequestParams;
import com.lorvonia.cardforsik.util.ResUtil;
import com.lzy.a.g.b_2;

public class DealDetailActivity extends BaseActivity{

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
    @Bind(R.id.tv_deal_num)
    TextView tvDealNum;
    @Bind(R.id.tv_deal_type)
    TextView tvDealType;
    @Bind(R.id.tv_deal_time)
    TextView tvDealTime;
    @Bind(R.id.tv_deal_location)
    TextView tvDealLocation;
    @Bind(R.id.activity_deal_detail)
    LinearLayout activityDealDetail;
    @Bind(R.id.text_location)
    TextView textLocation;
    /**
     * Id from the intent. It is sent as pay_id for types 1, 3 and 4, and as charge_id for type 2.
     */
    private String dealId;
    /**
     * Chooses the endpoint in onCreate, and inside loadPayResult it also sets the money colour and
     * whether the location rows start visible.
     */
    private String dealType;
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.tv_have_location)
    TextView tvHaveLocation;
    /**
     * Queried only in the payResult callback, when the deal has an empty geoinfo, to check the GPS
     * and network providers.
     */
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        ButterKnife.bind(this);
        tvTitle.setText(ResUtil.getString(this, R.string.deal_details));
        // Only the icon changes, to a close drawable; tapping it still calls finish through
        // onClick.
        imgBack.setImageResource(R.drawable.black_close);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // Must run before the type branch below, which reads dealType and dealId.
        readIntentExtras();

        // For example, type "3" reaches loadPayResult and type "2" reaches loadRechargeOrder. Any
        // other value that does not end in "4" sends no request, so none of the detail views are
        // filled.
        if (dealType.equals("1")||dealType.equals("3")) {
            loadPayResult(dealId);
        } else if (dealType.equals("2")) {
            loadRechargeOrder(dealId);
        }else if(dealType.endsWith("4")){
            loadNfcRechargeInfo(dealId);
        }

        // Assigned after the requests are issued; only the payResult callback reads it.
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Logger.log("----------","=================");
    }


    /**
     * 解析nfc充值结果
     * @param payId
     */
    private void loadNfcRechargeInfo(String payId) {
        try {
            // Token and pay_id are stored through the static put, and the instance returned by
            // getInstance is what addParams receives.
            RequestParams requestParams = RequestParams.getInstance();
            RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestParams.put("pay_id",payId);
            com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/getNfcRechargePayInfo/"))
                    .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), this))
                    .a(RequestHelper.addParams(new b_2(), requestParams))
                    .a(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, b.e call, ab response) {
                            Logger.log("查询充值记录", parseBody(s));
                            // A body that parses to the string "101" is treated as a failed
                            // request: a toast is shown and JSON parsing is skipped.
                            if(parseBody(s).equals("101")){
                                showToast("请求失败");
                                return;
                            }
                            PayInfoResponse payInfoRespons = JSON.parseObject(parseBody(s), PayInfoResponse.class);
                            // On success this endpoint always titles the deal with the fixed text
                            // 充值 and shows no location rows, whatever the response holds.
                            if (payInfoRespons.getRetcode()==0) {
                                layout.setVisibility(View.VISIBLE);
                                PayInfoResponse.PayData.PayOrderInfo orderInfo = payInfoRespons.getData().getInfo();
                                tvOrderMoney.setTextColor(ResUtil.getColor(DealDetailActivity.this, R.color.text_red));
                                tvDealLocation.setVisibility(View.GONE);
                                textLocation.setVisibility(View.GONE);
                                tvHaveLocation.setVisibility(View.GONE);
                                tvOrderName.setText("充值");
                                tvDealNum.setText(orderInfo.getTrans_no());
                                tvDealTime.setText(orderInfo.getPay_time());
                                tvOrderMoney.setText(orderInfo.getAmount_format());
                                tvDealType.setText(orderInfo.getPay_info());
                            } else if (payInfoRespons.getRetcode() == 102) {
                                ResUtil.handleTokenExpired(DealDetailActivity.this, 0);
                                showToast(payInfoRespons.getMessage());
                            } else {
                                showToast(payInfoRespons.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getStringExtra yields null for an extra the launcher did not put, so both fields can end up
     * null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        dealId = intent.getStringExtra("DealDetailActivity");
        dealType = intent.getStringExtra("DealDetailActivity_type");
    }

    /**
     * Serves types 1 and 3 from the same endpoint. dealType is read again in the callback to style
     * the result.
     */
    private void loadPayResult(String pay_id) {
        RequestParams requestParams = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("pay_id", pay_id);
        com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/payResult"))
                .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), this))
                .a(RequestHelper.addParams(new b_2(), requestParams))
                .a(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, b.e call, ab response) {
                        Logger.log("查询支付信息", parseBody(s));
                        // Same "101" check as the other loaders, except that the toast text comes
                        // from a string resource.
                        if (parseBody(s).equals("101")) {
                            showToast(ResUtil.getString(DealDetailActivity.this, R.string.toast_msg));
                            return;
                        }
                        PayInfoResponse payInfoRespons = JSON.parseObject(parseBody(s), PayInfoResponse.class);
                        if (payInfoRespons.getRetcode()==0) {
                            layout.setVisibility(View.VISIBLE);
                            PayInfoResponse.PayData.PayOrderInfo orderInfo = payInfoRespons.getData().getInfo();
                            // Type 1 shows the amount in red with the location rows visible. Type
                            // 3 shows it in dark text and hides all three location views.
                            if (dealType.equals("1")) {
                                tvOrderMoney.setTextColor(ResUtil.getColor(DealDetailActivity.this, R.color.text_red));
                                tvHaveLocation.setVisibility(View.VISIBLE);
                                textLocation.setVisibility(View.VISIBLE);
                            } else {
                                tvOrderMoney.setTextColor(ResUtil.getColor(DealDetailActivity.this, R.color.text_black_high));
                                tvDealLocation.setVisibility(View.GONE);
                                textLocation.setVisibility(View.GONE);
                                tvHaveLocation.setVisibility(View.GONE);
                            }
                            tvOrderName.setText(orderInfo.getTitle());
                            tvDealNum.setText(orderInfo.getTrans_no());
                            tvDealTime.setText(orderInfo.getPay_time());
                            tvOrderMoney.setText(orderInfo.getAmount_format());
                            tvDealType.setText(orderInfo.getPay_info());
                            // A null geoinfo leaves the rows as the type branch set them. A
                            // non-empty one overrides that branch: for type 3 with geoinfo, the
                            // location rows become visible again and show the text. An empty
                            // geoinfo falls through to the provider check.
                            if(orderInfo.getGeoinfo()!=null) {
                                if (!orderInfo.getGeoinfo().equals("")) {
                                    tvDealLocation.setVisibility(View.GONE);
                                    tvHaveLocation.setVisibility(View.VISIBLE);
                                    textLocation.setVisibility(View.VISIBLE);
                                    tvHaveLocation.setText(orderInfo.getGeoinfo());
                                } else {
                                    // With both the GPS and network providers on, the row shows 无.
                                    // If either is off, tvDealLocation appears instead, so the
                                    // user can tap it to reach the app settings.
                                    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)&&locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                                        tvHaveLocation.setVisibility(View.VISIBLE);
                                        tvDealLocation.setVisibility(View.GONE);
                                        tvHaveLocation.setText("无");
                                    }else{
                                        tvDealLocation.setVisibility(View.VISIBLE);
                                        tvHaveLocation.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else if (payInfoRespons.getRetcode() == 102) {
                            ResUtil.handleTokenExpired(DealDetailActivity.this, 0);
                            showToast(payInfoRespons.getMessage());
                        } else {
                            showToast(payInfoRespons.getMessage());
                        }
                    }
                });
    }

    /**
     * Loads a recharge order by charge_id. Unlike the other loaders, it reads an OrderInfoResponse
     * and fills the views according to the order's status.
     */
    private void loadRechargeOrder(String charge_id) {
        try {
            RequestParams requestParams = RequestParams.getInstance();
            RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestParams.put("charge_id", charge_id);
            com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/getRechargeOrderInfo"))
                    .a(RequestHelper.addHeaders(new com.lzy.a.g.a_2(), this))
                    .a(RequestHelper.addParams(new b_2(), requestParams))
                    .a(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, b.e call, ab response) {
                            Logger.log("查询充值记录", parseBody(s));
                            if(parseBody(s).equals("101")){
                                showToast("请求失败");
                                return;
                            }
                            OrderInfoResponse orderInfoRespons = JSON.parseObject(parseBody(s), OrderInfoResponse.class);
                            if (orderInfoRespons.getRetcode()==0) {
                                layout.setVisibility(View.VISIBLE);
                                // Status "0" or "1" leaves the layout visible with no fields
                                // filled. Only "2" fills them, and any other status sets nothing.
                                if (orderInfoRespons.getData().getOrder_info().getStatus().equals("0")||orderInfoRespons.getData().getOrder_info().getStatus().equals("1")) {
                                } else if (orderInfoRespons.getData().getOrder_info().getStatus().equals("2")) {
                                    // The payment method is the fixed text 微信充值, and the order id
                                    // serves as the deal number.
                                    tvDealType.setText("微信充值");
                                    tvOrderName.setText("充值");
                                    tvOrderMoney.setText(orderInfoRespons.getData().getOrder_info().getAmount());
                                    tvOrderMoney.setTextColor(getResources().getColor(R.color.text_black_high));
                                    tvDealLocation.setVisibility(View.GONE);
                                    tvHaveLocation.setVisibility(View.GONE);
                                    textLocation.setVisibility(View.GONE);
                                    tvDealTime.setText(orderInfoRespons.getData().getOrder_info().getSucc_time());
                                    tvDealNum.setText(orderInfoRespons.getData().getOrder_info().getId());
                                }
                            } else if (orderInfoRespons.getRetcode() == 102) {
                                ResUtil.handleTokenExpired(DealDetailActivity.this, 0);
                            } else {
                                // Any other retcode shows the message and then closes this screen.
                                showMessage(orderInfoRespons.getMessage(), true);
                                finish();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two views the binder wires: the close icon and the tappable location prompt.
     */
    @OnClick({R.id.img_back, R.id.tv_deal_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_deal_location:
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a new task rather than on
                // top of this one.
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The two checks cover every API level. Level 9 and above use the public
                // app-details settings action with a package: URI, and level 8 and below open the
                // InstalledAppDetails component directly with the package name as an extra. On API
                // 21, for example, the first branch runs.
                if (Build.VERSION.SDK_INT >= 9) {
                    i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    i.setData(Uri.fromParts("package", this.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    i.setAction(Intent.ACTION_VIEW);
                    i.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    i.putExtra("com.android.settings.ApplicationPkgName",
                            this.getPackageName());
                }
                startActivity(i);
                break;
        }
    }
}
