/*
 * Builds a FrameLayout that holds an optional second image under a spinning image, positions it
 * from its width, alignment and offset settings, and attaches a continuous rotation and a bounce
 * animation loaded from resources. Instances come only from PlanetAnimationBuilder, whose fields
 * the private constructor copies. createView creates both animations, so onResume and onStop do
 * nothing before it runs. release cancels the animations through onStop and drops them, so later
 * lifecycle calls do nothing.
 */
package net.elrilin.weather.animation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

/**
 * Layered image animation with alignment and offset settings; spins one image and bounces an optional second one.
 */

public class PlanetAnimation extends BaseAnimation {

    private int spinImageRes;
    private int imageRes;

    private int width;

    private int top, topOffset;

    private int left, leftOffset;

    private float alpha;

    private boolean alignRight, centered;

    private int duration; //s

    private int cycles;

    private int bounceDuration;

    private String spinImageName;

    private String imageFolder;

    private String imageName;

    private Animation bounceAnimation;

    private RotateAnimation spinAnimation;

    private int elevation;

    private int translationY;

    private PlanetAnimation(final PlanetAnimationBuilder builder) {
        this.spinImageRes = builder.spinImageRes;
        this.imageRes = builder.imageRes;
        this.width = builder.width;
        this.top = builder.top;
        this.left = builder.left;
        this.topOffset = builder.topOffset;
        this.leftOffset = builder.leftOffset;
        this.alpha = builder.alpha;
        this.alignRight = builder.alignRight;
        this.centered = builder.centered;
        this.duration = builder.duration;
        this.cycles = builder.cycles;
        this.bounceDuration = builder.bounceDuration;
        this.spinImageName = builder.spinImageName;
        this.imageFolder = builder.imageFolder;
        this.imageName = builder.imageName;
        this.elevation = builder.elevation;
        this.translationY = builder.translationY;
    }

    final View createView(Context context, int width, int height, LifecycleOwner owner) {
        super.bindLifecycle(owner);
        View root = LayoutInflater.from(context).inflate(R.layout.animation_planet, null);
        FrameLayout view = root.findViewById(R.id.planet_container);
        if (elevation > 0) view.setTranslationZ(elevation);
        // A configured width of 0 means the container width.
        int w = this.width > 0 ? this.width : width;
        // Explicit layout params are set only when the configured width is wider than the
        // container, and they use that configured width.
        if (w > width) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
        // Each offset applies only when the matching left or top is zero, and it is stored
        // negated, pulling the view past the left or top edge. Because this changes the fields, a
        // second createView sees the adjusted values.
        if (leftOffset > 0 && left == 0) left = -leftOffset;
        if (topOffset > 0 && top == 0) top = -topOffset;
        int finalX;
        // With a container of 1080 and w 400, centring gives 340, and right alignment with left 20
        // gives 660, so left then acts as a margin from the right edge.
        if (centered) finalX = (width - w) / 2;
        else if (!alignRight) finalX = left;
        else finalX = width - w - left;

        view.setTop(top);
        view.setLeft(finalX);
        view.setTranslationX(finalX);

        if (translationY > 0) {
            // With height 1920 and translationY 500, the container sits at 1420.
            view.setTranslationY(height - translationY); //translate from the bottom
        } else {
            view.setTranslationY(top);
        }

        ImageView bouncer = new ImageView(context);
        // The second image is added only when a resource id or an asset name exists, and the
        // resource id wins over the asset name.
        if (imageRes != 0 || !TextUtils.isEmpty(imageName)) {
            bouncer.setLayoutParams(new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
            bouncer.setAdjustViewBounds(true);
            bouncer.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bouncer.setAlpha(alpha);
            if (imageRes != 0) bouncer.setImageResource(imageRes);
            else bouncer.setImageBitmap(AnimationAssets.loadBitmap(context, imageFolder, imageName));
            // It is added first, so the spinner added afterwards draws above it in the
            // FrameLayout.
            view.addView(bouncer);
        }

        ImageView spinner = new ImageView(context);
        spinner.setLayoutParams(new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner.setAdjustViewBounds(true);
        spinner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        spinner.setAlpha(alpha);
        if (spinImageRes != 0) spinner.setImageResource(spinImageRes);
        else spinner.setImageBitmap(AnimationAssets.loadBitmap(context, imageFolder, spinImageName));
        view.addView(spinner);

        // The pivot is the image centre, so the image turns in place.
        spinAnimation = new RotateAnimation(
                0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // duration is seconds per full turn, so 30 gives a 30000 ms revolution, repeated without
        // end.
        spinAnimation.setDuration(duration * 1000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setFillAfter(true);
        // setAnimation does not start the animation at once; an Animation with no start time set
        // begins on the view's first drawn frame.
        spinner.setAnimation(spinAnimation);
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        bounceAnimation.setDuration(bounceDuration * 1000); //in ms
        // The bounce is attached even when the second image was not added, so bounceAnimation is
        // non-null after createView.
        bouncer.setAnimation(bounceAnimation);

        // The container is returned to the caller, not the inflated root.
        return view;
    }

    final void release() {
        // Running animations are cancelled through onStop before their references are dropped.
        onStop();
        spinAnimation = null;
        bounceAnimation = null;
    }

    @Override
    void onResume() {
        // Animation.start() resets the start time, so each animation restarts from its beginning
        // on the next frame.
        if (spinAnimation != null) spinAnimation.start();
        if (bounceAnimation != null) bounceAnimation.start();
    }

    @Override
    void onStop() {
        if (spinAnimation != null) spinAnimation.cancel();
        if (bounceAnimation != null) bounceAnimation.cancel();
    }

    public static final class PlanetAnimationBuilder {

        private int spinImageRes = 0;

        private int imageRes = 0;

        int width = 0;

        int top = 0;

        int topOffset = 0;

        int left = 0;

        int leftOffset = 0;

        float alpha = 1.0f;

        private int elevation = 0;

        private int translationY = 0;

        boolean alignRight = false, centered = false;

        int duration = 0; //s / 1 loop

        int cycles = 0; //x loops

        int bounceDuration = 0; //s / 1 loop

        private String spinImageName;

        private String imageFolder;

        private String imageName;

        /**
         * imageFolder serves both the spin image and the optional second image.
         */
        public PlanetAnimationBuilder(String imageFolder, String spinImageName) {
            this.imageFolder = imageFolder;
            this.spinImageName = spinImageName;
        }

        public final PlanetAnimationBuilder a(int width) {
            this.width = width;
            return this;
        }

        public final PlanetAnimationBuilder a(String imageName) {
            this.imageName = imageName;
            return this;
        }

        public final PlanetAnimationBuilder b(int leftOffset) {
            this.leftOffset = leftOffset;
            return this;
        }

        public final PlanetAnimationBuilder c(int topOffset) {
            this.topOffset = topOffset;
            return this;
        }

        /**
         * Sets alpha back to fully opaque, which is also its default.
         */
        public final PlanetAnimationBuilder a() {
            this.alpha = 1.0f;
            return this;
        }

        public final PlanetAnimationBuilder d(int elevation) {
            this.elevation = elevation;
            return this;
        }

        public final PlanetAnimationBuilder e(int translationY) {
            this.translationY = translationY;
            return this;
        }

        /**
         * In createView, alignRight turns left into a margin measured from the right edge.
         */
        public final PlanetAnimationBuilder b() {
            this.alignRight = true;
            return this;
        }

        public final PlanetAnimation c() {
            return new PlanetAnimation(this);
        }
    }
}
