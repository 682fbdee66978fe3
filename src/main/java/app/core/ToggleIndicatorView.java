/*
 * View subclass that holds an indicator, pressed, gravity and orientation fields and keeps its own
 * enabled flag. isEnabled and setEnabled read and write that field instead of View's built-in
 * enabled state.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

public class ToggleIndicatorView extends View {
    protected Indicator indicator;
    protected boolean pressed;
    /**
     * False until setEnabled is called, whatever state the base View reports.
     */
    protected boolean enabled;
    protected int gravity;
    protected int orientation;

    public ToggleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @ViewDebug.ExportedProperty
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Stores the flag without calling super, so View's own enabled state and its drawable state
     * stay unchanged.
     */
    @Override
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }
}
