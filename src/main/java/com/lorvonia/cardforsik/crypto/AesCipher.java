/*
 * Wraps the JDK Cipher for one fixed mode. Both transform overloads build a fresh cipher through
 * cipher(): one encrypts bytes to Base64 text, the other reverses it. The key and IV come from
 * callers and must be identical on both sides.
 */
package com.lorvonia.cardforsik.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a caller-given key and IV. A 16, 24 or 32 byte key selects AES-128,
 * 192 or 256; the IV is 16 bytes. Ciphertext travels as Base64 without line breaks.
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Encrypts the plain bytes and returns the ciphertext as Base64. A key or IV of the wrong
     * length is a programming error and is thrown unchecked.
     */
    public static String transform(byte[] plain, byte[] key, byte[] iv) {
        try {
            // PKCS5 padding always adds 1 to 16 bytes. So 20 plain bytes give 32 cipher bytes, or
            // 44 Base64 characters, and empty input still gives 16 bytes.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts Base64 ciphertext made by {@link #transform(byte[], byte[], byte[])} with the same
     * key and IV and returns the UTF-8 text; a wrong key or damaged text throws.
     */
    public static String transform(String cipherText, byte[] key, byte[] iv) throws GeneralSecurityException {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        // A new Cipher is built per call, since a Cipher instance keeps state between init and
        // doFinal and must not be shared across threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
