/*
 * A one-method contract that receives a RecyclerView.ViewHolder through bindViewHolder.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderBinder {
   void bindViewHolder(RecyclerView.ViewHolder holder);
}
