/*
 * Checks the screen that reads a transit card. It covers what the screen shows after a tap on the
 * home screen, with or without a login, and when a paid charge still waits to be loaded. It also
 * covers a number typed with NFC off, and the prompt shown when NFC is off. Cards come from
 * SimCard with records added, and charges from BackendServer.state(). Each test waits for views to
 * show before reading their text.
 */
package com.lorvonia.cardforsik.activity.off_line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.card.NfcTap;
import stubs.card.SimCard;

public class NFCReadActivityTest extends AppTestBase {

    private static final byte[] UID = {1, 2, 3, 4};
    private static final String CARD_NO = "03104540000001234567";

    /** A real-named card with a balance of 12.34 and two trades: a top-up of 20.00, then a ride of 2.00. */
    private void card() {
        // 1234 cents is the 12.34 the screen must show. addRecord takes a kind (2 for the top-up
        // and 6 for the ride, as the comment above says), an amount in cents, a serial and a time.
        SimCard card = nfcCard(UID, CARD_NO, 1234);
        card.addRecord(2, 2000, "000000000001", "20240301081500");
        card.addRecord(6, 200, "000000000002", "20240302091500");
    }

    /** The card tapped on MainActivity: NFCRead shows its details. */
    private NFCReadActivity tapOnMain() {
        card();
        // The tap goes to MainActivity, and NFCRead must then open with the details.
        NfcTap.tap(start(MainActivity.class, new Intent()), UID);
        NFCReadActivity read = next(NFCReadActivity.class).get();
        waitFor("card details", () -> read.findViewById(R.id.re_card_info).isShown());
        assertEquals("12.34", text(read, R.id.yue));
        return read;
    }

    @Test
    public void tapOnMainShowsWhatTheCardHolds() {
        loggedIn("13800000001", "123456");
        NFCReadActivity read = tapOnMain();
        // The leading 0 of CARD_NO is dropped, and the remaining 19 digits are grouped 4, 4, 4, 3,
        // 4.
        assertEquals("3104 5400 0000 123 4567", text(read, R.id.tx_bank));
        assertEquals("普通卡", text(read, R.id.tv_card_type));
        RecyclerView records = read.findViewById(R.id.recycler_List);
        assertEquals(2, records.getAdapter().getItemCount());
        // Records are listed newest first: row 0 is the ride (-2.00), and row 1 the top-up
        // (+20.00).
        assertEquals("2024-03-02", text(row(records, 0), R.id.tv_time));
        assertEquals("-2.00", text(row(records, 0), R.id.tv_amount));
        assertEquals("+20.00", text(row(records, 1), R.id.tv_amount));
        assertEquals("去充值", text(read, R.id.btn_next));
    }

    @Test
    public void loggedOutTapStillShowsTheCardThenAsksToLogIn() {
        // Without loggedIn the details still show, and the next button then leads to login.
        click(tapOnMain(), R.id.btn_next);
        next(LoginActivity.class);
    }

    @Test
    public void homeBalanceEntryOffersThePendingLoad() {
        String userId = loggedIn("13800000001", "123456");
        card();
        State s = BackendServer.state();
        synchronized (s) {
            // A paid "nfc" charge of 1550 cents for this user, stored under the 19-digit number
            // without the leading 0. The screen must find it as waiting to be loaded.
            State.Charge paid = s.newCharge("nfc", userId, 1550, "15.50", 3);
            paid.cardNo = CARD_NO.substring(1);
            s.chargePaid(paid);
        }
        click(home(), R.id.home_detail_entry);

        ActivityController<NFCReadActivity> read = next(NFCReadActivity.class);
        NfcTap.tap(read, UID);
        // The prompt shows 15.5, not 15.50, and the button switches to loading. That button opens
        // NFCWrite with the same amount.
        waitFor("pending load", () -> read.get().findViewById(R.id.tv_quancun).isShown());
        assertEquals("您有1笔15.5元的充值信息还未圈存到交通卡。是否先前往圈存？", text(read.get(), R.id.tv_quancun));
        assertEquals("去圈存", text(read.get(), R.id.btn_next));
        click(read.get(), R.id.btn_next);
        assertEquals("待圈存金额：15.5元", text(next(NFCWriteActivity.class).get(), R.id.tv_qc_money));
    }

    @Test
    public void numberTypedOnTheBalanceEntryWithNfcOffShowsTheCard() {
        loggedIn("13800000001", "123456");
        card();
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        click(home(), R.id.home_detail_entry);
        NFCReadActivity read = next(NFCReadActivity.class).get();
        // Typed without the leading 0, the same form the backend stores charges under.
        type(read, R.id.edit_card_no, CARD_NO.substring(1));
        click(read, R.id.vorcher);
        waitFor("card details", () -> read.findViewById(R.id.re_card_info).isShown());
        assertEquals("3104 5400 0000 123 4567", text(read, R.id.tx_bank));
        assertEquals("去充值", text(read, R.id.btn_next));
    }

    @Test
    public void leavingWithinASecondOfTheFirstVisitOpensNoGuide() {
        ActivityController<NFCReadActivity> read = start(NFCReadActivity.class, new Intent());
        read.get().onBackPressed();
        read.pause().stop().destroy();
        // Idling a full second after destroy lets anything the screen posted run. No popup may
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void nfcOffShowsTheSettingsPrompt() {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        MainActivity main = start(MainActivity.class, new Intent()).get();
        String prompt = main.getString(R.string.tx_phone_hadnot_open_nfc);
        // The prompt text is read first, and the dialog MainActivity showed on start is dismissed.
        // The dialog checked next therefore comes from the click.
        ShadowDialog.getLatestDialog().dismiss();

        click(main, R.id.lin_voucher_balance);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), prompt) != null);
        clickDialogButton(main.getString(R.string.tx_positive));
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
