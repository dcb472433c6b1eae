// Stands in for Fresco 1.13.0 (served, but its native image pipeline cannot run under
// Robolectric; see the README): com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;

/**
 * Builds the controller that tells a SimpleDraweeView which image to show.
 */
public class PipelineDraweeControllerBuilder {

    private Uri uri;

    /** Asks for animations to play by themselves; the stand-in shows an image's first frame. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri) {
        };
    }
}
