/*
 * Immutable value holding a connection type and a mobile subtype, either of which may be null. It
 * is made through the nested builder. equals compares against any NetworkInfo2 through its
 * getters, and hashCode combines both fields so that equal values give equal hashes.
 */
package app.core;

import androidx.annotation.Nullable;

final class NetworkConnectionInfo extends NetworkInfo2 {
    @Nullable
    private final NetworkInfo2.ConnectionType networkType;
    @Nullable
    private final NetworkInfo2.MobileSubtype mobileSubtype;

    NetworkConnectionInfo(@Nullable NetworkInfo2.ConnectionType networkType, @Nullable NetworkInfo2.MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    @Nullable
    public final NetworkInfo2.ConnectionType getNetworkType() {
        return this.networkType;
    }

    @Override
    @Nullable
    public final NetworkInfo2.MobileSubtype getMobileSubtype() {
        return this.mobileSubtype;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any NetworkInfo2 implementation can be equal to this one, since the comparison goes only
        // through the getters.
        if (!(o instanceof NetworkInfo2)) {
            return false;
        }
        NetworkInfo2 that = (NetworkInfo2) o;
        // Null-safe: two null network types count as equal, and then the subtypes are compared the
        // same way.
        if (this.networkType == null ? that.getNetworkType() == null : this.networkType.equals(that.getNetworkType())) {
            if (this.mobileSubtype == null) {
                if (that.getMobileSubtype() == null) {
                    return true;
                }
            } else if (this.mobileSubtype.equals(that.getMobileSubtype())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The network type hash is mixed with 1000003 and multiplied by it, then XORed with the
        // subtype hash. Null fields count as 0, and int overflow simply wraps.
        int hash = ((this.networkType == null ? 0 : this.networkType.hashCode()) ^ 1000003) * 1000003;
        return hash ^ (this.mobileSubtype != null ? this.mobileSubtype.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }

    /**
     * Both fields start null, so build can be called with either setter skipped.
     */
    static final class NetworkConnectionInfoBuilder extends NetworkInfo2.NetworkInfoBuilder {
        private ConnectionType networkType;
        private MobileSubtype mobileSubtype;

        NetworkConnectionInfoBuilder() {
        }

        @Override
        public final NetworkInfo2.NetworkInfoBuilder setNetworkType(@Nullable ConnectionType networkType) {
            this.networkType = networkType;
            return this;
        }

        @Override
        public final NetworkInfo2.NetworkInfoBuilder setMobileSubtype(@Nullable MobileSubtype mobileSubtype) {
            this.mobileSubtype = mobileSubtype;
            return this;
        }

        @Override
        public final NetworkInfo2 build() {
            return new NetworkConnectionInfo(this.networkType, this.mobileSubtype);
        }
    }
}
