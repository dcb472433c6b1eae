/*
 * Supplies the shared behaviour of the app's screens. Its lifecycle methods keep three pieces of
 * shared state current: the static currentActivity, the callback of its ApiClient, and its entry
 * in NFCAssistantApplication's activity list, which is added in onCreate and removed in onDestroy.
 * Page statistics are opened in onResume and closed in onPause. Screens then call the helpers:
 * decodeBody before parsing any reply, showMessage for errors, the static transition methods
 * whenever they open or close a screen, and the layout listeners for forms that must stay above
 * the soft keyboard.
 */
package com.lorvonia.cardforsik.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;


import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.stats.StatsTracker;
import com.lorvonia.cardforsik.utils.ApiClient;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetBroadcastReciver;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of every screen: keeps the application's activity stack and the current activity, decodes
 * response bodies, shows messages and dialogs, and starts or finishes screens with a transition.
 * It is also the network-change listener and the ApiClient callback of its screens; the hooks are
 * no-ops that a screen overrides when it needs them.
 *
 * <p>Transition styles (the int of startActivityWithTransition, finishWithTransition,
 * applyTransition and ResourceUtils.toLogin): 0 pushes the new screen in from the right and the
 * closing one out to the right, 1 slides, 2 moves up from and down to the bottom (payment
 * screens), 3 zooms. Any other value leaves the system animation.
 */
public class BaseActivity extends AppCompatActivity implements NetBroadcastReciver.ConnectionListener, ApiClient.ResponseCallback {

    /**
     * The screen created or resumed last. NetBroadcastReciver reads it when it is constructed.
     */
    public static BaseActivity currentActivity;

    /**
     * Request helper of the screens that send their requests through ApiClient with themselves as
     * the callback. The screen created or resumed last is also the callback of ApiClient.post.
     */
    protected ApiClient apiClient = new ApiClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume. onCreate covers code that runs before the first resume,
        // and onResume covers a screen that comes back to the front without being recreated.
        currentActivity = this;
        apiClient.setCallback(this);
        // Every screen that extends this class is registered here, which is what lets
        // finishActivity, finishOtherActivities and finishAllActivities reach it.
        NFCAssistantApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to an older screen does not call onCreate again, so this is what makes it
        // current again after the screen above it closes.
        currentActivity = this;
        apiClient.setCallback(this);
        StatsTracker.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so each visible stretch of a screen is reported
        // once under its simple class name.
        StatsTracker.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NFCAssistantApplication.getInstance().removeActivity(this);
        // Clears the field only when it still points here. If a newer screen has already become
        // current, an older screen being destroyed must not wipe it. Clearing also stops the
        // static field from holding a destroyed screen.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    /**
     * Binds the screen's annotated views as soon as its layout is set (several screens rely on
     * this and never bind themselves), then colours the status bar, so a screen that overrides
     * setStatusBarColor still finds its content view.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because the annotated views only exist once
        // the layout is inflated.
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    /**
     * Colours the status bar black, as most screens have it. A screen overrides this for a
     * translucent bar.
     */
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    }

    /**
     * Returns the decrypted JSON of a response body, or "101" when the body is empty (a transport
     * failure: callers test for "101" before parsing).
     */
    public String decodeBody(String body) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing body also yields "101".
        // Example: body "" gives "101"; any non-empty body goes to RequestData.decryptPayload.
        return TextUtils.isEmpty(body) ? "101" : RequestData.decryptPayload(body);
    }

    /**
     * Shows a message (a network error, the server's Message...) as a toast, so it stays readable
     * when the screen finishes right after. Every caller passes true for cancelable; a toast never
     * blocks the screen, so the flag changes nothing.
     */
    public void showMessage(String msg, boolean cancelable) {
        showToast(msg);
    }

    /**
     * Same as showMessage(msg, true).
     */
    public void showMessage(String msg) {
        showMessage(msg, true);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the intent from the activity, then applies the opening animation of the style.
     */
    public static void startActivityWithTransition(Activity activity, Intent intent, int style) {
        activity.startActivity(intent);
        // overridePendingTransition only takes effect when it is called right after startActivity
        // or finish. That is why the animation is applied immediately after the start and not
        // later.
        applyTransition(activity, style);
    }

    /**
     * Finishes the activity with the closing animation of the style.
     */
    public static void finishWithTransition(Activity activity, int style) {
        activity.finish();
        // true selects the closing pair of the style, whose screens move the opposite way to the
        // opening pair.
        int[] anim = transitionAnims(style, true);
        // null means the style has no animation of its own, so the system default is left in
        // place.
        if (anim != null) {
            activity.overridePendingTransition(anim[0], anim[1]);
        }
    }

    /**
     * Applies only the opening animation of the style, e.g. right after startActivityForResult.
     */
    public static void applyTransition(Activity activity, int style) {
        int[] anim = transitionAnims(style, false);
        if (anim != null) {
            activity.overridePendingTransition(anim[0], anim[1]);
        }
    }

    /**
     * Enter and exit animation of a style, or null for a style without one.
     */
    private static int[] transitionAnims(int style, boolean closing) {
        // Each pair is {enter animation of the screen being shown, exit animation of the screen
        // being left}, the argument order of overridePendingTransition. Example:
        // finishWithTransition(activity, 0) passes more_push_to_right_in_new and
        // more_push_to_right_out_new.
        switch (style) {
            case 0:
                return closing ? new int[]{R.anim.more_push_to_right_in_new, R.anim.more_push_to_right_out_new}
                        : new int[]{R.anim.more_push_to_left_in, R.anim.more_push_to_left_out};
            case 1:
                return closing ? new int[]{R.anim.slide_in_left, R.anim.slide_out_right}
                        : new int[]{R.anim.slide_in_right, R.anim.slide_out_left};
            case 2:
                // A 0 in either place means no animation for that screen, so only the payment
                // screen moves. It rises from the bottom when opened and drops out when closed,
                // while the screen behind it stays still.
                return closing ? new int[]{0, R.anim.push_bottom_out} : new int[]{R.anim.push_bottom_in, 0};
            case 3:
                // Opening and closing share one zoom pair, so style 3 looks the same both ways.
                return new int[]{R.anim.my_zoomin, R.anim.my_zoomout};
            default:
                return null;
        }
    }

    /**
     * Enables or disables a primary button; a disabled one is faded. Style 0 is the blue of the
     * login screen, any other the theme colour. The first flag is false at every caller and
     * changes nothing.
     */
    public void styleButton(boolean unused, Button button, boolean enabled, int style) {
        // Example: style 0 tints with blue_1E64CB, while style 1 or 5 tints with colorPrimary.
        int color = ResourceUtils.getColor(this, style == 0 ? R.color.blue_1E64CB : R.color.colorPrimary);
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
        // Enabled and clickable are set together so a disabled button ignores taps. The 0.6 alpha
        // is the only visual sign, since the tint stays the same either way.
        button.setEnabled(enabled);
        button.setClickable(enabled);
        button.setAlpha(enabled ? 1f : 0.6f);
    }

    /**
     * Enables or disables a view such as the recharge key of the amount keyboard; a disabled one is
     * faded.
     */
    public void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
        view.setAlpha(enabled ? 1f : 0.6f);
    }

    /**
     * Logs a transport failure. The user has already been told by the JsonCallback default error
     * handling, which runs first.
     */
    public void logRequestError(Call call, Response response, Exception e) {
        Logger.log("失败原因", "错误" + e + "  &&Call" + call + "   &&Response" + response);
    }

    /**
     * Sets the title text and makes the toolbar's navigation button close the screen. Some screens
     * call this before their views are bound, so a missing view is skipped.
     */
    public void initToolbar(final Activity activity, Toolbar toolbar, TextView title, int titleRes) {
        if (title != null) {
            // titleRes is a string resource id, not text.
            title.setText(titleRes);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the activity passed in, which need not be this one, with the closing
                    // animation of style 0.
                    finishWithTransition(activity, 0);
                }
            });
        }
    }

    /**
     * Tells the user that NFC is off; confirming opens the system NFC settings.
     */
    public void showNfcDialog(final Activity activity) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
        builder.setMessage(ResourceUtils.getString(activity, R.string.tx_phone_hadnot_open_nfc));
        builder.setPositiveButton(ResourceUtils.getString(activity, R.string.tx_positive), ResourceUtils.getColor(activity, R.color.colorPrimary), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, so it is not left showing behind the settings
                // page.
                activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            }
        });
        builder.setNegativeButton(ResourceUtils.getString(activity, R.string.cancel), ResourceUtils.getColor(activity, R.color.colorPrimary), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows why a permission is needed after it was refused; confirming opens this app's page in
     * the system settings, where the user can grant it.
     */
    public void showGoToSettingsDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(ResourceUtils.getString(activity, R.string.tx_mapweb_goto_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI naming the
                        // app whose details page it opens, here this app's own package.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Hides the logo while the soft keyboard is up, so the form keeps its room.
     */
    public void bindVisibilityToKeyboard(final View form, final View logo) {
        // The listener is never removed, so it runs on every layout pass of the form for as long
        // as the view tree lives.
        form.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // GONE rather than INVISIBLE, so the logo gives up its space and the form can move
                // up into it.
                logo.setVisibility(isKeyboardShown(form) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Moves the view up while the soft keyboard is up, by as much as the keyboard covers of
     * viewBelow.
     */
    public void slideAboveKeyboard(Context context, final View view, final View viewBelow) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                viewBelow.getLocationInWindow(location);
                // location[1] already includes the current translation, so subtracting it gives
                // the position viewBelow would have with view unmoved, which holds when viewBelow
                // moves with view. Adding the height gives its bottom, and subtracting the bottom
                // of the visible frame gives how much of it is hidden. Example: an unmoved top of
                // 1500, a height of 100 and a visible bottom of 1200 give 400.
                int covered = location[1] - (int) view.getTranslationY() + viewBelow.getHeight() - visible.bottom;
                // Example: covered 400 moves the view up by 400. When the keyboard closes, or
                // nothing is covered, the translation returns to 0, so the view never drifts.
                view.setTranslationY(isKeyboardShown(view) && covered > 0 ? -covered : 0);
            }
        });
    }

    /**
     * The keyboard counts as shown when it hides more than a quarter of the window.
     */
    private static boolean isKeyboardShown(View view) {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        // Compares against the root view's height, not the view's own, so the test holds whatever
        // part of the screen the view fills.
        int height = view.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 hide 800 pixels, which is
        // more than 500, so the keyboard counts as up. A 100 pixel strip such as a system bar
        // stays under the quarter and does not count.
        return height - visible.bottom > height / 4;
    }

    @Override
    public void onNetworkChanged(int status) {
    }

    @Override
    public void onResponseString(String apiUrl, String resposeString, Call call, Response response) throws JSONException {
    }

    @Override
    public void onFailure(String apiUrl, Call call, Response response, Exception e) {
    }

    @Override
    public void onSuccess(String tag, JSONObject jsonObject) {
    }

    @Override
    public void onError(String tag, JSONObject jsonObject) {
    }
}
