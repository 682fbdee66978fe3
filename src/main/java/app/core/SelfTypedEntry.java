/*
 * A BaseEntry whose type parameter is this class itself; it adds no members.
 */
package app.core;

public final class SelfTypedEntry extends BaseEntry<SelfTypedEntry> {
}
