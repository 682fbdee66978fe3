/*
 * Shows the daily forecast for one location: a header with title, condition text and current
 * temperature with a unit letter, above a single-column RecyclerView filled by ForecastAdapter.
 * Each onResume first lets the parent notify the host, then rebuilds the header and the list
 * through refreshContent. Each failure is printed and swallowed, which can leave the screen partly
 * filled.
 */
package com.zalrotra.weather.forecast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.ForecastFormatter;
import com.zalrotra.weather.R;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.SeparatorItemDecoration;

public class FragmentDailyForecast extends BaseForecastFragment{

    private RecyclerView recyclerView;
    private ForecastAdapter adapter;
    private SeparatorItemDecoration separatorDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.forecast_daily_conditions, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Logs which location's view is being torn down.
        AppSettings.getInstance().log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after super.onResume, so the host has already been asked to update when
        // content is rebuilt.
        refreshContent();
    }

    @Override
    public final void refreshContent() {
        try {
            // getCurrentConditions clamps the location index; null conditions skip both the header
            // and the list.
            if (getCurrentConditions() != null) {

                // set title and temperatures
                try {
                    // If the fragment is not attached, getActivity is null and the header is
                    // skipped.
                    if (isAdded()) {
                        Context applicationContext = getActivity().getApplicationContext();

                        if (getView() == null) {
                            AppSettings.getInstance().log(getActivity(), "[dff] view is null");
                        } else {
                            TextView fccTitle = (TextView) getView().findViewById(R.id.fccTitle);
                            TextView fccCondition = (TextView) getView().findViewById(R.id.fccCondition);
                            TextView fccTemperature = (TextView) getView().findViewById(R.id.fccTemperature);
                            TextView fccDegreeText = (TextView) getView().findViewById(R.id.fccDegreeText);

                            fccTitle.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", applicationContext));
                            fccCondition.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", applicationContext));
                            fccTemperature.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", applicationContext));
                            fccDegreeText.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", applicationContext));

                            // Temperature and unit share color 0 from AppSettings.
                            fccDegreeText.setTextColor(AppSettings.getInstance().getColor(0));
                            fccTemperature.setTextColor(AppSettings.getInstance().getColor(0));

                            fccTitle.setText(getResources().getString(R.string.forecast_dailyForecast));
                            // Cleared first so that, if formatting below throws, no stale
                            // temperature remains.
                            fccTemperature.setText("");
                            // Passes the location index to isDaytime, so location 0 uses device
                            // time and other locations use their own time zone's local time.
                            fccCondition.setText(ForecastFormatter.formatCondition(getActivity(), getCurrentConditions(), isDaytime(locationIndex)));

                            boolean isCelsius = AppSettings.getInstance().isCelsius(getActivity());
                            // Unit letter shown beside the number, chosen by the same setting
                            // passed to the formatter.
                            String units = isCelsius ? "C" : "F";

                            fccTemperature.setText(ForecastFormatter.formatTemperature(getCurrentConditions()
                                    .getAstronomy().temperature, isCelsius, false));
                            fccDegreeText.setText(units);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the header was skipped. If getView is null this throws, and the
                // outer catch ends the refresh without building the list.
                recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);

                    // A new adapter is built on each refresh from the clamped location's current
                    // conditions.
                    adapter = new ForecastAdapter(getActivity(), getLocationData().currentConditions);
                    // A span count of 1 gives a single-column list.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // Removes the previous separator first, so repeated refreshes do not stack one
                    // decoration on top of another.
                    if (separatorDecoration != null) {
                        recyclerView.removeItemDecoration(separatorDecoration);
                    }
                    separatorDecoration = new SeparatorItemDecoration(getActivity(),
                            getResources().getColor(R.color.wfListSeparator));
                    recyclerView.addItemDecoration(separatorDecoration);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
