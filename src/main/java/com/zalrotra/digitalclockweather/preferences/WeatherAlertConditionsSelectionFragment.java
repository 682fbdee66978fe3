/*
 * Dialog for choosing weather alert conditions. It takes the labels and keys from AlertConditions
 * and reads each condition's stored flag from the preferences file. It passes both to a
 * multi-choice AlertDialog whose choice, OK and cancel listeners each receive this fragment.
 * conditionsList and checkedItems are public fields, so those listeners can reach them through the
 * fragment.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalrotra.digitalclockweather.R;

import common.AlertConditionList;
import common.AlertConditions;
import common.CancelClickListener;
import common.ChoiceClickListener;
import common.OkClickListener;
import common.SharedPrefs;

public class WeatherAlertConditionsSelectionFragment extends DialogFragment {

    public AlertConditionList conditionsList = null;
    public boolean[] checkedItems = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        conditionsList = AlertConditions.getInstance().getConditionList(getActivity());
        CharSequence[] alertItems = new CharSequence[conditionsList.size()];

        for (int i = 0; i < conditionsList.size(); i++) {
            // Any index at or past items.size() gets a null label.
            alertItems[i] = i >= conditionsList.items.size() ? null : (String) conditionsList.items.get(i);
        }
        checkedItems = new boolean[conditionsList.size()];
        for (int i = 0; i < conditionsList.size(); i++) {
            // A key that is not numeric stays 0, so that condition reads the preference key for
            // condition 0.
            int key = 0;
            try {
                key = Integer.parseInt(conditionsList.getKey(i));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            checkedItems[i] = SharedPrefs.getPrefs("com.zalrotra.digitalclockweather").getBoolean(getActivity(), AlertConditions.getInstance().getPrefKey(key), false);

            // Copies each stored flag into the list's own checked state as well.
            conditionsList.setChecked(i, checkedItems[i]);
        }

        // The dialog updates this same checkedItems array in place as rows are ticked.
        builder.setTitle(getResources().getString(R.string.weather_alerts))
                .setMultiChoiceItems(alertItems, checkedItems, new ChoiceClickListener(this))
                .setPositiveButton(getResources().getString(R.string.btnOk), new OkClickListener(this))
                .setNegativeButton(getResources().getString(R.string.btnCancel), new CancelClickListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
