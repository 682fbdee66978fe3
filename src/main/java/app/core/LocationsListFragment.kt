/*
 * Hosts a RecyclerView of saved locations, backed by LocationsRecyclerAdapter, with an
 * ItemTouchHelper attached for drag reordering. The fragment passes itself to the adapter as both
 * ViewHolderBinder and selection listener. bindViewHolder starts a drag on the given holder, and
 * onLocationSelected sets the activity result and finishes the activity.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The saved locations as a list that can be reordered (drag handle), renamed and deleted. A tap
 * on a location returns its page index to the caller as the result data ("2" for the third page)
 * and closes the screen.
 */
class LocationsListFragment : Fragment(), ViewHolderBinder, LocationsRecyclerAdapter.OnLocationSelectedListener {
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole view is a bare RecyclerView. container must be non-null, because its context
        // is used and the !! throws otherwise.
        return RecyclerView(container!!.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = LocationsRecyclerAdapter(requireActivity(), true, this, this)
        (view as RecyclerView).also {
            it.setHasFixedSize(true)
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(activity)
            // The helper is kept in a field so that bindViewHolder can start drags. Until this
            // runs the field is null, and startDrag calls are skipped.
            itemTouchHelper = ItemTouchHelper(ItemTouchCallback(adapter)).apply { attachToRecyclerView(it) }
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(holder)
    }

    override fun onLocationSelected(loc: Int, row: LocationRow?) {
        val activity = activity ?: return
        // The result copies the launching intent and carries the index in the data URI as plain
        // decimal text. The row argument is not used.
        activity.setResult(Activity.RESULT_OK, Intent(activity.intent).setData(Uri.parse(loc.toString())))
        activity.finish()
    }
}
