/*
 * Animates a twinkling star particle. resetPosition places it at a random point inside the allowed
 * vertical band and picks a fade step and a starting direction; advance is then called once per
 * frame to move the alpha toward one bound and reverse at it. The float currentAlpha carries
 * fractional steps between frames, so slow speeds still move the rounded alpha over several
 * frames.
 */
package app.core;

import android.content.Context;

/**
 * Particle type 5: a star at a fixed place in the sky that twinkles, its alpha going up and down
 * between the alpha range at a speed picked from the fade-speed range (10 changes the alpha by 1
 * a frame). ParticleAnimation gives it a white dot bitmap.
 */
public class CircleParticle extends AnimatedElement {
    private final int minFadeSpeed;
    private final int maxFadeSpeed;
    private float fadeStep;
    private float currentAlpha;
    private boolean brightening;

    public CircleParticle(Context context, int index, int viewWidth, int viewHeight,
                          int topMarginPercent, int bottomMarginPercent,
                          int minFadeInOutSpeed, int maxFadeInOutSpeed) {
        super(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent);
        this.minFadeSpeed = minFadeInOutSpeed;
        this.maxFadeSpeed = maxFadeInOutSpeed;
    }

    @Override
    public void resetPosition() {
        setPosX(randomInt(getAreaWidth()));
        setPosY(getTopBound() + randomInt(getBottomBound() - getTopBound()));
        int fade = maxFadeSpeed > minFadeSpeed ? minFadeSpeed + randomInt(maxFadeSpeed - minFadeSpeed) : Math.max(minFadeSpeed, maxFadeSpeed);
        // Example: a speed of 25 gives a step of 2.5 alpha units a frame; a speed of 0 or below is
        // raised to 1, a step of 0.1.
        fadeStep = Math.max(fade, 1) / 10f;
        currentAlpha = getAlpha();
        brightening = randomInt(2) == 0;
    }

    @Override
    public void advance() {
        int low = Math.min(getBaseAlpha(), getMaxAlpha());
        // A max alpha of 0 or below means no cap, so the star brightens all the way to 255.
        int high = getMaxAlpha() > 0 ? getMaxAlpha() : 255;
        currentAlpha += brightening ? fadeStep : -fadeStep;
        // Clamping to the bound and flipping direction keeps the alpha inside low to high; e.g.
        // high 200, alpha 199 and step 2.5 stops at 200 and then starts dimming.
        if (currentAlpha >= high) {
            currentAlpha = high;
            brightening = false;
        } else if (currentAlpha <= low) {
            currentAlpha = low;
            brightening = true;
        }
        setAlpha255(Math.round(currentAlpha));
    }
}
