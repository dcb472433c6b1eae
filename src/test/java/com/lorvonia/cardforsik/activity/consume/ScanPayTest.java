package com.lorvonia.cardforsik.activity.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.widget.pwdpop.KeyBoardScanView;
import com.lorvonia.cardforsik.widget.pwdpop.PwdPopup;
import com.lorvonia.cardforsik.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import stubs.backend.BackendServer;

public class ScanPayTest extends AppTestBase {

    private static final String MOBILE = "13800000004";

    /** Home's scan entry, the scanner reading the text, and the merchant screen it leads to. */
    private void scan(String qrText) {
        MainActivity main = start(MainActivity.class, new Intent()).get();
        waitFor("home tab", () -> main.getSupportFragmentManager().findFragmentByTag("fragmentHome") != null);
        click(main, R.id.tv_to_scan);
        Intent[] asked = new Intent[1];
        waitFor("the scanner", () -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null
                && asked[0].getComponent().getClassName().equals(GoToScanActivity.class.getName()));
        CaptureFragment.setNextScan(qrText);
        GoToScanActivity scanner = start(GoToScanActivity.class, asked[0]).get();
        waitFor("the scan result", scanner::isFinishing);
        shadowOf(main).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    /** Types the pay password on the shuffled keypad of the popup last shown. */
    static void typePin(String pin) {
        PwdPopup popup = (PwdPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getPwdView().getVirtualKeyboardView().getGridView();
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (String.valueOf(digit).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
                    grid.performItemClick(null, i, i);
                    break;
                }
            }
        }
    }

    @Test
    public void paysAMerchantByScanningItsCode() {
        loggedIn(MOBILE, "246810");
        String card = BackendServer.seedAccount(MOBILE, "1000000000000000004", "100.00");
        scan("CFS-MCH-2001");
        ScanPayActivity pay = next(ScanPayActivity.class).get();
        TextView balance = pay.findViewById(R.id.tv_chose_money);
        waitFor("the card's balance", () -> balance.getText().toString().contains("100.00"));
        assertEquals("Lakeside Cafe", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        click(pay, R.id.layout_card);
        type(pay, R.id.edit_Count, "12.50");
        ((KeyBoardScanView) pay.findViewById(R.id.keyboard_scan_view)).getLayoutScan().performClick();
        waitFor("the pay password", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        typePin("111111");
        waitForToast("Wrong pay password, please try again");
        assertEquals("100.00", BackendServer.balance(card));
        assertNotSame(first, shadowOf(app).getLatestPopupWindow());
        typePin("246810");
        SuccessActivity done = next(SuccessActivity.class).get();
        TextView amount = done.findViewById(R.id.tv_result_count);
        waitFor("the pay result", () -> amount.getText().toString().startsWith("12.50"));
        assertEquals("Lakeside Cafe", ((TextView) done.findViewById(R.id.tv_trade_name)).getText().toString());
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
        scan("CFS-MCH-2001");
        ScanPayActivity pay = next(ScanPayActivity.class).get();
        TextView balance = pay.findViewById(R.id.tv_chose_money);
        waitFor("the card's balance", () -> balance.getText().toString().contains("1.00"));
        type(pay, R.id.edit_Count, "12.50");
        ((KeyBoardScanView) pay.findViewById(R.id.keyboard_scan_view)).getLayoutScan().performClick();
        waitFor("WeChat to be asked", () -> WXApiImpl.getLastRequest() != null);
        assertTrue(BackendServer.markPaid(((PayReq) WXApiImpl.getLastRequest()).prepayId));
        WXApiImpl.sendPayResult(app, 0);
        next(WXPayEntryActivity.class);
        waitFor("the pay password", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(app).getLatestPopupWindow() != null;
        });
        typePin("246810");
        next(SuccessActivity.class);
        assertEquals("1.00", BackendServer.balance(card));
        assertEquals(1250, BackendServer.state().merchants.get("2001").balance);
    }
}
