/*
 * Base fragment for forecast pages: it finds the location and weather picked by the
 * "location_index" argument, and it can delay building its real layout until the page is visible.
 * onCreate reads a config flag. When that flag is 0, onCreateView returns a holder layout whose
 * ViewStub is set to the subclass's getLayoutResId. The stub is inflated in onCreateView if the
 * page is already visible, in setUserVisibleHint when the page becomes visible, or through
 * inflateViewStub. Each inflation calls the afterViewInflated hook and then afterViewStubInflated.
 * That sets viewInflated and hides the progress bar, and onDestroyView and onDetach clear
 * viewInflated. The host activity must implement FragmentEvents, and it is asked to refresh on
 * every resume.
 */
package com.zalrotra.common.weather.forecast;

import app.core.AppLogger;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zalrotra.digitalclockweather.R;

import java.util.Calendar;

import o.ConfigManager;
import o.DateHelper;
import o.LocationManager;
import o.WidgetRefresher;
import o.BackgroundResolver;
import o.ThemeColorsProvider;
import o.BitmapUtils;
import o.SharedPrefs;
import o.WeatherConditions;
import o.TimeZoneHelper;
import o.Weather;
import o.Location;

public class BaseForecastFragment extends Fragment {

    public interface FragmentEvents {
        void onForecastSelected(int index);
        void onRefreshRequested();
    }

    public FragmentEvents fragmentEvents;

    // location index
    public int locationIndex = 0;

    // pull to refresh controls
    public boolean pullToRefreshState = true;

    protected static int newCounter, tryCounter;

    // a view stub to inflate the whole view
    private ViewStub viewStub;
    private Bundle savedState;
    private boolean viewInflated = false;
    public boolean useViewStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stub path is used only when the config value is exactly 0; any other value makes
        // subclasses build their view directly.
        useViewStub = ConfigManager.getInstance().getInt("app_use_fragment_view_stub") == 0;
        try {
            // If arguments are missing, the exception is caught and locationIndex stays 0, the
            // first location.
            locationIndex = getArguments().getInt("location_index");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log(getActivity(), "[bff] onCreateView, " + locationIndex);

        // inflate the view stub layout and set the real layout to the view stub
        View v = inflater.inflate(R.layout.fragment_viewstub, container, false);
        // In this mode the holder inflated above is discarded, and the subclass supplies its own
        // view.
        if (!useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            viewStub = (ViewStub) v.findViewById(R.id.fragmentViewStub);
            viewStub.setLayoutResource(getLayoutResId());

            savedState = savedInstanceState;

            // see if we need to inflate it now
            if (getUserVisibleHint() && !viewInflated) {
                afterViewInflated(viewStub.inflate());
                afterViewStubInflated(v);
            }
        }

        return v;
    }

    public final void inflateViewStub() {
        AppLogger.log(getActivity(), "[bff] i = " + locationIndex + " hint/inflated = " + getUserVisibleHint() + "/" + viewInflated);
        // This inflates only pages that are not visible; visible ones are handled by onCreateView
        // and setUserVisibleHint. getView() is used because the holder was returned as the
        // fragment's view.
        if (!getUserVisibleHint() && !viewInflated) {
            AppLogger.log(getActivity(), "[bff] inflating");
            afterViewInflated(viewStub.inflate());
            afterViewStubInflated(getView());
        } else {
            AppLogger.log(getActivity(), "[bff] not inflating");
        }
    }

    /**
     * Hook for subclasses, given the root of the inflated real layout; it runs before viewInflated
     * is set.
     */
    protected void afterViewInflated(View inflated) {
    }

    private void afterViewStubInflated(View v) {
        AppLogger.log(getActivity(), "[bff] afterViewStubInflated");

        if (!useViewStub) return;

        // This flag guards every inflate call, because a ViewStub can be inflated only once and a
        // second call throws.
        viewInflated = true;

        if (v != null) {
            // The progress bar belongs to the holder layout and is shown only until the content is
            // in place.
            View progress = v.findViewById(R.id.inflateProgressbar);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!useViewStub) return;

        if (isVisibleToUser) {
            // see if view was inflated
            if (viewStub != null) {
                if (!viewInflated) {
                    afterViewInflated(viewStub.inflate());
                    afterViewStubInflated(getView());
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentEvents = null;
        // Reset so that a re-attached fragment inflates its new stub again.
        viewInflated = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pull-to-refresh state is saved under "ptrState" and read back in onActivityCreated.
        outState.putBoolean("ptrState", pullToRefreshState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            pullToRefreshState = savedInstanceState.getBoolean("ptrState");
        }
    }

    public final Location getLocation() {
        // Only the upper bound is checked: with 2 locations, index 3 becomes 1. With no locations
        // the index becomes -1.
        if (locationIndex >= LocationManager.getInstance(getActivity()).getCount())
            locationIndex = LocationManager.getInstance(getActivity()).getCount() - 1;
        return LocationManager.getInstance(getActivity()).getLocation(locationIndex);
    }

    public final Weather getWeather() {

        // The same clamp as getLocation; the returned weather field may be null, which callers
        // check.
        if (locationIndex >= LocationManager.getInstance(getActivity()).getCount()) {
            locationIndex = LocationManager.getInstance(getActivity()).getCount() - 1;
        }

        return LocationManager.getInstance(getActivity()).getLocation(locationIndex).weather;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentEvents; any other context fails here with
        // ClassCastException.
        if (context instanceof FragmentEvents) {
            fragmentEvents = (FragmentEvents) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement iFragmentEvents");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the host to refresh through the overridable notifyFragmentEvents.
        notifyFragmentEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view brings a new stub, so it must be inflated again.
        viewInflated = false;
    }

    public void loadContent() {
    }

    /**
     * Subclasses that use the stub must override this; the default 0 is not a layout.
     */
    protected int getLayoutResId() {
        return 0;
    }

    public void notifyFragmentEvents() {
        // fragmentEvents is null after onDetach, and the resulting exception is caught here.
        try {
            fragmentEvents.onRefreshRequested();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Calendar getLocalTime(int locationIndex) {
        Calendar c = Calendar.getInstance();
        // Index 0 keeps the device's current time; other locations get the same instant converted
        // to their own time zone. The parameter hides the field.
        if (locationIndex != 0) {
            Location l = LocationManager.getInstance(getActivity()).getLocation(locationIndex);
            c = DateHelper.toZone(c.getTime(), TimeZoneHelper.getTimeZone(l.timeZone));
        }
        return c;
    }

    public final boolean isSectionEnabled(int index) {
        return WidgetRefresher.isEnabled(getActivity(), index);
    }

    public void onDataLoaded() {

    }

    /**
     * Returns null if anything fails, such as a preference value that is not a number or a theme
     * drawable that is not a BitmapDrawable.
     */
    public final Drawable createBackgroundDrawable(Context c, WeatherConditions.Condition condition, int height, int width) {

        BitmapDrawable bd = null;
        try {
            Bitmap bitmap;
            Resources resources;

            String bgTheme = SharedPrefs.getInstance("com.zalrotra.digitalclockweather").getString(c, "weatherBackgroundTheme", "1");
            int iBgTheme = Integer.parseInt(bgTheme);

            // A theme value below 30 uses a bundled resource chosen by condition; higher values
            // use the theme's own drawable.
            if (iBgTheme < 30) {

                int resId = BackgroundResolver.getInstance().getResId(condition);

                resources = c.getResources();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image size, without loading pixels, so that a
                // sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(resources, resId, options);

                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, height, width);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeResource(resources, resId, options);

            } else {
                Drawable osbg = BackgroundResolver.getDrawable(c, ThemeColorsProvider.getInstance(c).themeId, condition);
                Bitmap src = ((BitmapDrawable) osbg).getBitmap();
                // The theme bitmap is scaled to a square of the larger side: height 1920 and width
                // 1080 give 1920×1920.
                int max = height > width ? height : width;
                bitmap = Bitmap.createScaledBitmap(src, max, max, true);
            }

            bd = new BitmapDrawable(c.getResources(), bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bd;
    }
}
