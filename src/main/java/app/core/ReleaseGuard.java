/*
 * Marks an object as released and lets callers check it. create returns the one implementation,
 * whose checkNotReleased throws IllegalStateException once setReleased(true) has been called.
 */
package app.core;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {
    abstract void setReleased(boolean z);

    public abstract void checkNotReleased();

    ReleaseGuard() {
    }

    @NonNull
    public static ReleaseGuard create() {
        return new ReleaseGuardImpl();
    }

    private static final class ReleaseGuardImpl extends ReleaseGuard {
        /**
         * Volatile, so a release made on one thread is seen by checks on other threads.
         */
        private volatile boolean released;

        ReleaseGuardImpl() {
        }

        @Override // app.core.ReleaseGuard
        public final void setReleased(boolean z) {
            this.released = z;
        }

        @Override // app.core.ReleaseGuard
        public final void checkNotReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
