/*
 * Static adapter that casts an untyped slider argument to RangeSlider and forwards it, the value
 * and the fromUser flag to an OnChangeListener.
 */
package app.core;

import androidx.annotation.NonNull;

import com.google.android.material.slider.RangeSlider;

public final class RangeSliderHelper {

    public static void dispatchValueChange(@NonNull RangeSlider.OnChangeListener listener,
                                           Object slider,
                                           float value,
                                           boolean fromUser) {
        // A slider that is not a RangeSlider throws ClassCastException here.
        RangeSlider rangeSlider = (RangeSlider) slider;
        listener.onValueChange(rangeSlider, value, fromUser);
    }
}
