/*
 * Maps data classes to ResourceSource encoders in registration order and returns the first encoder
 * whose registered class accepts the requested one; both methods synchronize on the registry, so
 * they may be called from different threads.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class EncoderRegistry {
    @NonNull
    private final ArrayList entries = new ArrayList<>();

    public final synchronized <Z> void register(@NonNull Class<Z> clazz, @NonNull ResourceSource<Z> encoder) {
        this.entries.add(new EncoderEntry(clazz, encoder));
    }

    @Nullable
    public final synchronized <Z> ResourceSource<Z> getEncoder(@NonNull Class<Z> clazz) {
        int count = this.entries.size();
        for (int i = 0; i < count; i++) {
            EncoderEntry<?> entry = (EncoderEntry<?>) this.entries.get(i);
            // Matching uses isAssignableFrom, so an encoder registered for Object would also serve
            // String; with no match the method returns null instead of throwing.
            if (entry.handles(clazz)) {
                return (ResourceSource<Z>) entry.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry<T> {
        @NonNull
        private final Class<T> dataClass;
        final ResourceSource<T> encoder;

        EncoderEntry(@NonNull Class<T> dataClass, @NonNull ResourceSource<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        final boolean handles(@NonNull Class<?> clazz) {
            return this.dataClass.isAssignableFrom(clazz);
        }
    }
}
