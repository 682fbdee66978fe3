/*
 * Adapts the theme chooser's skin list to list rows of title, description and preview image. It
 * keeps the activity weakly and shares the list object it was given rather than using
 * ArrayAdapter's own storage. As a result, changes to that list show on the next
 * notifyDataSetChanged. Rows are recycled, with their child views cached in a ViewHolder stored as
 * the row's tag.
 */
package com.zalrotra.digitalclockweather.skinning.themes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrotra.digitalclockweather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.ExternalResources;
import app.core.WidgetSkinInfo;

/**
 * Rows of WidgetThemeSelectionActivity: each skin's title and description over its background
 * image ("<prefix>_back" from the theme package). getCount and getView read the activity's skin
 * list directly.
 */
final class ThemeAdapter extends ArrayAdapter<WidgetSkinInfo> {

    /**
     * Weak so the adapter does not keep a closed activity alive; getView falls back to the
     * adapter's own context once the reference is cleared.
     */
    private final WeakReference<WidgetThemeSelectionActivity> activityRef;
    /**
     * Holds the caller's list itself, so getCount and getView see its current contents.
     */
    private final ArrayList<WidgetSkinInfo> themes;

    /**
     * Caches the three child views of a row so that binding a recycled row needs no findViewById
     * calls.
     */
    private static final class ViewHolder {
        TextView titleView, descriptionView;
        ImageView previewImage;
    }

    ThemeAdapter(WeakReference<WidgetThemeSelectionActivity> activityRef, ArrayList<WidgetSkinInfo> themes) {
        super(activityRef.get(), R.layout.widget_themes_rowlayout);
        this.activityRef = activityRef;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        WidgetThemeSelectionActivity activity = activityRef.get();
        View rowView = view;
        final ViewHolder viewHolder;
        // A null convertView means a new row: it is inflated and its views are cached in the tag.
        // A recycled row reads the cache back from its tag.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity != null ? activity : getContext());
            rowView = inflater.inflate(R.layout.widget_themes_rowlayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = rowView.findViewById(R.id.txtTitle);
            viewHolder.descriptionView = rowView.findViewById(R.id.txtDescription);
            viewHolder.previewImage = rowView.findViewById(R.id.imgPreview);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Every field is set on each bind, so a recycled row never keeps the previous skin's text
        // or image. Example: background "x" in package p loads drawable "x_back" from p.
        WidgetSkinInfo skin = themes.get(position);
        viewHolder.titleView.setText(skin.title);
        viewHolder.descriptionView.setText(skin.description);
        // null (package or image missing) leaves the row without a preview
        viewHolder.previewImage.setImageDrawable(
                ExternalResources.loadDrawable(getContext(), skin.backgroundImage + "_back", skin.packageName));
        return rowView;
    }
}
