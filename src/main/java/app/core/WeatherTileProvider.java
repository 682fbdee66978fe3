/*
 * Supplies map tiles for one weather layer. Each getTile builds a URL from the layer name and tile
 * coordinates, downloads the image, boosts its colour saturation and returns it as a 256x256 PNG
 * Tile. A flag read from AppSettings when the class loads chooses between two naming and URL
 * schemes. It sets both the layer names the static getters return and which branch of getTile
 * runs. With the flag on, the URL also carries opacity and bound-fill parameters, plus a palette
 * for some layers.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public final class WeatherTileProvider implements TileProvider {

    /**
     * Read once when the class is initialized; later changes to the setting are not seen by this
     * class.
     */
    private static final boolean useShortLayerNames = AppSettings.getInstance().isOwmMapsV2Enabled();

    /**
     * Plain paint, used only for the first, unfiltered copy in tintBitmap.
     */
    private final Paint paint = new Paint();
    private final String layerName;

    public WeatherTileProvider(String str) {
        this.layerName = str;
    }

    public static final String getCloudsLayerName() {
        return useShortLayerNames ? "CL" : "clouds_new";
    }

    public static final String getPrecipitationLayerName() {
        return useShortLayerNames ? "PA0" : "precipitation_new";
    }

    public static final String getPressureLayerName() {
        return useShortLayerNames ? "APM" : "pressure_new";
    }

    public static final String getTemperatureLayerName() {
        return useShortLayerNames ? "TA2" : "temp_new";
    }

    public static final String getWindLayerName() {
        return useShortLayerNames ? "WS10" : "wind_new";
    }

    private Bitmap tintBitmap(Bitmap bitmap) {
        // The output is always 256x256 and the source is drawn at the origin, so a larger image is
        // cropped and a smaller one leaves a transparent area.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
        // The tiles' colours are made 1.6 times as saturated (WeatherUtils2.adjustSaturation's level
        // 20; its contrast step has level 0 and changes nothing).
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(1.6f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmapCreateBitmap, 0.0f, 0.0f, paint);
        return bitmapCreateBitmap;
    }

    @Override
    public final Tile getTile(int i, int i2, int i3) {
        URL url;
        if (useShortLayerNames) {
            StringBuilder sb = new StringBuilder();
            sb.append(!useShortLayerNames ? AppSettings.getInstance().getOwmWeatherMapsUrl() : "https://maps.openweathermap.org/maps/2.0/weather/");
            sb.append(this.layerName);
            sb.append("/");
            sb.append(i3);
            sb.append("/");
            sb.append(i);
            sb.append("/");
            sb.append(i2);
            sb.append("?appid=");
            sb.append(AppSettings.getInstance().getOwmKey());
            String string = sb.toString();
            // Opacity by layer, ignoring case: clouds and precipitation 0.7, pressure and
            // temperature 0.6, wind 0.8, anything else 0.7; for example, layer WS10 gives
            // &opacity=0.8.
            float f = (this.layerName.equalsIgnoreCase(getCloudsLayerName()) || this.layerName.equalsIgnoreCase(getPrecipitationLayerName())) ? 0.7f : (this.layerName.equalsIgnoreCase(getPressureLayerName()) || this.layerName.equalsIgnoreCase(getTemperatureLayerName())) ? 0.6f : this.layerName.equalsIgnoreCase(getWindLayerName()) ? 0.8f : 0.7f;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(string);
            sb2.append("&opacity=");
            sb2.append(f);
            String urlString = sb2.toString() + "&fill_bound=true";
            // Layer specific color palettes
            if (this.layerName.equals(getTemperatureLayerName())) {
                urlString = urlString
                        + "&palette=-65:821692;-55:821692;-45:821692;-40:821692;-30:8257db;-20:208cec;-10:20c4e8;0:23dddd;10:c2ff28;20:fff028;25:ffc228;30:fc8014;35:e95e12;40:e8410e;45:df380a";
            } else if (this.layerName.equals(getPrecipitationLayerName())) {
                urlString = urlString
                        + "&palette=0:00000000;0.5:00e182;1:00c855;2:00a541;4:00a541;5:005f28;6.5:ffeb00;15:fab900;27:ff8c28;40:f56400;51:e80000;100:b40000;200:eb008c;300:aa00cd;410:7c007c";
            } else if (this.layerName.equals(getWindLayerName())) {
                urlString = urlString
                        + "&palette=0:00000000;8:c9bfe2;15:c9bfe2;19:6c74df;28:545edf;38:3b47df;49:1827df;61:dcf843;74:feba45;88:fc9235;102:fc8014;117:ff110b;200:df140a";
            }
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                // A URL that fails to parse is treated as impossible and raises an AssertionError
                // instead of an IOException.
                throw new AssertionError(e);
            }
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(!useShortLayerNames ? AppSettings.getInstance().getOwmWeatherMapsUrl() : "https://maps.openweathermap.org/maps/2.0/weather/");
            sb3.append(AppSettings.getInstance().getOwmKey());
            // The configured URL, with the key appended, serves as a format pattern filled with
            // the layer, zoom, x and y in that order.
            String string2 = String.format(sb3.toString(), this.layerName, Integer.valueOf(i3), Integer.valueOf(i), Integer.valueOf(i2));
            try {
                url = new URL(string2);
            } catch (MalformedURLException e2) {
                throw new AssertionError(e2);
            }
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        Tile tile = null;
        try {
            // Blocking network read; a null decode means the body was not an image, and it is
            // turned into an IOException so it follows the same path as a failed download.
            Bitmap decodedBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            if (decodedBitmap == null) {
                throw new IOException("Tile response is not a decodable image");
            }
            Bitmap bitmapTintBitmap = tintBitmap(decodedBitmap);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored.
            bitmapTintBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            tile = new Tile(256, 256, byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            // After any IO failure the error is printed and null is returned as the tile.
            e.printStackTrace();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        return tile;
    }
}
