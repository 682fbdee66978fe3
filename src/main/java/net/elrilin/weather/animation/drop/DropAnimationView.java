/*
 * A FrameLayout that shows a drop animation, configured by XML attributes for the size range, size
 * variance, drop count and rotation, fade and swing flags. Drawables must be supplied through
 * loadDrawables or setDrawables before start has any effect. start makes the view visible and
 * posts restartTask after 2000 ms. stop removes that pending task, cancels and forgets every
 * AnimatorSet in animators, and hides the view. Detaching from the window calls stop.
 */
package net.elrilin.weather.animation.drop;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.elrilin.weather.animation.R;

public class DropAnimationView extends FrameLayout {
    final Random random = new Random();
    int frameIndex = 0;
    final Interpolator interpolator = new LinearInterpolator();
    Drawable[] drawables;
    int[] drawableResIds;
    final List<AnimatorSet> animators = new ArrayList<>();
    int minSize;
    int maxSize;
    int sizeVariance;
    int dropCount;
    boolean stopped;
    boolean rotationEnabled;
    boolean fadeEnabled;
    boolean swingEnabled;
    /**
     * Kept as a single instance so that removeCallbacks in stop matches the exact Runnable that
     * was posted.
     */
    private final Runnable restartTask = new DropSpawnTask(this);

    public DropAnimationView(Context context) {
        this(context, null);
    }

    public DropAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DropAnimationView, defStyleAttr, 0);
        if(array != null) {
            this.minSize = array.getDimensionPixelSize(R.styleable.DropAnimationView_minSize, 0);
            this.maxSize = array.getDimensionPixelSize(R.styleable.DropAnimationView_maxSize, 0);
            // The fraction is scaled by maxSize for both plain and parent-relative forms, so
            // maxSize 40px with 25% gives 10px.
            this.sizeVariance = (int) array.getFraction(R.styleable.DropAnimationView_sizeVariance, this.maxSize, this.maxSize, 0.0f);
            this.dropCount = array.getInteger(R.styleable.DropAnimationView_dropCount, 100);
            this.rotationEnabled = array.getBoolean(R.styleable.DropAnimationView_rotationEnabled, false);
            this.fadeEnabled = array.getBoolean(R.styleable.DropAnimationView_fadeEnabled, true);
            this.swingEnabled = array.getBoolean(R.styleable.DropAnimationView_swingEnabled, false);
            array.recycle();
        }

        setClickable(false);
        // Starts hidden, and only start makes it visible.
        setVisibility(GONE);
    }

    public final void setDropCount(int dropCount) {
        this.dropCount = dropCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT, so wrapping in either direction turns both
        // dimensions into match-parent. The change is made on the live params before measuring.
        if(lp.width == -2 || lp.height == -2) {
            lp.width = -1;
            lp.height = -1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void start() {
        // With no drawables loaded, start does nothing and the view stays hidden.
        if (this.drawables != null) {
            this.stopped = false;
            this.setVisibility(VISIBLE);
            scheduleNext(false);
        }
    }

    public final void stop() {
        this.stopped = true;
        // Without this, an already posted task could still run after stopping.
        removeCallbacks(this.restartTask);
        this.setVisibility(GONE);
        for (AnimatorSet set : this.animators) {
            set.cancel();
            // Clearing the target drops the set's reference to the animated object.
            set.setTarget(null);
        }
        this.animators.clear();
    }

    public final void loadDrawables(int... resId) {
        if (resId != null && resId.length > 0) {
            this.drawables = new Drawable[resId.length];
        }
        for (int i = 0; i < resId.length; i++) {
            this.drawables[i] = getResources().getDrawable(resId[i]);
        }
    }

    public final void enableRotation() {
        this.rotationEnabled = true;
    }

    public final void enableFade() {
        this.fadeEnabled = true;
    }

    public final void enableSwing() {
        this.swingEnabled = true;
    }

    private void scheduleNext(boolean shouldRandomDelay) {
        // The random delay is nextInt(4) times 1500, giving 0, 1500, 3000 or 4500 ms. Otherwise
        // the delay is a fixed 2000 ms.
        postDelayed(this.restartTask, shouldRandomDelay ? this.random.nextInt(4) * 1500 : 2000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps posted callbacks and animators from running after the view leaves
        // the window.
        this.stop();
    }

    public final void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
    }

    // Random value between min and max, both inclusive
    private int randomBetween(int min, int max) {
        // max must be at least min, or the bound given to nextInt is not positive. For example,
        // min 10 and max 20 give nextInt(11), so the result is 10 to 20.
        return this.random.nextInt(max - min + 1) + min;
    }

    public final void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void citrus() {}
}
