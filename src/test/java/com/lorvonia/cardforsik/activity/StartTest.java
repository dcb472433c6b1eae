/*
 * Covers the paths a user meets on launch: the splash screen handing over to MainActivity, tab
 * switching between tagged fragments, an extra that opens a chosen tab, login for account entries,
 * first-login location and push-id upload, and the update dialog through a finished and a failed
 * download. Fragments are checked by their tags, and dialogs by the text collected from their
 * views.
 */
package com.lorvonia.cardforsik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithHomeContentFromBackend() {
        start(WelcomeActivity.class, new Intent());
        // The splash screen is never driven directly; next waits until it has started
        // MainActivity.
        ActivityController<MainActivity> controller = next(MainActivity.class);
        MainActivity main = controller.get();
        // Focus is delivered by hand before the first-run popup is checked.
        controller.windowFocusChanged(true);
        assertTrue("first-run popup", shadowOf(app).getLatestPopupWindow().isShowing());
        String notice = BackendServer.state().notices.get(0).getString("content");
        // Both texts are awaited together, so the check passes only once the first backend notice
        // and the entry label show at the same time.
        waitFor("notice and H5 entry", () -> text(main, R.id.scrolltextview).equals(notice)
                && text(main, R.id.tv_safe_entry).equals(main.getString(R.string.tx_bx)));
        assertTrue(fragment(main, "fragmentHome").isVisible());
    }

    @Test
    public void tabsShowBranchAndUser() {
        MainActivity main = home();
        click(main, R.id.btn_branch);
        // Visibility by tag checks both that the chosen tab is shown and that the previous one is
        // hidden.
        assertTrue(fragment(main, "fragmentBranch").isVisible());
        assertFalse(fragment(main, "fragmentHome").isVisible());

        click(main, R.id.btn_user);
        assertTrue(fragment(main, "fragmentUser").isVisible());
    }

    @Test
    public void mainOpenedOnTheUserTabHidesHome() {
        // With the extra set to 3 the user fragment is visible straight after setup, with no wait
        // for the home tab.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("main", 3)).get();
        assertTrue(fragment(main, "fragmentUser").isVisible());
        assertFalse(fragment(main, "fragmentHome").isVisible());
    }

    @Test
    public void accountEntryWithoutLoginOpensLogin() {
        // resetWorld stored no token, so the user is logged out and the account entry leads to the
        // login screen.
        click(userTab(), R.id.user_bank_cards);
        next(LoginActivity.class);
    }

    @Test
    public void afterRegistrationMainAsksForLocationAndUploadsPushId() {
        String userId = loggedIn("13800000091", null);
        // Starting both flags at "0" sets up the path the test expects to finish with "1" in each.
        UserPrefs.put(app, "UserModel_FistLogin", "0");
        UserPrefs.put(app, "UserModel_IsHaveRegId", "0");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start(MainActivity.class, new Intent());
        waitFor("push id uploaded", () -> pref("UserModel_IsHaveRegId").equals("1"));
        // The id the backend stored must be the one MiPushClient reports for the app.
        assertEquals(MiPushClient.getRegId(app), BackendServer.state().users.get(userId).regid);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.tx_main_app_need_permission)));
        assertEquals("1", pref("UserModel_FistLogin"));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndDownloads() {
        BackendServer.setAppVersion("9.9", false, "Faster card reading");
        // The system keeps the last connectivity broadcast; MainActivity's receiver gets it at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        start(MainActivity.class, new Intent());
        // Waiting for a CustomDialog specifically tells the update dialog apart from any other
        // dialog on screen.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        String shown = texts(update.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Faster card reading") && shown.contains("9.9"));

        // Right after the click the latest dialog is the progress dialog, so it is captured before
        // the download can end.
        find(update.getWindow().getDecorView(), "确定").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("download to end", () -> !progress.isShowing());
        // The dialog's views still hold their text after it closes, so the label can be read
        // afterwards.
        assertTrue(texts(progress.getWindow().getDecorView()).contains("下载进度"));
    }

    @Test
    public void failedUpdateDownloadClosesTheProgress() {
        BackendServer.setAppVersion("9.9", false, "Faster card reading");
        // Only the next request to this path fails, which makes the progress dialog close without
        // a finished download.
        BackendServer.failNext("/download/cardforsik.apk");
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        start(MainActivity.class, new Intent());
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("progress closed", () -> !progress.isShowing());
    }

    private static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Joins the text of every TextView under the view, depth-first, each followed by a newline.
     * Other leaf views add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
