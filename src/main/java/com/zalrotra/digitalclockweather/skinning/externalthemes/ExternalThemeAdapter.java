/*
 * Backs the list of external theme packs: each ThemePackInfo becomes one inflated row with its
 * title, description and preview icon. Enabled packs get the installed and tap-to-select panels,
 * and others get the not-installed panel. Rows are recycled through a ViewHolder kept in the view
 * tag, so findViewById runs only when a row is first inflated. The activity is held through a
 * WeakReference, and getView checks it before building anything.
 */
package com.zalrotra.digitalclockweather.skinning.externalthemes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrotra.digitalclockweather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.ThemePackInfo;

public final class ExternalThemeAdapter extends ArrayAdapter<ThemePackInfo> {

    private WeakReference<Activity> activityRef;
    private ArrayList<ThemePackInfo> themes = null;

    private final class ViewHolder {
        TextView titleView, descriptionView;
        LinearLayout installedLayout, notInstalledLayout, tapToSelectLayout;
        ImageView previewImage;
    }

    /**
     * The super call passes no items, so ArrayAdapter's own list stays empty and clear() on this
     * adapter leaves the themes list untouched.
     */
    ExternalThemeAdapter(WeakReference<Activity> activityRef, ArrayList<ThemePackInfo> themes) {
        super(activityRef.get(), R.layout.external_themes_rowlayout);

        this.activityRef = activityRef;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        // Counts the shared themes list, since the base count would be zero.
        return themes.size();
    }

    // Bind data to the view
    @NonNull
    @Override
    public View getView(@NonNull int position, View view, ViewGroup parent) {

        // Once the activity has been collected, no row is built.
        if (activityRef.get() == null) {
            return null;
        }

        // Inflate the view from XML
        View rowView = view;

        final ViewHolder viewHolder;
        if (rowView == null) {
            LayoutInflater inflater = activityRef.get().getLayoutInflater();
            // With a null root the attach flag has no effect, and the row gets no layout params
            // from the parent.
            rowView = inflater.inflate(R.layout.external_themes_rowlayout, null, true);

            viewHolder = new ViewHolder();
            viewHolder.descriptionView = rowView.findViewById(R.id.txtDescription);
            viewHolder.previewImage = rowView.findViewById(R.id.imgPreview);
            viewHolder.titleView = rowView.findViewById(R.id.txtTitle);
            viewHolder.installedLayout = rowView.findViewById(R.id.layoutInstalled);
            viewHolder.notInstalledLayout = rowView.findViewById(R.id.layoutNotInstalled);
            viewHolder.tapToSelectLayout = rowView.findViewById(R.id.layoutTapToSelect);

            // Storing the holder lets a recycled row skip the lookups above.
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.titleView.setText(themes.get(position).title);
        viewHolder.previewImage.setImageResource(themes.get(position).iconRes);
        viewHolder.titleView.setText(themes.get(position).title);
        viewHolder.descriptionView.setText(themes.get(position).description);

        // Both branches set all three panels, so a recycled row never keeps the other pack's
        // state.
        if (themes.get(position).enabled) {
            viewHolder.installedLayout.setVisibility(View.VISIBLE);
            viewHolder.tapToSelectLayout.setVisibility(View.VISIBLE);
            viewHolder.notInstalledLayout.setVisibility(View.GONE);
        } else {
            viewHolder.installedLayout.setVisibility(View.GONE);
            viewHolder.tapToSelectLayout.setVisibility(View.GONE);
            viewHolder.notInstalledLayout.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
