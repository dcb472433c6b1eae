/*
 * Encrypts short strings for the recharge server with its public key. getPublicKey rebuilds the
 * key from the Base64 X.509 text on every call, and encrypt takes such a key to produce Base64
 * ciphertext. Only encryption is possible here, since no private key is held.
 */
package com.lorvonia.cardforsik.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA encryption for the recharge protocol: the per-request AES key is sent as "sc", encrypted
 * with the recharge server's 2048 bit public key embedded below (Base64 of its X.509 encoding),
 * RSA/ECB/PKCS1Padding, as Base64 text.
 */
public class RsaCipher {

    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArZYT4+8Q1UGPTbbp4MdS"
            + "H+djVVD/QT147yPUKShaHkCjQE6ZZqpLDq6ae8jugZvOofnUc3ET7OkAbHjeVMXk"
            + "eOCDYRDREyr8dqTxtV7Vqqlta1hdCQSp8sQdoQAdzz/EO62vBKvw7eVUr2jkIC+C"
            + "WCis7vrqDcZE903c425t6C2WUQO7AWqc/AH5/ZAsOZx5hTmBpKmfqUmcxGifAUeA"
            + "319hINmAAi7FxllKAO0f+RRLNinKASS3Yrp2Zax5v/umALp5784z7UG29sxPz0/3"
            + "0ps9aexDNmUVgarc3716eI9nbWpIf8zzcwOSnPuCwP+ISopg05ttQ9wsKEMxjaHi"
            + "4wIDAQAB";

    public static PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The constant is Base64 of an X.509 SubjectPublicKeyInfo, the form X509EncodedKeySpec
        // expects.
        byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * Encrypts the UTF-8 bytes of the text (at most 245 of them for a 2048 bit key).
     */
    public static String encrypt(String plain, PublicKey publicKey) throws NoSuchAlgorithmException {
        try {
            // A new Cipher is built per call, so concurrent requests never share cipher state.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS1 padding takes 11 of the 256 bytes of a 2048 bit block, hence the 245 byte
            // limit. The output is always 256 bytes, or 344 Base64 characters, and its random
            // padding makes it differ on every call for the same text.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            // A bad key or an over-long text is a programming error.
            throw new IllegalStateException(e);
        }
    }
}
