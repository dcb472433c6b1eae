/*
 * Hosts the app's main screen: a radio-button tab bar switches among three fragments kept in one
 * container, which are hidden and shown by tag rather than recreated. While the screen is resumed,
 * NFC tags reach it through foreground dispatch; onNewIntent reads region info, card info,
 * balance, transactions and discount into fields, then checkCardStatus sends the card number to
 * the server and, depending on the reply, opens OpenCardActivity or NFCReadActivity with that data
 * or shows a message. Each network-change callback runs the storage-permission check that leads to
 * the update check, with a re-request or close-everything path when the permission is denied.
 * Resume also runs a one-time location prompt and sends the push registration id until the server
 * accepts it, and two back presses within 1.5 seconds exit the app.
 */
package com.lorvonia.cardforsik.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.activity.off_line.NFCReadActivity;
import com.lorvonia.cardforsik.activity.off_line.OpenCardActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.stats.StatsTracker;
import com.lorvonia.cardforsik.db.OfflineDbHelper;
import com.lorvonia.cardforsik.fragment.BranchFragment;
import com.lorvonia.cardforsik.fragment.HomeFragment;
import com.lorvonia.cardforsik.fragment.UserFragment;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.AppUpdater;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetBroadcastReciver;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.utils.nfc.BaseReader;
import com.lorvonia.cardforsik.utils.nfc.CardInfo;
import com.lorvonia.cardforsik.utils.nfc.CardManageInfo;
import com.lorvonia.cardforsik.utils.nfc.DiscountInfo;
import com.lorvonia.cardforsik.utils.nfc.NfcCardReader;
import com.lorvonia.cardforsik.utils.nfc.TradeRecord;
import com.lorvonia.cardforsik.widget.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NetBroadcastReciver.ConnectionListener {

    @Bind(R.id.fragment_container)
    FrameLayout frameLayout;
    @Bind(R.id.btn_home)
    RadioButton btnHome;
    @Bind(R.id.btn_branch)
    RadioButton btnBranch;
    @Bind(R.id.btn_user)
    RadioButton btnUser;
    @Bind(R.id.group_home)
    RadioGroup groupHome;

    /**
     * Created in onCreate and handed to prepareStorage on each network change; it runs the update
     * check once the storage permission is present.
     */
    private AppUpdater storageManager;
    private NetBroadcastReciver netReceiver;
    /**
     * Shared by both requestPermissions calls and matched in onRequestPermissionsResult; results
     * with any other code go to the superclass.
     */
    private final int permissionRequestCode = 123;
    /**
     * Written by hasPermission on every call; if the package lookup fails it keeps its old value,
     * initially 0, which sends the check down the PermissionChecker branch on Android 6.0 and
     * later.
     */
    private int targetSdk;
    /**
     * Tab to open at start, from the "main" extra: 1 home, 2 branch, 3 user; any other value,
     * including the default 0 when the extra is missing, opens home.
     */
    int mainTab;
    /**
     * Static, so one double-press window is shared by every instance of this screen; exit() sets
     * it and its timer clears it.
     */
    private static Boolean isExit = false;


    /**
     * Used only by checkLocationSettings; locationProvider is assigned there only when GPS is
     * among the enabled providers.
     */
    private LocationManager locationManager;
    private String locationProvider;

    /**nfc相关**/
    private PendingIntent pendingIntent;
    private NfcAdapter mAdapter;
    /**
     * Holds the intent of the last tag that offered IsoDep, even when reading that tag then
     * failed.
     */
    private Intent lastIntent;
    /**
     * A new reader is made for each tag; the card fields below hold that tag's data and are what
     * checkCardStatus forwards to the next screen.
     */
    private NfcCardReader cardReader;
    private CardManageInfo cardInfo;
    private DiscountInfo discountInfo;
    private boolean initFlag=false;
    /**
     * Formatted balance text; stays "" until a card has been read successfully up to the balance
     * step.
     */
    private String balance="";
    private CardInfo cardBalance;
    @Bind(R.id.main_id)
    LinearLayout mainId;
    /**
     * Starts as an empty list and is replaced by readTransactions; it is cast to Serializable when
     * put into a bundle, so the list the reader returns must be serializable.
     */
    private List<TradeRecord> transRecord;

    private OfflineDbHelper dbHelper;
    /**
     * Full number as read from the card; the request and the NFCReadActivity bundle both drop its
     * first character.
     */
    private String cardNo="";

    private boolean isNoraml=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Must come before any use of the tab buttons or the group, since those fields are null
        // until bound.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(MainActivity.this,getResources().getColor(R.color.black));
        storageManager = new AppUpdater(this);
        // Registered here so that the receiver takes this screen as its listener; the sticky
        // connectivity broadcast arrives at once and starts the storage and update check.
        netReceiver = new NetBroadcastReciver();
        // Unregistered in onDestroy; the two calls must stay paired, since unregistering a
        // receiver that was never registered throws.
        registerReceiver(netReceiver, new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        mainTab = getIntent().getIntExtra("main",0);
        // Checked before the listener is attached, so no transaction runs here; the home fragment
        // comes from the replace further down.
        btnHome.setChecked(true);
        // Each change hides all three fragments that exist, then shows the chosen one or adds it
        // if missing, so each fragment is created at most once and keeps its state while hidden.
        // The tags here must match the replace below and the radio buttons' view tags read in
        // onRestoreInstanceState.
        groupHome.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragmentHome = fm.findFragmentByTag("fragmentHome");
                Fragment fragmentBranch = fm.findFragmentByTag("fragmentBranch");
                Fragment fragmentUser = fm.findFragmentByTag("fragmentUser");
                if (null!=fragmentHome) {ft.hide(fragmentHome);}
                if (null!=fragmentBranch) {ft.hide(fragmentBranch);}
                if (null!=fragmentUser) {ft.hide(fragmentUser);}
                switch (checkedId) {
                    case R.id.btn_home:
                        // Reached only when no fragment carries the "fragmentHome" tag; this copy
                        // is built with the "NORMOL" argument, unlike the plain one added in
                        // onCreate.
                        if (null == fragmentHome) {
                            ft.add(R.id.fragment_container, HomeFragment.newInstance("NORMOL"), "fragmentHome");
                        } else {
                            ft.show(fragmentHome); // 显示存在的fragment
                        }
                        break;
                    case R.id.btn_branch:
                        if (null == fragmentBranch) {
                            ft.add(R.id.fragment_container, new BranchFragment(), "fragmentBranch");
                        } else {
                            ft.show(fragmentBranch);
                        }
                        break;
                    case R.id.btn_user:
                        if (null == fragmentUser) {
                            ft.add(R.id.fragment_container, new UserFragment(), "fragmentUser");
                        } else {
                            ft.show(fragmentUser);
                        }
                        break;
                }
                // commitAllowingStateLoss lets a tab change after the state has been saved go
                // through instead of throwing, at the cost of that change possibly not surviving a
                // restore.
                try {
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only on a fresh start: after recreation the fragment manager restores the fragments
        // itself, and adding here would put a second home fragment in the container.
        if (null == savedInstanceState) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragmentHome = new HomeFragment();
            fm.beginTransaction()
                    .replace(R.id.fragment_container, fragmentHome, "fragmentHome")
                    .commit();
            // Runs the replace at once so the home fragment is findable by tag before the
            // setChecked calls below trigger the listener.
            fm.executePendingTransactions();
        }
        // Example: mainTab 2 checks btnBranch, the listener hides fragmentHome and adds a
        // BranchFragment. For 1 or any other value btnHome is already checked, no change event
        // fires, and the home fragment from the replace stays visible.
        if (mainTab==1){
            btnHome.setChecked(true);
        }else if (mainTab==2){
            btnBranch.setChecked(true);
        }else if (mainTab==3){
            btnUser.setChecked(true);
        }else {
            btnHome.setChecked(true);
        }

        //定位相关
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        /**
         * 离线buy相关
         */
        dbHelper = OfflineDbHelper.getInstance(this.getApplicationContext());
        transRecord =new ArrayList<>();

        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Relaunches this same class with SINGLE_TOP, so a tag dispatched while this screen is on
        // top arrives in onNewIntent of the current instance instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // No adapter shows a message; a disabled adapter shows the NFC dialog; an enabled one
        // handles the launch intent as if a tag had just arrived, which does nothing unless that
        // intent carries EXTRA_TAG.
        if (mAdapter == null) {
            showMessage(ResourceUtils.getString(this,R.string.tx_phone_notsupport_nfc) , true);
        } else if (!mAdapter.isEnabled()) {
            com.lorvonia.cardforsik.utils.Logger.log("checkcard","需要开启nfc");
            showNfcDialog(this);
        } else {
            com.lorvonia.cardforsik.utils.Logger.log("checkcard","不需要开启nfc");
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);//获取本次检测到的tag
        // Intents without a tag, and tags that do not support IsoDep, are ignored without any
        // message.
        if (tag != null) {
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep != null) {
                lastIntent = intent;
                cardReader = new NfcCardReader(isoDep);
                // The steps must run in this order: connect, select PSE, select the application,
                // then the reads. Any exception stops the chain and is only logged, so
                // checkCardStatus is not called; fields assigned before the failure hold this
                // tag's values while later ones keep the previous tag's.
                try {
                    cardReader.connect();
                    cardReader.selectPse();
                    cardReader.selectApp();
                        //***读取卡信息***//
                        cardInfo = cardReader.readRegionInfo();
                        cardBalance = cardReader.readCardInfo();
                        Logger.log("卡信息:", ">>>" + cardBalance.toString());
                        Logger.log("----", "--------------------------");
                        //读卡余额
                        byte[] blcData = cardReader.readBalance();
                        balance = cardReader.formatBalance(blcData);
                        transRecord=cardReader.readTransactions();
                        Logger.log("卡余额", "----》:" + balance);
                        Logger.log("----", "--------------------------");
                        Logger.log("nfc卡号", "---》:" + cardBalance.getCardNo());
                        Logger.log("nfc卡地区", "---》:" + cardInfo.getCityName()+"&&"+cardInfo.getProvince()+"&&"+cardInfo.getCity());
                        Logger.log("登录信息", "---》:" + (TextUtils.isEmpty(UserPrefs.getString(this, "UserModel_tokenId")) ? "" : "******"));
                        Logger.log("时间", "---》:" + cardBalance.getEffectiveDate()+"========="+cardBalance.getExpiryDate());
                        cardNo=cardBalance.getCardNo();
                        discountInfo=cardReader.readDiscount();
                        // The server check starts only after every read succeeded; its callback
                        // reads balance, cardNo and the other card fields when the reply arrives.
                        checkCardStatus(cardNo);
                } catch (Exception e) {
                    com.lorvonia.cardforsik.utils.Logger.log(e.toString());
                }

            }
        }
    }

    /**
     * 获取交通卡实名绑卡状态
     *
     */
    private void checkCardStatus(final String nfccardno) {
        // Sends the login token and the card number without its first character, so "X1234567"
        // goes out as "1234567"; the number must have at least one character.
        RequestData params = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this,"UserModel_tokenId"));
        RequestData.putParam("card_no", nfccardno.substring(1,nfccardno.length()));
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/card/checkCardStatus"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(),params))
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String httpResponse, okhttp3.Call httpCall, Response response) {
                        com.lorvonia.cardforsik.utils.Logger.log("获取交通卡实名绑卡状态",decodeBody(httpResponse));
                        try {
                            JSONObject json=null;
                            // A decoded body of exactly "101" only shows toast_msg and is not
                            // parsed; any other body must be a JSON object, or the JSONException
                            // is printed and nothing is shown.
                            if (decodeBody(httpResponse).equals("101")){
                                showMessage(ResourceUtils.getString(MainActivity.this,R.string.toast_msg));
                            }else {
                                json = new JSONObject(decodeBody(httpResponse));
                                // Without Retcode nothing is shown; with Retcode 0 but no Data
                                // nothing happens either.
                                if (!json.isNull("Retcode")) {
                                    int status_code = json.getInt("Retcode");
                                    if (status_code == 0) {
                                        if (!json.isNull("Data")) {
                                            JSONObject json_data = json.getJSONObject("Data");
                                            //是否实名绑卡、卡状态
                                            String is_real_name = "";
                                            String status = "";
                                            if (!json_data.isNull("is_real_name")){   //是否实名认证，0未实名，1已实名
                                                is_real_name = json_data.getString("is_real_name");
                                            }
                                            if (!json_data.isNull("status")){   //卡状态
                                                status = json_data.getString("status");
                                            }

                                            // Status "1" with is_real_name "0" opens
                                            // OpenCardActivity and with "1" opens NFCReadActivity;
                                            // "1" with any other value does nothing. Statuses "2",
                                            // "3" and "4" show fixed texts, "0" with "0" shows the
                                            // not-enabled text, and every other pair, such as "0"
                                            // with "1", shows the server's Message.
                                            if (status.equals("1")){
                                                if (is_real_name.equals("0")){//0：未实名
                                                    showMessage(ResourceUtils.getString(MainActivity.this, R.string.tx_card_notrealnamed));
                                                    //跳转开卡提示界面
                                                    Intent intent = new Intent(MainActivity.this, OpenCardActivity.class);
                                                    // OpenCardActivity gets the full card number passed
                                                    // in, while the NFCReadActivity bundle gets cardNo
                                                    // with its first character dropped.
                                                    intent.putExtra("cardno", nfccardno);
                                                    intent.putExtra("balance", balance);
                                                    startActivity(intent);
                                                }else if (is_real_name.equals("1")){//1：已实名
                                                    Intent intent = new Intent(MainActivity.this, NFCReadActivity.class);
                                                    intent.putExtra("from", "balance");
                                                    Bundle bundle1 = new Bundle();
                                                    // The same keys and values are built again for
                                                    // Retcode 102 below; a change to what
                                                    // NFCReadActivity receives must be made in both
                                                    // places.
                                                    bundle1.putSerializable("cardlist", (Serializable) transRecord);
                                                    bundle1.putString("cardno", cardNo.substring(1,cardNo.length()));
                                                    bundle1.putString("balance", balance);
                                                    bundle1.putString("islogin", "yes");
                                                    bundle1.putSerializable("cinfo",cardBalance);
                                                    bundle1.putSerializable("cmanage",cardInfo);
                                                    bundle1.putSerializable("discountInfo",discountInfo);
                                                    intent.putExtra("bundle", bundle1);
                                                    startActivityWithTransition(MainActivity.this,intent,0);
                                                }
                                            }else if (status.equals("2")){ //黑名单
                                                showMessage("黑名单卡", true);
                                            }else if (status.equals("3")){//无卡销卡
                                                showMessage("无卡销卡", true);
                                            }else if (status.equals("4")) {//有卡销卡
                                                showMessage("有卡销卡", true);
                                            }else if (status.equals("0") &&  is_real_name.equals("0")){ //未启用卡
                                                showMessage("该卡未启用，请选择其他卡");
                                            }else {
                                                showMessage(json.getString("Message"), true);
                                            }
                                        }
                                    } else if (status_code == 102) {
                                        // Retcode 102 opens NFCReadActivity with the same bundle
                                        // as a real-named card, without looking at Data.
                                        Intent intent = new Intent(MainActivity.this, NFCReadActivity.class);
                                        intent.putExtra("from", "balance");
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putSerializable("cardlist", (Serializable) transRecord);
                                        bundle1.putString("cardno", cardNo.substring(1,cardNo.length()));
                                        bundle1.putString("balance", balance);
                                        bundle1.putString("islogin", "yes");
                                        bundle1.putSerializable("cinfo",cardBalance);
                                        bundle1.putSerializable("cmanage",cardInfo);
                                        bundle1.putSerializable("discountInfo",discountInfo);
                                        intent.putExtra("bundle", bundle1);
                                        startActivityWithTransition(MainActivity.this,intent,0);
                                    }else {
                                        // Any other Retcode shows the server's Message; if Message
                                        // is missing, getString throws and the catch below only
                                        // prints it.
                                        showMessage(json.getString("Message"), true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Hides the fragment of every unchecked tab, finding it by the button's view tag, so those
        // tags must equal the fragment tags used in onCreate. Every child of groupHome must be a
        // RadioButton or the cast throws; one transaction is committed per child.
        for (int i = 0; i < groupHome.getChildCount(); i++) {
            RadioButton iRadioButton = (RadioButton) groupHome.getChildAt(i);
            FragmentManager fm = getSupportFragmentManager();
            Fragment iFragment = fm.findFragmentByTag((String) iRadioButton.getTag());
            FragmentTransaction transaction = fm.beginTransaction();
            if (null != iFragment && !iRadioButton.isChecked()) {
                transaction.hide(iFragment);
            }
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press goes through exit(); the method returns false for all keys.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;
            default:
                break;
        }
        return false;
    }

    /** 1.5秒内连按两次返回键退出应用. */
    private void exit() {
        // Example: a press at 0 ms sets the flag and shows the finishapp text; a second press
        // before 1500 ms exits the app; otherwise the timer clears the flag on its own thread and
        // the next press starts over.
        if (!isExit) {
            isExit = true;
            showMessage(getResources().getString(R.string.finishapp));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1500);
        } else {
            NFCAssistantApplication.getInstance().exitApp();
        }
    }

    /** 检测存储权限. */
    private void prepareStorage(AppUpdater storageManager) {

        // With the permission granted the update check runs at once; otherwise the request's
        // result comes back to onRequestPermissionsResult under permissionRequestCode.
        if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            storageManager.checkUpdate(MainActivity.this);
        }
        else {
            // 弹出权限申请对话框
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }

    /** 检测给定的权限是否被用户授予. */
    public boolean hasPermission(String permission) {
        // The package's target SDK is looked up again on every call and stored in targetSdk before
        // it is used below.
        boolean granted=false;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            targetSdk = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Below Android 6.0 permissions are granted at install, so true is returned. On 6.0 and
        // later, an app targeting 6.0 or above uses the runtime check, while a lower target goes
        // through PermissionChecker, which also takes the app-op state into account.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdk >= Build.VERSION_CODES.M) {   //6.0，直接采用官方的就可以了
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            } else  {    //直接采用PermissionChecker 判断就可以的
                if (PermissionChecker.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
        }else
        {
            granted = true;  //6.0以下默认已授予
        }

        return granted;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: { //存储权限的请求码
                // If request is cancelled, the result arrays are empty.
                if (grantResults == null || grantResults.length == 0) {
                    return;
                }

                // Only the first result is read, since a single permission is requested under this
                // code.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageManager.checkUpdate(MainActivity.this);
                } else {
                    //权限被拒绝，提示用户
                    showStoragePermissionDialog();
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /** 存储权限被拒绝后的处理：不能再弹申请框时提示后退出，否则说明用途后重新申请. */
    private void showStoragePermissionDialog()
    {
        // Checked again so a permission granted in the meantime goes straight to the update check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            // A false rationale after a denial means the system will not show the request dialog
            // again; then both buttons close every activity.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog("此软件有内部更新功能,您若勾选不再询问,请您前往'设置-应用管理-一鹿行-权限管理'允许相应权限,否则该功能将无法正常使用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NFCAssistantApplication.getInstance().finishAllActivities();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NFCAssistantApplication.getInstance().finishAllActivities();
                    }
                });
            } else {
                //之前被拒绝过但未勾选不再提示，说明用途后重新申请

                showConfirmDialog("此软件有内部更新功能,请您允许'访问手机存储'权限,否则此功能将无法正常使用", new DialogInterface.OnClickListener() {
                    // OK requests again with the same code, so the answer loops back into
                    // onRequestPermissionsResult; Cancel closes every activity.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 重新申请存储权限
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NFCAssistantApplication.getInstance().finishAllActivities();
                    }
                });
            }
        } else {
            storageManager.checkUpdate(MainActivity.this);
        }
    }

    /**
     * Builds a support AlertDialog whose positive and negative buttons call the given listeners.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceUtils.getString(this, R.string.tx_positive), okListener);
        builder.setNegativeButton(ResourceUtils.getString(this, R.string.cancel), cancelListener);
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch is only active while this screen is resumed and is switched off in
        // onPause; BaseReader's filters and tech lists decide which tags are sent to
        // pendingIntent.
        if (mAdapter != null) {
            mAdapter.enableForegroundDispatch(this, pendingIntent,
                    BaseReader.intentFilters, BaseReader.TECH_LISTS);
        }
        // Session opened here is closed in onPause.
        StatsTracker.startSession(this);

        // The stored value is set to "1" before the check, so the location prompt runs on one
        // resume only, the first one that finds "0".
        if (UserPrefs.getString(this,"UserModel_FistLogin").equals("0")){ //判断是不是app首次启动(首次进入主界面)
            UserPrefs.put(this,"UserModel_FistLogin","1");
            checkLocationSettings();
        }

        // Needs the stored flag "0", a push registration id and a user id; pushRegId stores "1" on
        // success, so a failed or rejected call is retried on the next resume.
        if (UserPrefs.getString(this,"UserModel_IsHaveRegId")!=null &&
                UserPrefs.getString(this,"UserModel_IsHaveRegId").equals("0") &&
                !TextUtils.isEmpty(com.xiaomi.mipush.sdk.MiPushClient.getRegId(this))){//未推送并且regId已存在
            if (!TextUtils.isEmpty(UserPrefs.getString(this,"UserModel_userId"))){
                String uid=UserPrefs.getString(this,"UserModel_userId");
                pushRegId(NFCAssistantApplication.getInstance(),uid,com.xiaomi.mipush.sdk.MiPushClient.getRegId(NFCAssistantApplication.getInstance()));
            }
        }

    }

    /**
     * Kept as fields so onDestroy can dismiss a popup that is still showing.
     */
    private PopupWindow firstInPopup;
    private View popupView=null;

    /**打开popup*/
    private void showFirstInPopup() {
        popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.main_first_in_popup_layout, null);
        ImageView dismiss_pop = (ImageView) popupView.findViewById(R.id.ic_dismiss);
        Button btn_write_in = (Button) popupView.findViewById(R.id.btn_write_in);
        // Full-screen and focusable, so it takes input above the main screen until one of its two
        // buttons dismisses it.
        firstInPopup  = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, true);
        firstInPopup.setContentView(popupView);
        firstInPopup.setFocusable(true);
        firstInPopup.setAnimationStyle(R.style.pop_add_ainm_redeem);//设置动画
        // Alpha 0x70 is 112 of 255, about 44 percent opaque black over the screen.
        ColorDrawable dw = new ColorDrawable(0x70000000);//设置半透明
        firstInPopup.setBackgroundDrawable(dw);

        firstInPopup.showAtLocation(popupView, Gravity.TOP, 0, 0);

        dismiss_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstInPopup.dismiss();
            }
        });

        btn_write_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstInPopup.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(netReceiver);
        // Dismissed here so the popup's window does not outlive the activity.
        if (null!=firstInPopup){
            if (firstInPopup.isShowing()){
                firstInPopup.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null)
        {
            // Pairs with enableForegroundDispatch in onResume; dispatch may only be active while
            // the activity is in the foreground.
            mAdapter.disableForegroundDispatch(this);
        }
        StatsTracker.endSession(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Shown once: an empty stored value is set to "1" before the popup opens, so later
            // focus gains skip it.
            if (TextUtils.isEmpty(UserPrefs.getString(this,"UserModel_FirstInapp"))){
                UserPrefs.put(this,"UserModel_FirstInapp","1");
                showFirstInPopup();
            }
        }
    }


    @Override
    public void onNetworkChanged(int netType) {
        prepareStorage(storageManager);
    }

    /**
     * 用户推送至後台
     */
    public void pushRegId(final Context context,final String userId, final String regId){
        // The Context is used only for the common headers; the success flag is written through the
        // application instance.
        RequestData params = RequestData.createParams();
        RequestData.putParam("user_id", userId);
        RequestData.putParam("regid", regId);
        com.lzy.okgo.OkGo.post(ApiUrls.apiUrl("/api/passport/push"))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), context))
                .params(ApiParams.addTokenParams(new com.lzy.okgo.model.HttpParams(),params))
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String httpResponse, okhttp3.Call httpCall, Response response) {
                        com.lorvonia.cardforsik.utils.Logger.log("用户推送接口",decodeBody(httpResponse));
                        try {
                            JSONObject json = new JSONObject(decodeBody(httpResponse));
                            if (!json.isNull("Retcode")) {
                                int status_code = json.getInt("Retcode");
                                // Retcode 0 stores "1", which stops onResume from sending again;
                                // any other code is only logged and leaves the flag at "0".
                                if (status_code == 0) { //处理成功
                                    UserPrefs.put(NFCAssistantApplication.getInstance(),"UserModel_IsHaveRegId","1");
                                }else{
                                    com.lorvonia.cardforsik.utils.Logger.log("推送code====",status_code+"");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void checkLocationSettings(){
        // When GPS is among the enabled providers its name is stored; otherwise, if GPS is
        // disabled, a dialog offers to open the system location settings, and Cancel only closes
        // it.
        if (locationManager.getProviders(true).contains(LocationManager.GPS_PROVIDER)) {
            //定位服务提供商
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(MainActivity.this);
                customBuilder.setMessage(ResourceUtils.getString(MainActivity.this,R.string.tx_main_app_need_permission));
                customBuilder.setNegativeButton(ResourceUtils.getString(MainActivity.this,R.string.cancel), getResources().getColor(R.color.text_gray_high),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                customBuilder.setPositiveButton(ResourceUtils.getString(MainActivity.this,R.string.tx_positive), getResources().getColor(R.color.colorPrimary),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);


                                dialog.dismiss();
                            }
                        });
                customBuilder.create().show();
            }
        }

    }

}
