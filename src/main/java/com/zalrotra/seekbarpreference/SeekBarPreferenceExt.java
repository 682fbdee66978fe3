/*
 * A dialog preference that lets the user pick an integer between minValue and maxValue on a
 * SeekBar and saves it when the dialog closes with a positive result. The constructor reads the
 * range, end labels, suffix and default from XML attributes. onCreateDialogView loads the saved
 * value and places it on the bar as an offset from minValue, and onProgressChanged maps positions
 * back and refreshes the live label. getSummary fills the summary with the saved value.
 */
package com.zalrotra.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

public final class SeekBarPreferenceExt extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    private final int minValue;
    private final int defaultValue;
    private final int maxValue;
    private final String maxValueDescription;
    private String minValueDescription;
    private int progressValue;
    private TextView currentValueView;
    private String valueSuffix = "";
    private SeekBar seekBar;

    public SeekBarPreferenceExt(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The android:text attribute becomes a unit suffix added after the shown value; without it
        // the suffix stays empty.
        String text = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null) {
            valueSuffix = text;
        }
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.SeekbarPreference);
        minValue = array.getInt(R.styleable.SeekbarPreference_minValue, 0);
        maxValue = array.getInt(R.styleable.SeekbarPreference_maxValue, 100);
        minValueDescription = array.getString(R.styleable.SeekbarPreference_minValueDesc);
        maxValueDescription = array.getString(R.styleable.SeekbarPreference_maxValueDesc);
        array.recycle();
        // Falls back to 50 when android:defaultValue is absent; it is used whenever nothing has
        // been saved yet.
        defaultValue = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
    }

    @Override
    protected final View onCreateDialogView() {
        progressValue = getPersistedInt(defaultValue);
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_slider, null);
        ((TextView) view.findViewById(R.id.min_value)).setText(minValueDescription);
        ((TextView) view.findViewById(R.id.max_value)).setText(maxValueDescription);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The bar runs from 0 to maxValue - minValue, so its positions are offsets: with min 10
        // and max 60 the bar max is 50, and a saved 35 shows at position 25.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(progressValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);
        currentValueView = (TextView) view.findViewById(R.id.current_value);
        currentValueView.setText(Integer.toString(progressValue) + valueSuffix);
        return view;
    }

    @Override
    protected final void onDialogClosed(boolean result) {
        super.onDialogClosed(result);

        // On cancel the value moved to on the bar is dropped and the saved value is left
        // unchanged.
        if (!result) {
            return;
        }

        if (shouldPersist())
            persistInt(progressValue);

        notifyChanged();
    }

    @Override
    public final CharSequence getSummary() {
        // The summary text is used as a format string, so the saved value fills an integer
        // placeholder such as %d in it.
        return String.format(super.getSummary().toString(), getPersistedInt(defaultValue));
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Undoes the offset: position 25 with min 10 gives progressValue 35.
        progressValue = progress + minValue;
        currentValueView.setText(Integer.toString(progressValue) + valueSuffix);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
