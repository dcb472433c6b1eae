/*
 * Runs the card opening flow as a chain of steps, each started by the previous one. Tapping the
 * main button checks location permission and starts locating. The location result saves an area
 * string and calls loadAuthInfo, which on a real-name record calls applyYunCard, then
 * loadCardInfo, then loadPayWays. That last step opens YunCardRechargeActivity only if a supported
 * pay_id comes back. Each server step first checks the network. Each step treats a body of "101"
 * as a toast, sends Retcode 102 to login and otherwise shows the server message. The area and card
 * fields carry values from one asynchronous callback to the next.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.model.PayWayBean;
import com.lorvonia.cardforsik.model.UserResponses;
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the location listener so that a location result, not the button itself, starts the
 * server requests.
 */
public class OpenYunCardActivity extends BaseActivity implements LocationHelper.LocationListener{

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.vorcher)
    Button vorcher;
    @Bind(R.id.tv_open_text3)
    TextView tvOpentext3;
    private LocationHelper locationHelper;
    /**
     * Coordinates as decimal strings set in onLocationReceived. Both are blanked when the fix is
     * unusable or when the user cancels the settings dialog.
     */
    private String longitude;
    private String latitude;
    /**
     * Province, city and street joined with no separator and sent as the area parameter in
     * applyYunCard. Empty when no usable fix arrived.
     */
    private String area;
    /**
     * These four card fields are filled in loadCardInfo and later read when building the recharge
     * intent, so they hold values only after that step succeeds.
     */
    private String cardId;
    private String cardNo;
    private String tkId;
    private String balance;
    /**
     * Set to true in loadPayWays when a returned entry has pay_id "3" or "4". Either flag lets the
     * flow open the recharge screen.
     */
    private boolean hasPayId3;
    private boolean hasPayId4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_yun_card);
        // The helper is created once and shared: onClick and the permission result call start, and
        // onLocationReceived calls stop.
        locationHelper = new LocationHelper(this);
        locationHelper.setListener(this);

    }

    /**
     * The main button is the only start of the opening chain. The img_back and tv_open_text3 views
     * only navigate.
     */
    @OnClick({R.id.vorcher, R.id.img_back, R.id.tv_open_text3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vorcher:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Permissions are requested only when both fine and coarse location are
                    // missing. Holding either one goes straight to locating.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 2 must match the case in onRequestPermissionsResult, which
                        // is where locating starts after a grant.
                        requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                    } else {
                        locationHelper.start();
                    }
                } else {
                    // Below Android M, location permissions are granted at install time, so
                    // locating starts without a runtime check.
                    locationHelper.start();
                }
                break;
            case R.id.img_back:
                finishWithTransition(this, 0);
                break;
            case R.id.tv_open_text3://开通协议
                startActivityWithTransition(this, new Intent(this, ServiceAgreementActivity.class), 0);
                break;
        }
    }

    /**
     * Every location callback saves the area and calls loadAuthInfo, so the chain continues even
     * without a usable fix, just with an empty area.
     */
    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        Address adress;
        // Appending an empty string turns the double into its decimal text; for example, 116.40
        // becomes "116.4".
        longitude = bdLocation.getLongitude() + "";
        latitude = bdLocation.getLatitude() + "";
        if(longitude != null && latitude != null) {
            // Locating stops after the first delivered result. Any further callback would start
            // another full request chain.
            locationHelper.stop();
        }
        // If either coordinate equals the string "4.9E-324", the address is not read and all three
        // fields are set to empty strings.
        if (!longitude.equals("4.9E-324") && !latitude.equals("4.9E-324")) {
            adress = bdLocation.getAddress();
            // String concatenation turns a null province, city or street into the text "null"
            // within the area.
            area = adress.province + adress.city + adress.street;

        } else {
            longitude = "";
            latitude = "";
            area = "";
        }
        // Written under UserModel_YcardAddress even when empty, so an unusable fix replaces any
        // area saved earlier.
        UserPrefs.put(this, "UserModel_YcardAddress", area);

        loadAuthInfo();
    }

    /**
     * Only request code 2 from onClick is handled; other codes fall to the empty default.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2: //定位权限
                // A missing or empty result array returns without locating and without showing a
                // dialog.
                if(grantResults == null || grantResults.length == 0) {
                    return;
                }

                // A grant of either fine or coarse location is enough to start locating.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    locationHelper.start();
                } else {
                    // When both permissions are denied, a dialog offers this app's settings page.
                    // Cancelling only blanks the coordinates, and the chain does not start.
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                    builder.setMessage(ResourceUtils.getString(this, R.string.tx_ask_permission_gps));
                    builder.setPositiveButton(ResourceUtils.getString(this, R.string.tx_mapweb_goto_setting), ResourceUtils.getColor(this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task
                            // rather than on top of this activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // On API 9 and up, the app details settings action with a package URI
                            // opens this app's page. The other branch names the settings app's
                            // InstalledAppDetails activity and passes the package in an extra.
                            if(Build.VERSION.SDK_INT >= 9) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", OpenYunCardActivity.this.getPackageName(), null));
                            } else if(Build.VERSION.SDK_INT <= 8) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", OpenYunCardActivity.this.getPackageName());
                            }

                            OpenYunCardActivity.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), ResourceUtils.getColor(this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            longitude = "";
                            latitude = "";
                        }
                    });
                    builder.create().show();
                }
                break;
            default: break;

        }
    }

    /**
     * 判断实名认证情况
     */
    private void loadAuthInfo() {
        // First server step: fetches the real-name record for the saved token. Without a network
        // it shows check_net and stops, and the user must tap the button again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));

            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getUserAuthInfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String value, okhttp3.Call call, Response response) {
                            try {
                                Logger.log("检查实名信息",decodeBody(value));
                                // A body equal to "101" is caught before any JSON parsing and only
                                // shows toast_msg.
                                if (decodeBody(value).equals("101")) {
                                    showMessage(ResourceUtils.getString(OpenYunCardActivity.this, R.string.toast_msg));
                                } else {
                                    UserResponses.RealNameResponse result = JSON.parseObject(decodeBody(value), UserResponses.RealNameResponse.class);
                                    // For Retcode 0 with data, the name, id type and id number are
                                    // saved to prefs and the card is applied for. For Retcode 0
                                    // with no data, CcRealNamedActivity opens and this screen
                                    // closes.
                                    if (result.getRetcode() == 0) {
                                        if (result.getData() !=null) {
                                            UserPrefs.put(OpenYunCardActivity.this, "UserModel_userRealName", result.getData().getName());
                                            UserPrefs.put(OpenYunCardActivity.this, "UserModel_userIdType", result.getData().getId_type());
                                            UserPrefs.put(OpenYunCardActivity.this, "UserModel_userIdNum", result.getData().getId_no());

                                            applyYunCard();
                                        }else {
                                            Intent intent = new Intent(OpenYunCardActivity.this, CcRealNamedActivity.class);
                                            startActivityWithTransition(OpenYunCardActivity.this, intent, 0);
                                            finish();
                                        }

                                    } else if (result.getRetcode() == 102) {
                                        ResourceUtils.toLogin(OpenYunCardActivity.this, 0);
                                        finish();
                                    }else if (result.getRetcode()==105){
                                        Logger.log("用户信息","实名信息");
                                        Intent intent = new Intent(OpenYunCardActivity.this, CcRealNamedActivity.class);
                                        startActivityWithTransition(OpenYunCardActivity.this, intent, 0);
                                    } else {
                                        showMessage(result.getMessage(), true);
                                    }
                                }
                            }catch (Exception e){
                                // 用户实名认证查询返回数据异常，报此异常则执行finishWithTransition（）方法
                                finishWithTransition(OpenYunCardActivity.this, 0);
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            // This is the only request in the chain that overrides onError; it
                            // logs the failed call after the default handling.
                            super.onError(call, response, e);
                            logRequestError(call, response, e);
                        }
                    });
        }
    }
    /**
     * 云卡申请
     */
    private void applyYunCard() {
        // Second step: registers the card for this token with the area from locating, which may be
        // empty. Only Retcode 0 moves on to loadCardInfo.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestData.putParam("area", area);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/register"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String value, okhttp3.Call call, Response response) {
                            Logger.log("云卡申请接口",decodeBody(value));
                            if (decodeBody(value).equals("101")) {
                                showMessage(ResourceUtils.getString(OpenYunCardActivity.this, R.string.toast_msg));
                            } else {
                                // Parsed with fastjson, with Retcode and Message read by their
                                // capitalised keys.
                                JSONObject result = JSON.parseObject(decodeBody(value));
                                int resultCode = result.getInteger("Retcode");
                                if (resultCode == 0) {
                                    loadCardInfo();
                                } else if (resultCode == 102) {
                                    ResourceUtils.toLogin(OpenYunCardActivity.this, 0);
                                } else {
                                    showMessage(result.getString("Message"));
                                }
                            }
                        }
                    });
        }
    }
    /**
     * 获取用户云卡信息
     */
    private void loadCardInfo() {
        // Third step: reads the registered card and keeps its values in fields so the recharge
        // screen can receive them as extras.
        if (!NetworkUtils.isNetworkAvailable(OpenYunCardActivity.this)) {
            showMessage(ResourceUtils.getString(OpenYunCardActivity.this, R.string.check_net), true);
        } else {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(OpenYunCardActivity.this, "UserModel_tokenId"));
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo"))
                    .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), OpenYunCardActivity.this))
                    .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                    .execute(new JsonCallback(this) {
                        @Override
                        public void onSuccess(String value, okhttp3.Call call, Response response) {
                            Logger.log("获取用户云卡信息接口",decodeBody(value));
                            if (decodeBody(value).equals("101")) {
                                showMessage(ResourceUtils.getString(OpenYunCardActivity.this, R.string.toast_msg));
                            } else {
                                com.alibaba.fastjson.JSONObject result = JSON.parseObject(decodeBody(value));
                                int resultCode = result.getInteger("Retcode");
                                if (resultCode == 0) {
                                    // Data is read as a single JSON object holding the id,
                                    // card_no, tk_id and balance keys.
                                    com.alibaba.fastjson.JSONObject arrList = result.getJSONObject("Data");
                                    cardId = arrList.getString("id");
                                    cardNo = arrList.getString("card_no");
                                    tkId = arrList.getString("tk_id");
                                    balance = arrList.getString("balance");
                                    // Balance and card number are also saved to prefs under
                                    // UserModel_YcardBalance and UserModel_YcardNo.
                                    UserPrefs.put(OpenYunCardActivity.this, "UserModel_YcardBalance", balance);
                                    UserPrefs.put(OpenYunCardActivity.this, "UserModel_YcardNo", cardNo);
                                    // tkId is passed here as the argument and is read again from
                                    // the field for the recharge intent.
                                    loadPayWays(tkId);
                                } else if (resultCode == 102) {
                                    ResourceUtils.toLogin(OpenYunCardActivity.this, 0);
                                } else {
                                    showMessage(result.getString("Message"));
                                }
                            }
                        }
                    });
        }
    }
    /*
     * 获取支付方式
     */
    private void loadPayWays(String tk_id) {
        // Last step: fetches payment ways for this tk_id. The outer catch covers only building and
        // sending the request, because the callback runs later.
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            } else {
                RequestData requestData = RequestData.createParams();
                RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
                RequestData.putParam("tk_id", tk_id);
                // type is sent as the Integer 2 alongside the token and tk_id.
                RequestData.putParam("type", Integer.valueOf(2));
                com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/route/getTkPayWay"))
                        .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                        .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                        .execute(new JsonCallback(this) {
                            @Override
                            public void onSuccess(String value, okhttp3.Call call, Response response) {
                                Logger.log("收银台排序接口",decodeBody(value));
                                if (decodeBody(value).equals("101")) {
                                    showMessage(ResourceUtils.getString(OpenYunCardActivity.this, R.string.toast_msg));
                                } else {
                                    JSONArray arrList = null;
                                    org.json.JSONObject payObjec = null;
                                    org.json.JSONObject result ;
                                    PayWayBean model;

                                    // This response is parsed with org.json rather than fastjson.
                                    // Malformed JSON throws JSONException, which is printed, and
                                    // nothing else happens.
                                    try {
                                        result = new org.json.JSONObject(decodeBody(value));
                                        // A missing or null Retcode makes the callback do nothing
                                        // at all.
                                        if (!result.isNull("Retcode")) {

                                            int resultCode = result.getInt("Retcode");
                                            if (resultCode == 0) {

                                                if (!result.isNull("Data")) {
                                                    arrList = result.getJSONArray("Data");
                                                    // Each entry builds a PayWayBean only to read its
                                                    // pay_id, and the beans are not kept after the loop.
                                                    // For example, with Data [{pay_id:"1"},{pay_id:"4"}]
                                                    // only hasPayId4 becomes true, and the recharge
                                                    // screen opens.
                                                    for (int i = 0; i < arrList.length(); i++) {
                                                        model = new PayWayBean();
                                                        payObjec = arrList.getJSONObject(i);
                                                        if (!payObjec.isNull("name")) {
                                                            model.setName(payObjec.getString("name"));
                                                        }
                                                        if (!payObjec.isNull("pay_id")) {
                                                            model.setPayId(payObjec.getString("pay_id"));
                                                            if (model.getPayId().equals("3")) {
                                                                hasPayId3 = true;
                                                            } else if (model.getPayId().equals("4")) {
                                                                hasPayId4 = true;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Either flag is enough. With neither, a
                                                // tx_card_notsupport message shows and this screen
                                                // stays open.
                                                if (hasPayId4 || hasPayId3) {
                                                    Intent intent = new Intent(OpenYunCardActivity.this, YunCardRechargeActivity.class);
                                                    intent.putExtra("tk_id", tkId);
                                                    intent.putExtra("id", cardId);
                                                    intent.putExtra("balance", balance);
                                                    intent.putExtra("card_no", cardNo);
                                                    startActivityWithTransition(OpenYunCardActivity.this, intent, 0);
                                                    // Finishing removes this screen, so going back from
                                                    // the recharge screen does not return here.
                                                    finish();
                                                }else {
                                                    showMessage(ResourceUtils.getString(OpenYunCardActivity.this, R.string.tx_card_notsupport), true);
                                                }
                                            } else {
                                                // A non-zero Retcode shows the server message and
                                                // closes this screen.
                                                showMessage(result.getString("Message"));
                                                finishWithTransition(OpenYunCardActivity.this, 0);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
