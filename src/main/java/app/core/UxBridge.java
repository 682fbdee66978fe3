/*
 * BaseDiskCacheFactory subclass built on a DiskCacheFactory for the given context.
 */
package app.core;

import android.content.Context;

public final class UxBridge extends BaseDiskCacheFactory {
    public UxBridge(Context context) {
        super(new DiskCacheFactory(context));
    }
}
