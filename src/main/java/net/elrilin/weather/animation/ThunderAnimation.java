/*
 * Shows lightning at random intervals. createView builds a flash view and a hidden image, prepares
 * a fade animation and a flash animation, and posts a ThunderTask on a Handler after a random
 * delay. The task and the ThunderFlashListener on the flash both receive this instance, and its
 * package-private fields and the static random pickers are visible to them. onStop removes the
 * pending task and cancels both animations. onResume posts a fresh task, and release leaves both
 * of them inert by dropping the handler.
 */
package net.elrilin.weather.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import java.util.Random;

public class ThunderAnimation extends BaseAnimation {

    String soundName;
    String imageFolder;
    String[] imageNames;
    int[] flashImages;
    private int offset, minInterval, maxInterval;
    boolean loop;
    private float alpha;
    private int elevation = 0;

    static long lastThunderTime;
    Runnable thunderTask;
    Handler handler;
    Animation fadeAnimation;
    Animation flashAnimation;
    Random random = new Random();
    /**
     * Returns a random delay in ms between minInterval and maxInterval seconds inclusive, so 5 and
     * 10 give 5000 to 10000. A maxInterval below minInterval makes nextInt throw.
     */
    final long nextDelay() {
        return (minInterval + random.nextInt(maxInterval - minInterval + 1)) * 1000;
    }

    private ThunderAnimation(final ThunderAnimationBuilder builder) {
        this.flashImages = builder.flashImages;
        this.soundName = builder.soundName;
        this.offset = builder.offset;
        this.minInterval = builder.minInterval;
        this.maxInterval = builder.maxInterval;
        this.loop = builder.loop;
        this.alpha = builder.alpha;
        this.imageNames = builder.imageNames;
        this.imageFolder = builder.imageFolder;
        this.elevation = builder.elevation;
    }

    final View createView(Context context, WeatherSoundPlayer soundPlayer, LifecycleOwner owner) {
        super.bindLifecycle(owner);
        View root = LayoutInflater.from(context).inflate(R.layout.animation_thunder, null);
        View view = root.findViewById(R.id.thunder_flash);
        ImageView image = root.findViewById(R.id.thunder_image);
        if (elevation > 0) root.setTranslationZ(elevation);
        image.setAlpha(alpha);
        // The image stays hidden until a thunder event shows it.
        image.setVisibility(View.GONE);
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
        flashAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The flash fades from opaque to transparent in 300 ms, and repeatCount 1 plays it twice,
        // 600 ms in all.
        flashAnimation.setDuration(300); //in ms
        flashAnimation.setInterpolator(new LinearInterpolator());
        flashAnimation.setRepeatCount(1);
        flashAnimation.setAnimationListener(new ThunderFlashListener(this, image, context, view, soundPlayer));

        // The no-argument Handler binds to the calling thread's Looper, so createView must run on
        // a thread with a Looper, such as the main thread.
        handler = new Handler();
        thunderTask = new ThunderTask(this, image);
        long delay = nextDelay();

        handler.postDelayed(thunderTask, delay);

        return root;
    }

    final void release() {
        onStop();
        flashAnimation = null;
        fadeAnimation = null;
        handler = null;
    }

    @Override
    void onResume() {
        if (handler != null) {
            // A fresh random delay is drawn; the remaining delay is not resumed. After release,
            // handler is null and nothing is posted.
            handler.postDelayed(thunderTask, nextDelay());
        }
        if (flashAnimation != null) flashAnimation.cancel();
    }

    @Override
    void onStop() {
        if (flashAnimation != null) flashAnimation.cancel();
        if (fadeAnimation != null) fadeAnimation.cancel();
        // Removing the pending task keeps thunder from firing while stopped.
        if (handler != null) handler.removeCallbacks(thunderTask);
    }

    static int randomFlashImage(ThunderAnimation animation) {
        int[] images = animation.flashImages;
        // Picks uniformly at random; an empty array makes nextInt throw.
        return images[animation.random.nextInt(images.length)];
    }

    static Bitmap randomImage(ThunderAnimation animation, Context context) {
        String folder = animation.imageFolder;
        String[] names = animation.imageNames;
        return AnimationAssets.loadBitmap(context, folder, names[animation.random.nextInt(names.length)]);
    }

    public static final class ThunderAnimationBuilder {
        private int[] flashImages;

        private String soundName;

        private int offset = 0;

        private int elevation = 0;

        /**
         * With the defaults, thunder comes every 5 to 10 seconds.
         */
        private int minInterval = 5;

        private int maxInterval = 10;

        private boolean loop = true;

        private String imageFolder;

        private String[] imageNames;

        private float alpha = 0.7f;

        public ThunderAnimationBuilder(String imageFolder, String... imageNames) {
            this.imageFolder = imageFolder;
            // The names are copied, so later changes to the caller's array do not reach the
            // builder.
            this.imageNames = new String[imageNames.length];
            System.arraycopy(imageNames, 0, this.imageNames, 0, imageNames.length);
        }

        public final ThunderAnimationBuilder a(String soundName) {
            this.soundName = soundName;
            return this;
        }

        public final ThunderAnimationBuilder a(int elevation) {
            this.elevation = elevation;
            return this;
        }

        public final ThunderAnimationBuilder a(boolean loop) {
            this.loop = loop;
            return this;
        }

        public final ThunderAnimationBuilder b(int maxInterval) {
            this.maxInterval = maxInterval;
            return this;
        }

        public final ThunderAnimationBuilder c(int minInterval) {
            this.minInterval = minInterval;
            return this;
        }

        public final ThunderAnimation a() {
            return new ThunderAnimation(this);
        }
    }
}
