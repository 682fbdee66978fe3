/*
 * Shows today's headline conditions and a list of current conditions for one location.
 * onCreateView only inflates the layout. onResume calls refreshContent, which sets the fonts,
 * colours, title, condition and temperature, then rebuilds the RecyclerView with a new
 * ForecastAdapter2, layout manager and separator. The header has its own try block, so a failure
 * there is printed and the list is still built.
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
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.ForecastFormatter;
import com.zalrotra.weather.ForecastSource;
import com.zalrotra.weather.R;
import com.zalrotra.weather.WeatherResources;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.SeparatorItemDecoration;

public class FragmentHourlyForecast
        extends BaseForecastFragment
        implements View.OnClickListener {

    /**
     * The list view, looked up again on every refresh.
     */
    private RecyclerView recyclerView;
    private ForecastAdapter2 adapter;
    /**
     * The separator is kept so that the next refresh can remove it before adding a new one.
     * Without this, each resume would stack another separator on the list.
     */
    private RecyclerView.ItemDecoration separator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate the layout for this fragment
        return inflater.inflate(R.layout.forecast_hourly_conditions, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSettings.getInstance().log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    @Override
    public final void refreshContent() {
        try {
            if (getCurrentConditions() == null) {
                return;
            }
            try {
                // The header is only filled while the fragment is attached, since getActivity and
                // getResources need a host.
                if (isAdded()) {
                    // set fonts
                    Context c = getActivity().getApplicationContext();
                    TextView fccTitle;
                    TextView fccCondition;
                    TextView fccTemperature;
                    TextView fccDegreeText;

                    fccTitle = (TextView) getView().findViewById(R.id.fccTitle);
                    fccCondition = (TextView) getView().findViewById(R.id.fccCondition);
                    fccTemperature = (TextView) getView().findViewById(R.id.fccTemperature);
                    fccDegreeText = (TextView) getView().findViewById(R.id.fccDegreeText);
                    fccTitle.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    fccCondition.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", c));
                    fccTemperature.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", c));
                    fccDegreeText.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", c));

                    // set text colors
                    fccDegreeText.setTextColor(AppSettings.getInstance().getColor(0));
                    // The temperature and its unit letter share colour index 0.
                    fccTemperature.setTextColor(AppSettings.getInstance().getColor(0));

                    fccTitle.setText(getResources().getString(R.string.forecast_hourlyForecast));
                    fccTemperature.setText("");

                    // As on the day screen, WUN with "Sunny" at the CLOUDS_SUNNY index shows
                    // today's provider summary. Otherwise the condition is formatted from the
                    // conditions together with whether it is daytime at this location.
                    if (AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.WUN &&
                            getResources().getStringArray(WeatherResources.weather_conditions)[ConditionType.CLOUDS_SUNNY.type].equals("Sunny")) {
                        fccCondition.setText(getCurrentConditions().getToday().summary);
                    } else {
                        fccCondition.setText(ForecastFormatter.formatCondition(getActivity(), getCurrentConditions(), isDaytime(locationIndex)));
                    }

                    boolean isCelsius = AppSettings.getInstance().isCelsius(getActivity());
                    String degreeSymbol;
                    // The unit letter is shown in its own view next to the number, which is
                    // formatted without a unit.
                    if (isCelsius) {
                        degreeSymbol = "C";
                    } else {
                        degreeSymbol = "F";
                    }

                    fccTemperature.setText("" + ForecastFormatter.formatTemperature(getCurrentConditions().getToday().temperature, isCelsius, false));
                    fccDegreeText.setText(degreeSymbol);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list is rebuilt from scratch on each refresh with a new adapter over the
            // location's current conditions. A GridLayoutManager with span 1 lays the items out in
            // one column.
            recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
                // create an Object for Adapter
                adapter = new ForecastAdapter2(getActivity(),
                        getLocationData().currentConditions);

                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(mLayoutManager);
                if (separator != null) {
                    recyclerView.removeItemDecoration(separator);
                }
                separator = new SeparatorItemDecoration(getActivity(), getResources().getColor(R.color.wfListSeparator));
                recyclerView.addItemDecoration(separator);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getBackgroundResource() {
        // Supplies the background drawable for this screen to the base class.
        return R.drawable.back_45;
    }

    /**
     * The listener is declared but clicks do nothing.
     */
    @Override
    public void onClick(View v) {
    }

}
