/*
 * Data-binding base for a minute forecast screen: it holds references to the layout's toolbar,
 * icons, title texts, legend, alert icon, progress bar and list, plus a bindable view model that
 * subclasses store through setViewModel. The constructor only assigns the views it is given and
 * reserves one local observable field with ViewDataBinding.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastViewModel;

public abstract class MinuteForecastBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView iconTop;

    @NonNull
    public final ImageView iconBottom;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout legendLayout;

    @NonNull
    public final ImageView alertIcon;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Marked bindable for data-binding change notification; outside code sets it only through
     * setViewModel.
     */
    @Bindable
    protected MinuteForecastViewModel minuteForecastViewModel;

    protected MinuteForecastBinding(Object bindingComponent, View root, Toolbar toolbar, ImageView iconTop, ImageView iconBottom, ConstraintLayout container, TextView titleText, TextView subtitleText, LinearLayout legendLayout, ImageView alertIcon, ProgressBar progress, RecyclerView recyclerView) {
        // The third argument is ViewDataBinding's local field count, here one.
        super(bindingComponent, root, 1);
        this.toolbar = toolbar;
        this.iconTop = iconTop;
        this.iconBottom = iconBottom;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.legendLayout = legendLayout;
        this.alertIcon = alertIcon;
        this.progressBar = progress;
        this.recyclerView = recyclerView;
    }

    /**
     * Accepts null; what a null model means is up to each implementation.
     */
    public abstract void setViewModel(@Nullable MinuteForecastViewModel viewModel);
}
