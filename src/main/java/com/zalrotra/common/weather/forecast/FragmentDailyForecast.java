/*
 * Daily forecast page: a header with title, condition and temperature with a C or F unit, above a
 * one-column list filled by ForecastAdapter. With the view stub, the base class inflates
 * getLayoutResId and afterViewInflated binds it. Without it, onCreateView inflates the layout
 * directly and onViewCreated binds it. Both paths end in loadContent, which stops if the location
 * has no weather and otherwise binds the header and then the list.
 */
package com.zalrotra.common.weather.forecast;

import app.core.AppLogger;
import android.content.Context;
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

import o.WeatherFormatter;
import o.ForecastAdapter;
import o.ThemeColors;
import o.ThemeColorsProvider;
import o.WeatherSettings;
import o.FontLoader;
import o.ListDivider;
import o.WindForecastData;

public class FragmentDailyForecast extends BaseForecastFragment {

    // get a view to bind to ui elements
    private View conditionsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // handle viewstub in baseclass
        if (useViewStub) {
            // The base class returns the stub holder and inflates the real layout later.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Called only for the base class's logging; its return value is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.forecast_daily_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In stub mode this view is only the holder, so binding waits for afterViewInflated.
        if (useViewStub) {
            return;
        }

        conditionsView = view;
        loadContent();
    }

    @Override
    protected final void afterViewInflated(View inflated) {
        if (!useViewStub) return;

        // get the layout view to bind to ui elements
        conditionsView = inflated;

        loadContent();
    }

    private void setupRecyclerView() {
        // conditionsView stays null until one of the two creation paths sets it.
        if (conditionsView == null) return;
        RecyclerView recyclerView = (RecyclerView)conditionsView.findViewById(R.id.recycler_view);

        if (recyclerView == null) return;

        recyclerView.setHasFixedSize(true);

        // specify an adapter
        ForecastAdapter adapter = new ForecastAdapter(getActivity(), getLocation().weather, locationIndex);
        // A grid with a span count of 1 shows the items as a single vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Decorations add up, so running this twice on the same RecyclerView draws a second
        // divider.
        recyclerView.addItemDecoration(new ListDivider(getActivity(),
                ContextCompat.getColor(getActivity(), R.color.wfListSeparator)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
    }

    @Override
    public final void loadContent() {
        try {

            // getWeather clamps the location index first; with no weather, nothing is bound.
            if (getWeather() == null) return;

                bindHeaderViews();
                setupRecyclerView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindHeaderViews() {
        try {
            // Binding can run after inflation while the fragment is detached, so it stops when
            // there is no activity to read resources from.
            if (!isAdded()) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // Fonts are loaded with the application context.
            Context c = getActivity().getApplicationContext();

            View view = conditionsView;
            if (view != null) {
                TextView fccTitle = (TextView) view.findViewById(R.id.fccTitle);
                TextView fccCondition = (TextView) view.findViewById(R.id.fccCondition);
                TextView fccTemperature = (TextView) view.findViewById(R.id.fccTemperature);
                TextView fccDegreeText = (TextView) view.findViewById(R.id.fccDegreeText);

                fccTitle.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", c));
                fccCondition.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", c));
                fccTemperature.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", c));
                fccDegreeText.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", c));

                // set colors
                ThemeColors colors = ThemeColorsProvider.getInstance(getActivity());
                fccDegreeText.setTextColor(colors.textColor);
                fccTemperature.setTextColor(colors.textColor);

                fccTitle.setText(getResources().getString(R.string.forecast_dailyForecast));

                // Cleared first: if any later step throws, the exception is caught and the field
                // stays blank instead of showing an old value.
                fccTemperature.setText("");

                WindForecastData td = WeatherFormatter.getForecastData(getActivity(), locationIndex);
                fccCondition.setText(WeatherFormatter.formatCondition(getActivity(), getWeather(), isSectionEnabled(locationIndex), locationIndex));

                String degreeText = "";
                // set the temperature data
                boolean isCelsius = WeatherSettings.isCelsius(getActivity());
                // Only the unit letter is chosen here; the number itself is formatted from
                // td.value.
                if (isCelsius)
                    degreeText = "C";
                else
                    degreeText = "F";

                fccTemperature.setText(WeatherFormatter.formatTemperature(td.value, isCelsius, false));
                fccDegreeText.setText(degreeText);
            } else {
                AppLogger.log(getActivity(), "[dff] view is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final int getLayoutResId() {
        // The base class puts this layout into the ViewStub.
        return R.layout.forecast_daily_conditions;
    }
}
