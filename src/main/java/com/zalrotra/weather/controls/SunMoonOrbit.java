/*
 * Computes the arc geometry afresh in every onDraw from the view size and the image. It always
 * draws the outline, and draws the filled sector and the image only when the angle is in range.
 * Every setter stores its value and calls invalidate, so a change shows on the next draw.
 */
package com.zalrotra.weather.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's or moon's path over the horizon as a half circle, filled up to the body's position
 * and the body's image drawn there. The angle runs from 0 at rise to 180 at set; below 0 (before
 * rise) or above 180 (after set) the body is not drawn and nothing is filled.
 */
public class SunMoonOrbit extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Drawable image;
    /**
     * Starts outside 0..180, so only the outline is drawn until setAngle is called.
     */
    private int angle = -10;
    private boolean moonriseFirst = true;

    public SunMoonOrbit(Context context) {
        this(context, null);
    }

    public SunMoonOrbit(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0x80FFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x40FFD54F);
    }

    public void setImage(Drawable drawable) {
        this.image = drawable;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /** South of the equator the body crosses from right to left. */
    public void setMoonriseFirst(boolean moonriseFirst) {
        this.moonriseFirst = moonriseFirst;
        invalidate();
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The space kept for the image: the smaller of a third of the height and an eighth of the
        // width, in integer division; with no image it is 0 and the arc fills the view.
        int size = image != null ? Math.min(h / 3, w / 8) : 0;
        // Shrinks the arc so the image, centred on it, stays inside the view at both ends and at
        // the top: for 400x200 with an image, size is min(66, 50)=50, radius is min(150, 150)=150
        // and the centre is (200, 175).
        float radius = Math.min(w / 2f - size, h - size);
        // A view too small for the image, or of zero size before layout, draws nothing.
        if (radius <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h - size / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles start at 3 o'clock and run clockwise, so a start of 180 with a sweep of
        // 180 is the upper half circle from left to right.
        canvas.drawArc(oval, 180, 180, false, linePaint);
        if (angle < 0 || angle > 180) {
            return;
        }
        // With moonriseFirst the sector grows clockwise from the left end; otherwise it ends at
        // the right end and starts at 360 minus angle, so angle 60 gives start 300 and sweep 60.
        float start = moonriseFirst ? 180 : 360 - angle;
        canvas.drawArc(oval, start, angle, true, fillPaint);
        if (image != null) {
            // The same point as the sector's moving edge: at angle 90 both cases give 270 degrees,
            // the top, at (cx, cy - radius).
            double rad = Math.toRadians(moonriseFirst ? 180 + angle : 360 - angle);
            int x = (int) (cx + radius * Math.cos(rad));
            int y = (int) (cy + radius * Math.sin(rad));
            image.setBounds(x - size / 2, y - size / 2, x + size / 2, y + size / 2);
            image.draw(canvas);
        }
    }
}
