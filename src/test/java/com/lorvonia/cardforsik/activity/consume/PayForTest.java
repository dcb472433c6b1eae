package com.lorvonia.cardforsik.activity.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;

import org.junit.Test;

import java.time.Duration;

import stubs.backend.BackendServer;

public class PayForTest extends AppTestBase {

    private static final String MOBILE = "13800000014";

    @Test
    public void aMerchantScansThePayCodeAndTheUserConfirms() {
        loggedIn(MOBILE, "135790");
        String card = BackendServer.seedAccount(MOBILE, "1000000000000000014", "60.00");
        click(home(), R.id.tv_scan_pay);
        PayForActivity payFor = next(PayForActivity.class).get();
        waitFor("the pay code", () -> text(payFor, R.id.tv_barcode_num).length() == 18);
        assertNotNull(((ImageView) payFor.findViewById(R.id.img_scan)).getDrawable());
        assertNotNull(((ImageView) payFor.findViewById(R.id.img_barcode)).getDrawable());
        assertNotNull(BackendServer.merchantScan(text(payFor, R.id.tv_barcode_num), "8.00"));
        waitFor("the poll to ask for the password", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shadowOf(app).getLatestPopupWindow() != null;
        });
        typePin(null, "135790");
        SuccessActivity done = next(SuccessActivity.class).get();
        waitFor("the pay result", () -> text(done, R.id.tv_result_count).startsWith("8.00"));
        assertEquals("52.00", BackendServer.balance(card));
    }
}
