/*
 * A view that draws a 270-degree arc gauge. setProgress stores a value and requests a redraw.
 * onMeasure takes the spec sizes and records them in bounds. onDraw passes the width to drawGauge,
 * which draws a full-length track arc and a progress arc in a square of that size. Exceptions
 * while drawing are printed, not thrown.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public final class GaugeView extends View {
    Rect bounds;
    private int progress;

    public GaugeView(Context context) {
        super(context);
    }

    /**
     * Both arcs start at 135 degrees, lower left, and sweep clockwise. The sweep is value × 270 /
     * 100: the track uses 100 for the full 270 degrees, and progress 40 gives 108. With f at 0, f2
     * reduces to size, so the box is size by size from the top-left corner.
     */
    private void drawGauge(Canvas canvas, int size) {
        canvas.save();
        RectF rectF = new RectF();
        float f = 0;
        float f2 = (size - f * 2.0f) / 2.0f * 2.0f + f;
        rectF.set(f, f, f2, f2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rectF, 135.0f, 100 * 270.0f / 100.0f, false, paint);
        canvas.drawArc(rectF, 135.0f, progress * 270.0f / 100.0f, false, paint);
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        throw null;
    }

    /**
     * No clamping is done, so values above 100 sweep beyond the end of the track.
     */
    public final void setProgress(int i) {
        this.progress = i;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        try {
            int width = getWidth();
            getHeight();
            drawGauge(canvas, width);
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onMeasure(int i, int i2) {
        // Takes the spec sizes whatever the measure mode, so the view reports exactly the space
        // its parent offers.
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        if (this.bounds == null) {
            this.bounds = new Rect();
            new Rect();
        }
        this.bounds.set(0, 0, size, size2);
        setMeasuredDimension(size, size2);
    }
}
