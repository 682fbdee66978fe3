/*
 * Shows the hourly wind forecast for one location: a header with the current wind direction, speed
 * and icon, above a one-column RecyclerView of wind rows. useViewStub decides whether binding
 * happens in onViewCreated or onViewInflated, and each path sets rootView before calling
 * loadContent. loadContent runs only when weather data exists; it fills the header from
 * WeatherFormatter.getWindForecast and then gives the location's weatherData to
 * WindForecastAdapter.
 */
package com.zalrotra.common.weather.forecast;

import app.core.AppLogger;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import o.WeatherFormatter;
import o.WindForecastAdapter;
import o.WeatherSettings;
import o.FontLoader;
import o.ListDivider;
import o.UnitFormatter;
import o.WindForecastData;
import o.ImageLoader;

/**
 * Displays the hourly wind forecast
 */
public class FragmentHourlyWindForecast extends BaseForecastFragment implements View.OnClickListener {
	/**
	 * Set by the binding callback; the header and list setup do nothing while it is null.
	 */
	private View rootView;

	@SuppressWarnings("ResourceType")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    // On the stub path the base class supplies the view, and the content is bound later in
	    // onViewInflated.
	    if (useViewStub) {
	        return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.forecast_hourly_wind_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On the stub path this returns before super.onViewCreated, so the base implementation is
        // not called here.
        if (useViewStub) {
            return;
        }
        rootView = view;
        loadContent();
        // Here the content is bound before the base implementation runs.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final void onViewInflated(View inflated) {
        // Only the stub path binds here, which keeps the content from loading twice.
        if (!useViewStub) {
            return;
        }
        rootView = inflated;
        loadContent();
    }

    private void setupRecyclerView() {
        if (rootView == null) {
            return;
        }
        // Identify the RecyclerView in the view hierarchy
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Without recycler_view in the layout the list is skipped, while the header is still
        // shown.
        if (recyclerView == null) {
            return;
        }

        // The content changes do not change the size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // Create the adapter which supplies the wind forecast rows
        WindForecastAdapter forecastAdapter = new WindForecastAdapter(this,
                getActivity(), getLocation().weatherData, locationIndex);

        // Set the LayoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // Add the ItemDecorator to implement a separator
        recyclerView.addItemDecoration(
                new ListDivider(getActivity(),
                        ContextCompat.getColor(getActivity(), R.color.wfListSeparator)));
        // Add the DefaultItemAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set the adapter
        recyclerView.setAdapter(forecastAdapter);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("ResourceType")
	@Override
	public final void loadContent() {
		try {
			// Without weather data neither the header nor the list is built.
			if (getWeather() == null) {
				return;
			}
			bindWindHeaderView();
            setupRecyclerView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetTextI18n")
	private void bindWindHeaderView() {
		try {
			// isAdded guards the getActivity and getResources calls below, which need an attached
			// fragment.
			if (!isAdded()) {
				return;
			}

			if (rootView == null) {
				return;
			}

			TextView title = (TextView) rootView.findViewById(R.id.fccTitle);
			TextView wind = (TextView) rootView.findViewById(R.id.fccWind);
			ImageView windIcon = (ImageView) rootView.findViewById(R.id.fccWindIcon);

			// apply typeface
			title.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
			// The wind line uses the medium weight and the title uses the regular weight.
			wind.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));

			// set text
			title.setText(getResources().getString(R.string.forecast_windForecast));
			// The header data comes from getWindForecast for locationIndex, not from getWeather().
			WindForecastData wfi = WeatherFormatter.getWindForecast(getActivity(),
					locationIndex);
			// The direction index is used as an offset from a fixed resource id to choose the
			// direction word shown before the speed.
			int direction = WeatherFormatter.getWindDirectionIndex(getActivity(), wfi.windDirection);

			// The speed is converted to the wind unit chosen in the settings before it is joined
			// to the direction word.
			String speed = WeatherFormatter.formatWindSpeed(getActivity(),
					wfi.windSpeed,
					UnitFormatter.toWindSpeedUnit(WeatherSettings.getWindSpeedUnit(getActivity())),
					true);

			// direction strings are consecutive resources starting at this id
			wind.setText(getResources().getString(direction + 2131886193) + ", " + speed);

			// The icon is chosen by the wind's angle in degrees, not by the direction index used
			// for the text.
			ImageLoader.with(getActivity()).load(WeatherFormatter.getWindIcon(wfi.windDegree)).into(windIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Must name the same layout that onCreateView inflates directly, so both paths show the same
     * views.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_hourly_wind_conditions;
    }

}
