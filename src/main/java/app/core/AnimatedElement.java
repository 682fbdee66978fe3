/*
 * The base class for one moving sprite in a weather animation. It stores the drawing area, its
 * margins and everything that sets the look, motion and sound, and it exposes empty hooks that
 * subclasses override to place and move the sprite each frame. The default draw paints the current
 * bitmap at the stored position with the stored alpha, and skips it while hidden. Many accessors
 * are aliases that read or write the same fields.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One particle of a ParticleAnimation (a raindrop, a snowflake, a star, a leaf ...). The
 * animation sets its look (bitmap, alpha and size ranges, speed, wind, sound) and calls start();
 * then AnimationRenderer calls update() once a frame (40 times a second) and draw().
 *
 * The particle moves in the view's area (areaWidth x areaHeight pixels) between a top and a
 * bottom margin given in percent of the height. "position" is the x coordinate along the scene
 * and "crossPosition" the y coordinate across it; the other position accessors name the same two
 * values. Subclasses fill in the steps: start() runs setUp(), which runs resetPosition(); update()
 * runs advance(); draw() runs onDraw(), which runs drawFrame() to draw the bitmap at the position.
 */
public abstract class AnimatedElement {
    /**
     * One generator shared by all particles.
     */
    private static final Random RANDOM = new Random();

    protected final Context context;
    private final int areaWidth;
    private final int areaHeight;
    private final int topInset;
    private final int bottomInset;
    /**
     * Bitmap filtering smooths scaled sprites; the paint is reused each frame and only its alpha
     * changes.
     */
    private final Paint elementPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private float posX;
    private float posY;
    /**
     * -1 means unset, which makes getSize fall back to the bitmap or the size range.
     */
    private int size = -1;
    private int alpha = 255;
    private int minAlpha;
    private int maxAlpha;
    private int minSize;
    private int maxSize;
    private int baseSpeed;
    private int windSpeed;
    private int windDirection;
    private Bitmap baseBitmap;
    private boolean shown = true;
    /**
     * Particles start silent until setPaused(false).
     */
    private boolean paused = true;
    private String filename = "";
    private BackgroundSoundPlayer soundPlayer;
    private String soundName = "";
    private float volume;
    private long soundDelay;

    protected AnimatedElement(Context context, int areaWidth, int areaHeight,
                              int topMarginPercent, int bottomMarginPercent) {
        this.context = context;
        // Clamped to at least 1, so an unmeasured view of size 0 still gives a usable area.
        this.areaWidth = Math.max(areaWidth, 1);
        this.areaHeight = Math.max(areaHeight, 1);
        // An integer percent of the height, rounded down: with a height of 1000, margins of 10 and
        // 20 give 100 and 200 pixels, and getBottomBound returns 800.
        this.topInset = this.areaHeight * topMarginPercent / 100;
        this.bottomInset = this.areaHeight * bottomMarginPercent / 100;
    }

    /** A random number from 0 to n - 1; 0 when n is not positive. */
    public static int randomInt(int n) {
        // Random.nextInt rejects non-positive bounds, hence the guard.
        return n > 0 ? RANDOM.nextInt(n) : 0;
    }

    /** A random delay from 0 to n - 1 milliseconds; 0 when n is not positive. */
    protected int randomDelay(int n) {
        // The same range rule as randomInt; as a protected method it can be overridden to change
        // delays without touching randomInt.
        return randomInt(n);
    }

    // ---- lifecycle

    public void start() {
        // Subclasses may override any hook in the chain; overriding start without calling setUp
        // skips the initial placement.
        setUp();
    }

    public void setUp() {
        resetPosition();
    }

    /** Places the particle where it starts. */
    public void resetPosition() {
    }

    public void update() {
        advance();
    }

    /** Moves the particle by one frame. */
    public void advance() {
    }

    public void draw(Canvas canvas) {
        if (shown) {
            // A hidden particle is still updated; it is only not drawn.
            onDraw(canvas);
        }
    }

    public void onDraw(Canvas canvas) {
        drawFrame(canvas);
    }

    public void drawFrame(Canvas canvas) {
        Bitmap bitmap = getBaseBitmap();
        // Drawing a recycled bitmap throws, so such a bitmap is skipped rather than drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Set on every draw because the shared paint keeps whatever alpha was last set.
            elementPaint.setAlpha(alpha);
            // posX and posY are the bitmap's top-left corner, not its centre.
            canvas.drawBitmap(bitmap, posX, posY, elementPaint);
        }
    }

    // ---- area

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }

    /** The height of the scene across the direction of travel. */
    public int getSceneSize() {
        // Equals the area height; subclasses that move along another axis can override it.
        return areaHeight;
    }

    /** Top margin in pixels. */
    public int getStartInset() {
        return topInset;
    }

    /** Bottom margin in pixels. */
    public int getEndInset() {
        return bottomInset;
    }

    public int getTopBound() {
        return topInset;
    }

    public int getBottomBound() {
        // The lowest y a particle should reach; getTopBound and this frame the band the particles
        // move in.
        return areaHeight - bottomInset;
    }

    // ---- position

    public float getPosition() {
        return posX;
    }

    public void setPosition(float x) {
        posX = x;
    }

    public float getCrossPosition() {
        return posY;
    }

    public void setCrossPosition(float y) {
        posY = y;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float x) {
        posX = x;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float y) {
        posY = y;
    }

    public float getPositionX() {
        return posX;
    }

    public void setPositionX(float x) {
        posX = x;
    }

    public float getPositionY() {
        return posY;
    }

    public void setPositionY(float y) {
        posY = y;
    }

    public float x() {
        return posX;
    }

    public void setX(float x) {
        posX = x;
    }

    /** The row (y) the particle moves along; pieces stacked in a MistChain share it. */
    public int state() {
        // The cast truncates toward zero: 12.9 gives 12 and -0.5 gives 0.
        return (int) posY;
    }

    public void setVisible(boolean visible) {
        shown = visible;
    }

    protected boolean isShown() {
        return shown;
    }

    // ---- look

    public Bitmap bitmap() {
        return getBaseBitmap();
    }

    public Bitmap getBitmap() {
        return getBaseBitmap();
    }

    public void setBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    /** The theme's image for the particle; null when the theme has none. */
    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public void setBaseBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    public int getSpriteHeight() {
        // Callers must have set a bitmap first, since the height is read straight from
        // getBaseBitmap().
        return getBaseBitmap().getHeight();
    }

    /** The particle size: set explicitly, or the bitmap width, or the largest size allowed. */
    public int getSize() {
        if (size >= 0) {
            return size;
        }
        // Example: an unset size and a 32-pixel-wide bitmap give 32; with no bitmap and a maxSize
        // of 0, the result is 1.
        return baseBitmap != null ? baseBitmap.getWidth() : Math.max(maxSize, 1);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getBaseSize() {
        // getBaseSize and getRangeEnd both return maxSize; getRangeStart returns minSize.
        return maxSize;
    }

    public int getRangeStart() {
        return minSize;
    }

    public int getRangeEnd() {
        return maxSize;
    }

    public void setMinParticleSize(int minSize) {
        this.minSize = minSize;
    }

    public void setMaxParticleSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha255(int alpha) {
        // Clamped to the paint's 0 to 255 range: 300 gives 255, and -5 gives 0.
        this.alpha = Math.max(0, Math.min(alpha, 255));
    }

    public int getMaxAlpha() {
        return maxAlpha;
    }

    /** The lowest alpha. */
    public int getBaseAlpha() {
        return minAlpha;
    }

    /** How far the alpha may rise above the lowest one. */
    public int getAlphaRange() {
        // Example: a min of 60 and a max of 180 give 120; a max below the min gives 0, not a
        // negative range.
        return Math.max(maxAlpha - minAlpha, 0);
    }

    public void setMinAlpha255(int minAlpha) {
        // Not clamped, unlike setAlpha255.
        this.minAlpha = minAlpha;
    }

    public void setMaxAlpha255(int maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    // ---- motion

    public int getBaseSpeed() {
        return baseSpeed;
    }

    public void setAverageParticleSpeed(int speed) {
        this.baseSpeed = speed;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    /** 0: the wind carries the particle to the right, 1: to the left. */
    public int getDirection() {
        return windDirection;
    }

    public int getOrientation() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    /** Sideways drift per frame from the wind, signed by its direction; at most 6 pixels. */
    protected float windDrift() {
        // A speed over 300 is capped, so the drift never exceeds 6 pixels: 150 gives 3, and 500
        // gives 6. A negative speed gives a negative drift and so reverses the direction.
        float drift = Math.min(windSpeed, 300) / 50f;
        // Any direction other than 0 counts as left.
        return windDirection == 0 ? drift : -drift;
    }

    // ---- sound

    /** True silences the particle's sound. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isAudible() {
        return !paused;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        // Null becomes empty, so callers can test the name without a null check.
        this.filename = filename == null ? "" : filename;
    }

    public BackgroundSoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public void setSoundPlayer(BackgroundSoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public String getSoundName() {
        return soundName;
    }

    public String getSoundFilename() {
        return soundName;
    }

    public void setSoundFilename(String soundFilename) {
        // The same null-to-empty rule as setFilename.
        this.soundName = soundFilename == null ? "" : soundFilename;
    }

    public float getVolume() {
        return volume;
    }

    public float getSoundVolume() {
        return volume;
    }

    public void setSoundVolume(float volume) {
        this.volume = volume;
    }

    /** Milliseconds from the particle's entrance to its sound. */
    public long getSoundDelay() {
        return soundDelay;
    }

    public long getSoundStartMillis() {
        return soundDelay;
    }

    public void setSoundStartMillis(long soundStartMillis) {
        // Stored as the sound delay; getSoundDelay and getSoundStartMillis both return it.
        this.soundDelay = soundStartMillis;
    }
}
