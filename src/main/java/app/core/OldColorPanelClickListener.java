/*
 * Handles a click on the old color panel by inflating a fresh color picker dialog layout. When
 * that layout contains an old color panel, it pushes the picker's selected color into the new
 * color panel.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.zalrotra.digitalclockweather.R;

final class OldColorPanelClickListener implements View.OnClickListener {
    final ColorPickerDialog2 colorPicker;

    OldColorPanelClickListener(ColorPickerDialog2 colorPicker) {
        this.colorPicker = colorPicker;
    }

    @Override
    public final void onClick(View v) {
        // Clicks from views with any other ID do nothing.
        if (v.getId() == R.id.old_color_panel) {
            LayoutInflater inflt = ((LayoutInflater) (colorPicker.getContext()).
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View v2 = inflt.inflate(R.layout.dialog_color_picker, null);
            ImageButton oldColor = (ImageButton) v2.findViewById(R.id.old_color_panel);
            // This check applies to the newly inflated layout, not to the clicked view.
            if (oldColor != null) {
                // Set the color on the picker
                ColorPickerDialog2.getColorPicker(colorPicker).updateNewColorPanel(ColorPickerDialog2.getSelectedColor(colorPicker));
            }
        }
    }
}
