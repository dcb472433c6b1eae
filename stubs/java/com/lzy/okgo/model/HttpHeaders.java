// Stands in for OkGo 2.x (com.lzy.net:okgo, not served): com.lzy.okgo.model.HttpHeaders.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * The headers of one request, in the order they were put.
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** A header without a value (e.g. no device id on this phone) is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
