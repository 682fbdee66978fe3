/*
 * Abstract value type describing a client: an optional client type, drawn from a two-value enum,
 * and optional Android-specific details. Instances come from the builder returned by builder(),
 * which is a ClientInfoImpl.Builder, and either getter may return null.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ClientInfo {
    @NonNull
    public static ClientInfo.Builder builder() {
        return new ClientInfoImpl.Builder();
    }

    @Nullable
    public abstract ClientType getClientType();

    @Nullable
    public abstract ClientInfo2 getAndroidClientInfo();


    public enum ClientType {
        UNKNOWN,
        ANDROID_FIREBASE,
    }

    public abstract static class Builder {

        @NonNull
        public abstract ClientInfo build();

        @NonNull
        public abstract Builder setClientType();

        @NonNull
        public abstract Builder setAndroidClientInfo(@Nullable ClientInfo2 androidClientInfo);
    }
}
