/*
 * TransitionTarget that casts each delivered resource to Bitmap and shows it on the wrapped
 * ImageView; any other resource type throws ClassCastException.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapImageTarget extends TransitionTarget {
    public BitmapImageTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected final void setBitmap(Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        ((ImageView) this.view).setImageBitmap(bitmap);
    }
}
