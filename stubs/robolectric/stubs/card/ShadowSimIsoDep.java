/*
 * Stands in for the phone's NFC controller talking to a transit card over IsoDep: a Robolectric
 * shadow of android.nfc.tech.IsoDep that hands every APDU to the SimCard registered under the
 * tag's UID. Use it with @Config(shadows = ShadowSimIsoDep.class).
 */
package stubs.card;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

/**
 * IsoDep for a simulated card. connect, close and isConnected are the shipped shadow's; a tag whose
 * card is not registered cannot be connected or exchanged with.
 */
@Implements(IsoDep.class)
public class ShadowSimIsoDep extends ShadowIsoDep {

    private byte[] uid;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        uid = tag == null ? null : tag.getId();
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        card();
        super.connect();
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        // Each APDU goes straight to the card with no length check, unlike a phone, whose NFC
        // service fails overlong commands with an IOException.
        return card().process(data);
    }

    private SimCard card() throws TagLostException {
        SimCard card = uid == null ? null : SimCard.forUid(uid);
        if (card == null) {
            throw new TagLostException("Tag was lost.");
        }
        return card;
    }
}
