/*
 * Forecast page fragment showing a wind summary card and an hourly wind list for the current
 * location. The view comes either from a view stub, handed over in onViewInflated, or from
 * inflating the layout directly in onCreateView and receiving it in onViewCreated. useViewStub
 * decides which path stores rootView, and only that path fills the screen. Filling happens only
 * when weather data exists: the card is set from the current snapshot and the list gets an adapter
 * with a banner ad view cache. onDestroyView detaches and drops the root view.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

import net.elrilin.ads.share.AdHost;

import java.lang.ref.WeakReference;

public class WindForecastFragment extends LocationPageFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Ad colour scheme read from settings on the first list setup and reused afterwards.
     */
    private String adCustomColors = null;

    @SuppressLint("SetTextI18n")
    private void updateWindCard() {
        try {
            // Returns early when the fragment is detached, because getActivity and getResources
            // below need an attached host.
            if (!isAdded()) {// fragment not attached to an activity
                return;
            }

            if (rootView == null) {
                return;
            }

            final TextView fccTitle = rootView.findViewById(R.id.fccTitle);
            final TextView fccWind = rootView.findViewById(R.id.fccWind);
            final ImageView fccWindIcon = rootView.findViewById(R.id.fccWindIcon);

            fccTitle.setTypeface(WeatherRepository.getRobotoRegularFont(getActivity().getApplicationContext()));
            fccTitle.setText(getResources().getString(R.string.forecast_windForecast));

            fccWind.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));

            FragmentActivity activity = getActivity();
            WeatherDataSnapshot rd = WeatherFormatter.getCurrentWeather(getCurrentIndex(), activity);

            // Maps the wind speed to a Beaufort level, which picks the description string below.
            int wrLevel = WeatherFormatter.getBeaufortScale(getActivity(), rd.windSpeed);
            String wind = WeatherFormatter.formatWindSpeedString(
                    getActivity(), rd.windInfo,
                    WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(getActivity())), true, true);

            // the level is added to the id of the first wind description string
            String windInfo = getResources().getString(wrLevel + R.string.wind_scale_0) + ", " + wind;
            // With level 3 the text is the string three ids after wind_scale_0, then a comma and
            // the formatted speed.
            fccWind.setText(windInfo);

            com.bumptech.glide.Glide.with(getActivity())
                    .load(WeatherFormatter.getWindIconRes(rd.windDirection))
                    .into(fccWindIcon);
        } catch (Exception e) {
            // Any failure, such as a missing view or snapshot, is printed and may leave the card
            // partly filled.
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        // Needs rootView set first; a missing root view or recycler silently skips list setup.
        if (rootView == null) {
            return;
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            return;
        }
        if (getActivity() != null) {

            recyclerView.setHasFixedSize(true);
            AdsManager bm = AdsHelper.getAdsManager(getActivity());
            WeakReference<Activity> activityRef;

            AdHost.AdHostBuilder builder = new AdHost.AdHostBuilder(this);
            // The ad host gets only a weak reference to the activity, so it does not keep the
            // activity alive.
            activityRef = new WeakReference<>(getActivity());
            builder.setActivityRef(activityRef);
            builder.setLabel("LIST");
            builder.setCacheDuration(AppSettings.getInstance().getAdMaxCacheMinutes());
            if (adCustomColors == null) {
                adCustomColors = AppSettings.getInstance().getAdNadCustomColors();
            }
            builder.setLoader(ColorParser.parseColorScheme(adCustomColors));
            ViewCache bannerViewCache = bm.createBannerView(builder.build());

            HourlyWindAdapter hourlyWindAdapter = new HourlyWindAdapter(this,
                    getActivity(),
                    bannerViewCache,
                    getCurrentLocation().weatherData,
                    getCurrentIndex());
            // A one-column grid lays the items out as a single vertical list.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(mLayoutManager);

            int mDividerColor = BitmapUtils.getColor(R.color.wfListSeparator, getActivity());
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), mDividerColor));

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(hourlyWindAdapter);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.forecast_hourly_wind_conditions;
    }

    @Override
    protected void onViewInflated(View v) {
        // On the stub path this is the only place rootView is set and the page is filled.
        if (!useViewStub) return;
        rootView = v;
        try {
            if (getCurrentWeather() != null) {
                updateWindCard();
                setupRecycler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stub mode lets the base class build the view. Otherwise the base call still runs, but
        // its result is replaced by the layout inflated without attaching it.
        if (useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.forecast_hourly_wind_conditions, container, false);
    }

    @Override
    public void onDestroyView() {

        AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + getCurrentIndex());

        if (rootView != null) {
            // All children of the parent are removed, not just rootView, before the view is
            // released. Nulling rootView then makes any later card or list update return early.
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();

            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }

            rootView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        // In stub mode onViewInflated handles the view, and the base call below is skipped as
        // well.
        if (useViewStub) return;
        rootView = view;
        try {
            if (getCurrentWeather() != null) {
                updateWindCard();
                setupRecycler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base onViewCreated runs only after the page has been filled.
        super.onViewCreated(view, savedInstanceState);
    }
}
