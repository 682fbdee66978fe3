/*
 * Builds one StateStore and a StateController wired to that same store, and exposes both so
 * callers share a single matched pair.
 */
package app.core;

public final class DependencyHolder {
    private final StateStore store;
    private final StateController controller;

    public DependencyHolder() {
        StateStore s = new StateStore();
        this.store = s;
        StateController c = new StateController(s);
        this.controller = c;
    }

    public final StateController getController() {
        return this.controller;
    }

    public final StateStore getStore() {
        return this.store;
    }
}
