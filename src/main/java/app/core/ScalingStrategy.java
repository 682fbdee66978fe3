/*
 * Picks how a decoded image is reduced to a requested size: each strategy returns an integer
 * sample size and a float scale factor from the source and requested dimensions. The shared
 * instances are built once in the static block, DEFAULT is the same object as EXACT_FIT, and KEY
 * is a DecodeOption whose default is DEFAULT. ENABLED is assigned last and decides which formula
 * AutoFit uses.
 */
package app.core;

public abstract class ScalingStrategy {

   public static final ScalingStrategy NO_SAMPLING;

   public static final ScalingStrategy DEFAULT;

   public static final ScalingStrategy AUTO_FIT;

   public static final ScalingStrategy BOUNDED_FIT;

   public static final DecodeOption<ScalingStrategy> KEY;

   public static final ScalingStrategy EXACT_FIT;

   static final boolean ENABLED;

   static {
      new PowerOfTwoFit();
      new CeilPowerOfTwo();

      AUTO_FIT = new AutoFit();

      BOUNDED_FIT = new BoundedFit();

      EXACT_FIT = new ExactFit();
      NO_SAMPLING = new NoSampling();
      // DEFAULT and EXACT_FIT are the same instance, so reference comparisons between them
      // succeed.
      DEFAULT = EXACT_FIT;
      KEY = DecodeOption.create(DEFAULT, "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy");
      ENABLED = true;
   }

   public abstract int getSampleSize(int inWidth, int inHeight, int requestedWidth, int requestedHeight);

   /**
    * Scale factors below 1 shrink and above 1 enlarge; integer divisions by a zero requested
    * dimension throw ArithmeticException, while float divisions give Infinity.
    */
   public abstract float getScaleFactor(int inWidth, int inHeight, int requestedWidth, int requestedHeight);

   private static final class AutoFit extends ScalingStrategy {
      AutoFit() {}

      @Override
      public final int getSampleSize(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         return ENABLED ? 2 : 1;
      }

      @Override
      public final float getScaleFactor(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         if (ENABLED) {
            // Fits the whole image inside the request: 400x300 into 200x200 gives min(0.5, 0.667)
            // = 0.5.
            return Math.min((float) requestedWidth / (float) inWidth, (float) requestedHeight / (float) inHeight);
         } else {
            final int fromHeight = (inHeight / requestedHeight);
            final int fromWidth = (inWidth / requestedWidth);
            final int minIfFloor = Math.max(fromHeight, fromWidth);
            // Example: 1000x800 into 300x300 gives ratios 2 and 3, max 3, highest power of two 2,
            // factor 0.5; a ratio of 0 means no reduction, so 1.
            return minIfFloor == 0 ? 1f : 1f / Integer.highestOneBit(minIfFloor);
         }
      }
   }

   private static final class BoundedFit extends ScalingStrategy {
      BoundedFit() {}

      @Override
      public final int getSampleSize(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         // Scale factor 1 means the image already fits and is not enlarged; with ENABLED true both
         // branches return 2.
         return getScaleFactor(inWidth, inHeight, requestedWidth, requestedHeight) == 1f
             ? 2
             : AUTO_FIT.getSampleSize(inWidth, inHeight, requestedWidth, requestedHeight);
      }

      @Override
      public final float getScaleFactor(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         // Caps AutoFit so it never enlarges: 100x100 into 400x400 gives 4 from AutoFit, returned
         // as 1.
         return Math.min(1f, AUTO_FIT.getScaleFactor(inWidth, inHeight, requestedWidth, requestedHeight));
      }
   }

   private static final class CeilPowerOfTwo extends ScalingStrategy {
      CeilPowerOfTwo() {}

      @Override
      public final int getSampleSize(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         return 1;
      }

      @Override
      public final float getScaleFactor(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         final float exactScaleFactor = Math.max((float) inHeight / (float) requestedHeight,
             (float) inWidth / (float) requestedWidth);
         // Example: 1000x800 into 300x300 gives exact factor 3.333, ceiling 4, highest power of
         // two 4; 4 >= 3.333 so no extra shift and the result is 0.25.
         final int powerFactorFloor = Math.max(1, Integer.highestOneBit((int) Math.ceil(exactScaleFactor)));
         final int powerFactorCeil = powerFactorFloor >= exactScaleFactor ? 0 : 1;
         // For an exact factor of 3, the floor power is 2, below 3, so it doubles to 4 and returns
         // 0.25; an exact factor below 1 returns 1, so this never enlarges.
         return 1f / (powerFactorFloor << powerFactorCeil);
      }
   }

   private static final class ExactFit extends ScalingStrategy {
      ExactFit() {}

      @Override
      public final int getSampleSize(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         return 2;
      }

      @Override
      public final float getScaleFactor(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         // Fills the request on both sides, overflowing one: 400x300 into 200x200 gives max(0.5,
         // 0.667) = 0.667.
         return Math.max((float) requestedWidth / inWidth, (float) requestedHeight / inHeight);
      }
   }

   private static final class NoSampling extends ScalingStrategy {
      NoSampling() {}

      @Override
      public final int getSampleSize(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         return 2;
      }

      @Override
      public final float getScaleFactor(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         // Leaves the image at its decoded size whatever is requested.
         return 1f;
      }
   }

   private static final class PowerOfTwoFit extends ScalingStrategy {
      PowerOfTwoFit() {}

      @Override
      public final int getSampleSize(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         return 2;
      }

      @Override
      public final float getScaleFactor(int inWidth, int inHeight, int requestedWidth, int requestedHeight) {
         int maxIntegerFactor = Math.min(inHeight / requestedHeight, inWidth / requestedWidth);
         // Uses the smaller integer ratio so the result never goes below the request: 1000x800
         // into 300x300 gives min(2, 3) = 2 and factor 0.5; a source smaller than the request
         // gives 0 and factor 1.
         return maxIntegerFactor != 0 ? 1f / Integer.highestOneBit(maxIntegerFactor) : 1f;
      }
   }
}
