/*
 * Three levels declared as DEFAULT, VERY_LOW, HIGHEST, so ordinal order doesn't run from low to
 * high.
 */
package app.core;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
