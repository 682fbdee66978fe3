/*
 * Holds a background colour and two text paints that are chosen once for a mode and screen size.
 * create picks the colour, the constructor sizes the paints, and draw paints one frame inside the
 * given bounds. Each frame reads the 24-hour setting from WatchSettings and the current condition
 * from WeatherStore, so changes there show on the next frame. A change of ambient mode or screen
 * height needs a new renderer.
 */
package com.zalrotra.transparentclockweather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.model.CurrentConditionItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Draws the watch face: the time in the middle (24-hour as the phone's setting says) and under it
 * the phone's current temperature once it has come. Ambient mode draws white on black without
 * anti-aliasing; text sizes follow the screen height.
 */
public final class WatchFaceRenderer {
    private final int background;
    private final Paint timePaint;
    private final Paint temperaturePaint;

    private WatchFaceRenderer(int background, boolean ambient, int screenHeight) {
        this.background = background;
        // Example: a 320-pixel screen gives 64-pixel time text and 32-pixel temperature text.
        timePaint = textPaint(ambient, screenHeight / 5f);
        temperaturePaint = textPaint(ambient, screenHeight / 10f);
    }

    public static WatchFaceRenderer create(Context context, boolean ambient, int screenHeight) {
        return new WatchFaceRenderer(ambient ? Color.BLACK : ContextCompat.getColor(context, R.color.colorPrimaryDark), ambient, screenHeight);
    }

    private static Paint textPaint(boolean ambient, float size) {
        Paint paint = new Paint();
        paint.setAntiAlias(!ambient);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        return paint;
    }

    public void draw(Canvas canvas, Rect bounds) {
        canvas.drawColor(background);
        // "h:mm" gives 12-hour time with no AM/PM marker, such as 3:05; "HH:mm" gives 15:05.
        String pattern = WatchSettings.getInstance().isDisplay24Hour() ? "HH:mm" : "h:mm";
        String time = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
        // The time's baseline sits at the exact centre, so the digits rise above the middle of the
        // face.
        canvas.drawText(time, bounds.exactCenterX(), bounds.exactCenterY(), timePaint);
        CurrentConditionItem current = WeatherStore.getInstance().getCurrentCondition();
        // Nothing is drawn below the time until the store holds a condition that has a
        // temperature.
        if (current != null && current.getTemperature() != null) {
            // Example: 32-pixel temperature text sits 48 pixels below the time's baseline.
            canvas.drawText(current.getTemperature(), bounds.exactCenterX(),
                    bounds.exactCenterY() + temperaturePaint.getTextSize() * 1.5f, temperaturePaint);
        }
    }
}
