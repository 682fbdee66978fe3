/*
 * Draws one bitmap per marker, with the icon on the left and the temperature text to its right,
 * and adds it to the map as a marker. The bold white text with a black shadow is configured once
 * in the constructor and reused for every marker. All sizes scale with density.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Puts a saved location on the radar map as a marker: its weather icon with the temperature
 * beside it, the location name as the marker title.
 */
public final class MapIconRenderer {
    private final Resources resources;
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapIconRenderer(Resources resources, float density) {
        this.resources = resources;
        this.density = density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(14 * density);
        textPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
    }

    public void addIcon(GoogleMap map, LatLng position, String name, int iconResId, String temperature) {
        // Example at density 2: the icon is 64 px square, and a 30 px wide temperature gives a
        // bitmap 64 + 30 + 8 = 102 px wide and 64 px high. The extra 4 dp leaves 2 dp before the
        // text and 2 dp after it.
        int iconSize = (int) (32 * density);
        int textWidth = (int) Math.ceil(textPaint.measureText(temperature));
        Bitmap bitmap = Bitmap.createBitmap(iconSize + textWidth + (int) (4 * density), iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable icon = ResourcesCompat.getDrawable(resources, iconResId, null);
        // If the drawable cannot be loaded, the icon area stays transparent and the marker still
        // shows the text.
        if (icon != null) {
            icon.setBounds(0, 0, iconSize, iconSize);
            icon.draw(canvas);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this baseline centres the text's ascent-to-descent box within the
        // icon height.
        float baseline = (iconSize - metrics.ascent - metrics.descent) / 2f;
        canvas.drawText(temperature, iconSize + 2 * density, baseline, textPaint);
        map.addMarker(new MarkerOptions().position(position).title(name)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
    }
}
