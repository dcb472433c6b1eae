/*
 * Shows the outcome of a payment and, for a payfor result, fetches the order details from the
 * server to fill in the receipt. onCreate binds the views, sets the title, status bar colour and
 * close button, calls showResult, then starts location updates once permission allows. showResult
 * reads three string extras, picks the success or failure layout, and calls queryPayResult with
 * OrderID. That call posts the token, pay id and coords to /api/pay/payResult. When the first
 * usable location fix arrives, onLocationReceived stores coords, stops updates and repeats the
 * query with the saved order id, so the server can be asked twice: first without coordinates, then
 * with them.
 */
package com.lorvonia.cardforsik.activity.consume;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.model.pay.PayInfoResponse;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.LocationHelper;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lzy.okgo.model.HttpParams;

public class SuccessActivity extends BaseActivity implements LocationHelper.LocationListener {
    /**
     * Holds the "SuccessActivity" extra, which is compared against the localized success and fail
     * strings, so the sender must pass exactly those resource texts.
     */
    private String resultType;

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
    @Bind(R.id.tv_discount)
    TextView tvDiscount;
    @Bind(R.id.layout_discount)
    RelativeLayout layoutDiscount;
    @Bind(R.id.tv_result_count)
    TextView tvResultCount;
    @Bind(R.id.tv_order_text)
    TextView tvOrderText;
    @Bind(R.id.tv_result_order_num)
    TextView tvResultOrderNum;
    @Bind(R.id.tv_result_type)
    TextView tvResultType;
    @Bind(R.id.tv_result_time)
    TextView tvResultTime;
    @Bind(R.id.layout_succ)
    LinearLayout layoutSucc;
    @Bind(R.id.btn_succ_over)
    Button btnSuccOver;
    @Bind(R.id.tv_failText)
    TextView tvFailText;
        @Bind(R.id.btn_failAgain)
    Button btnFailAgain;
    @Bind(R.id.layout_fail)
    LinearLayout layoutFail;
    @Bind(R.id.activity_success)
    LinearLayout activitySuccess;
    /**
     * Created only after showResult has run, so any query showResult fires happens before a
     * location fix can arrive.
     */
    private LocationHelper locationHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        // Binding must come before any view field is touched, since every @Bind field stays null
        // until it runs.
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtils.getString(this, R.string.payfor));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        //设置返回键
        imgBack.setImageResource(R.drawable.black_close);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTransition(SuccessActivity.this, 0);
            }
        });
        // Runs before the location helper exists, so a first query always goes out with coords
        // still empty and with payOrderId already saved for the later resend.
        showResult();

        locationHelper = new LocationHelper(this);
        locationHelper.setListener(this);

        // A runtime request happens only on API 23 and up, and only when both fine and coarse
        // location are missing; holding either one starts updates at once, and request code 2 is
        // matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 2);
            } else {
                locationHelper.start();
            }
        } else {
            locationHelper.start();
        }

    }

    private void showResult() {
        Intent intent = getIntent();
        // When resultType matches success or fail, RESULTTYPE must be present, and when RESULTTYPE
        // is payfor, OrderID must be too, since both are compared with equals directly.
        String RESULTTYPE = intent.getStringExtra("RESULTTYPE");
        resultType = intent.getStringExtra("SuccessActivity");
        String OrderID = intent.getStringExtra("OrderID");
        // A missing or empty result type closes the screen immediately through the else branch.
        if (ResourceUtils.isNotEmpty(resultType)) {
            if (resultType.equals(ResourceUtils.getString(SuccessActivity.this, R.string.success))) {
                imgResultSucc.setVisibility(View.VISIBLE);
                imgResultFail.setVisibility(View.GONE);
                btnSuccOver.setVisibility(View.VISIBLE);
                btnSuccOver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithTransition(SuccessActivity.this, 0);
                    }
                });
                tvResult.setText(ResourceUtils.getString(this, R.string.pay_success));
                ResourceUtils.toggleViews(layoutFail, layoutSucc);
                // Only a payfor result reveals the order lines and asks the server for details;
                // any other RESULTTYPE keeps the static success text.
                if (RESULTTYPE.equals(ResourceUtils.getString(SuccessActivity.this, R.string.payfor))) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvOrderText.setVisibility(View.VISIBLE);
                    tvResultOrderNum.setVisibility(View.VISIBLE);
                    // An empty OrderID skips the query, which leaves payOrderId null, so a later
                    // location fix triggers no request.
                    if (!OrderID.equals("")) {
                        queryPayResult(OrderID);
                    }

                }
            } else if (resultType.equals(ResourceUtils.getString(SuccessActivity.this, R.string.fail))) {
                imgResultFail.setVisibility(View.VISIBLE);
                btnSuccOver.setVisibility(View.GONE);
                imgResultSucc.setVisibility(View.GONE);
                tvResult.setText(ResourceUtils.getString(this, R.string.pay_fail));
                ResourceUtils.toggleViews(layoutSucc, layoutFail);
                btnFailAgain.setText(ResourceUtils.getString(SuccessActivity.this,R.string.pay_again));
                if (RESULTTYPE.equals(ResourceUtils.getString(SuccessActivity.this, R.string.payfor))) {
                    if (!OrderID.equals("")) {
                        queryPayResult(OrderID);
                    }
                    // The retry button only gets a listener for payfor results; otherwise tapping
                    // it does nothing.
                    btnFailAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishWithTransition(SuccessActivity.this, 0);
                        }
                    });
                }
            }
        } else {
            finishWithTransition(SuccessActivity.this, 0);
        }
    }

    /**
     * Coordinates are read at request time, and coords is empty until the first fix; that fix
     * sends the request again with them.
     */
    private void queryPayResult(String orderId) {
        // The id is saved before the request so that onLocationReceived can resend with the same
        // order once coordinates exist.
        payOrderId = orderId;
        RequestData params = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("pay_id", orderId);
        // Only this literal pair is sent as empty; onLocationReceived already stores "" in that
        // case, so coords reaches here as either "" or a "lng,lat" pair.
        if (coords.equals("4.9E-324,4.9E-324")) {
            RequestData.putParam("coords", "");
        } else {
            RequestData.putParam("coords", coords);
        }

        // Common headers and token parameters are added by ApiParams around the token, pay_id and
        // coords values collected in RequestData above.
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/payResult")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Logger.log("查询支付信息", decodeBody(body));
                        // A decoded body of exactly "101" shows a toast and skips parsing, so the
                        // receipt stays unfilled.
                        if (decodeBody(body).equals("101")) {
                            showMessage(ResourceUtils.getString(SuccessActivity.this, R.string.toast_msg));
                        } else {
                            PayInfoResponse payResult = JSON.parseObject(decodeBody(body), PayInfoResponse.class);
                            // A nonzero retcode leaves the receipt fields as they were, with no
                            // message to the user.
                            if (payResult.getRetcode() == 0) {
                                PayInfoResponse.PayData.PayOrderInfo info = payResult.getData().getInfo();

                                // The discount row is shown only when rate parses to a nonzero
                                // number: null, "" and "0" hide it, while "0.95" shows "-"
                                // followed by the formatted discount amount. A non-numeric rate
                                // makes Double.valueOf throw.
                                if (info.getRate() != null) {
                                    if (info.getRate().equals("")) {
                                        layoutDiscount.setVisibility(View.GONE);
                                    } else {
                                        if (Double.valueOf(info.getRate()) == 0) {
                                            layoutDiscount.setVisibility(View.GONE);
                                        } else {
                                            layoutDiscount.setVisibility(View.VISIBLE);
                                            tvDiscount.setText("-" + info.getDiscount_amount_format());
                                        }
                                    }
                                } else {
                                    layoutDiscount.setVisibility(View.GONE);
                                }
                                tvTradeName.setText(info.getTitle());
                                tvResultOrderNum.setText(info.getTrans_no());
                                // The formatted amount is followed by the tx_rmb string, with no
                                // separator between them.
                                tvResultCount.setText(info.getAmount_format() + ResourceUtils.getString(SuccessActivity.this, R.string.tx_rmb));
                                tvResultTime.setText(info.getPay_time());
                                tvResultType.setText(info.getPay_info());
                            }
                        }
                    }
                });

    }

    /**
     * longitude and latitude keep the text form of the last fix, and coords holds the "lng,lat"
     * pair that queryPayResult sends.
     */
    String longitude;
    String latitude;
    private String coords = "";
    private String payOrderId;

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // Concatenating with "" gives Double.toString output; a part printing as 4.9E-324 counts
        // as no usable fix, coords stays empty and updates keep running.
        longitude = "" + bdLocation.getLongitude();
        latitude = "" + bdLocation.getLatitude();
        if (longitude.equals("4.9E-324") || latitude.equals("4.9E-324")) {
            coords = "";
        } else {
            // For example, a fix at 116.4, 39.9 stores coords as "116.4,39.9".
            coords = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
            // Updates stop after the first usable fix, so the query is repeated at most once from
            // here.
            locationHelper.stop();
            // payOrderId is null when no query was made, for example for a non-payfor result or an
            // empty OrderID, so no request is sent.
            if (payOrderId != null) {
                queryPayResult(payOrderId);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Either grant result, fine or coarse location, is enough; 0 is PERMISSION_GRANTED.
                if (grantResults == null || grantResults.length == 0)
                    return;
                // Index 0 is fine location and index 1 is coarse location, matching the order of
                // the array passed to requestPermissions.
                int grantResult = grantResults[0];
                if (grantResult == 0 || (grantResults.length > 1 && grantResults[1] == 0)) {
                    locationHelper.start();
                } else {
                    // When both are denied the dialog is shown and location never starts, so only
                    // the query without coordinates is sent.
                    showGoToSettingsDialog(this,ResourceUtils.getString(this, R.string.tx_ask_permission_gps));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping here covers the case where no usable fix ever arrived and updates are still
        // running; it happens before the superclass teardown.
        locationHelper.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finishWithTransition runs after the default back handling, which has already begun
        // finishing the activity.
        super.onBackPressed();
        finishWithTransition(SuccessActivity.this, 0);
    }
}
