/*
 * Immutable options holding a single enabled flag, copied from a Builder when build runs.
 * Resetting a builder afterwards leaves Options already built unchanged.
 */
package app.core;

import androidx.annotation.RecentlyNonNull;

public final class Options {
    private final boolean enabled;

    Options(Builder builder) {
        enabled = builder.enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public static final class Builder {
        private boolean enabled;

        @RecentlyNonNull
        public final Options build() {
            return new Options(this);
        }

        @RecentlyNonNull
        public final void reset() {
            this.enabled = false;
        }
    }
}
