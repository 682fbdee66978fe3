/*
 * Hands every touch on the view to LocationsRecyclerAdapter.onDragHandleTouch along with the
 * owning adapter and view holder.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

public final class ItemTouchListener implements View.OnTouchListener {
    public final LocationsRecyclerAdapter owner;
    public final LocationsRecyclerAdapter.LocationViewHolder callback;

    public ItemTouchListener(LocationsRecyclerAdapter owner, LocationsRecyclerAdapter.LocationViewHolder callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        LocationsRecyclerAdapter.onDragHandleTouch(this.owner, this.callback, motionEvent);
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the drag check.
        return false;
    }
}
