/*
 * Each cycle has two phases: the drop sits still while age counts up to stayFrames, then slides
 * down by slideSpeed each frame while fade grows. drawFrame lowers the painted alpha only for the
 * draw, so getAlpha keeps the base value that advance compares against.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Particle type 2: a raindrop on the glass in front of the scene. It appears at a random place,
 * stays one to four seconds, then runs down while it fades, and appears again elsewhere.
 */
public class GlassDropParticle extends AnimatedElement {
    private int age;
    private int stayFrames;
    private float slideSpeed;
    private int fade;

    public GlassDropParticle(Context context, int index, int viewWidth, int viewHeight,
                            int topMarginPercent, int bottomMarginPercent) {
        super(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent);
    }

    @Override
    public void resetPosition() {
        setPosX(randomInt(getAreaWidth()));
        setPosY(getTopBound() + randomInt(getBottomBound() - getTopBound()));
        age = 0;
        fade = 0;
        // The stay and the slide speed are drawn again on every reset; the base speed counts as at
        // least 1, so with a base speed of 8 the slide is 2 plus randomInt(100)/100 per frame.
        stayFrames = 40 + randomInt(120);
        slideSpeed = Math.max(getBaseSpeed(), 1) / 4f + randomInt(100) / 100f;
    }

    @Override
    public void advance() {
        age++;
        if (age > stayFrames) {
            setPosY(getPosY() + slideSpeed);
            fade += 4;
            // With a base alpha of 200 the drop is gone after 50 sliding frames, unless it passes
            // the bottom bound first.
            if (fade >= getAlpha() || getPosY() > getBottomBound()) {
                resetPosition();
            }
        }
    }

    @Override
    public void drawFrame(Canvas canvas) {
        int alpha = getAlpha();
        setAlpha255(Math.max(alpha - fade, 0));
        super.drawFrame(canvas);
        setAlpha255(alpha);
    }
}
