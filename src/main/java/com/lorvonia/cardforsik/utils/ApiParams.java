/*
 * Builds what ApiClient attaches to requests: addCommonParams fills app and device headers,
 * addTokenParams adds an encrypted token and a language code for form posts, and signParams turns
 * the shared RequestData params into a signed, AES-encrypted JSON body whose key travels
 * RSA-encrypted. signParams also leaves its key and IV on the RequestData, and they must be read
 * from there after it returns to decrypt the reply.
 */
package com.lorvonia.cardforsik.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.crypto.AesCipher;
import com.lorvonia.cardforsik.crypto.CryptoUtils;
import com.lorvonia.cardforsik.crypto.RsaCipher;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiParams {
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }

    /**
     * 添加公共参数
     */
    public static final HttpHeaders addCommonParams(HttpHeaders params, Context context) {
        // uuid is the per-install id kept in a file; screenResolution joins pixel width and
        // height, e.g. "1080*1920".
        params.put("uuid", DeviceUtils.InstallationId.getInstallationId(context));
        params.put("version", getPackageInfo(context).versionName);
        params.put("deviceId", DeviceUtils.getInstance(context).getDeviceId());
        params.put("deviceModel", DeviceUtils.getInstance(context).getDeviceModel());
        params.put("deviceVersion", DeviceUtils.getInstance(context).getOsVersion());
        params.put("deviceType", "Android");
        params.put("screenSize", DeviceUtils.getInstance(context).getScreenSize(context));
        params.put("screenResolution", DeviceUtils.getInstance(context).getScreenWidth(context) + "*" + DeviceUtils.getInstance(context).getScreenHeight(context));
        return params;
    }


    public static final HttpParams addTokenParams(HttpParams params, RequestData requestData) {
        // The token is the whole shared params object encrypted as one string, so every param must
        // be put before this call.
        params.put("token", requestData.encryptPayload(requestData.params), new boolean[0]);
        Locale locale = LocaleUtils.getCurrentLocale(NFCAssistantApplication.appContext);
        // Chosen by substring of the locale's string form: "zh" or "zh_CN" gives "1", anything
        // else, e.g. "en_US", gives "2".
        if (locale.toString().contains("zh")) {
            params.put("language", "1", new boolean[0]);
        } else {
            params.put("language", "2", new boolean[0]);
        }
        Logger.log("加密数据", requestData.encryptPayload(requestData.params) + "");
        Logger.log("揭秘数据", requestData.decryptPayload(requestData.encryptPayload(requestData.params)) + "");
        return params;
    }

    public static final JSONObject signParams(
            RequestData requestData
    ) {
        // mch_id goes into the shared params first, so it is part of the signed string.
        RequestData.putParam("mch_id", "YOUR_MCH_ID");
        StringBuffer sortData = new StringBuffer("");
        Iterator sIterator = null;
        try {
            sIterator = new JSONObject(requestData.params.toString()).keys();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The TreeMap sorts keys and the fastjson object wraps it in that order, so only values
        // are joined, in key order: {b:"2", a:"1", mch_id:"m"} gives "12m".
        SortedMap<String, Object> data = new TreeMap();

        while (sIterator.hasNext()) {
            String key = sIterator.next().toString();
            data.put(key, requestData.params.getString(key));
        }
        com.alibaba.fastjson.JSONObject temp = new com.alibaba.fastjson.JSONObject(data);
        for (Object value :temp.values()) {
            sortData.append(value.toString());
        }
        // sign is added before encrypting, so it travels inside data.
        String sign = CryptoUtils.hash(sortData.toString().getBytes());
        requestData.putParam("sign", sign);
        // A fresh 32-character key and 16-character IV are drawn on each call.
        String key = CryptoUtils.randomString(32);
        String iv = CryptoUtils.randomString(16);
        Logger.log("data加密前", requestData.params.toString());
        Logger.log("sign加密前", sortData.toString());
        String ciphertext = AesCipher.transform(requestData.params.toString().getBytes(), key.getBytes(), iv.getBytes());
        // data, and sc and iv when RSA succeeds, also stay in the shared params, where any later
        // request that reuses them sees them.
        requestData.putParam("data", ciphertext);
        String secretKey = "";
        try {
            // Only the AES key is RSA-encrypted; the IV is sent in clear.
            secretKey = RsaCipher.encrypt(key, RsaCipher.getPublicKey());
            requestData.putParam("sc", secretKey);
            requestData.putParam("iv", iv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        requestData.setAesKey(key);
        requestData.setAesIv(iv);
        // The body holds only data, sc and iv; mch_id and sign are inside data.
        JSONObject finalData = new JSONObject();
        try {
            finalData.put("data", ciphertext);
            finalData.put("sc", secretKey);
            finalData.put("iv", iv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("data========", finalData.toString());
        return (finalData);
    }
}
