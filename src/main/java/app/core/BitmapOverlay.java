/*
 * Draws two scaled bitmaps loaded from a package's assets at one position. The upper bitmap is
 * drawn at a fixed alpha, and the one beneath it pulses between transparent and that alpha. The
 * Builder collects settings, and build() copies them into the overlay and runs initialize, which
 * derives the fade step, loads and scales both bitmaps and fixes the on-screen offset. After that,
 * each frame calls update to move the lower layer's alpha one step and draw to paint both layers.
 * Overlay fields are filled from differently named builder fields, so trace the constructor before
 * changing either side.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

 public final class BitmapOverlay extends ParticleEffect {
   private Context context;
   /**
    * Alpha change per update. initialize recomputes it from the peak alpha, so this 3 lasts only
    * until build finishes.
    */
   private int alphaStep = 3;
   private Bitmap primaryBitmap;
   private Bitmap secondaryBitmap;
   private Paint primaryPaint;
   private Paint secondaryPaint;

   // Fade control
   private float alpha;
   /**
    * Peak alpha of the pulsing lower layer. initialize sets it to the integer part of alpha, and
    * update clamps to it.
    */
   private int maxAlpha;
   /**
    * Direction of the lower layer's fade. update flips it whenever the alpha reaches 0 or
    * maxAlpha.
    */
   private boolean fadingIn = true;

   // Layout parameters
   private int leftOffset, topOffset;
   private int topMargin, leftMargin, bottomMargin;
   private int width, height, scaledWidth;
   private int offsetX, offsetY;
    private int scalePercent = 0;
    private int frameDelay;
    private boolean centered;
    private boolean alignEnd;

    // Resource paths
    private String pathPrefix;
    private String fileSuffix;           // Primary asset file name
    private String secondarySuffix;      // Secondary asset file name
    /**
     * Passed to PackageResources.loadBitmapFromPackage as the folder argument; it is filled from
     * the file name given to the Builder constructor.
     */
    private String assetFolder;

   /**
    * The mapping from builder to overlay is: speed to scaledWidth, duration to topMargin,
    * leftOffset to leftMargin, topMargin to topOffset, topOffset to leftOffset, animated to
    * alignEnd, looping to centered, anchor to scalePercent, primaryName to fileSuffix, the
    * constructor filename to assetFolder, assetFolder to secondarySuffix, and gravity to
    * bottomMargin.
    */
   BitmapOverlay(Builder builder) {
      this.frameDelay = Builder.getFrameDelay(builder);
      this.context = Builder.getContext(builder);
      this.width = Builder.getWidth(builder);
      this.height = Builder.getHeight(builder);
      this.scaledWidth = builder.speed;
      this.topMargin = builder.duration;
      this.leftMargin = builder.leftOffset;
      this.topOffset = builder.topMargin;
      this.leftOffset = builder.topOffset;
      this.alpha = builder.alpha;
      this.alignEnd = builder.animated;
      this.centered = builder.looping;
      this.scalePercent = Builder.getAnchor(builder);
      this.fileSuffix = Builder.getPrimaryName(builder);
      this.assetFolder = Builder.getFileSuffix(builder);
      this.secondarySuffix = Builder.getAssetFolder(builder);
      this.frameDelay = Builder.getFrameDelay(builder);
      this.bottomMargin = Builder.getGravity(builder);
      this.pathPrefix = builder.pathPrefix;
   }

    @Override
    public final int getFrameDelay() {
        return frameDelay;
    }

    @Override
    public final void setActive(boolean active) {
    }



    /**
     * Must run once after construction and before draw or update, because it creates the paints
     * both of them use and the bitmaps and offsets draw reads. Order matters here: scaledWidth is
     * resolved before it sizes the bitmaps and the X offset, and the margins are adjusted before
     * the offsets read them.
     */
    static void initialize(BitmapOverlay bitmapOverlay) {
        // A non-positive scaledWidth falls back to the full width, so the bitmaps span the whole
        // area.
        if (bitmapOverlay.scaledWidth <= 0) {
            bitmapOverlay.scaledWidth = bitmapOverlay.width;
        }

        // maxAlpha takes alpha first, and then the step scales as 3 per 255. Alpha 255 gives a
        // step of 3, alpha 100 gives 300 / 255 = 1, and anything below 85 gives 0, which keeps the
        // lower layer at 0.
        bitmapOverlay.alphaStep = 3 * (bitmapOverlay.maxAlpha = (int)bitmapOverlay.alpha) / 0xFF;
        if (bitmapOverlay.scalePercent > 0) {
            // A positive scalePercent speeds the fade: a step of 3 with scalePercent 50 becomes 3
            // * 150 / 100 = 4 after integer division.
            bitmapOverlay.alphaStep = bitmapOverlay.alphaStep * (bitmapOverlay.scalePercent + 100) / 100;
        }

        bitmapOverlay.primaryPaint = new Paint();
        bitmapOverlay.secondaryPaint = new Paint();
        // The lower layer starts fully transparent, so update begins by fading it in.
        bitmapOverlay.secondaryPaint.setAlpha(0);

        // A positive leftOffset with no leftMargin becomes a negative margin that shifts the
        // bitmap left by that amount. An explicit non-zero leftMargin takes precedence.
        if ((bitmapOverlay.leftOffset > 0) && (bitmapOverlay.leftMargin == 0)) {
            bitmapOverlay.leftMargin = -bitmapOverlay.leftOffset;
        }
        // Same rule for the top edge: topOffset 20 with topMargin 0 gives topMargin -20.
        if ((bitmapOverlay.topOffset > 0) && (bitmapOverlay.topMargin == 0)) {
            bitmapOverlay.topMargin = -bitmapOverlay.topOffset;
        }

        // The file name is pathPrefix followed by fileSuffix. A null result leaves primaryBitmap
        // null, and draw then skips that layer.
        Bitmap loadBitmap = PackageResources.loadBitmapFromPackage(bitmapOverlay.context,
                bitmapOverlay.assetFolder,
                bitmapOverlay.pathPrefix + bitmapOverlay.fileSuffix);
        if (loadBitmap != null) {
            float scaleRatio = bitmapOverlay.scaledWidth;
            // Scales to scaledWidth and keeps the aspect ratio: a 200 x 100 source at scaledWidth
            // 400 becomes 400 x 200.
            bitmapOverlay.primaryBitmap = Bitmap.createScaledBitmap(loadBitmap,
                    (int) scaleRatio,
                    (int) ((float) loadBitmap.getHeight() * scaleRatio / (float) loadBitmap.getWidth()),
                    true);
        } else {
            bitmapOverlay.primaryBitmap = null;
        }

        // The lower layer is loaded the same way from secondarySuffix; if loading fails,
        // secondaryBitmap keeps its default null.
        Bitmap loadSecondaryBitmap = PackageResources.loadBitmapFromPackage(bitmapOverlay.context, bitmapOverlay.assetFolder, bitmapOverlay.pathPrefix + bitmapOverlay.secondarySuffix);
        if (loadSecondaryBitmap != null) {
            float scaleRatio = bitmapOverlay.scaledWidth;
            bitmapOverlay.secondaryBitmap = Bitmap.createScaledBitmap(loadSecondaryBitmap,
                    (int) scaleRatio,
                    (int) ((float) loadSecondaryBitmap.getHeight() * scaleRatio / (float) loadSecondaryBitmap.getWidth()),
                    true);
        }

        // Calculate X position
        if (bitmapOverlay.centered) {
            // Centered placement leaves equal space on both sides: width 1080 and scaledWidth 400
            // give offsetX 340.
            bitmapOverlay.offsetX = (bitmapOverlay.width - bitmapOverlay.scaledWidth) / 2;
        } else if (!bitmapOverlay.alignEnd) {
            bitmapOverlay.offsetX = bitmapOverlay.leftMargin;
        } else {
            // End-aligned placement puts the bitmap's right edge leftMargin in from the right:
            // width 1080, scaledWidth 400 and leftMargin 30 give offsetX 650.
            bitmapOverlay.offsetX = bitmapOverlay.width - bitmapOverlay.scaledWidth - bitmapOverlay.leftMargin;
        }

        // Calculate Y position
        if (bitmapOverlay.bottomMargin > 0) {
            // A positive bottomMargin measures the bitmap's top edge up from the bottom: height
            // 1920 and bottomMargin 300 give offsetY 1620. Otherwise topMargin is used directly.
            bitmapOverlay.offsetY = bitmapOverlay.height - bitmapOverlay.bottomMargin;
        } else {
            bitmapOverlay.offsetY = bitmapOverlay.topMargin;
        }
    }


    @Override
    public final void draw(Canvas canvas) {
        // The upper layer's alpha is reapplied every frame from alpha, which stays fixed after
        // build.
        primaryPaint.setAlpha((int)alpha);

        // The lower layer is drawn first, so the upper one at the same offset covers it wherever
        // it is opaque.
        if (secondaryBitmap != null) {
            canvas.drawBitmap(secondaryBitmap, (float)offsetX, (float)offsetY, secondaryPaint);
        }

        if (primaryBitmap != null) {
            canvas.drawBitmap(primaryBitmap, (float)offsetX, (float)offsetY, primaryPaint);
        }
    }

    @Override
    public final void update() {
        // Direction turns at either bound before stepping, so the alpha swings between 0 and
        // maxAlpha. With maxAlpha 255 and step 3 it climbs 0, 3, ... 255 and then falls 252, 249,
        // ... 0.
        if (secondaryPaint.getAlpha() >= maxAlpha) {
            fadingIn = false;
        } else if (secondaryPaint.getAlpha() <= 0) {
            fadingIn = true;
        }
        int newAlpha;
        if (this.fadingIn) {
            newAlpha = this.secondaryPaint.getAlpha() + this.alphaStep;
        } else {
            newAlpha = this.secondaryPaint.getAlpha() - this.alphaStep;
        }
        // Overshoot is clamped and the direction flips: with maxAlpha 100 and step 3, 99 + 3 = 102
        // is stored as 100.
        if (newAlpha >= this.maxAlpha) {
            this.fadingIn = false;
            newAlpha = this.maxAlpha;
        } else if (newAlpha <= 0) {
            this.fadingIn = true;
            newAlpha = 0;
        }

        this.secondaryPaint.setAlpha(newAlpha);
    }


   public static final class Builder {
      String pathPrefix = "";
      int speed;
      int duration = 0;
      int topMargin = 0;
      int leftOffset = 0;
      int topOffset = 0;
      float alpha = 255.0F;
      boolean animated = false;
      boolean looping = false;
      private Context context;
      private int frameDelay = 10;
      private int gravity = 0;
      private int width;
      private int height;
      private String fileSuffix;
      private String assetFolder;
      private String primaryName;
      private int anchor = 0;

      /**
       * The overlay uses the filename given here as its asset folder, not as a file name.
       */
      public Builder(Context context, int width, int height, String filename) {
         this.context = context;
         this.width = width;
         this.height = height;
         this.fileSuffix = filename;
      }

       static String getFileSuffix(Builder builder) {
           return builder.fileSuffix;
       }

       static Context getContext(Builder builder) {
           return builder.context;
       }

       static int getAnchor(Builder builder) {
           return builder.anchor;
       }

       static int getGravity(Builder builder) {
           return builder.gravity;
       }

       static int getFrameDelay(Builder builder) {
           return builder.frameDelay;
       }

       static String getPrimaryName(Builder builder) {
           return builder.primaryName;
       }

       static String getAssetFolder(Builder builder) {
           return builder.assetFolder;
       }

       static int getHeight(Builder builder) {
           return builder.height;
       }

       static int getWidth(Builder builder) {
           return builder.width;
       }

       /**
        * Construction and initialize happen together, so the returned overlay already has its
        * bitmaps loaded and offsets computed.
        */
       public final BitmapOverlay build() {
         BitmapOverlay bitmapOverlay = new BitmapOverlay(this);
         BitmapOverlay.initialize(bitmapOverlay);
         return bitmapOverlay;
      }

      public final void setAlpha2(float alpha) {
         this.alpha = alpha;
      }

      public final void setAnimated(boolean animated) {
         this.animated = animated;
      }

      public final void enableLooping() {
         this.looping = true;
      }

      public final void setDuration(int duration) {
         this.duration = duration;
      }

      public final void setFrameDelay(int frameDelay) {
         // Zero or negative delays are ignored, and the previous value, 10 by default, stays.
         if (frameDelay > 0) {
            this.frameDelay = frameDelay;
         }

      }

      public final void setGravity(int gravity) {
         this.gravity = gravity;
      }

      public final void setLeftOffset(int leftOffset) {
         this.leftOffset = leftOffset;
      }

      public final void setAnchor(int anchor) {
         this.anchor = anchor;
      }

      public final void setAssetFolder(String assetFolder) {
         this.assetFolder = assetFolder;
      }

      public final void setPrimaryName(String primaryName) {
         this.primaryName = primaryName;
      }

      public final void setSpeed(int speed) {
         this.speed = speed;
      }

      public final void setPathPrefix(String pathPrefix) {
         this.pathPrefix = pathPrefix;
      }

      public final void setTopOffset(int topOffset) {
         this.topOffset = topOffset;
      }

      public final void setTopMargin(int topMargin) {
         this.topMargin = topMargin;
      }
   }
}
