package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawables through AppCompatResources where possible, otherwise through ContextCompat or
 * ResourcesCompat.
 */
public final class DrawableLoader {

    /**
     * Volatile and process-wide: after one NoClassDefFoundError, every later call skips
     * AppCompatResources.
     */
    private static volatile boolean useAppCompatResources = true;

    /**
     * Loads a Drawable for the given contexts and resource id.
     */
    public static Drawable getDrawable(
            @DrawableRes Context context, Context context1, int id) {
        // No theme is passed, so the wrapped context's own theme applies.
        return loadDrawable(context, context1, id, null);
    }

    /**
     * Loads a Drawable for the given contexts, resource id, and theme.
     */
    private static Drawable loadDrawable(
            @DrawableRes Context originalContext, @Nullable Context wrappedContext, int id, Resources.Theme theme) {
        try {
            if (useAppCompatResources) {
                // With a theme, the context is wrapped so the drawable resolves its attributes
                // against that theme.
                Context contextToWrap = theme != null ? new ContextThemeWrapper(wrappedContext, theme) : wrappedContext;
                return AppCompatResources.getDrawable(contextToWrap, id);
            }
        } catch (NoClassDefFoundError e) {
            // AppCompatResources is unavailable; use the non-compat method from now on.
            useAppCompatResources = false;
        } catch (IllegalStateException e) {
            // Rethrow for the own package, otherwise load through ContextCompat.
            if (!originalContext.getPackageName().equals(wrappedContext.getPackageName())) {
                // Only contexts from another package fall back to ContextCompat; the same package
                // rethrows.
                return ContextCompat.getDrawable(wrappedContext, id);
            } else {
                throw e;
            }
        } catch (Resources.NotFoundException e) {
            // Fall back to the non-compat method below.
        }

        // Reached when AppCompat is off, missing or threw NotFoundException; a missing resource
        // can throw again here.
        theme = theme == null ? wrappedContext.getTheme() : theme;
        return ResourcesCompat.getDrawable(wrappedContext.getResources(), id, theme);
    }

    public static Drawable getDrawable(@DrawableRes com.bumptech.glide.c ctx, @androidx.annotation.Nullable int resId, Resources.Theme theme) {
        return loadDrawable(ctx, ctx, resId, theme);
    }
}
