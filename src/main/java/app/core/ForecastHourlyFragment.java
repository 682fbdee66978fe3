/*
 * Fragment page that shows the hourly forecast. The view is built either through the base class's
 * view-stub path or by inflating the layout directly. Once a view exists and current weather is
 * available, it sets the header title and fills a recycler view with an ad-backed hourly adapter.
 * onViewInflated handles the stub mode and onViewCreated the direct mode, and each returns early
 * in the other mode, so setup runs once per view. rootView is shared by both setup methods and
 * released in onDestroyView.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.utilities.BitmapUtils;

import java.lang.ref.WeakReference;

public class ForecastHourlyFragment extends LocationPageFragment implements View.OnClickListener {

    /**
     * Set by whichever creation path ran, read by both setup methods, and cleared in
     * onDestroyView.
     */
    private View rootView;
    /**
     * Caches the string from AppSettings.getAdNadCustomColors on the first recycler setup, and
     * reuses it for later views of the same fragment.
     */
    private String locationId = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.forecast_hourly_conditions;
    }

    @Override
    protected void onViewInflated(View view) {
        if (!useViewStub) return;
        rootView = view;
        try {
            // Without current weather the page stays empty and neither setup method runs.
            if (getCurrentWeather() != null) {
                setupHeader();
                setupRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // In stub mode the base class supplies the view. Otherwise the base method still runs, but
        // its result is discarded and the layout is inflated directly.
        if (useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.forecast_hourly_conditions, container, false);
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            // This clears every child of the parent, not only rootView, before the reference is
            // dropped.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            rootView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useViewStub) return;
        rootView = view;
        try {
            if (getCurrentWeather() != null) {
                setupHeader();
                setupRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupHeader() {
        try {
            // Stops if the fragment is detached, since getResources() below needs a host.
            if (!isAdded()) return;

            if (getActivity() != null) {
                Context context = getActivity().getApplicationContext();

                // Logs and stops when no view was stored.
                if (rootView == null) {
                    AppLogger.log(getActivity(), "[dff] view is null");
                    return;
                }

                TextView title = rootView.findViewById(R.id.fccTitle);
                TextView condition = rootView.findViewById(R.id.fccCondition);
                TextView temperature = rootView.findViewById(R.id.fccTemperature);
                TextView forecastDegreeText = rootView.findViewById(R.id.fccDegreeText);

                // The application context is used to load the font, so no activity reference is
                // held.
                title.setTypeface(WeatherRepository.getRobotoRegularFont(context));
                title.setText(getResources().getString(R.string.forecast_hourlyForecast));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        if (rootView == null) return;

        RecyclerView rv = rootView.findViewById(R.id.recycler_view);
        if (rv == null) return;

        if (getActivity() != null) {
            // The adapter, the layout manager and the decoration are only set up while an activity
            // is attached.
            rv.setHasFixedSize(true);

            FragmentActivity activity = getActivity();
            AdsManager adsManager = AdsHelper.getAdsManager(getActivity());

            net.elrilin.ads.share.AdHost.AdHostBuilder adb = new net.elrilin.ads.share.AdHost.AdHostBuilder(this);
            // The ad builder gets the activity only through a weak reference.
            adb.setActivityRef(new WeakReference<>(getActivity()));
            adb.setLabel("LIST");
            // The cache time comes from settings, in minutes.
            adb.setCacheDuration(AppSettings.getInstance().getAdMaxCacheMinutes());

            if (locationId == null) {
                locationId = AppSettings.getInstance().getAdNadCustomColors();
            }
            // The cached scheme string is parsed into the loader value for the ads.
            adb.setLoader(ColorParser.parseColorScheme(locationId));

            // The banner view created here is handed to the adapter as its ad cache.
            ViewCache adCache = adsManager.createBannerView(adb.build());
            // The adapter receives the current location's weather data and the page index.
            HourlyForecastAdapter adapter = new HourlyForecastAdapter(this, activity, adCache,
                    getCurrentLocation().weatherData, getCurrentIndex());
            // A grid with a single span lays items out like a vertical list.
            LinearLayoutManager layoutMan = new GridLayoutManager(getActivity(), 1);
            rv.setLayoutManager(layoutMan);

            // Dividers use the list-separator color resource.
            ListDividerDecoration itemDecoration = new ListDividerDecoration(getActivity(),
                    BitmapUtils.getColor(R.color.wfListSeparator, getActivity()));
            rv.addItemDecoration(itemDecoration);

            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);
        }
    }

}
