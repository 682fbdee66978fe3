/*
 * A color-picker dialog built on AlertDialog: the constructor inflates the picker layout, wires
 * click listeners for the set button and the two swatch panels, and starts both the picker and the
 * old-color panel at opaque white. The listener objects get the dialog instance and reach its
 * private views and selected color through the package-level static accessors. Callers then use
 * setColor, setOldColor, reset and getColor to drive or read the picker after construction.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalrotra.colorpicker.views.ColorPanelView;
import com.zalrotra.colorpicker.views.ColorPickerView;
import com.zalrotra.digitalclockweather.R;

public final class ColorPickerDialog2 extends AlertDialog implements ColorPickerView.OnColorChangedListener {

    private int selectedColor = Color.WHITE;
    private ColorPickerView colorPicker;
    private ColorPanelView newColorPanel;
    private ImageButton oldColorPanel;

    /**
     * paramInt is the color painted on the last-color panel, and the same value is handed to that
     * panel's click listener.
     */
    public ColorPickerDialog2(Context paramContext, int paramInt) {

        super(paramContext);
        // getWindow can return null here, so the pixel format is applied only when a window
        // exists.
        if (getWindow() != null) {
            getWindow().setFormat(PixelFormat.RGBA_8888);
        }

        LayoutInflater layoutInflater = (LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_color_picker, null);
        setView(layout);

        setTitle(paramContext.getResources().getString(R.string.select_color));

        colorPicker = layout.findViewById(R.id.color_picker_view);
        // Remove hardware acceleration
        colorPicker.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        newColorPanel = layout.findViewById(R.id.new_color_panel);

        ImageButton last_color_panel = layout.findViewById(R.id.last_color_panel);
        oldColorPanel = layout.findViewById(R.id.old_color_panel);

        Button button = layout.findViewById(R.id.buttonSetColor);
        // The set button's listener receives both the dialog and the Context it was built with.
        button.setOnClickListener(new ColorDialogClickListener(this, paramContext));

        oldColorPanel.setOnClickListener(new OldColorPanelClickListener(this));
        last_color_panel.setOnClickListener(new ColorPanelClickListener(this, paramInt));

        ((LinearLayout)oldColorPanel.getParent()).setPadding(Math.round(colorPicker.getDrawingOffset()), 0, Math.round(colorPicker.getDrawingOffset()), 0);
        colorPicker.setOnColorChangedListener(this);
        // The picker and the old panel both start at opaque white.
        colorPicker.setColor(Color.WHITE);
        oldColorPanel.setBackgroundColor(Color.WHITE);
        last_color_panel.setBackgroundColor(paramInt);
    }

    /**
     * Package-level static accessors let the listener classes read this dialog's private views and
     * stored color without widening the fields themselves.
     */
    static ColorPickerView getColorPicker(ColorPickerDialog2 paramColorPickerDialog) {
        return paramColorPickerDialog.colorPicker;
    }

    static ColorPanelView getNewColorPanel(ColorPickerDialog2 paramColorPickerDialog) {
        return paramColorPickerDialog.newColorPanel;
    }

    static int getSelectedColor(ColorPickerDialog2 paramColorPickerDialog) {
        return paramColorPickerDialog.selectedColor;
    }

    /**
     * Reads the picker's current color, not selectedColor, so the result follows the latest user
     * drag.
     */
    public final int getColor() {
        return colorPicker.getColor();
    }

    public final void updateNewColorPanel(int paramInt) {
        // 16777216 is subtracted from the argument before it reaches the panel, so an argument of
        // 16777216 paints color 0.
        newColorPanel.setColor(paramInt - 16777216);
    }

    public final void reset() {
        colorPicker.reset();
    }

    public final void setColor(int paramInt) {
        colorPicker.setColor(paramInt);
    }

    /**
     * Both the old-color swatch and the value returned by getSelectedColor change together here.
     */
    public final void setOldColor(int paramInt) {
        oldColorPanel.setBackgroundColor(paramInt);
        // selectedColor stays opaque white until an old color is set here.
        selectedColor = paramInt;
    }
}
