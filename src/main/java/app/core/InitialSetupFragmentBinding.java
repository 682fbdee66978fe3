package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.ui.setup.InitialSetupViewModel;
import com.zalrotra.weather.controls.labeledswitch.LabelToggle;

/**
 * The views of the first-run setup screen (layout initial_setup_fragment) and their binding to
 * InitialSetupViewModel: once both the view model and a lifecycle owner are set, the view model's
 * values are shown as they change (the wind and pressure unit names, the 24-hour toggle, the
 * forecast notification and weather alert switches).
 */
public final class InitialSetupFragmentBinding {
    private final ConstraintLayout root;
    /** Fahrenheit (on) or Celsius. */
    public final LabelToggle temperatureToggle;
    /** 24-hour (on) or 12-hour time. */
    public final LabelToggle display24HourToggle;
    public final TextView windSpeedUnitText;
    public final TextView pressureUnitText;
    /** The rest of the pressure row: its icon, title, picker label and separator. */
    public final ImageView windSpeedLabel;
    public final TextView pressureLabel;
    public final TextView weatherAlertsLabel;
    public final View forecastLabel;
    /** Daily forecast notification. */
    public final SwitchCompat forecastSwitch;
    public final SwitchCompat weatherAlertsSwitch;
    /** The OK button that saves the choices. */
    public final Button dateFormatRow;

    private InitialSetupViewModel boundViewModel;
    private LifecycleOwner boundLifecycleOwner;

    private InitialSetupFragmentBinding(ConstraintLayout root) {
        this.root = root;
        temperatureToggle = root.findViewById(R.id.isFahrenheit);
        display24HourToggle = root.findViewById(R.id.is24HourFormat);
        windSpeedUnitText = root.findViewById(R.id.windSpeedUnit);
        pressureUnitText = root.findViewById(R.id.pressureUnit);
        windSpeedLabel = root.findViewById(R.id.iconPressure);
        pressureLabel = root.findViewById(R.id.titlePressure);
        weatherAlertsLabel = root.findViewById(R.id.pressureSelect);
        forecastLabel = root.findViewById(R.id.separatorPressure);
        forecastSwitch = root.findViewById(R.id.showTemperatureNotification);
        weatherAlertsSwitch = root.findViewById(R.id.enableWeatherAlerts);
        dateFormatRow = root.findViewById(R.id.btnOk);
    }

    public static InitialSetupFragmentBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.initial_setup_fragment, parent, attachToParent);
        return new InitialSetupFragmentBinding((ConstraintLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view));
    }

    public View getRoot() {
        return root;
    }

    @Nullable
    public InitialSetupViewModel getViewModel() {
        return boundViewModel;
    }

    public void setViewModel(@Nullable InitialSetupViewModel viewModel) {
        this.boundViewModel = viewModel;
        observe();
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return boundLifecycleOwner;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.boundLifecycleOwner = lifecycleOwner;
        observe();
    }

    private void observe() {
        InitialSetupViewModel vm = boundViewModel;
        LifecycleOwner owner = boundLifecycleOwner;
        if (vm == null || owner == null) {
            return;
        }
        vm.getCity().observe(owner, windSpeedUnitText::setText);
        vm.getLanguage().observe(owner, pressureUnitText::setText);
        vm.getNotificationsGranted().observe(owner, v -> display24HourToggle.setChecked(v != null && v));
        vm.getStorageGranted().observe(owner, v -> forecastSwitch.setChecked(v != null && v));
        vm.getBackgroundGranted().observe(owner, v -> weatherAlertsSwitch.setChecked(v != null && v));
    }
}
