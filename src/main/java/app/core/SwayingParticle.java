package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Particle type 2: a raindrop on the glass in front of the scene. It appears at a random place,
 * stays one to four seconds, then runs down while it fades, and appears again elsewhere. Without
 * an image in the theme it is a pale translucent ring.
 */
public class SwayingParticle extends AnimatedElement {
    private int age;
    private int stayFrames;
    private float slideSpeed;
    private int fade;

    public SwayingParticle(Context context, int index, int viewWidth, int viewHeight,
                            int topMarginPercent, int bottomMarginPercent) {
        super(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent);
    }

    @Override
    public void resetPosition() {
        setPosX(randomInt(getAreaWidth()));
        setPosY(getTopBound() + randomInt(getBottomBound() - getTopBound()));
        age = 0;
        fade = 0;
        stayFrames = 40 + randomInt(120);
        slideSpeed = Math.max(getBaseSpeed(), 1) / 4f + randomInt(100) / 100f;
    }

    @Override
    public void advance() {
        age++;
        if (age > stayFrames) {
            setPosY(getPosY() + slideSpeed);
            fade += 4;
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

    @Override
    protected Bitmap createShape(int size) {
        int side = Math.max(size, 4);
        float r = side / 2f;
        Bitmap shape = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shape);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(64, 255, 255, 255));
        canvas.drawCircle(r, r, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, r / 6f));
        paint.setColor(Color.argb(140, 255, 255, 255));
        canvas.drawCircle(r, r, r - paint.getStrokeWidth() / 2, paint);
        return shape;
    }
}
