/*
 * Collects the symmetric payload cipher used for every API request and reply, with MD5 hex hashing
 * and random key generation beside it. encrypt and decrypt both go through AesCipher with the same
 * key and IV, so any text encrypt produces decrypts back to the original string.
 */
package com.lorvonia.cardforsik.crypto;

import com.lorvonia.cardforsik.utils.nfc.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The app's payload cipher and small crypto helpers. Every API request carries
 * encrypt(JSON of its params) in the form field "token", and every response body is the
 * encrypted JSON reply: AES-128/CBC/PKCS5Padding with the fixed app key and IV below, as Base64
 * text (the form encoding escapes its '+', '/' and '=').
 */
public class CryptoUtils {

    /**
     * 16 ASCII characters make 16 bytes, which selects AES-128 in AesCipher. The IV must likewise
     * be exactly 16 bytes.
     */
    private static final byte[] APP_KEY = "ync1D422udtAGigB".getBytes(StandardCharsets.UTF_8);
    private static final byte[] APP_IV = "LkWlnJBiXmyxaxB6".getBytes(StandardCharsets.UTF_8);

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String plain) {
        // The text is encoded as UTF-8, matching the UTF-8 decoding in AesCipher, so non-ASCII
        // text survives the round trip.
        return AesCipher.transform(plain.getBytes(StandardCharsets.UTF_8), APP_KEY, APP_IV);
    }

    /**
     * The inverse of {@link #encrypt(String)}; text that was not made by it throws.
     */
    public static String decrypt(String encrypted) throws GeneralSecurityException {
        return AesCipher.transform(encrypted, APP_KEY, APP_IV);
    }

    /**
     * MD5 digest of the bytes as 32 lower-case hex characters.
     */
    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // Example: 16 digest bytes give 32 hex characters. Lower-casing keeps the output the
            // same whatever case HexUtil returns.
            return HexUtil.toHexString(digest, 0, digest.length).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A random string of ASCII letters and digits, so its bytes can serve as an AES key or IV
     * (32 characters give a 256 bit key, 16 an IV).
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks each of the 62 characters with equal chance, and a length of 0
            // gives an empty string.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
