// Stands in for OkGo 2.x (com.lzy.net:okgo, not served): com.lzy.okgo.model.HttpParams.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * The form parameters of one request, in the order they were put. A key put again keeps its
 * place and takes the new value.
 */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        // isReplace is ignored here; OkGo keeps a list per key and adds a second value when it is
        // false.
        urlParamsMap.put(key, value);
    }
}
