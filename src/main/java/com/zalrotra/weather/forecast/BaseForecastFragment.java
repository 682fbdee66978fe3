/*
 * Base Android fragment for one location's forecast screen. It reads a location index from its
 * arguments, clamps it against the location count of the ForecastRepository singleton, and gives
 * subclasses that location's data, conditions, local time, daytime check and icons. The host
 * activity must implement UpdateListener: it is captured in onAttach, asked to update on every
 * onResume, and dropped in onDetach. A pull-to-refresh flag survives recreation through the
 * saved-instance bundle. Most lookups catch every exception, print it and fall back to a default
 * value.
 */
package com.zalrotra.weather.forecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalrotra.locations.LocationData;
import com.zalrotra.locations.ForecastRepository;
import com.zalrotra.time.DateUtils;
import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.R;
import com.zalrotra.weather.data.CurrentConditions;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.DateFormats;

import java.util.Calendar;

public class BaseForecastFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of this class and its subclasses;
     * BaseFutureForecastFragment sets both back to 0 whenever one of its instances is created.
     */
    protected static int savedDayIndex = 0;
    protected static int savedWeekIndex = 0;

    // parent activity
    public UpdateListener listener;
    // location index of this weather update
    public int locationIndex = 0;
    // for pull to refresh
    public boolean refreshState = true;

    /**
     * Returns false for this class; a static method can only be hidden by a subclass, not
     * overridden.
     */
    public static boolean isEnabled() {
        return false;
    }

    public final int getSavedDayIndex() {
        return savedDayIndex;
    }

    public final int getSavedWeekIndex() {
        return savedWeekIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing key gives 0, and null arguments throw inside the try, so in both cases the
            // index stays 0.
            locationIndex = getArguments().getInt("location_index");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The "ptrState" key must match the one read back in onActivityCreated.
        outstate.putBoolean("ptrState", refreshState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Only a recreated fragment has a bundle; a fresh one keeps the default true.
            refreshState = savedInstanceState.getBoolean("ptrState");
        }
    }

    public final LocationData getLocationData() {
        // Clamps an index that is past the end and writes it back to the field, so later calls use
        // it too: with 3 locations, index 5 becomes 2.
        if (locationIndex >= ForecastRepository.getInstance(getActivity()).getLocationCount()) {
            locationIndex = ForecastRepository.getInstance(getActivity()).getLocationCount() - 1;
        }
        return ForecastRepository.getInstance(getActivity()).getLocation(locationIndex);
    }

    public final CurrentConditions getCurrentConditions() {
        // Applies the same clamp as getLocationData, but returns only the location's current
        // conditions.
        locationIndex = locationIndex < ForecastRepository.getInstance(getActivity()).getLocationCount() ? locationIndex
                : ForecastRepository.getInstance(getActivity()).getLocationCount() - 1;
        return ForecastRepository.getInstance(getActivity()).getLocation(locationIndex).currentConditions;
    }

    /**
     * Uses the index as given, with no clamping.
     */
    private CurrentConditions getConditionsAt(int index) {
        return ForecastRepository.getInstance(getActivity()).getLocation(index).currentConditions;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UpdateListener) {
            listener = (UpdateListener) context;
        } else {
            // Makes a host that does not implement UpdateListener fail as soon as the fragment
            // attaches.
            throw new ClassCastException(context.toString() + " must implement OnUpdate");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the host to update, so subclasses that call super.onResume first
        // trigger this before their own refresh.
        notifyUpdate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void refreshContent() {
    }

    public void notifyUpdate() {
        try {
            // After onDetach the listener is null, so the resulting NullPointerException is caught
            // and printed here, as is anything update() throws.
            listener.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is used as a repository location index: 0 returns the device's current time,
     * and any other index converts the current time into that location's time zone.
     */
    public final Calendar getDateForDay(int dayIndex) {
        Calendar calendar = Calendar.getInstance();

        if (dayIndex != 0) {

            calendar = DateUtils.convertTimeZone(calendar.getTime(), DateFormats.getTimeZone(
                    ForecastRepository.getInstance(getActivity()).getLocation(dayIndex).timeZoneId));

        }

        return calendar;
    }

    public final boolean isDaytime(int dayIndex) {
        boolean isDay = false;
        try {
            // Any failure, such as missing astronomy data, leaves the result false (night).
            isDay = DateUtils.isBetween(getDateForDay(dayIndex),
                    getConditionsAt(dayIndex).getAstronomy().sunrise,
                    getConditionsAt(dayIndex).getAstronomy().sunset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDay;
    }

    public int getBackgroundResource() {
        return R.drawable.back_45;
    }

    public final Drawable getIconDrawable(Context ctx, ConditionType conditionsCode, boolean isDaytime) {
        return AppSettings.getInstance().getIconDrawable(ctx, conditionsCode, isDaytime);
    }

    public final int getIconResource(Context ctx, ConditionType conditionsCode, boolean isDaytime) {
        return AppSettings.getInstance().getIconResource(ctx, conditionsCode, isDaytime);
    }

    /**
     * Builds the icon from the current conditions' astronomy icon code, decoded at a sample size
     * that suits the target width and height; returns null on any failure.
     */
    public Drawable createIconDrawable(Context context, int targetWidth, int targetHeight) {
        BitmapDrawable myBitmapDrawable;
        try {
            int resID = AppSettings.getInstance().getIconResource(context,
                    getCurrentConditions().getAstronomy().iconCode);
            Bitmap d = BitmapUtils.decodeSampledBitmap(context.getResources(), resID, targetWidth, targetHeight);
            myBitmapDrawable = new BitmapDrawable(context.getResources(), d);
        } catch (Exception e) {
            e.printStackTrace();
            myBitmapDrawable = null;
        }
        return myBitmapDrawable;
    }
}
