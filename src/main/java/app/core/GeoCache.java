/*
 * Caches geocoder results on disk, one serialized file per coordinate pair rounded to three
 * decimals. cacheAddresses writes the first address of a lookup. loadCachedAddresses returns it
 * while the file is younger than the configured geocoder cache minutes, or indefinitely when that
 * setting is zero or negative, and refreshes the file's modification time on each hit. Both find
 * the file through cacheFileName, so equal rounded coordinates share one entry.
 */
package app.core;

import android.content.Context;
import android.location.Address;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class GeoCache {

    public static void cacheAddresses(
            Context context, double latitude, double longitude, List<Address> addresses) {
        AppLogger.log(context, "[http] [geo] caching file");

        try {
            // Only the first address is stored; an empty list throws here and is caught below, so
            // nothing is written.
            SerializableAddress a = new SerializableAddress(addresses.get(0));

            String fileName = cacheFileName(context, latitude, longitude);
            File gFile = new File(fileName);
            if (!gFile.exists()) {
                gFile.createNewFile();
            }

            // Opening the stream truncates an existing file, so a new lookup replaces the old
            // entry.
            FileOutputStream fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(a);
            oos.close();
            fos.close();
        } catch (Exception e) {
            AppLogger.log(context, "[http] [geo] error caching file, " + e.getMessage());
        }
    }

    public static ArrayList<Address> loadCachedAddresses(Context context, double latitude, double longitude) {
        AppLogger.log(context, "[http] [geo] checking cache");

        String fileName = cacheFileName(context, latitude, longitude);
        File gFile = new File(fileName);
        boolean validAddress = false;

        if (!gFile.exists()) {
            AppLogger.log(context, "[http] [geo] cached file not found");
        }
        else {
            Date lastModified = new Date(gFile.lastModified());
            boolean usePersistentCache = AppSettings.getInstance().getGeocoderCacheMinutes() <= 0;
            // Age in whole minutes, truncated: a file written 150 seconds ago gives 2.
            int cachedTime = (int) ((System.currentTimeMillis() - lastModified.getTime()) / 60000L);
            validAddress = usePersistentCache || (cachedTime < AppSettings.getInstance().getGeocoderCacheMinutes());

            if (validAddress) {
                try {
                    SerializableAddress address;
                    FileInputStream streamIn = new FileInputStream(fileName);
                    AppLogger.log(context, "[http] [geo] returning cached file");
                    // Touching the file on a hit makes expiry count from the last read rather than
                    // the last write, so an entry read regularly stays valid.
                    gFile.setLastModified(Calendar.getInstance().getTimeInMillis());
                    ObjectInputStream ois = new ObjectInputStream(streamIn);
                    address = new SerializableAddress((SerializableAddress) ois.readObject());
                    ArrayList<Address> addressList = address.toAddressList();
                    ois.close();
                    streamIn.close();

                    return addressList;
                } catch (Exception e) {
                    AppLogger.log(context, "[http] [geo] error reading object, " + e.getMessage());
                }
            } else {
                AppLogger.log(context, "[http] [geo] cached file is aged, return null");
            }
        }

        // Null covers a missing file, an aged file and a failed read alike.
        return null;
    }

    // get cache file name
    private static String cacheFileName(Context context, double latitude, double longitude) {
        // Rounding groups nearby points: 51.50741 and -0.12782 give the file name
        // 51.507--0.128.gcf.
        String formattedLat = new DecimalFormat("0.000").format(latitude);
        String formattedLng = new DecimalFormat("0.000").format(longitude);
        // In a locale with a decimal comma the format gives 51,507; replacing commas keeps file
        // names the same across locales.
        String cacheFile = (formattedLat + "-" + formattedLng + ".gcf").replace(",", ".");

        // if unable to write to the given directory, fall back to log directory.
        String gDir = context.getDir("geo-cache", Context.MODE_PRIVATE) + File.separator;
        File lDir;
        try {
            lDir = new File(gDir);
            if (!lDir.exists()) {
                lDir.mkdirs();
            }
        } catch (Exception ex) {
            // If creating the directory throws, the entry goes next to the log file instead.
            gDir = AppLogger.getLogFile(context).getParent() + File.separator;
        }

        return gDir + cacheFile;
    }
}
