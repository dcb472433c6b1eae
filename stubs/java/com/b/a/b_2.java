// Stands in for an obfuscated analytics SDK (com.b.a.b_2, vendor unknown), under the names its
// caller (stats.StatsTracker) uses.
package com.b.a;

import android.content.Context;

/**
 * Usage statistics. Nothing is collected or sent: every call does nothing.
 */
public class b_2 {

    /** The app came to the front. */
    public static void b(Context context) {
    }

    /** The app left the front. */
    public static void a(Context context) {
    }

    /** A page was shown. */
    public static void a(String pageName) {
    }

    /** A page was left. */
    public static void b(String pageName) {
    }

    /** An event happened. */
    public static void a(Context context, String eventId) {
    }
}
