/*
 * A ConstraintLayout whose own onDraw runs only while drawContent is true; when it is false the
 * layout's own drawing is skipped.
 */
package com.zalrotra.weather.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutExtended extends ConstraintLayout {

    private boolean drawContent = true;

    public ConstraintLayoutExtended(Context context) {
        super(context);
    }

    public ConstraintLayoutExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw leaves out only this view's own content, because children are
        // drawn in a separate step.
        if (drawContent) {
            super.onDraw(canvas);
        }
    }
}
