/*
 * Covers buying a load in advance on PreCharge, reached from NFCRead by a tap or a typed number,
 * and writing it with NFCWrite. The cases are payment from the account balance, a balance spent in
 * the meantime, and a new bank card whose order stays unpaid until the backend marks it paid. A
 * last case is a WeChat order whose polls overlap. @Before logs the user in with a 100.00 account
 * and a 19.99 card. The screen's polling is driven by idling the main looper, or by running its
 * orderPollTask directly.
 */
package com.lorvonia.cardforsik.activity.off_line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.card.NfcTap;
import stubs.card.SimCard;

public class PreChargeActivityTest extends AppTestBase {

    private static final String MOBILE = "13800000013";
    private static final byte[] UID = {1, 3, 1, 3};
    private static final String CARD = "03104540000000012345";

    private SimCard card;
    private String account;

    @Before
    public void cardAndUser() {
        loggedIn(MOBILE, "123456");
        account = BackendServer.seedAccount(MOBILE, "3104790000000099999", "100.00");
        // 1999 cents: a 50.00 load brings it to 6999, shown as 69.99.
        card = nfcCard(UID, CARD, 1999);
        UserPrefs.put(app, "UserModel_FistIntoNfc", "1");
    }

    @Test
    public void buyFromAccountBalanceAndWriteOntoCard() {
        click(openPreCharge(), R.id.btn_toPay);
        typePin(null, "123456");

        ActivityController<NFCWriteActivity> write = next(NFCWriteActivity.class);
        NfcTap.tap(write, UID);
        WriteSucActivity done = next(WriteSucActivity.class).get();
        assertEquals("69.99", text(done, R.id.yue));
        // The pay type shown must not be the WeChat one, since the account paid.
        assertNotEquals("微信", text(done, R.id.tv_pay_type));
        assertEquals(6999, card.getBalance());
        assertEquals(6999, BackendServer.state().nfcCard(CARD).balance);
        assertEquals("50.00", BackendServer.balance(account));
    }

    @Test
    public void balanceSpentMeanwhileIsRefusedWith114() {
        PreChargeActivity pre = openPreCharge();
        State s = BackendServer.state();
        synchronized (s) {
            // Cut to 30.00 after the screen has shown the balance. The refusal of the 50.00 must
            // then come at payment, not from the screen.
            s.accounts.get(account).balance = 3000;
        }
        click(pre, R.id.btn_toPay);
        typePin(null, "123456");
        waitForToast("The balance is not enough");
        assertEquals("30.00", BackendServer.balance(account));
        synchronized (s) {
            // A refused payment leaves no charge behind.
            assertTrue(s.charges.isEmpty());
        }
    }

    @Test
    @Config(qualifiers = "zh")
    public void typedCardPaidWithNewBankCardStaysUnpaidUntilTheBankPays() {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        // NFC is off, so the card number is typed on NFCRead.
        NFCReadActivity read = start(NFCReadActivity.class, new Intent()).get();
        type(read, R.id.edit_card_no, CARD);
        click(read, R.id.vorcher);
        PreChargeActivity pre = next(PreChargeActivity.class).get();
        waitFor("pay ways loaded", () -> pre.cardTrueImg != null && pre.cardTrueImg.isShown()
                && pre.bankCardText.length() > 0);
        pre.bankCardLayout.performClick();
        click(pre, R.id.btn_toPay);
        ActivityController<AddBankCardActivity> add = next(AddBankCardActivity.class);
        type(add.get(), R.id.edit_name, "张三");
        type(add.get(), R.id.edit_id, "110101199003074514");
        type(add.get(), R.id.edit_card_num, "6222020000001234");
        type(add.get(), R.id.edit_phone_num, "13900000013");
        click(add.get(), R.id.tv_send_sms_bank);
        // The SMS code is taken from the stub backend once it has been issued for "bindbank".
        waitFor("bank SMS", () -> BackendServer.smsCode("13900000013", "bindbank") != null);
        type(add.get(), R.id.edit_sms_num, BackendServer.smsCode("13900000013", "bindbank"));
        click(add.get(), R.id.btn_add_commit);
        // Robolectric does not deliver activity results by itself, so AddBankCard's result is
        // handed to PreCharge here.
        shadowOf(pre).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add.get()).getResultIntent());

        State s = BackendServer.state();
        waitFor("bank order", () -> {
            synchronized (s) {
                return !s.charges.isEmpty();
            }
        });
        State.Charge charge;
        synchronized (s) {
            charge = s.charges.values().iterator().next();
            // The order exists but is unpaid ("0"), and the new bank card is kept (isDel "0").
            assertEquals("0", charge.status);
            assertEquals("0", s.bankCards.values().iterator().next().isDel);
        }
        // The order's answer starts the poll; two polls find the order unpaid and open nothing.
        waitForAnswers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForAnswers();
        assertNull(shadowOf(app).getNextStartedActivity());
        // markPaid marks the order paid. The loop then idles half a second at a time until the
        // poll starts the next screen.
        assertTrue(BackendServer.markPaid(charge.id));
        waitFor("the poll to see the paid order", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        PreChargeSucActivity done = next(PreChargeSucActivity.class).get();
        // The bank card label that the zh qualifier selects.
        assertEquals("银行卡", text(done, R.id.tv_pay_type));
    }

    @Test
    public void emptyAmountWhenTheCardBalancesArriveCountsAsZero() {
        ActivityController<NFCReadActivity> read = start(NFCReadActivity.class, new Intent());
        NfcTap.tap(read, UID);
        PreChargeActivity pre = next(PreChargeActivity.class).get();
        // Empties the amount before the balances arrive. The account balance must still be chosen,
        // so the empty text counts as zero instead of failing.
        type(pre, R.id.edit_count, "");
        waitFor("account balance chosen", () -> pre.cardTrueImg != null && pre.cardTrueImg.isShown());
    }

    @Test
    public void paidWeChatOrderOpensTheWriteScreenOnceWhilePollsOverlap() {
        PreChargeActivity pre = openPreCharge();
        pre.weixinLayout.performClick();
        click(pre, R.id.btn_toPay);
        waitFor("WeChat asked to pay", () -> WXApiImpl.getLastRequest() != null);
        payInWeChat();
        // Running the poll task twice in a row stands for two polls in flight at once. Both may
        // see the order paid, but only one NFCWrite start may result.
        Runnable poll = ReflectionHelpers.getField(pre, "orderPollTask");
        poll.run();
        poll.run();
        waitForAnswers();
        int writeScreens = 0;
        // Drains every started activity and counts only the NFCWrite starts.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (NFCWriteActivity.class.getName().equals(started.getComponent().getClassName())) {
                writeScreens++;
            }
        }
        assertEquals(1, writeScreens);
    }

    /** A tap on NFCRead leads to PreCharge, where the account's balance is chosen to pay 50. */
    private PreChargeActivity openPreCharge() {
        ActivityController<NFCReadActivity> read = start(NFCReadActivity.class, new Intent());
        NfcTap.tap(read, UID);
        PreChargeActivity pre = next(PreChargeActivity.class).get();
        // The account balance counts as chosen once cardTrueImg shows, so the pay button then pays
        // 50.00 from the account.
        waitFor("account balance chosen", () -> pre.cardTrueImg != null && pre.cardTrueImg.isShown());
        return pre;
    }
}
