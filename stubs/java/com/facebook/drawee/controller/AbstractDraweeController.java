// Stands in for Fresco 1.13.0 (served, but its native image pipeline cannot run under
// Robolectric; see the README): com.facebook.drawee.controller.AbstractDraweeController.
package com.facebook.drawee.controller;

import android.net.Uri;

/**
 * What a SimpleDraweeView should show: the image at a URI.
 */
public abstract class AbstractDraweeController {

    private final Uri uri;

    protected AbstractDraweeController(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
