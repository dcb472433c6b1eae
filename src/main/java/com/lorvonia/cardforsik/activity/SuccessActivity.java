/*
 * Shows the outcome of a payment passed in through Intent extras and, for results of the payfor
 * type, fetches the order details from the server to fill the result card. onCreate binds the
 * views and lets showResult choose the success or failure layout. It then starts a location
 * client, asking for location permission first on API 23 and above; onRequestPermissionsResult
 * starts the client once either location permission is granted. LocationReceiver writes the latest
 * usable position into coords, which queryPayResult sends with its request. onDestroy unregisters
 * the listener and stops the client.
 */
package com.lorvonia.cardforsik.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.ab;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.model.api.PayInfoResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lzy.a.g.b_2;

/**
 * 支付结果页面
 */
public class SuccessActivity extends BaseActivity{

    //布局部分
    @Bind(R.id.activity_success)
    LinearLayout activitySuccess;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_result_succ)
    ImageView imgResultSucc;
    @Bind(R.id.img_result_fail)
    ImageView imgResultFail;
    @Bind(R.id.tv_result)
    TextView tvResult;

    @Bind(R.id.tv_trade_name)
    TextView tvTradeName;
    @Bind(R.id.tv_order_text)
    TextView tvOrderText;
    @Bind(R.id.tv_result_count)
    TextView tvResultCount;
    @Bind(R.id.tv_result_time)
    TextView tvResultTime;
    @Bind(R.id.tv_result_type)
    TextView tvResultType;
    @Bind(R.id.tv_result_order_num)
    TextView tvResultOrderNum;
    @Bind(R.id.layout_succ)
    LinearLayout layoutSuccess;

    @Bind(R.id.btn_succ_over)
    Button btnSuccOver;
    @Bind(R.id.tv_failText)
    TextView tvFailText;
    @Bind(R.id.btn_failAgain)
    Button btnFailAgain;
    @Bind(R.id.layout_fail)
    LinearLayout layoutFail;

    /**
     * Holds the "SuccessActivity" extra; showResult finishes the activity when ResUtil.isNotEmpty
     * rejects it.
     */
    private String resultStatus;

    //定位需要的监听器
    private String coords = "";
    String longitude, latitude;
    /**
     * Created in onCreate before permissions are requested, so it is non-null by the time the
     * permission callback or onDestroy uses it.
     */
    private LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        ButterKnife.bind(this);
        tvTitle.setText(ResUtil.getString(this,R.string.payfor));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        // 点击X关闭页面
        imgBack.setImageResource(R.drawable.black_close);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        //根据传递过来的状态，赋值默认数据
        showResult();

        // The listener is registered and the options applied before the client is started, either
        // here on older releases or later from the permission callback.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        initLocationOption();
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Request code 2 is the value matched in onRequestPermissionsResult; on these releases
            // the client does not start until that callback sees a grant.
            requestPermissions(mPermissionList, 2);
        } else {
            locationClient.start();
        }
    }

    /**
     * 根据回调的结果，赋值默认数据
     */
    private void showResult() {
        // Reads three extras: RESULTTYPE decides whether details are fetched, SuccessActivity
        // carries the outcome, and OrderID is the pay id sent to the server.
        Intent intent = getIntent();
        String fromType = intent.getStringExtra("RESULTTYPE");
        resultStatus = intent.getStringExtra("SuccessActivity");
        String payId = intent.getStringExtra("OrderID");

        if (ResUtil.isNotEmpty(resultStatus)) {

            // The outcome is compared with localized string resources, so the caller must put that
            // same resource text into the extra; a value matching neither string leaves the layout
            // as inflated.
            if (resultStatus.equals(ResUtil.getString(this,R.string.success))) {

                imgResultSucc.setVisibility(View.VISIBLE);
                imgResultFail.setVisibility(View.GONE);

                btnSuccOver.setVisibility(View.VISIBLE);
                btnSuccOver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SuccessActivity.this.finish();
                    }
                });

                tvResult.setText(ResUtil.getString(this,R.string.pay_success));

                //隐藏失败布局，显示成功布局
                ResUtil.hideAndShow(layoutFail, layoutSuccess);
                // Only the payfor result type reveals the order-number rows and queries the
                // server; other types keep the success layout with no details filled.
                if (fromType.equals(ResUtil.getString(this,R.string.payfor))) {

                    tvTitle.setVisibility(View.VISIBLE);
                    tvOrderText.setVisibility(View.VISIBLE);
                    tvResultOrderNum.setVisibility(View.VISIBLE);


                    //发送网络请求
                    if (!payId.equals("")) {
                        // This runs during onCreate before the location client exists, so coords
                        // still holds its empty initial value when the request is built.
                        queryPayResult(payId);
                    }
                }

            } else if (resultStatus.equals(ResUtil.getString(this,R.string.fail))) {

                // The failure path hides the success icon and finish button and relabels the retry
                // button; for payfor results it runs the same server query as the success path.
                imgResultFail.setVisibility(View.VISIBLE);
                btnSuccOver.setVisibility(View.GONE);

                imgResultSucc.setVisibility(View.GONE);
                tvResult.setText(ResUtil.getString(this,R.string.pay_fail));

                //隐藏成功布局，显示失败布局
                ResUtil.hideAndShow(layoutSuccess,layoutFail);
                btnFailAgain.setText(ResUtil.getString(this,R.string.pay_again));

                if (fromType.equals(ResUtil.getString(this,R.string.payfor))) {
                    if (!payId.equals("")) {
                        queryPayResult(payId);
                    }

                    //关闭当前页面
                    btnFailAgain.setOnClickListener(new View.OnClickListener() {
                        // The retry button only closes this page, and it gets that listener only
                        // when the result type is payfor.
                        @Override
                        public void onClick(View v) {
                            SuccessActivity.this.finish();
                        }
                    });
                }
            }
        } else {
            // With no outcome in the intent there is nothing to show, so the page closes
            // immediately.
            finish();
        }
    }

    /**
     * 查询支付信息
     *
     * @param orderId 支付ID
     */
    private void queryPayResult(String orderId) {

        //添加请求参数
        RequestParams params = RequestParams.getInstance();
        // The token is read from preferences under UserModel_tokenId on each query.
        params.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        params.put("pay_id",orderId);
        // A coordinate pair that prints as 4.9E-324 is sent as an empty coords value, matching how
        // LocationReceiver treats the same text.
        if (coords.equals("4.9E-324,4.9E-324")) {
            params.put("coords", "");
        } else {
            params.put("coords", coords);
        }

        //发送post请求
        com.lzy.a.a_2.b(ApiUrl.getUrl("/api/pay/payResult"))
                .a(RequestHelper.buildHeaders(new com.lzy.a.g.a_2(), this))
                .a(RequestHelper.buildParams(new b_2(), params))
                .a(new JsonCallback(SuccessActivity.this) {
                    // Decodes the body through decodeResponse. A decoded value of exactly "101"
                    // only shows the toast_msg toast; anything else is parsed with fastjson into
                    // PayInfoResponse.
                    @Override
                    public void a(String s, b.e call, ab response) {
                        Logger.log("查询支付信息", SuccessActivity.this.decodeResponse(s));
                        if (SuccessActivity.this.decodeResponse(s).equals("101")) {
                            SuccessActivity.this.showToast(ResUtil.getString(SuccessActivity.this, R.string.toast_msg));
                        } else {
                            PayInfoResponse payInfoResponse = JSON.parseObject(SuccessActivity.this.decodeResponse(s), PayInfoResponse.class);
                            // Only retcode 0 fills the details; other codes leave the text views
                            // as they were.
                            if (payInfoResponse.getRetcode() == 0) {

                                PayInfoResponse.PayData.PayOrderInfo payOrder = payInfoResponse.getData().getInfo();
                                tvTradeName.setText(payOrder.getTitle());
                                tvResultOrderNum.setText(payOrder.getTrans_no());
                                // The formatted amount gets a yuan suffix, so an amount_format of
                                // 12.50 shows as 12.50元.
                                tvResultCount.setText(payOrder.getAmount_format()+"元");
                                tvResultTime.setText(payOrder.getPay_time());
                                tvResultType.setText(payOrder.getPay_info());
                            }
                        }
                    }

                    // Lets the parent JsonCallback handle the error first, then hands the same
                    // call, response and exception to handleRequestError.
                    @Override
                    public void a(b.e call, ab response, Exception e) {
                        super.a(call, response, e);
                        SuccessActivity.this.handleRequestError(call, response, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and polling stopped before the activity itself is destroyed.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * 定位结果监听
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            // If either coordinate prints as 4.9E-324, coords is cleared and the client keeps
            // running, so it tries again at the configured scan span.
            if (longitude.equals("4.9E-324") || latitude.equals("4.9E-324")) {
                coords = "";
            } else {
                // The first usable fix stops the client; coords puts longitude first, so 116.4 and
                // 39.9 give "116.4,39.9".
                coords = location.getLongitude() + "," + location.getLatitude();
                // 停止定位
                locationClient.stop();
            }
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    private void initLocationOption(){
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        // Asks for repeated fixes with a scan span of 1000 in bd09ll coordinates with GPS enabled;
        // repeats continue until LocationReceiver stops the client.
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setEnableSimulateGps(false);
        // The options must be in place before start, which is why onCreate calls this before
        // starting the client or requesting permissions.
        locationClient.setLocOption(locationOption);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2, the one sent from onCreate, is acted on; any other code falls to
        // the default and does nothing.
        switch (requestCode) {
            case 2:
                // Either result, fine or coarse location, is enough.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    locationClient.start();
                } else {
                    // With both permissions denied the client never starts, coords stays empty,
                    // and a dialog tells the user how to grant access in settings.
                    showTipDialog(SuccessActivity.this, "请授予示例应用使用定位权限！步骤如下\n设置-应用-示例应用-权限设置");
                }
                break;
            default:
                break;
        }
    }
}
