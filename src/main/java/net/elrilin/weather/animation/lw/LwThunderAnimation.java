/*
 * Produces a lightning effect. After a random wait, a full-screen white overlay and a randomly
 * chosen flash image pulse between bright and dim a few times, and then the wait starts again.
 * ThunderBuilder collects the settings, and build() runs the constructor and initialize, which
 * sets up the paints, schedules the first flash and creates both bitmaps. The host calls reset
 * each tick to advance the wait or the pulse, and draw to paint the current state from the shared
 * flashing and alpha fields. When the object is visible and sound is allowed, a thunder sound is
 * posted to the main looper half a second after each burst starts.
 */
package net.elrilin.weather.animation.lw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

import net.elrilin.weather.animation.SoundPlayer;

import util.BitmapLoader;
import util.DeviceUtils;

public class LwThunderAnimation extends BaseAnimation {
    private Context context;
    private String[] frameNames;
    private Bitmap flashImage;
    private Paint imagePaint;
    private Paint bufferPaint;
    private int screenWidth, screenHeight;
    private String soundName;
    private int duration;
    /**
     * The random part of the wait in seconds, taken from the builder's maxDelay. It is added to
     * minDelay, so it is not an upper bound.
     */
    private int randomDelayRange;
    private int minDelay;
    private SoundPlayer soundPlayer;
    private boolean flashing; //flash mode for flash or dont flash mode for waiting
    private int alpha = 255;  // brightness of image
    private int minAlpha;     // minimum alpha to start flash
    private int alphaStep;    // alpha change each loop
    private boolean fadingUp;  // true if we are brightening image
    private int flashCount;   //no of flash to display
    private int flashesDone;  //no of flash already displayed
    private long lastFlashTime;
    /**
     * Milliseconds measured from lastFlashTime before the next burst starts.
     */
    private long flashInterval;
    private Bitmap flashBuffer;
    private boolean active;
    private String resourceBase;

    LwThunderAnimation(ThunderBuilder builder) {
        super();
        context = builder.context;
        screenWidth = builder.screenWidth;
        screenHeight = builder.screenHeight;
        frameNames = builder.frameNames;
        soundName = builder.soundName;
        resourceBase = builder.resourceBase;
        duration = builder.duration;
        soundPlayer = builder.soundPlayer;
        randomDelayRange = builder.maxDelay;
        minDelay = builder.minDelay;

        flashing = false;
        alpha = 255;
        minAlpha = 50;
        alphaStep = 50;
        fadingUp = false;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    /**
     * frameNames must hold at least one name, or nextInt throws. With a zero screen size the
     * method returns before creating any bitmap, so draw does nothing while the timer still runs.
     */
    static void initialize(LwThunderAnimation object) {
        object.imagePaint = new Paint();
        object.bufferPaint = new Paint();
        object.bufferPaint.setAlpha(150);

        object.scheduleNextFlash();

        int randomFrameIndex = new Random().nextInt(object.frameNames.length);

        if (object.screenWidth == 0 || object.screenHeight == 0) {
            return;
        }
        Bitmap frame = BitmapLoader.loadBitmap(object.context, object.resourceBase, object.frameNames[randomFrameIndex]);

        //resize frame
        int destHeight = (int) ((float) frame.getHeight() * object.screenWidth / frame.getWidth());
        if (object.screenWidth != 0 && destHeight != 0) {
            frame = Bitmap.createScaledBitmap(frame, object.screenWidth, destHeight, true);
        } else {
            frame = null;
        }
        object.flashImage = frame;

        // A screen-sized opaque white layer drawn beneath the image to brighten the whole view.
        object.flashBuffer = Bitmap.createBitmap(object.screenWidth, object.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(object.flashBuffer);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, object.flashBuffer.getWidth(), object.flashBuffer.getHeight(), paint);
    }


    @Override
    public void setVisible(boolean status) {
        active = status;
    }

    @Override
    public int getFps() {
        return duration;
    }

    /**
     * Each burst gets a step of 30 to 39. nextInt() ranges over all ints, so about half of the
     * draws fall below 50 and give 2 flashes, and the rest give 3. With minDelay 5 and maxDelay 10
     * the wait is 5 to 14 s. maxDelay must be positive, or nextInt throws.
     */
    private void scheduleNextFlash() {
        flashing = false;
        flashesDone = 0;
        alphaStep = new Random().nextInt(10) + 30;
        if (new Random().nextInt() < 50) {
            flashCount = 2;
        } else {
            flashCount = 3;
        }
        flashInterval = (minDelay + new Random().nextInt(randomDelayRange)) * 1000;
        lastFlashTime = System.currentTimeMillis();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!flashing || flashBuffer == null || flashImage == null) {
            return;
        }
        imagePaint.setAlpha(alpha);
        // At alpha 255 the overlay gets 150. At alpha 45 it gets 26.
        int a = 150 * alpha / 255; //buffer is more dark(semitrans) than frame before reaching max trans
        bufferPaint.setAlpha(a);
        canvas.drawBitmap(flashBuffer, 0, 0, bufferPaint);
        canvas.drawBitmap(flashImage, 0, 0, imagePaint);
    }

    @Override
    public void reset() {
        //this is the time counter we use to wait
        if (flashing) {
            // Trace with step 35 starting from 255: 220, 185, 150, 115, 80, 45. At 45 the flash
            // count rises, and alpha climbs back to 255 in six steps before falling again.
            if (alpha <= minAlpha) {
                fadingUp = true;      // reached minimum alpha, start brightening
                flashesDone++;        // count flash
            } else if (alpha >= 255) {
                fadingUp = false;  // start fading down
            }

            if (fadingUp) {
                alpha += alphaStep;   // minimum alpha is reached, brighten image
            } else {
                alpha -= alphaStep;   // maximum alpha is reached, darken image
            }

            // A burst ends as soon as its last flash reaches the minimum. alpha is not reset, so
            // the next burst starts from that dim level and climbs.
            if (flashesDone >= flashCount) {
                scheduleNextFlash();
                flashing = false;   // stop flashing
            }

        } else {
            // we are not flashing, check for next flash
            long milliseconds = System.currentTimeMillis();
            if (milliseconds - lastFlashTime > flashInterval) {
                //start the flash
                flashing = true;

                if (!DeviceUtils.isSoundDisabled(context)) {
                    if (soundPlayer != null) {
                        if (active) {
                            Runnable runnable = () -> playSound(this);
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The sound starts 500 ms after the flash begins.
                            handler.postDelayed(runnable, 500);
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a non-null soundPlayer. reset checks for one before posting this call.
     */
    public static void playSound(LwThunderAnimation animation) {
        animation.soundPlayer.play(animation.soundName, 0, 1.0F, false);
    }

    /**
     * Holds the settings passed to the constructor. frameNames and a positive maxDelay must be set
     * before build.
     */
    public static final class ThunderBuilder {
        private Context context;
        private String[] frameNames;
        private int screenWidth;
        private int screenHeight;
        private String soundName;
        private SoundPlayer soundPlayer;
        private int duration;
        private int maxDelay;
        private int minDelay;
        private String resourceBase;

        public ThunderBuilder(
                Context context,
                String resourceBase,
                int screenWidth,
                int screenHeight
        ) {
            // Returned by getFps. setDuration ignores non-positive values.
            this.duration = 70;

            this.context = context;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.resourceBase = resourceBase;
        }

        public LwThunderAnimation build() {
            LwThunderAnimation animation = new LwThunderAnimation(this);
            LwThunderAnimation.initialize(animation);
            return animation;
        }

        public ThunderBuilder setFrameNames(String[] frameNames) {
            // The names are copied before trimming, so later changes to the caller's array do not
            // reach the builder.
            this.frameNames = new String[frameNames.length];
            System.arraycopy(frameNames, 0, this.frameNames, 0, frameNames.length);

            //trim spaces
            for (int i = 0; i < this.frameNames.length; i++) {
                this.frameNames[i] = this.frameNames[i].trim();
            }
            return this;
        }

        public ThunderBuilder setDuration(int duration) {
            if (duration > 0) {
                this.duration = duration;
            }
            return this;
        }

        public ThunderBuilder setMaxDelay(int maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        public ThunderBuilder setMinDelay(int minDelay) {
            this.minDelay = minDelay;
            return this;
        }

        public ThunderBuilder setSoundName(String soundName) {
            this.soundName = soundName;
            return this;
        }

        public ThunderBuilder setSoundPlayer(SoundPlayer soundPlayer) {
            this.soundPlayer = soundPlayer;
            return this;
        }
    }
}
