/*
 * Robolectric tests for the identity-photo upload screen. Each test logs in and starts the screen
 * with the extras a caller would pass. It then picks both ID sides through a stubbed gallery and
 * submits. The first test checks that the stub backend records a submitted review with two
 * uploads, and that the home ride-scan entry then leads back to the result screen. The second
 * checks that a backend refusal shows its message and closes the progress dialog.
 */
package com.lorvonia.cardforsik.activity.chengche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;
import stubs.backend.State;

public class UpLoadNameInfoActivityTest extends AppTestBase {

    @Test
    public void photosFromTheGalleryPutTheUserUnderReview() throws Exception {
        loggedIn("13800000004", null);
        // As CcRealNamedActivity hands over an identity the backend could not verify.
        UpLoadNameInfoActivity upload = start(UpLoadNameInfoActivity.class, new Intent()
                .putExtra("name", "Li Lei").putExtra("id", "110101199003070001").putExtra("uploadType", "1")).get();
        pick(upload, R.id.img_id_zm, 41);
        pick(upload, R.id.img_id_fm, 42);
        click(upload, R.id.vorcher);

        UploadResultActivity result = next(UploadResultActivity.class).get();
        State s = BackendServer.state();
        // Reads of the shared State are made under its lock, as elsewhere in these tests, so both
        // assertions see one consistent snapshot.
        synchronized (s) {
            assertEquals("submitted", s.userByMobile("13800000004").review);
            assertEquals(2, s.uploads.size());
        }
        click(result, R.id.vorcher);
        MainActivity main = next(MainActivity.class).get();
        // A fixed location is supplied through a system property before the ride-scan entry is
        // tapped. With the review still "submitted", that entry is expected to open
        // UploadResultActivity again.
        System.setProperty("cardforsik.location", "30.27,120.15,Zhejiang,Hangzhou,Lakeside Rd");
        click(main, R.id.scan_chengche);
        next(UploadResultActivity.class);
    }

    @Test
    public void aSubmitTheBackendRefusesClosesTheSpinner() throws Exception {
        loggedIn("13800000004", null);
        // As OpenCardActivity hands over a card, here one of no company the backend knows.
        UpLoadNameInfoActivity upload = start(UpLoadNameInfoActivity.class, new Intent().putExtra("name", "Li Lei")
                .putExtra("id", "110101199003070001").putExtra("uploadType", "2").putExtra("cardno", "9104540000007654321")).get();
        pick(upload, R.id.img_id_zm, 41);
        pick(upload, R.id.img_id_fm, 42);
        click(upload, R.id.vorcher);
        waitForToast("Card not found");
        // The latest dialog is the spinner shown while submitting. After the refusal it must no
        // longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Chooses the gallery for one side and hands back the image picked there. */
    private void pick(UpLoadNameInfoActivity upload, int side, int imageId) throws Exception {
        click(upload, side);
        // The side's tap opens a chooser dialog, and its album option is what fires the gallery
        // request captured next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real 64x40 JPEG is written so that a file exists at the path the cursor reports for
        // the picked Uri.
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/id" + imageId + ".jpg");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // The gallery app answers for its own content Uri with the image's file path.
        Uri picked = Uri.parse("content://com.example.gallery/images/" + imageId);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{image.getPath()}});
        shadowOf(upload.getContentResolver()).setCursor(picked, row);
        // Delivering RESULT_OK with the content Uri makes the screen resolve it through the
        // stubbed cursor above.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
