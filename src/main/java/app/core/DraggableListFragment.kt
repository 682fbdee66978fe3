/*
 * Shows a list in a RecyclerView whose rows can be dragged. onViewCreated wires the view to a
 * HolderBinder adapter and an ItemTouchHelper. The fragment passes itself to the adapter as the
 * ViewHolderBinder, whose bindViewHolder starts a drag on the given holder.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DraggableListFragment : Fragment(), ViewHolderBinder {
    private var adapter: HolderBinder? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Requires a non-null container, whose context builds the RecyclerView that is the entire
        // layout.
        return RecyclerView(container!!.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = HolderBinder(activity, this)
        (view as RecyclerView).also {
            it.setHasFixedSize(true)
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(activity)
            itemTouchHelper = ItemTouchHelper(ItemTouchCallback(adapter!!)).apply { attachToRecyclerView(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        adapter?.release()
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // itemTouchHelper is set only in onViewCreated, so this must not run before the view
        // exists.
        itemTouchHelper!!.startDrag(viewHolder)
    }
}
