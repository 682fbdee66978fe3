/*
 * Names the two color spaces a value can take: sRGB or Display P3.
 */
package app.core;

public enum ColorSpace {
    SRGB,
    DISPLAY_P3
}
