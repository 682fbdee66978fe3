/*
 * Builds a confirm-exit alert: Yes finishes the host activity, and Cancel is rewired once the
 * dialog is shown. The caller passes the activity's exit-ad views through setExitAd before showing
 * it. When slot 1 holds a filled ad view, that view is taken from its current parent and set as
 * the dialog's custom view, under the message. The ad reference lives only in a field, so a dialog
 * the framework rebuilds after recreation shows no ad.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalrotra.digitalclockweather.R;

/**
 * Asks before leaving the app and shows the preloaded app-exit ad, if one loaded. Exit finishes
 * the activity; cancel (ClickHandler kind 0) stays.
 */
public final class AppExitDialog extends DialogFragment {

    /** Read (and unused) by ClickHandler kind 0. */
    public static final int requestCode = 0;

    /** The app-exit ad views of the hosting activity, or null when none was created. */
    @Nullable
    private ViewCache exitAd;

    public AppExitDialog() {
    }

    /**
     * Returns this so the call can be chained on the constructor before show.
     */
    public AppExitDialog setExitAd(@Nullable ViewCache exitAd) {
        this.exitAd = exitAd;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.app_exit_message)
                .setPositiveButton(R.string.app_exit_yes, (dialog, which) -> {
                    // The fragment may be detached by the time the click arrives; getActivity is
                    // then null and nothing is finished.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        View adView = exitAdView();
        if (adView != null) {
            builder.setView(adView);
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in super.onStart, and an AlertDialog has its buttons
        // only after it is shown, so getButton must come after this call.
        super.onStart();
        // Cancel is a click on the shown button's view: ClickHandler kind 0 clears the exit ad's
        // placeholder, then closes the dialog.
        ((AlertDialog) requireDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ClickHandler(this, 0));
    }

    @Nullable
    private View exitAdView() {
        if (exitAd == null) {
            return null;
        }
        SparseArray<View> views = exitAd.getViews().getValue();
        // The forecast screen gives the exit ad position 1; with no fill that slot holds null.
        View view = views == null ? null : views.get(1);
        if (view == null) {
            return null;
        }
        // A view that still has a parent cannot be added to another one (Android throws
        // IllegalStateException), so it is detached from the screen holding it first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
