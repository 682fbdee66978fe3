/*
 * Binds the views of the try_premium_ad_activity layout by inflating it and looking up each
 * required child by id, then exposes them as final fields with the inflated ConstraintLayout as
 * root. The constructor is private, so inflate is the only way to build a binding; it either
 * returns one whose lookups all succeeded or throws naming the first missing view. The root stays
 * private and is reached through getRoot.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

public final class TryPremiumAdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final Button btnPremium;
    @NonNull
    public final Button btnWatchVideo;
    @NonNull
    public final ConstraintLayout mainLayout;
    @NonNull
    public final TextView txtTitle;
    @NonNull
    public final TextView txtTry;

    private TryPremiumAdBinding(
            @NonNull final ConstraintLayout rootLayout,
            @NonNull final ImageView btnClose,
            @NonNull final Button btnPremium,
            @NonNull final Button btnWatchVideo,
            @NonNull final ConstraintLayout mainLayout,
            @NonNull final TextView txtTitle,
            @NonNull final TextView txtTry
    ) {
        this.rootLayout = rootLayout;
        this.btnClose = btnClose;
        this.btnPremium = btnPremium;
        this.btnWatchVideo = btnWatchVideo;
        this.mainLayout = mainLayout;
        this.txtTitle = txtTitle;
        this.txtTry = txtTry;
    }

    @NonNull
    public static TryPremiumAdBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // Inflated with no parent and attachToRoot false, so the caller must add getRoot() to a
        // view hierarchy itself; the root is later cast to ConstraintLayout, so the layout's top
        // element must be one.
        final View inflate = layoutInflater.inflate(R.layout.try_premium_ad_activity, null, false);
        // n always holds the id currently being looked up, so when a lookup fails the exception
        // below names that view; a missing btnWatchVideo, for example, leaves n at
        // R.id.btnWatchVideo.
        int n = R.id.btnClose;
        final ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.btnClose);
        if (imageView != null) {
            n = R.id.btnPremium;
            final Button button = (Button) ViewBindings.findChildViewById(inflate, R.id.btnPremium);
            if (button != null) {
                n = R.id.btnWatchVideo;
                final Button watchVideoButton = (Button) ViewBindings.findChildViewById(inflate, R.id.btnWatchVideo);
                if (watchVideoButton != null) {
                    n = R.id.imgHeader;
                    // imgHeader must be present for inflate to succeed, yet it is not kept in any
                    // field.
                    final ImageView headerView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.imgHeader);
                    if (headerView != null) {
                        n = R.id.mainLayout;
                        final ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.mainLayout);
                        if (constraintLayout != null) {
                            n = R.id.txtTitle;
                            final TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.txtTitle);
                            if (textView != null) {
                                n = R.id.txtTry;
                                final TextView tryTextView = (TextView) ViewBindings.findChildViewById(inflate, R.id.txtTry);
                                if (tryTextView != null) {
                                    return new TryPremiumAdBinding((ConstraintLayout) inflate, imageView, button, watchVideoButton, constraintLayout, textView, tryTextView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id held in n into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(n)));
    }

    @Override
    @NonNull
    public final ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
