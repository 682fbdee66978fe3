/*
 * Holds a description of an Android client in twelve nullable fields, filled in through the nested
 * Builder. Each Builder setter stores one value and returns the builder, so calls can be chained.
 * Builder.build copies the current values into a new instance through the package-private
 * constructor. The instance exposes the values through ClientInfo2 getters, and equals, hashCode
 * and toString all cover the same twelve fields in the same order. equals compares against any
 * ClientInfo2 through its getters, so the other object does not have to be of this class.
 */
package app.core;

import androidx.annotation.Nullable;

/**
 * Every field is final and set only by the constructor, so an instance never changes after it is
 * built; any of the twelve may be null.
 */
final class AndroidClientInfo extends ClientInfo2 {
    /**
     * Integer rather than int so the SDK version can be absent as null, a case that equals,
     * hashCode and toString all handle.
     */
    private final Integer sdkVersion;
    private final String model;
    private final String hardware;
    private final String device;
    private final String product;
    private final String osBuild;
    private final String manufacturer;
    private final String fingerprint;
    private final String locale;
    private final String country;
    private final String mccMnc;
    private final String applicationBuild;

    /**
     * Each getter below returns its field unchanged, null included; none substitutes a default.
     */
    @Override
    @Nullable
    public final String getApplicationBuild() {
        return applicationBuild;
    }

    @Override
    @Nullable
    public final String getCountry() {
        return country;
    }

    @Override
    @Nullable
    public final String getDevice() {
        return device;
    }

    @Override
    @Nullable
    public final String getFingerprint() {
        return fingerprint;
    }

    @Override
    @Nullable
    public final String getHardware() {
        return hardware;
    }

    @Override
    @Nullable
    public final String getLocale() {
        return locale;
    }

    @Override
    @Nullable
    public final String getManufacturer() {
        return manufacturer;
    }

    @Override
    @Nullable
    public final String getMccMnc() {
        return mccMnc;
    }

    @Override
    @Nullable
    public final String getModel() {
        return model;
    }

    @Override
    @Nullable
    public final String getOsBuild() {
        return osBuild;
    }

    @Override
    @Nullable
    public final String getProduct() {
        return product;
    }

    @Override
    @Nullable
    public final Integer getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Builds text of the form AndroidClientInfo{sdkVersion=..., model=..., ...,
     * applicationBuild=...} as a chain of appends; the last value and the closing brace are passed
     * to HashCombiner.appendAndBuild to finish it.
     */
    @Override
    public final String toString() {
        return HashCombiner.appendAndBuild(CommonUtils.newBuilder("AndroidClientInfo{sdkVersion=").append(sdkVersion)
                .append(", model=").append(model).append(", hardware=")
                .append(hardware).append(", device=").append(device).append(", product=").append(product)
                .append(", osBuild=").append(osBuild)
                .append(", manufacturer=").append(manufacturer).append(", fingerprint=").append(fingerprint)
                .append(", locale=")
                .append(locale).append(", country=").append(country).append(", mccMnc=").append(mccMnc)
                .append(", applicationBuild="), applicationBuild, "}");
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true before any field is compared.
        if (other == this) {
            return true;
        }
        // Anything that is not a ClientInfo2 falls through to false, and so does null, because
        // instanceof is false for null.
        if (other instanceof ClientInfo2) {
            ClientInfo2 o = (ClientInfo2) other;
            // Each nested test is null-safe: a null field matches only a null getter result, and
            // otherwise equals decides. Fields are compared in declaration order, sdkVersion
            // first, and the first mismatch skips the rest and reaches false.
            if (sdkVersion == null ? o.getSdkVersion() == null :
                    sdkVersion.equals(o.getSdkVersion())) {
                if (model == null ? o.getModel() == null :
                        model.equals(o.getModel())) {
                    if (hardware == null ? o.getHardware() == null :
                            hardware.equals(o.getHardware())) {
                        if (device == null ? o.getDevice() == null :
                                device.equals(o.getDevice())) {
                            if (product == null ? o.getProduct() == null :
                                    product.equals(o.getProduct())) {
                                if (osBuild == null ? o.getOsBuild() == null :
                                        osBuild.equals(o.getOsBuild())) {
                                    if (manufacturer == null ? o.getManufacturer() == null :
                                            manufacturer.equals(o.getManufacturer())) {
                                        if (fingerprint == null ? o.getFingerprint() == null :
                                                fingerprint.equals(o.getFingerprint())) {
                                            if (locale == null ? o.getLocale() == null :
                                                    locale.equals(o.getLocale())) {
                                                if (country == null ? o.getCountry() == null :
                                                        country.equals(o.getCountry())) {
                                                    if (mccMnc == null ? o.getMccMnc() == null :
                                                            mccMnc.equals(o.getMccMnc())) {
                                                        if (applicationBuild == null ? o.getApplicationBuild() == null :
                                                                applicationBuild.equals(o.getApplicationBuild())) {
                                                            // Reached only when all twelve fields matched.
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Folds the twelve field hashes in declaration order. It starts from 1000003, and for each
     * field it XORs the running value with that field's hash (0 for null) and multiplies by
     * 1000003, letting int overflow wrap. The last field, applicationBuild, is XORed in without a
     * final multiply. Equal instances give equal results because equals compares these same
     * fields.
     */
    @Override
    public final int hashCode() {
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        int i6;
        int i7;
        int i8;
        int i9;
        int i10;
        int hashCode;
        // Default of 0 for a null applicationBuild, which has no else branch below.
        int i11 = 0;
        if (sdkVersion == null) {
            i = 0;
        } else {
            i = sdkVersion.hashCode();
        }
        // Example: sdkVersion 1 gives i = 1, and 1 ^ 1000003 = 1000002, so i12 is 1000002 *
        // 1000003 wrapped to 32 bits.
        int i12 = (i ^ 1000003) * 1000003;
        if (model == null) {
            i2 = 0;
        } else {
            i2 = model.hashCode();
        }
        // Each step XORs the previous running value rather than the seed, so field order matters:
        // swapping the model and hardware values generally changes the hash.
        int i13 = (i2 ^ i12) * 1000003;
        if (hardware == null) {
            i3 = 0;
        } else {
            i3 = hardware.hashCode();
        }
        int i14 = (i3 ^ i13) * 1000003;
        if (device == null) {
            i4 = 0;
        } else {
            i4 = device.hashCode();
        }
        int i15 = (i4 ^ i14) * 1000003;
        if (product == null) {
            i5 = 0;
        } else {
            i5 = product.hashCode();
        }
        int i16 = (i5 ^ i15) * 1000003;
        if (osBuild == null) {
            i6 = 0;
        } else {
            i6 = osBuild.hashCode();
        }
        int i17 = (i6 ^ i16) * 1000003;
        if (manufacturer == null) {
            i7 = 0;
        } else {
            i7 = manufacturer.hashCode();
        }
        int i18 = (i7 ^ i17) * 1000003;
        if (fingerprint == null) {
            i8 = 0;
        } else {
            i8 = fingerprint.hashCode();
        }
        int i19 = (i8 ^ i18) * 1000003;
        if (locale == null) {
            i9 = 0;
        } else {
            i9 = locale.hashCode();
        }
        int i20 = (i9 ^ i19) * 1000003;
        if (country == null) {
            i10 = 0;
        } else {
            i10 = country.hashCode();
        }
        int i21 = (i10 ^ i20) * 1000003;
        if (mccMnc == null) {
            hashCode = 0;
        } else {
            hashCode = mccMnc.hashCode();
        }
        int i22 = (hashCode ^ i21) * 1000003;
        if (applicationBuild != null) {
            i11 = applicationBuild.hashCode();
        }
        // No multiply follows this final XOR.
        return i22 ^ i11;
    }

    /**
     * Package-private; Builder.build is the caller in this file, and each argument is stored as
     * given, null included.
     */
    AndroidClientInfo(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc, String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    /**
     * A mutable, unsynchronized collector. Every field starts null, so any setter left uncalled
     * yields null in the built instance.
     */
    static final class Builder extends ClientInfo2.Builder {
        private Integer sdkVersion;
        private String model;
        private String hardware;
        private String device;
        private String product;
        private String osBuild;
        private String manufacturer;
        private String fingerprint;
        private String locale;
        private String country;
        private String mccMnc;
        private String applicationBuild;

        /**
         * Each setter returns this typed as ClientInfo2.Builder, which lets calls be chained
         * through the base type.
         */
        @Override
        public final ClientInfo2.Builder setSdkVersion(@Nullable Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setModel(@Nullable String model) {
            this.model = model;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setHardware(@Nullable String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setDevice(@Nullable String device) {
            this.device = device;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setProduct(@Nullable String product) {
            this.product = product;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setOsBuild(@Nullable String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setManufacturer(@Nullable String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setFingerprint(@Nullable String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setLocale(@Nullable String locale) {
            this.locale = locale;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setCountry(@Nullable String country) {
            this.country = country;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setMccMnc(@Nullable String mccMnc) {
            this.mccMnc = mccMnc;
            return this;
        }

        @Override
        public final ClientInfo2.Builder setApplicationBuild(@Nullable String applicationBuild) {
            this.applicationBuild = applicationBuild;
            return this;
        }

        /**
         * Snapshots the current values into a new instance; the builder can keep changing and
         * build again without affecting instances already built.
         */
        @Override
        public final ClientInfo2 build() {
            return new AndroidClientInfo(this.sdkVersion, this.model, this.hardware, this.device, this.product, this.osBuild, this.manufacturer, this.fingerprint, this.locale, this.country, this.mccMnc, this.applicationBuild);
        }
    }
}
