/*
 * Drives the pay-password screens through the app's own dialogs, keypads and PIN popups against
 * the stub backend, checking both the UI and the user record in State. setFirstPassword and keys
 * enter digits on SetPayPwdActivity's fixed-position keypad. merchantScans plays the merchant's
 * terminal, scanning the code PayForActivity shows and letting the screen's poll pick up the
 * order. switchPasswordFree opens PaySetting and taps its switch, which asks for the PIN. Results
 * that SetPayPwd returns are forwarded to the calling screen with receiveResult.
 */
package com.lorvonia.cardforsik.activity.pay_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.consume.PayForActivity;
import com.lorvonia.cardforsik.activity.consume.SuccessActivity;
import com.lorvonia.cardforsik.activity.pwd.PwdControlActivity;
import com.lorvonia.cardforsik.widget.pwdpop.KeyboardView;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.backend.BackendServer;

/**
 * Jobs 7, 8 and 24: setting and resetting the pay password, password-free small payments, and the
 * pay code a merchant scans.
 */
public class PayPasswordTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    @Test
    public void setFromHomePayEntryThenPaymentNeedsIt() {
        // null means no pay password, so the pay entry offers the set dialog.
        loggedIn(MOBILE, null);
        String account = BackendServer.seedAccount(MOBILE, "31040001", "100.00");
        MainActivity main = home();
        click(main, R.id.tv_scan_pay);
        setFirstPassword();
        assertEquals("135790", BackendServer.state().userByMobile(MOBILE).payPassword);

        click(main, R.id.tv_scan_pay);
        // 100.00 less 12.00 leaves 88.00, checked below.
        String payId = merchantScans(next(PayForActivity.class), "12.00");
        PwdPopup wrong = typePin(null, "111111");
        waitForToast("Wrong pay password, please try again");
        // The popup stays open after a wrong PIN and takes the right one.
        typePin(wrong, "135790");
        SuccessActivity done = next(SuccessActivity.class).get();
        waitFor("the pay result", () -> text(done, R.id.tv_result_count).startsWith("12.00"));
        assertEquals("88.00", BackendServer.balance(account));
        assertEquals("2", BackendServer.state().payOrders.get(payId).status);
    }

    @Test
    public void securitySettingsSetFirstPasswordAndComeBack() {
        loggedIn(MOBILE, null);
        PwdControlActivity control = start(PwdControlActivity.class, new Intent()).get();
        SetPayPwdActivity set = setFirstPassword();
        // Forwards SetPayPwd's result to the security screen, whose row label then changes to
        // reset.
        shadowOf(control).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        waitFor("row relabelled", () -> "Reset payment password".equals(text(control, R.id.text_one)));
    }

    @Test
    public void passwordFreeLetsSmallPaymentThrough() {
        loggedIn(MOBILE, "135790");
        String account = BackendServer.seedAccount(MOBILE, "31040001", "100.00");
        PaySettingActivity setting = switchPasswordFree();
        PwdPopup wrong = typePin(null, "111111");
        waitForToast("Wrong pay password");
        typePin(wrong, "135790");
        // The switch turns on only after the right PIN is accepted.
        waitFor("switch on", () -> setting.findViewById(R.id.img_switch_on).getVisibility() == View.VISIBLE);
        assertTrue(BackendServer.state().userByMobile(MOBILE).pwdFree);

        ActivityController<PayForActivity> payFor = start(PayForActivity.class, new Intent());
        // Kept to show that no new PIN popup appears for the 5.00 payment.
        Object lastPopup = shadowOf(app).getLatestPopupWindow();
        merchantScans(payFor, "5.00");
        next(SuccessActivity.class);
        assertEquals("95.00", BackendServer.balance(account));
        // 5.00 was paid without a PIN: the popup is the same as before and the balance is 95.00.
        assertTrue("no password asked", shadowOf(app).getLatestPopupWindow() == lastPopup);
    }

    @Test
    public void payCodeShownAgainAfterAPauseIsPaid() {
        loggedIn(MOBILE, "135790");
        String account = BackendServer.seedAccount(MOBILE, "31040001", "100.00");
        click(home(), R.id.tv_scan_pay);
        ActivityController<PayForActivity> payFor = next(PayForActivity.class);
        // The code is 18 digits once shown.
        waitFor("pay code", () -> text(payFor.get(), R.id.tv_barcode_num).length() == 18);
        // Pausing and resuming must leave a code that still pays.
        payFor.pause().resume();
        merchantScans(payFor, "5.00");
        typePin(null, "135790");
        next(SuccessActivity.class);
        assertEquals("95.00", BackendServer.balance(account));
    }

    @Test
    public void resetFromPopupForgotLinkWithSmsCode() {
        loggedIn(MOBILE, "135790");
        PaySettingActivity setting = switchPasswordFree();
        // Opens the PIN popup without typing, only to use its forgot link.
        PwdPopup first = typePin(null, "");
        first.getPwdView().getTvForget().performClick();
        SetPayPwdActivity reset = next(SetPayPwdActivity.class).get();
        waitFor("reset mode", () -> reset.findViewById(R.id.layout_sms).getVisibility() == View.VISIBLE);
        assertFalse("no pad during the SMS step", reset.findViewById(R.id.keyboardView).isShown());
        // Next stays disabled until a code is entered, and clicking it must give the prompt toast.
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
        // The new PIN is typed on the keypad, and the screen closes once it is saved.
        keys(reset, "246802");
        waitFor("screen closed", reset::isFinishing);
        assertEquals("246802", BackendServer.state().userByMobile(MOBILE).payPassword);

        shadowOf(setting).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        // The first popup, still open after the reset, accepts the new PIN.
        typePin(first, "246802");
        waitFor("switch on", () -> setting.findViewById(R.id.img_switch_on).getVisibility() == View.VISIBLE);
    }

    /**
     * The merchant's terminal scans the code PayForActivity shows (QR and barcode drawn); the
     * screen's poll then sees it. A code with the random part 00 names nobody: the next is taken.
     */
    private String merchantScans(ActivityController<PayForActivity> screen, String amount) {
        PayForActivity payFor = screen.get();
        waitFor("pay code", () -> text(payFor, R.id.tv_barcode_num).length() == 18);
        // A code starting with 600 is skipped: the screen is torn down and a fresh one started
        // with the same intent, and the call repeats.
        if (text(payFor, R.id.tv_barcode_num).startsWith("600")) {
            screen.pause().stop().destroy();
            return merchantScans(start(PayForActivity.class, payFor.getIntent()), amount);
        }
        assertNotNull(((ImageView) payFor.findViewById(R.id.img_scan)).getDrawable());
        assertNotNull(((ImageView) payFor.findViewById(R.id.img_barcode)).getDrawable());
        // The stub records the scan as an order for the amount and returns its id.
        String payId = BackendServer.merchantScan(text(payFor, R.id.tv_barcode_num), amount);
        // 2 s of clock lets the screen's poll find the scanned order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return payId;
    }

    /** PaySetting, its password-free switch off, tapped. */
    private static PaySettingActivity switchPasswordFree() {
        PaySettingActivity setting = start(PaySettingActivity.class, new Intent()).get();
        // Before the server answers, the on image is hidden; the off image appears once the state
        // is known.
        assertFalse("one switch image until the answer", setting.findViewById(R.id.img_switch_on).isShown());
        waitFor("switch off", () -> setting.findViewById(R.id.img_switch_off).getVisibility() == View.VISIBLE);
        click(setting, R.id.layout_switch);
        return setting;
    }

    /** The set-password dialog's "Set", then 135790 typed on SetPayPwd, which closes. */
    private SetPayPwdActivity setFirstPassword() {
        clickDialogButton("Set");
        SetPayPwdActivity set = next(SetPayPwdActivity.class).get();
        waitFor("first-set mode", () -> set.findViewById(R.id.keyboardView).getVisibility() == View.VISIBLE);
        keys(set, "135790");
        waitFor("screen closed", set::isFinishing);
        return set;
    }

    /** Types the digits on the screen's own keypad (keys in fixed places). */
    private static void keys(SetPayPwdActivity screen, String digits) {
        GridView grid = ((KeyboardView) screen.findViewById(R.id.keyboardView)).getGridView();
        for (char c : digits.toCharArray()) {
            // Digits 1-9 map to positions 0-8 and 0 maps to 10; for example 246802 taps 1, 3, 5,
            // 7, 10, 1.
            int position = c == '0' ? 10 : c - '1';
            // The same value is passed as both position and id.
            grid.performItemClick(null, position, position);
        }
    }
}
