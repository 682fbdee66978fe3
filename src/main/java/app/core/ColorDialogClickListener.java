/*
 * Opens a color entry dialog when the bound view is clicked, prefilled with the picker's current
 * color as hex, and hands its OK and Cancel buttons to ColorOkClickListener and
 * ColorCancelClickListener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

final class ColorDialogClickListener implements View.OnClickListener {
	final ColorPickerDialog2 picker;
	final Context context;

	ColorDialogClickListener(ColorPickerDialog2 picker, Context context) {
		this.picker = picker;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// A fresh dialog is built on every click, so no state carries over between openings.
		Dialog d = new Dialog(context);
		d.setContentView(R.layout.dialog_select_color);

		try {
			// update edit field
			TextView t = (EditText) d.findViewById(R.id.editColor);
			if (t != null) {
				// The mask drops the alpha byte, so 0xFF336699 shows as "336699". Any failure
				// while filling the field is only printed, and the dialog still opens.
				t.setText(String.format("%06X", (0xFFFFFF & ColorPickerDialog2.getColorPicker(picker).getColor())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		d.setTitle(context.getResources().getString(R.string.select_color));

		Button buttonOk = d.findViewById(R.id.buttonOK);
		if (buttonOk != null) buttonOk.setText(android.R.string.ok);

		Button buttonCancel = d.findViewById(R.id.buttonCancel);
		if (buttonCancel != null) buttonCancel.setText(android.R.string.cancel);

		// Buttons missing from the layout are skipped rather than wired.
		if (buttonOk != null) buttonOk.setOnClickListener(new ColorOkClickListener(this, d, context));

		if (buttonCancel != null) buttonCancel.setOnClickListener(new ColorCancelClickListener(d));

		d.show();
	}
}
