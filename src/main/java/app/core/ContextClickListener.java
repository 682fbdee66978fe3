/*
 * Click listener that carries a location index, a context and the owning adapter; on click it
 * passes all three to the adapter's static edit dialog helper.
 */
package app.core;

import android.content.Context;
import android.view.View;

public final class ContextClickListener implements View.OnClickListener {
    public final LocationsRecyclerAdapter owner;
    public final int id;
    public final Context context;

    /**
     * The parameter order (index, context, adapter) differs from the field order.
     */
    public ContextClickListener(int i, Context context, LocationsRecyclerAdapter locationsRecyclerAdapter) {
        this.owner = locationsRecyclerAdapter;
        this.id = i;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        LocationsRecyclerAdapter.showEditDialog(this.id, this.context, this.owner);
    }
}
