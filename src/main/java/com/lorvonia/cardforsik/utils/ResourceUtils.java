/*
 * Gathers static helpers the screens share: reading resources, styling and filling views, checking
 * input, throttling taps, sending the user back to login, drawing the pay-code barcode, and asking
 * the device about GPS, network and installed apps. Each method stands alone and works only on
 * what it is given, with two exceptions. isFastClick keeps its last counted tap in one static
 * field for the whole app. toLogin clears the stored token through UserPrefs before opening
 * LoginActivity.
 */
package com.lorvonia.cardforsik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: resources, view states, input checks, the way back to
 * login when the server answers Retcode 102, and a few device checks.
 */
public class ResourceUtils {
    /**
     * Two taps closer than this count as one.
     */
    private static final long FAST_CLICK_MS = 1000;
    /**
     * Shared by every screen, so a tap on one screen can make a tap on another count as fast.
     */
    private static long lastClickTime;

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The colour with its opacity set to alpha (0..1), e.g. 0.6f for a faded, disabled text.
     */
    public static int withAlpha(int color, float alpha) {
        // For example, alpha 0.6f gives Math.round(153.0), an alpha byte of 153 out of 255.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Makes a text link clickable in its full colour, or unclickable in the colour faded to alpha.
     */
    public static void setTextEnabled(Context context, TextView view, boolean enabled, int colorRes, float alpha) {
        int color = getColor(context, colorRes);
        view.setClickable(enabled);
        view.setEnabled(enabled);
        view.setTextColor(enabled ? color : withAlpha(color, alpha));
    }

    /**
     * Shows or hides the password text; the toggle is selected while the text is shown.
     */
    public static void togglePasswordVisibility(EditText editText, TextView toggle) {
        // The text is hidden exactly when a PasswordTransformationMethod is set, so show being
        // true means the text is about to be revealed.
        boolean show = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        toggle.setSelected(show);
        // Changing the transformation moves the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Keeps spaces and emoji out of the field; filters it already has stay.
     */
    public static void initEditText(EditText editText) {
        InputFilter[] old = editText.getFilters();
        // The new filter goes after the existing ones, such as a length limit.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Skipping surrogate halves drops characters outside the basic plane, emoji
                    // among them; OTHER_SYMBOL drops symbol characters inside it.
                    if (!Character.isWhitespace(c) && !Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                        kept.append(c);
                    }
                }
                // Returning null keeps the input as typed; otherwise the kept text replaces it, so
                // pasting "a b" inserts "ab".
                return kept.length() == end - start ? null : kept.toString();
            }
        };
        editText.setFilters(filters);
    }

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with '*', e.g. a phone
     * number with (3, 7): "13812345678" gives "138****5678".
     */
    public static String maskText(String text, int start, int end) {
        StringBuilder masked = new StringBuilder(text);
        // Positions past the end of the text are skipped; for example, (3, 20) on "12345" gives
        // "123**".
        for (int i = start; i < end && i < masked.length(); i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }

    /**
     * Hides the first view and shows the second (a fail/success layout pair).
     */
    public static void toggleViews(View hide, View show) {
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
    }

    /**
     * The session has expired (Retcode 102) or none is stored: the token is cleared and the login
     * screen opened with the transition style. The calling screen stays (login returns to it);
     * callers that must close finish it themselves.
     */
    public static void toLogin(Activity activity, int style) {
        // An empty token reads the same as one never stored, since getString returns "" for both.
        UserPrefs.put(activity, "UserModel_tokenId", "");
        BaseActivity.startActivityWithTransition(activity, new Intent(activity, LoginActivity.class), style);
    }

    public static boolean isNotEmpty(String text) {
        // Text made only of spaces counts as empty.
        return text != null && text.trim().length() > 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a digit from 3 to 9.
     */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to fit: "12812345678" fails on its second digit, and a
        // 12-digit number fails on length.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True when this tap follows the last counted one too closely to be a new one.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected tap does not move lastClickTime, so taps at 0, 600 and 1200 ms count the
        // first and the third. The first tap ever always counts, since lastClickTime starts at 0.
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, which gives a height of
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout parameters carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // requestLayout makes the new margins take effect.
            view.requestLayout();
        }
    }

    /**
     * The time now as yyyyMMddHHmmss.
     */
    public static String getCurrentTime() {
        // A new formatter is made on each call, since SimpleDateFormat keeps state and is not safe
        // to share between threads; the result is 14 digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * The pay code as a CODE_128 barcode image of the given size, or null if it cannot be encoded.
     */
    public static Bitmap createBarcodeBitmap(String content, int width, int height) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
            // The one-dimensional writer can return a matrix wider than asked for, so the bitmap
            // takes the matrix's own size.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major order: pixel (x, y) sits at y * w + x, the order setPixels reads
                    // with stride w.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showKeyboard(Context context, View view) {
        // The soft keyboard is shown only for a focused view, so focus comes first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * NetworkUtils.isNetworkAvailable for the application context.
     */
    public static boolean isNetworkAvailable() {
        // Uses the application instance, so it can be called without a screen.
        return NetworkUtils.isNetworkAvailable(NFCAssistantApplication.getInstance());
    }

    /**
     * Closes the loading dialog, if one is showing, and shows the message.
     */
    public static void showErrorDialog(LoadingDialog dialog, Context context, String msg) {
        // The check lets callers pass null or a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
