/*
 * Stands in for the phone that runs the app: under Robolectric (the app's host here) it starts the
 * backend stand-in, launches the app at its launcher screen as the home screen would, gives the
 * window focus and the network as the system does, and prints what each screen shows. Run it with
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false (see the README).
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.card.NfcTap;
import stubs.card.ShadowSimIsoDep;

/**
 * The start of the program: the splash, then the main screen with its home tab loaded from the
 * backend stand-in, then the branch and user tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimIsoDep.class)
public class AppHost {

    @Test
    public void run() {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        NfcTap.enableNfc();
        // The user allows what the app asks for; storage is mounted and the network is up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone's position (the location stand-in reads it); it stays if the run sets one.
        if (System.getProperty("cardforsik.location") == null) {
            System.setProperty("cardforsik.location", "30.27,120.15,Zhejiang,Hangzhou,Lakeside Rd");
        }
        // This broadcast carries no extras, unlike the system's, which carries the network's info
        // and type, so a receiver that reads them finds nothing.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // A home screen launches with ACTION_MAIN, CATEGORY_LAUNCHER and FLAG_ACTIVITY_NEW_TASK;
        // this empty intent has none of them, so getIntent() on the splash shows no action or
        // category.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        print("WelcomeActivity (splash)", welcome);

        Intent[] next = new Intent[1];
        waitFor("MainActivity", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        // Robolectric only records started activities, so the host builds MainActivity from the
        // recorded intent itself; the splash is not paused or stopped as it would be when another
        // activity starts over it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        controller.windowFocusChanged(true);
        MainActivity main = controller.get();
        waitFor("the home tab's notice and H5 entries", () -> text(main, R.id.scrolltextview).length() > 0
                && text(main, R.id.tv_safe_entry).length() > 0);
        print("MainActivity, home tab", main);
        // The user closes the first-run popup.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.getContentView().findViewById(R.id.btn_write_in).performClick();
        }

        main.findViewById(R.id.btn_branch).performClick();
        print("MainActivity, branch tab", main);
        main.findViewById(R.id.btn_user).performClick();
        print("MainActivity, user tab", main);
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Prints the texts visible on the screen, then any dialog or popup in front of it. */
    private static void print(String title, Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StringBuilder out = new StringBuilder("\n==== " + title + " ====\n");
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0).getBackground() != null) {
            int image = shadowOf(((ViewGroup) content).getChildAt(0).getBackground()).getCreatedFromResId();
            if (image != 0 && activity.getResources().getResourceTypeName(image).equals("drawable")) {
                out.append("  [image ").append(activity.getResources().getResourceEntryName(image)).append("]\n");
            }
        }
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  -- dialog --\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            out.append("  -- popup --\n");
            texts(popup.getContentView(), out);
        }
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  [web page ").append(((WebView) view).getUrl()).append("]\n");
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append("  ").append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
