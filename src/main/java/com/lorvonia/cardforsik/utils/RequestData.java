/*
 * Holds request parameters and the crypto helpers that ApiClient and ApiParams use around them.
 * params is one static object shared by every instance, while aesKey and aesIv belong to each
 * instance and are set by ApiParams.signParams for decrypting that request's reply.
 */
package com.lorvonia.cardforsik.utils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import com.lorvonia.cardforsik.crypto.AesCipher;
import com.lorvonia.cardforsik.crypto.CryptoUtils;

public class RequestData {

    /**
     * Every constructor call replaces it, so the latest RequestData's object is the one that all
     * instances and putParam use.
     */
    public static JSONObject params;

    private String aesKey;
    private String aesIv;

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public void setAesIv(String aesIv) {
        this.aesIv = aesIv;
    }

    public RequestData(JSONObject params) {
        this.params = params;
    }

    public static RequestData createParams() {
        // Starts a fresh, empty object, dropping whatever earlier requests put.
        params = new JSONObject();
        return new RequestData(params);
    }

    /**
     * Returns the shared params as they stand, creating them on first use; unlike createParams it
     * does not clear them, so values put for an earlier request are sent again.
     */
    public static RequestData getInstance() {
        if (params == null) {
            params = new JSONObject();
        }
        return new RequestData(params);
    }

    /**
     * Static: it writes to the shared params whichever instance it is called through.
     */
    public static void putParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these three returns null when the crypto call throws; the exception is only printed.
     */
    public static String encryptPayload(JSONObject jsonObject) {
        String encryptedJson = null;
        try {
            Logger.log("上传的参数", jsonObject + "");
            encryptedJson = CryptoUtils.encrypt(String.valueOf(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedJson;
    }

    public static String decryptPayload(String encrypted) {
        String decryptedJson = null;
        try {
            decryptedJson = CryptoUtils.decrypt(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedJson;
    }

    public static String aesDecrypt(String content, String key, String iv) {
        String decryptedJson = null;
        try {
            // The key and IV strings become bytes in the platform default charset.
            decryptedJson = AesCipher.transform(content, key.getBytes(), iv.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedJson;
    }

}
