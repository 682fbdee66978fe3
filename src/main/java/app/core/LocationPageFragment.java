/*
 * Base fragment for one location's page. It reads its location index from the arguments and
 * inflates the layout given by getLayoutResId into a ViewStub once per view lifetime. Subclasses
 * get the inflated view through onViewInflated. The host activity must implement FragmentEvents,
 * and each resume asks it to refresh. The index getters clamp the stored index to the location
 * repository's count, and the pull-to-refresh flag is saved and restored under the "ptrState" key.
 * Static helpers build weather background drawables.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.utilities.BitmapUtils;

public class LocationPageFragment extends Fragment {

    /**
     * Assigned from the host in onAttach; notifyFragmentEvents does nothing while it is null.
     */
    public FragmentEvents events;

    /**
     * When false, onCreateView returns the superclass view instead of inflating through the stub.
     */
    protected boolean useViewStub = true;

    /**
     * Shared by every page; a page resets both when its view is created.
     */
    protected static int newCounter, tryCounter;

    /**
     * Default 0, replaced by the "location_index" argument; it can be at or above the repository
     * count, which the getters clamp.
     */
    private int locationIndex = 0;
    private boolean pullToRefreshEnabled = true;

    private ViewStub viewStub;
    /**
     * Stops a second inflation within one view lifetime; onDestroyView and onDetach clear it.
     */
    private boolean inflated = false;

    public ImageView imageView;

    /**
     * Returns null when anything fails, including a non-numeric theme preference or a drawable
     * that is not a BitmapDrawable.
     */
    public static BitmapDrawable createBitmapDrawable(Context context, int iconSet, int width, int height) {
        BitmapDrawable drawable = null;
        try {
            Bitmap originalImage;
            Bitmap resizedImage;

            String themeId = PrefsManager.getInstance()
                    .readString(context, "weatherBackgroundTheme", "1");
            // Theme ids of 30 and up load the image from the theme's package; lower ids use a
            // bundled resource. Example: the default "1" takes the bundled path.
            if (Integer.parseInt(themeId) >= 30) {
                ThemeColors weatherBackground = WeatherBackgrounds.getWeatherBackground(context);
                Drawable originalDrawable = WeatherBackgrounds.getWeatherDrawable(weatherBackground.packageName, context, iconSet);
                originalImage = ((BitmapDrawable) originalDrawable).getBitmap();
                // Both target sizes are width, so this path always gives a square bitmap and
                // ignores height.
                resizedImage = Bitmap.createScaledBitmap(originalImage,
                        width, width, true);
            } else {
                // The bundled image is decoded sampled to width and height and is used without
                // further scaling.
                originalImage = BitmapUtils.decodeSampledBitmap(context.getResources(),
                        WeatherBackgrounds.getBackgroundResId(iconSet), width, height);
                resizedImage = originalImage;
            }

            drawable = new BitmapDrawable(context.getResources(), resizedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Drawable getApplicationDrawable(FragmentActivity activity, int iconSet, boolean download) {
        return WeatherBackgrounds.getWeatherIcon(activity, iconSet, download);
    }

    public static int getApplicationIntColor(FragmentActivity activity, int iconSet, boolean download) {
        return WeatherBackgrounds.getWeatherIconResId(activity, iconSet, download);
    }

    public interface FragmentEvents {
        void onCardClicked();
        void onCardAction(int index);

        void onLocationChanged(int locationIndex, String locationName);

        void onRequestRefresh();
    }

    public void notifyFragmentEvents() {
        // A refresh is requested only after onAttach has set the host callback.
        if (events != null) {
            getCurrentIndex();
            events.onRequestRefresh();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the FragmentEvents so we can send events to the host
            events = (FragmentEvents) context;
        } catch (ClassCastException e) {
            // The host Activity does not implement the FragmentEvents interface
            throw new ClassCastException(context.toString()
                    + " must implement iFragmentEvents");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // With no arguments the index stays 0; getInt also returns 0 when the key is missing.
            if (getArguments() != null) {
                locationIndex = getArguments().getInt("location_index");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // inflate view stub
        rootView = inflater.inflate(R.layout.fragment_viewstub, container, false);
        if (!useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // don't inflate if we've already done so
        viewStub = rootView.findViewById(R.id.fragmentViewStub);
        // The stub needs a real layout before inflate; getLayoutResId returns 0 here, so
        // subclasses that use the stub must override it.
        viewStub.setLayoutResource(getLayoutResId());

        if (!inflated) {
            View inflatedView = viewStub.inflate();

            // Subclasses bind their views in this hook, right after the layout replaces the stub.
            onViewInflated(inflatedView);

            if (useViewStub) {
                inflated = true;
                // hide progressbar
                rootView.findViewById(R.id.inflateProgressbar).setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @LayoutRes
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag and the stub reference lets the next onCreateView inflate a new layout
        // for the new view.
        inflated = false;
        if (viewStub != null) {
            ViewGroup viewStubParent = (ViewGroup) viewStub.getParent();
            if (viewStubParent != null) {
                viewStubParent.removeAllViews();
            }
            viewStub = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        inflated = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume triggers a host refresh, not only the first one.
        notifyFragmentEvents();
    }

    protected void onViewInflated(View view) {

    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // save instance state
        outState.putBoolean("ptrState", pullToRefreshEnabled);
    }

    public void onLoadData() {

    }

    /**
     * Called on the page on screen just before an app-open ad covers it.
     */
    public void onAppOpenAd() {
    }

    @SuppressWarnings("SameParameterValue")
    public final void setLocationIndex(final int locationIndex) {
        this.locationIndex = locationIndex;
    }

    public final void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    /**
     * Clamps without storing. Example: index 5 with 3 locations returns 2; with 0 locations it
     * returns -1.
     */
    public final int getCurrentIndex() {
        return locationIndex < LocationRepository.getInstance(getActivity()).getCount() ? locationIndex : LocationRepository.getInstance(getActivity()).getCount() - 1;
    }

    public final ForecastData getCurrentWeather() {
        // Unlike getCurrentIndex, this writes the clamped index back to the field before reading
        // that location's weatherData.
        locationIndex = locationIndex < LocationRepository.getInstance(getActivity()).getCount() ? locationIndex : LocationRepository.getInstance(getActivity()).getCount() - 1;
        return LocationRepository.getInstance(getActivity()).getLocation(locationIndex).weatherData;
    }

    /**
     * Returns the stored location record, and writes the lowered index back so later calls use it.
     */
    public final WeatherData2 getCurrentLocation() {
        // Lowers the index to count - 1 only when it is not below count.
        if (locationIndex >= (LocationRepository.getInstance(getActivity()).getCount())) {
            locationIndex = LocationRepository.getInstance(getActivity()).getCount() - 1;
        }
        return LocationRepository.getInstance(getActivity()).getLocation(locationIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // restore saved state
        if (savedInstanceState != null) {
            // A bundle without the key gives false.
            pullToRefreshEnabled = savedInstanceState.getBoolean("ptrState");
        }
    }
}
