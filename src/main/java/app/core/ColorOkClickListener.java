/*
 * On click, reads the dialog's hex text field, parses it with AppLogger.parseColor and pushes the
 * result into the picker through ColorPickerDialog2. Only a parse that succeeds dismisses the
 * dialog; a failed one shows an error on the field.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zalrotra.digitalclockweather.R;

/**
 * OK of the hex colour dialog: the typed colour ("3366CC", "#3366CC" or with alpha) becomes the
 * picker's colour. A colour that does not parse keeps the dialog open.
 */
final class ColorOkClickListener implements View.OnClickListener {
    final ColorDialogClickListener owner;
    final Dialog dialog;
    final Context context;

    ColorOkClickListener(ColorDialogClickListener owner, Dialog dialog, Context context) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        EditText edit = dialog.findViewById(R.id.editColor);
        try {
            // Surrounding spaces are trimmed before parsing; the dismiss below runs only if both
            // the parse and the panel update finish without a NumberFormatException.
            int color = AppLogger.parseColor(edit.getText().toString().trim());
            ColorPickerDialog2.getColorPicker(owner.picker).updateNewColorPanel(color);
            dialog.dismiss();
        } catch (NumberFormatException e) {
            edit.setError(context.getString(R.string.msg_invalid_color));
        }
    }
}
