/*
 * Shows a branch map page in a WebView and links it to device location and to external navigation
 * apps. Creating the view starts a LocationHelper once runtime permission and GPS checks have run.
 * onLocationReceived stores the status, coordinates and origin, then posts message 0 to
 * messageHandler, which sets up the WebView and loads the page when mapState is 1 and shows a
 * placeholder image otherwise. The page calls back through the bridge registered as MapEach:
 * g_jsMapMsg sends the stored location to the page's getLocation, and g_jsChoseMap stores a
 * destination and offers the installed map apps, or lets the page navigate itself. Teardown stops
 * locating, unbinds views and clears cookies, WebView databases and the cache directory.
 */
package com.lorvonia.cardforsik.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.baidu.location.BDLocation;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.stats.StatsTracker;
import com.lorvonia.cardforsik.base.BaseFragment;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.CacheCleaner;
import com.lorvonia.cardforsik.utils.LocationHelper;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.MapAppUtils;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;

import java.io.File;

//网点服务界面(从这里加载H5作为我们的网点地图)
public class BranchFragment extends BaseFragment implements LocationHelper.LocationListener {

    @Bind(R.id.img_branch)
    ImageView imgBranch;
    @Bind(R.id.tv_branch_title)
    TextView tvBranchTitle;
    @Bind(R.id.branch_title_layout)
    RelativeLayout branchTitleLayout;
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.map_web)
    WebView mapWeb;
    @Bind(R.id.img_empty_view)
    ImageView imgEmptyView;

    /**
     * Bar value read at each progress callback; animateProgress starts its animation from it so
     * the bar moves on from where it currently stands.
     */
    private int lastProgress;
    /**
     * Set when a load first reports 100 so that repeated 100 callbacks do not start another fade;
     * the fade's end listener clears it again.
     */
    private boolean progressFinished = false;
    /**
     * Inflated once and handed back by later onCreateView calls, so the same WebView and its
     * loaded page survive view recreation.
     */
    private View rootView;
    private String branchArg;
    /**
     * Set in onAttach; used for dialogs, resources, network checks and the coordinate converter.
     */
    private Context context;
    /**
     * Static, so the value is shared by every instance and outlives this one. It is 0 at start, 1
     * after a 161 or 61 location result, and 2 after the failure limit; only 1 lets the handler
     * show the WebView.
     */
    private static int mapState = 0;   //该判断用于区分网络是否可用

    /**
     * Passed as the app tag to the URI builder on the Baidu navigation path.
     */
    private static String mapAppTag = "一鹿行";
    /**
     * Text forms of the last reported longitude and latitude, compared with the failure marker in
     * onLocationReceived.
     */
    String longitudeText;
    String latitudeText;
    /**
     * Holds "longitude,latitude" after a good fix and is empty after a failure or a declined
     * permission; it is the third argument of the page's getLocation.
     */
    private String coordinates = "";     //当前位置经纬度
    /**
     * "0" after a good fix, "2" after a failed one, "3" when the user cancels the permission
     * dialog.
     */
    private String statusCode = "";      //定位返回状态
    private String statusMessage = "";   //中文提示
    private String cityName = "";       //当前城市
    private String addressText = "";     // 当前位置详细地址
    /**
     * Set only by a successful fix and empty before that. Both launch paths and the page's
     * navigation_self use these values as the route's start.
     */
    private String originLongitude = "";   //百度经度
    private String originLatitude = "";    //百度纬度

    /**
     * A new helper is created on every onCreateView. It is stopped after a good fix, at the
     * failure limit and in onDestroyView.
     */
    private LocationHelper locationHelper;
    /**
     * Filled by g_jsChoseMap from the page's "longitude,latitude" text; a null location from the
     * page leaves the previous choice in place.
     */
    private String destLongitude;    //目标点经度
    private String destLatitude;     //目标点纬度
    /**
     * Origin label that both navigation launchers receive.
     */
    private String myLocationLabel = "我的位置";
    private String destinationLabel = "目的地";
    /**
     * Set true only after a navigation intent has started. onResume clears it, and a launch that
     * throws or finds no app sets it false.
     */
    private boolean navStarted;
    /**
     * Kept in a field so the option click handlers can dismiss the dialog before launching.
     */
    private AlertDialog mapDialog;   //地图弹框


    /**
     * Messages 0, 1 and 2 drive the H5 map in order: 0 loads the page, 1 pushes the location
     * result into it, 2 asks it to navigate on its own. Every step shows the placeholder image
     * instead of the WebView unless mapState is 1, which only a 161 or 61 location result sets.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:  //获取H5的地址网络正常则加载地图第一步
                    Logger.log("第一步", "==================");
                    // Step 0 runs setupWebView, so every message 0 that arrives while mapState is
                    // 1 applies the settings again and reloads the page.
                    if (mapState == 1) {
                        imgEmptyView.setVisibility(View.GONE);
                        mapWeb.setVisibility(View.VISIBLE);
                        setupWebView();
                    } else {   //网络故障加载默认图
                        imgEmptyView.setVisibility(View.VISIBLE);
                        mapWeb.setVisibility(View.GONE);
                    }

                    break;
                case 1:  //第二步
                    if (mapState == 1) {//网络是否好(定位成功或者失败都走这个流程)
                        imgEmptyView.setVisibility(View.GONE);
                        mapWeb.setVisibility(View.VISIBLE);

                        // The three values are placed between single quotes in the call text, so
                        // the page receives them as strings; coordinates is empty unless a fix
                        // succeeded.
                        String methodName = "javascript: getLocation('" + statusCode + "','" + statusMessage + "','" + coordinates + "')";

                        mapWeb.loadUrl(methodName);
                    } else {
                        imgEmptyView.setVisibility(View.VISIBLE);  //网络故障加默认图
                        mapWeb.setVisibility(View.GONE);
                    }

                    break;
                case 2:  //第三步
                    if (mapState == 1) {
                        // Used when no supported map app is installed: the page routes on its own
                        // from the stored origin, which stays empty if no fix ever succeeded.
                        String javascriptCode2 = "javascript: navigation_self('" + originLongitude + "','" + originLatitude + "')";
                        mapWeb.loadUrl(javascriptCode2);
                    } else {   //网络故障
                        imgEmptyView.setVisibility(View.VISIBLE);
                        mapWeb.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, branchArg stays null.
            branchArg = getArguments().getString("BranchFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_branch, container, false);
        }

        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除，要不然会发生这个 rootView 已经有 parent 的错误
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Binding runs on every call, so the fields point at the reused views again after
        // onDestroyView has nulled them.
        ButterKnife.bind(this, rootView);

        // Each call replaces locationHelper with a new one, so locating restarts every time the
        // view is recreated.
        initLocation();  //初始化百度定位

        return rootView;
    }

    /**
     * 初始化百度定位
     */
    private void initLocation() {
        locationHelper = new LocationHelper(getActivity());
        locationHelper.setListener(this);
        // Runtime permissions apply from API 23. Below that the manifest grant is enough, and
        // locating starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // A request is made only when fine and coarse are both denied, and either grant skips
            // straight to locating. Request code 2 is the code onRequestPermissionsResult handles.
            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(getActivity(), Manifest
                    .permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // 没有授权，申请授权
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        2);
            } else {
                //判断系统的GPS是否开启（定位）
                checkGpsEnabled();
                // checkGpsEnabled only shows its dialog and returns, so locating starts whether or
                // not the user then turns GPS on.
                locationHelper.start();
            }
        } else {
            //判断系统的GPS是否开启（定位）
            checkGpsEnabled();
            locationHelper.start();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location is stopped before unbind because onLocationReceived and the handler write to
        // the bound views, and unbind sets them to null.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy: the app cache, the files in the cache directory, cookies and the
        // WebView databases are all cleared.
        CacheCleaner.clearAppCache(getActivity());
        // Passing the current time as the cutoff makes deleteOldFiles remove every entry last
        // modified before this call.
        deleteOldFiles(getActivity().getCacheDir(), System.currentTimeMillis());
        clearWebData();
    }

    /**
     * 通知该 fragment，它隐藏或者显示
     * 一旦
     *
     * @paramhidden：true
     * 一旦 fragment
     * 隐
     * 藏，
     *
     * @paramhidden：false
     * 一旦 fragment
     * 显
     * 示.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // showMapView only makes the WebView visible; the placeholder image keeps whatever
        // visibility the handler last gave it.
        if (!isHidden()) {  //代表fragment显示的时候进行初始化屏蔽或者显示地图
            showMapView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible stretch is reported as one page view.
        StatsTracker.onPageStart(this.getClass().getName());
        // Cleared on each resume, so navStarted reflects only launches made since the fragment
        // last resumed.
        navStarted = false;
        if (!isHidden()) {  //代表fragment显示的时候进行初始化屏蔽或者显示地图
            //判断网络是否准备好,网络不好的先显示错误提示框
            if (!NetworkUtils.isNetworkAvailable(context)) {
                mapWeb.setVisibility(View.GONE);
                showMessage(ResourceUtils.getString(context, R.string.check_net), true);
            } else {
                showMapView();
            }
        }

    }

    /**
     * 显示地图
     */
    private void showMapView() {
        mapWeb.setVisibility(View.VISIBLE); //显示地图
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.onPageEnd(this.getClass().getName());
    }

    /**
     * Configures the WebView, installs its clients and the MapEach bridge, then loads the branch
     * page. Handler step 0 calls it each time message 0 arrives while mapState is 1.
     */
    private void setupWebView() {
        WebSettings webSettings = mapWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持 Js
        // 设置 Web 视图
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//从缓存中获取限制的静态资源和数据,减少流量
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Geolocation permission data is kept in the app-private "database" directory created by
        // getDir.
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        Logger.log("dir===============", dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        //允许访问文件数据
        webSettings.setAllowFileAccess(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Returning false leaves long presses to the WebView's default handling.
        mapWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });


        mapWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the map page's origin stay in the WebView. Any other URL is handed to
                // the system as ACTION_VIEW, and a missing handler throws into the catch, so the
                // tap simply does nothing.
                if (isMapPageUrl(url)) {
                    mapWeb.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true stops the WebView from loading the URL itself, since both
                // branches above have already dealt with it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("地图", "====>" + url);
                // Every page start shows the bar fully opaque again, undoing a finished fade.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setAlpha(1f);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("地图finish", "====>" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();   // 证书有问题时不继续加载
            }
        });

        mapWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted only to origins that match the map page, and retain is
                // false, so the choice is not remembered and the prompt logic runs again next
                // time.
                callback.invoke(origin, isMapPageUrl(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.log("=======", "!!!!!!!!!!!");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setAlpha(1f);
                // Read before animating so animateProgress starts from the bar's current value
                // rather than from 0.
                lastProgress = progressBar.getProgress();

                // Example: callbacks of 30, 70 and 100 animate the bar from 0 to 30 to 70, then
                // the first 100 fills it and starts the fade. A second 100 during the fade finds
                // progressFinished set and goes to animateProgress instead.
                if (newProgress >= 100 && !progressFinished) {
                    progressFinished = true;
                    progressBar.setProgress(newProgress);
                    fadeOutProgress(progressBar.getProgress());
                } else {
                    animateProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // The alert is not cancelable, so the only way out is the ok button, which calls
                // result.confirm; the page's alert call stays blocked until that happens.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                // Returning true tells the WebView this client is showing the alert, so it shows
                // no dialog of its own.
                return true;
            }
        });

        // The page reaches g_jsMapMsg and g_jsChoseMap as methods of window.MapEach. From API 17
        // on, only methods annotated @JavascriptInterface are exposed.
        mapWeb.addJavascriptInterface(new MapJsBridge(), "MapEach");  //供H5调用的接口

        // The page loads last, once settings, clients and bridge are in place.
        mapWeb.loadUrl(ApiUrls.webUrl("/branches/index.html"));
    }

    //判断链接是否与网点地图页面同源
    private boolean isMapPageUrl(String url) {
        // A null URL, such as a missing geolocation origin, counts as a different origin.
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(ApiUrls.webUrl("/branches/index.html"));
        String baseScheme = base.getScheme();
        String baseHost = base.getHost();
        String targetHost = target.getHost();
        // A match needs the same scheme and host, ignoring case (both hosts may be null), and the
        // same port. Uri.getPort returns -1 when no port is written, so a URL that states the
        // default port does not match one that leaves it out. Path and query are not compared.
        return baseScheme != null && baseScheme.equalsIgnoreCase(target.getScheme())
                && (baseHost == null ? targetHost == null : baseHost.equalsIgnoreCase(targetHost))
                && base.getPort() == target.getPort();
    }

    private void animateProgress(int newProgress) {
        // Animates the bar's progress property from lastProgress to newProgress over 300 ms,
        // slowing toward the end.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, newProgress);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    private void fadeOutProgress(int originalProgress) {
        // Fades the bar out over 1500 ms while its progress climbs from originalProgress to 100 in
        // step with the fade.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        progressAnimator.setDuration(1500);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Fraction will begin at 0 and end at 1
                // We use it to construct an end result of a full bar
                int progress = 100 - originalProgress;
                // Compound assignment truncates to int. With originalProgress 80 and fraction 0.5,
                // 20 × 0.5 gives 10, plus 80 gives 90, so the bar closes the remaining gap to 100
                // as it fades.
                progress *= fraction;
                progress += originalProgress;
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to 0 and hidden so the next load starts from an empty bar; clearing
                // progressFinished lets the next 100 fade again.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                progressFinished = false;
            }
        });
        progressAnimator.start();
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // Result type 167 opens the permission dialog only on the first callback, while
        // locateFailCount is still 0.
        if (bdLocation.getLocType() == 167 && locateFailCount == 0) {
            showLocationPermissionDialog();
        }

        // Only results 161 and 61 set mapState to 1; without them, every handler step shows the
        // placeholder image.
        if (bdLocation.getLocType() == 161 || bdLocation.getLocType() == 61) {  //返回码161或61时显示地图
            // Shows the WebView and sets mapState to 1 before the coordinate check, so a fix of
            // this type unlocks the handler steps even if its coordinates then count as failed.
            imgEmptyView.setVisibility(View.GONE);
            mapWeb.setVisibility(View.VISIBLE);
            mapState = 1;
            Logger.log("走你3333", "走吧走吧33333");
        }


        Logger.log("走你444444", "走吧走吧44444");

        // Concatenating with "" gives Double's text form, which the check below compares character
        // for character.
        longitudeText = bdLocation.getLongitude() + "";
        latitudeText = bdLocation.getLatitude() + "";

        // 4.9E-324 is the text of Double.MIN_VALUE; either coordinate equal to it marks the fix as
        // failed.
        if (longitudeText.equals("4.9E-324") || latitudeText.equals("4.9E-324")) { //定位失败时经纬度为4.9E-324
            // Trace: the first failure sees count 0 and counts 1 to 9 record the same status. The
            // eleventh failure sees count 10, stops locating and sends message 0, which shows the
            // placeholder now that mapState is 2. Earlier failures send no message, so the page is
            // not loaded yet.
            if (locateFailCount == 0) {//第一次定位返回
                coordinates = "";
                statusMessage = "获取地理位置失败";
                coordinates = "";
                statusCode = "2";
                statusMessage = "获取地理位置失败";
            } else if (locateFailCount >= 10) { //失败十次以上
                locationHelper.stop();
                coordinates = "";
                mapState = 2;  //定位失败加载默认图
                statusCode = "2";
                statusMessage = "获取地理位置失败";
                messageHandler.sendEmptyMessage(0);
            } else {
                coordinates = "";
                statusCode = "2";
                statusMessage = "获取地理位置失败";
            }
            // Incremented after the checks, so the branches above see the number of earlier
            // failures only.
            locateFailCount++;
        } else {
            // Stored as "longitude,latitude"; the origin fields keep the same values separately
            // for navigation.
            coordinates = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
            originLongitude = String.valueOf(bdLocation.getLongitude());
            originLatitude = String.valueOf(bdLocation.getLatitude());
            // One good fix is enough. Stopping here keeps later callbacks from overwriting the
            // success status.
            locationHelper.stop();
            statusCode = "0";
            statusMessage = "获取成功";
            // Step 0 loads the page only if mapState is already 1, which requires an earlier or
            // simultaneous 161 or 61 result.
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Counts failed callbacks for this instance. It is never reset, so it spans every location
     * restart made by later onCreateView calls.
     */
    int locateFailCount = 0;

    /**
     * @param mapType 地图分类，0：百度地图，1：高德地图，2：同时存在
     */

    private void showMapChooser(int mapType, final String destLongitude, final String destLatitude, final String cityName, final String addressText) {
        Logger.log("地图呢", mapType + "===" + addressText);
        // The dialog is shown first and only then given the custom layout, so the option views are
        // looked up from its window.
        mapDialog = new AlertDialog.Builder(context)
                .create();
        mapDialog.show();
        Window window = mapDialog.getWindow();
        //设置布局
        window.setContentView(R.layout.layout_map_popup_branchfragment);
        final TextView tx_baidu_map = (TextView) window.findViewById(R.id.tx_baidu_map);
        final TextView tx_gaode_map = (TextView) window.findViewById(R.id.tx_gaode_map);
        final View map_line = window.findViewById(R.id.map_line);

        //按照条件对方法进行差别化展示
        if (mapType == 0) {
            // Type 0 shows only the Baidu option, 1 only the Amap option, and 2 both plus the
            // divider line; any other value leaves the layout's own defaults.
            tx_gaode_map.setVisibility(View.GONE);
        } else if (mapType == 1) {
            tx_baidu_map.setVisibility(View.GONE);
        } else if (mapType == 2) {
            map_line.setVisibility(View.VISIBLE);
        }

        tx_baidu_map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapDialog.dismiss();
                // Reads the origin fields at click time, so a fix arriving after the dialog opened
                // is still used; coordinates pass through as strings.
                launchBaiduNav(originLatitude, originLongitude, myLocationLabel, destLatitude, destLongitude, addressText, cityName);
            }
        });
        tx_gaode_map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapDialog.dismiss();
                // convertCoordinates returns {longitude, latitude}, so doubles[1] goes in as
                // latitude and doubles[0] as longitude. Double.valueOf throws on an empty or
                // non-numeric string.
                double[] doubles = convertCoordinates(Double.valueOf(destLatitude), Double.valueOf(destLongitude));
                launchAmapNav(Double.valueOf(originLatitude), Double.valueOf(originLongitude), myLocationLabel, doubles[1], doubles[0], addressText);
            }
        });

    }


    //百度经纬度转换为高德经纬度，返回{经度, 纬度}
    private double[] convertCoordinates(double baiduLat, double baiduLon) {
        double[] doubles = new double[2];
        // Shifts the point by fixed offsets, turns it into a radius z and an angle g with small
        // sine and cosine corrections, and converts back: index 0 is the longitude (x) part, index
        // 1 the latitude (y) part.
        double x = baiduLon - 0.0065;
        double y = baiduLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double g = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        doubles[0] = z * Math.cos(g);
        doubles[1] = z * Math.sin(g);
        return doubles;
    }

    //百度导航
    private void launchBaiduNav(String originLat, String originLon, String originAddress, String destLatitude, String
            destLongitude, String destAddress, String destCity) {
        //百度地图处理
        if (MapAppUtils.isBaiduInstalled()) {
            try {
                // Parses the URI built by MapAppUtils into an intent. A parse failure or a missing
                // target activity lands in the catch and leaves navStarted false.
                Intent it = Intent.parseUri(MapAppUtils.buildBaiduNavUri(String.valueOf(originLat), String.valueOf(originLon),
                        originAddress, String
                                .valueOf(destLatitude), String.valueOf(destLongitude), destAddress, destCity, mapAppTag), 0);
                startActivity(it);  // 启动调用
                // Reached only when startActivity has returned without throwing.
                navStarted = true;
            } catch (Exception e) {
                navStarted = false;
                e.printStackTrace();
            }
        } else {
            navStarted = false;
        }
    }

    //高德导航
    private void launchAmapNav(double originLat, double originLon, String originAddress, double destLatitude, double
            destLongitude, String destAddress) {
        // 判断是否安装了高德地图
        if (MapAppUtils.isAmapInstalled()) {
            //开始转换坐标系,百度坐标转换为高德坐标
            try {

                CoordinateConverter coordinateConverter = new CoordinateConverter(context);
                // One converter from Baidu coordinates is reused: coord sets the next input and
                // convert returns the converted point, first for the origin and then for the
                // destination.
                coordinateConverter.from(CoordinateConverter.CoordType.BAIDU);

                DPoint desLatLng = null;
                DPoint sourceLatLng = null;
                try {
                    coordinateConverter.coord(new DPoint(originLat, originLon));
                    sourceLatLng = coordinateConverter.convert();
                    coordinateConverter.coord(new DPoint(destLatitude, destLongitude));
                    desLatLng = coordinateConverter.convert();
                    //获取转化后数据
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If either conversion threw, that point stays null; nothing is launched and
                // navStarted keeps its previous value.
                if (desLatLng != null && sourceLatLng != null) {
                    final String uri = MapAppUtils.buildAmapNavUri("一鹿行", String.valueOf(sourceLatLng.getLatitude()), String.valueOf
                            (sourceLatLng.getLongitude())
                            , originAddress, String.valueOf(desLatLng.getLatitude()), String.valueOf(desLatLng.getLongitude()), destAddress);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // setPackage limits the intent to the installed map app, so no app chooser
                    // appears.
                    intent.setPackage("com.autonavi.minimap");
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                    navStarted = true;
                }
            } catch (Exception e) {
                navStarted = false;
                e.printStackTrace();
            }

        } else {
            navStarted = false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty result array, which the platform passes when the request is
                // interrupted, changes nothing.
                if (grantResults != null && grantResults.length != 0) {
                    for (int grantResult : grantResults) {
                        Logger.log("定位权限！！！！！！！！！！！！！！", grantResult + "");
                    }
                    // A grant of either fine or coarse location is enough to start locating.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                        //判断系统的GPS是否开启（定位）
                        checkGpsEnabled();
                        // Same start path that initLocation takes when permission is already held.
                        locationHelper.start();
                    } else {
                        //彈出對話框，提示框並且跳轉到應用的設置界面讓用戶設置權限
                        showLocationPermissionDialog();
                    }
                }
                break;
        }
    }

    /**************
     * 显示定位权限对话框
     *****************/
    private void showLocationPermissionDialog() {

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getActivity());
        builder.setMessage(ResourceUtils.getString(context, R.string.tx_ask_permission_gps));
        builder.setPositiveButton(ResourceUtils.getString(context, R.string.tx_mapweb_goto_setting), ResourceUtils.getColor(getActivity(),
                R.color.colorPrimary), new DialogInterface
                .OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and up open this app's details page in system settings; the else branch
                // names the older settings component and passes the package as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
                startActivity(intent);
            }
        });
        builder.setNegativeButton(ResourceUtils.getString(context, R.string.cancel), ResourceUtils.getColor(context, R.color.text_gray_high),
                new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling reports status "3" through message 1, which reaches the page
                        // only when mapState is 1 and otherwise shows the placeholder.
                        coordinates = "";
                        statusCode = "3";
                        statusMessage = "用户未允许获取地理位置权限";
                        messageHandler.sendEmptyMessage(1);

                    }
                });
        builder.create().show();
    }


    /**
     * 清除 WebView 缓存功能
     */
    public void clearWebData() {
        //刷新后首先执行清除操作：解决缓存导致的问题
        CookieSyncManager.createInstance(context);//The WebView cookie database.
        // CookieSyncManager.createInstance runs first because older platform levels require it
        // before CookieManager is used; removeAllCookie then drops every cookie the WebView
        // stored.
        CookieManager.getInstance().removeAllCookie();//清除 cookie
        // deleteDatabase returns false when the named database does not exist, so these calls do
        // nothing when there is nothing to delete.
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCache.db");
    }

    //清除缓存：删除目录下修改时间早于指定时间的文件，返回删除的数量
    private int deleteOldFiles(File fileOrDirectory, long now) {
        int deletedCount = 0;
        // Only directories are walked; a null or a plain file at the top returns 0.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            try {
                // listFiles returns null on an I/O error; the exception that follows is caught and
                // the count so far is returned.
                for (File child : fileOrDirectory.listFiles()) {
                    if (child.isDirectory()) {
                        // Children are emptied first because File.delete fails on a non-empty
                        // directory; the directory itself is deleted afterwards if its timestamp
                        // is before now.
                        deletedCount += deleteOldFiles(child, now);
                    }
                    if (child.lastModified() < now && child.delete()) {
                        // Example: a folder holding two old files adds 2 through the recursion and
                        // 1 more when the folder itself is removed, giving 3.
                        deletedCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedCount;
    }

    /**
     * 提示开启一个系统地理位置设置的界面。
     */
    private void checkGpsEnabled() {
        //1、业务逻辑是，首先需要获取系统的GPS开启状态
        if (!ResourceUtils.isGpsEnabled(context)) {
            // The dialog appears only when GPS is off. Its positive button opens the system
            // location source settings with request code 0.
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setMessage(ResourceUtils.getString(context, R.string.tx_please_open_gps));
            builder.setNegativeButton(ResourceUtils.getString(context, R.string.cancel), getResources().getColor(R.color
                    .text_gray_high), new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(ResourceUtils.getString(context, R.string.tx_positive), getResources().getColor(R.color
                            .colorPrimary),
                    new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            final Intent MYINTENT = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(MYINTENT, 0);
                        }
                    });
            builder.create().setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * 定义和 JS 交互的内部类
     */
    private class MapJsBridge {

        /**
         * Holds no state of its own. Its methods run on the WebView's JavaScript thread, so they
         * pass work that touches views to messageHandler.
         */
        public MapJsBridge() {

        }

        /**
         * 获取地图图片接口返回信息
         */
        @JavascriptInterface
        public void g_jsMapMsg() {
            Logger.log("第一个", "======");
            // Posting message 1 moves the getLocation call onto the handler's thread, since
            // WebView methods must not be called from the JavaScript thread.
            messageHandler.sendEmptyMessage(1);
        }

        /**
         * 获取选择地图回调
         */

        @JavascriptInterface
        public void g_jsChoseMap(String jsLocation, final String jsAreaName, final String jsAddressText) {
            Logger.log("js经纬度", jsLocation);
            Logger.log("城市", jsAreaName);
            Logger.log("地址", jsAddressText);

            if (jsLocation != null) {
                // Expects "longitude,latitude"; text without a comma makes splitLocation[1] throw,
                // and neither destination field is then updated.
                String[] splitLocation = jsLocation.split(",");
                destLongitude = splitLocation[0];  //目的地经度
                destLatitude = splitLocation[1];  //目的地纬度
            }

            Logger.log("目的地经度js", destLongitude);
            Logger.log("目的地维度js", destLatitude);
            // The page calls this on the WebView's JavaScript thread; the dialogs must be shown on
            // the main thread.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With GPS off, the same settings prompt as checkGpsEnabled is shown and no
                    // navigation starts.
                    final boolean gpsValid = ResourceUtils.isGpsEnabled(context);
                    if (!gpsValid) {
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
                        builder.setMessage(ResourceUtils.getString(context, R.string.tx_please_open_gps));
                        builder.setNegativeButton(ResourceUtils.getString(context, R.string.cancel), getResources().getColor
                                (R.color.text_gray_high), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(ResourceUtils.getString(context, R.string.tx_positive),
                                getResources().getColor(R.color
                                        .colorPrimary), new DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        final Intent MYINTENT = new Intent(
                                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(MYINTENT, 0);

                                    }
                                });
                        builder.create().setCancelable(false);
                        builder.create().show();
                    } else {
                        //选择百度地图:0,选择高德地图：1,选择百度和高德地图：2
                        if (MapAppUtils.isBaiduInstalled() && MapAppUtils.isAmapInstalled()) {
                            showMapChooser(2, destLongitude, destLatitude, jsAreaName, jsAddressText);
                        } else if (MapAppUtils.isBaiduInstalled() && !MapAppUtils.isAmapInstalled()) {
                            showMapChooser(0, destLongitude, destLatitude, jsAreaName, jsAddressText);
                        } else if (MapAppUtils.isAmapInstalled() && !MapAppUtils.isBaiduInstalled()) {
                            showMapChooser(1, destLongitude, destLatitude, jsAreaName, jsAddressText);
                        } else {
                            messageHandler.sendEmptyMessage(2);
                        }
                    }
                }
            });
        }
    }
}
