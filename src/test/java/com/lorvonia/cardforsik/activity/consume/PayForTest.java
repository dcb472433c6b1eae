package com.lorvonia.cardforsik.activity.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

import stubs.backend.BackendServer;

public class PayForTest extends AppTestBase {

    private static final String MOBILE = "13800000014";

    /** Home's pay-code entry; returns the screen once its codes are drawn. */
    private PayForActivity showPayCode() {
        MainActivity main = start(MainActivity.class, new Intent()).get();
        waitFor("home tab", () -> main.getSupportFragmentManager().findFragmentByTag("fragmentHome") != null);
        click(main, R.id.tv_scan_pay);
        PayForActivity payFor = next(PayForActivity.class).get();
        TextView code = payFor.findViewById(R.id.tv_barcode_num);
        waitFor("the pay code", () -> code.getText().length() == 18);
        assertNotNull(((ImageView) payFor.findViewById(R.id.img_scan)).getDrawable());
        assertNotNull(((ImageView) payFor.findViewById(R.id.img_barcode)).getDrawable());
        return payFor;
    }

    @Test
    public void aMerchantScansThePayCodeAndTheUserConfirms() {
        loggedIn(MOBILE, "135790");
        String card = BackendServer.seedAccount(MOBILE, "1000000000000000014", "60.00");
        PayForActivity payFor = showPayCode();
        assertNotNull(BackendServer.merchantScan(code(payFor), "8.00"));
        waitFor("the poll to ask for the password", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shadowOf(app).getLatestPopupWindow() != null;
        });
        ScanPayTest.typePin("135790");
        SuccessActivity done = next(SuccessActivity.class).get();
        TextView amount = done.findViewById(R.id.tv_result_count);
        waitFor("the pay result", () -> amount.getText().toString().startsWith("8.00"));
        assertEquals("52.00", BackendServer.balance(card));
    }

    @Test
    public void aSmallPasswordFreePaymentNeedsNoPassword() {
        String userId = loggedIn(MOBILE, "135790");
        String card = BackendServer.seedAccount(MOBILE, "1000000000000000014", "60.00");
        synchronized (BackendServer.state()) {
            BackendServer.state().users.get(userId).pwdFree = true;
        }
        PayForActivity payFor = showPayCode();
        BackendServer.merchantScan(code(payFor), "3.00");
        waitFor("the poll to report the payment", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return payFor.isFinishing();
        });
        SuccessActivity done = next(SuccessActivity.class).get();
        TextView amount = done.findViewById(R.id.tv_result_count);
        waitFor("the pay result", () -> amount.getText().toString().startsWith("3.00"));
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals("57.00", BackendServer.balance(card));
    }

    private static String code(PayForActivity payFor) {
        return ((TextView) payFor.findViewById(R.id.tv_barcode_num)).getText().toString();
    }
}
