/*
 * Builds one cloud layer: it inflates a layout holding an image, positions it and, when animated,
 * slides it horizontally across the screen in an endless loop. The Builder collects the settings,
 * and build copies them into a CloudAnimation whose createView applies them. If the image is an
 * AnimatedVectorDrawable, createView starts it. A ValueAnimator feeds each frame to
 * CloudUpdateListener. onResume and onStop restart or cancel that animator, while cancelAnimator
 * detaches and discards it.
 */
package net.elrilin.weather.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Animation for clouds.
 */

public class CloudAnimation extends BaseAnimation {
    /**
     * Null until createView runs with animation on, and again after cancelAnimator.
     */
    private ValueAnimator animator;
    private int elevation;
    private int imageResId;
    private int width;
    private int translationX;
    private int translationY;
    private float scale;
    private int height;
    private float alpha;
    /**
     * 0 moves left to right; any other value moves right to left.
     */
    private int direction;
    /**
     * Values below 25 count as 25 when the duration is computed; higher values shorten each pass.
     */
    private int speed;
    private int rangeX;
    private int rangeY;
    private boolean animated;
    private String folder;
    private String fileName;

    final View createView(Context context, int maxWidth, float scaleDensity, androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.bindLifecycle(lifecycleOwner);
        View view = LayoutInflater.from(context).inflate(R.layout.cloud_animation, null);
        ImageView imageView = view.findViewById(R.id.cloud_image);
        if (elevation > 0) {
            view.setTranslationZ(elevation);
        }
        // A positive range with no explicit offset starts the cloud one range-length left or
        // above, e.g. rangeY 40 gives translationY -40.
        if (rangeX > 0 && translationX == 0) {
            translationX = -rangeX;
        }
        if (rangeY > 0 && translationY == 0) {
            translationY = -rangeY;
        }
        // Only the horizontal offset is scaled; with the builder's default scale of 0 it becomes
        // 0.
        translationX = (int) (translationX * scale);
        // Width and height of 0 fall back to this pixel width, making the cloud square.
        int maxWid = (int) (maxWidth * scaleDensity);
        int viewWidth = width > 0 ? width : maxWid;
        int viewHeight = height != 0 ? height : viewWidth;
        // extraWidth, 1.2 times the view height, sets how far past the left edge the travel starts
        // or ends.
        int extraWidth = (int) (1.2 * viewHeight);
        // The layout width changes only for an explicit width; height never reaches the layout.
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = viewWidth;
        }
        imageView.setAlpha(alpha);
        imageView.setTranslationX(translationX);
        imageView.setTranslationY(translationY);
        // A resource id takes precedence over the file name and folder.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        } else {
            Bitmap bitmap = AnimationAssets.loadBitmap(context, fileName, folder);
            imageView.setImageBitmap(bitmap);
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
            animatedVectorDrawable.start();
        }
        // Example: maxWid 1080 with a square 1080 view gives extraWidth 1296 and widthHeight 2376;
        // speed 50 gives decrease 2.0, factor 2376 × 2.0 / 1080 = 4.4 and 44000 ms per pass, while
        // speed 10 is raised to 25 for 88000 ms.
        int widthHeight = maxWid + extraWidth;
        if (animated) {
            int minSpeed = speed < 25 ? 25 : speed;
            double decrease = 100.0 / (double) minSpeed;
            double factor = (double) widthHeight * decrease / 1080.0;
            if (direction == 0) {
                animator = ValueAnimator.ofFloat(-extraWidth, maxWid + 10);
            } else {
                animator = ValueAnimator.ofFloat(maxWid + 10, -extraWidth);
            }
            animator.setInterpolator(new LinearInterpolator());
            // -1 is ValueAnimator.INFINITE, so passes repeat until cancelled.
            animator.setRepeatCount(-1);
            long duration = (long) (factor * 10000.0);
            animator.setDuration(duration);
            try {
                // A positive offset starts partway through, e.g. translationX 200 with widthHeight
                // 2376 and viewWidth 1080 gives 200 / 3456 ≈ 0.058; any failure is printed and the
                // animator still starts.
                if (translationX > 0) {
                    float fraction = (float) translationX / (widthHeight + viewWidth);
                    animator.setCurrentFraction(fraction);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            animator.addUpdateListener(new CloudUpdateListener(this, imageView));
            animator.start();
        }
        return view;
    }

    /**
     * Afterwards onResume and onStop find no animator, so only a new createView animates again.
     */
    final void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
    }

    @Override
    void onResume() {
        // Restarts the animator that onStop cancelled, from its starting value.
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    void onStop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private CloudAnimation(Builder builder) {
        imageResId = builder.imageResId;
        width = builder.width;
        translationX = builder.translationX;
        translationY = builder.translationY;
        scale = builder.scale;
        rangeY = builder.rangeY;
        rangeX = builder.rangeX;
        height = builder.height;
        alpha = builder.alpha;
        speed = builder.speed;
        direction = builder.direction;
        animated = builder.animated;
        elevation = builder.elevation;
        folder = builder.folder;
        fileName = builder.fileName;
    }

    /**
     * Builder class for {@link CloudAnimation}.
     */
    public static final class Builder {
        int translationY;
        int rangeY;
        int translationX;
        float scale;
        int rangeX;
        int height;
        private int width;
        private int imageResId = 0;
        private String fileName = "";
        float ratio;
        private float alpha = 1f;
        private int direction = 0;
        private int speed = 0;
        private int elevation = 0;
        private String folder;
        private boolean animated = true;

        /**
         * fileRes becomes the file name and res the folder; numeric settings start at 0, alpha at
         * 1, and animation is on.
         */
        public Builder(String fileRes, String res) {
            super();
            translationY = 0;
            rangeY = 0;
            translationX = 0;
            ratio = 0f;
            scale = 0f;
            height = 0;
            rangeX = 0;
            fileName = fileRes;
            folder = res;
        }

        public final Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public final Builder setElevation(int elevation) {
            this.elevation = elevation;
            return this;
        }

        /**
         * The scale only multiplies translationX inside createView.
         */
        public final Builder setTranslationXAndScale(int translationX, float scale) {
            this.translationX = translationX;
            this.scale = scale;
            return this;
        }

        public final Builder setRangeY(int rangeY) {
            this.rangeY = rangeY;
            return this;
        }

        public final Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public final Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public final Builder setHeight(int height) {
            this.height = height;
            this.ratio = this.ratio;
            return this;
        }

        public final Builder setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public final CloudAnimation build() {
            return new CloudAnimation(this);
        }

        public final Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public void citrus() {
        }
    }

    @Override
    public void citrus() {
    }
}
