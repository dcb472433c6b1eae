package com.lorvonia.cardforsik.net;

/**
 * 描述: 统一的请求地址存放处
 */
public class ApiUrls {

    public static String value = "";

    static  final String baseUrl = "http://api.transit.example";

    static  final String webBaseUrl = "http://www.transit.example";

    static  final String rechargeUrl = "http://recharge.transit.example";

    public static String apiUrl(String url) {
        return baseUrl + url;
    }

    /**
     * 网页的baseUrl
     *
     * @param url
     * @return URL
     */
    public static String webUrl(String url) {
        return webBaseUrl + url;
    }
    public static String rechargeUrl(String url) {
        return rechargeUrl + url;
    }
}
