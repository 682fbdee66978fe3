/*
 * Builds an on-screen weather scene by filling a container view with animated layers and wiring up
 * their sound. showScene releases any previous scene and clears the container. It then works out
 * the drawing area from fixed target sizes or from the default display, and asks each layer of the
 * scene to create its view, appending them in a fixed order. One WeatherSoundPlayer is shared by
 * flies and thunder and receives the scene's sound animations. updateSound and stopSound then
 * start or pause it.
 */
package net.elrilin.weather.animation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class AnimationEngine implements androidx.lifecycle.g {
    private ViewGroup container;
    private Activity activity;
    private androidx.lifecycle.h lifecycleOwner;
    private WeatherScene scene;
    /**
     * Fixed drawing width in pixels; a negative value, as set by the four-argument constructor,
     * makes showScene measure the default display instead.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Created once per engine and reused for every scene, so showScene only swaps the sound
     * animations it plays.
     */
    private WeatherSoundPlayer soundPlayer;

    public AnimationEngine(Activity activity, androidx.lifecycle.h lifecycleOwner, ViewGroup container, String soundRep) {
        soundPlayer = new WeatherSoundPlayer(activity, lifecycleOwner, soundRep);
        this.activity = activity;
        this.container = container;
        this.targetWidth = -1;
        this.targetHeight = -1;
        this.lifecycleOwner = lifecycleOwner;
    }

    public AnimationEngine(Activity activity, androidx.lifecycle.h lifecycleOwner, ViewGroup container, String soundRep, int targetWidth, int targetHeight) {
        soundPlayer = new WeatherSoundPlayer(activity, lifecycleOwner, soundRep);
        this.activity = activity;
        this.container = container;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The scene must be non-null, and its background names non-null, because both are dereferenced
     * without checks.
     */
    public final void showScene(WeatherScene scene) {
        if (this.scene != null) {
            this.scene.release();
        }
        this.scene = null;
        // removeAllViewsInLayout drops the old children without requesting a layout pass; the new
        // layers are appended right after.
        container.removeAllViewsInLayout();
        this.scene = scene;
        // With no target width on a 1080-pixel-wide display at 480 dpi, width is 1080 and ptrWidth
        // is 1080 / 3.0 = 360; a target width of 720 gives ptrWidth 720 / 3.0 = 240 through
        // toPixels.
        int width = targetWidth;
        if (targetWidth < 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        // ptrWidth and ptrHeight are the area divided by the density scale and go to the clouds,
        // flies and statics, while the planet gets the undivided width and height.
        int ptrWidth;
        if (targetWidth < 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            ptrWidth = (int) (size.x / AnimationEngine.getDensityScale());
        } else {
            ptrWidth = this.toPixels(width);
        }
        int height = targetHeight;
        if (targetHeight < 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        int ptrHeight;
        if (targetHeight < 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            ptrHeight = (int) (size.y / AnimationEngine.getDensityScale());
        } else {
            ptrHeight = this.toPixels(height);
        }
        // CloudAnimation multiplies the divided width back by this scale, e.g. 360 × 3.0 = 1080.
        float density = AnimationEngine.getDensityScale();
        boolean isFadeIn = scene.hasFadeIn();
        int duration = scene.fadeDuration();
        // The fade animates the container's alpha from 0 to 1 linearly over fadeDuration
        // milliseconds; without it the alpha is left unchanged.
        if (isFadeIn) {
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1f);
            animatorY.setDuration(duration);
            animatorY.setInterpolator(new LinearInterpolator());
            animatorY.start();
        }
        // Background sources are tried as resource id, then named drawable, then named bitmap;
        // when all are empty the container keeps its previous background.
        if (scene.backgroundRes() != 0) {
            container.setBackgroundResource(scene.backgroundRes());
        } else if (!scene.backgroundDrawableName().equals("")) {
            Drawable backgroundDrawable = AnimationAssets.loadDrawable(container.getContext(), scene.backgroundFolder(), scene.backgroundDrawableName());
            container.setBackground(backgroundDrawable);
        } else if (!scene.backgroundImageName().equals("")) {
            Bitmap backgroundImage = AnimationAssets.loadBitmap(container.getContext(), scene.backgroundFolder(), scene.backgroundImageName());
            Drawable backgroundDrawable = new BitmapDrawable(container.getResources(), backgroundImage);
            container.setBackground(backgroundDrawable);
        }
        // Views are appended in this order, so under default drawing order the later rain, stars
        // and thunder draw over the sun, planet and clouds.
        SunAnimation sun = scene.getSun();
        if (sun != null) {
            View sunView = sun.createView(activity);
            this.addView(sunView);
        }
        PlanetAnimation planet = scene.getPlanet();
        if (planet != null) {
            View planetView = planet.createView(activity, width, height, lifecycleOwner);
            this.addView(planetView);
        }
        CloudAnimation[] clouds = scene.getClouds();
        this.addCloudAnimations(clouds, ptrWidth, density);
        FlyAnimation[] flys = scene.getFlies();
        this.addFlyAnimations(flys, ptrWidth, ptrHeight, density);
        MoonAnimation moon = scene.getMoon();
        if (moon != null) {
            View moonView = moon.createView(activity);
            this.addView(moonView);
        }
        StaticObjectAnimation[] statics = scene.getStatics();
        this.addStaticAnimations(statics, ptrWidth, ptrHeight, density);
        DecorationAnimation[] decorations = scene.getDecorations();
        this.addAnimations(decorations);
        RainAnimation rainFront = scene.getRainFront();
        if (rainFront != null) {
            this.addView(rainFront.createView(activity));
        }
        RainAnimation rainBack = scene.getRainBack();
        if (rainBack != null) {
            this.addView(rainBack.createView(activity));
        }
        StarAnimation starAnimation = scene.getStars();
        if (starAnimation != null) {
            this.addView(starAnimation.createView(activity));
        }
        ThunderAnimation thunderAnimation = scene.getThunder();
        if (thunderAnimation != null) {
            this.addView(thunderAnimation.createView(activity, soundPlayer, lifecycleOwner));
        }
        // The player is paused before receiving the new scene's sounds, so nothing plays until
        // updateSound(true).
        soundPlayer.pause();
        soundPlayer.setAnimations(scene.getSoundAnimations());
    }

    /**
     * Divides by densityDpi / 160, e.g. 720 at 480 dpi gives 240, the same unit showScene derives
     * from the display.
     */
    private int toPixels(int ptr) {
        float density = this.activity.getResources().getDisplayMetrics().densityDpi / 160.0F;
        return (int) (ptr / density);
    }

    /**
     * Calling with false always pauses, acting like stopSound.
     */
    public final void updateSound(boolean play) {
        // Sound only plays while the activity is alive and the ringer is in normal mode
        boolean playSound = play & (this.activity != null && !this.activity.isFinishing()
                && ((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        if (playSound) {
            soundPlayer.start();
        } else {
            soundPlayer.pause();
        }
    }

    public final void stopSound() {
        this.soundPlayer.pause();
    }

    private void addStaticAnimations(StaticObjectAnimation[] anims, int w, int h, float density) {
        if (anims != null) {
            for (StaticObjectAnimation anim : anims) {
                if (anim != null) {
                    View animView = anim.createView(activity, w, h, density, lifecycleOwner);
                    this.addView(animView);
                }
            }
        }
    }

    private void addCloudAnimations(CloudAnimation[] anims, int w, float density) {
        if (anims != null) {
            for (CloudAnimation anim : anims) {
                if (anim != null) {
                    View animView = anim.createView(activity, w, density, lifecycleOwner);
                    this.addView(animView);
                }
            }
        }
    }

    private void addFlyAnimations(FlyAnimation[] anims, int w, int h, float density) {
        if (anims != null) {
            for (FlyAnimation anim : anims) {
                if (anim != null) {
                    View animView = anim.createView(activity, w, h, density, soundPlayer, lifecycleOwner);
                    this.addView(animView);
                }
            }
        }
    }

    /**
     * Uses the system display metrics: 480 dpi gives 3.0, 160 dpi gives 1.0.
     */
    private static float getDensityScale() {
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        return densityDpi / 160.0F;
    }

    private void addView(View view) {
        this.container.addView(view);
    }

    /**
     * Unlike the other add helpers, entries are not null-checked, so every element of a non-null
     * array must be non-null.
     */
    private void addAnimations(DecorationAnimation[] anims) {
        if (anims != null) {
            for (DecorationAnimation anim : anims) {
                View animView = anim.createView(activity);
                this.addView(animView);
            }
        }
    }

    public void citrus() {
    }
}
