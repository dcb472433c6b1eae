/*
 * Scan-to-pay tests run against the stub backend. scan() taps home's scan entry, waits for the
 * scanner intent, feeds it a queued QR text and hands the scanner's result back to MainActivity,
 * which is what opens the pay screen. The tests cover several paths: a PIN payment after one wrong
 * PIN, an unknown code, a WeChat top-up when the balance is short, a new bank card, and a failed
 * balance query. Balances are checked both on screen and in the backend.
 */
package com.lorvonia.cardforsik.activity.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankCardActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankEmsActivity;
import com.lorvonia.cardforsik.widget.pwdpop.KeyBoardScanView;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.backend.BackendServer;

public class ScanPayTest extends AppTestBase {

    private static final String MOBILE = "13800000004";

    /** Home's scan entry, the scanner reading the text, and the merchant screen it leads to. */
    private void scan(String qrText) {
        MainActivity main = home();
        click(main, R.id.tv_to_scan);
        // A one-slot array lets the lambda store the intent it polls for. Each poll takes the next
        // started activity, so any other intents are consumed and skipped until the scanner's
        // appears.
        Intent[] asked = new Intent[1];
        waitFor("the scanner", () -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null
                && asked[0].getComponent().getClassName().equals(GoToScanActivity.class.getName()));
        // The scan text must be queued before the scanner starts, since the scanner finishes as
        // soon as it reads it.
        CaptureFragment.setNextScan(qrText);
        GoToScanActivity scanner = start(GoToScanActivity.class, asked[0]).get();
        waitFor("the scan result", scanner::isFinishing);
        // The scanner's result intent is passed back to MainActivity by hand, as if the platform
        // returned it.
        shadowOf(main).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    /** Lakeside Cafe's code scanned: its pay screen, once it shows the card's balance. */
    private ScanPayActivity payScreen(String balance) {
        scan("CFS-MCH-2001");
        ScanPayActivity pay = next(ScanPayActivity.class).get();
        // The pay screen loads the balance after it opens, so tests wait until the expected text
        // appears instead of reading it at once.
        waitFor("the card's balance", () -> text(pay, R.id.tv_chose_money).contains(balance));
        return pay;
    }

    @Test
    public void paysAMerchantByScanningItsCode() {
        loggedIn(MOBILE, "246810");
        String card = BackendServer.seedAccount(MOBILE, "1000000000000000004", "100.00");
        ScanPayActivity pay = payScreen("100.00");
        assertEquals("Lakeside Cafe", text(pay, R.id.tv_title));
        click(pay, R.id.layout_card);
        type(pay, R.id.edit_Count, "12.50");
        ((KeyBoardScanView) pay.findViewById(R.id.keyboard_scan_view)).getLayoutScan().performClick();
        PopupWindow first = typePin(null, "111111");
        // A wrong PIN must leave the card untouched (still 100.00) and replace the popup with a
        // new one.
        waitForToast("Wrong pay password, please try again");
        assertEquals("100.00", BackendServer.balance(card));
        assertNotSame(first, shadowOf(app).getLatestPopupWindow());
        typePin(first, "246810");
        SuccessActivity done = next(SuccessActivity.class).get();
        waitFor("the pay result", () -> text(done, R.id.tv_result_count).startsWith("12.50"));
        assertEquals("Lakeside Cafe", text(done, R.id.tv_trade_name));
        // 100.00 minus 12.50 leaves 87.50 on the backend account.
        assertEquals("87.50", BackendServer.balance(card));
    }

    @Test
    public void anUnknownCodeGetsTheBackendsRefusal() {
        loggedIn(MOBILE, "246810");
        BackendServer.seedAccount(MOBILE, "1000000000000000004", "100.00");
        scan("not-a-merchant");
        waitForToast("This is not a merchant QR code");
    }

    @Test
    public void payingByWeChatTopsTheCardUpFirst() {
        loggedIn(MOBILE, "246810");
        String card = BackendServer.seedAccount(MOBILE, "1000000000000000004", "1.00");
        ScanPayActivity pay = payScreen("1.00");
        type(pay, R.id.edit_Count, "12.50");
        ((KeyBoardScanView) pay.findViewById(R.id.keyboard_scan_view)).getLayoutScan().performClick();
        // With 1.00 on the card and 12.50 asked, Pay goes to WeChat instead of straight to the
        // PIN.
        waitFor("WeChat to be asked", () -> WXApiImpl.getLastRequest() != null);
        payInWeChat();
        waitFor("the pay password", () -> {
            // Idling the main looper one second per poll lets delayed posts run until the PIN
            // popup appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(app).getLatestPopupWindow() != null;
        });
        typePin(null, "246810");
        next(SuccessActivity.class);
        // The card ends back at 1.00 while merchant 2001 holds 1250 (12.50 in cents), so the
        // top-up went entirely into the order.
        assertEquals("1.00", BackendServer.balance(card));
        assertEquals(1250, BackendServer.state().merchants.get("2001").balance);
    }

    /** A new bank card tops the card up; once the bank is paid, the password is asked for the order. */
    @Test
    @Config(qualifiers = "zh")
    public void payingWithANewBankCardAsksThePasswordForTheOrder() {
        // The static is cleared so a value kept there by an earlier test cannot skip the bank-card
        // top-up.
        ReflectionHelpers.setStaticField(ScanPayActivity.class, "rechargeAmount", null);
        loggedIn(MOBILE, "246810");
        BackendServer.seedAccount(MOBILE, "1000000000000000004", "1.00");
        ScanPayActivity pay = payScreen("1.00");
        waitFor("the bank card row", () -> pay.findViewById(R.id.tv_back_card) != null);
        click(pay, R.id.layout_card);
        type(pay, R.id.edit_Count, "12.50");
        ((KeyBoardScanView) pay.findViewById(R.id.keyboard_scan_view)).getLayoutScan().performClick();
        ActivityController<AddBankCardActivity> add = next(AddBankCardActivity.class);
        type(add.get(), R.id.edit_name, "张三");
        type(add.get(), R.id.edit_id, "110101199003074514");
        type(add.get(), R.id.edit_card_num, "6222020000001234");
        type(add.get(), R.id.edit_phone_num, "13900000004");
        click(add.get(), R.id.btn_add_commit);
        ActivityController<AddBankEmsActivity> ems = next(AddBankEmsActivity.class);
        KeyBoardScanView keys = ems.get().findViewById(R.id.virtualKeyboardView);
        // Digits map onto keypad grid positions: '1' to '9' go to 0 to 8 and '0' goes to 10. For
        // example, "305" taps 2, 10 and 4.
        for (char c : BackendServer.smsCode("13900000004", "gopay").toCharArray()) {
            keys.getGridView().performItemClick(null, c == '0' ? 10 : c - '1', 0);
        }
        keys.getLayoutScan().performClick();
        waitFor("the bank's confirmation", ems.get()::isFinishing);
        // Results are chained by hand: the SMS screen's result goes to AddBankCard, whose own
        // result, carrying the charge id, goes to the pay screen.
        shadowOf(add.get()).receiveResult(ems.getIntent(), Activity.RESULT_OK, shadowOf(ems.get()).getResultIntent());
        Intent charged = shadowOf(add.get()).getResultIntent();
        shadowOf(pay).receiveResult(add.getIntent(), Activity.RESULT_OK, charged);
        // Marking the charge paid plays the bank's confirmation, which the pay screen waits on
        // before asking for the PIN.
        assertTrue(BackendServer.markPaid(charged.getStringExtra("charge_id")));
        waitFor("the pay password", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(app).getLatestPopupWindow() != null;
        });
        // The PIN popup shows the order's amount, typed as 12.50, in the form "12.5".
        assertEquals("12.5", ((PwdPopup) shadowOf(app).getLatestPopupWindow()).getPwdView().getTv_count().getText().toString());
    }

    /** The card's balance did not come: an amount can still be typed, and Pay says so. */
    @Test
    public void payWithoutTheCardsBalanceSaysItIsUnknown() {
        // Cleared so no balance kept from an earlier test stands in for the failed query.
        ReflectionHelpers.setStaticField(ScanPayActivity.class, "cardBalance", null);
        loggedIn(MOBILE, "246810");
        BackendServer.seedAccount(MOBILE, "1000000000000000004", "100.00");
        // Only the next card-info request fails, so the pay screen opens without a balance.
        BackendServer.failNext("/ycard/account/cardinfo");
        scan("CFS-MCH-2001");
        ScanPayActivity pay = next(ScanPayActivity.class).get();
        type(pay, R.id.edit_Count, "12.50");
        ((KeyBoardScanView) pay.findViewById(R.id.keyboard_scan_view)).getLayoutScan().performClick();
        waitForToast("Balance query failed");
    }
}
