/*
 * Shows a wind summary for one location: a header with the Beaufort description, the formatted
 * current wind speed and a direction icon, above a single-column RecyclerView of wind rows filled
 * by HourlyWindAdapter. All content is rebuilt in refreshContent, which runs on every onResume and
 * returns early until current conditions exist. The header and the list are filled in separate try
 * blocks, so a failure in one still leaves the other set up.
 */
package com.zalrotra.weather.forecast;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.ForecastFormatter;
import com.zalrotra.weather.R;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.SeparatorItemDecoration;
import com.zalrotra.weather.base.UnitConverter;

public class FragmentHourlyWindForecast extends BaseForecastFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private HourlyWindAdapter adapter;
    /**
     * Remembers which RecyclerView has already received the separator decoration, so repeated
     * refreshes of the same view add it once while a newly inflated view still gets its own.
     */
    private RecyclerView decoratedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.forecast_hourly_wind_conditions,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSettings.getInstance().log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is rebuilt on every resume, so the wind unit read from AppSettings is applied
        // again each time the screen returns.
        refreshContent();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final void refreshContent() {

        try {

            if (getCurrentConditions() == null) {
                return;
            }

            // Header errors are caught here rather than by the outer try, so the list below is
            // still set up when a header view or resource lookup fails.
            try {
                if (isAdded()) {
                    TextView txtTitle = getView().findViewById(R.id.fccTitle);
                    TextView txtWind = getView().findViewById(R.id.fccWind);
                    ImageView imgWind = getView().findViewById(R.id.fccWindIcon);

                    // set fonts
                    txtTitle.setTypeface(FontLoader.load("roboto-regular.ttf", getActivity().getApplicationContext()));
                    String s = getResources().getString(R.string.forecast_windForecast);
                    txtTitle.setText(s);
                    txtWind.setTypeface(FontLoader.load("roboto-medium.ttf", getActivity()));

                    // show the wind scale
                    int beaufort = ForecastFormatter.getBeaufortScale(getActivity(), getCurrentConditions().getCurrent().windSpeedMps);
                    // The Beaufort level is computed from windSpeedMps, while the shown speed text
                    // uses windSpeed with the wind unit code taken from the settings.
                    String windSpeed = ForecastFormatter.formatWindSpeed(getActivity(),
                            getCurrentConditions().getCurrent().windSpeed,
                            UnitConverter.getWindUnitCode(AppSettings.getInstance().getWindUnit(getActivity())));
                    // The description string is found by adding the level to R.string.beaufort_00,
                    // so the Beaufort strings must have consecutive ids in level order; a level of
                    // 3 reads the id three past beaufort_00.
                    txtWind.setText(getResources().getString(R.string.beaufort_00 + beaufort) + ", " + windSpeed);

                    // show the wind direction icon
                    Glide.with(getActivity())
                            .load(ForecastFormatter.getWindIconResource(getCurrentConditions().getCurrent().windDirection))
                            .into(imgWind);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            recyclerView = getView().findViewById(R.id.recycler_view);

            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);

                // A new adapter is built from the location's conditions on every refresh,
                // replacing the one set before.
                adapter =
                        new HourlyWindAdapter(getActivity(), getLocationData().conditions);

                // A grid with a single span lays the rows out as one vertical column.
                RecyclerView.LayoutManager mLayoutManager =
                        new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(mLayoutManager);

                if (decoratedView != recyclerView) {
                    recyclerView.addItemDecoration(new SeparatorItemDecoration(getActivity(), getResources().getColor(R.color.wfListSeparator)));
                    decoratedView = recyclerView;
                }
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
