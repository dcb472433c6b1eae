// Stands in for the tuniondata ride-code library (com.tuniondata.paycode, not a public artifact):
// com.tuniondata.paycode.Utils.
package com.tuniondata.paycode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Makes the text of a ride QR code from the certificate the backend issued for the cloud card.
 */
public class Utils {

    /**
     * Returns the pay code for one ride at the current time: the type (2 digits), the balance in
     * cents (8 digits), the time in seconds since the epoch (10 digits) and the certificate,
     * followed by a check of 16 hex digits: the SHA-256 of those parts with the certificate's
     * sign, mac and tac. A bus reader takes the card from the certificate and checks the rest
     * with the keys the backend holds for it; the code changes every second.
     */
    public String gencode(int type, int balance, String cert, String sign, String mac, String tac) {
        String head = String.format(Locale.US, "%02d%08d%010d", type, balance, System.currentTimeMillis() / 1000) + cert;
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest((head + "|" + sign + "|" + mac + "|" + tac)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder code = new StringBuilder(head);
        for (int i = 0; i < 8; i++) {
            code.append(String.format(Locale.US, "%02X", digest[i]));
        }
        return code.toString();
    }
}
