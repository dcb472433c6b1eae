/*
 * Stands in for the NFC side of Android that a test cannot reach under Robolectric: it turns NFC
 * on, builds the Tag a transit card presents (with the IsoDep technology) and hands it to the
 * activity in front as the system's foreground dispatch would.
 */
package stubs.card;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Card taps for tests. Register the card first: {@code SimCard.register(uid, card)}; the test
 * class needs {@code @Config(shadows = ShadowSimIsoDep.class)}.
 */
public final class NfcTap {

    /** android.nfc.tech.TagTechnology.ISO_DEP (hidden). */
    private static final int ISO_DEP = 3;

    private NfcTap() {
    }

    /**
     * Gives the phone NFC, switched on. Call it before any screen asks for the adapter (the
     * framework remembers a missing one).
     */
    public static void enableNfc() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** The tag a card with this UID presents: IsoDep only. */
    private static Tag createTag(byte[] uid) {
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, uid),
                ClassParameter.from(int[].class, new int[] { ISO_DEP }),
                ClassParameter.from(Bundle[].class, new Bundle[] { new Bundle() }),
                ClassParameter.from(long.class, 0L));
    }

    /**
     * Taps the card with this UID on the activity: as the system does for the activity that holds
     * the foreground dispatch, the intent of its PendingIntent, filled with the tag, reaches
     * onNewIntent; then the main looper runs. Fails if the activity is not resumed or has not
     * enabled foreground dispatch (no NFC, NFC off).
     */
    public static void tap(ActivityController<? extends Activity> controller, byte[] uid) {
        Activity activity = controller.get();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        ShadowNfcAdapter nfc = adapter == null ? null : shadowOf(adapter);
        boolean resumed = ReflectionHelpers.callInstanceMethod(activity, "isResumed");
        if (nfc == null || !resumed || nfc.getEnabledActivity() != activity || nfc.getIntent() == null) {
            throw new IllegalStateException(activity + " is not resumed with NFC foreground dispatch");
        }
        Intent intent = new Intent(shadowOf(nfc.getIntent()).getSavedIntent());
        controller.newIntent(fill(intent, uid));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent fill(Intent intent, byte[] uid) {
        // The intent always gets ACTION_TECH_DISCOVERED, and the activity's filters and tech lists
        // are not checked; the system delivers no tag that they fail to match, and when both are
        // null it sends ACTION_TAG_DISCOVERED instead.
        return intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, createTag(uid))
                .putExtra(NfcAdapter.EXTRA_ID, uid);
    }
}
