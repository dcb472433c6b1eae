package com.lorvonia.cardforsik.activity.pay_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.activity.consume.SuccessActivity;
import com.lorvonia.cardforsik.activity.pwd.PwdControlActivity;
import com.lorvonia.cardforsik.widget.pwdpop.KeyboardView;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubs.backend.BackendServer;

/**
 * Jobs 7 and 8: setting and resetting the pay password, and password-free small payments.
 */
public class PayPasswordTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    @Test
    public void setFromHomePayEntryThenPaymentNeedsIt() {
        loggedIn(MOBILE, null);
        String account = BackendServer.seedAccount(MOBILE, "31040001", "100.00");
        MainActivity main = start(MainActivity.class, new Intent()).get();
        waitFor("home tab", () -> main.findViewById(R.id.tv_scan_pay) != null);
        click(main, R.id.tv_scan_pay);
        waitFor("set-password dialog", () -> ShadowDialog.getLatestDialog() != null
                && clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Set"));

        SetPayPwdActivity set = next(SetPayPwdActivity.class).get();
        waitFor("first-set mode", () -> set.findViewById(R.id.keyboardView).getVisibility() == View.VISIBLE);
        keys(((KeyboardView) set.findViewById(R.id.keyboardView)).getGridView(), "135790");
        waitFor("screen closed", set::isFinishing);
        assertEquals("135790", BackendServer.state().userByMobile(MOBILE).payPassword);

        click(main, R.id.tv_scan_pay);
        PayForActivity payFor = next(PayForActivity.class).get();
        String payId = merchantScans(payFor, "12.00");
        PwdPopup wrong = popupKeys(null, "111111");
        waitForToast("Wrong pay password, please try again");
        popupKeys(wrong, "135790");
        next(SuccessActivity.class);
        assertEquals("88.00", BackendServer.balance(account));
        assertEquals("2", BackendServer.state().payOrders.get(payId).status);
    }

    @Test
    public void securitySettingsSetFirstPasswordAndComeBack() {
        loggedIn(MOBILE, null);
        PwdControlActivity control = start(PwdControlActivity.class, new Intent()).get();
        waitFor("set-password dialog", () -> ShadowDialog.getLatestDialog() != null
                && clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Set"));
        SetPayPwdActivity set = next(SetPayPwdActivity.class).get();
        waitFor("first-set mode", () -> set.findViewById(R.id.keyboardView).getVisibility() == View.VISIBLE);
        keys(((KeyboardView) set.findViewById(R.id.keyboardView)).getGridView(), "135790");
        waitFor("screen closed", set::isFinishing);
        shadowOf(control).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        TextView row = control.findViewById(R.id.text_one);
        waitFor("row relabelled", () -> "Reset payment password".contentEquals(row.getText()));
    }

    @Test
    public void passwordFreeLetsSmallPaymentThrough() {
        loggedIn(MOBILE, "135790");
        String account = BackendServer.seedAccount(MOBILE, "31040001", "100.00");
        PaySettingActivity setting = start(PaySettingActivity.class, new Intent()).get();
        waitFor("switch off", () -> setting.findViewById(R.id.img_switch_off).getVisibility() == View.VISIBLE);
        click(setting, R.id.layout_switch);
        PwdPopup wrong = popupKeys(null, "111111");
        waitForToast("Wrong pay password");
        popupKeys(wrong, "135790");
        waitFor("switch on", () -> setting.findViewById(R.id.img_switch_on).getVisibility() == View.VISIBLE);
        assertTrue(BackendServer.state().userByMobile(MOBILE).pwdFree);

        PayForActivity payFor = start(PayForActivity.class, new Intent()).get();
        Object lastPopup = shadowOf(app).getLatestPopupWindow();
        merchantScans(payFor, "5.00");
        next(SuccessActivity.class);
        assertEquals("95.00", BackendServer.balance(account));
        assertTrue("no password asked", shadowOf(app).getLatestPopupWindow() == lastPopup);
    }

    @Test
    public void resetFromPopupForgotLinkWithSmsCode() {
        loggedIn(MOBILE, "135790");
        PaySettingActivity setting = start(PaySettingActivity.class, new Intent()).get();
        waitFor("switch off", () -> setting.findViewById(R.id.img_switch_off).getVisibility() == View.VISIBLE);
        click(setting, R.id.layout_switch);
        PwdPopup first = popupKeys(null, "");
        first.getPwdView().getTvForget().performClick();
        SetPayPwdActivity reset = next(SetPayPwdActivity.class).get();
        waitFor("reset mode", () -> reset.findViewById(R.id.layout_sms).getVisibility() == View.VISIBLE);
        assertFalse(reset.findViewById(R.id.btn_goNext).isEnabled());
        click(reset, R.id.btn_goNext);
        waitForToast("Please enter the verification code");

        click(reset, R.id.tv_send_sms);
        waitFor("SMS code", () -> BackendServer.smsCode(MOBILE, "modpaypwd") != null);
        String code = BackendServer.smsCode(MOBILE, "modpaypwd");
        type(reset, R.id.edit_sms_num, code.equals("000000") ? "111111" : "000000");
        click(reset, R.id.btn_goNext);
        waitForToast("Wrong verification code");
        type(reset, R.id.edit_sms_num, code);
        click(reset, R.id.btn_goNext);
        waitFor("new password pad", () -> reset.findViewById(R.id.keyboardView).getVisibility() == View.VISIBLE);
        keys(((KeyboardView) reset.findViewById(R.id.keyboardView)).getGridView(), "246802");
        waitFor("screen closed", reset::isFinishing);
        assertEquals("246802", BackendServer.state().userByMobile(MOBILE).payPassword);

        shadowOf(setting).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        popupKeys(first, "246802");
        waitFor("switch on", () -> setting.findViewById(R.id.img_switch_on).getVisibility() == View.VISIBLE);
    }

    /** The merchant's terminal scans the code PayForActivity shows; the screen's poll then sees it. */
    private String merchantScans(PayForActivity payFor, String amount) {
        TextView code = payFor.findViewById(R.id.tv_barcode_num);
        waitFor("pay code", () -> code.getText().length() == 18);
        String payId = BackendServer.merchantScan(code.getText().toString(), amount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return payId;
    }

    /** Types the digits on the pay-password popup's shuffled keypad, once a new popup is up. */
    private PwdPopup popupKeys(PwdPopup previous, String digits) {
        PwdPopup[] popup = new PwdPopup[1];
        waitFor("password popup", () -> {
            popup[0] = (PwdPopup) shadowOf(app).getLatestPopupWindow();
            return popup[0] != null && popup[0] != previous && popup[0].isShowing();
        });
        GridView grid = popup[0].getPwdView().getVirtualKeyboardView().getGridView();
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (i != 9 && i != 11 && String.valueOf(c).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return popup[0];
    }

    private static void keys(GridView grid, String digits) {
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            grid.performItemClick(null, position, position);
        }
    }

    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
