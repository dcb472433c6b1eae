/*
 * Drives the app's home screen: it shows the date and weekday, a scrolling notice and a web entry
 * list that reload on each resume, and it routes each tapped entry to a screen after network,
 * login, NFC or permission checks. Most flows are chains of OkGo requests whose callbacks run the
 * body through decodeBody, compare it with the literal "101" as a failure marker, and branch on
 * Retcode; in most of them 102 leads to login. The scan-to-ride chain runs a click, the location
 * permission, a LocationHelper callback, loadYcardIndex and possibly loadCardInfo. The scan and
 * pay chain runs checkTransportCards and then checkUserPayInfo; for scans it continues through the
 * camera result, onActivityResult and resultHandler into queryMerchantInfo. Every request sends
 * the session token read from UserPrefs.
 */
package com.lorvonia.cardforsik.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.chengche.CcCodeActivity;
import com.lorvonia.cardforsik.activity.chengche.OpenYunCardActivity;
import com.lorvonia.cardforsik.activity.chengche.UploadResultActivity;
import com.lorvonia.cardforsik.activity.consume.GoToScanActivity;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.activity.consume.ScanPayActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.off_line.NFCReadActivity;
import com.lorvonia.cardforsik.activity.off_line.OpenCardActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.activity.user_activity.MessageDetailActivity;
import com.lorvonia.cardforsik.activity.user_activity.UserMsgActivity;
import com.lorvonia.cardforsik.activity.web.ShopCenterActivity;
import com.lorvonia.cardforsik.activity.web.WebTest;
import com.lorvonia.cardforsik.stats.StatsTracker;
import com.lorvonia.cardforsik.model.H5Entry;
import com.lorvonia.cardforsik.model.NoticeBean;
import com.lorvonia.cardforsik.model.ResponseModels;
import com.lorvonia.cardforsik.model.UserResponses;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.base.BaseFragment;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.CameraUtils;
import com.lorvonia.cardforsik.utils.JsonCallback;
import com.lorvonia.cardforsik.utils.LocaleUtils;
import com.lorvonia.cardforsik.utils.LocationHelper;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.PermissionRequester;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.NoticeView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements LocationHelper.LocationListener {
    /**
     * Bundle key under which newInstance stores its argument and onCreate reads it back.
     */
    private static final String MY_ARGUMENT = "HomeFragment";
    @Bind(R.id.home_user_photo)
    ImageView homeUserPhoto;//头像
    @Bind(R.id.tv_safe_entry)
    TextView tvCarSafeEntry;//保险
    @Bind(R.id.home_detail_entry)
    ImageView homeDetailEntry;//余额
    @Bind(R.id.tv_opencard)
    TextView tvOpenCard;
    @Bind(R.id.home_tv_data)
    TextView homeTvData;//日期
    @Bind(R.id.home_tv_week)
    TextView homeTvWeek;//周几
    @Bind(R.id.tv_realname_opencard)
    TextView tvRealnameOpencard;//线下开卡
    @Bind(R.id.scrolltextview)
    NoticeView scrolltextview;//公告
    @Bind(R.id.layout_goOpenCard)
    RelativeLayout layoutGoOpenCard;//开卡
    @Bind(R.id.scan_chengche)
    ImageView scanChengche;//扫码乘车
    @Bind(R.id.home_title_layout)
    RelativeLayout homeTitleLayout;

    /**
     * Inflated once and kept across onCreateView calls, so the same view tree is reused whenever
     * the fragment's view is recreated.
     */
    private View rootView;
    /**
     * Set from the activity in onAttach and, if still null, from getActivity in onCreateView; most
     * resource lookups and intents below use it.
     */
    private Context context;
    private String fragmentArgument;
    private PermissionRequester permissionRequester;
    /**
     * Replaced by each loadNotice response whose Data has a noticeInfo object, and null until
     * then. The scrolltextview click passes whatever it holds to MessageDetailActivity.
     */
    private NoticeBean noticeInfo;
    /**
     * Each successful loadH5Config appends to this list and does not clear it first, so after two
     * resumes a server list of 3 holds 6 entries. Only index 0 is read, by the tv_safe_entry
     * click.
     */
    private ArrayList<H5Entry> h5Entries = new ArrayList<>();
    /**
     * Time in ms of the last accepted scan_chengche tap. It starts at 0, so the first tap always
     * passes the 2000 ms gate.
     */
    private long lastClickTime = 0;

    private LocationHelper locationHelper;
    /**
     * Filled by onLocationReceived: longitude and latitude hold the text of the doubles, and
     * locationText holds "longitude,latitude" or is empty when the coordinates are rejected.
     * loadYcardIndex sends locationText as its area and loadCardInfo caches it as the card
     * address.
     */
    private String longitude, latitude, locationText;


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity passed here is the first source of context; later lookups read this field
        // rather than calling getActivity each time.
        this.context = activity;
    }

    /**
     * Creates a new instance of this fragment with the given argument.
     * @param param1 Parameter 1.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(MY_ARGUMENT, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created through the public constructor instead
        // of newInstance, and fragmentArgument then stays null.
        if (getArguments() != null) {
            fragmentArgument = getArguments().getString(MY_ARGUMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls reuse the cached tree so its state
        // survives the view being torn down and rebuilt.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        // A view can have only one parent, so the cached tree is detached from the container it
        // was last in before being returned. Adding it while still attached would make the
        // framework throw.
        if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }

        if (null == context) {
            context = getActivity();
        }
        // Binding runs on every onCreateView, including when rootView is reused, so the @Bind
        // fields always point into the returned tree.
        ButterKnife.bind(this, rootView);

        // The locale check is a substring test on the locale's text form. "zh_CN" or "zh_TW"
        // selects the Chinese add-card background, and anything without "zh", such as "en_US",
        // selects the English one.
        Locale locale = LocaleUtils.getCurrentLocale(context);
        if (locale.toString().contains("zh")){
            layoutGoOpenCard.setBackgroundResource(R.drawable.ic_home_addcard);
        }else{
            layoutGoOpenCard.setBackgroundResource(R.drawable.home_add_card_bg_english);
        }

        // A new LocationHelper is made for each view creation, with this fragment as its listener.
        // It is started only from the scan_chengche click or from a granted location permission
        // result.
        locationHelper = new LocationHelper(getActivity());//初始化定位
        locationHelper.setListener(this);//绑定回调

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The date is computed in the fixed GMT+8 zone, not the device zone. For example, a device
        // set to UTC at 20:00 on the 5th shows the 6th.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        Locale locale = LocaleUtils.getCurrentLocale(context);
        if (!locale.toString().contains("zh")) {
            // Calendar.MONTH is zero based, so March arrives as 2 and becomes 3 before the switch
            // maps it to "March".
            int monthInt = c.get(Calendar.MONTH) + 1;
            String monthStr = "";
            switch (monthInt) {
                case 1:
                    monthStr = "January";
                    break;
                case 2:
                    monthStr = "February";
                    break;
                case 3:
                    monthStr = "March";
                    break;
                case 4:
                    monthStr = "April";
                    break;
                case 5:
                    monthStr = "May";
                    break;
                case 6:
                    monthStr = "June";
                    break;
                case 7:
                    monthStr = "July";
                    break;
                case 8:
                    monthStr = "August";
                    break;
                case 9:
                    monthStr = "September";
                    break;
                case 10:
                    monthStr = "October";
                    break;
                case 11:
                    monthStr = "November";
                    break;
                case 12:
                    monthStr = "December";
                    break;
            }
            // Suffixes follow English ordinals: 1, 21 and 31 take "st"; 2 and 22 take "nd"; 3 and
            // 23 take "rd"; every other day, including 11 to 13, takes "th". For example, day 22
            // in March shows "March 22nd" and day 12 shows "March 12th".
            int day = c.get(Calendar.DAY_OF_MONTH);
            String dayStr = "";
            switch (day) {
                case 1:
                    dayStr = "1st";
                    break;
                case 2:
                    dayStr = "2nd";
                    break;
                case 3:
                    dayStr = "3rd";
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    dayStr = day + "th";
                    break;
                case 21:
                    dayStr = "21st";
                    break;
                case 22:
                    dayStr = "22nd";
                    break;
                case 23:
                    dayStr = "23rd";
                    break;
                case 31:
                    dayStr = "31st";
                    break;
            }
            homeTvData.setText("" + monthStr + " " + dayStr);
        } else {
            // The Chinese form uses 月 and 日, so the 5th of March shows 3月5日.
            homeTvData.setText("" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
        }

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The number is compared as
        // text, and each of the seven values selects one string resource.
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = ResourceUtils.getString(context, R.string.tx_week_weekday);
        } else if ("2".equals(week)) {
            week = ResourceUtils.getString(context, R.string.tx_week_monday);
        } else if ("3".equals(week)) {
            week = ResourceUtils.getString(context, R.string.tx_week_tuesday);
        } else if ("4".equals(week)) {
            week = ResourceUtils.getString(context, R.string.tx_week_thursday);
        } else if ("5".equals(week)) {
            week = ResourceUtils.getString(context, R.string.tx_week_fourday);
        } else if ("6".equals(week)) {
            week = ResourceUtils.getString(context, R.string.tx_week_wensday);
        } else if ("7".equals(week)) {
            week = ResourceUtils.getString(context, R.string.tx_week_sataday);
        }
        homeTvWeek.setText(week);
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // The coordinates arrive as doubles and are stored as their text. String concatenation
        // never yields null, so the helper is stopped on the first callback.
        longitude = bdLocation.getLongitude() + "";
        latitude = bdLocation.getLatitude() + "";
        if (null != longitude && null != latitude) {
            locationHelper.stop();
        }
        // "4.9E-324" is how Java prints Double.MIN_VALUE. When either coordinate has that text,
        // all three location fields are cleared, so loadYcardIndex sends an empty area.
        if (!longitude.equals("4.9E-324") && !latitude.equals("4.9E-324")) {
            bdLocation.getAddress();
            // locationText puts longitude first, then latitude; for example, 120.1 and 30.2 give
            // "120.1,30.2".
            locationText = longitude + "," + bdLocation.getLatitude();
        } else {
            longitude = "";
            latitude = "";
            locationText = "";
        }
        // loadYcardIndex runs after every callback, whether or not a position was kept.
        loadYcardIndex();
    }

    /**
     * Fetches the user's payment account. On Retcode 0 it stores the auth key under
     * UserModel_userKey and then routes by the argument: "pay" opens PayForActivity, "scan" starts
     * the camera path, and any other value only stores the key. Retcode 105 offers a dialog for
     * setting a payment password, and any code other than 0, 105 and 102 shows the server message.
     * Only checkTransportCards calls it, and only after finding at least one usable card.
     */
    private void checkUserPayInfo(final String string) {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getUserPayInfo")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context)).params(ApiParams.addTokenParams(new HttpParams(), requestData)).execute(new JsonCallback(getActivity()) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("===检查支付密码是否设置过====", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                } else {
                    UserResponses.AcctInfoResponse response1 = JSON.parseObject(decodeBody(s), UserResponses.AcctInfoResponse.class);
                    if (response1.getRetcode() == 0) {
                        UserPrefs.put(context, "UserModel_userKey", response1.getData().getAcct_info().getAuth_key());
                        if (string.equals("pay")) {//跳转缴费码
                            Intent intent = new Intent(context, PayForActivity.class);
                            startActivityWithTransition(getActivity(), intent, 0);
                        } else if (string.equals("scan")) {//跳转扫码乘车
                            // From API 23 the camera permission must be granted at runtime, which
                            // requestCameraPermission handles; below that level the camera is
                            // probed directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                //申请相机权限
                                requestCameraPermission();
                            } else {
                                // cameraChecked is reset just before the test, so this probe runs
                                // on every call that reaches this branch.
                                cameraChecked = false;
                                if (!cameraChecked) {
                                    if (isCameraAvailable()) {
                                        // Scanning starts only when the probe opens the camera and
                                        // CameraUtils.checkOp with 26 also passes. If the probe
                                        // succeeds but checkOp fails, no dialog or message
                                        // appears.
                                        if (CameraUtils.checkOp(getContext(), 26)) {
                                            //设置了允许相机
                                            Intent intent = new Intent(context, GoToScanActivity.class);
                                            startActivityForResult(intent, 111);
                                        }
                                    } else {
                                        //没有权限
                                        showLocationSettingsDialog(context, ResourceUtils.getString(context, R.string.tx_ask_permissopn_touse_camera));
                                    }
                                    cameraChecked = true;
                                }
                            }
                        }
                    } else if (response1.getRetcode() == 105) {//去设置支付密码
                        showPayPwdDialog(ResourceUtils.getString(context, R.string.tx_set_paypwd), ResourceUtils.getString(context, R.string.tx_set), R.color.text_green, ResourceUtils.getString(context, R.string.cancel), R.color.text_gray_weak);
                    } else if (response1.getRetcode() == 102) {
                        // The token is cleared before login opens, so isLoggedIn returns false
                        // until a new token is stored.
                        UserPrefs.put(context, "UserModel_tokenId", "");
                        //跳转登陆
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityWithTransition(getActivity(), intent, 0);
                    } else {
                        showMessage(response1.getMessage(), true);
                    }
                }
            }
        });
    }

    /**
     * Fetches the web entry list and adds one H5Entry per item of Data.conf. Icon, name and url
     * are copied only when the key is present and not JSON null, so a missing url leaves that
     * entry's url unset. The request uses a plain StringCallback, and a JSON parse error is only
     * printed.
     */
    private void loadH5Config() {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/appconf/geth5list")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context)).params(ApiParams.addTokenParams(new HttpParams(), requestData)).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("===首页hyml5====", decodeBody(s));
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(decodeBody(s));
                        if (jsonObject.getInt("Retcode") == 0) {
                            JSONArray array = jsonObject.getJSONObject("Data").getJSONArray("conf");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                H5Entry h5Entry = new H5Entry();
                                if (!object.isNull("icon")) {
                                    h5Entry.setIcon(object.getString("icon"));
                                }
                                if (!object.isNull("name")) {
                                    h5Entry.setName(object.getString("name"));
                                }
                                if (!object.isNull("url")) {
                                    h5Entry.setUrl(object.getString("url"));
                                }
                                h5Entries.add(h5Entry);
                            }
                            // The label is set only after a Retcode 0 response, and it comes from
                            // a fixed string resource rather than from the loaded entries.
                            updateSafeEntryText();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsTracker.onPageStart(this.getClass().getName());
        // Both home requests are sent on every resume that has network, so the notice and the
        // entry list refresh each time the screen returns. Without network, only a message is
        // shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showMessage(ResourceUtils.getString(context, R.string.check_net), true);
        } else {
            loadH5Config();
            loadNotice();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.onPageEnd(this.getClass().getName());
    }

    /**
     * Fetches the current notice and rebuilds noticeInfo field by field, skipping any key that is
     * absent or JSON null. Any non-zero Retcode hides the view with INVISIBLE, which keeps its
     * space in the layout. A Retcode 0 response without noticeInfo leaves both the field and the
     * view unchanged.
     */
    private void loadNotice() {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/message/getNotice")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context)).params(ApiParams.addTokenParams(new HttpParams(), requestData)).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("===首页公告===", decodeBody(s));
                try {
                    JSONObject jsonObject = new JSONObject(decodeBody(s));
                    if (jsonObject.getInt("Retcode") == 0) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        if (!data.isNull("noticeInfo")) {
                            JSONObject noticeObject = data.getJSONObject("noticeInfo");
                            noticeInfo = new NoticeBean();
                            if (noticeObject.isNull("notice_id")) {
                            } else {
                                noticeInfo.setNotice_id(noticeObject.getString("notice_id"));
                            }
                            if (noticeObject.isNull("title")) {
                            } else {
                                noticeInfo.setTitle(noticeObject.getString("title"));
                            }
                            if (noticeObject.isNull("notice_type")) {
                            } else {
                                noticeInfo.setNotice_type(noticeObject.getString("notice_type"));
                            }
                            if (noticeObject.isNull("content")) {
                            } else {
                                noticeInfo.setContent(noticeObject.getString("content"));
                            }
                            if (noticeObject.isNull("start_time")) {
                            } else {
                                noticeInfo.setStart_time(noticeObject.getString("start_time"));
                            }
                            if (noticeObject.isNull("end_time")) {
                            } else {
                                noticeInfo.setEnd_time(noticeObject.getString("end_time"));
                            }
                            if (noticeObject.isNull("create_time")) {
                            } else {
                                noticeInfo.setCreate_time(noticeObject.getString("create_time"));
                            }
                            if (noticeObject.isNull("terminal")) {
                            } else {
                                noticeInfo.setTerminal(noticeObject.getString("terminal"));
                            }
                            if (noticeObject.isNull("operate_user")) {
                            } else {
                                noticeInfo.setOperate_user(noticeObject.getString("operate_user"));
                            }
                            if (noticeObject.isNull("modify")) {
                            } else {
                                noticeInfo.setModify(noticeObject.getString("modify"));
                            }
                            if (noticeObject.isNull("status")) {
                            } else {
                                noticeInfo.setStatus(noticeObject.getString("status"));
                            }
                            // The scroll is restarted only when the new content is non-empty and
                            // differs from the text already shown. The same notice on the next
                            // resume therefore does not call startScroll again.
                            if (!TextUtils.isEmpty(noticeInfo.getContent())) {
                                if (null != noticeInfo.getContent() && !"".equals(noticeInfo.getContent()) && !noticeInfo.getContent().equals(scrolltextview.getText().toString())) {
                                    scrolltextview.setText(noticeInfo.getContent());
                                    scrolltextview.setVisibility(View.VISIBLE);
                                    scrolltextview.startScroll();
                                }
                            }
                        }
                    } else {
                        Logger.log("公告", "登陆状态失效");
                        scrolltextview.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Its only caller is loadH5Config after a successful load, so until then the entry keeps the
     * text it has from the layout.
     */
    private void updateSafeEntryText() {
        tvCarSafeEntry.setText(ResourceUtils.getString(context, R.string.tx_bx));
    }

    /**
     * Single dispatcher for the thirteen clickable ids wired in HomeFragment$$ViewBinder. Most
     * entries check connectivity first and then login, sending a logged-out user to
     * ResourceUtils.toLogin. scan_chengche checks only login, tv_safe_entry checks only the
     * network, and lin_voucher_balance, tv_opencard and tv_shop_center check neither.
     */
    @OnClick({R.id.scan_chengche, R.id.home_user_photo, R.id.home_detail_entry, R.id.scrolltextview, R.id.tv_to_scan, R.id.tv_scan_pay, R.id.lin_voucher_balance
            , R.id.tv_recharge_entry, R.id.tv_realname_opencard, R.id.tv_opencard, R.id.tv_safe_entry, R.id.lin_voucher_entry, R.id.tv_shop_center})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_chengche://扫码乘车，2秒内重复点击无效
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: a tap at 10000 ms is accepted, a tap at 11500 ms is ignored because
                // 1500 is not over 2000, and a tap at 12001 ms is accepted. The time is recorded
                // before the login check, so a logged-out tap also starts the window.
                if (currentTime - lastClickTime > 2000) {
                    lastClickTime = currentTime;
                    if (isLoggedIn()) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // The permission is requested only when both fine and coarse location
                            // are denied; if either one is granted, locating starts at once.
                            // Request code 2 is handled in onRequestPermissionsResult.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                            } else {
                                // The position arrives in onLocationReceived, which continues the
                                // flow with loadYcardIndex.
                                locationHelper.start();
                            }
                        } else {
                            locationHelper.start();
                        }
                    } else {
                        ResourceUtils.toLogin(getActivity(), 0);
                    }
                }
                break;
            case R.id.home_user_photo://用户信息
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    Intent intent = new Intent(context, UserMsgActivity.class);
                    startActivityWithTransition(getActivity(), intent, 1);
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            case R.id.home_detail_entry://详情
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    Intent intent = new Intent(context, NFCReadActivity.class);
                    intent.putExtra("from", "balance");
                    startActivityWithTransition(getActivity(), intent, 0);
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            case R.id.scrolltextview://公告
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    Intent intent = new Intent(context, MessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // noticeInfo is still null here if no notice has loaded yet, and it is passed
                    // as it is.
                    bundle.putSerializable("noticeBean", noticeInfo);
                    intent.putExtra("noticeBundle", bundle);
                    context.startActivity(intent);
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            case R.id.tv_to_scan://扫码
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    // The argument selects the branch later taken in checkUserPayInfo: "scan"
                    // leads to the camera, while tv_scan_pay's "pay" leads to PayForActivity.
                    checkTransportCards("scan");//检查交通卡是否正常
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            case R.id.tv_scan_pay://扫码支付
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    checkTransportCards("pay");//检查交通卡是否正常
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            case R.id.lin_voucher_balance://读卡查询余额
                // No default NFC adapter is treated as a device without NFC. An adapter that is
                // switched off leads to a dialog offering the system NFC settings.
                if (null != NfcAdapter.getDefaultAdapter(getActivity())) {
                    if (!NfcAdapter.getDefaultAdapter(getActivity()).isEnabled()) {//未打开NFC
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getActivity());
                        builder.setMessage(R.string.tx_phone_hadnot_open_nfc);
                        builder.setPositiveButton(ResourceUtils.getString(getActivity(), R.string.tx_positive), ResourceUtils.getColor(getActivity(), R.color.colorPrimary), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(ResourceUtils.getString(getActivity(), R.string.cancel), ResourceUtils.getColor(getActivity(), R.color.colorPrimary), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        Intent intent = new Intent(context, NFCReadActivity.class);
                        intent.putExtra("from", "balance");
                        startActivityWithTransition(getActivity(), intent, 0);
                    }
                } else {//不支持nfc
                    showMessage(ResourceUtils.getString(getActivity(), R.string.tx_phone_notsupport_nfc), true);
                }
                break;
            case R.id.tv_recharge_entry://充值
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    // Here a null adapter makes the condition false, so NFCReadActivity opens
                    // without the "from" extra instead of showing the unsupported message used by
                    // lin_voucher_balance.
                    if (null != NfcAdapter.getDefaultAdapter(getActivity()) && !NfcAdapter.getDefaultAdapter(getActivity()).isEnabled()) {//未打开NFC
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getActivity());
                        builder.setMessage(R.string.tx_phone_hadnot_open_nfc);
                        builder.setPositiveButton(ResourceUtils.getString(getActivity(), R.string.tx_positive), ResourceUtils.getColor(getActivity(), R.color.colorPrimary), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(ResourceUtils.getString(getActivity(), R.string.cancel), ResourceUtils.getColor(getActivity(), R.color.colorPrimary), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        Intent intent = new Intent(context, NFCReadActivity.class);
                        startActivityWithTransition(getActivity(), intent, 0);
                    }
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            case R.id.tv_realname_opencard://线下开卡
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    Intent intent = new Intent(context, OpenCardActivity.class);
                    startActivityWithTransition(getActivity(), intent, 0);
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            // Opens the same ShopCenterActivity as tv_shop_center, with no network or login check.
            case R.id.tv_opencard:
                Intent intent = new Intent(context, ShopCenterActivity.class);
                startActivityWithTransition(getActivity(), intent, 0);
                break;
            case R.id.tv_safe_entry:
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                // An empty list means loadH5Config has not succeeded yet. Outside a Chinese locale
                // the first entry is not opened either, and the same wait message is shown.
                if (h5Entries.size() < 1) {
                    showMessage(ResourceUtils.getString(context, R.string.wait));
                } else {
                    Locale locale = LocaleUtils.getCurrentLocale(context);
                    if (locale.toString().contains("zh")) {
                        Intent intent1 = new Intent(context, WebTest.class);
                        intent1.putExtra("url", h5Entries.get(0).getUrl());
                        startActivityWithTransition(getActivity(), intent1, 0);
                    } else {
                        showMessage(ResourceUtils.getString(context, R.string.wait));
                    }
                }
                break;
            case R.id.lin_voucher_entry:
                if (!isNetworkAvailable()) {
                    showMessage(ResourceUtils.getString(context, R.string.check_net), true);
                    break;
                }
                if (isLoggedIn()) {
                    Intent intent1 = new Intent(context, NFCReadActivity.class);
                    intent1.putExtra("from", "balance");
                    startActivityWithTransition(getActivity(), intent1, 0);
                } else {
                    ResourceUtils.toLogin(getActivity(), 0);
                }
                break;
            case R.id.tv_shop_center:
                Intent intent2 = new Intent(context, ShopCenterActivity.class);
                startActivityWithTransition(getActivity(), intent2, 0);
                break;
        }
    }

    private boolean isLoggedIn() {
        // Login is judged only by a non-null, non-empty token in UserPrefs. checkUserPayInfo's 102
        // branch sets the token to "", which makes this false.
        return !(UserPrefs.getString(context, "UserModel_tokenId") == null || UserPrefs.getString(context, "UserModel_tokenId").equals(""));
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Loads page 1 with a page size of 8 transport cards and decides whether the scan or pay flow
     * may go on. Cards past the eighth are never examined.
     */
    private void checkTransportCards(final String string) {
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        RequestData.putParam("page", 1);
        RequestData.putParam("pagesize", 8);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/getTransportYcardList")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context)).params(ApiParams.addTokenParams(new HttpParams(), requestData)).execute(new JsonCallback(getActivity()) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("交通卡列表!!!!!!!!", decodeBody(s));
                // Here the "101" body shows the HTTP error text, not the toast_msg used by the
                // other requests.
                if (decodeBody(s).equals("101")) {
                    showMessage(ResourceUtils.getString(context, R.string.tx_http_error));
                } else {
                    CardListResponse response1 = JSON.parseObject(decodeBody(s), CardListResponse.class);
                    if (response1.getRetcode() == 0) {
                        int success = 0;
                        // An empty list offers a dialog whose positive button leads to
                        // OpenYunCardActivity, and the flow stops there.
                        if (response1.getData().getCard_list().size() == 0) {
                            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
                            builder.setMessage(ResourceUtils.getString(context, R.string.tx_need_addcard));
                            builder.setPositiveButton(ResourceUtils.getString(context, R.string.add_cards), ResourceUtils.getColor(context, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, OpenYunCardActivity.class);
                                    startActivityWithTransition(getActivity(), intent, 0);
                                }
                            });
                            builder.setNegativeButton(ResourceUtils.getString(context, R.string.cancel), ResourceUtils.getColor(context, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            CustomDialog dialog = builder.create();
                            dialog.setCancelable(true);
                            dialog.show();
                        } else {
                            for (int i = 0; i < response1.getData().getCard_list().size(); i++) {
                                // A card counts only when card_status is "0" and gateway_status is
                                // "1". Example: cards (0,1), (1,1) and (0,0) give a count of 1 and
                                // continue to checkUserPayInfo, while three cards like (1,1) give
                                // 0 and show the account failure message.
                                if (response1.getData().getCard_list().get(i).getCard_status().equals("0") && response1.getData().getCard_list().get(i).getGateway_status().equals("1")) {
                                    success++;
                                }
                            }
                            if (success == 0) {
                                showMessage(ResourceUtils.getString(context, R.string.tx_account_fail), true);
                            } else {
                                checkUserPayInfo(string);
                            }
                        }
                    } else if (response1.getRetcode() == 102) {
                        ResourceUtils.toLogin(getActivity(), 0);
                    } else {
                        showMessage(response1.getMessage(), true);
                    }
                }
            }
        });
    }


    /**
     * 加载首页信息
     */
    private void loadYcardIndex() {
        // Offline, a cached status of "0", which loadCardInfo writes after a successful load,
        // opens the ride code screen from cached data. Any other cached status shows the network
        // message and stops.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (UserPrefs.getString(getActivity(), "UserModel_YcardStatus").equals("0")) {
                Intent intent = new Intent(context, CcCodeActivity.class);
                startActivityWithTransition(getActivity(), intent, 0);
            } else {
                showMessage(ResourceUtils.getString(getActivity(), R.string.check_net), true);
            }
            return;
        }

        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
        // The area is empty when onLocationReceived rejected the coordinates.
        RequestData.putParam("area", locationText);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/index")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                .execute(new JsonCallback(getActivity()) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("扫码乘车首页接口", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                        } else {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(decodeBody(s));
                            // Retcode routes the flow: 0 opens OpenYunCardActivity, 104 continues
                            // to loadCardInfo, 107 opens UploadResultActivity, 102 goes to login,
                            // and any other value shows the server's Message.
                            int tag = jsonObject.getInteger("Retcode");
                            if (tag == 0) {
                                Intent intent = new Intent(context, OpenYunCardActivity.class);
                                startActivityWithTransition(getActivity(), intent, 0);
                            } else if (tag == 104) {
                                loadCardInfo();
                            } else if (tag == 107) {
                                Intent intent = new Intent(getActivity(), UploadResultActivity.class);
                                startActivityWithTransition(getActivity(), intent, 0);
                            } else if (tag == 102) {
                                ResourceUtils.toLogin(getActivity(), 0);
                            } else {
                                showMessage(jsonObject.getString("Message"));
                            }
                        }
                    }
                });
    }

    private void loadCardInfo() {
        RequestData requestData = RequestData.createParams();
        // On Retcode 0 it caches the balance, the current locationText as the address, status "0"
        // and the card number in UserPrefs, then opens CcCodeActivity with tk_id, id, card_no and
        // balance as extras. The cached status is what later lets loadYcardIndex open
        // CcCodeActivity without network.
        RequestData.putParam("token", UserPrefs.getString(getActivity(), "UserModel_tokenId"));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/ycard/account/cardinfo")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), getActivity()))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData))
                .execute(new JsonCallback(getActivity()) {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Logger.log("获取用户云卡信息接口", decodeBody(s));
                        if (decodeBody(s).equals("101")) {
                            showMessage(ResourceUtils.getString(getActivity(), R.string.toast_msg));
                        } else {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(decodeBody(s));
                            int tag = jsonObject.getInteger("Retcode");
                            if (tag == 0) {
                                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("Data");
                                String balance = data.getString("balance");
                                String tk_id = data.getString("tk_id");
                                String id = data.getString("id");
                                String card_no = data.getString("card_no");
                                //本地存储 云卡余额
                                UserPrefs.put(getActivity(), "UserModel_YcardBalance", balance);
                                //本地存储 云卡地址
                                UserPrefs.put(getActivity(), "UserModel_YcardAddress", locationText);
                                //本地存储 云卡以开卡
                                UserPrefs.put(getActivity(), "UserModel_YcardStatus", "0");
                                //本地存储 云卡卡号
                                UserPrefs.put(getActivity(), "UserModel_YcardNo", card_no);
                                Intent intent = new Intent(context, CcCodeActivity.class);
                                intent.putExtra("tk_id", tk_id);
                                intent.putExtra("id", id);
                                intent.putExtra("card_no", card_no);
                                intent.putExtra("balance", balance);
                                startActivityWithTransition(getActivity(), intent, 0);
                            } else if (tag == 102) {
                                ResourceUtils.toLogin(getActivity(), 0);
                            } else {
                                showMessage(jsonObject.getString("Message"));
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 is handled, which both camera paths use to start GoToScanActivity.
        // result_type 1 carries the scanned text in result_string, and result_type 2 shows the
        // decode failure message.
        switch (requestCode) {
            case 111:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getInt("result_type") == 1) {
                            String string = bundle.getString("result_string");
                            // An empty or missing result string is ignored without a message.
                            if (null != string && !string.equals("")) {
                                // The result goes through resultHandler instead of straight to
                                // queryMerchantInfo. The values 1 and "完成" are exactly what the
                                // handler checks before it queries.
                                sendResultMessage(1, "完成", string);
                                Logger.log("二维码结果", string);
                            }
                        } else if (bundle.getInt("result_type") == 2) {
                            showMessage(ResourceUtils.getString(context, R.string.tx_resolve_camera_code_failed), true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Looks up the merchant behind a scanned code and, on Retcode 0, opens ScanPayActivity with
     * the merchant's id, short name, rate and gateway as extras. The try covers only building and
     * sending the request; an exception thrown later inside onSuccess is not caught here.
     */
    private void queryMerchantInfo(String qrCode) {
        try {
            RequestData requestData = RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(context, "UserModel_tokenId"));
            RequestData.putParam("qrcode", qrCode);
            com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/pay/getMerchantInfoByQrCode")).headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context)).params(ApiParams.addTokenParams(new HttpParams(), requestData)).execute(new JsonCallback(getActivity()) {
                @Override
                public void onSuccess(String s, okhttp3.Call call, Response response) {
                    Logger.log("扫商户的结果",decodeBody(s));
                    if (decodeBody(s).equals("101")) {
                        showMessage(ResourceUtils.getString(context, R.string.toast_msg));
                    } else {
                        ResponseModels.MerchantResponse response1 = JSON.parseObject(decodeBody(s), ResponseModels.MerchantResponse.class);
                        if (response1.getRetcode() == 0) {
                            Intent intent = new Intent(context, ScanPayActivity.class);
                            intent.putExtra("subID",response1.getData().getInfo().getId());
                            intent.putExtra("shopName",response1.getData().getInfo().getShort_name());
                            intent.putExtra("shopRate",response1.getData().getInfo().getRate());
                            intent.putExtra("shopGateway",response1.getData().getInfo().getGateway());
                            startActivityWithTransition(getActivity(), intent, 0);
                        } else if (response1.getRetcode() == 102) {
                            ResourceUtils.toLogin(getActivity(), 0);
                        } else {
                            showMessage(response1.getMessage(), true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将扫码结果交给Handler处理
    private void sendResultMessage(int urlID, String Name, String Code) {
        // obtainMessage takes a pooled Message already targeted at resultHandler. The values
        // travel in its data Bundle under urlID, urlName and Code, and handleMessage reads them by
        // those keys.
        Message msg = resultHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("urlID", urlID);
        bundle.putString("urlName", Name);
        bundle.putString("Code", Code);
        msg.setData(bundle);
        resultHandler.sendMessage(msg);
    }

    /**
     * 处理扫码结果，查询商户信息
     */
    private Handler resultHandler = new Handler() {
        // A Handler built with the no-argument constructor binds to the looper of the thread that
        // constructs the fragment, and handleMessage runs on that thread. A message with any urlID
        // other than 1, or any name other than "完成", is dropped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int urlID = bundle.getInt("urlID");
            String urlName = bundle.getString("urlName");
            String Code = bundle.getString("Code");
            if (1 == urlID) {
                if (urlName.equals("完成")) {
                    try {
                        queryMerchantInfo(Code);
                    } catch (Exception e) {
                        showMessage(ResourceUtils.getString(context, R.string.tx_request_failed), true);
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The same tip text serves as both title and message. The positive button opens
     * SetPayPwdActivity, and the negative one only closes the dialog; both colors are resource ids
     * resolved through ResourceUtils.getColor.
     */
    private void showPayPwdDialog(String tip, String txPositive, int colorId, String txNagtive, int colorId1) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setMessage(tip).setTitle(tip);
        builder.setPositiveButton(txPositive, ResourceUtils.getColor(context, colorId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, SetPayPwdActivity.class);
                startActivityWithTransition(getActivity(), intent, 0);
            }
        });
        builder.setNegativeButton(txNagtive, ResourceUtils.getColor(context, colorId1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Probes the camera by opening it and writing its own parameters back, and any exception gives
     * false. The finally block releases an opened camera in every case, so GoToScanActivity can
     * open it next.
     */
    public boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(e.toString());
                }
            }

        }
    }

    /**
     * Read and written only in the pre-23 branch of checkUserPayInfo.
     */
    private boolean cameraChecked = false;

    private void requestCameraPermission() {
        try {
            // A new PermissionRequester is made on each call and kept in permissionRequester, so
            // onRequestPermissionsResult can forward the result to it. Granting opens
            // GoToScanActivity with request code 111, which matches onActivityResult, and denial
            // offers the app settings dialog.
            permissionRequester = new PermissionRequester(this);
            permissionRequester.request(ResourceUtils.getString(context, R.string.tx_ask_permissopn_touse_camera), new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted(String... permission) {
                    //同意权限
                    Intent intent = new Intent(context, GoToScanActivity.class);
                    startActivityForResult(intent, 111);
                }

                @Override
                public void onDenied(String... permission) {//已拒绝
                    Logger.log("222222", "用户拒绝同意权限");
                    showLocationSettingsDialog(context, ResourceUtils.getString(context, R.string.tx_ask_permissopn_touse_camera));
                }
            }, Manifest.permission.CAMERA);

        } catch (Exception e) {
            Logger.log("CUOWU", e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to permissionRequester first, for the camera request. Only request code 2,
        // the location request from scan_chengche, is handled below; any other code goes only to
        // the forwarder.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        switch (requestCode) {
            case 2:
                // An empty result array changes nothing and shows no dialog.
                if (grantResults != null && grantResults.length != 0) {
                    // A grant of either fine or coarse location is enough to start locating.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                        //同意权限请求
                        locationHelper.start();
                    } else {
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getActivity());
                        builder.setMessage(ResourceUtils.getString(getActivity(), R.string.tx_ask_permission_gps));
                        builder.setPositiveButton(ResourceUtils.getString(getActivity(), R.string.tx_mapweb_goto_setting), ResourceUtils.getColor(getActivity(), R.color.colorPrimary), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The intent opens this app's details screen: on API 9 and above
                                // through the standard settings action with a package URI, and
                                // otherwise through the settings app's InstalledAppDetails
                                // component.
                                if (Build.VERSION.SDK_INT >= 9) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                                }
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(ResourceUtils.getString(getActivity(), R.string.cancel), ResourceUtils.getColor(getActivity(), R.color.text_gray_high), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining clears the coordinates, but locationText keeps its
                                // last value.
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

    /**
     * Shows the message with a button that opens this app's settings page, using the same API 9
     * split as the location dialog; both shown callers pass the camera permission text. The
     * context parameter only builds the dialog, while the button label and package name come from
     * the fragment's own context field.
     */
    public void showLocationSettingsDialog(Context context, CharSequence message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(ResourceUtils.getString(this.context, R.string.tx_mapweb_goto_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", HomeFragment.this.context.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", HomeFragment.this.context.getPackageName());
                        }
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
