/*
 * Draws a non-rotating sprite at a fixed screen position and cycles through the cells of its
 * horizontal sprite sheet. StaticObjectBuilder gathers the settings, and build() runs the
 * constructor followed by initialize. initialize parses the cell count from the image name, scales
 * the sheet so each cell is frameWidth wide and computes the offsets. The host then calls reset
 * each tick to step the cell, and draw paints that cell with the configured alpha.
 */
package net.elrilin.weather.animation.lw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import util.BitmapLoader;

public class LwStaticObjectAnimation extends BaseAnimation {
    private Context context;
    private Bitmap frame;
    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    private int offsetX, offsetY;
    private int marginTop;
    private int bottomMargin;
    private int speedPercent;
    private int marginLeft;
    private boolean mirrored;
    private boolean centered;
    private boolean alignBottom;
    /**
     * speedBase and speedFactor are used only as a ratio that gives the height used for vertical
     * placement.
     */
    private int speedBase;
    private int speedFactor;
    /**
     * initialize handles 1 and 2 explicitly; any other value takes the default rule.
     */
    private int alignMode; //top, bottom or on horizon

    private int currentFrame;
    private int frameCounter;
    private int frameWidth;
    private int stepWidth;
    private int animationType = 0;
    /**
     * reset does nothing while this is false. It starts true.
     */
    private boolean playing = true;
    private int frameCount = 1;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private int frameDelay = 60;
    private float alpha;
    private String imageName;
    private String resourceBase;

    LwStaticObjectAnimation(StaticObjectBuilder builder) {
        super();

        context = builder.context;
        screenWidth = builder.screenWidth;
        screenHeight = builder.screenHeight;
        frameWidth = builder.frameWidth;
        marginTop = builder.marginTop;
        marginLeft = builder.marginLeft;
        mirrored = builder.mirrored;
        centered = builder.centered;
        alignBottom = builder.alignBottom;
        alignMode = builder.alignMode;
        speedBase = builder.speedBase;
        speedFactor = builder.speedFactor;
        bottomMargin = builder.bottomMargin;
        speedPercent = builder.speedPercent;
        alpha = builder.alpha;
        imageName = builder.imageName;
        resourceBase = builder.resourceBase;
        // The builder's frameDelay is stored here and returned by getFps. The cell delay is
        // computed separately.
        animationType = builder.frameDelay;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Must run once before draw or reset. imageName must be set, and speedBase must be nonzero
     * because it divides the placement height.
     */
    static void initialize(LwStaticObjectAnimation object) {

        //if width is not set then assign it to screen width
        if (object.frameWidth <= 0) {
            object.frameWidth = object.screenWidth;
        }

        //if 0 is given we reverse it with 100, less mean 100 more means 0
        object.frameDelay = (int) ((100 - object.speedPercent) * 80L / 100L);
        if (object.frameDelay == 0)     //for less to more have minimum delay
        {
            object.frameDelay = 1;
        }

        object.paint = new Paint();

        //calculate frame count , if image name has '_sp_2'
        if (object.imageName.toLowerCase().contains("_sp_")) {
            String strippedName = object.imageName.substring(0, object.imageName.indexOf("."));
            String frameCount = strippedName.substring(object.imageName.indexOf("_sp_") + 4);
            try {
                object.frameCount = Integer.parseInt(frameCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Bitmap frame = BitmapLoader.loadBitmap(object.context, object.resourceBase, object.imageName);

        //resize frame
        int tmpFrameWidth = object.frameCount * object.frameWidth;
        int destHeight = (int) ((float) frame.getHeight() * tmpFrameWidth / frame.getWidth());
        if (tmpFrameWidth != 0 && destHeight != 0) {
            frame = Bitmap.createScaledBitmap(frame, tmpFrameWidth, destHeight, true);
        }
        object.frame = frame;
        object.stepWidth = object.frameWidth;
        // currentFrame is still 0 here, so this selects the first cell.
        object.srcRect.left = object.currentFrame * object.frameWidth;
        object.srcRect.right = object.srcRect.left + object.frameWidth;
        object.srcRect.top = 0;
        object.srcRect.bottom = object.frame.getHeight();
        object.currentFrame = 0;

        //place object horizontally
        if (object.centered) {
            object.offsetX = (object.screenWidth - object.frameWidth) / 2;
        } else {
            // For horizontal placement, alignBottom moves the anchor to the right edge. Vertical
            // placement uses alignMode instead. On a 1080 px screen with 200 px cells and
            // marginLeft 20, x is 860, or 900 when mirrored, which extends past the edge.
            if (object.alignBottom) {
                if (object.mirrored) {
                    object.offsetX = object.screenWidth - object.frameWidth + object.marginLeft;
                } else {
                    object.offsetX = object.screenWidth - object.frameWidth - object.marginLeft;
                }
            } else {
                if (object.mirrored) {
                    // Mirrored with the left anchor shifts the image left of the screen edge by
                    // marginLeft.
                    object.offsetX = -object.marginLeft;
                } else {
                    object.offsetX = object.marginLeft;
                }
            }
        }

        //leave 'bottomMargin' pixels at bottom of screen if set
        int originalFrameHeight = object.speedFactor * object.frameWidth / object.speedBase;
        switch (object.alignMode) {
            case 1: {
                if (object.bottomMargin > 0) {
                    // The image's top edge sits bottomMargin above the screen bottom, so a tall
                    // image extends below the screen.
                    object.offsetY = object.screenHeight - object.bottomMargin;
                } else {
                    object.offsetY = (object.screenHeight - originalFrameHeight - object.marginTop);
                }
                break;
            }
            case 2: {
                // The bottom of the computed height sits bottomMargin above the screen bottom.
                // With a 1920 px screen, height 150 and margin 100, y is 1670.
                object.offsetY = object.screenHeight - originalFrameHeight - object.bottomMargin;
                break;
            }
            default: {
                if (object.bottomMargin > 0) {
                    object.offsetY = object.screenHeight - object.bottomMargin;
                } else {
                    object.offsetY = object.marginTop;
                }
                break;
            }
        }
    }

    @Override
    public void setVisible(boolean status) {
    }

    @Override
    public int getFps() {
        return animationType;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAlpha((int) alpha);

        dstRect.left = offsetX;
        dstRect.right = dstRect.left + stepWidth;
        dstRect.top = offsetY;
        dstRect.bottom = dstRect.top + frame.getHeight();
        // paint carries the builder's alpha, which defaults to 255.
        canvas.drawBitmap(frame, srcRect, dstRect, paint);
    }

    @Override
    public void reset() {
        if (!playing) {
            return;
        }
        boolean changeFrame = false;

        //frame change counter
        frameCounter++;
        if (frameCounter == frameDelay) {
            frameCounter = 0;
            changeFrame = true;
            if (currentFrame < frameCount - 1) {
                currentFrame++;
            } else {
                currentFrame = 0;
            }
        }

        if (changeFrame) {
            // stepWidth equals frameWidth, so with 200 px cells, cell 2 starts at x = 400.
            srcRect.left = currentFrame * stepWidth;
            srcRect.right = srcRect.left + stepWidth;
            srcRect.top = 0;
            srcRect.bottom = frame.getHeight();
        }
    }

    /**
     * Holds the defaults that build passes to the constructor. imageName and a nonzero speedBase
     * must be set before build.
     */
    public static final class StaticObjectBuilder {
        private Context context;
        private int screenWidth;
        private int screenHeight;
        int marginTop;
        int bottomMargin;
        int speedPercent;
        int marginLeft;
        boolean mirrored;
        boolean centered;
        boolean alignBottom;
        int alignMode;
        private float alpha;
        int speedBase;
        int speedFactor;
        private String imageName;
        private String resourceBase;
        private int frameWidth;

        private int frameDelay;

        public StaticObjectBuilder(Context context, String resourceBase, int screenWidth, int screenHeight) {
            this.frameDelay = 20;
            this.alpha = 255;
            this.marginTop = 0;
            this.bottomMargin = 0;
            this.speedPercent = 0;
            this.marginLeft = 0;
            this.mirrored = false;
            this.centered = false;
            this.alignBottom = false;
            this.alignMode = 0;
            this.speedBase = 0;
            this.speedFactor = 0;

            this.context = context;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.resourceBase = resourceBase;
        }

        public LwStaticObjectAnimation build() {

            LwStaticObjectAnimation animation = new LwStaticObjectAnimation(this);
            LwStaticObjectAnimation.initialize(animation);
            return animation;
        }

        public StaticObjectBuilder resetAlpha() {
            this.alpha = 255;
            return this;
        }

        public StaticObjectBuilder setAlignMode(int alignMode) {
            this.alignMode = alignMode;
            return this;
        }

        public StaticObjectBuilder enableCentered() {
            this.centered = true;
            return this;
        }

        public StaticObjectBuilder setImageName(String imageName) {
            this.imageName = imageName;
            return this;
        }

        public StaticObjectBuilder setSpeedPercent(int speedPercent) {
            this.speedPercent = speedPercent;
            return this;
        }

        public StaticObjectBuilder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public StaticObjectBuilder setSpeedFactor(int speedFactor) {
            this.speedFactor = speedFactor;
            return this;
        }

        public StaticObjectBuilder setSpeedBase(int speedBase) {
            this.speedBase = speedBase;
            return this;
        }

        public StaticObjectBuilder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public StaticObjectBuilder setFrameDelay(int frameDelay) {
            // Non-positive values are ignored and the default of 20 is kept.
            if (frameDelay > 0) {
                this.frameDelay = frameDelay;
            }
            return this;
        }

        public StaticObjectBuilder setFrameWidth(int frameWidth) {
            this.frameWidth = frameWidth;
            return this;
        }

        public StaticObjectBuilder setAlignBottom(boolean alignBottom) {
            this.alignBottom = alignBottom;
            return this;
        }

        public StaticObjectBuilder setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        public StaticObjectBuilder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }
    }
}
