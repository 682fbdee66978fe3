/*
 * Describes where a transport event goes: a backend name, a priority and optional extra bytes,
 * built through the abstract Builder.
 */
package app.core;

import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public abstract class TransportContext {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public abstract Priority getPriority();

    @Nullable
    public abstract byte[] getExtras();

    public abstract String getBackendName();

    public abstract static class Builder {
        public abstract Builder setBackendName(String backendName);

        /** @hide */
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        public abstract Builder setPriority(Priority priority);

        public abstract Builder setExtras(@Nullable byte[] bytes);

        public abstract TransportContext build();
    }

    public static Builder create() {
        // Every builder starts with Priority.DEFAULT, so callers need set only the backend name
        // and, optionally, the extras.
        return new BuilderHost.DefaultBuilder().setPriority(Priority.DEFAULT);
    }

    @Override
    public final String toString() {
        // Extras are shown as Base64 with no line breaks, and null extras show as an empty string.
        // getExtras() is called twice, once to test and once to encode.
        return String.format(
                "TransportContext(%s, %s, %s)",
                getBackendName(),
                getPriority(),
                getExtras() == null ? "" : Base64.encodeToString(getExtras(), Base64.NO_WRAP));
    }
}
