/*
 * Animates a sprite that crosses the screen horizontally and can play a sound as it comes into
 * view. Builder collects the settings, and build() copies them into the animation. init then
 * derives the frame delay, a random speed, the step and the pause, and loads the first sprite.
 * Each reset() call advances the sprite-strip frame and, once the pause is over, moves the sprite.
 * When the sprite leaves the far edge it goes back off-screen, a new pause starts and a new random
 * sprite is loaded. A sprite's file name carries its frame count and frame width.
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

public class LwMovingObjectAnimation extends BaseAnimation {

    private String[] spriteNameList;
    private final Context context;
    private final int width;
    private final int height;
    /**
     * Where each later pass begins and past which a pass ends; loadSprite puts both off-screen, on
     * the side the sprite enters from and the side it leaves by.
     */
    private int startPos;
    private int endPos;
    /**
     * Default frame width and the distance used by the right-moving sound trigger; init replaces a
     * value of zero or less with the view width.
     */
    private int startOffset;
    private int spriteWidth;
    private float posX;
    private float posY;
    private Bitmap bitmap;
    /**
     * frameCounter counts reset() calls up to frameDelay; frameIndex is the current column in a
     * strip of frameCount frames.
     */
    private int frameCounter;
    private int frameCount = 1;
    private int frameIndex;
    private final Rect sourceRect = new Rect();
    private final Rect destRect = new Rect();
    private Paint paint;
    /**
     * Pause in milliseconds after each pass; reset() does not move the sprite before clock time
     * nextTime.
     */
    private int pauseTime;
    private long nextTime;
    private int frameDelay = 60;
    /**
     * Pixels moved per reset() call, derived from speed in init.
     */
    private float step;
    private boolean visible;
    private final int frameRate;
    private int speed = 10;
    private final int speedPercent;
    private final int scalePercent;
    private final int verticalOffset;
    private final int bottomInset;
    private final int margin;
    private final int soundDelay;
    private final SoundPlayer soundPlayer;
    private final int mode;
    private final int direction;
    private final boolean centered;
    private final boolean alignBottom;
    private final float volume;
    /**
     * first limits the centered start to the first sprite; soundPlayed limits the sound to once
     * per pass.
     */
    private boolean first = true;
    private boolean soundPlayed = false;
    private final String spriteNames;
    private final String soundNames;
    private final String assetDir;
    private final int minSpeed;
    private final int maxSpeed;
    private final float alpha;
    /**
     * Width of one frame in the scaled strip, and so of the drawn sprite.
     */
    private int frameWidth;

    LwMovingObjectAnimation(Builder builder) {
        super();
        this.context = builder.getContext();
        this.width = builder.getWidth();
        this.height = builder.getHeight();

        this.startOffset = builder.getStartOffset();
        this.verticalOffset = builder.verticalOffset;
        this.margin = builder.margin;
        this.scalePercent = builder.scalePercent;
        this.centered = builder.centered;
        this.soundNames = builder.soundNames;
        this.mode = builder.mode;
        this.volume = builder.volume;
        this.soundDelay = builder.soundDelay;
        this.soundPlayer = builder.soundPlayer;
        this.alignBottom = builder.alignBottom;
        this.bottomInset = builder.bottomInset;
        this.speedPercent = builder.speedPercent;
        this.alpha = builder.getAlpha();
        this.direction = builder.getDirection();
        this.minSpeed = builder.getMinSpeed();
        this.maxSpeed = builder.getMaxSpeed();
        this.spriteNames = builder.getSpriteNames();
        this.assetDir = builder.getAssetDir();
        this.frameRate = builder.getFrameRate();
    }

    /**
     * Must run once after the constructor and before any draw or reset, since it creates the
     * paint, splits spriteNames and loads the first sprite; spriteNames must therefore be set on
     * the Builder.
     */
    static void init(LwMovingObjectAnimation instance) {
        if (instance.startOffset <= 0) {
            instance.startOffset = instance.width;
        }
        // Ticks per sprite frame, fewer for a higher speed percent
        instance.frameDelay = (int) ((100 - instance.speedPercent) * 80L / 100);
        // speedPercent 0 gives 80 ticks per frame and 50 gives 40; 100 gives 0, which is raised to
        // 1 so the counter in reset() can still reach it.
        if (instance.frameDelay == 0) {
            instance.frameDelay = 1;
        }

        instance.paint = new Paint();
        // speed is drawn from [minSpeed, maxSpeed); when the bounds are equal, as with the
        // defaults of 50, minSpeed is used, since nextInt needs a positive bound.
        if (instance.maxSpeed - instance.minSpeed > 0) {
            instance.speed = new Random().nextInt(instance.maxSpeed - instance.minSpeed) + instance.minSpeed;
        } else {
            instance.speed = instance.minSpeed;
        }
        // With speed 50 the sprite moves 50 * 30 / 100 = 15 pixels per tick.
        instance.step = instance.speed * 30f / 100;
        // In mode 1 only a zero step is raised to 1, so fractional steps stay; in other modes any
        // step below one pixel becomes 1.
        boolean z = instance.mode == 1 ? instance.step == 0f : instance.step < 1;
        if (z) {
            instance.step = 1f;
        }

        // A random base of 175 to 224 is scaled by scalePercent with integer division and then
        // multiplied by 1000: base 185 at scalePercent 100 gives 185000 ms.
        instance.pauseTime = (new Random().nextInt(50) + 75 + 100) * instance.scalePercent / 100 * 1000;
        // Setting nextTime to now lets the first pass start on the first tick.
        instance.nextTime = System.currentTimeMillis();
        instance.spriteNameList = instance.spriteNames.split(",");
        instance.loadSprite();
    }

    /**
     * Points sourceRect at one column of the strip; for direction 1 the strip was mirrored in
     * loadSprite, so the columns run backwards: with frameCount 4, frame 0 is column 3.
     */
    private void setFrameRect(int value, int width, int height) {
        final int frameIndex = (direction == 1) ? frameCount - 1 - value : value;
        sourceRect.left = frameIndex * width;
        sourceRect.right = sourceRect.left + width;
        sourceRect.top = 0;
        sourceRect.bottom = height;
    }

    @Override
    public final void draw(Canvas canvas) {
        // destRect spans one frame width and the full strip height at the current position, so
        // only the selected frame is drawn there.
        paint.setAlpha((int) alpha);
        destRect.left = (int) posX;
        destRect.right = (int) (posX + frameWidth);
        destRect.top = (int) posY;
        destRect.bottom = (int) (posY + bitmap.getHeight());
        // A recycled bitmap cannot be drawn, so the frame is skipped.
        if (bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
    }

    /**
     * Does nothing when the device reports sound disabled; otherwise it plays one randomly chosen
     * name from the comma-separated soundNames on the main thread after soundDelay milliseconds.
     */
    private void scheduleSound() {
        if (!DeviceUtils.isSoundDisabled(context)) {
            final Runnable runnable = () -> {
                // Null or blank names mean no sound; this is checked when the delayed runnable
                // runs.
                if (soundNames == null || soundNames.trim().isEmpty()) {
                    return;
                }

                final String[] list = soundNames.split(",");
                final int index = new Random().nextInt(list.length);
                final Logger logger = Logger.INSTANCE;
                Object[] args = new Object[1];
                args[0] = index;
                logger.log("[lwl] [mobj] sound index = %s", args);
                soundPlayer.play(list[index], 0, volume, true);
            };

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, soundDelay);
        }
    }

    /**
     * Called once per tick: it advances the strip frame every frameDelay calls and, once nextTime
     * has passed, moves the sprite by step toward endPos.
     */
    @Override
    public final void reset() {
        frameCounter++;
        if (frameCounter == frameDelay) {
            frameCounter = 0;
            // Wraps from the last frame back to 0.
            frameIndex = frameIndex < frameCount - 1 ? frameIndex + 1 : 0;
            setFrameRect(frameIndex, frameWidth, bitmap.getHeight());
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Movement waits until the pause set at the end of the previous pass is over, while frames
        // keep advancing.
        if (currentTimeMillis > nextTime) {
            // Direction 0 moves right; the sound is scheduled once per pass, when posX passes
            // -startOffset while the animation is visible.
            if (direction == 0) {
                posX += step;
                if ((posX > -startOffset) && !soundPlayed && visible) {
                    soundPlayed = true;
                    if ((soundPlayer != null) && visible) {
                        scheduleSound();
                    }
                }

                // Past the right edge the sprite returns off-screen left, the pause starts and a
                // new random sprite is picked; soundPlayed is cleared so the next pass can play
                // the sound again.
                if (posX > endPos) {
                    soundPlayed = false;
                    posX = startPos;
                    nextTime = currentTimeMillis + pauseTime;
                    loadSprite();
                }
            } else {
                // Any other direction moves left; the sound starts once the sprite's left edge is
                // inside the right edge, and only while visible.
                posX -= step;
                if ((posX < width) && !soundPlayed) {
                    if ((soundPlayer != null) && visible) {
                        soundPlayed = true;
                        scheduleSound();
                    }
                }

                // endPos lies left of the screen by the sprite width plus margin, so the sprite is
                // fully gone before it wraps.
                if (posX < endPos) {
                    soundPlayed = false;
                    posX = startPos;
                    nextTime = currentTimeMillis + pauseTime;
                    loadSprite();
                }
            }
        }
    }

    /**
     * Reports the configured frame rate, 30 unless set on the Builder.
     */
    @Override
    public final int getType() {
        return this.frameRate;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Picks a random sprite name, derives the frame width and frame count from it, sets the start
     * and end positions, loads and scales the strip, mirrors it for direction 1 and sets the
     * vertical position.
     */
    private void loadSprite() {
        final int index = new Random().nextInt(spriteNameList.length);
        String sprite = spriteNameList[index].trim();
        boolean appendWidth = false;
        String replacement = "";
        // Without a width suffix the frame width is startOffset.
        spriteWidth = startOffset;

        // A name ending in "_<n>w" takes its frame width from the "_<n>sdp" dimension
        if (sprite.toLowerCase().split("\\.")[0].endsWith("w")) {
            // For "plane_sp_4_120w.png" the last part is "120w", so replacement is "_120w" and the
            // width comes from "_120sdp".
            appendWidth = true;
            String[] parts = sprite.split("_");
            final String replace = parts[parts.length - 1].split("\\.")[0].replace("w", "");
            replacement = "_" + replace + "w";
            spriteWidth = BitmapLoader.getDimension(context, assetDir, "_" + replace + "sdp");
        }

        // A centered sprite starts in the middle only on its first appearance; later passes start
        // off-screen.
        if (centered && first) {
            first = false;
            startPos = (width - spriteWidth) / 2;
        } else {
            if (direction == 0) {
                startPos = 0 - spriteWidth - margin;
            } else {
                startPos = width + margin;
            }
        }

        // posX keeps the chosen start, while startPos is reset to the off-screen entry point used
        // when later passes wrap.
        posX = startPos;
        if (direction == 0) {
            startPos = 0 - spriteWidth - margin;
            endPos = width;
        } else {
            startPos = width + margin;
            endPos = 0 - spriteWidth - margin;
        }

        // "_sp_<n>" in the name gives the number of frames in the sprite strip
        if (sprite.toLowerCase().contains("_sp_")) {
            // For "plane_sp_4_120w.png" the base "plane_sp_4_120w" loses its "_120w" suffix, and
            // the text after "_sp_" gives 4; a name that does not parse leaves frameCount as it
            // was.
            String split = sprite.substring(0, sprite.indexOf("."));
            if (split.endsWith("w")) {
                split = split.substring(0, split.lastIndexOf("_"));
            }
            split = split.substring(sprite.indexOf("_sp_") + 4);
            try {
                frameCount = Integer.parseInt(split);
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            frameCount = 1;
        }

        // The width suffix is removed from the name before loading, giving "plane_sp_4.png".
        if (appendWidth) {
            sprite = sprite.replace(replacement, "");
        }
        Bitmap loaded = BitmapLoader.loadBitmap(context, assetDir, sprite);
        // The strip is scaled to frameCount frames of spriteWidth with its aspect kept: 4 frames
        // of 120 give 480, so an 800x100 image becomes 480x60; a zero size keeps the unscaled
        // image.
        int w = spriteWidth * frameCount;
        int h = (int) ((float) w / loaded.getWidth() * loaded.getHeight());

        if (w == 0 || h == 0) bitmap = loaded;
        else
            bitmap = Bitmap.createScaledBitmap(loaded, w, h, true);
        // For direction 1 the whole strip is flipped horizontally, which is why setFrameRect
        // reverses the column order; if the flip fails, the unflipped strip is kept.
        if (direction == 1) {
            try {
                Bitmap source = bitmap;
                Matrix matrix = new Matrix();
                matrix.postScale(-1.0f, 1.0f, (float) source.getWidth() / 2.0f, source.getHeight());
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        h = bitmap.getHeight();
        // With bottom alignment, bottomInset when positive (otherwise verticalOffset) is the gap
        // below the sprite; without it, verticalOffset is the top edge.
        if (alignBottom) {
            if (bottomInset > 0) {
                posY = height - bottomInset - h;
            } else {
                posY = height - h - verticalOffset;
            }
        } else {
            posY = verticalOffset;
        }

        frameWidth = spriteWidth;
        setFrameRect(frameIndex, frameWidth, bitmap.getHeight());
        // frameIndex restarts at 0 for the new strip; sourceRect moves again when reset() next
        // advances the frame.
        frameIndex = 0;
    }


    /**
     * Call the setters before build(), which constructs the animation and runs init, loading the
     * first sprite; a null soundPlayer means no sound is scheduled.
     */
    public static final class Builder {
        private final Context context;
        String soundNames;
        SoundPlayer soundPlayer;
        int verticalOffset = 0;
        int bottomInset = 0;
        int speedPercent = 0;
        int margin = 0;
        int scalePercent = 0;
        boolean centered = false;
        boolean alignBottom = false;
        int mode;
        int volume = 0;
        /**
         * Delay in milliseconds before a scheduled sound plays.
         */
        int soundDelay = 1000;
        private int width;
        private int height;
        private int startOffset;
        private String spriteNames;
        private final String assetDir;
        private int frameRate = 30;
        private float alpha = 255;
        private int direction = 0;
        /**
         * With equal bounds the speed is fixed at 50.
         */
        private int minSpeed = 50;
        private int maxSpeed = 50;

        public Builder(final Context context, final SoundPlayer soundPlayer, final String assetDir, final int width, final int height) {
            this.context = context;
            this.soundPlayer = soundPlayer;
            this.width = width;
            this.height = height;
            this.assetDir = assetDir;
        }

        public final LwMovingObjectAnimation build() {
            LwMovingObjectAnimation animation = new LwMovingObjectAnimation(this);
            init(animation);
            return animation;
        }

        private float getAlpha() {
            return alpha;
        }

        private String getAssetDir() {
            return assetDir;
        }

        private Context getContext() {
            return context;
        }

        private int getDirection() {
            return direction;
        }

        private String getSpriteNames() {
            return spriteNames;
        }

        private int getFrameRate() {
            return frameRate;
        }

        private int getStartOffset() {
            return startOffset;
        }

        private int getMaxSpeed() {
            return maxSpeed;
        }

        private int getMinSpeed() {
            return minSpeed;
        }

        private int getHeight() {
            return height;
        }

        private int getWidth() {
            return width;
        }

        public final Builder setSoundDelay(final int value) {
            soundDelay = value;
            return this;
        }

        public final Builder setVolume(final int value) {
            volume = value;
            return this;
        }

        public final Builder setMode(final int value) {
            mode = value;
            return this;
        }

        public final Builder setVerticalOffset(final int value) {
            verticalOffset = value;
            return this;
        }

        /**
         * Restores full opacity; no setter takes any other alpha.
         */
        public final Builder resetAlpha() {
            alpha = 255;
            return this;
        }

        public final Builder setAlignBottom(final boolean value) {
            alignBottom = value;
            return this;
        }

        public final Builder setCentered() {
            centered = true;
            return this;
        }

        /**
         * 0 moves left to right; any other value moves right to left with a mirrored strip.
         */
        public final Builder setDirection(final int rttl) {
            direction = rttl;
            return this;
        }

        public final Builder setSpriteNames(final String files) {
            spriteNames = files;
            return this;
        }

        public final Builder setSpeedPercent(final int value) {
            speedPercent = value;
            return this;
        }

        public final Builder setMargin(final int value) {
            margin = value;
            return this;
        }

        public final Builder setScalePercent(final int value) {
            scalePercent = value;
            return this;
        }

        public final Builder setMaxSpeed(final int value) {
            maxSpeed = value;
            return this;
        }

        public final Builder setMinSpeed(final int value) {
            minSpeed = value;
            return this;
        }

        public final Builder setBottomInset(final int value) {
            bottomInset = value;
            return this;
        }

        /**
         * Values of zero or less are ignored, keeping 30.
         */
        public final Builder setFrameRate(final int rxFrameRate) {
            if (rxFrameRate > 0) {
                frameRate = rxFrameRate;
            }
            return this;
        }

        public final Builder setStartOffset(final int rxStartOffset) {
            startOffset = rxStartOffset;
            return this;

        }

        public final Builder setSoundNames(final String names) {
            soundNames = names;
            return this;
        }
    }
}
