/*
 * Drives the offline recharge flow end to end under Robolectric, against the stub backend and a
 * simulated NFC card. A tap on CheckCard picks the path, the recharge screen takes payment, and a
 * write screen loads the card when it is tapped again. Each test starts from the @Before state: a
 * logged-in user with one 100.00 account, and a card registered under UID holding 10.00. Each then
 * checks the card's balance in cents, the account balance and the single charge the backend
 * records. Card faults come from overriding SimCard.process, and report faults from
 * BackendServer.failNext.
 */
package com.lorvonia.cardforsik.activity.off_line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.net.PayType;
import com.lorvonia.cardforsik.widget.pwdpop.KeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HexFormat;

import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.card.NfcTap;
import stubs.card.SimCard;

public class CheckCardActivityTest extends AppTestBase {

    private static final String MOBILE = "13800000015";
    private static final byte[] UID = {1, 5, 1, 5};
    private static final String CARD = "03104790000000054321";

    private SimCard card;
    private String account;

    @Before
    public void cardAndUser() {
        loggedIn(MOBILE, "123456");
        account = BackendServer.seedAccount(MOBILE, "3104790000000088888", "100.00");
        // The balance is in cents: 1000 is 10.00, so a 50.00 load ends at 6000.
        card = nfcCard(UID, CARD, 1000);
    }

    @Test
    public void rechargeOfflineFromAccountBalance() {
        // The card starts at 10.00 and the order is 50.00, so the card ends at 6000 cents and the
        // account at 100.00 − 50.00 = 50.00. The charge reaches status "2" once the load is
        // reported.
        NfcTap.tap(payOnOffLineRecharge(), UID);
        OffLineSuccActivity done = next(OffLineSuccActivity.class).get();
        assertEquals("60.00", text(done, R.id.text_yue));
        assertEquals(6000, card.getBalance());
        assertEquals("50.00", BackendServer.balance(account));
        assertEquals("2", onlyCharge().status);
    }

    @Test
    public void redeemCodeOnceThenRefused() {
        ActivityController<CheckCardActivity> check = tapOnCheckCard(PayType.Voucher);
        click(check.get(), R.id.vorcher);
        RedeemCodeActivity redeem = next(RedeemCodeActivity.class).get();
        type(redeem, R.id.edit_code, "100000000002");
        click(redeem, R.id.vorcher);
        waitFor("value popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        // The value popup's button sits in a PopupWindow, not in the activity, so the View
        // overload of click below is used on its content view.
        click(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.btn_write_in);
        ActivityController<ToCardActivity> toCard = next(ToCardActivity.class);
        NfcTap.tap(waitForTerminal(toCard), UID);
        next(OffLineSuccActivity.class);
        // The redeemed code adds 20.00: the card goes from 1000 to 3000 cents.
        assertEquals(3000, card.getBalance());

        redeem = start(RedeemCodeActivity.class, new Intent().putExtra("card_no", CARD).putExtra("balance", "30.00")).get();
        type(redeem, R.id.edit_code, "100000000002");
        click(redeem, R.id.vorcher);
        waitForToast("This redeem code has already been used");
    }

    @Test
    public void repairWriteWhoseReportFailed() {
        ActivityController<ToCardActivity> toCard = payOnOffLineRecharge();
        // Only the report after the write fails. The card is already loaded (6000), while the
        // charge stays at status "1".
        BackendServer.failNext("/api/nfcrecharge/report");
        NfcTap.tap(toCard, UID);
        waitForToast(app.getString(R.string.tx_http_error));
        assertEquals(6000, card.getBalance());
        assertEquals("1", onlyCharge().status);

        // With the charge left at "1", a WeChat-type tap on CheckCard shows a dialog, and its
        // recharge button opens SuppleValue.
        tapOnCheckCard(PayType.WechatPay);
        clickDialogButton(app.getString(R.string.recharge));
        ActivityController<SuppleValueActivity> supple = next(SuppleValueActivity.class);
        NfcTap.tap(waitForTerminal(supple), UID);
        OffLineSuccActivity done = next(OffLineSuccActivity.class).get();
        assertEquals("60.00", text(done, R.id.text_yue));
        // The repair must not load the card twice. The card stays at 6000, the charge moves to
        // "2", and the backend's copy of the card agrees.
        assertEquals(6000, card.getBalance());
        assertEquals("2", onlyCharge().status);
        assertEquals(6000, BackendServer.state().nfcCard(CARD).balance);
    }

    @Test
    public void decimalAmountIsRefusedOnPay() {
        click(tapOnCheckCard(PayType.WechatPay).get(), R.id.vorcher);
        OffLineRechargeActivity recharge = next(OffLineRechargeActivity.class).get();
        waitFor("account balance shown", () -> recharge.cardCheckTrue != null && recharge.cardCheckTrue.isShown());
        ((KeyboardView) recharge.findViewById(R.id.keyboardView)).getGridView().performItemClick(null, 9, 9);
        assertEquals("5.", text(recharge, R.id.edit_count));
        click(recharge, R.id.btn_toPay);
        waitForToast(app.getString(R.string.tx_rechargenum_info));
    }

    @Test
    public void paysFromThePickedOfTwoAccountCards() {
        String picked = BackendServer.seedAccount(MOBILE, "3104790000000077777", "80.00");
        click(tapOnCheckCard(PayType.WechatPay).get(), R.id.vorcher);
        OffLineRechargeActivity recharge = next(OffLineRechargeActivity.class).get();
        waitFor("account balance shown", () -> recharge.cardCheckTrue != null && recharge.cardCheckTrue.isShown());
        recharge.changeCardLayout.performClick();
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).performItemClick(null, 1, 1);
        click(recharge, R.id.btn_toPay);
        typePin(null, "123456");
        NfcTap.tap(waitForTerminal(next(ToCardActivity.class)), UID);
        next(OffLineSuccActivity.class);
        // The 50.00 comes off the picked account only: 80.00 − 50.00 = 30.00, and the first
        // account keeps 100.00.
        assertEquals("30.00", BackendServer.balance(picked));
        assertEquals("100.00", BackendServer.balance(account));
    }

    @Test
    public void tapAfterALostWriteAnswerReportsTheCardsTac() {
        // A one-slot array, so that the anonymous SimCard can record the TAC it produced.
        String[] tac = new String[1];
        card = new SimCard(CARD, "01", 1000) {
            @Override
            public synchronized byte[] process(byte[] apdu) {
                byte[] answer = super.process(apdu);
                // Only the first command whose second byte is 0x52 is changed. super.process has
                // already updated the card; then the answer is dropped and its first four bytes
                // are kept as the TAC.
                if (apdu[1] == 0x52 && tac[0] == null) { // the card takes the load, its answer is lost
                    tac[0] = HexFormat.of().formatHex(answer, 0, 4);
                    return new byte[0];
                }
                return answer;
            }
        };
        SimCard.register(UID, card);
        ActivityController<ToCardActivity> toCard = payOnOffLineRecharge();
        NfcTap.tap(toCard, UID);
        // With no answer, the app asks for another tap. After that tap the card must hold 6000, so
        // it was loaded once, and the charge must carry the card's TAC. The TAC is compared
        // ignoring case.
        waitForToast(app.getString(R.string.tx_please_postcard_tonfc_again));
        NfcTap.tap(toCard, UID);
        next(OffLineSuccActivity.class);
        assertEquals(6000, card.getBalance());
        assertTrue(tac[0].equalsIgnoreCase(onlyCharge().tac));
    }

    @Test
    public void repairWriteTheCardDoesNotAnswerCanBeTriedAgain() {
        card = new SimCard(CARD, "01", 1000) {
            @Override
            public synchronized byte[] process(byte[] apdu) {
                // Here super.process is skipped for 0x52, so the card neither changes nor answers.
                return apdu[1] == 0x52 ? new byte[0] : super.process(apdu);
            }
        };
        SimCard.register(UID, card);
        NfcTap.tap(payOnOffLineRecharge(), UID);
        // Two rounds show that a repair whose write got no answer can be started again from
        // CheckCard.
        for (int attempt = 0; attempt < 2; attempt++) {
            // Clears the recorded dialogs, so the dialog found is the one this round opens.
            ShadowDialog.reset();
            tapOnCheckCard(PayType.WechatPay);
            clickDialogButton(app.getString(R.string.recharge));
            NfcTap.tap(waitForTerminal(next(SuppleValueActivity.class)), UID);
            waitForAnswers();
        }
        // No 0x52 command ever reaches the card, so it keeps its 1000 cents.
        assertEquals(1000, card.getBalance());
    }

    /** From a tap on CheckCard to the paid order, up to the screen that writes it. */
    private ActivityController<ToCardActivity> payOnOffLineRecharge() {
        ActivityController<CheckCardActivity> check = tapOnCheckCard(PayType.WechatPay);
        click(check.get(), R.id.vorcher);
        OffLineRechargeActivity recharge = next(OffLineRechargeActivity.class).get();
        // The default amount, 50.00 in these tests, is paid from the account once cardCheckTrue
        // shows. The PIN is the second value given to loggedIn.
        waitFor("account balance shown", () -> recharge.cardCheckTrue != null && recharge.cardCheckTrue.isShown());
        click(recharge, R.id.btn_toPay);
        typePin(null, "123456");
        return waitForTerminal(next(ToCardActivity.class));
    }

    private ActivityController<CheckCardActivity> tapOnCheckCard(PayType type) {
        ActivityController<CheckCardActivity> check = start(CheckCardActivity.class,
                new Intent().putExtra("CheckCardActivity", type.Value()));
        NfcTap.tap(check, UID);
        return check;
    }

    /** The write screens need the terminal number from the backend before a tap. */
    private static <T extends Activity> ActivityController<T> waitForTerminal(ActivityController<T> screen) {
        // terminalNo is read by reflection from the screen's field, so renaming that field breaks
        // this wait.
        waitFor("terminal number", () -> !"".equals(ReflectionHelpers.getField(screen.get(), "terminalNo")));
        return screen;
    }

    private static State.Charge onlyCharge() {
        State s = BackendServer.state();
        // Reads under the state's lock, as these tests do whenever they touch
        // BackendServer.state(). Fails unless exactly one charge exists.
        synchronized (s) {
            assertEquals(1, s.charges.size());
            return s.charges.values().iterator().next();
        }
    }

    private static void click(View root, int id) {
        // performClick returns false when no click listener is set, so a missing handler fails
        // here. Idling the main looper then runs whatever the click posted.
        assertTrue(root.findViewById(id).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
