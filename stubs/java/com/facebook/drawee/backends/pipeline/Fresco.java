// Stands in for Fresco 1.13.0 (served, but its native image pipeline cannot run under
// Robolectric; see the README): com.facebook.drawee.backends.pipeline.Fresco.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Entry point of the image library.
 */
public class Fresco {

    /** Sets the library up; the stand-in needs nothing set up. */
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
