/*
 * Uses the platform's one-line row and replaces its text with each item's name, so rows show
 * getName() rather than toString(). onViewClick passes a click on a row view through the list's
 * normal item-click path.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The list adapter of SettingsSelectionActivity: one row per settings file, showing its name (the
 * file name without ".set"); getItem hands back the NamedValue with the file's path.
 */
public final class SettingsFileAdapter extends ArrayAdapter<NamedValue> {

    public SettingsFileAdapter(Context context, List<NamedValue> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // The built-in row layout is a single TextView, which is why this cast holds.
        TextView rowView = (TextView) super.getView(position, view, parent);
        rowView.setText(getItem(position).getName());
        return rowView;
    }

    /**
     * A click on one of the helper's rows: handed to its list as the click on that row's item.
     */
    public static void onViewClick(SettingsFileAdapter helper, View view) {
        // The clicked view must be a direct child of the AdapterView; getPositionForView then
        // finds its position, and the helper's id for that position goes with the click.
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, helper.getItemId(position));
    }
}
