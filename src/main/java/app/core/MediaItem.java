/*
 * Immutable description of one media item: an id, optional local playback details (URI, stream
 * keys and subtitle tracks), clipping, live and ad settings, and metadata. The constructor is
 * package-private, so outside code assembles items through MediaItem.Builder: setUri and
 * setDefaultMediaId fill the builder, and build wraps each part in its configuration class. The
 * clipping, live and ad builders hold no fields, so those settings always carry fixed values, and
 * items from the Builder differ only in id and local configuration. The configuration classes
 * compare and hash field by field, so equal settings give equal hashes.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.Collections;
import java.util.List;

public final class MediaItem {

    /**
     * Holds no state. Its builder is empty, so every instance is equal to every other and hashes
     * to 0; DEFAULT is the shared instance that the item builder uses.
     */
    public static final class AdsConfiguration {
        public static final AdsConfiguration DEFAULT = new AdsConfiguration(new Builder());

        AdsConfiguration(Builder builder) {
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AdsConfiguration)) {
                return false;
            }
            ((AdsConfiguration) obj).getClass();
            return Objects2.areEqual(null, null) && Objects2.areEqual(null, null);
        }

        @Override
        public final int hashCode() {
            return 0;
        }

        public static final class Builder {
        }
    }

    /**
     * Deprecated subtype that adds nothing to ClippingConfiguration. build creates this type, and
     * the item's clippingConfiguration field is declared with it.
     */
    @Deprecated
    public static final class LegacyClippingConfiguration extends ClippingConfiguration {
        static {
            new LegacyClippingConfiguration(new ClippingConfiguration.Builder());
        }

        LegacyClippingConfiguration(ClippingConfiguration.Builder builder) {
            super(builder);
        }
    }

    /**
     * Holds only an end position, set to Long.MIN_VALUE whatever builder is passed, so every
     * instance is equal to every other.
     */
    public static class ClippingConfiguration {
        public final long endPosition;

        static {
            new LegacyClippingConfiguration(new ClippingConfiguration.Builder());
        }

        ClippingConfiguration(Builder builder) {
            builder.getClass();
            this.endPosition = Long.MIN_VALUE;
        }

        @Override
        public final boolean equals(@androidx.annotation.Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ClippingConfiguration)) {
                return false;
            }
            ClippingConfiguration clippingConfiguration = (ClippingConfiguration) obj;
            clippingConfiguration.getClass();
            return this.endPosition == clippingConfiguration.endPosition;
        }

        @Override
        public final int hashCode() {
            long position = this.endPosition;
            // The 31-multiplier chain uses zeros for fields this class lacks. With endPosition =
            // Long.MIN_VALUE the folded long is 0x80000000, and multiplying that by the odd number
            // 31 leaves it unchanged modulo 2^32, so every instance hashes to Integer.MIN_VALUE.
            return ((((((int) 0L) * 31 + ((int) (position ^ (position >>> 32)))) * 31 + 0) * 31 + 0) * 31) + 0;
        }

        public static final class Builder {
        }
    }

    /**
     * Deprecated subtype with no additions. LocalConfiguration copies each subtitle into this type
     * through a copying Builder.
     */
    @Deprecated
    public static final class LegacySubtitleConfiguration extends SubtitleConfiguration {
        LegacySubtitleConfiguration(SubtitleConfiguration.Builder builder) {
            super(builder);
        }
    }

    /**
     * One subtitle track. It is built only from a Builder, and that Builder is created from an
     * existing configuration, so values pass across unchanged.
     */
    public static class SubtitleConfiguration {
        /**
         * Must be non-null: equals and hashCode call it directly, unlike the nullable strings.
         */
        public final Uri uri2;
        @Nullable
        public final String mimeType;
        @Nullable
        public final String language;
        public final int selectionFlags;
        public final int roleFlags;
        @Nullable
        public final String label;
        @Nullable
        public final String id;

        SubtitleConfiguration(Builder builder) {
            this.uri2 = builder.uri;
            this.mimeType = builder.mimeType;
            this.language = builder.language;
            this.selectionFlags = builder.selectionFlags;
            this.roleFlags = builder.roleFlags;
            this.label = builder.label;
            this.id = builder.id;
        }

        @Override
        public final boolean equals(@androidx.annotation.Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SubtitleConfiguration)) {
                return false;
            }
            SubtitleConfiguration subtitleConfiguration = (SubtitleConfiguration) obj;
            return this.uri2.equals(subtitleConfiguration.uri2) && Objects2.areEqual(this.mimeType, subtitleConfiguration.mimeType) && Objects2.areEqual(this.language, subtitleConfiguration.language) && this.selectionFlags == subtitleConfiguration.selectionFlags && this.roleFlags == subtitleConfiguration.roleFlags && Objects2.areEqual(this.label, subtitleConfiguration.label) && Objects2.areEqual(this.id, subtitleConfiguration.id);
        }

        @Override
        public final int hashCode() {
            // Uses the same fields as equals, joined with multiplier 31 and with 0 for each null
            // string, so configurations that are equal hash alike.
            int hashCode = this.uri2.hashCode() * 31;
            String mimeType = this.mimeType;
            int hashCode2 = (hashCode + (mimeType == null ? 0 : mimeType.hashCode())) * 31;
            String language = this.language;
            int hashCode3 = (((((hashCode2 + (language == null ? 0 : language.hashCode())) * 31) + this.selectionFlags) * 31) + this.roleFlags) * 31;
            String label = this.label;
            int hashCode4 = (hashCode3 + (label == null ? 0 : label.hashCode())) * 31;
            String id = this.id;
            return hashCode4 + (id != null ? id.hashCode() : 0);
        }

        public static final class Builder {
            private Uri uri;
            @Nullable
            private String mimeType;
            @Nullable
            private String language;
            private int selectionFlags;
            private int roleFlags;
            @Nullable
            private String label;
            @Nullable
            private String id;

            /**
             * Copies every field, so a configuration built from this Builder equals its source.
             */
            Builder(SubtitleConfiguration subtitleConfiguration) {
                this.uri = subtitleConfiguration.uri2;
                this.mimeType = subtitleConfiguration.mimeType;
                this.language = subtitleConfiguration.language;
                this.selectionFlags = subtitleConfiguration.selectionFlags;
                this.roleFlags = subtitleConfiguration.roleFlags;
                this.label = subtitleConfiguration.label;
                this.id = subtitleConfiguration.id;
            }
        }
    }

    /**
     * Three offsets and two speeds that are set to constants no matter what the empty builder
     * holds, so every instance is equal to every other.
     */
    public static final class LiveConfiguration {
        public final long targetOffset;
        public final long minOffset;
        public final long maxOffset;
        public final float minSpeed;
        public final float maxSpeed;

        static {
            new LiveConfiguration(new Builder());
        }

        LiveConfiguration(Builder builder) {
            builder.getClass();
            // The three offsets share one value, and both speeds below are -Float.MAX_VALUE.
            this.targetOffset = -9223372036854775807L;
            this.minOffset = -9223372036854775807L;
            this.maxOffset = -9223372036854775807L;
            this.minSpeed = -3.4028235E38f;
            this.maxSpeed = -3.4028235E38f;
        }

        @Override
        public final boolean equals(@androidx.annotation.Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LiveConfiguration)) {
                return false;
            }
            LiveConfiguration liveConfiguration = (LiveConfiguration) obj;
            return this.targetOffset == liveConfiguration.targetOffset && this.minOffset == liveConfiguration.minOffset && this.maxOffset == liveConfiguration.maxOffset && this.minSpeed == liveConfiguration.minSpeed && this.maxSpeed == liveConfiguration.maxSpeed;
        }

        @Override
        public final int hashCode() {
            long target = this.targetOffset;
            long min = this.minOffset;
            long max = this.maxOffset;
            float minSpeed = this.minSpeed;
            // Each long folds its high and low halves together with XOR. Each float adds its raw
            // bits, except that a value comparing equal to 0.0f adds 0, so 0.0f and -0.0f, which
            // == treats as equal, also hash alike.
            int hash = ((((int) (target ^ (target >>> 32)) * 31 + (int) (min ^ (min >>> 32))) * 31 + (int) (max ^ (max >>> 32))) * 31
                    + (minSpeed != 0.0f ? Float.floatToIntBits(minSpeed) : 0)) * 31;
            float maxSpeed = this.maxSpeed;
            return hash + (maxSpeed != 0.0f ? Float.floatToIntBits(maxSpeed) : 0);
        }

        public static final class Builder {
        }
    }

    /**
     * Deprecated subtype with the same three-argument constructor. build creates this type
     * whenever a URI has been set.
     */
    @Deprecated
    public static final class LegacyLocalConfiguration extends LocalConfiguration {
        LegacyLocalConfiguration(Uri uri, List list, com.google.common.collect.d subtitles) {
            super(uri, list, subtitles);
        }
    }

    /**
     * Where an item plays from: the URI, stream keys and subtitle list come from the builder,
     * while mimeType, customCacheKey and tag are set to null by the constructor that takes
     * arguments.
     */
    public static class LocalConfiguration {
        public final Uri uri;
        @Nullable
        public final String mimeType;
        public final List<StreamKey> streamKeys;
        @Nullable
        public final String customCacheKey;
        public final com.google.common.collect.d<SubtitleConfiguration> subtitleConfigurations;
        @Nullable
        public final Object tag;

        private LocalConfiguration() {
            throw null;
        }

        /**
         * subtitles is read with size() and get(i), so it must be non-null. An empty list skips
         * the copying loop entirely.
         */
        LocalConfiguration(Uri uri, List list, com.google.common.collect.d subtitles) {
            this.uri = uri;
            this.mimeType = null;
            this.streamKeys = list;
            this.customCacheKey = null;
            this.subtitleConfigurations = subtitles;
            com.google.common.collect.d.a listBuilder = new com.google.common.collect.d.a<>();
            for (int i = 0; i < subtitles.size(); i++) {
                SubtitleConfiguration subtitleConfiguration = (SubtitleConfiguration) subtitles.get(i);
                SubtitleConfiguration.Builder builder = new SubtitleConfiguration.Builder(subtitleConfiguration);
                listBuilder.b(new LegacySubtitleConfiguration(builder));
            }
            listBuilder.c();
            this.tag = null;
        }

        @Override
        public final boolean equals(@androidx.annotation.Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LocalConfiguration)) {
                return false;
            }
            LocalConfiguration localConfiguration = (LocalConfiguration) obj;
            // uri must be non-null because equals and hashCode call it directly. The stream-key
            // and subtitle lists compare through their own equals.
            return this.uri.equals(localConfiguration.uri) && Objects2.areEqual(this.mimeType, localConfiguration.mimeType) && Objects2.areEqual(null, null) && Objects2.areEqual(null, null) && this.streamKeys.equals(localConfiguration.streamKeys) && Objects2.areEqual(this.customCacheKey, localConfiguration.customCacheKey) && this.subtitleConfigurations.equals(localConfiguration.subtitleConfigurations) && Objects2.areEqual(this.tag, localConfiguration.tag);
        }

        @Override
        public final int hashCode() {
            int hashCode = this.uri.hashCode();
            String mimeType = this.mimeType;
            // The two zero terms fill the slots of absent fields in the 31-multiplier chain,
            // matching the paired null comparisons in equals.
            int hashCode2 = ((((((((hashCode * 31) + (mimeType == null ? 0 : mimeType.hashCode())) * 31) + 0) * 31) + 0) * 31) + this.streamKeys.hashCode()) * 31;
            String cacheKey = this.customCacheKey;
            int hashCode3 = (hashCode2 + (cacheKey == null ? 0 : cacheKey.hashCode())) * 31;
            com.google.common.collect.d<SubtitleConfiguration> subtitles = this.subtitleConfigurations;
            int hashCode4 = (hashCode3 + subtitles.hashCode()) * 31;
            Object tag = this.tag;
            return hashCode4 + (tag != null ? tag.hashCode() : 0);
        }
    }

    /**
     * Collects an id and a URI. Stream keys start as an empty list, and the other parts start at
     * their defaults with no setters in this class.
     */
    public static final class Builder {
        @androidx.annotation.Nullable
        private String mediaId;
        @androidx.annotation.Nullable
        private Uri uri;
        private ClippingConfiguration.Builder clippingBuilder = new ClippingConfiguration.Builder();
        private MetadataBuilder metadataBuilder = new MetadataBuilder();
        private List<StreamKey> streamKeys = Collections.emptyList();
        private com.google.common.collect.d<SubtitleConfiguration> subtitles = com.google.common.collect.d.j();
        private LiveConfiguration.Builder liveBuilder = new LiveConfiguration.Builder();
        private AdsConfiguration adsConfiguration = AdsConfiguration.DEFAULT;

        public final MediaItem build() {
            this.metadataBuilder.getClass();
            // Without a URI the item gets no local configuration. With one, the current stream
            // keys and subtitles are passed in.
            final LegacyLocalConfiguration legacyLocalConfiguration = this.uri != null ? new LegacyLocalConfiguration(this.uri, this.streamKeys, this.subtitles) : null;
            // A null id becomes the empty string, which keeps MediaItem.mediaId non-null for
            // hashCode.
            final String id = this.mediaId == null ? "" : this.mediaId;
            final LegacyClippingConfiguration legacyClippingConfiguration = new LegacyClippingConfiguration(this.clippingBuilder);
            final LiveConfiguration liveConfiguration = new LiveConfiguration(this.liveBuilder);
            // Metadata is always the shared EMPTY instance, and ads are always the builder's
            // default.
            return new MediaItem(id, legacyClippingConfiguration, legacyLocalConfiguration, liveConfiguration, MediaMetadata2.EMPTY, this.adsConfiguration);
        }

        public final void setDefaultMediaId() {
            // Replaces any earlier id with a fixed string.
            this.mediaId = "com.google.android.exoplayer2.Timeline";
        }

        /**
         * Passing null clears the URI, so build then leaves localConfiguration null.
         */
        public final void setUri(@androidx.annotation.Nullable Uri uri) {
            this.uri = uri;
        }
    }

    public final String mediaId;
    @androidx.annotation.Nullable
    public final LegacyLocalConfiguration localConfiguration;
    public final LiveConfiguration liveConfiguration;
    public final MediaMetadata2 mediaMetadata;
    public final LegacyClippingConfiguration clippingConfiguration;
    public final AdsConfiguration adsConfiguration;

    static {
        // Running build once at class load initializes the clipping, live and ads configuration
        // classes along with their static blocks; the resulting item is discarded.
        new Builder().build();
    }

    MediaItem(String mediaId, LegacyClippingConfiguration legacyClippingConfiguration, LegacyLocalConfiguration legacyLocalConfiguration, LiveConfiguration liveConfiguration, MediaMetadata2 mediaMetadata, AdsConfiguration adsConfiguration) {
        this.mediaId = mediaId;
        this.localConfiguration = legacyLocalConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.clippingConfiguration = legacyClippingConfiguration;
        this.adsConfiguration = adsConfiguration;
    }

    @Override
    public final boolean equals(@androidx.annotation.Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) obj;
        // clippingConfiguration.equals is called directly, so that field must be non-null on this
        // item.
        return Objects2.areEqual(this.mediaId, mediaItem.mediaId) && this.clippingConfiguration.equals(mediaItem.clippingConfiguration) && Objects2.areEqual(this.localConfiguration, mediaItem.localConfiguration) && Objects2.areEqual(this.liveConfiguration, mediaItem.liveConfiguration) && Objects2.areEqual(this.mediaMetadata, mediaItem.mediaMetadata) && Objects2.areEqual(this.adsConfiguration, mediaItem.adsConfiguration);
    }

    @Override
    public final int hashCode() {
        // mediaId, liveConfiguration, clippingConfiguration, mediaMetadata and adsConfiguration
        // are dereferenced here, so only localConfiguration may be null.
        int hashCode = this.mediaId.hashCode() * 31;
        LocalConfiguration localConfiguration = this.localConfiguration;
        return ((((((((hashCode + (localConfiguration != null ? localConfiguration.hashCode() : 0)) * 31) + this.liveConfiguration.hashCode()) * 31) + this.clippingConfiguration.hashCode()) * 31) + this.mediaMetadata.hashCode()) * 31) + this.adsConfiguration.hashCode();
    }
}
