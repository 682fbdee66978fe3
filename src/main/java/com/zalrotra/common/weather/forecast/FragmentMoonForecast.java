/*
 * Shows moon information for the page's location: the phase name and image, illumination, age, the
 * next new and full moon dates, and a four-column grid of phases from MoonPhaseAdapter. Setup
 * takes one of two paths, chosen by useViewStub. With direct inflation, onCreateView and then
 * onViewCreated run. With the stub, onViewInflated runs. Either way rootView is stored, the
 * counters are reset, pull-to-refresh is turned off and loadContent runs. loadContent fills the
 * views only once current weather exists, through updateMoonViews and then setupRecyclerView, and
 * onDestroyView turns pull-to-refresh back on.
 */
package com.zalrotra.common.weather.forecast;

import app.core.AppLogger;
import app.core.BaseCard;
import app.core.ListDividerDecoration;
import app.core.LocationPageFragment;
import app.core.MoonCalc;
import app.core.MoonPhaseAdapter;
import app.core.MoonPhaseCalculator;
import app.core.TypefaceCache;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragmentMoonForecast extends LocationPageFragment implements View.OnClickListener {

    /**
     * Holds the inflated page, assigned in onViewCreated or onViewInflated; while it is null,
     * updateMoonViews and setupRecyclerView return without touching any view.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In stub mode the superclass builds the view, and everything below happens later in
        // onViewInflated.
        if (useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);
        // The view is returned but not stored here; rootView receives it in onViewCreated.
        View view = inflater.inflate(getLayoutResId(), container, false);
        newCounter = 0;
        tryCounter = 0;
        // Pull-to-refresh is off while this page exists, and the activity's static flag is set to
        // match the fragment's; when detached (no activity) both are left as they were.
        if (getActivity() != null) {
            setPullToRefreshEnabled(false);
            WeatherForecastActivity.setPullToRefreshEnabled(isPullToRefreshEnabled());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In stub mode content is loaded from onViewInflated, so it is not loaded twice.
        if (useViewStub) {
            return;
        }
        rootView = view;
        loadContent();
    }

    @Override
    protected final void onViewInflated(View view) {
        // Runs the same steps as onCreateView plus onViewCreated, but only on the stub path.
        if (!useViewStub) {
            return;
        }
        rootView = view;
        newCounter = 0;
        tryCounter = 0;
        if (getActivity() != null) {
            setPullToRefreshEnabled(false);
            WeatherForecastActivity.setPullToRefreshEnabled(isPullToRefreshEnabled());
        }
        loadContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + getCurrentIndex());
        if (getActivity() != null) {
            // Restores pull-to-refresh for other pages once this view is gone.
            setPullToRefreshEnabled(true);
            WeatherForecastActivity.setPullToRefreshEnabled(isPullToRefreshEnabled());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // MoonCalc gets the device's current time here, while the views below are drawn from the
        // location's time zone.
        Calendar c = Calendar.getInstance();
        MoonCalc.updateDate(getActivity(), c.getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fills the moon views once weather data is available
     */
    public final void loadContent() {
        // Any exception from the update is printed and swallowed, so a failed fill leaves the page
        // as it was instead of crashing.
        try {
            // Without current weather nothing is drawn; the views keep their layout contents until
            // a later call.
            if (getCurrentWeather() == null) {
                return;
            }

            updateMoonViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the moon phase, illumination, age and next new/full moon dates
     */
    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void updateMoonViews() {
        // Fills every moon view in one pass; an exception at any step stops the rest, and the
        // catch at the end only prints it.
        try {
            if (rootView == null) {
                return;
            }

            TextView tvMoonPhase = rootView.findViewById(R.id.mpMoonPhase);
            TextView tvMoonAge = rootView.findViewById(R.id.mpMoonAge);
            TextView tvMoonIlluminationTitle = rootView.findViewById(R.id.mpMoonIlluminationLabel);
            TextView tvMoonIllumination = rootView.findViewById(R.id.mpMoonIllumination);

            TextView tvNextNewMoonLabel = rootView.findViewById(R.id.mpNextNewMoonLabel);
            TextView tvNextNewMoon = rootView.findViewById(R.id.mpNextNewMoon);
            TextView tvNextFullMoonLabel = rootView.findViewById(R.id.mpNextFullMoonLabel);
            TextView tvNextFullMoon = rootView.findViewById(R.id.mpNextFullMoon);

            ImageView imgMoon = rootView.findViewById(R.id.imgMoon);

            // If the fragment is detached, getActivity() is null, this call throws, and the catch
            // ends the update before any text is set.
            Context applicationContext = getActivity().getApplicationContext();

            tvMoonPhase.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));
            tvMoonAge.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));
            tvMoonIlluminationTitle.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));
            tvMoonIllumination.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));

            tvNextNewMoonLabel.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));
            tvNextNewMoon.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));
            tvNextFullMoonLabel.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));
            tvNextFullMoon.setTypeface(TypefaceCache.loadTypeface(applicationContext, "roboto-regular.ttf"));

            // The calculator works from a calendar in the location's time zone; the phase index
            // below is taken from a second calendar built the same way.
            Calendar calendar = BaseCard.locationCalendar(getCurrentLocation().timezone);
            MoonPhaseCalculator calculations = new MoonPhaseCalculator(calendar);

            int moonPhase = MoonCalc.getMoonPhaseIndex(getActivity(),
                    BaseCard.locationCalendar(getCurrentLocation().timezone));

            // The image resource is chosen from the base drawable moon_p_00, the phase index and
            // the location's latitude.
            imgMoon.setImageResource(MoonCalc.getMoonDrawable(R.drawable.moon_p_00, moonPhase, getCurrentLocation().latitude));
            imgMoon.setVisibility(View.VISIBLE);

            tvMoonPhase.setText(MoonCalc.getMoonPhaseName(getActivity(), moonPhase));
            // The absolute phase angle is shown with one decimal, for example -12.34 becomes
            // "12.3%".
            tvMoonIllumination.setText(new DecimalFormat("0.0").
                    format(Math.abs(calculations.getPhaseAngle())) + "%");

            // Both dates use the app's daily forecast date pattern, and SimpleDateFormat formats
            // them in the device's default time zone.
            String dfNextNewMoon = ApplicationUtilities.getDailyForecastDateFormat(getActivity());
            SimpleDateFormat dtNextNewMoon =
                    new SimpleDateFormat(dfNextNewMoon);
            tvNextNewMoon.setText(dtNextNewMoon.
                    format(MoonCalc.getNextNewMoon(getActivity(), getCurrentLocation().timezone)));

            String dfNextFullMoon = ApplicationUtilities.getDailyForecastDateFormat(getActivity());
            SimpleDateFormat dtNextFullMoon =
                    new SimpleDateFormat(dfNextFullMoon);
            tvNextFullMoon.setText(dtNextFullMoon.
                    format(MoonCalc.getNextFullMoon(getActivity(), getCurrentLocation().timezone)));

            // The age is inserted into the moon_age string with one decimal, for example 14.76
            // gives "14.8".
            tvMoonAge.setText(getResources().getString(
                    R.string.moon_age, new DecimalFormat("0.0").format(calculations.getAge())));

            setupRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the phase grid after the header views; if the layout has no recycler_view, it does
     * nothing.
     */
    private void setupRecyclerView() {
        if (rootView == null) {
            return;
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            return;
        }

        // A fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);

        // The adapter gets the location's time zone and latitude, the same inputs used for the
        // header above.
        MoonPhaseAdapter mAdapter = new MoonPhaseAdapter(getActivity(), getCurrentLocation()
                .timezone, getCurrentLocation().latitude);

        // Four columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(),
                ContextCompat.getColor(getActivity(), R.color.wfListSeparator)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_moon;
    }
}
