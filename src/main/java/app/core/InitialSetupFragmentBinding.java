/*
 * Abstract data-binding base for the first-run setup layout. The constructor receives every view
 * once and keeps it in a final field, so callers reach the views without findViewById. The
 * layout's expressions read viewModel. A concrete subclass implements setViewModel to store the
 * model and schedule a rebind, and getViewModel returns whatever was last set.
 */
package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.ui.setup.InitialSetupViewModel;
import com.zalrotra.weather.controls.labeledswitch.LabelToggle;

/**
 * What the data-binding compiler generates for initial_setup_fragment: the views of the first-run
 * setup screen and its view model. InitialSetupBinding, which DataBinderMapperImpl builds for the
 * layout, binds them.
 */
public abstract class InitialSetupFragmentBinding extends ViewDataBinding {
    /** The OK button that saves the choices. */
    @NonNull
    public final Button dateFormatRow;
    @NonNull
    public final SwitchCompat weatherAlertsSwitch;
    /** The pressure row (hidden by the fragment): icon, title, picker label, separator. */
    @NonNull
    public final ImageView windSpeedLabel;
    /** 24-hour (on) or 12-hour time. */
    @NonNull
    public final LabelToggle display24HourToggle;
    /** Fahrenheit (on) or Celsius. */
    @NonNull
    public final LabelToggle temperatureToggle;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView weatherAlertsLabel;
    @NonNull
    public final TextView pressureUnitText;
    @NonNull
    public final View forecastLabel;
    /** Daily forecast notification. */
    @NonNull
    public final SwitchCompat forecastSwitch;
    @NonNull
    public final TextView pressureLabel;
    @NonNull
    public final TextView windSpeedUnitText;

    @Bindable
    protected InitialSetupViewModel viewModel;

    /**
     * The views arrive in the order the concrete subclass passes them, and each is stored
     * unchanged. The root view goes to ViewDataBinding.
     */
    protected InitialSetupFragmentBinding(Object bindingComponent, View root, Button dateFormatRow,
            SwitchCompat weatherAlertsSwitch, ImageView windSpeedLabel, LabelToggle display24HourToggle,
            LabelToggle temperatureToggle, ConstraintLayout rootLayout, TextView weatherAlertsLabel,
            TextView pressureUnitText, View forecastLabel, SwitchCompat forecastSwitch,
            TextView pressureLabel, TextView windSpeedUnitText) {
        // five observed LiveData values of the view model
        super(bindingComponent, root, 5);
        this.dateFormatRow = dateFormatRow;
        this.weatherAlertsSwitch = weatherAlertsSwitch;
        this.windSpeedLabel = windSpeedLabel;
        this.display24HourToggle = display24HourToggle;
        this.temperatureToggle = temperatureToggle;
        this.rootLayout = rootLayout;
        this.weatherAlertsLabel = weatherAlertsLabel;
        this.pressureUnitText = pressureUnitText;
        this.forecastLabel = forecastLabel;
        this.forecastSwitch = forecastSwitch;
        this.pressureLabel = pressureLabel;
        this.windSpeedUnitText = windSpeedUnitText;
    }

    /**
     * Null is accepted. Data-binding expressions are null-safe and fall back to default values
     * when the model is null.
     */
    public abstract void setViewModel(@Nullable InitialSetupViewModel viewModel);

    /**
     * Null until setViewModel is first called, or after it was given null.
     */
    @Nullable
    public InitialSetupViewModel getViewModel() {
        return viewModel;
    }
}
