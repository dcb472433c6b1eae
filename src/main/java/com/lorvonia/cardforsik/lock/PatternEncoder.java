/*
 * Turns a pattern string and a salt into a fixed-length hex SHA-256 value. encode keeps no state,
 * so one instance can be shared and called in any order.
 */
package com.lorvonia.cardforsik.lock;

import com.lorvonia.cardforsik.utils.nfc.HexUtil;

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
            // The salt goes before the pattern, and swapping the order would change every result
            // so that values stored earlier no longer match. UTF-8 keeps the bytes independent of
            // the platform's default charset.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + pattern).getBytes(StandardCharsets.UTF_8));
            // The lower-casing makes the output lower case whatever case HexUtil.toHexString
            // returns.
            return HexUtil.toHexString(digest, 0, digest.length).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
