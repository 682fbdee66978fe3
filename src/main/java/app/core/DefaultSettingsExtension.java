/*
 * An empty final subclass of SettingsExtension; it adds nothing to what it inherits.
 */
package app.core;

public final class DefaultSettingsExtension extends SettingsExtension {
}
