/*
 * Each streak cycles through resetPosition and advance. Reset picks a speed and a start point.
 * Each frame, advance moves the streak down by that speed and sideways by twice the wind drift,
 * and once it passes the bottom bound it is reset.
 */
package app.core;

import android.content.Context;

/**
 * Particle type 3: a rain streak falling fast through the particle area, slanted by the wind,
 * and starting again above the area once it has fallen through.
 */
public class RainStreakParticle extends AnimatedElement {
    private float fallSpeed;
    private boolean first = true;

    public RainStreakParticle(Context context, int index, int viewWidth, int viewHeight,
                        int topMarginPercent, int bottomMarginPercent) {
        super(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent);
    }

    @Override
    public void resetPosition() {
        int length = getSpriteHeight();
        // A base speed below 4 counts as 4, for example 2 becomes 4, before the random factor of
        // at least 0.8 is applied.
        fallSpeed = Math.max(getBaseSpeed(), 4) * (0.8f + randomInt(40) / 100f);
        // The start x reaches one streak length past either side of the area, so slanted streaks
        // can enter from off screen.
        setPosX(randomInt(getAreaWidth() + 2 * length) - length);
        if (first) {
            // The first rain is spread over the whole area rather than starting at its top.
            first = false;
            setPosY(getTopBound() + randomInt(getBottomBound() - getTopBound()));
        } else {
            // Later streaks start more than one length above the top bound, so they slide into
            // view instead of appearing inside it.
            setPosY(getTopBound() - length - randomInt(length + 1));
        }
    }

    @Override
    public void advance() {
        setPosY(getPosY() + fallSpeed);
        setPosX(getPosX() + windDrift() * 2);
        if (getPosY() > getBottomBound()) {
            resetPosition();
        }
    }
}
