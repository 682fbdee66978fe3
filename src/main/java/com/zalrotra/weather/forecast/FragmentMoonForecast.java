/*
 * Shows moon data for one location's date: the phase name and image, the illumination percentage,
 * the moon age and the dates of the next new and full moon, followed by a five-column grid of
 * phases from MoonPhaseAdapter. The view lifecycle switches the inherited refreshState flag and
 * the app-wide paused setting as a pair, clearing both in onCreateView and setting both in
 * onDestroyView. On each resume MoonPhase is updated with the current device time, and then
 * refreshContent rebuilds all text, the image and the grid; it returns early while there are no
 * current conditions or no view.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.moon.MoonData;
import com.zalrotra.moon.MoonPhase;
import com.zalrotra.utilities.DateUtils;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.R;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.SeparatorItemDecoration;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragmentMoonForecast extends BaseForecastFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MoonPhaseAdapter adapter;
    private SeparatorItemDecoration separatorDecoration;
    /**
     * Number of grid columns used for the phase list.
     */
    private final int spanCount = 5;

    public FragmentMoonForecast() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.forecast_moon, container, false);

        // A fresh view starts from the first day and week index rather than any index kept from an
        // earlier view.
        savedDayIndex = 0;
        savedWeekIndex = 0;

        if (getActivity() == null) {
            return fragmentView;
        }

        // Skipped when no activity is attached, because setPaused needs it; onDestroyView sets
        // both values back with the same guard.
        refreshState = false;
        AppSettings.getInstance().setPaused(getActivity(), false);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSettings.getInstance().log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);

        if (getActivity() == null) {
            return;
        }

        // Marks the fragment for refresh and pauses app-wide state when the view goes away;
        // onCreateView reverses both.
        refreshState = true;
        AppSettings.getInstance().setPaused(getActivity(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MoonPhase.update receives the current time before refreshContent, which then reads phase
        // data for the location's date string.
        MoonPhase.update(getActivity(), Calendar.getInstance().getTime());
        refreshContent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final void refreshContent() {

        try {

            if (getCurrentConditions() == null) {
                return;
            }

            // The inner try keeps view lookup and formatting errors from reaching the outer
            // handler; both handlers only print the stack trace.
            try {

                if (getView() == null) {
                    return;
                }

                TextView txtMoonPhase = getView().findViewById(R.id.mpMoonPhase);
                TextView txtMoonAge = getView().findViewById(R.id.mpMoonAge);
                TextView txtMoonIlluminationLabel = getView().findViewById(
                        R.id.mpMoonIlluminationLabel);
                TextView txtMoonIllumination = getView().findViewById(
                        R.id.mpMoonIllumination);
                TextView txtNextNewMoonLabel = getView().findViewById(
                        R.id.mpNextNewMoonLabel);
                TextView txtNextNewMoon = getView().findViewById(R.id.mpNextNewMoon);
                TextView txtNextFullMoonLabel = getView().findViewById(
                        R.id.mpNextFullMoonLabel);
                TextView txtNextFullMoon = getView().findViewById(R.id.mpNextFullMoon);

                ImageView imgMoon = getView().findViewById(R.id.imgMoon);

                // set fonts
                Context context = getActivity().getApplicationContext();
                txtMoonPhase.setTypeface(FontLoader.load("roboto-regular.ttf", context));
                txtMoonAge.setTypeface(FontLoader.load("roboto-regular.ttf", context));
                txtMoonIlluminationLabel
                        .setTypeface(FontLoader.load("roboto-regular.ttf", context));
                txtMoonIllumination.setTypeface(FontLoader.load("roboto-regular.ttf", context));
                txtNextNewMoonLabel
                        .setTypeface(FontLoader.load("roboto-regular.ttf", context));
                txtNextNewMoon.setTypeface(FontLoader.load("roboto-regular.ttf", context));
                txtNextFullMoonLabel
                        .setTypeface(FontLoader.load("roboto-regular.ttf", context));
                txtNextFullMoon.setTypeface(FontLoader.load("roboto-regular.ttf", context));

                // set dates
                Calendar c = DateUtils.toCalendar(getLocationData().dateString);
                // MoonData built from the location's date supplies illumination and age, while the
                // phase index for the same date comes from MoonPhase.
                MoonData md = new MoonData(c);

                int mPhase = MoonPhase.getPhaseIndex(getActivity(), DateUtils.toCalendar(getLocationData().dateString));
                // The image is chosen by MoonPhase from the base drawable moon_p_00, the phase
                // index and the location's latitude.
                imgMoon.setImageResource(
                        MoonPhase.getPhaseImage(R.drawable.moon_p_00, mPhase, getLocationData().latitude));
                imgMoon.setVisibility(View.VISIBLE);

                txtMoonPhase.setText(MoonPhase.getPhaseName(getActivity(), mPhase));

                // The pattern '#.0' keeps one decimal but drops a leading zero, and the sign is
                // removed first: -97.26 is shown as '97.3%' and 0.8 as '.8%'.
                DecimalFormat df = new DecimalFormat("#.0");
                double d = md.illumination;
                String dd = df.format(Math.abs(d));
                txtMoonIllumination.setText(dd + "%");

                String dateFormat = AppSettings.getInstance().getDateFormat(getActivity());
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                // Next new and full moon dates are computed from the location's date string and
                // shown in the date pattern set in the app settings.
                txtNextNewMoon.setText(sdf.format(MoonPhase.getNextNewMoon(getActivity(), getLocationData().dateString)));

                dateFormat = AppSettings.getInstance().getDateFormat(getActivity());
                sdf = new SimpleDateFormat(dateFormat);
                txtNextFullMoon.setText(sdf.format(MoonPhase.getNextFullMoon(getActivity(), getLocationData().dateString)));

                // age
                df = new DecimalFormat("0.0");
                // Unlike the illumination pattern, '0.0' keeps the leading zero, so an age of 0.42
                // is shown as '0.4'.
                d = md.age;
                dd = df.format(d);
                // The formatted age is passed to getString as the argument for the moon_age
                // resource.
                String age = String.format(getResources().getString(R.string.moon_age, dd));
                txtMoonAge.setText(age);

                recyclerView = getView().findViewById(R.id.recycler_view);

                if (recyclerView != null) {

                    recyclerView.setHasFixedSize(true);

                    // The grid adapter is rebuilt on every refresh from the location's date string
                    // and latitude.
                    adapter =
                            new MoonPhaseAdapter(getActivity(), getLocationData().dateString, getLocationData().latitude);

                    RecyclerView.LayoutManager mLayoutManager =
                            new GridLayoutManager(getActivity(), spanCount);

                    recyclerView.setLayoutManager(mLayoutManager);

                    // The decoration from the previous refresh is removed before a new one is
                    // added, so repeated refreshes do not stack separators on the grid.
                    if (separatorDecoration != null) {
                        recyclerView.removeItemDecoration(separatorDecoration);
                    }
                    separatorDecoration = new SeparatorItemDecoration(getActivity(), getResources().getColor(R.color.wfListSeparator));
                    recyclerView.addItemDecoration(separatorDecoration);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
