/*
 * Shows a list that can be reordered by dragging. The root view is a bare RecyclerView, which
 * onViewCreated wires to a HolderBinder adapter, a linear layout manager and an ItemTouchHelper
 * driven by an ItemTouchCallback over that same adapter. Rows start drags through bindViewHolder,
 * which forwards to the helper, so it works only after onViewCreated has run.
 */
package com.zalrotra.digitalclockweather.skinning.weatherlayout;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.HolderBinder;
import app.core.ItemTouchCallback;
import app.core.ViewHolderBinder;

/**
 * The adapter gets this fragment as its ViewHolderBinder, so a row can ask for a drag to start.
 * The same list as app.core.DraggableListFragment, which WeatherLayoutSelectionActivity shows.
 */
public class WeatherLayoutFragment extends Fragment implements ViewHolderBinder {

    /**
     * Set in onViewCreated and null before then, so bindViewHolder must not be reached earlier.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // No layout is inflated: the RecyclerView itself is the fragment's view, and onViewCreated
        // casts it back.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HolderBinder adapter = new HolderBinder(getActivity(), this);
        RecyclerView recyclerView = (RecyclerView) view;
        // Declares that adapter changes never alter the list's own size, so it can skip relaying
        // out itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}
