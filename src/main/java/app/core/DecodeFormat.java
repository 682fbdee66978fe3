/*
 * Lists two decode format preferences, ARGB_8888 and RGB_565, as enum constants.
 */
package app.core;

public enum DecodeFormat {

    PREFER_ARGB_8888,

    PREFER_RGB_565
}
