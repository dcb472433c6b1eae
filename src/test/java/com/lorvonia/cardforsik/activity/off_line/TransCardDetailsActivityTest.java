/*
 * Checks the top-up history screen for an NFC card. The card number comes from a tap on the
 * details screen, the query lists that card's charges ten at a time, and a pull-up past the end
 * fetches the rest. pushUp simulates that gesture with raw touch events on the refresh layout.
 */
package com.lorvonia.cardforsik.activity.off_line;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.card.NfcTap;

public class TransCardDetailsActivityTest extends AppTestBase {

    private static final byte[] UID = {9, 9, 9, 9};
    private static final String CARD_NO = "3104540000005555555";

    @Test
    public void listsTheTappedCardsTopUpsPageByPage() {
        String userId = loggedIn("13800000003", "123456");
        nfcCard(UID, "0" + CARD_NO, 0);
        State s = BackendServer.state();
        synchronized (s) {
            // Twelve charges of 1.00 to 12.00 (100 * i cents) go on this card and one on another
            // card, which must not be listed, so the total stays 12.
            for (int i = 1; i <= 12; i++) {
                s.newCharge("nfc", userId, 100 * i, String.valueOf(i), 3).cardNo = CARD_NO;
            }
            s.newCharge("nfc", userId, 700, "7", 3).cardNo = "3104540000006666666";
        }
        ActivityController<NFCReadActivity> read = start(NFCReadActivity.class, new Intent());
        click(read.get(), R.id.re_charge_info);
        ActivityController<TransCardDetailsActivity> details = next(TransCardDetailsActivity.class);
        NfcTap.tap(details, UID);
        TransCardDetailsActivity screen = details.get();
        // The tapped card's number is shown without the chip's leading 0.
        assertEquals(CARD_NO, text(screen, R.id.edit_cardno));
        click(screen, R.id.tv_chaxun);
        RecyclerView list = screen.findViewById(R.id.recycler_List);
        // The first page holds 10 of the 12.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);

        // The list must sit at its last row for the pull-up to count as a request for more.
        list.scrollToPosition(9);
        pushUp(screen.findViewById(R.id.superrefreshlayout));
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 shows the last charge created, 1200 cents shown as 12.00.
        assertEquals("12.00", text(list.getChildAt(0), R.id.tv_charge_money));
        assertEquals("Unpaid", text(list.getChildAt(0), R.id.tv_type));
    }

    /** A swipe up (the list is at its end): it asks for the next page. */
    private static void pushUp(SuperRefreshLayout layout) {
        // Lets pending layout finish so the touch lands on a laid-out view.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        // Down at y=600 and up at y=100 50 ms later: a 500 px upward drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Gives the load-more 300 ms of clock to send its request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
