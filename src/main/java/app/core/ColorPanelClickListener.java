/*
 * Handles clicks on a color-picker dialog's panels: only a click on the view with the
 * last-color-panel id acts, passing this listener's color index to the owner's color picker so it
 * updates its new-color panel.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.zalrotra.digitalclockweather.R;

final class ColorPanelClickListener implements View.OnClickListener {
    final ColorPickerDialog2 owner;
    final int colorIndex;

    ColorPanelClickListener(ColorPickerDialog2 owner, int colorIndex) {
        this.owner = owner;
        this.colorIndex = colorIndex;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.last_color_panel) {
            LayoutInflater inflater =
                    (LayoutInflater) this.owner
                            .getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a detached copy of the dialog layout and proceeds only if that copy
            // contains the last-color panel.
            View content = inflater.inflate(R.layout.dialog_color_picker, null);
            ImageButton lastPanel = content.findViewById(R.id.last_color_panel);
            if (lastPanel != null) {
                ColorPickerDialog2.getColorPicker(this.owner)
                        .updateNewColorPanel(this.colorIndex);
            }
        }
    }
}
