/*
 * Drives the card-opening flow end to end against the stub backend and a simulated NFC card. A
 * tapped unnamed card is routed to real-name entry, and the typed name and ID number are
 * submitted. The outcome is then checked on screen and in the backend's State. One path asks for
 * ID photos, which takePhoto supplies by answering the camera intent with a file written where the
 * intent points. openCard reaches the result screens from a card number passed in the intent, and
 * a forced request failure checks that the progress popup is closed. Every read or write of State
 * is made while holding its lock.
 */
package com.lorvonia.cardforsik.activity.off_line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.chengche.UpLoadNameInfoActivity;
import com.lorvonia.cardforsik.activity.chengche.UploadResultActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.card.NfcTap;
import stubs.card.SimCard;

public class OpenCardActivityTest extends AppTestBase {

    /**
     * Tag UID the simulated card answers to; NfcTap must be given the same bytes that
     * SimCard.register was.
     */
    private static final byte[] UID = {5, 6, 7, 8};
    /**
     * Card number as the backend keys it; the chip and the cardno extra carry it with a leading
     * "0", built as "0" + CARD_NO.
     */
    private static final String CARD_NO = "3104540000007654321";

    @Test
    public void unnamedCardGoesThroughRealNameAndPhotoUpload() throws Exception {
        loggedIn("13800000002", "123456");
        SimCard.register(UID, new SimCard("0" + CARD_NO, "01", 500));
        ActivityController<MainActivity> main = start(MainActivity.class, new Intent());
        // Tapping an unnamed card on the main screen is expected to open OpenCardActivity, which
        // next() picks up.
        NfcTap.tap(main, UID);

        OpenCardActivity open = next(OpenCardActivity.class).get();
        type(open, R.id.edit_name, "Li Lei");
        // A well-formed number the backend cannot verify by itself: it asks for photos.
        type(open, R.id.edit_id, "110101199003070001");
        click(open, R.id.btn_open_card);
        UpLoadNameInfoActivity upload = next(UpLoadNameInfoActivity.class).get();
        // A first submit with no photos must be refused with the toast below, with nothing
        // uploaded.
        click(upload, R.id.vorcher);
        waitForToast("请完善照片信息");
        takePhoto(upload, R.id.img_id_zm);
        takePhoto(upload, R.id.img_id_fm);
        click(upload, R.id.vorcher);

        next(UploadResultActivity.class);
        // Both the card and the user must now be "submitted", and the two uploads are one per ID
        // side.
        State s = BackendServer.state();
        synchronized (s) {
            assertEquals("submitted", s.nfcCards.get(CARD_NO).review);
            assertEquals("submitted", s.userByMobile("13800000002").review);
            assertEquals(2, s.uploads.size());
        }
    }

    @Test
    public void openingEndsInOneOfThreeResults() {
        String userId = loggedIn("13800000002", "123456");
        String reviewed = "3104540000000000099";
        // A second card, marked as already under review, so opening it must fail even with a valid
        // ID.
        BackendServer.seedNfcCard(reviewed, false);
        State s = BackendServer.state();
        synchronized (s) {
            s.nfcCards.get(reviewed).review = "submitted";
        }
        // The three outcomes: the ID "123" fails authentication, the card under review fails to
        // open, and a valid ID on the fresh card succeeds.
        assertEquals(app.getString(R.string.tx_authentication_fails), text(openCard(CARD_NO, "123"), R.id.tv_title));
        assertEquals(app.getString(R.string.tx_opencard_failed), text(openCard(reviewed, "11010519491231002X"), R.id.tv_title));
        OpenCardResultActivity opened = openCard(CARD_NO, "11010519491231002X");
        assertEquals(app.getString(R.string.tx_opencard_suc), text(opened, R.id.tv_title));
        // Success makes the card real-named and owned by the id loggedIn returned.
        synchronized (s) {
            assertTrue(s.nfcCards.get(CARD_NO).realNamed);
            assertEquals(userId, s.nfcCards.get(CARD_NO).ownerId);
        }
        click(opened, R.id.btn_result);
        next(CheckCardActivity.class);
    }

    @Test
    public void failedOpeningRequestClosesTheSpinnerWithAMessage() {
        loggedIn("13800000002", "123456");
        OpenCardActivity open = start(OpenCardActivity.class, new Intent().putExtra("cardno", "0" + CARD_NO)).get();
        type(open, R.id.edit_name, "Li Lei");
        type(open, R.id.edit_id, "11010519491231002X");
        // Fails only the next call to the real-name endpoint, so the click's request errors and
        // the screen must report it.
        BackendServer.failNext("/api/card/cardRealName");
        click(open, R.id.btn_open_card);
        waitForToast(app.getString(R.string.tx_http_error));
        // The latest popup is the progress spinner; it must be dismissed after the error.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** Opens the card as the open-card screen does for a number handed to it; returns the result screen. */
    private OpenCardResultActivity openCard(String cardNo, String idNo) {
        // The leading "0" matches the number as the chip holds it in the tap flow.
        OpenCardActivity open = start(OpenCardActivity.class, new Intent().putExtra("cardno", "0" + cardNo)).get();
        type(open, R.id.edit_name, "Li Lei");
        type(open, R.id.edit_id, idNo);
        click(open, R.id.btn_open_card);
        return next(OpenCardResultActivity.class).get();
    }

    /** Chooses the camera for one side and hands back the photo it took. */
    private void takePhoto(UpLoadNameInfoActivity upload, int side) throws Exception {
        click(upload, side);
        // Tapping a side opens a chooser dialog; tv_shot is its camera option.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shot).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent's output Uri tells where the photo must be; its last path segment
        // names the file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo into the shared file behind the app's content Uri.
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        // Returns RESULT_OK with no data intent, since the photo is already in the file the intent
        // named.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
