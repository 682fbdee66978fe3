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

/**
 * Binds InitialSetupViewModel to the setup screen. Each LiveData property owns one dirty bit, the
 * view model owns 0x20 and a full rebind owns 0x40, so executeBindings rewrites only the views
 * whose bits are set.
 */
public final class InitialSetupBinding extends InitialSetupFragmentBinding  {

    /**
     * Starts with every bit set, so hasPendingBindings is true from construction until the first
     * executeBindings clears it.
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
        // 25 is the slot count, indexes 0 to 24, and must cover the highest index used above.
        return ViewDataBinding.mapBindings(bindingComponent, root, 25, (ViewDataBinding.IncludedLayouts) null, viewIdIndexes);
    }

    public InitialSetupBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, bindings(bindingComponent, root));
    }

    // the views are mapped once and handed to the base class
    private InitialSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each array index must match the slot recorded for that view. A wrong index casts the
        // wrong view and fails during construction.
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
        // The tags were needed only to find the bound views during mapping. Clearing them leaves
        // the views' tags unset afterwards.
        this.weatherAlertsSwitch.setTag(null);
        this.display24HourToggle.setTag(null);
        this.rootLayout.setTag(null);
        this.pressureUnitText.setTag(null);
        this.forecastSwitch.setTag(null);
        this.windSpeedUnitText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Setting only 0x40 still refreshes every view, because every mask tested in
            // executeBindings includes it. For example, 0x40 & 0x61 is nonzero.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the view model variable is accepted. Any other id returns false, so the caller
        // knows it was not applied.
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
        // The field is assigned before the bit is set, so a rebind triggered by the flag reads the
        // new view model.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration below, 0 for language
        // through 4 for backgroundGranted. fieldId 0 means the LiveData value itself changed.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelLanguage((LiveData<String>) object, fieldId);
            }
            case 1 : {
                return onChangeViewModelCity((LiveData<String>) object, fieldId);
            }
            case 2 : {
                return onChangeViewModelNotificationsGranted((LiveData<Boolean>) object, fieldId);
            }
            case 3 : {
                return onChangeViewModelStorageGranted((LiveData<Boolean>) object, fieldId);
            }
            case 4 : {
                return onChangeViewModelBackgroundGranted((LiveData<Boolean>) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeViewModelLanguage(LiveData<String> ViewModelLanguage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelCity(LiveData<String> ViewModelCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelNotificationsGranted(LiveData<Boolean> ViewModelNotificationsGranted, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelStorageGranted(LiveData<Boolean> ViewModelStorageGranted, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeViewModelBackgroundGranted(LiveData<Boolean> ViewModelBackgroundGranted, int fieldId) {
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
        // Flags are copied and cleared under the lock. Changes that arrive while views are being
        // written set fresh bits and cause another pass, so they are not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelLanguageGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelNotificationsGranted = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelStorageGranted = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBackgroundGranted = null;
        java.lang.String viewModelCityGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelLanguage = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelCity = null;
        java.lang.Boolean viewModelStorageGrantedGetValue1 = null;
        java.lang.Boolean viewModelBackgroundGrantedGetValue = null;
        boolean viewModelNotificationsGrantedGetValue2 = false;
        java.lang.Boolean viewModelNotificationsGrantedGetValue3 = null;
        boolean viewModelStorageGrantedGetValue = false;
        boolean viewModelBackgroundGrantedGetValue2 = false;

        // 0x7f covers all seven bits.
        if ((dirtyFlags & 0x7fL) != 0) {

                // Each block runs when its own property bit, the view model bit or the full-rebind
                // bit is set. Here 0x61 is 0x1 | 0x20 | 0x40.
                if ((dirtyFlags & 0x61L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.language
                            viewModelLanguage = viewModel.getLanguage();
                        }
                        // Registration runs even when the LiveData is null, so the observer on the
                        // previous view model's LiveData is dropped.
                        updateLiveDataRegistration(0, viewModelLanguage);


                        if (viewModelLanguage != null) {
                            // read viewModel.language.getValue()
                            viewModelLanguageGetValue = viewModelLanguage.getValue();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.city
                            viewModelCity = viewModel.getCity();
                        }
                        updateLiveDataRegistration(1, viewModelCity);


                        if (viewModelCity != null) {
                            // read viewModel.city.getValue()
                            viewModelCityGetValue = viewModelCity.getValue();
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.notificationsGranted
                            viewModelNotificationsGranted = viewModel.getNotificationsGranted();
                        }
                        updateLiveDataRegistration(2, viewModelNotificationsGranted);


                        // A null view model, a null LiveData and a null value all unbox to false,
                        // which leaves the toggle unchecked.
                        if (viewModelNotificationsGranted != null) {
                            // read viewModel.notificationsGranted.getValue()
                            viewModelNotificationsGrantedGetValue3 = viewModelNotificationsGranted.getValue();
                        }


                        // read safeUnbox(viewModel.notificationsGranted.getValue())
                        viewModelNotificationsGrantedGetValue2 = ViewDataBinding.safeUnbox(viewModelNotificationsGrantedGetValue3);
                }
                if ((dirtyFlags & 0x68L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.storageGranted
                            viewModelStorageGranted = viewModel.getStorageGranted();
                        }
                        updateLiveDataRegistration(3, viewModelStorageGranted);


                        if (viewModelStorageGranted != null) {
                            // read viewModel.storageGranted.getValue()
                            viewModelStorageGrantedGetValue1 = viewModelStorageGranted.getValue();
                        }


                        // read safeUnbox(viewModel.storageGranted.getValue())
                        viewModelStorageGrantedGetValue = ViewDataBinding.safeUnbox(viewModelStorageGrantedGetValue1);
                }
                if ((dirtyFlags & 0x70L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.backgroundGranted
                            viewModelBackgroundGranted = viewModel.getBackgroundGranted();
                        }
                        updateLiveDataRegistration(4, viewModelBackgroundGranted);


                        if (viewModelBackgroundGranted != null) {
                            // read viewModel.backgroundGranted.getValue()
                            viewModelBackgroundGrantedGetValue = viewModelBackgroundGranted.getValue();
                        }


                        // read safeUnbox(viewModel.backgroundGranted.getValue())
                        viewModelBackgroundGrantedGetValue2 = ViewDataBinding.safeUnbox(viewModelBackgroundGrantedGetValue);
                }
        }
        // When nothing was read, the views get the defaults declared above. A null view model
        // therefore clears the texts and unchecks the switches.
        if ((dirtyFlags & 0x70L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.weatherAlertsSwitch, viewModelBackgroundGrantedGetValue2);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The toggle is set through its own setChecked, not through a binding adapter.
            this.display24HourToggle.setChecked(viewModelNotificationsGrantedGetValue2);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.pressureUnitText, viewModelLanguageGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.forecastSwitch, viewModelStorageGrantedGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            TextViewBindingAdapter.setText(this.windSpeedUnitText, viewModelCityGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.language
        flag 1 (0x2L): viewModel.city
        flag 2 (0x4L): viewModel.notificationsGranted
        flag 3 (0x8L): viewModel.storageGranted
        flag 4 (0x10L): viewModel.backgroundGranted
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
