/*
 * Moves one snowflake per frame inside the area that AnimatedElement sets up. resetPosition draws
 * a new speed, sway and column for the flake. advance adds the fall, a sine sway and half the wind
 * drift. When the flake leaves the area, advance calls resetPosition.
 */
package app.core;

import android.content.Context;

/**
 * Particle type 1: a snowflake falling slowly, swaying from side to side and carried by the wind,
 * starting again above the area once it has fallen through. Without an image in the theme it is
 * a white dot.
 */
public class SnowflakeParticle extends AnimatedElement {
    private float fallSpeed;
    private float swayPhase;
    private float swayStep;
    private float swayWidth;
    private boolean first = true;

    public SnowflakeParticle(Context context, int index, int viewWidth, int viewHeight,
                        int topMarginPercent, int bottomMarginPercent) {
        super(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent);
    }

    @Override
    public void resetPosition() {
        int size = getSpriteHeight();
        // Speed is a quarter of the base speed (at least 1) times 0.6 to 1.39, so a base speed of
        // 8 gives 1.2 to 2.78 px a frame.
        fallSpeed = Math.max(getBaseSpeed(), 1) / 4f * (0.6f + randomInt(80) / 100f);
        // A phase of 0 to 6.27 covers about one sine period, so flakes sway out of step with each
        // other.
        swayPhase = randomInt(628) / 100f;
        swayStep = 0.02f + randomInt(40) / 1000f;
        swayWidth = 0.5f + randomInt(100) / 100f;
        // x runs from -size to areaWidth + size - 1, so a flake may start partly past either edge.
        setPosX(randomInt(getAreaWidth() + 2 * size) - size);
        // Only the first placement spreads flakes over the whole height, so the screen is already
        // full at start; later flakes come in one sprite height above the top.
        if (first) {
            first = false;
            setPosY(getTopBound() + randomInt(getBottomBound() - getTopBound()));
        } else {
            setPosY(getTopBound() - size);
        }
    }

    @Override
    public void advance() {
        swayPhase += swayStep;
        setPosY(getPosY() + fallSpeed);
        setPosX(getPosX() + (float) Math.sin(swayPhase) * swayWidth + windDrift() / 2);
        // The sideways margin is wider than the sprite, so a flake must drift well past the edge
        // before it respawns; a size of 20 gives 90 px.
        int margin = 2 * getSpriteHeight() + 50;
        if (getPosY() > getBottomBound() || getPosX() < -margin || getPosX() > getAreaWidth() + margin) {
            resetPosition();
        }
    }
}
