package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Particle type 9: one piece of a band of white clusters (mist, low cloud) drifting to the right
 * across the view as a seamless chain. All pieces of one animation share a VerticalStack: start()
 * places each piece after the one before, and the piece that leaves the view on the right is
 * moved in front of the first one again. Without an image in the theme a piece is a few white
 * ovals.
 */
public class SoundParticle extends AnimatedElement {
    private final VerticalStack emitter;
    private float driftSpeed;

    public SoundParticle(Context context, VerticalStack emitter, int index, int viewWidth, int viewHeight,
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

    @Override
    protected Bitmap createShape(int size) {
        int side = Math.max(size, 8);
        Bitmap shape = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shape);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(160, 255, 255, 255));
        canvas.drawOval(0, side * 0.35f, side * 0.6f, side * 0.8f, paint);
        canvas.drawOval(side * 0.25f, side * 0.2f, side * 0.85f, side * 0.7f, paint);
        canvas.drawOval(side * 0.45f, side * 0.4f, side, side * 0.85f, paint);
        return shape;
    }
}
