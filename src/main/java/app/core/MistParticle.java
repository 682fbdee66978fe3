/*
 * Each frame advance() moves the piece right by driftSpeed. It shows the piece once x is past
 * minus one sprite height, and it has the shared MistChain rotate its last piece to the front once
 * this piece passes the area width. setUp() must run first, because it sets the speed and
 * registers the piece with the chain, which returns the piece's starting x.
 */
package app.core;

import android.content.Context;

/**
 * Particle type 9: one piece of a band of white clusters (mist, low cloud) drifting to the right
 * across the view as a seamless chain. All pieces of one animation share a MistChain: start()
 * places each piece after the one before, and the piece that leaves the view on the right is
 * moved in front of the first one again.
 */
public class MistParticle extends AnimatedElement {
    private final MistChain emitter;
    private float driftSpeed;

    public MistParticle(Context context, MistChain emitter, int index, int viewWidth, int viewHeight,
                           int topMarginPercent, int bottomMarginPercent) {
        super(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent);
        this.emitter = emitter;
    }

    @Override
    public void setUp() {
        reset();
        // Every piece rides on the top row of the particle area.
        setPosY(getTopBound());
        setPosX(emitter.addItem(this));
    }

    /** New speed after the piece was moved to the front; its place stays. */
    public void reset() {
        // With base speed 20 and wind drift -4 the speed is 20 / 10 + 4 / 2 = 4 pixels a frame;
        // the max with 1 keeps still air drifting at least 0.1 pixels a frame.
        driftSpeed = Math.max(getBaseSpeed(), 1) / 10f + Math.abs(windDrift()) / 2;
    }

    public void setState(int row) {
        setPosY(row);
    }

    @Override
    public void advance() {
        setPosX(getPosX() + driftSpeed);
        if (!isShown() && getPosX() > -getSpriteHeight()) {
            setVisible(true);
        }
        if (getPosX() > getAreaWidth()) {
            emitter.moveLastToFront();
        }
    }
}
