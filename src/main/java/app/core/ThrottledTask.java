/*
 * Bounded cache constructed with 500L, whose process hook calls release on each entry cast as a
 * pooled key.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class ThrottledTask extends BoundedCache {
	ThrottledTask() {
		super(500L);
	}

	@Override
	protected final void process(@NonNull Object entry, @Nullable Object image) {
		((KeyCache.PooledKey)entry).release();
	}
}
