/*
 * Draws a still planet image with an optional glow behind it whose opacity rises and falls between
 * 0 and the configured alpha. Builder collects the sprite names, size, alignment and offsets.
 * build() copies them, and init loads both images, scales them to the target width and fixes their
 * position. Each reset() call moves the glow alpha one step, and draw() paints the glow and then
 * the planet at the same top-left corner.
 */
package net.elrilin.weather.animation.lw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import util.BitmapLoader;

public class LwPlanetAnimation extends BaseAnimation {

    private Context context;
    private int posX;
    private int posY;
    private int offsetX;
    private int offsetY;
    private Bitmap planetBitmap;
    private Bitmap glowBitmap;
    private int width;
    private int height;
    private int size;
    /**
     * Planet opacity from 0 to 255, which is also the glow's peak.
     */
    private float alpha;
    private int maxAlpha;
    private Paint planetPaint;
    private Paint glowPaint;
    /**
     * fadingIn holds the glow's current direction; alphaStep is the change per reset() call.
     */
    private boolean fadingIn = true;
    private int alphaStep = 3;

    private int type;
    private int bottomMargin = 0;
    private boolean alignRight = false;
    private boolean centered = false;
    private String assetDir;
    private String planetSprite;
    private String glowSprite;
    /**
     * When one of these is positive and the matching offset is 0, init uses its negation as that
     * offset.
     */
    private int offsetXAmount = 0;
    private int offsetYAmount = 0;


    LwPlanetAnimation(Builder builder) {
        super();
        this.context = builder.getContext();
        this.width = builder.getWidth();
        this.height = builder.getHeight();
        this.size = builder.size;
        this.offsetY = builder.offsetY;
        this.offsetX = builder.offsetX;
        this.offsetYAmount = builder.offsetYAmount;
        this.offsetXAmount = builder.offsetXAmount;
        this.alpha = builder.alpha;
        this.alignRight = builder.alignRight;
        this.centered = builder.centered;
        this.planetSprite = builder.getPlanetSprite();
        this.assetDir = builder.getAssetDir();
        this.glowSprite = builder.getGlowSprite();
        this.type = builder.getType();
        this.bottomMargin = builder.getBottomMargin();
    }

    /**
     * Must run once after the constructor, before draw or reset, since it creates both paints and
     * loads the bitmaps.
     */
    static void init(LwPlanetAnimation instance) {
        if (instance.size <= 0) {
            instance.size = instance.width;
        }

        instance.maxAlpha = (int) instance.alpha;
        // alpha 255 gives a step of 3; below 85 the step is 0 and the glow stays invisible.
        instance.alphaStep = 3 * instance.maxAlpha / 255;
        instance.planetPaint = new Paint();
        instance.glowPaint = new Paint();
        // The glow starts fully transparent and fades in.
        instance.glowPaint.setAlpha(0);

        // An amount of 20 with no offset set gives offsetX -20, which pushes the planet 20 pixels
        // past the edge it is aligned to.
        if ((instance.offsetXAmount > 0) && (instance.offsetX == 0))
            instance.offsetX = -instance.offsetXAmount;

        if ((instance.offsetYAmount > 0) && (instance.offsetY == 0))
            instance.offsetY = -instance.offsetYAmount;

        Bitmap planet = BitmapLoader.loadBitmap(instance.context, instance.assetDir, instance.planetSprite);
        instance.planetBitmap = instance.scaleBitmap(planet, instance.size);
        instance.glowBitmap = BitmapLoader.loadBitmap(instance.context, instance.assetDir, instance.glowSprite);
        // The glow is optional; without one only the planet is drawn.
        if (instance.glowBitmap != null) {
            instance.glowBitmap = instance.scaleBitmap(instance.glowBitmap, instance.size);
        }

        // Centering takes precedence over alignRight; right alignment measures offsetX from the
        // right edge.
        if (instance.centered) {
            instance.posX = (instance.width - instance.size) / 2;
        } else if (!instance.alignRight) {
            instance.posX = instance.offsetX;
        } else {
            instance.posX = instance.width - instance.size - instance.offsetX;
        }

        // A positive bottomMargin puts the top edge that far above the bottom and overrides
        // offsetY.
        if (instance.bottomMargin > 0) {
            instance.posY = instance.height - instance.bottomMargin;
        } else {
            instance.posY = instance.offsetY;
        }
    }

    /**
     * Scales to width maxSize with the aspect kept, so 400x200 at maxSize 100 becomes 100x50; a
     * null input returns null.
     */
    private Bitmap scaleBitmap(final Bitmap bitmap, final int maxSize) {
        if (bitmap == null) return null;
        float bitmapWidth = bitmap.getWidth();
        int size = (int) ((float) bitmap.getHeight() * maxSize / bitmapWidth);

        return Bitmap.createScaledBitmap(bitmap, maxSize, size, true);
    }

    @Override
    public final void draw(Canvas canvas) {
        planetPaint.setAlpha((int) alpha);

        // The glow is drawn first so the planet covers it.
        if (glowBitmap != null)
            canvas.drawBitmap(this.glowBitmap, posX, posY, glowPaint);

        if (planetBitmap != null)
            canvas.drawBitmap(this.planetBitmap, posX, posY, planetPaint);
    }

    /**
     * Ping-pongs the glow alpha: with maxAlpha 255 and step 3 it climbs from 0 to 255 in 85 calls,
     * then falls the same way; the result is clamped to 0..maxAlpha and the direction flips at
     * each end.
     */
    @Override
    public final void reset() {
        int current = glowPaint.getAlpha();
        if (current >= this.maxAlpha) {
            fadingIn = false;
        } else if (current <= 0) {
            fadingIn = true;
        }

        int alpha = fadingIn ? (glowPaint.getAlpha() + alphaStep) : (glowPaint.getAlpha() - alphaStep);

        if (alpha >= this.maxAlpha) {
            fadingIn = false;
            alpha = this.maxAlpha;
        } else if (alpha <= 0) {
            fadingIn = true;
            alpha = 0;
        }

        glowPaint.setAlpha(alpha);
    }

    /**
     * type is 10 unless a value above zero was set on the Builder.
     */
    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * Visibility is ignored.
     */
    @Override
    public final void setVisible(boolean visible) {
    }


    /**
     * Call the setters before build(); planetSprite and glowSprite name assets loaded from
     * assetDir in init.
     */
    public static final class Builder {

        private Context context;
        private int width;
        private int height;
        private String planetSprite;
        private String glowSprite;
        private String assetDir;
        /**
         * A size of 0 means the view width.
         */
        int size;
        int offsetY = 0;
        int offsetYAmount = 0;
        int offsetX = 0;
        int offsetXAmount = 0;
        float alpha = 255;
        private int type = 10;
        private int bottomMargin = 0;
        boolean alignRight = false;
        boolean centered = false;

        public Builder(final Context context, final String assetDir, final int width, final int height) {
            this.context = context;
            this.width = width;
            this.height = height;
            this.assetDir = assetDir;
        }

        public final LwPlanetAnimation build() {
            LwPlanetAnimation animation = new LwPlanetAnimation(this);
            init(animation);

            return animation;
        }

        private String getAssetDir() {
            return assetDir;
        }

        private Context getContext() {
            return context;
        }

        private int getBottomMargin() {
            return bottomMargin;
        }

        private int getType() {
            return type;
        }

        private String getPlanetSprite() {
            return planetSprite;
        }

        private String getGlowSprite() {
            return glowSprite;
        }

        private int getHeight() {
            return height;
        }

        private int getWidth() {
            return width;
        }

        /**
         * Sets the planet opacity and the glow peak, used as a paint alpha from 0 to 255.
         */
        public final Builder setAlpha2(final float value) {
            alpha = value;
            return this;
        }

        public final Builder setCentered() {
            centered = true;
            return this;
        }

        public final Builder setOffsetX(final int value) {
            offsetX = value;
            return this;
        }

        public final Builder setOffsetXAmount(final int value) {
            offsetXAmount = value;
            return this;
        }

        public final Builder setOffsetYAmount(final int value) {
            offsetYAmount = value;
            return this;
        }

        public final Builder setBottomMargin(final int value) {
            bottomMargin = value;
            return this;
        }

        /**
         * Values of zero or less keep 10.
         */
        public final Builder setType(final int value) {
            if (value > 0) {
                type = value;
            }
            return this;
        }

        public final Builder setPlanetSprite(final String sprite) {
            planetSprite = sprite;
            return this;
        }

        public final Builder setGlowSprite(final String sprite) {
            glowSprite = sprite;
            return this;
        }

        public final Builder setSize(final int value) {
            size = value;
            return this;
        }

        public final Builder setAlignRight(final boolean value) {
            alignRight = value;
            return this;
        }

        public final Builder setOffsetY(final int value) {
            offsetY = value;
            return this;
        }
    }
}
