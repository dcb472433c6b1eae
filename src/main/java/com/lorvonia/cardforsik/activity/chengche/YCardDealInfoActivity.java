/*
 * Shows the details of one order fetched from the server. onCreate sets up the screen and calls
 * loadDealDetail, which reads the "type" and "order_id" extras. It sends a trans/order request for
 * type "1" or a charge/detail request for type "2", each carrying the stored token. The reply
 * reaches onResponseString, which dispatches on the request path, parses the JSON and fills either
 * the layout_xiaofei or the layout_recharge section. onClick handles the back arrow and a tap on
 * tv_deal_location, which opens this app's system settings page.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class YCardDealInfoActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_order_name)
    TextView tv_order_name;
    @Bind(R.id.tv_order_money)
    TextView tv_order_money;
    @Bind(R.id.tv_result_count)
    TextView tv_result_count;
    @Bind(R.id.tv_discount)
    TextView tv_discount;
    @Bind(R.id.tv_deal_num)
    TextView tv_deal_num;
    @Bind(R.id.tv_deal_time)
    TextView tv_deal_time;
    @Bind(R.id.tv_car_no)
    TextView tv_car_no;
    @Bind(R.id.tv_car_pz)
    TextView tv_car_pz;
    @Bind(R.id.tv_car_onstation)
    TextView tv_car_onstation;
    @Bind(R.id.tv_have_location)
    TextView tv_have_location;
    @Bind(R.id.tv_deal_location)
    TextView tv_deal_location;
    @Bind(R.id.layout_xiaofei)
    LinearLayout layout_xiaofei;
    @Bind(R.id.layout_recharge)
    LinearLayout layout_recharge;
    @Bind(R.id.tv_charge_name)
    TextView tv_charge_name;
    @Bind(R.id.tv_charge_money)
    TextView tv_charge_money;
    @Bind(R.id.tv_deal_no)
    TextView tv_deal_no;
    @Bind(R.id.tv_charge_type)
    TextView tv_charge_type;
    @Bind(R.id.tv_charge_time)
    TextView tv_charge_time;

    /**
     * Both are copied from the intent in loadDealDetail, and dealType decides which request is
     * sent.
     */
    private String dealType;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ycard_deal_info);
        tv_title.setText(ResourceUtils.getString(this, R.string.deal_detail));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        loadDealDetail();
    }

    private void loadDealDetail() {
        dealType = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("order_id");
        // Requires a non-null "type" extra because equals is called on it directly. A value other
        // than "1" or "2" sends no request and leaves the screen with its layout defaults.
        if (dealType.equals("1")) {
            loadTransactionDetail(orderId);
        } else {
            if (dealType.equals("2")) {
                loadChargeDetail(orderId);
            }
        }
    }


    //根据id 获取交易详情
    private void loadTransactionDetail(String orderId) {

        RequestData requestData = RequestData.createParams();

        // The token is read from UserPrefs under key UserModel_tokenId on every call and sent
        // together with the order id.
        String token = UserPrefs.getString(this, "UserModel_tokenId");
        RequestData.putParam("token", token);
        RequestData.putParam("order_id", orderId);

        // onResponseString switches on the literal paths "/ycard/trans/order" and
        // "/ycard/charge/detail", so these strings and its case labels have to be changed
        // together.
        ApiClient.request("/ycard/trans/order", "/ycard/trans/order", YCardDealInfoActivity.this, requestData, YCardDealInfoActivity.this);
    }

    private void loadChargeDetail(String orderId) {
        RequestData requestData = RequestData.createParams();
        String token = UserPrefs.getString(this, "UserModel_tokenId");
        RequestData.putParam("token", token);
        RequestData.putParam("order_id", orderId);
        // Same request shape as loadTransactionDetail; only the path differs.
        ApiClient.request("/ycard/charge/detail", "/ycard/charge/detail", YCardDealInfoActivity.this, requestData, YCardDealInfoActivity.this);
    }


    @OnClick({R.id.img_back, R.id.tv_deal_location})
    public void onClick(View view) {
        // Offline, only the back arrow works; a tap on tv_deal_location shows the check_net
        // message instead of opening settings.
        if (!NetworkUtils.isNetworkAvailable(YCardDealInfoActivity.this)) {
            //关闭界面
            if (view.getId() == R.id.img_back) {
                finishWithTransition(YCardDealInfoActivity.this, 0);
            } else {
                showMessage(ResourceUtils.getString(this, R.string.check_net), true);
            }
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    finishWithTransition(YCardDealInfoActivity.this, 0);
                    break;
                case R.id.tv_deal_location:
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK lets the settings screen start in its own task.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Gingerbread on, ACTION_APPLICATION_DETAILS_SETTINGS with a package URI
                    // for this app opens its details page. Every lower SDK level is Froyo or
                    // below, so the else branch always runs there and starts the Settings app's
                    // InstalledAppDetails component with the package name as an extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    // 跳转手机中打开的手机权限列表的本应用权限设置界面
                    startActivityWithTransition(YCardDealInfoActivity.this, intent, 0);
                    break;
            }
        }

    }

    @Override
    public void onResponseString(String url, String response, okhttp3.Call call,
                                 Response resp) throws JSONException {
        super.onResponseString(url, response, call, resp);
        // decodeBody is applied to the raw response before every check and parse. A decoded body
        // of exactly "101" stops here with the check_net message, and no JSON is parsed.
        if (decodeBody(response).equals("101")) {
            //网络失败
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);
        } else {
            switch (url) {
                case "/ycard/trans/order":
                    Logger.log("====乘车交易详情接口=====", decodeBody(response));

                    JSONObject jsonObject1 = new JSONObject(decodeBody(response));
                    // A reply without Retcode leaves the screen unchanged, and so does Retcode 0
                    // with no Data or no order object. Retcode 102 hands off to
                    // ResourceUtils.toLogin; any other code shows the server's Message.
                    if (!jsonObject1.isNull("Retcode")) {
                        int retCode1 = jsonObject1.getInt("Retcode");
                        if (retCode1 == 0) {
                            if (!jsonObject1.isNull("Data")) {
                                JSONObject jsonData1 = jsonObject1.getJSONObject("Data");
                                if (!jsonData1.isNull("order")) {
                                    JSONObject jsonOrder1 = jsonData1.getJSONObject("order");
                                    // The sections are switched only once an order object is
                                    // present.
                                    layout_xiaofei.setVisibility(View.VISIBLE);
                                    layout_recharge.setVisibility(View.GONE);
                                    tv_order_name.setText(ResourceUtils.getString(this, R.string.tx_yuncard_detail));
                                    // Double.valueOf normalises the number, so amount "2" shows as
                                    // "-2.0" here. tv_result_count uses the raw string and shows
                                    // "2" followed by the tx_rmb text. A non-numeric amount throws
                                    // NumberFormatException out of this method.
                                    tv_order_money.setText("-" + Double.valueOf(jsonOrder1.getString("amount")));
                                    tv_result_count.setText(jsonOrder1.getString("amount") + ResourceUtils.getString(this, R.string.tx_rmb));
                                    // discount_amount also goes through Double.valueOf, so "0" is
                                    // displayed as "0.0".
                                    tv_discount.setText(Double.valueOf(jsonOrder1.getString("discount_amount")) + "");
                                    tv_deal_num.setText(jsonOrder1.getString("acc_record_id")); //端流水号
                                    tv_deal_time.setText(jsonOrder1.getString("geton_trans_time"));
                                    tv_car_no.setText(jsonOrder1.getString("bus_no"));
                                    // record_type "0" and "1" each pick one of two fixed labels;
                                    // any other value leaves tv_car_pz with the text it already
                                    // had.
                                    String record_type = jsonOrder1.getString("record_type");
                                    if (record_type.equals("0")) {
                                        tv_car_pz.setText("单票制");
                                    } else if (record_type.equals("1")) {
                                        tv_car_pz.setText("多票制");
                                    }

                                    tv_car_onstation.setText(jsonOrder1.getString("station_geton"));
                                    // A non-empty station_getoff is shown in tv_have_location and
                                    // hides tv_deal_location. An empty one hides tv_have_location
                                    // and shows tv_deal_location, the view whose tap opens the
                                    // settings page.
                                    if (!TextUtils.isEmpty(jsonOrder1.getString("station_getoff"))) {
                                        tv_have_location.setVisibility(View.VISIBLE);
                                        tv_have_location.setText(jsonOrder1.getString("station_getoff"));
                                        tv_deal_location.setVisibility(View.GONE);
                                    } else {
                                        tv_have_location.setVisibility(View.GONE);
                                        tv_deal_location.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        } else if (retCode1 == 102) {
                            ResourceUtils.toLogin(this, 0);
                        } else {
                            showMessage(jsonObject1.getString("Message"));
                        }
                    }

                    break;
                case "/ycard/charge/detail":
                    Logger.log("====充值交易详情接口=====",decodeBody(response));

                    JSONObject jsonObject2 = new JSONObject(decodeBody(response));
                    if (!jsonObject2.isNull("Retcode")) {
                        int retCode2 = jsonObject2.getInt("Retcode");
                        if (retCode2 == 0) {
                            if (!jsonObject2.isNull("Data")) {
                                JSONObject jsonData2 = jsonObject2.getJSONObject("Data");
                                // Unlike the trans/order branch, the sections are switched as soon
                                // as Data exists, so the recharge section becomes visible even
                                // when order is null.
                                layout_xiaofei.setVisibility(View.GONE);
                                layout_recharge.setVisibility(View.VISIBLE);
                                /**
                                 * charge_succ_time 充值完成时间
                                 * pay_type	支付方式
                                 * trans_no	交易流水
                                 * amount
                                 ***/
                                if (!jsonData2.isNull("order")) {
                                    JSONObject jsonOrder2 = jsonData2.getJSONObject("order");
                                    tv_charge_name.setText(ResourceUtils.getString(this, R.string.recharge));
                                    // Amount "30" is displayed as "+30.0" because of the
                                    // Double.valueOf round trip.
                                    tv_charge_money.setText("+" + Double.valueOf(jsonOrder2.getString("amount")));
                                    tv_charge_time.setText(jsonOrder2.getString("charge_succ_time"));
                                    tv_deal_no.setText(jsonOrder2.getString("trans_no"));
                                    // pay_type "3" maps to the tx_wechat string and "5" to
                                    // tx_guofubao_pay; other values leave tv_charge_type
                                    // unchanged. getString is called again for each comparison,
                                    // and a missing pay_type throws JSONException.
                                    if (jsonOrder2.getString("pay_type").equals("3")) {
                                        tv_charge_type.setText(ResourceUtils.getString(this, R.string.tx_wechat));
                                    } else if (jsonOrder2.getString("pay_type").equals("5")) {
                                        tv_charge_type.setText(ResourceUtils.getString(this, R.string.tx_guofubao_pay));
                                    }

                                }
                            }
                        } else if (retCode2 == 102) {
                            ResourceUtils.toLogin(this, 0);
                        } else {
                            showMessage(jsonObject2.getString("Message"));
                        }
                    }

                    break;
            }
        }
    }
}
