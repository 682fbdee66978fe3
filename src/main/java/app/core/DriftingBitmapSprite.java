/*
 * Moves one bitmap sprite sideways at a speed drawn anew for each pass, with a small sine wobble,
 * and restarts it at its starting edge once it has left the area.
 */
package app.core;

import android.content.Context;

/**
 * Particle type 0: a grain of dust or sand blown across the area by the wind (to the right when
 * the wind direction is 0, to the left when it is 1), rising and sinking a little, and coming in
 * again from the side it started from.
 */
public class DriftingBitmapSprite extends AnimatedElement {
    private float driftSpeed;
    private float wobblePhase;
    private boolean first = true;

    public DriftingBitmapSprite(Context context, int index, int viewWidth, int viewHeight,
                                int topMarginPercent, int bottomMarginPercent) {
        super(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent);
    }

    @Override
    public void resetPosition() {
        int size = getBaseBitmap().getWidth();
        // A third of the base speed (at least 1) plus the size of the wind drift, scaled by 0.6
        // plus a random share; base 6, drift 0.5 and a random 40 give (2 + 0.5) × 1.0 = 2.5 per
        // step.
        driftSpeed = (Math.max(getBaseSpeed(), 1) / 3f + Math.abs(windDrift())) * (0.6f + randomInt(80) / 100f);
        wobblePhase = randomInt(628) / 100f;
        if (first) {
            first = false;
            // Only the first placement is random across the width, so the area is already filled
            // when the animation starts.
            setPosX(randomInt(getAreaWidth()));
        } else {
            setPosX(getDirection() == 0 ? -size : getAreaWidth());
        }
        setPosY(getTopBound() + randomInt(getBottomBound() - getTopBound()));
    }

    @Override
    public void advance() {
        wobblePhase += 0.05f;
        setPosX(getPosX() + (getDirection() == 0 ? driftSpeed : -driftSpeed));
        setPosY(getPosY() + (float) Math.sin(wobblePhase) * 0.7f);
        int size = getBaseBitmap().getWidth();
        // Resets once the sprite is one bitmap width past the right edge or two widths past the
        // left edge.
        if (getPosX() > getAreaWidth() + size || getPosX() < -2 * size) {
            resetPosition();
        }
    }
}
