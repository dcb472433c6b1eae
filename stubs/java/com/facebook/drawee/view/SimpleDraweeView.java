// Stands in for Fresco 1.13.0 (served, but its native image pipeline cannot run under
// Robolectric; see the README): com.facebook.drawee.view.SimpleDraweeView.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that shows the image its controller names. An asset:// URI names a file in the
 * app's assets (asset://package/path); an animated image shows its first frame. An image that
 * cannot be read leaves the view empty.
 */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(AbstractDraweeController controller) {
        Uri uri = controller == null ? null : controller.getUri();
        // Only asset URIs show here, decoded at once on the calling thread; Fresco also loads
        // network, file and resource URIs, asynchronously.
        if (uri == null || !"asset".equals(uri.getScheme()) || uri.getPath() == null) {
            setImageDrawable(null);
            return;
        }
        try (InputStream in = getContext().getAssets().open(uri.getPath().substring(1))) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }
}
