/*
 * Places one image at a fixed spot in a container. The image is sized by width and by the source
 * aspect ratio, aligned to the start, centre or end horizontally, and to the top or bottom
 * vertically. Settings come from StaticObjectAnimationBuilder through the private constructor.
 * createView turns them into translations on the inflated image and returns the root. onResume,
 * onStop and release act only on the animator field.
 */
package net.elrilin.weather.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import o.kx;

public class StaticObjectAnimation extends BaseAnimation {

    private int imageRes;

    private int width;

    private int offsetY;

    private int offsetX;

    private int marginX;

    private boolean alignCenter, alignEnd, alignBottom;

    private int sourceWidth, sourceHeight;

    private int height;

    private String imageName, imageFolder;

    private int elevation = 0;

    private int marginEnd;

    private float scale;

    private float alpha;

    private ValueAnimator animator;

    private StaticObjectAnimation(final StaticObjectAnimationBuilder builder) {
        this.imageRes = builder.imageRes;
        this.width = builder.width;
        this.offsetY = builder.offsetY;
        this.offsetX = builder.offsetX;
        this.marginX = builder.marginX;
        this.alignCenter = builder.alignCenter;
        this.alignEnd = builder.alignEnd;
        this.alignBottom = builder.alignBottom;
        this.sourceWidth = builder.sourceWidth;
        this.sourceHeight = builder.sourceHeight;
        this.height = builder.height;
        this.marginEnd = builder.marginEnd;
        this.scale = builder.scale;
        this.alpha = builder.alpha;
        this.imageName = builder.imageName;
        this.imageFolder = builder.imageFolder;
        this.elevation = builder.elevation;
    }

    final View createView(Context context, int cWidth, int cHeight, float density, LifecycleOwner owner) {
        super.bindLifecycle(owner);
        View root = LayoutInflater.from(context).inflate(R.layout.animation_image, null);
        ImageView image = root.findViewById(R.id.image);
        if (elevation > 0) root.setTranslationZ(elevation);
        // marginEnd and offsetX are used only when marginX or offsetY is zero, and they become the
        // negatives of themselves.
        if (marginEnd > 0 && marginX == 0) marginX = -marginEnd;
        if (offsetX > 0 && offsetY == 0) offsetY = -offsetX;
        // The compound assignment truncates back to int, so 25 * 1.5 gives 37. Because the field
        // itself changes, another createView scales it again.
        marginX *= scale;

        int w = (int) (cWidth * density);
        int h = (int) (cHeight * density);
        // Width 0 means the full container width in pixels.
        if (width == 0) width = w;
        // This height keeps the source aspect ratio using integer arithmetic: width 540 with a
        // 1000x500 source gives 270. sourceWidth must be non-zero.
        int normalizedHeight = (int) (width * sourceHeight / sourceWidth);

        if (width > 0) image.getLayoutParams().width = width;
        image.setAlpha(alpha);
        if (alignCenter) {
            // With w 1080 and width 540, centring gives 270, and end alignment with marginX 20
            // gives 520.
            image.setTranslationX((w - width) / 2);
        } else if (alignEnd) {
            image.setTranslationX(w - marginX - width);
        } else {
            image.setTranslationX(marginX);
        }

        if (alignBottom) {
            // A fixed height wins. Otherwise h 1920, offsetY 100 and normalizedHeight 270 give
            // 1550.
            if (height > 0) image.setTranslationY(h - height);
            else image.setTranslationY(h - offsetY - normalizedHeight);
        } else {
            image.setTranslationY(offsetY);
        }

        // FIT_XY stretches the picture to the view bounds, so the sizes set above decide the
        // aspect ratio shown.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // A resource id takes precedence over the asset name.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        } else {
            try {
                kx.b(context)
                        .a(AnimationAssets.getImageSource(context, imageFolder, imageName))
                        .a(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An AnimatedVectorDrawable plays only after start() is called.
        Drawable vector = image.getDrawable();
        if (vector instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) vector).start();
        }
        return root;
    }

    final void release() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
    }

    @Override
    void onResume() {
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    void onStop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public static final class StaticObjectAnimationBuilder {

        private int imageRes = 0;

        /**
         * A width left at 0 makes createView use the full container width.
         */
        private int width;

        int height = 0;

        private String imageFolder = "";

        private String imageName;

        int offsetY = 0;

        int offsetX = 0;

        int marginX = 0;

        boolean alignCenter = false, alignEnd = false, alignBottom = false;

        int sourceWidth = 0, sourceHeight = 0;

        private int elevation = 0;

        int marginEnd = 0;

        float scale;

        private float alpha = 1.0f;

        public StaticObjectAnimationBuilder(String imageFolder, String imageName) {
            this.imageFolder = imageFolder;
            this.imageName = imageName;
        }

        public final StaticObjectAnimationBuilder a(int elevation) {
            this.elevation = elevation;
            return this;
        }

        public final StaticObjectAnimationBuilder b(int width) {
            this.width = width;
            return this;
        }
    }
}
