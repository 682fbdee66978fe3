/*
 * Shows the hourly forecast for one location as a header with a fixed title above a one-column
 * RecyclerView of hourly rows. As with the other forecast fragments, useViewStub picks whether the
 * content is bound in onViewCreated or in onViewInflated, and rootView is set in that callback
 * just before loadContent runs. loadContent needs weather data; it fills the header first and then
 * builds the list from getLocation().weatherData and locationIndex.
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
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import o.HourlyForecastAdapter;
import o.WeatherSettings;
import o.ListDivider;

/**
 * Shows the hourly forecast
 */
public class FragmentHourlyForecast extends BaseForecastFragment implements View.OnClickListener {
	/**
	 * Set by whichever callback binds the content; the header and list setup both return early
	 * while it is null.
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

		View v = inflater.inflate(R.layout.forecast_hourly_conditions, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the stub path binding waits for onViewInflated, so the list is never built twice.
        if (useViewStub) {
            return;
        }

        rootView = view;
        loadContent();
    }

    @Override
    protected final void onViewInflated(View inflated) {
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
        // A layout without recycler_view simply leaves the list out, while the header is still
        // shown.
        if (recyclerView == null) {
            return;
        }

        // The content changes do not change the size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // Create the adapter which supplies the hourly forecast rows
        HourlyForecastAdapter forecastAdapter = new HourlyForecastAdapter(getActivity(),
                getActivity(), recyclerView, getLocation().weatherData, locationIndex);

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
			bindHeaderView();
            setupRecyclerView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetTextI18n")
	private void bindHeaderView() {
		try {
			// isAdded guards the getResources and getActivity calls below, which need an attached
			// fragment.
			if (!isAdded()) {
				return;
			}

			if (rootView == null) {
				return;
			}
			
			getActivity().getApplicationContext();

			TextView title = (TextView) rootView.findViewById(R.id.fccTitle);
			TextView condition = (TextView) rootView.findViewById(R.id.fccCondition);
			TextView temperature = (TextView) rootView.findViewById(R.id.fccTemperature);
			TextView degreeText = (TextView) rootView.findViewById(R.id.fccDegreeText);

			// The settings are initialized before the header is filled.
			WeatherSettings.initialize();

			title.setText(getResources().getString(R.string.forecast_hourlyForecast));
			// The hourly header shows only its title; the condition, temperature and degree views
			// are hidden.
			condition.setVisibility(View.GONE);
			temperature.setVisibility(View.GONE);
			degreeText.setVisibility(View.GONE);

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
        return R.layout.forecast_hourly_conditions;
    }

}
