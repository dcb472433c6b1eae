/*
 * Shows the result of a card recharge from the starting intent's extras and offers two actions:
 * close back to the main screen, or start the scan-to-ride flow. The ride flow goes from a token
 * check through a location permission check to LocationHelper. The fix then arrives at
 * onLocationReceived, which fills the longitude, latitude and address fields and calls
 * loadAccountIndex. That request's Retcode picks the next screen, or calls fetchCardInfo, which
 * saves balance, address and status in UserPrefs before opening CcCodeActivity. The saved status
 * is what the offline branch of loadAccountIndex reads on a later tap.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.LocationHelper;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.Calendar;

/**
 * The activity registers itself as the LocationHelper listener in onCreate, so each fix delivered
 * after start() arrives at onLocationReceived.
 */
public class YunCardrechargeResultActivity extends BaseActivity implements LocationHelper.LocationListener{

    @Bind(R.id.scan_chengche)
    ImageView scan_chengche;
    @Bind(R.id.tv_close)
    TextView tv_close;

    @Bind(R.id.tv_balance)
    TextView tv_balance;
    @Bind(R.id.tv_card_no)
    TextView tv_card_no;
    @Bind(R.id.tv_charge_money)
    TextView tv_charge_money;
    @Bind(R.id.tv_pay_type)
    TextView tv_pay_type;
    @Bind(R.id.tv_deal_time)
    TextView tv_deal_time;

    private LocationHelper locationHelper;
    /**
     * Written only by onLocationReceived and the permission-denied cancel button. address becomes
     * "lng,lat" for a valid fix, or an empty string for an invalid one, and is sent as the area
     * parameter.
     */
    private String longitude;
    private String latitude;
    private String address;

    /**
     * Captured in onCreate so that fillViews can read every displayed value from its extras.
     */
    private Intent sourceIntent;

    /**
     * Time in milliseconds of the last accepted scan tap. Starting at 0 lets the first tap
     * through, because any current clock time exceeds 2000.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_cardrecharge_result);
        StatusBarUtil.setColor(YunCardrechargeResultActivity.this, getResources().getColor(R.color.black));
        // sourceIntent must be assigned before fillViews, which fills nothing when it is null.
        sourceIntent = getIntent();
        fillViews();
        // Creating the helper does not start locating; only a scan tap or a granted permission
        // calls start().
        locationHelper = new LocationHelper(this);
        locationHelper.setListener(this);
    }

    private void fillViews() {
        if(sourceIntent != null) {
            String card_no = sourceIntent.getStringExtra("card_no");
            tv_balance.setText(sourceIntent.getStringExtra("balance"));
            // The balance extra is also stored under UserModel_YcardBalance, so the saved balance
            // follows the latest recharge result.
            UserPrefs.put(this, "UserModel_YcardBalance", sourceIntent.getStringExtra("balance"));
            // card_no must have at least 16 characters. For a 19-character number the text is
            // "**** ", then characters 12 to 15, a space, then characters 16 to 18; the first 12
            // are never shown.
            tv_card_no.setText("**** " + card_no.substring(12, 16) + " " + card_no.substring(16, card_no.length()));
            tv_charge_money.setText(sourceIntent.getStringExtra("chargeMoney") + ResourceUtils.getString(this, R.string.tx_rmb));
            String pay_type = sourceIntent.getStringExtra("type");

            // Only the type values "3" and "5" set a label; any other value leaves tv_pay_type
            // with the text it already had.
            if(pay_type.equals("3")) {
                tv_pay_type.setText(ResourceUtils.getString(this, R.string.tx_wechat));
            } else if(pay_type.equals("5")) {
                tv_pay_type.setText("国付宝充值");
            }
            tv_deal_time.setText(sourceIntent.getStringExtra("time"));
        }
    }

    @OnClick({R.id.tv_close, R.id.scan_chengche})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_close:
                // Other activities are finished first, so MainActivity opens over an emptied back
                // stack rather than on top of this flow.
                NFCAssistantApplication.getInstance().finishOtherActivities();
                intent = new Intent(this, MainActivity.class);
                startActivityWithTransition(this, intent, 0);
                break;
            case R.id.scan_chengche:
                // Example: a tap accepted at 10000 ms followed by one at 11500 ms gives a
                // difference of 1500, which is not over 2000, so the second tap is ignored and
                // lastClickTime stays 10000. A tap at 12001 passes.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // ignore repeated taps within 2 seconds
                if (currentTime - lastClickTime > 2000) {
                    lastClickTime = currentTime;
                    // lastClickTime is updated before the token check, so a tap that leads to
                    // login still blocks another tap for 2 seconds.
                    if (hasToken()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Permission is requested only when neither fine nor coarse location
                            // is granted; holding either one starts locating at once. Request code
                            // 2 is the one onRequestPermissionsResult handles.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                            } else
                                locationHelper.start();
                        } else {
                            locationHelper.start();
                        }
                    } else{
                        ResourceUtils.toLogin(this, 0);
                    }
                }
                break;
        }
    }

    private boolean hasToken() {
        // A token counts only when the stored value is both non-null and non-empty; the preference
        // is read twice.
        return UserPrefs.getString(this, "UserModel_tokenId") != null
                && !UserPrefs.getString(this, "UserModel_tokenId").equals("");
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // Concatenating with "" turns each double into its decimal string form, which the
        // invalid-coordinate check below compares against.
        longitude = bdLocation.getLongitude() + "";
        latitude = bdLocation.getLatitude() + "";
        // Location updates are stopped as soon as a fix arrives, before its coordinates are
        // checked.
        if(longitude != null && latitude != null)
            locationHelper.stop();
        // 4.9E-324 marks an invalid coordinate
        if (longitude.equals("4.9E-324")  || latitude.equals("4.9E-324")) {
            longitude = "";
            latitude = "";
            address = "";
        } else {
            // Example: a longitude of 116.4 and a latitude of 39.9 give the address "116.4,39.9".
            address = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
        }
        // The lookup runs for valid and invalid fixes alike; an invalid fix sends an empty area.
        loadAccountIndex();
    }

    private void loadAccountIndex() {
        // With a network, the account index request decides the next screen; without one, only the
        // locally stored card status is consulted.
        if(NetworkUtils.isNetworkAvailable(this)) {
            RequestData requestData = RequestData.createParams();
            requestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            requestData.putParam("area", address);

            // The request carries the common headers plus the token and area parameters. The
            // response body is decoded by the JsonCallback before it is checked.
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/index"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String s, Call httpCall, Response httpResponse) {
                            Logger.log("扫码乘车首页接口", decodeBody(s));
                            // A decoded body of exactly "101" is caught before JSON parsing and
                            // shows the toast_msg string instead.
                            if(decodeBody(s).equals("101")) {
                                showMessage(ResourceUtils.getString(YunCardrechargeResultActivity.this, R.string.toast_msg));
                            } else {
                                JSONObject resultObj = JSON.parseObject(decodeBody(s));
                                // Routing by Retcode: 0 opens OpenYunCardActivity, 104 chains into
                                // fetchCardInfo, 107 opens UploadResultActivity, 102 sends the
                                // user to login, and any other value shows the server's Message.
                                int retCode = resultObj.getInteger("Retcode");
                                if (retCode == 0) {
                                    Intent intent = new Intent(YunCardrechargeResultActivity.this, OpenYunCardActivity.class);
                                    startActivityWithTransition(YunCardrechargeResultActivity.this, intent, 0);
                                } else if(retCode == 104) {
                                    fetchCardInfo();
                                } else if(retCode == 107) {
                                    Intent intent = new Intent(YunCardrechargeResultActivity.this, UploadResultActivity.class);
                                    startActivityWithTransition(YunCardrechargeResultActivity.this, intent, 0);
                                } else if (retCode == 102) {
                                    ResourceUtils.toLogin(YunCardrechargeResultActivity.this, 0);
                                } else {
                                    showMessage(resultObj.getString("Message"));
                                }
                            }
                        }
                    });
        } else {
            // Offline, only a user already marked with status "0" goes straight to the ride-code
            // screen. If the status was never stored, the network message is shown.
            if("0".equals(UserPrefs.getString(this, "UserModel_YcardStatus"))) {
                //如果已开过云卡，跳转至乘车码页面
                Intent intent = new Intent(this, CcCodeActivity.class);
                startActivityWithTransition(this, intent, 0);
            } else
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        }
    }

    private void fetchCardInfo() {
        // Unlike the index request, this one sends only the token and no area.
        RequestData requestData = RequestData.createParams();
        requestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));

        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call httpCall, Response httpResponse) {
                        Logger.log("获取用户云卡信息接口", decodeBody(s));
                        if(decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(YunCardrechargeResultActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject resultObj = JSON.parseObject(decodeBody(s));
                            int retCode = resultObj.getInteger("Retcode");
                            if (retCode == 0) {
                                // balance, tk_id, id and card_no are read from the Data object and
                                // are forwarded to CcCodeActivity below.
                                JSONObject result = resultObj.getJSONObject("Data");
                                String balance = result.getString("balance");
                                String tk_id = result.getString("tk_id");
                                String id = result.getString("id");
                                String card_no = result.getString("card_no");

                                //记录余额显示信息
                                UserPrefs.put(YunCardrechargeResultActivity.this, "UserModel_YcardBalance", balance);
                                // The saved address is whatever the last fix left in the field,
                                // which is an empty string after an invalid fix.
                                UserPrefs.put(YunCardrechargeResultActivity.this, "UserModel_YcardAddress", address);

                                // Storing status "0" is what lets a later scan tap without network
                                // go straight to CcCodeActivity in loadAccountIndex's offline
                                // branch.
                                UserPrefs.put(YunCardrechargeResultActivity.this, "UserModel_YcardStatus", "0");
                                Intent intent = new Intent(YunCardrechargeResultActivity.this, CcCodeActivity.class);
                                intent.putExtra("tk_id", tk_id);
                                intent.putExtra("id", id);
                                intent.putExtra("card_no", card_no);
                                intent.putExtra("balance", balance);
                                startActivityWithTransition(YunCardrechargeResultActivity.this, intent, 0);
                            } else if (retCode == 102) {
                                ResourceUtils.toLogin(YunCardrechargeResultActivity.this, 0);
                            } else {
                                showMessage(resultObj.getString("Message"));
                            }
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled, matching the code passed to requestPermissions in
        // onClick.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length != 0
                        ) {
                    // A grant of either fine or coarse location is enough to start locating.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                        //点击了授权
                        locationHelper.start();
                    } else {  //点击了拒绝
                        // When both permissions are refused, a dialog offers to open the app's
                        // settings page or to cancel.
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder
                                (YunCardrechargeResultActivity.this);
                        builder.setMessage(ResourceUtils.getString(YunCardrechargeResultActivity.this, R.string.tx_ask_permission_gps));
                        builder.setPositiveButton(ResourceUtils.getString(YunCardrechargeResultActivity.this,
                                R.string.tx_mapweb_goto_setting), ResourceUtils.getColor(YunCardrechargeResultActivity.this,
                                R.color.colorPrimary), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // API 9 and above open the app details settings screen for this
                                // package through a package URI. Older versions target the
                                // InstalledAppDetails class with the package name as an extra.
                                // FLAG_ACTIVITY_NEW_TASK is added for either path.
                                if (Build.VERSION.SDK_INT >= 9) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                }
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(ResourceUtils.getString(YunCardrechargeResultActivity.this, R.string.cancel),
                                ResourceUtils.getColor(YunCardrechargeResultActivity.this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling clears longitude and latitude and starts no
                                        // location, so no account lookup follows from this tap;
                                        // address keeps its previous value.
                                        longitude = "";
                                        latitude = "";
                                    }
                                });
                        builder.create().show();
                    }
                }
                break;
        }
    }
}
