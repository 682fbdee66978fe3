// Stand-in for the colour picker view of the app's colour picker library (no registry serves it).
package com.zalrotra.colorpicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An HSV colour picker: a saturation/value square with a hue bar on its right. Touching either
 * changes the colour and reports it to the listener.
 */
public class ColorPickerView extends View {

    /** Told the new colour each time the user changes it. */
    public interface OnColorChangedListener {
        void updateNewColorPanel(int color);
    }

    private static final float HUE_BAR_WIDTH_DP = 30f;
    private static final float SPACING_DP = 10f;
    private static final float OFFSET_DP = 2f;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private OnColorChangedListener listener;
    private int touchTarget; // 0 none, 1 square, 2 hue bar

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Distance of the drawing from the view's edges, in pixels. */
    public float getDrawingOffset() {
        return OFFSET_DP * density;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /** Back to opaque white. */
    public void reset() {
        setColor(Color.WHITE);
    }

    /** Shows the given colour and reports it as the new colour. */
    public void updateNewColorPanel(int color) {
        setColor(color);
        if (listener != null) {
            listener.updateNewColorPanel(getColor());
        }
    }

    private float squareRight() {
        return getWidth() - getDrawingOffset() - (HUE_BAR_WIDTH_DP + SPACING_DP) * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (width - (HUE_BAR_WIDTH_DP + SPACING_DP) * density)
                : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, Math.max(height, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float offset = getDrawingOffset();
        float right = squareRight();
        float bottom = getHeight() - offset;
        if (right <= offset || bottom <= offset) {
            return;
        }
        // Coarse cells are enough for a stand-in: 16 x 16 for the square, 36 steps for the hue.
        int cells = 16;
        float cw = (right - offset) / cells;
        float ch = (bottom - offset) / cells;
        float[] cell = {hsv[0], 0f, 0f};
        for (int x = 0; x < cells; x++) {
            for (int y = 0; y < cells; y++) {
                cell[1] = (x + 0.5f) / cells;
                cell[2] = 1f - (y + 0.5f) / cells;
                paint.setColor(Color.HSVToColor(cell));
                canvas.drawRect(offset + x * cw, offset + y * ch, offset + (x + 1) * cw, offset + (y + 1) * ch, paint);
            }
        }
        float barLeft = right + SPACING_DP * density;
        float barRight = getWidth() - offset;
        int steps = 36;
        float sh = (bottom - offset) / steps;
        float[] hue = {0f, 1f, 1f};
        for (int i = 0; i < steps; i++) {
            hue[0] = 360f - 360f * (i + 0.5f) / steps;
            paint.setColor(Color.HSVToColor(hue));
            canvas.drawRect(barLeft, offset + i * sh, barRight, offset + (i + 1) * sh, paint);
        }
        // Markers: a circle for saturation/value, a line for the hue.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(offset + hsv[1] * (right - offset), offset + (1f - hsv[2]) * (bottom - offset), 6 * density, paint);
        float hy = offset + (1f - hsv[0] / 360f) * (bottom - offset);
        canvas.drawLine(barLeft, hy, barRight, hy, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float offset = getDrawingOffset();
        float right = squareRight();
        float bottom = getHeight() - offset;
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchTarget = x <= right ? 1 : 2;
        }
        if (touchTarget == 0 || right <= offset || bottom <= offset) {
            return false;
        }
        float fy = Math.max(0f, Math.min(1f, (y - offset) / (bottom - offset)));
        if (touchTarget == 1) {
            hsv[1] = Math.max(0f, Math.min(1f, (x - offset) / (right - offset)));
            hsv[2] = 1f - fy;
        } else {
            hsv[0] = 360f * (1f - fy);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchTarget = 0;
        }
        invalidate();
        if (listener != null) {
            listener.updateNewColorPanel(getColor());
        }
        return true;
    }
}
