/*
 * Holds an immutable media format description with value-based equals, hashCode and toString, plus
 * a nested immutable AdGroup that describes a group of ads. The constructor gives every field a
 * fixed default except codecs, which takes the builder's label, so these instances differ only in
 * codecs. hashCode is computed once and cached, and equals uses the cached values to reject
 * unequal pairs cheaply. Each AdGroup with-method copies the arrays it changes and returns a new
 * group, and the AdGroup constructor checks that states and uris have the same length.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Format2 {

    /**
     * Zero means not yet computed. A format whose real hash is zero is therefore recomputed on
     * every call.
     */
    private int hashCodeCache;

    @Nullable
    public final String label;

    public final int width;
    public final int height;
    public final int rotationDegrees;

    @Nullable
    public final String codecs;

    public final int channelCount;

    public final List<byte[]> initData;

    public final long subsampleOffsetUs;

    public final int sampleRate;

    public final int pcmEncoding;

    public final float frameRate;

    public final float pixelAspectRatio;

    public final int colorSpace;

    public final int colorRange;

    public final int colorTransfer;

    public final int maxInputSize;

    public final int accessibilityFlags;

    static {
        new FormatBuilder().build();
    }

    Format2(FormatBuilder builder) {
        int defaultValue = Objects2.DEFAULT;
        label = null;
        width = -1;
        height = -1;
        rotationDegrees = -1;
        codecs = builder.label;
        channelCount = -1;
        initData = Collections.emptyList();
        subsampleOffsetUs =  Long.MAX_VALUE ;
        sampleRate = -1;
        pcmEncoding = -1;
        frameRate = -1.0f;
        pixelAspectRatio = 1.0f;
        colorSpace = -1;
        colorRange = -1;
        colorTransfer = -1;
        maxInputSize = -1;
        accessibilityFlags = -1 ;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Format2 other = (Format2) obj;
        // Equal objects must share a hash code, so two cached hashes that differ prove inequality
        // without comparing fields. A zero cache on either side skips this shortcut, since zero
        // means not yet computed.
        if (hashCodeCache != 0 && other.hashCodeCache != 0 && hashCodeCache != other.hashCodeCache) {
            return false;
        }

        // Floats are compared with Float.compare so that NaN equals NaN and 0.0f differs from
        // -0.0f. This matches the floatToIntBits values that hashCode uses.
        return width == other.width
                && height == other.height
                && channelCount == other.channelCount
                && subsampleOffsetUs == other.subsampleOffsetUs
                && sampleRate == other.sampleRate
                && pcmEncoding == other.pcmEncoding
                && colorSpace == other.colorSpace
                && colorRange == other.colorRange
                && colorTransfer == other.colorTransfer
                && maxInputSize == other.maxInputSize
                && accessibilityFlags == other.accessibilityFlags
                && Float.compare(frameRate, other.frameRate) == 0
                && Float.compare(pixelAspectRatio, other.pixelAspectRatio) == 0
                && Objects2.equal(null, null)
                && Objects2.equal(null, null)
                && Objects2.equal(null, null)
                && Objects2.equal(null, null)
                && Objects2.equal(codecs, other.codecs)
                && Objects2.equal(label, other.label)
                && Arrays.equals((byte[]) null,(byte[])null)
                && Objects2.equal(null, null)
                && Objects2.equal(null, null)
                && Objects2.equal(null, null)
                && initData.size() == other.initData.size()
                && areEqual(initData, other.initData);
    }

    @Override
    public final int hashCode() {
        // Computed once and then stored; all hashed fields are final, so the cached value stays
        // valid. Each step multiplies by 31 and adds one field, and the steps that add 0
        // contribute only the multiplication.
        if (hashCodeCache == 0) {
            // 506447 carries the hash seed and the leading unset fields.
            int result = 506447 + (label == null ? 0 : label.hashCode());
            result = 31 * result + 0;
            result = 31 * result + 0;
            result = 31 * result + width;
            result = 31 * result + height;
            result = 31 * result + 0;
            result = 31 * result + 0;
            result = 31 * result + 0;
            result = 31 * result + (codecs == null ? 0 : codecs.hashCode());
            result = 31 * result + channelCount;
            // The cast keeps only the low 32 bits, so the default Long.MAX_VALUE contributes -1.
            result = 31 * result + (int) subsampleOffsetUs;
            result = 31 * result + sampleRate;
            result = 31 * result + pcmEncoding;
            // floatToIntBits hashes the exact bit pattern, which stays consistent with
            // Float.compare in equals.
            result = 31 * result + Float.floatToIntBits(frameRate);
            result = 31 * result + 0;
            result = 31 * result + Float.floatToIntBits(pixelAspectRatio);
            result = 31 * result + colorSpace;
            result = 31 * result + colorRange;
            result = 31 * result + colorTransfer;
            result = 31 * result + maxInputSize;
            result = 31 * result + 0;
            result = 31 * result + 0;
            result = 31 * result + accessibilityFlags;
            result = 31 * result + 0;

            hashCodeCache = result;

        }

        return hashCodeCache;
    }

    @Override
    public final String toString() {
        StringBuilder builder = MiscUtils.buildStringFromFive("Format(", null, ", ", null, ", ");
        builder.append( (String) null);
        builder.append(", ");
        MiscHelpers.appendFour(builder, codecs, ", ", null, ", ");
        return StringBuilderHelper.appendIntString(builder.append(rotationDegrees).append(", ").append(label).append(", [").append(sampleRate).append(", ").append(pcmEncoding)
                .append(", ").append(frameRate).append("], [").append(colorRange).append(", "),colorTransfer , "])");
    }

    /**
     * Compares the byte arrays one by one by content. List.equals would compare each byte[] by
     * reference, so equal init data held in separate arrays would not match.
     */
    private static boolean areEqual(List<byte[]> first, List<byte[]> second) {
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (!Arrays.equals(first.get(i), second.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static final class FormatBuilder {
        @Nullable
        private  String label;

        /**
         * The label set here becomes the codecs field of the format that is built.
         */
        public final void setLabel(@Nullable String label) {
            this.label = label;
        }

        public final void build() {
            new Format2(this);

        }
    }

    /**
     * Immutable description of one ad group: its time, ad count, capacity and flags, plus per-ad
     * states, URIs and durations held in parallel arrays. withAdUri and withAllAdsSkipped treat a
     * count of -1 as a count that is not yet known.
     */
    public static final class AdGroup  {

        public final long timeUs;

        public final int count;

        public final int capacity;

        /**
         * Per-ad state codes. withAllAdsSkipped turns codes 0 and 1 into 2, and withAdUri only
         * overwrites a code that is 0, 1 or already the new code.
         */
        public final int[] states;

        public final Uri[] uris;

        public final long[] durationsUs;

        public final long contentResumeOffsetUs;

        public final boolean postRoll;

        /**
         * Starts with an unknown count (-1) and empty per-ad arrays.
         */
        public AdGroup(long timeUs) {
            this(
                    timeUs,
                    /* count= */ -1,
                    /* capacity= */ -1,
                    /* states= */ new int[0],
                    /* uris= */ new Uri[0],
                    /* durationsUs= */ new long[0],
                    /* contentResumeOffsetUs= */ 0,
                    /* postRoll= */ false);
        }

        private AdGroup(
                long timeUs,
                int count,
                int capacity,
                int[] states,
                Uri[] uris,
                long[] durationsUs,
                long contentResumeOffsetUs,
                boolean postRoll) {
            // States and URIs are indexed together, so their lengths must match.
            WeatherUtils3.checkArgument(states.length == uris.length);
            this.timeUs = timeUs;
            this.count = count;
            this.capacity = capacity;
            this.states = states;
            this.uris = uris;
            this.durationsUs = durationsUs;
            this.contentResumeOffsetUs = contentResumeOffsetUs;
            this.postRoll = postRoll;
        }

        /**
         * Grows states and durations to at least count and never shrinks them, while URIs are
         * resized to exactly count. Example: with two states and count 4, states become [s0, s1,
         * 0, 0], durations gain two slots holding the fill constant, and URIs gain two null
         * entries.
         */
        @CheckResult
        public final AdGroup withAdCount(int count) {
            int[] states = this.states;
            int oldStateCount = states.length;
            int newStateCount = Math.max(count, oldStateCount);
            states = Arrays.copyOf(states, newStateCount);
            Arrays.fill(states, oldStateCount, newStateCount, 0);

            long[] durationsUs = this.durationsUs;
            int oldDurationsUsCount = durationsUs.length;
            int newDurationsUsCount = Math.max(count, oldDurationsUsCount);
            durationsUs = Arrays.copyOf(durationsUs, newDurationsUsCount);
            Arrays.fill(durationsUs, oldDurationsUsCount, newDurationsUsCount,  -9223372036854775807L);
            Uri[] uris = Arrays.copyOf(this.uris, count);
            return new AdGroup(
                    timeUs,
                    count,
                    capacity,
                    states,
                    uris,
                    durationsUs,
                    contentResumeOffsetUs,
                    postRoll);
        }

        /**
         * Sets the state code of the ad at index and grows states, durations and URIs so the index
         * fits. Example: with one state and index 3, all three arrays reach length 4, new states
         * are 0 and new durations hold the fill constant. The index must be below count when the
         * count is known.
         */
        @CheckResult
        public final AdGroup withAdUri(
                @IntRange(from = 0)
                int adState, int index) {
            int count = this.count;
            WeatherUtils3.checkArgument(count == -1 || index < count);
            int[] states = this.states;
            int oldStateCount = states.length;
            int newStateCount = Math.max(index + 1, oldStateCount);
            // Copying before the write leaves the original group's states unchanged. Durations and
            // URIs are reused as they are when already long enough, since this method does not
            // write to them.
            states = Arrays.copyOf(states, newStateCount);
            Arrays.fill(states, oldStateCount, newStateCount, 0);
            int oldState = states[index];
            WeatherUtils3.checkArgument(oldState == 0 || oldState == 1 || oldState == adState);
            long[] durationsUs =
                    this.durationsUs.length == states.length
                            ? this.durationsUs
                            : copyDurationsUsWithSpaceForAdCount(this.durationsUs, states.length);
            Uri[] uris = this.uris.length == states.length ? this.uris : copyUrisWithSpaceForCount(this.uris, states.length);
            states[index] = adState;
            return new AdGroup(
                    timeUs,
                    count,
                    capacity,
                    states,
                    uris,
                    durationsUs,
                    contentResumeOffsetUs,
                    postRoll);
        }

        @CheckResult
        public final AdGroup withAllAdsSkipped() {
            // With an unknown count there are no ads to mark, so the result has count 0 and empty
            // arrays.
            if (count == -1) {
                return new AdGroup(
                        timeUs,
                        /* count= */ 0,
                        capacity,
                        /* states= */ new int[0],
                        /* uris= */ new Uri[0],
                        /* durationsUs= */ new long[0],
                        contentResumeOffsetUs,
                        postRoll);
            }
            int[] states = this.states;
            // The new count is the number of states.
            int count = states.length;
            states = Arrays.copyOf(states, count);
            // Ads in state 0 or 1 become 2; ads in other states keep their code.
            for (int i = 0; i < states.length; i++) {
                if (states[i] == 1 || states[i] == 0) {
                    states[i] = 2;
                }
            }

            return new AdGroup(
                    timeUs,
                    count,
                    capacity,
                    states,
                    uris,
                    durationsUs,
                    contentResumeOffsetUs,
                    postRoll);
        }

        @Override
        public final boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AdGroup adGroup = (AdGroup) o;
            // Arrays are compared by content, which matches the Arrays.hashCode terms in hashCode.
            return timeUs == adGroup.timeUs
                    && count == adGroup.count
                    && capacity == adGroup.capacity
                    && Arrays.equals(uris, adGroup.uris)
                    && Arrays.equals(states, adGroup.states)
                    && Arrays.equals(durationsUs, adGroup.durationsUs)
                    && contentResumeOffsetUs == adGroup.contentResumeOffsetUs
                    && postRoll == adGroup.postRoll;
        }

        @Override
        public final int hashCode() {
            int result = count * 31 + capacity;
            // Folds the 64-bit time into 32 bits by XOR of its high and low halves.
            result = 31 * result + ((int) (timeUs ^ (timeUs >>> 32)));
            result = 31 * result + Arrays.hashCode(uris);
            result = 31 * result + Arrays.hashCode(states);
            result = 31 * result + Arrays.hashCode(durationsUs);
            result = 31 * result + ((int) (contentResumeOffsetUs ^ (contentResumeOffsetUs >>> 32)));
            result = 31 * result + (postRoll ? 1 : 0);

            return result;
        }

        /**
         * Never shrinks: a target count below the current length returns a copy of the same
         * length. New slots get the same fill constant as in withAdCount.
         */
        private static long[] copyDurationsUsWithSpaceForAdCount(long[] durationsUs, int count) {
            int oldDurationsCount = durationsUs.length;
            int newDurationsCount = Math.max(count, oldDurationsCount);
            durationsUs = Arrays.copyOf(durationsUs, newDurationsCount);
            Arrays.fill(durationsUs, oldDurationsCount, newDurationsCount, -9223372036854775807L);
            return durationsUs;
        }

        /**
         * Truncates, or pads with null, to exactly count entries.
         */
        private static Uri[] copyUrisWithSpaceForCount(Uri[] uris, int count) {
            return Arrays.copyOf(uris, count);
        }
    }
}
