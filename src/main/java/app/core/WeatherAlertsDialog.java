/*
 * Dialog fragment listing weather-condition alerts as checkboxes: each entry's initial state is
 * read from stored preferences, toggles update a working copy, and only OK writes every entry
 * back. Cancel leaves stored preferences unchanged.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.R;

public class WeatherAlertsDialog extends DialogFragment {

    /**
     * Key, value and flag lists from buildConditionIcons; the flags mirror the checkbox states and
     * are what OK saves.
     */
    ParallelLists alertList = null;
    /**
     * Passed to the dialog as its initial checked states, one per list entry.
     */
    boolean[] checkedItems = null;

    @Override
    public final Dialog onCreateDialog(Bundle saveInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        WeatherNotifier prefs = WeatherNotifier.getInstance();
        FragmentActivity activity = getActivity();
        alertList = prefs.buildConditionIcons(activity);
        CharSequence[] items = new CharSequence[alertList.size()];
        for (int i = 0; i < alertList.size(); i++) {
            items[i] = alertList.getValueAt(i);
        }
        
        checkedItems = new boolean[alertList.size()];
        for (int i = 0; i < alertList.size(); i++) {
            // A key that is not an integer logs a stack trace and falls back to 0, so the
            // preference for condition 0 is read.
            int key = 0;
            try {
                key = Integer.parseInt(alertList.getKeyAt(i));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A missing preference defaults to false, which means unchecked.
            checkedItems[i] = PrefsManager.getInstance().readBoolean(getActivity(), WeatherNotifier.getInstance().getConditionKey(key), false);
            alertList.setFlagAt(i, checkedItems[i]);
        }

        // Labels come from the list values in the same order as the keys, so item index i maps to
        // key i.
        builder.setTitle(getResources().getString(R.string.weather_alerts))
               .setMultiChoiceItems(items, checkedItems,
                    new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Keeps the array and the list flags in step; which is the clicked item's
                    // index.
                    checkedItems[which] = isChecked;
                    alertList.setFlagAt(which, isChecked);
                }
            }).setPositiveButton(getResources().getString(R.string.btnOk), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int id) {
                               // Writes every entry, changed or not, reparsing keys with the same
                               // fallback to 0.
                               for (int i = 0; i < alertList.size(); i++) {
                                   int key = 0;
                                   try {
                                       key = Integer.parseInt(alertList.getKeyAt(i));
                                   } catch (NumberFormatException e) {
                                       e.printStackTrace();
                                   }
                                   PrefsManager.getInstance().writeBoolean(getActivity(), WeatherNotifier.getInstance().getConditionKey(key), alertList.getFlagAt(i));
                               }
                           }
                       })
                   .setNegativeButton(getResources().getString(R.string.btnCancel), new NoOpClickListener());
        return builder.create();
    }
}
