/*
 * Holds an immutable set of six colour ints filled through Builder. Callers set any of the colours
 * on a Builder and pass it to the constructor, which copies the six values once, so later changes
 * to that Builder do not reach a scheme already built. Nothing checks that a colour was set before
 * building.
 */
package app.core;

/**
 * The six colours of a native ad's style (see ColorParser.parseColorScheme). Colours that were
 * not given stay 0.
 */
public final class ColorScheme {
    private final int firstColor;
    private final int secondColor;
    private final int thirdColor;
    private final int fourthColor;
    private final int fifthColor;
    private final int sixthColor;

    /**
     * Reads the Builder's private fields directly, which Java allows because Builder is nested in
     * this class.
     */
    public ColorScheme(Builder builder) {
        firstColor = builder.firstColor;
        secondColor = builder.secondColor;
        thirdColor = builder.thirdColor;
        fourthColor = builder.fourthColor;
        fifthColor = builder.fifthColor;
        sixthColor = builder.sixthColor;
    }

    public int getFirstColor() {
        return firstColor;
    }

    public int getSecondColor() {
        return secondColor;
    }

    public int getThirdColor() {
        return thirdColor;
    }

    public int getFourthColor() {
        return fourthColor;
    }

    public int getFifthColor() {
        return fifthColor;
    }

    public int getSixthColor() {
        return sixthColor;
    }

    public static final class Builder {
        private int firstColor;
        private int secondColor;
        private int thirdColor;
        private int fourthColor;
        private int fifthColor;
        private int sixthColor;

        /**
         * The setters return void, so calls cannot be chained; each one is a separate statement.
         */
        public void setFirstColor(int color) {
            firstColor = color;
        }

        public void setSecondColor(int color) {
            secondColor = color;
        }

        public void setThirdColor(int color) {
            thirdColor = color;
        }

        public void setFourthColor(int color) {
            fourthColor = color;
        }

        public void setFifthColor(int color) {
            fifthColor = color;
        }

        public void setSixthColor(int color) {
            sixthColor = color;
        }
    }
}
