// Stands in for the tuniondata ride-code library (com.tuniondata.paycode, not a public artifact):
// com.tuniondata.paycode.Utils.
package com.tuniondata.paycode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Makes the text of a ride QR code.
 */
public class Utils {

    /**
     * Returns the pay code for one ride: the type (2 digits) and the balance in cents (8 digits),
     * followed by 32 hex digits of the SHA-256 of all inputs, so the code changes with any of them.
     */
    public String gencode(int type, int balance, String cert, String sign, String mac, String tac) {
        String joined = type + "|" + balance + "|" + cert + "|" + sign + "|" + mac + "|" + tac;
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(joined.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder code = new StringBuilder(String.format(Locale.US, "%02d%08d", type, balance));
        for (int i = 0; i < 16; i++) {
            code.append(String.format(Locale.US, "%02x", digest[i]));
        }
        return code.toString();
    }
}
