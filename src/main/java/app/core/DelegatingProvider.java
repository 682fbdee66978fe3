/*
 * Supplier that builds a new AssetPackLocator on each call, from the Context its wrapped a3
 * delegate returns.
 */
package app.core;

import android.content.Context;

public final class DelegatingProvider implements ObjectSupplier {
    private final ObjectSupplier delegate;

    public DelegatingProvider(com.google.android.play.core.assetpacks.a3 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get3() {
        // The cast holds because the constructor accepts only an a3.
        Context context = ((com.google.android.play.core.assetpacks.a3) this.delegate).b();
        return new AssetPackLocator(context);
    }
}
