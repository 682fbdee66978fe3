/*
 * Helpers for a color picker dialog and its swatches. showColorPicker puts the column count,
 * swatch shape, color list and current choice into the dialog arguments, attaches the listener and
 * adds the dialog under a tag. The listener is not stored in those arguments, so restoreListener
 * later finds the dialog by the same tag and attaches a listener again. applySwatch paints one
 * swatch ImageView with a fill color, a darker border and, when checked, a checkmark that
 * contrasts with the fill.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;

import com.zalrotra.digitalclockweather.R;

public final class ColorUtils2 {
    public static void restoreListener(Context context, ColorPickerDialog.OnColorSelectedListener onColorSelectedListener, String tag) {
        // When the context does not resolve to an Activity, this method and showColorPicker do
        // nothing.
        Activity findActivity = WeatherUtils2.findActivity(context);
        if (findActivity != null) {
            ColorPickerDialog colorPickerDialog = (ColorPickerDialog) findActivity.getFragmentManager().findFragmentByTag(tag);
            if (colorPickerDialog != null) {
                colorPickerDialog.setListener(onColorSelectedListener);
            }
        }
    }

    public static void applySwatch(ImageView imageView, int color, boolean checked, Shape shape) {
        GradientDrawable gradientDrawable;
        Resources resources = imageView.getContext().getResources();
        Drawable drawable = imageView.getDrawable();
        // An existing GradientDrawable is reused and keeps its own shape; only a new one takes its
        // shape from the argument (0 rectangle, 1 oval).
        if (drawable instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) drawable;
            drawable = gradientDrawable;
        } else {
            gradientDrawable = new GradientDrawable();
            drawable = gradientDrawable;
            gradientDrawable.setShape(shape == Shape.SQUARE ? 0 : 1);
        }
        // Border is the fill color darkened to 75%
        int rgb = Color.rgb((Color.red(color) * 192) / 256, (Color.green(color) * 192) / 256, (Color.blue(color) * 192) / 256);
        gradientDrawable.setColor(color);
        // The stroke is 2 dp converted to pixels (unit 1 is DIP). For a red channel of 200 the
        // border channel is 200 * 192 / 256 = 150.
        gradientDrawable.setStroke((int) TypedValue.applyDimension(1, 2.0f, resources.getDisplayMetrics()), rgb);
        if (checked) {
            // White checkmark on dark colors, black on light ones
            BitmapDrawable bitmapDrawable = (BitmapDrawable) resources.getDrawable(((Color.blue(color) * 11) + ((Color.green(color) * 59) + (Color.red(color) * 30))) / 100 <= 150 ? R.drawable.checkmark_white : R.drawable.checkmark_black);
            // Gravity 17 is Gravity.CENTER, so the checkmark sits centered at its own size instead
            // of stretching over the swatch.
            bitmapDrawable.setGravity(17);
            drawable = new LayerDrawable(new Drawable[]{drawable, bitmapDrawable});
        }
        imageView.setImageDrawable(drawable);
    }

    public static void showColorPicker(Context context, ColorPickerDialog.OnColorSelectedListener onColorSelectedListener, String tag, int numColumns, Shape shape, int[] colors, int selectedColor) {
        int dialogSize = ColorPickerDialog.DIALOG_SIZE;
        Bundle bundle = new Bundle();
        bundle.putInt("num_columns", numColumns);
        bundle.putSerializable("color_shape", shape);
        bundle.putIntArray("color_choices", colors);
        bundle.putInt("selected_color", selectedColor);
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.setArguments(bundle);
        colorPickerDialog.setListener(onColorSelectedListener);
        Activity findActivity = WeatherUtils2.findActivity(context);
        if (findActivity != null) {
            // The dialog is added without a container view, under the same tag that
            // restoreListener searches for.
            findActivity.getFragmentManager().beginTransaction().add(colorPickerDialog, tag).commit();
        }
    }
}
