/*
 * Maps integer codes to two shapes: 2 gives SQUARE, while 1 or any other value gives CIRCLE.
 */
package app.core;

public enum Shape {
    CIRCLE,
    SQUARE;

    public static Shape fromValue(final int value) {
        switch (value) {
            case 1:
                return CIRCLE;
            case 2:
                return Shape.SQUARE;
            default:
                return CIRCLE;
        }
    }
}
