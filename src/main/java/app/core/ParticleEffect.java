/*
 * Only draw must be implemented; every other hook has a do-nothing or zero default. update calls
 * recycle and getOrder returns getType, so a layer that overrides only recycle gets per-frame
 * work, and one that overrides only getType gets a drawing order.
 */
package app.core;

import android.graphics.Canvas;

/**
 * One layer of an animated weather background (cloud layer, particle set, planet, object, thunder,
 * sound list). AnimationRenderer draws the layers of a BackgroundData in ascending getOrder(),
 * calls update() once per frame and passes the sound switch on through setPaused.
 */
public abstract class ParticleEffect {

    public abstract void draw(Canvas canvas);

    /**
     * Advances the layer by one frame. Particle layers advance their particles in recycle(), so
     * the default forwards there.
     */
    public void update() {
        recycle();
    }

    public void recycle() {
    }

    public void setActive(boolean active) {
    }

    /**
     * True silences the layer's own sounds (flying particles, moving objects, thunder).
     */
    public void setPaused(boolean paused) {
    }

    /**
     * Drawing order; lower values are drawn first, behind the others. Layers that keep their
     * order as their type (cloud layers) report it through getType().
     */
    public int getOrder() {
        return getType();
    }

    public int getType() {
        // A layer that overrides neither getType nor getOrder is drawn at order 0.
        return 0;
    }

    public int getFrameDelay() {
        return 0;
    }

    public int getParticleCount() {
        return 0;
    }
}
