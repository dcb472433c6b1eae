package com.lorvonia.cardforsik.utils.nfc;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

/**
 * Base of the card readers. It holds what the reader screens pass to
 * NfcAdapter.enableForegroundDispatch, so that any tag offering IsoDep is sent to the screen in
 * front.
 */
public abstract class BaseReader {

    /** Catches every tag whose technologies match {@link #TECH_LISTS}. */
    public static final IntentFilter[] intentFilters = {
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
    };

    /** Only IsoDep tags: the transit card's application is reached over ISO 7816 APDUs. */
    public static final String[][] TECH_LISTS = {
            { IsoDep.class.getName() }
    };
}
