/*
 * Turns a key and a time step into a short numeric code. The step is packed into 8 bytes and run
 * through the named HMAC, and four bytes chosen by the hash itself are cut down to the requested
 * number of decimal digits. The single shared instance holds no state; each call gets its own Mac.
 */
package com.lorvonia.cardforsik.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords in the manner of RFC 6238 for the offline pay code: the HMAC of
 * the 8-byte time step, dynamically truncated to a number of the given digits.
 */
public class TotpGenerator {

    private static final TotpGenerator instance = new TotpGenerator();

    public static TotpGenerator getInstance() {
        return instance;
    }

    /**
     * @param key          the raw HMAC key
     * @param hexTimeStep  the time step as hex, for example the minutes since the epoch; it is
     *                     hashed as an 8-byte big-endian number
     * @param digits       the code length, padded with leading zeros
     * @param algo         the Mac algorithm, for example "HmacSHA1"
     * @return the code
     */
    public String generate(byte[] key, String hexTimeStep, int digits, String algo)
            throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] step = new byte[8];
        // A string with a non-hex character, or above 7FFFFFFFFFFFFFFF, throws
        // NumberFormatException. Example: "1A" gives 26, stored as seven zero bytes followed by
        // 0x1A.
        long counter = Long.parseLong(hexTimeStep, 16);
        for (int i = 7; i >= 0; i--) {
            step[i] = (byte) (counter & 0xFF);
            counter >>>= 8;
        }

        Mac mac = Mac.getInstance(algo);
        mac.init(new SecretKeySpec(key, "RAW"));
        byte[] hash = mac.doFinal(step);

        // Dynamic truncation: the low 4 bits of the last byte pick 4 bytes, read as a 31 bit number.
        int offset = hash[hash.length - 1] & 0xF;
        // Masking the first byte with 0x7F clears the sign bit, so binary lies between 0 and
        // 2147483647 and the remainder below is never negative. offset runs from 0 to 15, so bytes
        // up to index 18 of the hash are read.
        int binary = ((hash[offset] & 0x7F) << 24)
                | ((hash[offset + 1] & 0xFF) << 16)
                | ((hash[offset + 2] & 0xFF) << 8)
                | (hash[offset + 3] & 0xFF);

        // Example: with 6 digits, 1234567 % 1000000 gives "234567", while 42 gives "42", which is
        // padded to "000042".
        StringBuilder code = new StringBuilder(Long.toString(binary % (long) Math.pow(10, digits)));
        while (code.length() < digits) {
            code.insert(0, '0');
        }
        return code.toString();
    }
}
