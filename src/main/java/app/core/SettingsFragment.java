/*
 * Final subclass of DataIoException that declares no members of its own.
 */
package app.core;

public final class SettingsFragment extends DataIoException { }
