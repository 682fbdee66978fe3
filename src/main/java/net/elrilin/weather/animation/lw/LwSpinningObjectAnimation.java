/*
 * Builds and runs one sprite that spins in place while it cycles through the cells of a horizontal
 * sprite sheet. SpinningObjectBuilder collects the settings, and build() passes them to the
 * constructor and then to initialize. initialize picks the image, loads and scales the sheet,
 * chooses the rotation speed and works out the screen position. draw and reset read the fields
 * that initialize fills, so that order matters. The host then calls reset once per tick to step
 * the cell and the angle, and draw to paint the current cell rotated about its centre. While the
 * object is visible, a randomly chosen sound is posted to the main looper once per revolution.
 */
package net.elrilin.weather.animation.lw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

import net.elrilin.weather.animation.SoundPlayer;

import util.BitmapLoader;
import util.DeviceUtils;
import util.Logger;

public class LwSpinningObjectAnimation extends BaseAnimation {
    //sound file name list separated by comma
    private String soundNames;
    private Context context;
    private Bitmap frame;
    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    /**
     * Top-left corner of the destination rectangle in pixels, set once by initialize.
     */
    private float offsetX, offsetY;
    private int marginTop;
    private int bottomMargin;
    private int speedPercent;
    private int marginLeft;
    private boolean centered;
    private boolean alignBottom;
    private float soundVolume;
    private int soundDelay;
    /**
     * Degrees added to or subtracted from rotation on each reset call.
     */
    private float rotationSpeed;
    private float rotation;
    /**
     * reset rotates only once the current time passes this value. It is set to the current time at
     * start and at each wrap, so it only holds back ticks that fall in the same millisecond.
     */
    private long nextSpinTime;

    //frame names taken from the comma separated frame list
    private String[] frameNames;
    private int currentFrame;
    private int frameCounter;
    private int frameWidth;
    /**
     * Width in pixels of one cell, both in the scaled sheet and on screen. srcRect and dstRect
     * both use it.
     */
    private int stepWidth;
    /**
     * Cell count parsed from an '_sp_N' part of the name. It keeps its current value if parsing
     * fails.
     */
    private int frameCount = 1;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    /**
     * Number of reset calls between cell changes, recomputed from speedPercent in initialize.
     */
    private int frameDelay = 60;
    /**
     * Direction 0 spins forward from the left margin. Direction 1 spins backward, flips the sheet
     * and anchors to the right edge.
     */
    private int direction;
    private float alpha;
    private String frameList;
    private String resourceBase;
    private boolean active;
    private int minSpeed;
    private int maxSpeed;
    private SoundPlayer soundPlayer;
    private Matrix matrix = new Matrix();
    /**
     * Allows at most one sound per revolution. It is cleared when the angle wraps.
     */
    private boolean soundPlayed = false;
    /**
     * Returned by getFps. It comes from the builder's frameDelay and is unrelated to the
     * frameDelay field.
     */
    private int fps;

    LwSpinningObjectAnimation(SpinningObjectBuilder builder) {
        super();
        this.fps = builder.frameDelay;

        context = builder.context;
        screenWidth = builder.screenWidth;
        screenHeight = builder.screenHeight;
        frameWidth = builder.frameWidth;
        marginTop = builder.marginTop;
        marginLeft = builder.marginLeft;
        centered = builder.centered;
        soundNames = builder.soundNames;
        soundVolume = builder.soundVolume;
        soundDelay = builder.soundDelay;
        soundPlayer = builder.soundPlayer;
        alignBottom = builder.alignBottom;
        bottomMargin = builder.bottomMargin;
        speedPercent = builder.speedPercent;
        alpha = builder.alpha;
        direction = builder.direction;
        minSpeed = builder.minSpeed;
        maxSpeed = builder.maxSpeed;
        frameList = builder.frameList;
        resourceBase = builder.resourceBase;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Must run once, after the constructor and before draw or reset, because it creates paint,
     * frame, srcRect and the offsets that both read. frameList must be non-null.
     */
    static void initialize(LwSpinningObjectAnimation object) {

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

        //generate rotation speed between min and max
        if (object.minSpeed == 0) {
            // A zero minSpeed gives a fixed 1 degree per tick, whatever maxSpeed is.
            object.rotationSpeed = 1;
        } else {
            // When maxSpeed is not greater than minSpeed the speed is minSpeed. Otherwise maxSpeed
            // itself is never drawn; the range is [minSpeed, maxSpeed).
            int randInRange = new Random().nextInt(Math.max(1, object.maxSpeed - object.minSpeed)) + object.minSpeed;

            // The product is an int and is then divided as a float. With the default min and max
            // of 50, nextInt(1) is 0, so the speed is 50 * 30 / 100f = 15 degrees per tick.
            object.rotationSpeed = randInRange * 30 / 100f;
        }

        object.nextSpinTime = System.currentTimeMillis();

        //calculate frame count , if image name has '_sp_2'
        object.frameNames = object.frameList.split(",");
        // One entry is chosen at random on each build, so separate instances may show different
        // images. nextInt throws if the split yields no entries.
        int randomFrameIndex = new Random().nextInt(object.frameNames.length);
        String frameFile = object.frameNames[randomFrameIndex].trim();

        boolean isWeak10Device = false;
        String weak10FrameFile = "";
        int localFrameWidth = object.frameWidth;

        //if frame name ends with a width clue like '_120w' we take the frame width from the matching sdp dimension
        if (frameFile.toLowerCase().split("\\.")[0].endsWith("w")) {
            String[] temp = frameFile.split("_");
            String size = temp[temp.length - 1].split("\\.")[0].replace("w", "");
            weak10FrameFile = "_" + size + "w";
            localFrameWidth = BitmapLoader.getDimension(object.context, object.resourceBase, "_" + size + "sdp");
            isWeak10Device = true;
        }

        //if multiframe run it the extract frame count
        if (frameFile.toLowerCase().contains("_sp_")) {
            String strippedName = frameFile.substring(0, frameFile.indexOf("."));
            String frameCount;
            // In the example, "cloud_sp_4_120w" loses "_120w" and becomes "cloud_sp_4". Reading
            // from four characters past "_sp_" then yields "4". A non-numeric tail prints the
            // exception and leaves frameCount as it was.
            if (strippedName.endsWith("w")) {
                //get rid of weak10 clue
                strippedName = strippedName.substring(0, strippedName.lastIndexOf("_"));
            }
            frameCount = strippedName.substring(frameFile.indexOf("_sp_") + 4);
            try {
                object.frameCount = Integer.parseInt(frameCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            object.frameCount = 1;
        }

        //if weak10 clue found we do this part
        if (isWeak10Device) {
            // Stripping the clue gives the name that is actually loaded, "cloud_sp_4.png" in the
            // example.
            frameFile = frameFile.replace(weak10FrameFile, "");
        }

        Bitmap frame = BitmapLoader.loadBitmap(object.context, object.resourceBase, frameFile);

        //resize frame
        int tmpFrameWidth = object.frameCount * localFrameWidth;

        int destHeight = (int) ((float) frame.getHeight() * tmpFrameWidth / frame.getWidth());
        if (tmpFrameWidth != 0 && destHeight != 0) {
            frame = Bitmap.createScaledBitmap(frame, tmpFrameWidth, destHeight, true);
        }
        object.frame = frame;

        //flip frame if direction backward
        if (object.direction == 1) {
            try {
                //  flip horizontally
                Matrix transform = new Matrix();
                // Mirroring the whole sheet also reverses the order of its cells, and
                // updateSourceRect compensates for that when direction is 1. If flipping throws,
                // the scaled but unflipped sheet stays in place.
                transform.postScale(-1, 1, frame.getWidth() / 2f, frame.getHeight());

                object.frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), transform, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //get height of final frame because off weak10 etc
        int imgHeight = object.frame.getHeight();

        //place spinning object at start or end based on direction
        if (object.centered) {
            // Example: a 1080 px screen and 120 px cells give x = 480.
            object.offsetX = (object.screenWidth - localFrameWidth) / 2f;
        } else {
            if (object.direction == 0) {
                object.offsetX = object.marginLeft;
            } else {
                // Direction 1 sits at the right screen edge, marginLeft away from it.
                object.offsetX = object.screenWidth - localFrameWidth - object.marginLeft;
            }
        }

        //leave 'bottomMargin' pixels at bottom of screen if set
        if (object.alignBottom) {
            if (object.bottomMargin > 0) {
                // A positive bottomMargin takes priority. Otherwise marginTop serves as the gap
                // from the bottom edge.
                object.offsetY = object.screenHeight - object.bottomMargin - imgHeight;
            } else {
                object.offsetY = (object.screenHeight - imgHeight - object.marginTop);
            }
        } else {
            object.offsetY = object.marginTop;
        }
        object.stepWidth = localFrameWidth;
        // currentFrame is still 0 here, so this selects the first logical cell.
        object.updateSourceRect(object.currentFrame, localFrameWidth, object.frame.getHeight());
        object.currentFrame = 0;
    }

    /**
     * Turns a logical cell index into a pixel strip of the sheet. For direction 1 with 4 cells,
     * index 0 reads cell 3 and index 3 reads cell 0, which matches the mirrored layout.
     */
    private void updateSourceRect(int frameIdx, int frameWidth, int frameHeight) {
        //rtl starts from last frame
        if (direction == 1) {
            frameIdx = frameCount - 1 - frameIdx;
        }
        srcRect.left = frameIdx * frameWidth;
        srcRect.right = srcRect.left + frameWidth;
        srcRect.top = 0;
        srcRect.bottom = frameHeight;
    }

    @Override
    public void setVisible(boolean status) {
        // Only gates sound. Drawing and rotation go on regardless.
        active = status;
    }

    @Override
    public int getFps() {
        return fps;
    }

    /**
     * Does nothing when sound is disabled for the device. Otherwise the choice and playback run on
     * the main thread soundDelay ms later, so the sound lags the revolution that triggered it. A
     * null or blank list plays nothing.
     */
    private void playSound() {
        if (!DeviceUtils.isSoundDisabled(context)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //play sound
                    if (soundNames == null || soundNames.trim().isEmpty()) {
                        return;
                    }
                    String[] soundList = soundNames.split(",");
                    int index = new Random().nextInt(soundList.length);
                    Logger.INSTANCE.log("[lwl] [spobj] sound index = %s", new Object[]{index});
                    soundPlayer.play(soundList[index], 0, soundVolume, true);
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, soundDelay);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAlpha((int) alpha);

        dstRect.left = (int) offsetX;
        // The destination is one cell wide and as tall as the sheet, the same size as srcRect, so
        // the cell is drawn without stretching.
        dstRect.right = (int) (offsetX + stepWidth);
        dstRect.top = (int) offsetY;
        dstRect.bottom = (int) (offsetY + frame.getHeight());

        // Drawing a recycled bitmap throws, so that case draws nothing.
        if (!frame.isRecycled()) {
            matrix.reset();
            // The current frame is drawn with its top-left at (offsetX, offsetY) and rotated
            // about its own centre.
            matrix.postRotate(rotation, dstRect.exactCenterX(), dstRect.exactCenterY());
            // save and restore keep the rotation from affecting later drawing on the shared
            // canvas.
            canvas.save();
            canvas.concat(matrix);
            canvas.drawBitmap(frame, srcRect, dstRect, null);
            canvas.restore();
        }
    }

    @Override
    public void reset() {
        //frame change counter
        frameCounter++;
        // Because the counter is compared with equality and then reset, the cell changes every
        // frameDelay calls. With frameDelay 40 it advances on calls 40, 80 and so on, and wraps to
        // 0 after the last cell.
        if (frameCounter == frameDelay) {
            frameCounter = 0;
            if (currentFrame < frameCount - 1) {
                currentFrame++;
            } else {
                currentFrame = 0;
            }
            updateSourceRect(currentFrame, stepWidth, frame.getHeight());
        }

        //update rotation
        long time = System.currentTimeMillis();
        if (time > nextSpinTime) {
            if (direction == 0) {
                // At 15 degrees per tick, 24 ticks take the angle to 360. That is past 359, so it
                // wraps to 0 and clears soundPlayed, letting the next revolution sound again.
                rotation += rotationSpeed;
                if (active && !soundPlayed) {
                    soundPlayed = true;
                    if (soundPlayer != null) {
                        playSound();
                    }
                }
                if (rotation > 359) {
                    soundPlayed = false;
                    rotation = 0;
                    nextSpinTime = time;
                }
            } else {
                // Backward rotation starts at 0, so the first tick goes negative and jumps to 359.
                // Every later wrap also lands on 359.
                rotation -= rotationSpeed;
                if (!soundPlayed) {
                    // Here the flag is set only when a player exists and the object is visible.
                    if (soundPlayer != null && active) {
                        soundPlayed = true;
                        playSound();
                    }
                }
                if (rotation < 0) {
                    soundPlayed = false;
                    rotation = 359;
                    nextSpinTime = time;
                }
            }
        }
    }

    /**
     * Holds the defaults that build passes to the constructor. The setters can be chained in any
     * order, but frameList must be set before build.
     */
    public static final class SpinningObjectBuilder {
        private final Context context;
        private int screenWidth;
        private int screenHeight;
        String soundNames;
        int marginTop;
        int bottomMargin;
        int speedPercent;
        int marginLeft;
        boolean centered;
        boolean alignBottom;
        /**
         * Widened to a float when copied into the animation.
         */
        int soundVolume;
        int soundDelay;
        SoundPlayer soundPlayer;
        private float alpha;
        /**
         * LTR is 0, so the default direction spins forward from the left margin.
         */
        private int direction = android.util.LayoutDirection.LTR;
        private int minSpeed;
        private int maxSpeed;
        private String frameList;
        private String resourceBase;
        private int frameWidth;

        /**
         * Only becomes the value getFps returns. The cell delay comes from speedPercent instead.
         */
        private int frameDelay;

        public SpinningObjectBuilder(
                Context context,
                SoundPlayer soundPlayer,
                String resourceBase,
                int screenWidth,
                int screenHeight
        ) {
            this.frameDelay = 30;
            this.alpha = 255;
            this.marginTop = 0;
            this.bottomMargin = 0;
            this.speedPercent = 0;
            this.marginLeft = 0;
            this.centered = false;
            this.alignBottom = false;
            this.soundVolume = 0;
            this.soundDelay = 1000;
            // Equal min and max give a fixed 15 degrees per tick.
            this.minSpeed = 50;
            this.maxSpeed = 50;

            this.context = context;
            this.soundPlayer = soundPlayer;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.resourceBase = resourceBase;
        }

        /**
         * Runs initialize at once, so the bitmap is loaded and scaled on the calling thread.
         */
        public LwSpinningObjectAnimation build() {
            LwSpinningObjectAnimation animation = new LwSpinningObjectAnimation(this);
            LwSpinningObjectAnimation.initialize(animation);
            return animation;
        }

        public SpinningObjectBuilder setSoundVolume(int soundVolume) {
            this.soundVolume = soundVolume;
            return this;
        }

        public SpinningObjectBuilder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public SpinningObjectBuilder resetAlpha() {
            this.alpha = 255;
            return this;
        }

        public SpinningObjectBuilder setAlignBottom(boolean alignBottom) {
            this.alignBottom = alignBottom;
            return this;
        }

        public SpinningObjectBuilder enableCentered() {
            this.centered = true;
            return this;
        }

        public SpinningObjectBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public SpinningObjectBuilder setFrameList(String frameList) {
            this.frameList = frameList;
            return this;
        }

        public SpinningObjectBuilder setSpeedPercent(int speedPercent) {
            this.speedPercent = speedPercent;
            return this;
        }

        public SpinningObjectBuilder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public SpinningObjectBuilder setMaxSpeed(int maxSpeed) {
            this.maxSpeed = maxSpeed;
            return this;
        }

        public SpinningObjectBuilder setMinSpeed(int minSpeed) {
            this.minSpeed = minSpeed;
            return this;
        }

        public SpinningObjectBuilder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public SpinningObjectBuilder setFrameDelay(int frameDelay) {
            // Non-positive values are ignored and the default of 30 is kept.
            if (frameDelay > 0) {
                this.frameDelay = frameDelay;
            }
            return this;
        }

        public SpinningObjectBuilder setFrameWidth(int frameWidth) {
            this.frameWidth = frameWidth;
            return this;
        }

        public SpinningObjectBuilder setSoundNames(String soundNames) {
            this.soundNames = soundNames;
            return this;
        }

        public SpinningObjectBuilder setSoundDelay(int soundDelay) {
            this.soundDelay = soundDelay;
            return this;
        }
    }
}
