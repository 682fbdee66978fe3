/*
 * Keeps a checked state and a thumbPosition from 0 to 1. onDraw paints the track, a thumb half the
 * width wide whose left edge sits at thumbPosition times half the width, and both labels.
 * setChecked moves the thumb at once without notifying anyone, while onClick flips the state,
 * tells the indicator straight away and animates the thumb over 150 ms with an update listener
 * built from LabelToggleUpdater.
 */
package com.zalrotra.weather.controls.labeledswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.core.LabelToggleUpdater;
import app.core.ToggleIndicatorView;

/**
 * A two-way switch that shows its two choices as labels (android:textOff on the left,
 * android:textOn on the right), with a thumb over the chosen one. A tap flips it and tells the
 * indicator.
 */
public class LabelToggle extends ToggleIndicatorView implements View.OnClickListener {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String labelOn;
    private final String labelOff;
    private boolean checked;
    /** 0 with the thumb on the off label, 1 on the on label. */
    private float thumbPosition;

    public LabelToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // textOn (0x01010124) comes before textOff (0x01010125), as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textOn, android.R.attr.textOff});
        CharSequence on = a.getText(0);
        CharSequence off = a.getText(1);
        a.recycle();
        // A missing attribute gives an empty label, so onDraw never draws null.
        labelOn = on == null ? "" : on.toString();
        labelOff = off == null ? "" : off.toString();
        enabled = true;
        trackPaint.setColor(Color.LTGRAY);
        thumbPaint.setColor(Color.rgb(101, 180, 54));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state without telling the indicator (the screen restoring a stored value). */
    public void setChecked(boolean checked) {
        this.checked = checked;
        thumbPosition = checked ? 1f : 0f;
        invalidate();
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }
        checked = !checked;
        // Animates from wherever the thumb is now, so a tap during a running animation reverses
        // from that point rather than jumping.
        ValueAnimator animator = ValueAnimator.ofFloat(thumbPosition, checked ? 1f : 0f);
        animator.setDuration(150);
        animator.addUpdateListener(new LabelToggleUpdater(this, checked ? 0 : 1));
        animator.start();
        // The indicator hears the new state immediately, before the thumb finishes moving; with no
        // indicator, the flip only changes the drawing.
        if (indicator != null) {
            indicator.onToggled(checked);
        }
    }

    /**
     * Copies the animator's current value into thumbPosition and redraws.
     */
    public static void applyOnAnimation(LabelToggle toggle, ValueAnimator animator) {
        toggle.thumbPosition = (float) animator.getAnimatedValue();
        toggle.invalidate();
    }

    public static void applyOffAnimation(LabelToggle toggle, ValueAnimator animator) {
        toggle.thumbPosition = (float) animator.getAnimatedValue();
        toggle.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 112 x 36 dp; resolveSize keeps that size unless the parent's spec is exact or
        // its at-most limit is smaller.
        int width = resolveSize((int) (112 * density), widthMeasureSpec);
        int height = resolveSize((int) (36 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes both ends of the track and the thumb fully
        // round.
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float half = w / 2f;
        // With w of 224 px the thumb is 112 px wide: position 0 spans 0..112 (the off label), 1
        // spans 112..224 (the on label), and 0.5 spans 56..168 mid-animation.
        float left = thumbPosition * half;
        rect.set(left, 0, left + half, h);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
        // Puts the text's vertical middle at h/2, with ascent negative: h 72, ascent -30 and
        // descent 8 give a baseline of 36 + 11 = 47.
        float textY = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The label under the thumb is white and the other dark grey; the colours follow checked,
        // not thumbPosition, so they switch at the tap while the thumb is still moving.
        textPaint.setColor(checked ? Color.DKGRAY : Color.WHITE);
        canvas.drawText(labelOff, half / 2f, textY, textPaint);
        textPaint.setColor(checked ? Color.WHITE : Color.DKGRAY);
        canvas.drawText(labelOn, half + half / 2f, textY, textPaint);
    }
}
