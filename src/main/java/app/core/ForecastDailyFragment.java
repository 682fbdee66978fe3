/*
 * Shows the daily forecast page for one saved location: a header with title, current condition and
 * temperature, then a one-column list of daily rows. The inherited useViewStub flag picks one of
 * two setup paths. With it set, onViewInflated does the setup; without it, onCreateView inflates
 * the layout itself and onViewCreated does the setup. Both paths store the root view, then fill
 * the header and list only when current weather exists, and onDestroyView detaches and drops that
 * view.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

public class ForecastDailyFragment extends LocationPageFragment {

    /**
     * Read by both setup helpers, which return early while it is null; set on either setup path
     * and cleared in onDestroyView.
     */
    private View rootView = null;

    @Override
    protected final void onViewInflated(View view) {
        // Only the stub path uses this hook, and onViewCreated returns early on that path, so the
        // setup never runs twice.
        if (!useViewStub) return;
        rootView = view;

        try {
            if (getCurrentWeather() != null) {
                populateHeader();
                setupRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_daily_conditions;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the flag is set, the superclass is responsible for creating the view
        if (useViewStub) return super.onCreateView(inflater, container, savedInstanceState);

        // The superclass call runs only for its side effects; its returned view is replaced by
        // this layout, which is inflated without attaching so that the fragment manager can add
        // it.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(getLayoutResId(), container, false);
    }

    private void populateHeader() {
        try {
            String weatherCondition = "";
            // Returns early when detached, because getActivity is then null and getResources would
            // throw.
            if (!isAdded()) return;

            Context ctx = null;
            // The application context is used for the font lookups below.
            if (getActivity() != null) ctx = getActivity().getApplicationContext();
            else return;

            if (rootView == null) {
                AppLogger.log(getActivity(), "[dff] view is null");
                return;
            }

            TextView title = rootView.findViewById(R.id.fccTitle);
            TextView condition = rootView.findViewById(R.id.fccCondition);
            TextView temp = rootView.findViewById(R.id.fccTemperature);
            TextView degree = rootView.findViewById(R.id.fccDegreeText);

            title.setTypeface(WeatherRepository.getRobotoRegularFont(ctx));
            condition.setTypeface(WeatherRepository.getRobotoRegularFont(ctx));
            temp.setTypeface(TypefaceCache.loadTypeface(ctx, "roboto-thin.ttf"));
            degree.setTypeface(TypefaceCache.loadTypeface(ctx, "roboto-thin.ttf"));

            // Only the temperature and its unit take the theme's text color; the title and
            // condition keep the color set by the layout.
            ThemeColors colorScheme = WeatherBackgrounds.getWeatherBackground(getActivity());
            degree.setTextColor(colorScheme.textColor);
            temp.setTextColor(colorScheme.textColor);


            String dailyForecast = getResources().getString(R.string.forecast_dailyForecast);
            title.setText(dailyForecast);
            // Cleared first so that no stale temperature stays on screen if a later step throws.
            temp.setText("");

            FragmentActivity context = getActivity();
            WeatherDataSnapshot currentWeather = WeatherFormatter.getCurrentWeather(getCurrentIndex(), getActivity());
            if (currentWeather != null) {
                context = getActivity();
                // The day or night state of the current location picks the wording of the
                // condition text.
                boolean isNight = DeviceLocationManager.isNight(getCurrentIndex(), getActivity());
                getCurrentIndex();
                try {
                    weatherCondition = WeatherUtils.getWeatherCondition(context, currentWeather.conditionId, isNight);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // If the condition lookup threw, the empty default is shown instead.
                condition.setText(weatherCondition);
            }

            // temperature
            boolean isCelsius = ApplicationUtilities.isCelsius(getActivity());
            // For example, Celsius gives the label C and Fahrenheit gives F; the number itself is
            // formatted to match.
            String degreesTxt = isCelsius
                    ? "C"
                    : "F";
            // With no current weather this call throws, the outer catch prints the error, and the
            // unit label below is never set.
            temp.setText(WeatherFormatter.formatTemperature(currentWeather.temperature, isCelsius, false));
            degree.setText(degreesTxt);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public final void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the stub path onViewInflated has already done this setup.
        if (useViewStub) return;

        rootView = view;

        try {
            if (getCurrentWeather() != null) {
                populateHeader();
                setupRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        if (rootView == null) {
            return;
        }

        RecyclerView rv = rootView.findViewById(R.id.recycler_view);
        if (rv == null) {
            return;
        }

        // A fixed size lets the list skip a full relayout when items change in place.
        rv.setHasFixedSize(true);

        // The adapter receives the location's whole weather data together with its index.
        ForecastAdapter adapter = new ForecastAdapter(getActivity(), getCurrentLocation().weatherData, getCurrentIndex());
        // A span count of 1 gives a single column.
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 1);
        rv.setLayoutManager(llm);
        int dividerColor = BitmapUtils.getColor(R.color.wfListSeparator, getActivity());
        rv.addItemDecoration(new ListDividerDecoration(getActivity(), dividerColor));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
    }

    @Override
    public final void onDestroyView() {
        AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + getCurrentIndex());
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Empties the parent container so that the old page view is not left attached when
                // the view is created again.
                parent.removeAllViews();
            }
            // Cleared so that the helpers return early and the view can be garbage collected.
            rootView = null;
        }

        super.onDestroyView();
    }
}
