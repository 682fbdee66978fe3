/*
 * Four priority levels, declared from IMMEDIATE first down to LOW.
 */
package app.core;

public enum Priority2 {
    IMMEDIATE,

    HIGH,

    NORMAL,

    LOW,
}
