/*
 * Page fragment whose event notification asks the shared events handler for a refresh and whose
 * creation reads the forecast_day argument; exceptions on both paths are printed and swallowed.
 */
package app.core;

import android.os.Bundle;

public class ForecastFragment extends LocationPageFragment {

    @Override
    public final void notifyFragmentEvents() {
        try {

             events.onRequestRefresh();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            getArguments().getInt("forecast_day");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDay(int day) {



    }
}
