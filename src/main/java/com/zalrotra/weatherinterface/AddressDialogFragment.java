/*
 * Shows a dialog titled with a latitude and longitude taken from its arguments, and starts a
 * background GeocodeTask for that point in the user's language. The task reports to an
 * AddressGeocodeCallback built around this fragment, through which the three public address views
 * can be reached. The fragment is retained across configuration changes, and onDestroyView clears
 * the dismiss message so the retained dialog is not treated as dismissed.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;

import core.AddressGeocodeCallback;
import core.GeocodeCallback;
import core.GeocodeTask;
import core.WeatherSettings;

public class AddressDialogFragment extends DialogFragment {
    /**
     * Public and null until onCreateView, so anything holding this fragment sees them only after
     * the view is inflated.
     */
    public TextView address1View = null;
    public TextView address2View = null;
    public TextView address3View = null;

    private GeocodeCallback geocodeCallback = new AddressGeocodeCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.address_dialog_layout, null);

        address1View = (TextView) v.findViewById(R.id.address1);
        address2View = (TextView) v.findViewById(R.id.address2);
        address3View = (TextView) v.findViewById(R.id.address3);

        LatLng latLng = null;
        try {
           if (getArguments() != null) {
               // Missing keys read as 0.0, so arguments without lat and lon give the point 0,0
               // rather than no point.
               latLng = new LatLng(getArguments().getDouble("lat"), getArguments().getDouble("lon"));
           }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (latLng != null) {
            // For example, lat 51.5 and lon -0.12 give the title "51.5,-0.12".
            getDialog().setTitle(latLng.latitude + "," + latLng.longitude);

            String langCode = WeatherSettings.getLanguageCode(getActivity());

            // Only the application context is passed, held weakly, and the thread pool executor
            // lets this task run alongside other AsyncTasks instead of queueing behind them.
            new GeocodeTask(
                    new WeakReference<>(getActivity().getApplicationContext()),
                    AppLogger.getLogger(getActivity()),
                    latLng.latitude, latLng.longitude, langCode, geocodeCallback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
