/*
 * Binds the premium_bg_preview_theme_activity layout. inflate inflates it without a parent, looks
 * up the close image, the go-premium and trial buttons, the title text and the web view by id, and
 * returns a binding holding them. The root view is cast to ConstraintLayout and held twice: as
 * rootLayout, returned by getRoot and getRootLayout, and as contentLayout. If any required child
 * is absent, no binding is made and a NullPointerException naming that view's resource is thrown.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;
import com.google.android.material.textview.MaterialTextView;

public final class ThemePreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final Button goPremiumButton;

    @NonNull
    public final Button trialButton;

    /**
     * The same object as rootLayout: the inflated root itself, not a separate child.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialTextView titleView;

    @NonNull
    public final WebView webView;

    private ThemePreviewBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView closeImage,
        @NonNull Button goPremiumButton, @NonNull Button trialButton,
        @NonNull ConstraintLayout contentLayout, @NonNull MaterialTextView titleView,
        @NonNull WebView webView) {
        this.rootLayout = rootLayout;
        this.closeImage = closeImage;
        this.goPremiumButton = goPremiumButton;
        this.trialButton = trialButton;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public final ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static ThemePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent and attachToRoot false, so the caller must attach the root
        // itself.
        View rootView = inflater.inflate(R.layout.premium_bg_preview_theme_activity, null, false);
        // Holds the id of the latest lookup, so when a lookup fails the error names the view that
        // was missing.
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the return and reaching
        // the throw below. Lookups run in order and stop at the first missing view.
        missingId: {
            id = R.id.btnClose;
            ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }

            id = R.id.btnGoPremium;
            Button goPremiumButton = ViewBindings.findChildViewById(rootView, id);
            if (goPremiumButton == null) {
                break missingId;
            }

            id = R.id.btnTrial;
            Button trialButton = ViewBindings.findChildViewById(rootView, id);
            if (trialButton == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails here with ClassCastException rather than
            // with the missing-view error.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.txtThemeTitle;
            MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new ThemePreviewBinding((ConstraintLayout) rootView, closeImage, goPremiumButton,
                trialButton, contentLayout, titleView, webView);
        }
        // getResourceName gives the full package:type/name form of the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
