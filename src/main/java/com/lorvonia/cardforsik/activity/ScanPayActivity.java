/*
 * Takes a payment to a scanned merchant from one of the user's transport cards, topping the card
 * up through WeChat when its balance is short. onCreate binds the views, registers the
 * payment-result receiver and starts loadCardList. loadCardList fetches the cards and one balance
 * per card, sorts them and makes the first one the default on the server. The pay button compares
 * the typed amount with the displayed balance, then createOrder either opens the password popup at
 * once or goes through requestRecharge, the WeChat broadcast, once-a-second polling of the
 * recharge and then the popup. Fields such as cardId, orderId, chargeId, rechargeAmount and
 * payAmount carry values between these asynchronous steps, and a Baidu location client fills
 * coords for the order in the background.
 */
package com.lorvonia.cardforsik.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.Call;
import b.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.common.BalanceComparator;
import com.lorvonia.cardforsik.common.JsonCallback;
import com.lorvonia.cardforsik.common.Logger;
import com.lorvonia.cardforsik.common.NetworkUtils;
import com.lorvonia.cardforsik.common.RequestHelper;
import com.lorvonia.cardforsik.common.RequestParams;
import com.lorvonia.cardforsik.common.ResUtil;
import com.lorvonia.cardforsik.config.GlobalConfig;
import com.lorvonia.cardforsik.config.UserPrefs;
import com.lorvonia.cardforsik.model.response.BaseResponse;
import com.lorvonia.cardforsik.model.response.CardListResponse;
import com.lorvonia.cardforsik.model.response.OrderInfoResponse;
import com.lorvonia.cardforsik.model.response.RechargeResponse;
import com.lorvonia.cardforsik.net.ApiUrl;
import com.lorvonia.cardforsik.widget.ConfirmDialog;
import com.lorvonia.cardforsik.widget.KeyboardViewDot;
import com.lorvonia.cardforsik.widget.picker.CardPickerDialog;
import com.lorvonia.cardforsik.widget.picker.OnCardPickedListener;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lorvonia.cardforsik.widget.pwdpop.OnFinishInputListener;
import com.lorvonia.cardforsik.widget.pwdpop.PasswordPopup;
import com.lorvonia.cardforsik.wxapi.WeChatPayHelper;
import com.lzy.a.OkGo;
import com.lzy.a.c.StringCallback;
import com.lzy.a.g.HttpHeaders;
import com.lzy.a.g.HttpParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanPayActivity extends BaseActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;//返回
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_title)
    TextView tvTitle;//标题
    @Bind(R.id.tv_shop_name)
    TextView tvShopName;//商户名
    @Bind(R.id.yuan)
    TextView yuan;
    @Bind(R.id.edit_Count)
    EditText editCount;//输入金额
    @Bind(R.id.text_type_card)
    TextView textTypeCard;//卡类型
    @Bind(R.id.tv_chose_money)
    TextView tvChoseMoney;//(e·余额)
    @Bind(R.id.tv_changeCard)
    TextView tvChangeCard;//切换支付卡
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.layout_change_card)
    RelativeLayout layoutChangeCard;//切换支付卡布局
    @Bind(R.id.layout_card)
    RelativeLayout layoutCard;//交通卡布局
    @Bind(R.id.text_weixin)
    TextView textWeixin;//微信余额
    @Bind(R.id.layout_weixin)
    RelativeLayout layoutWeixin;//微信布局
    @Bind(R.id.btn_go_topay)
    Button btnGoTopay;//去支付按钮
    @Bind(R.id.keyboardView)
    KeyboardViewDot keyboardView;//键盘
    @Bind(R.id.activity_scan_pay)
    RelativeLayout activityScanPay;

    /**
     * The grid inside the custom keypad; its item positions are what keyItemListener switches on.
     */
    private GridView keyGrid;//使用键盘的一维数组
    /**
     * Loaded from KeyboardViewDot.getValueList() in onCreate. Each map's "name" value is the text
     * a key appends to the amount.
     */
    private ArrayList<Map<String, String>> keyItems;//键盘控件的数据集合
    private Animation slideInAnim;//键盘从底部滑进
    private Animation slideOutAnim;//键盘滑出
    private LoadingDialog loadingDialog;//加载对话框

    /**
     * Set when the pay button is tapped. It holds the whole entered amount, or the amount minus
     * the card balance when the card covers only part, and createOrder passes it on to
     * requestRecharge.
     */
    private static String payAmount;
    /**
     * Parsed back from the tvChoseMoney text by the pay button and by the amount watcher. Being
     * static, it is shared by every instance of the activity, and it stays null until a card
     * balance has been displayed.
     */
    private static String balance;//交通卡余额
    /**
     * Filled as soon as the card list arrives, before any balance comes back. If it is empty, the
     * change-card row offers to bind a card instead of opening the picker.
     */
    private List<String> cardNos;//交通卡卡号没尾号集合,用来判断当前用户有没有绑卡
    private List<String> cardLabels;//交通卡显示的名字
    /**
     * Holds one map per card with the keys realBalance, showBalance, realNo, showNo, textShowNo
     * and realId. It is sorted with BalanceComparator once every card's balance has arrived, and
     * its first entry becomes the default card.
     */
    private ArrayList<Map<String, String>> cardList;//将交通卡排序过后的数据集合
    /**
     * Replaced only after the server accepts setDefaultCard; requestRecharge sends it as card_id.
     */
    private static String cardId;//交通卡(acct_id)

    private String subId;//收款商户编号
    private String shopName;//收款商户名称
    /**
     * The order id from the create-order response, later sent as pay_id together with the
     * password.
     */
    private static String orderId;

    /**
     * The full entered amount at the moment a recharge starts. It is shown in the password popup
     * once the recharge is confirmed.
     */
    private static String rechargeAmount;
    private Handler handler = new Handler();
    /**
     * Taken from the recharge response and sent as charge_id on every status poll.
     */
    private static String chargeId;//充值订单号
    /**
     * Both times come from currentTimeMillis() and are compared to end polling after 60 seconds.
     */
    private Long rechargeStartTime = 0l;//开始充值的时间
    private Long currentTime = 0l;//当前时间
    /**
     * Scratch strings, rebuilt in each card's balance response before being copied into that
     * card's map.
     */
    private String showCardLabel;//交通卡显示的内容
    private String textLabel;
    private String showBalance;
    String latitude;//纬度
    String longitude;//经度

    /**
     * Holds "longitude,latitude" once a usable location arrives, and "" otherwise; createOrder
     * sends it as coords.
     */
    private String coords = "";//当前定位坐标
    private LocationClient locationClient = null;
    /**
     * An instance of the inner LocationReceiver, which keeps the first usable location and then
     * stops the client.
     */
    public BDLocationListener locationListener = new LocationReceiver();//定位接口的实现类

    /**
     * Order matters here. Views are bound before any of them is touched, and the payment-result
     * receiver is registered before a recharge can send its broadcast. keyItems is loaded before
     * the user can tap a key. Location starts directly only below API 23; from 23 on it waits for
     * the permission result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay);
        ButterKnife.bind(this);
        tvTitle.setText(ResUtil.getString(this, R.string.make_sure_pay));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // 初始时设置按钮无效
        setButtonState(false, btnGoTopay, false, 1);
        loadingDialog = LoadingDialog.create(this)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE);//LoadingDialog加载指示图标
        //注册支付结果广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("WECHAT_BALANCE_RECHARGE_SUCCESS");
        // Paired with unregisterReceiver in onDestroy. The action string must match
        // GlobalConfig.rechargeAction set in requestRecharge.
        // Not exported from API 33 on: the result comes from the app's own WeChat callback.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
        // The three lists must exist before loadCardList, whose callbacks append to them.
        cardNos = new ArrayList<>();// 绑定的交通卡号没尾号集合,用来判断当前用户有没有绑卡
        cardLabels = new ArrayList<>();// 显示的用户绑定的交通卡
        cardList = new ArrayList<>();
        setupKeyboard();//初始化键盘
        readIntent();// 读取intent中调取回来的数据
        setupAmountWatcher();
        keyItems = KeyboardViewDot.getValueList();
        // Runs asynchronously; the card labels and the default card appear only after every
        // balance response is back.
        loadCardList();// 获取交通卡列表
        locationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        locationClient.registerLocationListener(locationListener);//注册监听函数
        configureLocation();
        // Request code 2 ties this request to the matching case in onRequestPermissionsResult,
        // which starts the client when either location permission is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            locationClient.start();
        }

    }

    /**
     * Requests high-accuracy locations in bd09ll coordinates every 1000 ms, with address, place
     * description and POI list. The repeats end once LocationReceiver gets a usable result and
     * calls stop.
     */
    private void configureLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);//给定位客户端对象设置定位参数
    }

    /**
     * 处理用户选择权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Either result, fine or coarse location, is enough. Request code 2 matches the
                // call in onCreate.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    locationClient.start();
                } else {
                    // Without the permission the client never starts, coords stays "" and orders
                    // are created without coordinates.
                    showTipDialog(this, "请授予畅途使用定位权限！步骤如下\n设置-应用-畅途-权限设置");
                }
                break;
            default:
                break;
        }

    }

    // 获取服务端交通卡信息
    private void loadCardList() {
        //商户支付,用户获取交通卡列表
        RequestParams params = RequestParams.getInstance();
        // Works in two stages: one request lists the cards, then one balance request per card runs
        // in parallel. Responses arrive in any order, so each request captures its own index and
        // map, and the results are used only once cardList holds as many entries as there are
        // cards. A balance response that is "101" or has a non-zero Retcode adds no entry. In that
        // case the count is never reached, no default card is set and cardLabels stays empty.
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("page", 1);
        // Asks for the first page with a page size of 8.
        RequestParams.put("pagesize", 8);
        OkGo.b(ApiUrl.build("/api/card/getTransportCardList"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("交通卡列表!!!!!!!!", decodeResponse(s));
                        // A decoded body of exactly "101" is the request-error signal checked by
                        // every call on this screen; anything else is parsed as JSON.
                        if (decodeResponse(s).equals("101")) {
                            showToast("请求错误");
                        } else {
                            CardListResponse cardListResponse = JSON.parseObject(decodeResponse(s), CardListResponse.class);
                            if (cardListResponse.getRetcode() == 0) {
                                // An empty card list leads to the bind-card dialog, and both of
                                // its buttons finish this screen.
                                if (cardListResponse.getData().getCard_list().size() != 0) {
                                    Logger.log("size==", cardListResponse.getData().getCard_list().size() + "");
                                    final List<CardListResponse.CardData.CardItem> cardItems = cardListResponse.getData().getCard_list();
                                    //判断交通卡列表的数量

                                    if (cardItems.size() == 1) {
                                        // With a single card there is nothing to switch to, so the
                                        // change-card row is hidden.
                                        layoutChangeCard.setVisibility(View.GONE);
                                    } else {
                                        layoutChangeCard.setVisibility(View.VISIBLE);
                                    }

                                    for (int i = 0; i < cardItems.size(); i++) {
                                        // cardNos grows here, ahead of the balances, so the
                                        // change-card handler sees cards even while balances are
                                        // still loading.
                                        cardNos.add(cardItems.get(i).getCard_no());
                                        //商户支付,用已绑定的交通卡查询运营余额信息
                                        RequestParams balanceParms = RequestParams.getInstance();
                                        RequestParams.put("token", UserPrefs.getString(ScanPayActivity.this, "UserModel_tokenId"));
                                        RequestParams.put("card_id", cardItems.get(i).getAcct_id());
                                        // finalI and hashMap are created fresh on each pass, so
                                        // every asynchronous callback writes into its own card's
                                        // map.
                                        final int finalI = i;
                                        final HashMap<String, String> hashMap = new HashMap<>();
                                        OkGo.b(ApiUrl.build("/api/pay/getAcctBalance"))
                                                .headers(RequestHelper.addHeaders(new HttpHeaders(), ScanPayActivity.this))
                                                .params(RequestHelper.addParams(new HttpParams(), balanceParms))
                                                .execute(new StringCallback() {

                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        Logger.log("联机卡余额信息", decodeResponse(s));
                                                        if (decodeResponse(s).equals("101")) {
                                                            showToast(ResUtil.getString(ScanPayActivity.this, R.string.toast_msg));
                                                        } else {
                                                            JSONObject jsonObject = JSON.parseObject(decodeResponse(s));
                                                            if (jsonObject.getInteger("Retcode") == 0) {
                                                                // This local balance shadows the static field, which
                                                                // is set only later from the displayed text.
                                                                String balance = jsonObject.getJSONObject("Data").getString("balance");//获取余额
                                                                // For a balance "12.50" and tail "1234", showBalance
                                                                // is "(¥12.50元)" and showNo is
                                                                // "交通一卡通(尾号)1234(¥12.50元)". That equals textShowNo
                                                                // followed by showBalance, and the card picker
                                                                // relies on this equality.
                                                                showBalance = "(¥" + balance + "元)";//选卡框余额显示
                                                                showCardLabel = "交通一卡通(尾号)" + cardItems.get(finalI).getCard_no_tail() + "(¥" + balance + "元)";//选卡框显示label
                                                                textLabel = "交通一卡通(尾号)" + cardItems.get(finalI).getCard_no_tail();
                                                                hashMap.put("realBalance", balance);//充值余额
                                                                hashMap.put("showBalance", showBalance);
                                                                hashMap.put("realNo", cardItems.get(finalI).getCard_no_tail());//尾号
                                                                hashMap.put("showNo", showCardLabel);//界面交通卡选卡框显示的名字
                                                                hashMap.put("textShowNo", textLabel);//界面显示的交通卡名字
                                                                hashMap.put("realId", cardItems.get(finalI).getAcct_id());
                                                                cardList.add(hashMap);
                                                                // True only for the response that completes the set,
                                                                // so the sort, the labels and the default card are
                                                                // set up once.
                                                                if (cardList.size() == cardItems.size()) {
                                                                    // 只执行一次就够了
                                                                    Collections.sort(cardList, new BalanceComparator());
                                                                    // cardLabels is built from the sorted list, so the
                                                                    // picker order and the cardList order match index
                                                                    // for index.
                                                                    for (int j = 0; j < cardItems.size(); j++) {
                                                                        cardLabels.add(cardList.get(j).get("showNo"));
                                                                    }
                                                                    // The first sorted card is displayed and sent as the
                                                                    // default; cardId changes only if the server accepts
                                                                    // it.
                                                                    textTypeCard.setText(cardList.get(0).get("textShowNo"));
                                                                    tvChoseMoney.setText(cardList.get(0).get("showBalance"));
                                                                    setDefaultCard(cardList.get(0).get("realId"));
                                                                } else {
                                                                    Logger.log("看看看是不是0===", "===>" + cardList.size());
                                                                }
                                                            } else if (jsonObject.getInteger("Retcode") == 102) {
                                                                // Retcode 102 sends the user to login and closes
                                                                // this screen. 105 reports a failed balance lookup
                                                                // and closes it too.
                                                                ResUtil.goToLogin(ScanPayActivity.this, 0);
                                                                finish();
                                                            } else if (jsonObject.getInteger("Retcode") == 105) {
                                                                showMessage("余额查询失败", true);
                                                                finish();
                                                            } else {
                                                                showToast(jsonObject.getString("Message"));
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(ScanPayActivity.this);
                                    builder.setTitle("您尚未绑卡，是否前往绑定？").setMessage("您尚未绑卡，是否前往绑定？");
                                    builder.setPositiveButton("确定", ResUtil.getColor(ScanPayActivity.this, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(ScanPayActivity.this, AddCardActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    builder.setNegativeButton("取消", ResUtil.getColor(ScanPayActivity.this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    final ConfirmDialog confirmDialog = builder.create();
                                    confirmDialog.setCancelable(true);
                                    confirmDialog.show();
                                }
                            } else if (cardListResponse.getRetcode() == 102) {
                                // Same 102 handling as for balances; any other non-zero code only
                                // shows the server message.
                                ResUtil.goToLogin(ScanPayActivity.this, 0);
                                finish();
                            } else {
                                showToast(cardListResponse.getMessage());
                            }
                        }
                    }
                });

    }

    // 初始化键盘初始化填充
    private void setupKeyboard() {
        // 自定义键盘上下动画
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        // Both animations are loaded once and reused by every place that shows or hides the
        // keypad.
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        // 处理安全输入键盘
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            // Keeps the system keyboard away from editCount so that only the in-app keypad edits
            // it. On API 10 and below the field gets no input type.
            editCount.setInputType(InputType.TYPE_NULL);
        } else {
            // Above API 10 the window hides the soft input, and setShowSoftInputOnFocus(false) is
            // called by reflection so the field still shows a cursor. A reflection failure is
            // printed and ignored, which leaves only the window flag in force.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editCount, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The keypad's back area slides the keypad out and hides it.
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {// 收起键盘
            @Override
            public void onClick(View v) {
                keyboardView.startAnimation(slideOutAnim);
                keyboardView.setVisibility(View.GONE);
            }
        });
        keyGrid = keyboardView.getGridView();
        // keyItemListener is already set at this point, because the instance initializer below
        // runs during construction, before onCreate.
        keyGrid.setOnItemClickListener(keyItemListener);
    }

    /**
     * Assigned in the instance initializer that follows.
     */
    private AdapterView.OnItemClickListener keyItemListener;

    {
        keyItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0 to 8 and 10 append the key's "name" from keyItems; 9 is the decimal
                // point and 11 deletes. Each setText re-runs the amount watcher, which may trim or
                // reset the text, and the cursor is then moved to the end. Other positions do
                // nothing.
                if (position < 11 && position != 9) { // 点数字按钮
                    String amount = editCount.getText().toString().trim();
                    amount = amount
                            + keyItems.get(position).get("name");
                    editCount.setText(amount);

                    Editable ea = editCount.getText();
                    editCount.setSelection(ea.length());
                } else {
                    if (position == 9) { // 点.
                        String amount = editCount.getText().toString().trim();
                        // The point is added only once: from "12", a tap gives "12.", and a second
                        // tap leaves "12." unchanged.
                        if (!amount.contains(".")) {
                            amount = amount
                                    + keyItems.get(position).get("name");
                            editCount.setText(amount);
                            Editable ea = editCount.getText();
                            editCount.setSelection(ea.length());
                        }
                    }
                    if (position == 11) { // 点X按钮
                        String amount = editCount.getText().toString().trim();
                        // Deleting on an empty field does nothing; from "12.5" it leaves "12.".
                        if (amount.length() > 0) {
                            amount = amount.substring(0, amount.length() - 1);
                            editCount.setText(amount);
                            Editable ea = editCount.getText();
                            editCount.setSelection(ea.length());
                        }

                    }
                }
            }
        };
    }

    /**
     * Runs whenever the user leaves for WeChat or another screen. It dismisses the loading dialog,
     * slides the keypad out and re-applies the same soft-keyboard suppression as setupKeyboard.
     * The poll scheduled on handler stays scheduled; onDestroy and timeoutHandler remove it. The
     * outer catch keeps any exception here from propagating.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (keyboardView.getVisibility() == View.VISIBLE) {
                keyboardView.startAnimation(slideOutAnim);
                keyboardView.setVisibility(View.GONE);
            }
            // 处理安全输入键盘
            if (android.os.Build.VERSION.SDK_INT <= 10) {
                editCount.setInputType(InputType.TYPE_NULL);
            } else {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Class<EditText> cls = EditText.class;
                    Method setShowSoftInputOnFocus;
                    setShowSoftInputOnFocus = cls.getMethod(
                            "setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editCount, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取扫码获取到的subId
    private void readIntent() {
        // Reads "subID", later sent as sub_mch_id when the order is created, and "shopName", shown
        // at the top. A missing extra leaves the field null and the name blank.
        Intent intent = getIntent();//activity之间传递数据
        subId = intent.getStringExtra("subID"); //扫码后获取商户编号
        shopName = intent.getStringExtra("shopName");//扫码后获取商户名称
        tvShopName.setText(shopName);
    }

    /**
     * Shared by the five clickable views. The network check runs first, so while offline every one
     * of them, the back arrow included, only shows the check-network message.
     */
    @OnClick({R.id.img_back, R.id.layout, R.id.edit_Count, R.id.layout_change_card, R.id.btn_go_topay})
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) { // 网络不可用 返回
            showMessage(ResUtil.getString(this, R.string.check_net), true);
            return;
        }
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.layout://点击键盘以外的任何区域收起键盘
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(slideOutAnim);
                    keyboardView.setVisibility(View.GONE);
                }
                break;
            // Tapping the amount field slides the custom keypad in.
            case R.id.edit_Count:
                keyboardView.setFocusable(true);
                keyboardView.setFocusableInTouchMode(true);
                keyboardView.startAnimation(slideInAnim);
                keyboardView.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_change_card:
                // The keypad is put away first so that the dialog or picker is not covered.
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(slideOutAnim);
                    keyboardView.setVisibility(View.GONE);
                }
                // cardNos stays empty until the card list returns with cards, so a tap before then
                // also offers to bind a card, and both buttons finish the screen.
                if (cardNos.size() == 0) {
                    final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
                    builder.setTitle("您尚未绑卡，是否前往绑定？").setMessage("您尚未绑卡，是否前往绑定？");
                    builder.setPositiveButton("确定", ResUtil.getColor(this, R.color.colorPrimary),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    startActivity(new Intent(ScanPayActivity.this, AddCardActivity.class));
                                    finish();
                                }
                            });
                    builder.setNegativeButton("取消", ResUtil.getColor(this, R.color.text_gray_high), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finish();
                        }
                    });
                    final ConfirmDialog confirmDialog = builder.create();
                    confirmDialog.setCancelable(true);
                    confirmDialog.show();
                } else {
                    // Between the list arriving and the last balance arriving, cardLabels is still
                    // empty and the picker opens with nothing to choose.
                    CardPickerDialog cardPickerDialog = new CardPickerDialog(this, new OnCardPickedListener() {
                        @Override
                        public void onPicked(String label) {
                            // An empty label means nothing was picked. Otherwise the card whose
                            // showNo matches is displayed and sent to the server as the default.
                            if (!label.equals("")) {
                                for (int i = 0; i < cardLabels.size(); i++) {
                                    if (label.equals(cardList.get(i).get("showNo"))) {
                                        textTypeCard.setText(cardList.get(i).get("textShowNo"));
                                        tvChoseMoney.setText(cardList.get(i).get("showBalance"));
                                        //APP支付,设置默认卡
                                        setDefaultCard(cardList.get(i).get("realId"));
                                    }
                                }
                            }
                        }
                    });
                    // The preselected item is rebuilt from the two TextViews as textShowNo plus
                    // showBalance, which matches that card's showNo.
                    cardPickerDialog.setItems(cardLabels).setSelectedItem(textTypeCard.getText().toString() + tvChoseMoney.getText().toString()).build().show(this);
                }
                break;

            case R.id.btn_go_topay:

                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.startAnimation(slideOutAnim);
                    keyboardView.setVisibility(View.GONE);
                }
                // The checks run in this order: non-empty, not zero, balance known, then the split
                // between card and WeChat.
                String amount = editCount.getText().toString().trim();
                if (amount.length() == 0) {
                    showMessage("您输入的金额有误", true);
                    return;
                }

                // "0", "0." and "0.00" all parse to zero and are rejected.
                if (Double.valueOf(amount) == 0.00f) {
                    showMessage("您输入的金额有误", true);
                    return;
                }

                // The balance is read back from the displayed "(¥x元)" text. If no card has loaded,
                // the static balance may still be null, and the payment stops with a message.
                if (tvChoseMoney.getText().toString().contains("(¥") || tvChoseMoney.getText().toString().contains("元)")) {
                    // For "(¥12.50元)" this leaves "12.50".
                    balance = tvChoseMoney.getText().toString().replace("(¥", "").replace("元)", "");
                }
                if (balance == null) {
                    showMessage("余额查询失败", true);
                    return;
                }


                //当输入金额的时候,判断有没有余额
                if (Double.valueOf(balance) == 0.00f) {// 如果交通卡余额为零
                    //使用微信支付全款
                    payAmount = amount;
                    layoutWeixin.setVisibility(View.VISIBLE);
                } else if (Double.valueOf(balance) < Double.valueOf(editCount.getText().toString().trim()) && Double.valueOf(balance) > 0.00) {
                    //交通卡余额小于金额但是大于0
                    //先使用交通卡支付，不足部分用微信支付
                    layoutWeixin.setVisibility(View.VISIBLE);
                    // BigDecimal keeps the difference exact: 20.00 minus 12.50 gives "7.50". A
                    // balance equal to or above the amount, or a negative one, falls to the branch
                    // below, and the card pays all of it.
                    payAmount = new BigDecimal(editCount.getText().toString().trim()).subtract(new BigDecimal(balance)).toPlainString();
                } else {
                    layoutWeixin.setVisibility(View.GONE);
                    payAmount = amount;
                }
                // The visibility of layoutWeixin doubles as the payment-mode flag; createOrder's
                // callback reads it again to choose between a recharge and the password popup.
                if (layoutWeixin.getVisibility() == View.VISIBLE) {
                    if (isWeixinInstalled()) {

                    } else {
                        showMessage("您还未安装微信", true);
                        return;
                    }
                }
                // createOrder sends the full entered amount to the server and hands payAmount on
                // for the recharge.
                createOrder(payAmount);
                break;
        }
    }

    //设置默认的交通卡
    private void setDefaultCard(final String acctId) {
        // Tells the server which card to charge, and cardId follows only on Retcode 0. After a
        // refused change, the screen shows the picked card while cardId keeps the earlier accepted
        // one, or null if none was accepted yet.
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("acctid", acctId);
        OkGo.b(ApiUrl.build("/api/card/setDefaultCard"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("设置默认的卡", decodeResponse(s));
                        if (decodeResponse(s).equals("101")) {
                            showToast("请求错误");
                        } else {
                            BaseResponse baseResponse = JSON.parseObject(decodeResponse(s), BaseResponse.class);
                            if (baseResponse.getRetcode() == 0) {
                                cardId = acctId;
                            } else if (baseResponse.getRetcode() == 102) {
                                ResUtil.goToLogin(ScanPayActivity.this, 0);
                                finish();
                            } else {
                                showToast(baseResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }
                });
    }

    // 创建订单
    private void createOrder(final String amount) {
        // Creates the merchant order for the full entered amount, not for the parameter. When the
        // response arrives, it either starts a recharge for the parameter amount or opens the
        // password popup, depending on whether layoutWeixin is visible.
        final String count = editCount.getText().toString().trim();
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("sub_mch_id", subId);
        RequestParams.put("amount", count);
        //添加具体坐标
        if (coords.equals("4.9E-324,4.9E-324")) {
            RequestParams.put("coords", "");
        } else {
            RequestParams.put("coords", coords);
        }
        OkGo.b(ApiUrl.build("/api/pay/payDirectlyCreateOrder"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("创建订单", decodeResponse(s));
                        if (decodeResponse(s).equals("101")) {
                            showToast(ResUtil.getString(ScanPayActivity.this, R.string.toast_msg));
                        } else {
                            JSONObject jsonObject = JSON.parseObject(decodeResponse(s));
                            // Retcode 0 stores orderId for the password step. 105 shows the server
                            // message, and 102 goes to login without closing this screen.
                            if (jsonObject.getInteger("Retcode") == 0) {
                                orderId = jsonObject.getJSONObject("Data").getJSONObject("order_info").getString("order_id");
                                if (layoutWeixin.getVisibility() == View.VISIBLE) {
                                    //请求充值
                                    requestRecharge(amount);

                                } else {
                                    //提交支付 调起输入密码界面
                                    showPasswordDialog(editCount.getText().toString(), orderId);
                                }
                            } else if (jsonObject.getInteger("Retcode") == 105) {
                                showMessage(jsonObject.getString("Message"), true);
                            } else if (jsonObject.getInteger("Retcode") == 102) {
                                ResUtil.goToLogin(ScanPayActivity.this, 0);

                            }
                        }
                    }

                });
    }

    // 提交支付
    private void submitPayment(String pwd, final String orderId, final String amount) {
        // Sends the entered password as code, with the order id as pay_id. Retcode 0 opens
        // SuccessActivity and closes this screen, 114 reports low balance, and 115 opens a new
        // password popup and shows the server message. 102 does nothing, and other codes show the
        // message.
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("pay_id", orderId);
        RequestParams.put("code", pwd);
        OkGo.b(ApiUrl.build("/api/pay/finishDirectlyPay"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("看看密码支付结果", decodeResponse(s));
                        if (decodeResponse(s).equals("101")) {
                            showToast("请求错误");
                        } else {
                            BaseResponse baseResponse = JSON.parseObject(decodeResponse(s), BaseResponse.class);
                            if (baseResponse.getRetcode() == 0) {
                                Intent intent = new Intent(ScanPayActivity.this, SuccessActivity.class);
                                intent.putExtra("RESULTTYPE", ResUtil.getString(ScanPayActivity.this, R.string.payfor));
                                intent.putExtra("SuccessActivity", ResUtil.getString(ScanPayActivity.this, R.string.success));
                                intent.putExtra("OrderID", orderId);
                                startActivity(intent);
                                finish();
                            } else if (baseResponse.getRetcode() == 102) {
                            } else if (baseResponse.getRetcode() == 114) {
                                showMessage("余额不足", true);
                            } else if (baseResponse.getRetcode() == 115) {
                                //重新弹出密码输入框
                                showPasswordDialog(amount, orderId);
                                showMessage(baseResponse.getMessage(), true);
                            } else {
                                showMessage(baseResponse.getMessage(), true);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }
                });
    }

    /**
     * Set by the receiver and cleared on the first status "2". If two poll responses both report
     * "2", only the first opens the password popup.
     */
    private boolean isPolling = false;
    /**
     * Triggered by the broadcast that the WeChat callback sends after payment. It records the
     * start time, shows the loading dialog and schedules the first poll one second later.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WECHAT_BALANCE_RECHARGE_SUCCESS")) {
                rechargeStartTime = currentTimeMillis();
                isPolling = true;
                loadingDialog.show();
                handler.postDelayed(pollRunnable, 1000);
            }
        }
    };
    // 轮询充值结果,超过60秒停止
    Runnable pollRunnable = new Runnable() {
        // Each run fires one status query and schedules itself again after 1000 ms, so queries
        // continue until timeoutHandler removes the runnable. The limit compares whole seconds: a
        // start of 100000 and a current time of 160000 give 160 minus 100, which is 60, and the
        // timeout is sent.
        @Override
        public void run() {
            currentTime = currentTimeMillis();
            queryRechargeStatus(chargeId);
            handler.postDelayed(this, 1000);
            // Skips the timeout test while the clock reads equal to or earlier than the start.
            if (currentTime - rechargeStartTime > 0) {
                if ((currentTime / 1000) - (rechargeStartTime / 1000) >= 60) {
                    timeoutHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Created along with the activity on the main thread, so its messages run there. It dismisses
     * the loading dialog if shown and removes the pending poll, serving both the 60-second timeout
     * and the end of polling on a final status.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.removeCallbacks(pollRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * True only when WeChat is installed and reports support for the SDK's API. The pay button
     * checks it before any payment that needs WeChat.
     */
    private boolean isWeixinInstalled() {
        // 发自己appid
        IWXAPI api = WXAPIFactory.createWXAPI(ScanPayActivity.this, null);
        api.registerApp("YOUR_WX_APP_ID");
        boolean isWxPayInstalled = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (isWxPayInstalled) {
            return true;
        } else {
            return false;
        }
    }

    //请求充值
    private void requestRecharge(final String amount) {
        // Asks the server to recharge cardId by the shortfall, with type "3". Retcode 204 means a
        // WeChat payment must follow: chargeId and rechargeAmount are kept for polling and the
        // password step, and GlobalConfig.rechargeAction is set to the action this screen's
        // receiver listens for. The payment is then launched with the parameters the server
        // returned. 102 goes to login, and other codes show nothing.
        final String count = editCount.getText().toString().trim();
        RequestParams params = RequestParams.getInstance();
        RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestParams.put("card_id", cardId);
        RequestParams.put("amount", amount);//使用微信支付差额
        RequestParams.put("type", "3");
        OkGo.b(ApiUrl.build("/api/pay/recharge"))
                .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                .params(RequestHelper.addParams(new HttpParams(), params))
                .execute(new JsonCallback(this) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.log("请求充值", decodeResponse(s));
                        if (decodeResponse(s).equals("101")) {
                            showToast("请求失败");
                        } else {
                            RechargeResponse rechargeResponse = JSON.parseObject(decodeResponse(s), RechargeResponse.class);
                            if (rechargeResponse.getRetcode() == 204) {//继续调用微信充值逻辑
                                chargeId = rechargeResponse.getData().getCharge_id();
                                rechargeAmount = count;
                                //获取充值结果
                                GlobalConfig.rechargeAction = "WECHAT_BALANCE_RECHARGE_SUCCESS";
                                WeChatPayHelper weChatPayHelper = new WeChatPayHelper(ScanPayActivity.this);
                                weChatPayHelper.pay(rechargeResponse.getData().getPay_params().getAppid(), rechargeResponse.getData().getPay_params().getPartnerid(),
                                        rechargeResponse.getData().getPay_params().getPrepayid(), rechargeResponse.getData().getPay_params().getPackages(),
                                        rechargeResponse.getData().getPay_params().getNoncestr(), rechargeResponse.getData().getPay_params().getTimestamp(),
                                        rechargeResponse.getData().getPay_params().getSign());
                            } else if (rechargeResponse.getRetcode() == 102) {
                                ResUtil.goToLogin(ScanPayActivity.this, 0);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        handleRequestError(call, response, e);
                    }
                });
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss and passes that text to
     * PayForActivity.barcodeRefresher. The polling code treats the result as milliseconds,
     * dividing by 1000 for the 60-second limit.
     */
    private Long currentTimeMillis() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(date);
        return PayForActivity.barcodeRefresher(currentDate);
    }

    //获取充值订单详细信息(轮询)
    private void queryRechargeStatus(String chargeId) {
        // Status "0" leaves polling running, and any other status ends it. A "101" body or a
        // non-zero Retcode also leaves the poll running.
        try {
            //获取充值订单信息
            RequestParams params = RequestParams.getInstance();
            RequestParams.put("token", UserPrefs.getString(this, "UserModel_tokenId"));
            RequestParams.put("charge_id", chargeId);
            OkGo.b(ApiUrl.build("/api/pay/getRechargeOrderInfo"))
                    .headers(RequestHelper.addHeaders(new HttpHeaders(), this))
                    .params(RequestHelper.addParams(new HttpParams(), params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Logger.log("请求充值", decodeResponse(s));
                            if (decodeResponse(s).equals("101")) {
                                showToast("请求失败");
                            } else {
                                OrderInfoResponse rechargeResponse = JSON.parseObject(decodeResponse(s), OrderInfoResponse.class);
                                if (rechargeResponse.getRetcode() == 0) {
                                    if (!rechargeResponse.getData().getOrder_info().getStatus().equals("0")) {
                                        // Status "2" while isPolling is set clears the flag and
                                        // opens the password popup with rechargeAmount and the
                                        // stored orderId. Other non-zero statuses stop without a
                                        // message.
                                        if (isPolling && rechargeResponse.getData().getOrder_info().getStatus().equals("2")) {
                                            isPolling = false;
                                            loadingDialog.dismiss();
                                            //停止轮询并弹出密码框完成支付
                                            timeoutHandler.sendEmptyMessage(0);
                                            showPasswordDialog(rechargeAmount, orderId);
                                        } else {
                                            loadingDialog.dismiss();
                                            timeoutHandler.sendEmptyMessage(0);
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // A failed request removes the pending poll, which ends the loop.
                            handler.removeCallbacks(pollRunnable);
                            handleRequestError(call, response, e);
                        }
                    });
        } catch (Exception e) {
            // Reports the recharge as failed when building or sending the request throws. The
            // caller still reschedules the next poll afterwards.
            showToast("未知错误，微信充值失败");
            e.printStackTrace();
        }

    }

    /**
     * Shows the password popup at the bottom of the root layout, with amount as its displayed
     * value; finishing the input submits payment for orderId. The forgot-password link opens
     * SetPayPwdActivity with request code 30, handled in onActivityResult.
     */
    private void showPasswordDialog(final String amount, final String orderId) {
        PasswordPopup passwordPopup = new PasswordPopup(ScanPayActivity.this, amount);
        passwordPopup.showAtLocation(findViewById(R.id.activity_scan_pay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        passwordPopup.getPasswordView().setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onInputFinished(String pin) {
                submitPayment(pin, orderId, amount);//再次提交支付
            }
        });
        passwordPopup.getPasswordView().getForgetPasswordView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(ScanPayActivity.this, SetPayPwdActivity.class);
                intent1.putExtra("scan", "SETPAYPWD");
                startActivityForResult(intent1, 30);
            }
        });
    }

    /**
     * Request code 30 with RESULT_OK reopens the popup for the entered amount and the stored
     * orderId. Any other result, including a cancelled password setup, shows 支付取消.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 30) {
                showPasswordDialog(editCount.getText().toString().trim(), orderId);
            } else {
                showMessage("支付取消", true);
            }
        } else {
            showMessage("支付取消", true);
        }
    }


    /**
     * Undoes the receiver registration and location setup from onCreate and removes any pending
     * poll, so neither pollRunnable nor the receiver runs against a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
        handler.removeCallbacks(pollRunnable);
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
    }

    /**
     * onTextChanged normalises the amount text, while afterTextChanged updates the WeChat row and
     * the pay button. Each setText inside re-enters the watcher, so the later checks in one pass
     * may work on a value a nested pass has already replaced.
     */
    private void setupAmountWatcher() {
        editCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text skips all normalisation.
                if (s.toString().trim().length() != 0) {
                    if (tvChoseMoney.getText().toString().contains("(¥") || tvChoseMoney.getText().toString().contains("元)")) {
                        balance = tvChoseMoney.getText().toString().replace("(¥", "").replace("元)", "");
                    }
                    //金额0.00位数判断
                    if (s.toString().contains(".")) {
                        // More than two decimals are cut: "12.345" becomes "12.34".
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            editCount.setText(s);
                            editCount.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0.", with the cursor placed after the point.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editCount.setText(s);
                        editCount.setSelection(2);
                    }
                    // A leading zero must be followed by a point, so "05" is reset to "0", and the
                    // return skips the remaining check for this pass.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            editCount.setText(s.subSequence(0, 1));
                            editCount.setSelection(1);
                            return;
                        }
                    }
                    // Any text ending in ".00", such as "3.00", is replaced by "0".
                    if (s.toString().endsWith(".00") && s.toString().trim().length() > 1) {
                        editCount.setText("0");
                    }
                }
            }

            // The button is enabled whenever the text is non-empty and disabled otherwise.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.toString().trim().length() != 0) {
                        if (tvChoseMoney.getText().toString().contains("(¥") || tvChoseMoney.getText().toString().contains("元)")) {
                            balance = tvChoseMoney.getText().toString().replace("(¥", "").replace("元)", "");
                        }

                        //金额判断
                        if (balance != null && Double.valueOf(balance) == 0.00f) {// 如果交通卡余额为零
                            layoutWeixin.setVisibility(View.VISIBLE);
                        }
                        // This test decides the final visibility, overriding the zero-balance test
                        // above. With a balance of 12.50 and an amount of 20 the row is shown.
                        // With a null balance, or a balance at or above the amount, it is hidden,
                        // even for a zero balance and an amount of "0".
                        if (balance != null && Double.valueOf(balance) < Double.valueOf(s.toString().trim())) {
                            layoutWeixin.setVisibility(View.VISIBLE);
                        } else {
                            layoutWeixin.setVisibility(View.GONE);
                        }
                        setButtonState(false, btnGoTopay, true, 1);
                    } else {
                        setButtonState(false, btnGoTopay, false, 1);
                    }
                } else {
                    setButtonState(false, btnGoTopay, false, 1);
                }

            }

        });
    }

    /**
     * Called for each location the client delivers. The result is written to coords as
     * "longitude,latitude", the order createOrder sends. A coordinate printing as Double.MIN_VALUE
     * counts as no result and resets coords to "".
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            longitude = bdLocation.getLongitude() + "";
            latitude = bdLocation.getLatitude() + "";
            //坐标有效时保存并停止定位,否则清空
            if (!longitude.equals("4.9E-324") && !latitude.equals("4.9E-324")) {
                coords = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
                locationClient.stop();
                return;
            }
            coords = "";
        }

        /**
         * Required by the listener interface; hotspot messages are ignored.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
