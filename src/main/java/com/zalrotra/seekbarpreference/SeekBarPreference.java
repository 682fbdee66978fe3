/*
 * Keeps the value in the persisted preference, in the value field and, while the dialog is open,
 * in the fragment's progressValue. The fragment starts from the stored value, or from the saved
 * progress after recreation, and turns bar positions into values by adding minValue. On a positive
 * close it asks the change listener first and then writes through setValue, which clamps, persists
 * and refreshes the summary. The close listener is called on every close, positive or not.
 */
package com.zalrotra.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.zalrotra.digitalclockweather.R;

import java.util.IllegalFormatException;

import app.core.CloseListener;

/**
 * Dialog preference that stores an int in [minValue, maxValue]. The seek bar runs from 0 to
 * maxValue - minValue, and values are shifted by minValue. The summary is a format string that
 * receives the stored value (e.g. "%d °C"). The host fragment shows the dialog with
 * SeekBarDialogFragment from its onDisplayPreferenceDialog.
 */
public class SeekBarPreference extends DialogPreference {

    private final int minValue;
    private final int maxValue;
    /**
     * Labels for the two ends of the bar; null when the XML does not set them.
     */
    private final String minValueDescription;
    private final String maxValueDescription;
    private String valueSuffix = "";
    /**
     * The last value read or stored. setValue clamps it to the range, but onSetInitialValue takes
     * the persisted int as it is.
     */
    private int value;
    /**
     * Optional; called from the dialog's onDialogClosed on every close.
     */
    private CloseListener closeListener;

    public SeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Text from android:text is appended after the number in the dialog.
        String text = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null) {
            valueSuffix = text;
        }
        // The styled array is recycled once all four attributes have been read. Without
        // android:minValue or maxValue, the range is 0 to 100.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.SeekbarPreference);
        minValue = array.getInt(R.styleable.SeekbarPreference_minValue, 0);
        maxValue = array.getInt(R.styleable.SeekbarPreference_maxValue, 100);
        minValueDescription = array.getString(R.styleable.SeekbarPreference_minValueDesc);
        maxValueDescription = array.getString(R.styleable.SeekbarPreference_maxValueDesc);
        array.recycle();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Falls back to 50 when android:defaultValue is not given.
        return a.getInt(index, 50);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // getPersistedInt returns the default only when nothing is stored. Example: no stored
        // value and no android:defaultValue gives 50.
        value = getPersistedInt(defaultValue == null ? 50 : (Integer) defaultValue);
    }

    public final int getValue() {
        return value;
    }

    /** Stores the value (clamped to the range) and refreshes the summary. */
    public final void setValue(int newValue) {
        // Example: with a range of 5 to 60, setValue(70) stores 60 and setValue(-1) stores 5.
        value = Math.max(minValue, Math.min(maxValue, newValue));
        persistInt(value);
        // notifyChanged makes the list rebind this row, which calls getSummary again with the new
        // value.
        notifyChanged();
    }

    public final void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        if (summary == null) {
            return null;
        }
        try {
            // A summary with no placeholder comes back unchanged, because String.format ignores
            // extra arguments.
            return String.format(summary.toString(), value);
        } catch (IllegalFormatException e) {
            // A spec that does not fit an int, such as "%.1f", throws
            // IllegalFormatConversionException, and the summary is then shown raw.
            return summary;
        }
    }

    /** The dialog: a seek bar with the range ends and the current value. */
    public static class SeekBarDialogFragment extends PreferenceDialogFragmentCompat
            implements SeekBar.OnSeekBarChangeListener {

        /**
         * The chosen value in value units, not the bar position. It survives recreation through
         * the saved state.
         */
        private int progressValue;
        /**
         * Assigned in onBindDialogView; showValue needs it, so it must not run earlier.
         */
        private TextView currentValueView;

        private SeekBarPreference getSeekBarPreference() {
            // Precondition: the dialog was created for a SeekBarPreference, because any other
            // preference type fails this cast.
            return (SeekBarPreference) getPreference();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each opening starts from the stored value, so a cancelled drag is not shown again.
            progressValue = savedInstanceState == null
                    ? getSeekBarPreference().getValue()
                    : savedInstanceState.getInt("progress", getSeekBarPreference().getValue());
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Keeps the dragged value across rotation; onCreate reads it back under the same key.
            outState.putInt("progress", progressValue);
        }

        @Override
        protected View onCreateDialogView(Context context) {
            // Inflated without a parent, because the dialog builder attaches the view.
            return LayoutInflater.from(context).inflate(R.layout.dialog_slider, null);
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            SeekBarPreference preference = getSeekBarPreference();
            ((TextView) view.findViewById(R.id.min_value)).setText(preference.minValueDescription);
            ((TextView) view.findViewById(R.id.max_value)).setText(preference.maxValueDescription);
            currentValueView = view.findViewById(R.id.current_value);
            SeekBar seekBar = view.findViewById(R.id.seek_bar);
            // Example: min 5 and max 60 give a bar range of 0..55, and a stored 20 sits at 15.
            seekBar.setMax(preference.maxValue - preference.minValue);
            // progressValue is in value units, so minValue is subtracted to get the bar position.
            seekBar.setProgress(progressValue - preference.minValue);
            // Attached after the initial setProgress, so placing the thumb does not pass through
            // onProgressChanged.
            seekBar.setOnSeekBarChangeListener(this);
            showValue();
        }

        private void showValue() {
            // Example: value 20 with suffix " min" shows "20 min".
            currentValueView.setText(progressValue + getSeekBarPreference().valueSuffix);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            SeekBarPreference preference = getSeekBarPreference();
            // On cancel the dragged value is neither stored nor reported.
            if (positiveResult && preference.callChangeListener(progressValue)) {
                // A change listener that returns false also keeps the old value.
                preference.setValue(progressValue);
            }
            // Runs after any store, so the listener sees the new value.
            if (preference.closeListener != null) {
                preference.closeListener.onClose();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: with min 5, bar position 15 gives 20. fromUser is ignored, so changes made
            // by code are tracked too.
            progressValue = progress + getSeekBarPreference().minValue;
            showValue();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
