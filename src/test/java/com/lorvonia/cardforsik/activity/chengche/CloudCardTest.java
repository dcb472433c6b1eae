/*
 * Each test logs in one user, seeds the backend with the cards, bank cards or orders it needs, and
 * walks the app's screens with AppTestBase helpers. It checks both what the screens show and what
 * the backend recorded. Balances are compared as yuan strings with two decimals, while the ride QR
 * code carries the balance in fen. Backend state is read inside synchronized blocks because the
 * backend changes it from its own threads.
 */
package com.lorvonia.cardforsik.activity.chengche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.off_line.AddBankEmsActivity;
import com.lorvonia.cardforsik.activity.on_line.DealDetailActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * Jobs 19 to 22: opening a cloud card from the home tab, recharging it, the ride QR code and the
 * card's bills.
 */
public class CloudCardTest extends AppTestBase {

    /**
     * Every test reuses this number; resetWorld clears the backend in between, so it can be seeded
     * again each time.
     */
    private static final String MOBILE = "13800000019";

    @Test
    public void newUserOpensRechargesRidesAndFindsTheRechargeInBills() throws Exception {
        loggedIn(MOBILE, null);
        // Sets the location property that resetWorld clears after each test.
        System.setProperty("cardforsik.location", "30.27,120.15,Zhejiang,Hangzhou,Lakeside Rd");
        click(home(), R.id.scan_chengche);

        OpenYunCardActivity open = next(OpenYunCardActivity.class).get();
        // The agreement screen opens on top, and the test goes on tapping the open screen, which
        // is still live.
        click(open, R.id.tv_open_text3);
        assertNotNull(find(next(ServiceAgreementActivity.class).get().getWindow().getDecorView(),
                app.getString(R.string.lb_service_agreement_title)));
        click(open, R.id.vorcher);
        CcRealNamedActivity realName = next(CcRealNamedActivity.class).get();
        type(realName, R.id.edit_name, "Li Lei");
        type(realName, R.id.edit_id, "11010519491231002X");
        click(realName, R.id.vorcher);

        YunCardRechargeActivity recharge = next(YunCardRechargeActivity.class).get();
        // The pay ways load asynchronously, and the amount and pay taps wait until they are
        // listed.
        waitFor("pay ways", () -> ((LinearLayout) recharge.findViewById(R.id.lin_pay_type)).getChildCount() > 0);
        // Comparing identity with this snapshot means only a new request ends the wait that
        // follows.
        BaseReq before = WXApiImpl.getLastRequest();
        click(recharge, R.id.tv_20);
        click(recharge, R.id.vorcher);
        waitFor("WeChat order", () -> WXApiImpl.getLastRequest() != before);
        String cardId = BackendServer.state().yunCard(BackendServer.state().userByMobile(MOBILE)).id;
        // The order exists but is unpaid, so the card still holds 0.00.
        assertEquals("0.00", BackendServer.balance(cardId));
        payInWeChat();
        // Advancing one second runs the work the recharge screen posts with a delay after the
        // payment result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        YunCardrechargeResultActivity result = next(YunCardrechargeResultActivity.class).get();
        assertEquals("20.00", text(result, R.id.tv_balance));
        assertEquals("20.00", BackendServer.balance(cardId));

        click(result, R.id.scan_chengche);
        CcCodeActivity code = next(CcCodeActivity.class).get();
        // The ride takes 2.00: 20.00 after recharging becomes 18.00.
        assertNotNull(BackendServer.ride(qrText(code.findViewById(R.id.img_scan)), "2"));
        assertEquals("18.00", BackendServer.balance(cardId));

        click(code, R.id.re_editor);
        // Newest first: the ride is at index 0 and the 20.00 recharge at index 1.
        RecyclerView bills = billList(next(YunCardDetailsActivity.class).get(), 2);
        assertEquals("+20.00", text(bills.getChildAt(1), R.id.tv_amount));
        bills.getChildAt(1).findViewById(R.id.item_layout).performClick();
        YCardDealInfoActivity deal = next(YCardDealInfoActivity.class).get();
        // The detail shows one decimal, "+20.0", while the list shows two.
        waitFor("recharge detail", () -> text(deal, R.id.tv_charge_money).equals("+20.0"));
        assertEquals(app.getString(R.string.tx_wechat), text(deal, R.id.tv_charge_type));
        assertFalse("no ride fields", deal.findViewById(R.id.tv_deal_location).isShown());
    }

    @Test
    public void rechargeWithABoundBankCardOpensTheBankSmsStep() {
        loggedIn(MOBILE, null);
        // Two bound cards are seeded. The screen shows the first (ending 1234), and that is the
        // one the charge must use.
        State.Account card = BackendServer.state().accounts.get(BackendServer.seedYunCard(MOBILE, "0.00"));
        String chosen = BackendServer.seedBankCard(MOBILE, "6222020000001234", MOBILE);
        BackendServer.seedBankCard(MOBILE, "6222021234005678", MOBILE);
        YunCardRechargeActivity recharge = start(YunCardRechargeActivity.class,
                new Intent().putExtra("card_no", card.cardNo).putExtra("tk_id", card.tkId)).get();
        // The view is checked for null first because it appears only once the bound cards have
        // loaded.
        waitFor("bound card shown", () -> recharge.findViewById(R.id.tv_back_card) != null
                && text(recharge, R.id.tv_back_card).endsWith("(1234)"));
        click(recharge, R.id.layout_card);
        click(recharge, R.id.vorcher);
        next(AddBankEmsActivity.class);
        // The single charge must record the chosen card and still carry status "0", since the bank
        // SMS step has not been completed.
        synchronized (BackendServer.state()) {
            assertEquals("0", BackendServer.state().charges.values().iterator().next().status);
            assertEquals(chosen, BackendServer.state().charges.values().iterator().next().bankId);
        }
    }

    @Test
    public void rideCodeRefreshesAndEachBillOpensItsDeal() throws Exception {
        loggedIn(MOBILE, null);
        String cardId = BackendServer.seedYunCard(MOBILE, "22.40");
        State s = BackendServer.state();
        synchronized (s) {
            State.Account card = s.accounts.get(cardId);
            // A 500 fen payment leaves 22.40 - 5.00 = 17.40 before any ride.
            s.pay(s.newPayOrder("scan", card.userId, s.merchants.get("2001"), 500, "Lakeside Cafe"), card);
        }
        click(home(), R.id.scan_chengche);
        CcCodeActivity code = next(CcCodeActivity.class).get();
        waitFor("ride code", () -> ((ImageView) code.findViewById(R.id.img_scan)).getDrawable() != null);
        click(code, R.id.re_refresh);
        // The wait ends only once the backend has received a postback with gen_mode "2", so the
        // manual refresh is known to have reached it.
        waitFor("manual refresh", () -> {
            synchronized (s) {
                return String.valueOf(s.qrPostbacks).contains("\"gen_mode\":\"2\"");
            }
        });
        String qr = qrText(code.findViewById(R.id.img_scan));
        // Characters 2 to 9 of the QR text hold the balance in fen: 1740 fen is 17.40.
        assertEquals("17.40 in fen", "00001740", qr.substring(2, 10));
        String ride = BackendServer.ride(qr, "2");
        assertNotNull(ride);
        // The ride takes 2.00 again: 17.40 becomes 15.40.
        assertEquals("15.40", BackendServer.balance(cardId));

        click(code, R.id.re_editor);
        YunCardDetailsActivity details = next(YunCardDetailsActivity.class).get();
        RecyclerView bills = billList(details, 2);
        // The ride is newest, so it sits above the earlier 5.00 payment. Each row opens a
        // different detail screen.
        assertEquals("-2.00", text(bills.getChildAt(0), R.id.tv_amount));
        assertEquals("-5.00", text(bills.getChildAt(1), R.id.tv_amount));
        bills.getChildAt(0).findViewById(R.id.item_layout).performClick();
        YCardDealInfoActivity rideInfo = next(YCardDealInfoActivity.class).get();
        waitFor("ride detail", () -> text(rideInfo, R.id.tv_car_no).equals(BackendServer.state().rides.get(ride).busNo));
        bills.getChildAt(1).findViewById(R.id.item_layout).performClick();
        DealDetailActivity payment = next(DealDetailActivity.class).get();
        waitFor("payment detail", () -> text(payment, R.id.tv_order_name).equals("Lakeside Cafe"));
    }

    @Test
    public void refreshingTheRideCodeKeepsOneTicker() {
        loggedIn(MOBILE, null);
        BackendServer.seedYunCard(MOBILE, "22.40");
        click(home(), R.id.scan_chengche);
        CcCodeActivity code = next(CcCodeActivity.class).get();
        waitFor("ride code", () -> ((ImageView) code.findViewById(R.id.img_scan)).getDrawable() != null);
        click(code, R.id.re_refresh);
        // Waiting for the refresh's answer lets any ticker it posts reach the queue before
        // counting.
        waitForAnswers();
        int ticks = 0;
        // Walks the main looper's pending messages through MessageQueue's private linked list and
        // counts those whose callback is the screen's tickRunnable. A count of 1 means the refresh
        // did not add a second ticker.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            ticks += m.getCallback() == code.tickRunnable ? 1 : 0;
        }
        assertEquals(1, ticks);
    }

    @Test
    public void withoutLocationPermissionTheRideEntryAsksForIt() {
        loggedIn(MOBILE, null);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = home();
        click(main, R.id.scan_chengche);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The refusal is delivered by hand, as the system would report it, one entry per requested
        // permission.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tx_ask_permission_gps)) != null);
        // No account was created, so the refusal stopped the flow before any card was opened.
        assertTrue(BackendServer.state().accounts.isEmpty());
    }

    @Test
    public void withoutLocationPermissionOpeningACloudCardAsksForIt() {
        loggedIn(MOBILE, null);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OpenYunCardActivity open = start(OpenYunCardActivity.class, new Intent()).get();
        click(open, R.id.vorcher);
        ShadowActivity.PermissionsRequest asked = shadowOf(open).getLastRequestedPermission();
        open.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tx_ask_permission_gps)));
    }

    @Test
    public void realNameNeedsANameAndAnIdentityTheBackendAccepts() {
        loggedIn(MOBILE, null);
        CcRealNamedActivity realName = start(CcRealNamedActivity.class, new Intent()).get();
        click(realName, R.id.vorcher);
        waitForToast(app.getString(R.string.tx_please_edit_idname));
        type(realName, R.id.edit_name, "Li Lei");
        type(realName, R.id.edit_id, "110105194912310021");
        click(realName, R.id.vorcher);
        // This identity is rejected by the backend, which leads to the upload screen being started
        // with the typed number.
        waitForToast("The identity could not be verified");
        Intent upload = shadowOf(app).getNextStartedActivity();
        assertEquals(UpLoadNameInfoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("110105194912310021", upload.getStringExtra("id"));
        assertTrue(BackendServer.state().accounts.isEmpty());
    }

    /** Waits for the details screen to list this many bills, letting its delayed refresh run. */
    private static RecyclerView billList(YunCardDetailsActivity details, int count) {
        RecyclerView list = (RecyclerView) details.findViewById(R.id.recycler_List);
        waitFor(count + " bills", () -> {
            // Each round advances the clock by 500 ms so the screen's delayed refresh is reached
            // before the rows are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getChildCount() == count;
        });
        return list;
    }
}
