/*
 * Animator listener that forwards each frame to LabelToggle: kind 0 goes to applyOnAnimation, and
 * any other kind goes to applyOffAnimation, along with the animator.
 */
package app.core;

import android.animation.ValueAnimator;

import com.zalrotra.weather.controls.labeledswitch.LabelToggle;

public final class LabelToggleUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final LabelToggle toggle;

    public LabelToggleUpdater(LabelToggle toggle, int kind) {
        this.kind = kind;
        this.toggle = toggle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0: {
                LabelToggle.applyOnAnimation(toggle, animator);
                break;
            }
            default: {
                LabelToggle.applyOffAnimation(toggle, animator);
                break;
            }
        }
    }
}
