/*
 * Slides one image across the screen with a linear ValueAnimator, left-to-right when variant is 0
 * and right-to-left otherwise, while two static update methods move it up and down and trigger its
 * sound. createView sizes and places the view, computes the pass length and duration, attaches an
 * update listener and an optional end listener, and starts the animator. onStop, onResume and
 * release act on that same animator. The update methods share per-pass state through
 * package-private fields (lastX, travelled, direction, lastPosition, soundPlayed), so each call
 * must receive the next animator position of the same instance.
 */
package net.elrilin.weather.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import java.util.Random;

import o.kx;

public class FlyAnimation extends BaseAnimation {

    private String imageFolder;
    private String imageName, secondaryImageName;
    private int speed;
    private int offsetX, offsetY;
    private int width;
    private float alpha;
    private boolean flipped;
    private int elevation;
    private int extraOffset;

    float direction;
    ValueAnimator animator;
    private boolean hasEndListener;
    String soundName;

    int startOffset;

    float lastPosition;

    int variant;
    int volume;
    int maxStartDelay;
    float travelRatio;
    float totalDistance;
    int travelled;
    boolean soundPlayed;
    private float baseDistance;

    int lastX;

    /**
     * Clears the sound flag so the next pass can play its sound again; the return value is a
     * constant false.
     */
    static boolean resetSoundPlayed(FlyAnimation animation) {
        animation.soundPlayed = false;
        return false;
    }

    final View createView(Context context, int screenW, int screenH, float density, WeatherSoundPlayer player,
                          LifecycleOwner owner) {
        super.bindLifecycle(owner);
        View root = LayoutInflater.from(context).inflate(R.layout.animation_image, null);
        ImageView image = root.findViewById(R.id.image);
        if (elevation > 0) root.setTranslationZ(elevation);
        // A positive extraOffset applies only when no offsetX was set, and it is stored negated so
        // that the start position below moves by its magnitude.
        if (extraOffset > 0 && offsetX == 0) offsetX = -extraOffset;
        int w = (int) (screenW * density);
        int h = (int) (screenH * density);
        int resolvedWidth = width > 0 ? width : w;
        // The image travels 1.2 image widths beyond the screen edge so it fully leaves view; a 200
        // px image gives residual 240.
        int residual = (int) (resolvedWidth * 1.2);

        if (width > 0) image.getLayoutParams().width = resolvedWidth;
        image.setAlpha(alpha);
        image.setTranslationX(offsetX);

        // When flipped, offsetY is measured up from the bottom: h 1920 with offsetY 300 places the
        // image at 1620.
        final int yTranslation = flipped ? h - offsetY : offsetY;
        image.setTranslationY(yTranslation);

        // Any failure while loading the image is only printed, so the animator below is still set
        // up and started.
        try {
            String name = variant == 0 ? imageName : secondaryImageName;
            kx.b(context)
                    .a(AnimationAssets.getImageSource(context, imageFolder, name))
                    .a(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An AnimatedVectorDrawable plays only after start() is called.
        Drawable vector = image.getDrawable();
        if (vector instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) vector).start();
        }

        final int total = w + residual;

        int resolvedSpeed = speed < 25 ? 25 : speed;
        // Duration grows with distance and falls with speed, and speed is floored at 25. For
        // example, w 1080 and residual 240 give total 1320, and speed 50 gives 2 * 1320 / 1080 ≈
        // 2.444, which becomes about 24444 ms below.
        double dur = ((100.0 / resolvedSpeed) * total) / 1080;

        int right = 10 + w; // empty space on right
        if (variant == 0) {
            // A negative offsetX shifts startX right by its magnitude. A positive offsetX is
            // applied through the fraction set further down instead.
            int baseOffset = offsetX < 0 ? Math.abs(offsetX) : 0;
            int startX = -residual + baseOffset;
            // starts on left
            animator = ValueAnimator.ofFloat(
                    startX,
                    right);
        } else {
            int baseOffset = offsetX < 0 ? Math.abs(offsetX) : 0;
            int startX = right + baseOffset;
            // starts on right
            animator = ValueAnimator.ofFloat(startX,
                    -residual);
        }

        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.setDuration((long) (dur * 10000));


        try {
            if (offsetX > 0) {
                // A positive offsetX skips ahead by offsetX / (total + resolvedWidth) of the pass,
                // e.g. 100 / (1320 + 200) ≈ 0.066. Anything thrown is printed and the pass starts
                // from its beginning.
                animator.setCurrentFraction((float) offsetX / (total + resolvedWidth));
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        totalDistance = baseDistance;
        // lastX starts at the un-offset start edge, which the update methods treat as the origin
        // of the first vertical segment.
        lastX = variant == 0 ? -residual : right;
        animator.addUpdateListener(new FlyUpdateListener(this, image, player, right, residual, yTranslation));

        if (hasEndListener) {
            animator.addListener(new FlyEndListener(this));
        }
        if (maxStartDelay > 0) {
            Random random = new Random();
            // The delay is a random 1 to maxStartDelay * 1000 ms.
            animator.setStartDelay(random.nextInt(maxStartDelay * 1000) + 1);
        }

        animator.start();
        return root;
    }

    @Override
    void onResume() {
        // Calling start() after a cancel runs the pass again from its start value; it does not
        // continue from where onStop left it.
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

    final void release() {
        if (animator != null) {
            // Update listeners are removed before cancelling so that no further positions reach
            // the image. With the animator nulled, later calls to onResume and onStop do nothing.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
    }

    // Moves the image up or down while it flies to the right and plays its sound once per pass.
    static void updateLeftToRight(FlyAnimation animation, float position, ImageView image, WeatherSoundPlayer player,
                                  int baseY) {
        int current = (int) position;
        // travelled is the horizontal distance covered since the current vertical segment began at
        // lastX.
        animation.travelled = Math.abs(animation.lastX - current);
        float offset;
        // With direction -1 the offset grows from 0 to travelRatio across a segment; otherwise it
        // shrinks from travelRatio to 0. With totalDistance 200, travelRatio 40 and travelled 50
        // this gives 10 or 30. direction starts at 0, so the first segment takes the shrinking
        // branch.
        if (animation.direction == -1.0f) {
            offset = animation.travelled * animation.travelRatio / animation.totalDistance;
        } else {
            offset = (animation.totalDistance - animation.travelled) * animation.travelRatio / animation.totalDistance;
        }
        // The sound plays once when the position first reaches 30. It is re-armed only when the
        // position moves backwards, as it does when the animator restarts.
        if (position >= 30.0f && !animation.soundPlayed) {
            player.playSound(animation.soundName, 0, animation.volume, true);
            animation.soundPlayed = true;
        } else if (position < animation.lastPosition) {
            animation.soundPlayed = false;
        }
        // Once a segment exceeds totalDistance, a new segment starts at the current x and
        // direction flips between -1 and 1, so the image zigzags up and down.
        if (animation.travelled > animation.totalDistance) {
            animation.travelled = 0;
            animation.lastX = current;
            image.setTranslationY(baseY + offset);
            animation.direction = animation.direction != -1.0f ? -1 : 1;
        } else {
            image.setTranslationY(baseY + offset);
        }
        animation.lastPosition = position;
    }

    // Moves the image up or down while it flies to the left and plays its sound once it passes soundX.
    static void updateRightToLeft(FlyAnimation animation, float position, ImageView image, WeatherSoundPlayer player,
                                  int soundX, int baseY) {
        int current = (int) position;
        // No abs is needed because positions fall while flying left, which keeps lastX - current
        // positive.
        animation.travelled = animation.lastX - current;
        float offset;
        if (animation.direction == -1.0f) {
            offset = animation.travelled * animation.travelRatio / animation.totalDistance;
        } else {
            offset = (animation.totalDistance - animation.travelled) * animation.travelRatio / animation.totalDistance;
        }
        if (position <= soundX && !animation.soundPlayed) {
            // Reaching soundX also restarts segment measurement from soundX, which realigns the
            // vertical pattern to that point.
            animation.lastX = soundX;
            player.playSound(animation.soundName, 0, animation.volume, true);
            animation.soundPlayed = true;
        } else if (position > animation.lastPosition) {
            animation.soundPlayed = false;
        }
        if (animation.travelled > animation.totalDistance) {
            animation.travelled = 0;
            animation.lastX = current;
            image.setTranslationY(baseY + offset);
            animation.direction = animation.direction != -1.0f ? -1 : 1;
        } else {
            image.setTranslationY(baseY + offset);
        }
        animation.lastPosition = position;
    }
}
