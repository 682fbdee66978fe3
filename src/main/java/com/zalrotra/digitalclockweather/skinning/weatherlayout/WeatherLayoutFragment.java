package com.zalrotra.digitalclockweather.skinning.weatherlayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.ItemTouchCallback;
import core.OnStartDragListener;
import core.WeatherLayoutAdapter;

/**
 * The adapter gets this fragment as its OnStartDragListener, so a row can ask for a drag to start.
 */
public class WeatherLayoutFragment extends Fragment implements OnStartDragListener {

    private ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The RecyclerView itself is the root view; onViewCreated casts the view back to it.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WeatherLayoutAdapter adapter = new WeatherLayoutAdapter(getActivity(), this);
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Only valid after onViewCreated, which creates itemTouchHelper.
     */
    @Override
    public final void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}
