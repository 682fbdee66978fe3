/*
 * Callers set up a Builder and pass it to the package-private constructor, which reads each
 * setting through the Builder's static accessors. The ParticleEffect overrides are empty, so the
 * scene's draw and update loop passes over this object. Other code reads the sound through
 * randomFileName, getFileDirectory, getVolume, isStreamed and getRepeatFlag. randomFileName picks
 * afresh on each call, so a sound with several names can vary between plays.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Random;

/**
 * One sound of an animated background (a row of its ad_<type>_sounds list): a particle effect that
 * draws nothing and has no particles; it only carries the sound's settings from its Builder.
 */
public final class SceneSound extends ParticleEffect {

    private String[] fileNames;
    private boolean repeat;
    private int volumePercent;
    private boolean streamed;
    private String fileDirectory = "";
    /**
     * Each instance owns its own generator, which only randomFileName uses.
     */
    private Random random = new Random();

    @Override
    public void draw(Canvas paramCanvas) {

    }

    @Override
    public void setActive(boolean paramBoolean) {

    }

    @Override
    public int getParticleCount() {
        return 0;
    }

    @Override
    public void update() {

    }

    /**
     * Copies the builder's values, but the fileNames array is shared with the builder.
     */
    SceneSound(Builder builder) {
        this.fileNames = Builder.getFileNames(builder);
        this.repeat = Builder.isRepeat(builder);
        this.volumePercent = Builder.getVolumePercent(builder);
        Builder.hasShadow(builder);
        this.streamed = Builder.isStreamed(builder);
        this.fileDirectory = Builder.getFileDirectory(builder);
    }

    final String randomFileName() {
        // Null or empty fileNames give "".
        if (fileNames != null && fileNames.length > 0) {
            // Uniform pick: with three names, each comes back about a third of the time.
            return fileNames[random.nextInt(fileNames.length)];
        }
        return "";
    }

    final String getFileDirectory() {
        return this.fileDirectory;
    }

    final float getVolume() {
        // Equals 1 - log(100 - volumePercent) / log(100): 0 gives 0, 90 gives 0.5 and 99 gives 1.
        // At 100 it is infinite and above 100 it is NaN, so volumePercent must stay within 0..99.
        return (float) (1 - (Math.log(100 - volumePercent) / Math.log(100)));
    }

    final boolean isStreamed() {
        return this.streamed;
    }

    final int getRepeatFlag() {
        // Color.WHITE (-1, nonzero) when the sound repeats, Color.TRANSPARENT (0) otherwise.
        return (this.repeat ? Color.WHITE : Color.TRANSPARENT);
    }

    /**
     * Mutable builder. Defaults: no file names, empty file directory, volume 0, not streamed, not
     * repeating.
     */
    public static final class Builder {

        private String[] fileNames;
        private boolean repeat;
        private boolean shadow;
        private int volumePercent;
        private String fileDirectory = "";
        private boolean streamed;

        /**
         * These static accessors let the outer class read the private fields; they return the
         * stored references as they are.
         */
        final static String[] getFileNames(Builder builder) {
            return builder.fileNames;
        }

        final static String getFileDirectory(Builder builder) {
            return builder.fileDirectory;
        }

        final static boolean isStreamed(Builder builder) {
            return builder.streamed;
        }

        final static boolean isRepeat(Builder builder) {
            return builder.repeat;
        }

        final static boolean hasShadow(Builder builder) {
            return builder.shadow;
        }

        final static int getVolumePercent(Builder builder) {
            return builder.volumePercent;
        }

        /**
         * Stored as given, so a null here replaces the empty default.
         */
        public final void setFileDirectory(String value) {
            this.fileDirectory = value;
        }

        public final void setStreamed(boolean value) {
            this.streamed = value;
        }

        public final void setRepeat(boolean repeat) {
            this.repeat = repeat;
        }

        public final void setShadow(boolean shadow) {
            this.shadow = shadow;
        }

        public final void setFileNames(String... values) {
            // Copied, so later changes to the caller's array don't reach the builder; a null array
            // throws NullPointerException.
            fileNames = new String[values.length];
            System.arraycopy(values, 0, fileNames, 0, values.length);
        }

        /**
         * Stored without a range check; getVolume expects a value in 0..99.
         */
        public final void setVolumePercent(int value) {
            this.volumePercent = value;
        }
    }
}
