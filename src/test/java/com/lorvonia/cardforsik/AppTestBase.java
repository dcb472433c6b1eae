package com.lorvonia.cardforsik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.db.OfflineDbHelper;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.utils.DeviceUtils;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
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

    protected Application app;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void resetWorld() {
        BackendServer.reset();
        SimCard.clear();
        app = RuntimeEnvironment.getApplication();
        NfcTap.enableNfc();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.clearProperty("cardforsik.location");
        BaseActivity.currentActivity = null;
        ReflectionHelpers.setStaticField(OfflineDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceUtils.class, "instance", null);
        // FileProvider keeps the folders it found per authority, but each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The pay keys ignore a tap within a second (real time) of the last one, whichever test made it.
        ReflectionHelpers.setStaticField(ResourceUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(WXApiImpl.class, "lastRequest", null);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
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
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Waits for the given screen to be started by the app, then starts it from that intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> next(Class<T> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " to be started", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return start(screen, found[0]);
    }

    /** Waits for a toast with this text (the app shows its messages as toasts). */
    protected static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String pref(String key) {
        return UserPrefs.getString(app, key);
    }

    /** A registered user, logged in as the login screen would leave it. */
    protected String loggedIn(String mobile, String payPassword) {
        String userId = BackendServer.seedUser(mobile, "secret1", payPassword);
        String token = BackendServer.state().newSession(BackendServer.state().userByMobile(mobile));
        UserPrefs.put(app, "UserModel_tokenId", token);
        UserPrefs.put(app, "UserModel_userId", userId);
        UserPrefs.put(app, "UserModel_phone", mobile);
        assertEquals(token, pref("UserModel_tokenId"));
        return userId;
    }
}
