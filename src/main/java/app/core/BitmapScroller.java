/*
 * Slides a bitmap loaded from a package horizontally across a view, drawn with a fixed alpha at a
 * fixed vertical offset. The Builder gathers settings, and build() runs the constructor and then
 * prepare(), which derives the speed, the start x, the stop bound and a bitmap scaled to the
 * target width. Each update() moves offsetX by speed and at the bound either wraps it or sets
 * finished; draw() paints only while not finished and once a bitmap has loaded. prepare() must run
 * before update() or draw(), since until then speed is zero and the bitmap is null.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class BitmapScroller extends ParticleEffect {

    private int type;
    private float speed;
    private Bitmap bitmap;
    private Context context;
    private int targetWidth;
    private float minX;
    private float offsetX;
    private int baseY;
    private int scaledHeight;
    private float scale;
    private int spacing;
    private float alpha;
    private int rawSize;
    private int direction;
    private boolean finished = false;
    private int viewWidth;
    private int startOffset;
    private boolean loop;
    private String folder;
    private String fileName;
    private int offsetY;
    private String pathPrefix = "";

    /**
     * Builder values are copied into differently named fields, and prepare() reads them under
     * these names: the builder's type becomes viewWidth, offsetX becomes baseY, speedIndex becomes
     * scaledHeight, speed becomes scale, the start y becomes spacing, folderIndex becomes
     * startOffset, scale becomes alpha, spacing becomes rawSize and maxSize becomes type.
     */
    BitmapScroller(BitmapScroller.Builder builder) {
        this.viewWidth = Builder.getType(builder);
        this.context = Builder.getContext(builder);
        this.targetWidth = Builder.getTargetWidth(builder);
        this.baseY = builder.offsetX;
        this.scaledHeight = builder.speedIndex;
        this.scale = builder.speed;
        this.spacing = builder.offsetY;
        this.startOffset = builder.folderIndex;
        this.alpha = Builder.getScale(builder);
        this.rawSize = Builder.getSpacing(builder);
        this.direction = Builder.getOrientation(builder);
        this.loop = Builder.isLoop(builder);
        this.type = Builder.getMaxSize(builder);
        this.fileName = Builder.getFileName(builder);
        this.folder = Builder.getFolder(builder);
        this.pathPrefix = Builder.getPathPrefix(builder);
        // The check is case-sensitive, so "sun" becomes "sun.png" but "sun.PNG" becomes
        // "sun.PNG.png".
        if (!fileName.endsWith(".png")) {
            fileName += ".png";
        }
    }

    // Derives speed, start position, bounds and the scaled bitmap from the builder's settings.
    static void prepare(BitmapScroller bs) {
        // Pixels moved per update; rawSize 25 gives 25 * 2 / 50 = 1.0.
        bs.speed = bs.rawSize * 2.0f / 50.0f;

        int maxY = bs.startOffset;

        // A positive startOffset applies only when no base y was set: startOffset 40 with baseY 0
        // starts the bitmap at y = -40.
        if (maxY > 0 && bs.baseY == 0) {
            bs.baseY = -maxY;
        }

        // maxY is reused for the scaled height, truncated to int: 100 * 0.5 gives 50. This value
        // also shifts the start x below.
        maxY = (int) (bs.scaledHeight * bs.scale);
        bs.scaledHeight = maxY;

        int maxWidth = bs.targetWidth;

        // A target width of zero or less falls back to the view width.
        if (maxWidth <= 0) {
            maxWidth = bs.viewWidth;
        }

        int var3 = bs.spacing;

        int var = var3;

        // The travel span is spacing, or the width when spacing is 0, widened by 20% and never
        // below the width: width 500 with spacing 0 gives 600, and spacing 300 gives 360, raised
        // to 500.
        if (var3 == 0) {
            var = maxWidth;
        }

        var = (int) (var * 1.2);

        if (var < maxWidth) {
            var = maxWidth;
        }

        bs.offsetY = bs.baseY;

        // Direction 0 moves right from left of the view; with viewWidth 500, span 600 and scaled
        // height 50 it starts at x = -550 and stops once past 510. Otherwise it moves left from
        // 500 + 10 - 50 = 460 until x drops below -600.
        if (bs.direction == 0) {
            bs.minX = bs.viewWidth + 10;
            bs.offsetX = -var + maxY;
        } else {
            bs.minX = -var;
            bs.offsetX = bs.viewWidth + 10 - maxY;
        }

        Bitmap bmp = PackageResources.loadBitmapFromPackage(bs.context,
                bs.folder, bs.pathPrefix + bs.fileName);

        // If loading fails the bitmap stays null and draw() paints nothing.
        if (bmp != null) {
            // Keeps the aspect ratio at the chosen width: a 200 x 100 image scaled to width 500
            // becomes 250 high.
            int height = (int) ((maxWidth / (float) (bmp.getWidth())) * bmp.getHeight());
            bs.bitmap = Bitmap.createScaledBitmap(bmp, maxWidth, height, true);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (finished || bitmap == null) {
            return;
        }

        Paint paint = new Paint();
        // Maps alpha from the 0 to 1 range onto 0 to 255; 0.5 gives 127 after truncation.
        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
    }

    @Override
    public final void setActive(boolean active) {
    }

    @Override
    public final int getType() {
        // Holds the builder's maxSize: 80 unless setMaxSize received a positive value.
        return type;
    }

    @Override
    public final void update() {
        // Movement continues after finished is set, because only draw() checks the flag. When
        // looping, a rightward pass restarts at x = -targetWidth and a leftward pass at x =
        // viewWidth.
        if (direction == 0) {
            offsetX += speed;
            if (offsetX > minX) {
                if (loop) {
                    offsetX = -targetWidth;
                } else {
                    finished = true;
                }
            }
        } else {
            offsetX -= speed;
            if (offsetX < minX) {
                if (loop) {
                    offsetX = viewWidth;
                } else {
                    finished = true;
                }
            }
        }
    }

    /**
     * Collects settings with defaults of scale 1, maxSize 80, looping on and every offset zero;
     * build() constructs the scroller and runs prepare() on it.
     */
    public static final class Builder {
        private int targetWidth;
        private Context context;
        private String folder;
        private int type;
        private String fileName;
        private String pathPrefix;
        private float scale = 1.0f;
        private int spacing = 0;
        private int orientation = 0;
        private int maxSize = 80;
        private boolean loop = true;
        int offsetX = 0;
        int folderIndex = 0;
        int speedIndex = 0;
        float speed = 0.0f;
        int offsetY = 0;

        public Builder(Context context, String folder, int type, String fileName) {
            this.context = context;
            this.type = type;
            this.folder = folder;
            this.fileName = fileName;
            this.pathPrefix = "";
        }

        public BitmapScroller build() {
            BitmapScroller s = new BitmapScroller(this);
            BitmapScroller.prepare(s);
            return s;
        }

        static boolean isLoop(Builder builder) {
            return builder.loop;
        }

        static int getMaxSize(Builder builder) {
            return builder.maxSize;
        }

        static int getOrientation(Builder builder) {
            return builder.orientation;
        }

        static String getFolder(Builder builder) {
            return builder.folder;
        }

        static Context getContext(Builder builder) {
            return builder.context;
        }

        static String getPathPrefix(Builder builder) {
            return builder.pathPrefix;
        }

        static String getFileName(Builder builder) {
            return builder.fileName;
        }

        static float getScale(Builder builder) {
            return builder.scale;
        }

        static int getTargetWidth(Builder builder) { return builder.targetWidth; }

        static int getSpacing(Builder builder) {
            return builder.spacing;
        }

        static int getType(Builder builder) {
            return builder.type;
        }

        public final void setScale(float scale) {
            this.scale = scale;
        }

        public final void setPathPrefix(String str) {
            this.pathPrefix = str;
        }

        /**
         * The scroller reads this start y as spacing, which sets the travel span in prepare().
         */
        public final void setStartY(int startY) {
            this.offsetY = startY;
        }

        public final void setSpeed(float speed, int speedIndex) {
            this.speedIndex = speedIndex;
            this.speed = speed;
        }

        public final void setLoop(boolean loop) {
            this.loop = loop;
        }

        public final void setFolderIndex(int folderIndex) {
            this.folderIndex = folderIndex;
        }

        public final void setMaxSize(int maxSize) {
            // Zero or negative sizes are ignored, and the previous value is kept.
            if (maxSize > 0) {
                this.maxSize = maxSize;
            }
        }

        public final void setTargetWidth(int i) { this.targetWidth = i; }

        public final void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public final void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public final void setOrientation(int orientation) {
            // Treated as an angle: values below 180 map to 0, moving right, and 180 or more map to
            // 1, moving left.
            this.orientation = orientation < 180 ? 0 : 1;
        }
    }
}
