/*
 * Declares no members; it serves only as a package-private type that other classes can implement.
 */
package app.core;

interface Marker2 {}
