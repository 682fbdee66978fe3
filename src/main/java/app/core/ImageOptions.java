package app.core;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * What the current-conditions cards render with: the location, its forecast and current
 * conditions, the theme, fonts, units and warning levels, built once per page from a Builder.
 * Each field value is read once in the constructor, so later setter calls on the Builder do not
 * change an instance that is already built. Referenced objects are shared, not copied.
 */
public final class ImageOptions {
    /** The page the cards are shown on (a CurrentConditionsFragment). */
    Fragment listener;
    Activity activity;
    Resources resources;
    Typeface primaryTypeface;
    Typeface secondaryTypeface;
    Typeface lightTypeface;
    /** Receives clicks on the "see more" hot spots and the attribution link. */
    View.OnClickListener clickListener;
    LocationPageFragment.FragmentEvents events;
    /** The overlay above the page. */
    ImageView imageView;
    ThemeColors transformer;
    /** The current conditions shown at the top. */
    WeatherDataSnapshot holder;
    ForecastData forecastData;
    WeatherData2 location;
    int locationIndex;
    /** Provider type of the location (WeatherFormatter.resolveProvider). */
    int locationType;
    int lowTemperatureWarning;
    int highTemperatureWarning;
    int strongWindWarning;
    int pressureUnit;
    int distanceUnit;
    int windSpeedUnit;
    /** Width the hourly rows and graphs may fill. */
    int containerWidth;
    /** The icon theme supplies drawables instead of resource ids. */
    boolean useDrawable;
    /** Russian language with mmHg or inHg: the main pressure value instead of the alternate. */
    boolean specialTheme;
    boolean useCelsius;
    boolean isNight;
    boolean use24HourTime;
    /** Location 0 on the device location shows the device clock. */
    boolean useDeviceTime;
    /** The cards link to the detail pages ("see more"). */
    boolean showMore;

    /** The location is in the USA (WeatherFormatter.isUsaLocation). */
    boolean isUsLocation() {
        return WeatherFormatter.isUsaLocation(location);
    }

    ImageOptions(Builder bld) {
        this.listener = bld.listener;
        this.activity = bld.activity;
        this.resources = bld.resources;
        this.primaryTypeface = bld.primaryTypeface;
        this.secondaryTypeface = bld.secondaryTypeface;
        this.lightTypeface = bld.lightTypeface;
        this.clickListener = bld.clickListener;
        this.events = bld.events;
        this.imageView = bld.imageView;
        this.transformer = bld.transformer;
        this.holder = bld.holder;
        this.forecastData = bld.forecastData;
        this.location = bld.location;
        this.locationIndex = bld.locationIndex;
        this.locationType = bld.locationType;
        this.lowTemperatureWarning = bld.lowTemperatureWarning;
        this.highTemperatureWarning = bld.highTemperatureWarning;
        this.strongWindWarning = bld.strongWindWarning;
        this.pressureUnit = bld.pressureUnit;
        this.distanceUnit = bld.distanceUnit;
        this.windSpeedUnit = bld.windSpeedUnit;
        this.containerWidth = bld.containerWidth;
        this.useDrawable = bld.useDrawable;
        this.specialTheme = bld.specialTheme;
        this.useCelsius = bld.useCelsius;
        this.isNight = bld.isNight;
        this.use24HourTime = bld.use24HourTime;
        this.useDeviceTime = bld.useDeviceTime;
        this.showMore = bld.showMore;
    }

    /**
     * Mutable collector for ImageOptions. The constructor sets only the activity. Every other
     * field keeps its Java default until a setter runs: ids and sizes are 0, flags are false and
     * references are null.
     */
    public final static class Builder {
        Fragment listener;
        private final Activity activity;
        private Resources resources;
        private Typeface primaryTypeface;
        private Typeface secondaryTypeface;
        private Typeface lightTypeface;
        private View.OnClickListener clickListener;
        private LocationPageFragment.FragmentEvents events;
        private ImageView imageView;
        private ThemeColors transformer;
        private WeatherDataSnapshot holder;
        private ForecastData forecastData;
        private WeatherData2 location;
        private int locationIndex;
        private int locationType;
        private int lowTemperatureWarning;
        private int highTemperatureWarning;
        private int strongWindWarning;
        private int pressureUnit;
        private int distanceUnit;
        private int windSpeedUnit;
        private int containerWidth;
        private boolean useDrawable;
        private boolean specialTheme;
        private boolean useCelsius;
        private boolean isNight;
        private boolean use24HourTime;
        private boolean useDeviceTime;
        private boolean showMore;

        /**
         * Resources are not taken from the activity: unless setResources is called, the built
         * options carry null resources.
         */
        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /** Options for the current-conditions page: the cards link to the detail pages. */
        public final void applyDefaults() {
            this.showMore = true;
        }

        /** The rows may fill the activity's width. */
        public final void applyLayout() {
            if (activity != null) {
                this.containerWidth = com.zalrotra.utilities.BitmapUtils.getScreenWidth(activity);
            }
        }

        /** Takes the theme of the current weather background when none was set. */
        public final void applyStyle() {
            if (transformer == null && activity != null) {
                this.transformer = WeatherBackgrounds.getWeatherBackground(activity);
            }
        }

        public final void setListener(final View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public final void setResources(final Resources res) {
            this.resources = res;
        }

        public final void setPrimaryTypeface(final Typeface primaryTypeface) {
            this.primaryTypeface = primaryTypeface;
        }

        public final void setSecondaryTypeface(final Typeface secondaryTypeface) {
            this.secondaryTypeface = secondaryTypeface;
        }

        public final void setLightTypeface(final Typeface lightTypeface) {
            this.lightTypeface = lightTypeface;
        }

        public final void setEvents(final LocationPageFragment.FragmentEvents events) {
            this.events = events;
        }

        public final void setImageView(final ImageView imgView) {
            this.imageView = imgView;
        }

        public final void setThemeColors(final ThemeColors themeColors) {
            this.transformer = themeColors;
        }

        public final void setWeatherData(final WeatherDataSnapshot weatherData) {
            this.holder = weatherData;
        }

        public final void setCurrentWeather(final ForecastData forecastData) {
            this.forecastData = forecastData;
        }

        public final void setCurrentLocation(final WeatherData2 location) {
            this.location = location;
        }

        public final void setLocationIndex(final int locationIndex) {
            this.locationIndex = locationIndex;
        }

        public final void setLocationType(final int locationType) {
            this.locationType = locationType;
        }

        public final void setLowTemperatureWarning(final int value) {
            this.lowTemperatureWarning = value;
        }

        public final void setHighTemperatureWarning(final int value) {
            this.highTemperatureWarning = value;
        }

        public final void setStrongWindWarning(final int value) {
            this.strongWindWarning = value;
        }

        public final void setPressureUnitId(final int unitId) {
            this.pressureUnit = unitId;
        }

        public final void setDistanceUnitId(final int unitId) {
            this.distanceUnit = unitId;
        }

        public final void setWindSpeedUnitId(final int unitId) {
            this.windSpeedUnit = unitId;
        }

        public final void setLargeIconTheme(final boolean largeIconTheme) {
            this.useDrawable = largeIconTheme;
        }

        public final void setSpecialTheme(final boolean specialTheme) {
            this.specialTheme = specialTheme;
        }

        public final void setCelsius(final boolean celsius) {
            this.useCelsius = celsius;
        }

        /** The flag is DeviceLocationManager.isNight's result. */
        public final void setIconTheme(final boolean isNight) {
            this.isNight = isNight;
        }

        public final void setUse24HourTime(final boolean use24HourTime) {
            this.use24HourTime = use24HourTime;
        }

        public final void setUseDeviceTime(final boolean useDeviceTime) {
            this.useDeviceTime = useDeviceTime;
        }
    }
}
