package app.core;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Random;

/**
 * Particle effect that draws nothing and has no particles; it only carries text settings from its
 * Builder.
 */
public final class TextOverlay extends ParticleEffect {

    private String[] texts;
    private boolean whiteText;
    private int percent;
    private boolean visible;
    private String text = "";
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
     * Copies the builder's values, but the texts array is shared with the builder.
     */
    TextOverlay(Builder builder) {
        this.texts = Builder.getTexts(builder);
        this.whiteText = Builder.isWhiteText(builder);
        this.percent = Builder.getPercent(builder);
        Builder.hasShadow(builder);
        this.visible = Builder.isVisible(builder);
        this.text = Builder.getText(builder);
    }

    final String randomText() {
        // Null or empty texts give "".
        if (texts != null && texts.length > 0) {
            return texts[random.nextInt(texts.length)];
        }
        return "";
    }

    final String getText() {
        return this.text;
    }

    final float getFadeLevel() {
        // Equals 1 - log(100 - percent) / log(100): percent 0 gives 0, 90 gives 0.5 and 99 gives
        // 1. At 100 it is infinite and above 100 it is NaN, so percent must stay within 0..99.
        return (float) (1 - (Math.log(100 - percent) / Math.log(100)));
    }

    final boolean isVisible() {
        return this.visible;
    }

    final int getTextColor() {
        // Transparent unless white text is set.
        return (this.whiteText ? Color.WHITE : Color.TRANSPARENT);
    }

    /**
     * Mutable builder. Defaults: no texts, empty text, percent 0, not visible, not white.
     */
    public static final class Builder {

        private String[] texts;
        private boolean whiteText;
        private boolean shadow;
        private int percent;
        private String text = "";
        private boolean visible;

        final static String[] getTexts(Builder builder) {
            return builder.texts;
        }

        final static String getText(Builder builder) {
            return builder.text;
        }

        final static boolean isVisible(Builder builder) {
            return builder.visible;
        }

        final static boolean isWhiteText(Builder builder) {
            return builder.whiteText;
        }

        final static boolean hasShadow(Builder builder) {
            return builder.shadow;
        }

        final static int getPercent(Builder builder) {
            return builder.percent;
        }

        public final void setText(String value) {
            this.text = value;
        }

        public final void setVisible(boolean value) {
            this.visible = value;
        }

        public final void setWhiteText(boolean whiteText) {
            this.whiteText = whiteText;
        }

        public final void setShadow(boolean shadow) {
            this.shadow = shadow;
        }

        public final void setTexts(String... values) {
            // Copied, so later changes to the caller's array don't reach the builder; a null array
            // throws NullPointerException.
            texts = new String[values.length];
            System.arraycopy(values, 0, texts, 0, values.length);
        }

        public final void setPercent(int value) {
            this.percent = value;
        }
    }
}
