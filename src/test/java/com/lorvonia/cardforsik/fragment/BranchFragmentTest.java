/*
 * Tests the outlets page on MainActivity's branch tab. A WebView loads the backend's branches
 * page, and its JavaScript bridge "MapEach" asks for the location and then for navigation to an
 * outlet. Locations come from the "cardforsik.location" system property, and map apps are
 * installed or removed through the shadow PackageManager. The answers are read from the
 * javascript: URLs loaded into the WebView and from the started intents. Other tests cover a
 * location fix that arrives after MainActivity is destroyed, and a user who grants only coarse
 * location.
 */
package com.lorvonia.cardforsik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import stubs.backend.BackendServer;

public class BranchFragmentTest extends AppTestBase {

    @Test
    public void outletsPageNavigatesWithTheMapApps() throws InterruptedException {
        // Fields are lat, lon, province, city and street; the page gets "lon,lat" back.
        System.setProperty("cardforsik.location", "34.80,117.30,Shandong,Zaozhuang,Guangming Rd");
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // With both packages installed, choosing a destination opens the map picker dialog.
        shadowOf(app.getPackageManager()).installPackage(baidu);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);

        MainActivity main = start(MainActivity.class, new Intent()).get();
        click(main, R.id.btn_branch);
        WebView web = main.findViewById(R.id.map_web);
        String page = BackendServer.baseUrl() + "/branches/index.html";
        waitFor("outlets page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));

        Object bridge = shadowOf(web).getJavascriptInterface("MapEach");
        // g_jsMapMsg takes no argument. The answer is loaded as getLocation with code '0' and
        // "lon,lat".
        ReflectionHelpers.callInstanceMethod(bridge, "g_jsMapMsg");
        waitFor("location handed to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript"));
        assertEquals("javascript: getLocation('0','获取成功','117.3,34.8')", shadowOf(web).getLastLoadedUrl());

        choseMapOnJsThread(bridge);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_baidu_map).performClick();
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // The destination passed as "117.323,34.81" (lon,lat) reaches the Baidu URI as latlng
        // 34.81,117.323, with the city as region. The origin is the located 34.8,117.3.
        assertEquals("bdapp://map/direction?origin=latlng:34.8,117.3|name:我的位置&destination=latlng:34.81,117.323"
                + "|name:2 Guangming Ave&mode=driving&region=Zaozhuang&src=一鹿行", nav.getDataString());

        // Amap gets the located origin converted from Baidu's frame (BD-09) to its own (GCJ-02).
        choseMapOnJsThread(bridge);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_gaode_map).performClick();
        Uri amapNav = shadowOf(app).getNextStartedActivity().getData();
        // The converted origin: 34.8 becomes about 34.79433 and 117.3 about 117.29341, within
        // 1e-5.
        assertEquals(34.79433, Double.parseDouble(amapNav.getQueryParameter("slat")), 1e-5);
        assertEquals(117.29341, Double.parseDouble(amapNav.getQueryParameter("slon")), 1e-5);

        // Without a map app the page is asked to navigate by itself from the located origin.
        shadowOf(app.getPackageManager()).removePackage("com.baidu.BaiduMap");
        shadowOf(app.getPackageManager()).removePackage("com.autonavi.minimap");
        choseMapOnJsThread(bridge);
        // No picker is shown then, and the page gets navigation_self with lon and lat as strings.
        waitFor("page navigates", () -> shadowOf(web).getLastLoadedUrl().contains("navigation_self"));
        assertEquals("javascript: navigation_self('117.3','34.8')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void locationFixAfterMainClosesDoesNotCrash() {
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> main = start(MainActivity.class, new Intent());
        click(main.get(), R.id.btn_branch);
        // Destroys MainActivity before any location exists, then sets the property and idles three
        // seconds. The test passes if the late fix throws nothing.
        main.pause().stop().destroy();
        System.setProperty("cardforsik.location", "34.80,117.30");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void coarseLocationAloneLoadsTheOutletsPage() {
        System.setProperty("cardforsik.location", "34.80,117.30");
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both location permissions start denied, so opening the tab must request them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class, new Intent()).get();
        click(main, R.id.btn_branch);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The results array assumes fine location was requested first and coarse second, so fine
        // is denied and coarse granted. The page must still load.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        WebView web = main.findViewById(R.id.map_web);
        String page = BackendServer.baseUrl() + "/branches/index.html";
        waitFor("outlets page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** The page picks a destination, on the WebView's JavaScript thread; then the main looper runs. */
    private static void choseMapOnJsThread(Object bridge) throws InterruptedException {
        // One slot carries any throwable out of the thread, so that it fails the test.
        Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                // Calls g_jsChoseMap with the destination as "lon,lat", then the city and the
                // place name.
                ReflectionHelpers.callInstanceMethod(bridge, "g_jsChoseMap",
                        ClassParameter.from(String.class, "117.323,34.81"), ClassParameter.from(String.class, "Zaozhuang"),
                        ClassParameter.from(String.class, "2 Guangming Ave"));
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        js.start();
        // join waits for the call to finish. Idling the main looper afterwards runs what it
        // posted, such as the picker dialog.
        js.join();
        if (thrown[0] != null) {
            throw new AssertionError("on the JavaScript thread", thrown[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
