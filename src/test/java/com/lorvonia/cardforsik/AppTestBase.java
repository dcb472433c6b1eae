/*
 * Every app test extends this class. JUnit calls startBackend once per class, resetWorld before
 * each test and letAnswersArrive after it, so each test begins with empty backend data, no
 * registered cards, fresh singletons and permissions granted. Tests drive screens with start,
 * next, click and type, and block on asynchronous results with waitFor, which keeps running the
 * main looper while HTTP answers arrive on other threads. loggedIn, nfcCard and payInWeChat seed
 * backend state and preferences so a test can begin partway through a flow.
 */
package com.lorvonia.cardforsik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.db.OfflineDbHelper;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.DeviceUtils;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lorvonia.cardforsik.wxapi.WXPayEntryActivity;
import com.lzy.okgo.OkGo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.card.NfcTap;
import stubs.card.ShadowSimIsoDep;
import stubs.card.SimCard;

/**
 * Shared set-up of the app tests: the backend stand-in on loopback (the app's setting points at
 * it), NFC on, permissions granted, the app's static state cleared, and helpers that let the main
 * looper run while the app's real asynchronous requests come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public abstract class AppTestBase {

    /**
     * Reassigned in every resetWorld, so it is meant for use from test methods only.
     */
    protected Application app;

    @BeforeClass
    public static void startBackend() {
        // The backend starts once per test class, and resetWorld clears its data for each test
        // instead of restarting it.
        BackendServer.start();
    }

    @Before
    public void resetWorld() {
        // Backend data and registered cards are cleared first, before the app's state is touched.
        BackendServer.reset();
        SimCard.clear();
        app = RuntimeEnvironment.getApplication();
        NfcTap.enableNfc();
        // Granted up front so screens carry on without prompting. A test that needs the refusal
        // path denies the permissions itself, as CloudCardTest does.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A location set through this property by one test would otherwise carry over to the next;
        // CloudCardTest sets it.
        System.clearProperty("cardforsik.location");
        BaseActivity.currentActivity = null;
        // Nulling the singletons makes them be built again against this test's application.
        ReflectionHelpers.setStaticField(OfflineDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceUtils.class, "instance", null);
        // FileProvider keeps the folders it found per authority, but each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The pay keys ignore a tap within a second (real time) of the last one, whichever test made it.
        ReflectionHelpers.setStaticField(ResourceUtils.class, "lastClickTime", 0L);
        // WXApiImpl keeps the last request in a static field. Clearing it means getLastRequest
        // only ever returns a request from the current test.
        ReflectionHelpers.setStaticField(WXApiImpl.class, "lastRequest", null);
    }

    /** Lets the requests a test left in flight answer now, not on the next test's main looper. */
    @After
    public void letAnswersArrive() {
        waitForAnswers();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time. Each round idles the main looper, checks the
        // condition and sleeps 20 ms, so a condition already true once queued work runs passes in
        // the first round.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts a screen as the app does, and brings it to the front. */
    protected static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Waits for the given screen to be started by the app, then starts it from that intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> next(Class<T> screen) {
        // A one-element array lets the lambda hand the matched intent back out.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " to be started", () -> {
            Intent i;
            // Started intents are drained in order, and those for other screens are consumed and
            // dropped, so a later call only sees starts made after this match.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The screen is built from the app's own intent, so its extras reach it.
        return start(screen, found[0]);
    }

    /** Waits for a toast with this text (the app shows its messages as toasts). */
    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast replaced by another before a check is
        // missed.
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        // The first idle runs what the click posted. Advancing the clock by 600 ms then runs work
        // the click posted with a delay of up to that long.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /**
     * The text is set directly, without key events, so only listeners that react to text changes
     * see it.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root that shows exactly this text, or null. */
    protected static View find(View root, String text) {
        // contentEquals compares the whole character sequence, so only an exact match counts, not
        // a substring.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The search is depth-first in child order and returns the first match; a view that is not
        // a ViewGroup ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for a dialog with a button of this text, taps it and sees the dialog close. */
    protected static void clickDialogButton(String label) {
        View[] button = new View[1];
        waitFor("a dialog with \"" + label + "\"", () -> ShadowDialog.getLatestDialog() != null
                && (button[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label)) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired up.
        assertTrue(label, button[0].performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(label, dialog.isShowing());
    }

    /** The row at this position of the list, once the list is laid out. */
    protected static View row(RecyclerView list, int position) {
        // Measuring with spec 0 (unspecified) and laying out at 1080x1920 makes the list create
        // view holders. For a position outside the laid-out rows the holder is null and the call
        // throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** MainActivity as the launcher opens it, once its home tab is up. */
    protected static MainActivity home() {
        // setup has run, but the home tab's views come later, hence the wait that follows.
        MainActivity main = start(MainActivity.class, new Intent()).get();
        waitFor("home tab", () -> main.findViewById(R.id.home_user_photo) != null);
        return main;
    }

    /** MainActivity with its user tab shown. */
    protected static MainActivity userTab() {
        MainActivity main = home();
        click(main, R.id.btn_user);
        waitFor("user tab", () -> main.findViewById(R.id.user_about) != null);
        return main;
    }

    /**
     * Types the digits on the shuffled keypad of the pay-password popup, once one other than
     * {@code shown} is up; returns that popup.
     */
    protected PwdPopup typePin(PopupWindow shown, String digits) {
        PwdPopup[] popup = new PwdPopup[1];
        // Requiring an instance other than shown lets a test wait for a second password popup
        // after the first.
        waitFor("pay password popup", () -> shadowOf(app).getLatestPopupWindow() instanceof PwdPopup
                && (popup[0] = (PwdPopup) shadowOf(app).getLatestPopupWindow()) != shown && popup[0].isShowing());
        GridView grid = popup[0].getPwdView().getVirtualKeyboardView().getGridView();
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each digit is looked up by its map's "name" because the key order is shuffled. A
                // character that matches no key is skipped without error.
                if (String.valueOf(c).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
                    // A null view is passed, so the listener gets only the position and an id
                    // equal to it.
                    grid.performItemClick(null, i, i);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return popup[0];
    }

    /** The text of the QR code the image shows (once it shows one), read back with zxing as a pure code. */
    protected static String qrText(ImageView image) throws Exception {
        waitFor("QR code", () -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The pixels are read as ARGB ints, which is the form RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The PURE_BARCODE hint tells zxing the image holds only the code, upright, so it is
        // decoded without searching for finder patterns.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Waits until no request is in flight, then lets the main looper run their answers. */
    protected static void waitForAnswers() {
        // Polls OkGo's dispatcher until no call is running; the idle after that delivers the
        // callbacks those calls posted to the main thread.
        waitFor("the answers", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A card on the tag with this UID (balance in fen), known to the backend as real-named. */
    protected static SimCard nfcCard(byte[] uid, String cardNo, int balance) {
        SimCard card = new SimCard(cardNo, "01", balance);
        // The card is registered under its tag UID for taps, and the backend knows the same card
        // number.
        SimCard.register(uid, card);
        BackendServer.seedNfcCard(cardNo, true);
        return card;
    }

    /** WeChat pays the order the app last handed it (the backend marks it paid) and answers the app. */
    protected void payInWeChat() {
        // The order is found through the prepayId of the last PayReq the app sent. markPaid
        // returning false means the backend does not know that order, and the test fails.
        assertTrue(BackendServer.markPaid(((PayReq) WXApiImpl.getLastRequest()).prepayId));
        // 0 is the value of BaseResp.ErrCode.ERR_OK, which WXPayEntryActivity.onResp reports as
        // paid.
        WXApiImpl.sendPayResult(app, 0);
        // Starting the entry screen from the app's intent runs onResp, which broadcasts the result
        // to the paying screen.
        next(WXPayEntryActivity.class);
    }

    protected String pref(String key) {
        return UserPrefs.getString(app, key);
    }

    /** A registered user, logged in as the login screen would leave it. */
    protected String loggedIn(String mobile, String payPassword) {
        String userId = BackendServer.seedUser(mobile, "secret1", payPassword);
        // The session is created in the backend directly, so the login screen is never opened.
        String token = BackendServer.state().newSession(BackendServer.state().userByMobile(mobile));
        UserPrefs.put(app, "UserModel_tokenId", token);
        UserPrefs.put(app, "UserModel_userId", userId);
        UserPrefs.put(app, "UserModel_phone", mobile);
        // Reading the token back through UserPrefs confirms the write can be seen the way the app
        // reads it.
        assertEquals(token, pref("UserModel_tokenId"));
        return userId;
    }
}
