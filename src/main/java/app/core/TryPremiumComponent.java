/*
 * Declares the single injection method of a screen that has nothing to inject.
 */
package app.core;

/**
 * Hilt injector of the try-premium screen, which has no injected fields.
 */
public interface TryPremiumComponent {
    void injectNothing();
}
