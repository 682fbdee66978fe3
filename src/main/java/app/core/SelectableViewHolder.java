/*
 * Implemented by rows that change their look when a drag starts (onItemSelected) and change back
 * when it ends (onItemClear).
 */
package app.core;

/**
 * A list row that shows when it is being dragged.
 */
public interface SelectableViewHolder {
    void onItemSelected();

    void onItemClear();
}
