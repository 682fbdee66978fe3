/*
 * Two callbacks a list implements to hear about row gestures, each given adapter positions.
 */
package app.core;

/**
 * The list side of a drag-and-drop list: ItemTouchCallback reports moves and dismissals here.
 */
public interface ItemTouchAdapter {
    /**
     * Returns true when the row was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismissed(int position);
}
