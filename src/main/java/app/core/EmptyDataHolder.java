/*
 * Declares a final subclass of AdError2 that adds no members.
 */
package app.core;

public final class EmptyDataHolder extends AdError2 { }
