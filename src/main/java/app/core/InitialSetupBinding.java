/*
 * Data binding for the initial setup screen that wires five LiveData values of a view model to two
 * unit text views and three toggles. Views are located once in the constructor and passed to the
 * base class. Changes are recorded as bits in dirtyFlags, either for the whole view model or for
 * one LiveData through onFieldChange. requestRebind then schedules executeBindings, which takes
 * and clears the bits and refreshes only the views whose bits are set.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.ui.setup.InitialSetupViewModel;
import com.zalrotra.weather.controls.labeledswitch.LabelToggle;

public final class InitialSetupBinding extends InitialSetupFragmentBinding  {

    /**
     * Holds the bits pending for the next executeBindings, as listed in the flag mapping at the
     * end. Starting at -1 sets every bit; the constructor then narrows it to 0x40 through
     * invalidateAll.
     */
    private long dirtyFlags = -1;

    @Nullable
    private static final SparseIntArray viewIdIndexes =  new SparseIntArray();
    static {
        viewIdIndexes.put(R.id.header, 6);
        viewIdIndexes.put(R.id.headerImage, 7);
        viewIdIndexes.put(R.id.iconTemperature, 8);
        viewIdIndexes.put(R.id.titleTemperature, 9);
        viewIdIndexes.put(R.id.isFahrenheit, 10);
        viewIdIndexes.put(R.id.iconTimeFormat, 11);
        viewIdIndexes.put(R.id.titleTimeFormat, 12);
        viewIdIndexes.put(R.id.iconWind, 13);
        viewIdIndexes.put(R.id.titleWind, 14);
        viewIdIndexes.put(R.id.windSelect, 15);
        viewIdIndexes.put(R.id.iconPressure, 16);
        viewIdIndexes.put(R.id.titlePressure, 17);
        viewIdIndexes.put(R.id.pressureSelect, 18);
        viewIdIndexes.put(R.id.separatorPressure, 19);
        viewIdIndexes.put(R.id.iconTemperatureNotification, 20);
        viewIdIndexes.put(R.id.titleTemperatureNotification, 21);
        viewIdIndexes.put(R.id.iconWeatherAlerts, 22);
        viewIdIndexes.put(R.id.titleWeatherAlerts, 23);
        viewIdIndexes.put(R.id.btnOk, 24);
    }

    private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        // 25 is the slot count, covering slots 0 through 24, with btnOk at 24. Any index in
        // viewIdIndexes above 24 would need this count raised as well.
        return ViewDataBinding.mapBindings(bindingComponent, root, 25, (ViewDataBinding.IncludedLayouts) null, viewIdIndexes);
    }

    public InitialSetupBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, bindings(bindingComponent, root));
    }

    // the views are mapped once and handed to the base class
    private InitialSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument casts a fixed slot, so every index must agree with viewIdIndexes. For
        // example, slot 24 is btnOk as a Button and slot 10 is isFahrenheit as a LabelToggle.
        super(bindingComponent, root,
                ((Button) bindings[24]), 
                ((SwitchCompat) bindings[5]), 
                ((ImageView) bindings[16]), 
                ((LabelToggle) bindings[1]), 
                ((LabelToggle) bindings[10]), 
                ((ConstraintLayout) bindings[0]), 
                ((TextView) bindings[18]), 
                ((TextView) bindings[3]), 
                ((View) bindings[19]), 
                ((SwitchCompat) bindings[4]), 
                ((TextView) bindings[17]), 
                ((TextView) bindings[2]) 
        );
        this.weatherAlertsSwitch.setTag(null);
        this.display24HourToggle.setTag(null);
        this.rootLayout.setTag(null);
        this.pressureUnitText.setTag(null);
        this.forecastSwitch.setTag(null);
        this.windSpeedUnitText.setTag(null);
        // setRootTag ties the root view to this binding so the binding can be found from that
        // view.
        setRootTag(root);
        // The first pass is requested here, so the views are filled even before a view model is
        // set, with null text and unchecked toggles.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // 0x40 alone still runs every group in executeBindings, because each group mask (0x61,
            // 0x62, 0x64, 0x68, 0x70) includes 0x40. Assigning instead of OR-ing drops other
            // pending bits, but the full pass covers them.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial 0x40, means a pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4, the same id setViewModel passes to notifyPropertyChanged, is
        // accepted; any other id returns false. The cast throws if the object is not an
        // InitialSetupViewModel.
        if (4 == variableId) {
            setViewModel((InitialSetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable InitialSetupViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x20 is in every group mask, so a new or null view model makes all five LiveData
            // values be read again and their observer registrations be redone.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration below, 0 for
        // pressureUnitName through 4 for weatherAlerts. fieldId 0 means the LiveData value itself
        // changed.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelPressureUnitName((LiveData<String>) object, fieldId);
            }
            case 1 : {
                return onChangeViewModelWindSpeedUnitName((LiveData<String>) object, fieldId);
            }
            case 2 : {
                return onChangeViewModelUse24HourTime((LiveData<Boolean>) object, fieldId);
            }
            case 3 : {
                return onChangeViewModelForecastNotification((LiveData<Boolean>) object, fieldId);
            }
            case 4 : {
                return onChangeViewModelWeatherAlerts((LiveData<Boolean>) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeViewModelPressureUnitName(LiveData<String> ViewModelPressureUnitName, int fieldId) {
        // Each of the five handlers sets its own bit, from 0x1 to 0x10, only when fieldId is 0,
        // and returns true. For example, a new pressure unit name sets 0x1, which only the 0x61
        // mask matches, so only pressureUnitText is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelWindSpeedUnitName(LiveData<String> ViewModelWindSpeedUnitName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelUse24HourTime(LiveData<Boolean> ViewModelUse24HourTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelForecastNotification(LiveData<Boolean> ViewModelForecastNotification, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelWeatherAlerts(LiveData<Boolean> ViewModelWeatherAlerts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
            return false;
    }

    @Override
    protected final void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives while the views
        // are being updated sets fresh bits for a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelPressureUnitNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelUse24HourTime = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelForecastNotification = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelWeatherAlerts = null;
        java.lang.String viewModelWindSpeedUnitNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPressureUnitName = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelWindSpeedUnitName = null;
        java.lang.Boolean viewModelForecastNotificationGetValue1 = null;
        java.lang.Boolean viewModelWeatherAlertsGetValue = null;
        boolean viewModelUse24HourTimeGetValue2 = false;
        java.lang.Boolean viewModelUse24HourTimeGetValue3 = null;
        boolean viewModelForecastNotificationGetValue = false;
        boolean viewModelWeatherAlertsGetValue2 = false;

        // 0x7f covers all seven flags; with none set, nothing is read here and none of the setters
        // below run.
        if ((dirtyFlags & 0x7fL) != 0) {

                if ((dirtyFlags & 0x61L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.pressureUnitName
                            viewModelPressureUnitName = viewModel.getPressureUnitName();
                        }
                        // The registration runs even when the LiveData is null, so slot 0 follows
                        // whatever the current view model supplies, including nothing.
                        updateLiveDataRegistration(0, viewModelPressureUnitName);


                        if (viewModelPressureUnitName != null) {
                            // read viewModel.pressureUnitName.getValue()
                            viewModelPressureUnitNameGetValue = viewModelPressureUnitName.getValue();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.windSpeedUnitName
                            viewModelWindSpeedUnitName = viewModel.getWindSpeedUnitName();
                        }
                        updateLiveDataRegistration(1, viewModelWindSpeedUnitName);


                        if (viewModelWindSpeedUnitName != null) {
                            // read viewModel.windSpeedUnitName.getValue()
                            viewModelWindSpeedUnitNameGetValue = viewModelWindSpeedUnitName.getValue();
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.use24HourTime
                            viewModelUse24HourTime = viewModel.getUse24HourTime();
                        }
                        updateLiveDataRegistration(2, viewModelUse24HourTime);


                        if (viewModelUse24HourTime != null) {
                            // read viewModel.use24HourTime.getValue()
                            viewModelUse24HourTimeGetValue3 = viewModelUse24HourTime.getValue();
                        }


                        // read safeUnbox(viewModel.use24HourTime.getValue())
                        viewModelUse24HourTimeGetValue2 = ViewDataBinding.safeUnbox(viewModelUse24HourTimeGetValue3);
                }
                if ((dirtyFlags & 0x68L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.forecastNotification
                            viewModelForecastNotification = viewModel.getForecastNotification();
                        }
                        updateLiveDataRegistration(3, viewModelForecastNotification);


                        if (viewModelForecastNotification != null) {
                            // read viewModel.forecastNotification.getValue()
                            viewModelForecastNotificationGetValue1 = viewModelForecastNotification.getValue();
                        }


                        // read safeUnbox(viewModel.forecastNotification.getValue())
                        viewModelForecastNotificationGetValue = ViewDataBinding.safeUnbox(viewModelForecastNotificationGetValue1);
                }
                if ((dirtyFlags & 0x70L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.weatherAlerts
                            viewModelWeatherAlerts = viewModel.getWeatherAlerts();
                        }
                        updateLiveDataRegistration(4, viewModelWeatherAlerts);


                        if (viewModelWeatherAlerts != null) {
                            // read viewModel.weatherAlerts.getValue()
                            viewModelWeatherAlertsGetValue = viewModelWeatherAlerts.getValue();
                        }


                        // read safeUnbox(viewModel.weatherAlerts.getValue())
                        viewModelWeatherAlertsGetValue2 = ViewDataBinding.safeUnbox(viewModelWeatherAlertsGetValue);
                }
        }
        // The setters reuse the group masks, so each view is written only when its own bit, 0x20
        // or 0x40 is set. For example, a weatherAlerts change (0x10) updates weatherAlertsSwitch
        // alone.
        if ((dirtyFlags & 0x70L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.weatherAlertsSwitch, viewModelWeatherAlertsGetValue2);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // display24HourToggle is a LabelToggle, so it is set through its own setChecked rather
            // than the CompoundButton adapter.
            this.display24HourToggle.setChecked(viewModelUse24HourTimeGetValue2);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The text is null here when the view model or its LiveData value is absent.
            TextViewBindingAdapter.setText(this.pressureUnitText, viewModelPressureUnitNameGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.forecastSwitch, viewModelForecastNotificationGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            TextViewBindingAdapter.setText(this.windSpeedUnitText, viewModelWindSpeedUnitNameGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.pressureUnitName
        flag 1 (0x2L): viewModel.windSpeedUnitName
        flag 2 (0x4L): viewModel.use24HourTime
        flag 3 (0x8L): viewModel.forecastNotification
        flag 4 (0x10L): viewModel.weatherAlerts
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
