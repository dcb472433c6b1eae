/*
 * Builds request URLs by prefixing a path with one of three base addresses, each fixed when the
 * class loads.
 */
package com.lorvonia.cardforsik.net;

/**
 * 描述: 统一的请求地址存放处
 */
public class ApiUrls {

    public static String value = "";

    /**
     * host reads the property once, during class initialisation, so the property must be set
     * before ApiUrls is first used; the one property replaces all three bases alike.
     */
    static  final String baseUrl = host("http://api.transit.example");

    static  final String webBaseUrl = host("http://www.transit.example");

    static  final String rechargeUrl = host("http://recharge.transit.example");

    /**
     * The server named by the Java system property "cardforsik.server" (for example
     * http://127.0.0.1:8123), or the given address when the property is not set.
     */
    public static String host(String address) {
        return System.getProperty("cardforsik.server", address);
    }

    public static String apiUrl(String url) {
        // Plain concatenation with no separator added, so the path must start with a slash:
        // apiUrl("/user") gives the base followed by /user.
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
