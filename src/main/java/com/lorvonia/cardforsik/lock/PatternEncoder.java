package com.lorvonia.cardforsik.lock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encoding of a drawn gesture pattern (the cell indexes as a digit string) for storage
 * under "UserModel_lockPwd". The same pattern and salt always give the same value, so a later
 * draw is checked by encoding it again and comparing.
 */
public class PatternEncoder {

    /**
     * SHA-256 digest of salt followed by pattern, as 64 lower-case hex characters.
     */
    public String encode(String pattern, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + pattern).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
