/*
 * Saves the manual location list as XML in the app's files directory, reads it back through
 * LocationXmlHandler, and turns geocoder Address results into new locations. Saving writes to a
 * .tmp file next to the target and renames it over the target only after the stream is closed, so
 * an interrupted write leaves the previous file in place. Loading never throws: a missing or
 * unreadable file gives an empty repository. Saving is synchronized on the class and iterates the
 * repository while holding its monitor.
 */
package app.core;

import android.content.Context;
import android.location.Address;
import android.util.Xml;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads and writes the saved locations. The file is XML: one &lt;location&gt; element per location,
 * and in it one child element per field whose value is in the attribute "attribute"; object fields
 * hold StringSerializer text. LocationXmlHandler reads it back.
 */
public final class LocationUtils {
    /**
     * Both files live in getFilesDir(). loadLocations only ever reads the main file; the backup
     * file is written but never read in this class.
     */
    static final String FILE_NAME = "locations.xml";
    static final String BACKUP_FILE_NAME = "locations_backup.xml";

    private LocationUtils() {
    }

    static File getLocationsFile(Context context, boolean backup) {
        return new File(context.getFilesDir(), backup ? BACKUP_FILE_NAME : FILE_NAME);
    }

    /**
     * Writes all locations of the repository to the locations file, or to the backup file when
     * backup is true. The file is replaced only when the whole list was written.
     */
    public static synchronized void saveLocations(Context context, LocationRepository locations, boolean backup) {
        if (context == null || locations == null) {
            return;
        }
        File file = getLocationsFile(context, backup);
        // The temp name is derived from the target, so main and backup saves use separate temp
        // files, locations.xml.tmp and locations_backup.xml.tmp.
        File temp = new File(file.getPath() + ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(temp)) {
                XmlSerializer xml = Xml.newSerializer();
                // UTF-8 is used both as the stream encoding and in the XML declaration, which is
                // also marked standalone.
                xml.setOutput(out, "UTF-8");
                xml.startDocument("UTF-8", true);
                xml.startTag(null, "locations");
                // Iterating under the repository's own lock stops other code that synchronizes on
                // it from changing myManualLocations during the write.
                synchronized (locations) {
                    for (WeatherData2 location : locations.myManualLocations) {
                        writeLocation(xml, location);
                    }
                }
                xml.endTag(null, "locations");
                xml.endDocument();
            }
            // Try-with-resources has already closed the stream here, so the temp file is complete
            // before it replaces the target. A failed rename is turned into an exception so that
            // the catch deletes the temp file.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            AppLogger.log(context, "[loc] saved " + locations.count() + " locations");
        } catch (Exception e) {
            AppLogger.log(context, "[loc] Error saving locations, " + e.getMessage());
            temp.delete();
        }
    }

    /**
     * The element names are the file format and must stay in step with LocationXmlHandler. Note
     * that locationId is written under the tag locationSearchId.
     */
    private static void writeLocation(XmlSerializer xml, WeatherData2 l) throws IOException {
        xml.startTag(null, "location");
        write(xml, "fullLocationName", l.fullLocationName);
        write(xml, "locationSearchId", l.locationId);
        write(xml, "abbrevLocationName", l.abbreviatedFullLocationName);
        write(xml, "locationName", l.locationName);
        write(xml, "latitude", l.latitude);
        write(xml, "longitude", l.longitude);
        write(xml, "timezone", l.timezone);
        write(xml, "weatherCode", l.weatherCode);
        write(xml, "owmCityId", l.owmCityId);
        write(xml, "cwCityId", l.cwCityId);
        write(xml, "zmw", l.zmw);
        write(xml, "address", l.address);
        write(xml, "city", l.city);
        write(xml, "state", l.state);
        write(xml, "stateName", l.stateName);
        write(xml, "countryCode", l.countryCode);
        write(xml, "countryName", l.countryName);
        write(xml, "zipcode", l.zipcode);
        write(xml, "elevation", l.elevation);
        write(xml, "timezoneShort", l.timezoneShort);
        write(xml, "timezoneNormalized", l.timezoneNormalized);
        writeObject(xml, "weatherData", l.weatherData);
        writeObject(xml, "alertData", l.alert);
        writeObject(xml, "airQualityData", l.airQualityData);
        writeObject(xml, "tropicalCyclonesData", l.tropicalCyclonesData);
        xml.endTag(null, "location");
    }

    /** A null value writes nothing, so the field keeps its default when read back. */
    private static void write(XmlSerializer xml, String tag, Object value) throws IOException {
        if (value == null) {
            return;
        }
        xml.startTag(null, tag);
        // Every value becomes its String.valueOf text, numbers included. For example, a latitude
        // of 51.5 is stored as attribute="51.5".
        xml.attribute(null, "attribute", String.valueOf(value));
        xml.endTag(null, tag);
    }

    /** An object that cannot be serialized is left out, so the other fields are still saved. */
    private static void writeObject(XmlSerializer xml, String tag, Serializable value) throws IOException {
        if (value == null) {
            return;
        }
        String text;
        try {
            // Only IOException is caught here. Any other exception from serialize escapes and
            // aborts the whole save in saveLocations.
            text = StringSerializer.serialize(value);
        } catch (IOException e) {
            AppLogger.log("[loc] cannot save " + tag + ", " + e);
            return;
        }
        write(xml, tag, text);
    }

    /**
     * The saved locations, or an empty repository when there is no file or it cannot be read.
     */
    public static LocationRepository loadLocations(Context context) {
        File file = getLocationsFile(context, false);
        if (!file.exists()) {
            AppLogger.log(context, "[loc] no saved locations");
            return new LocationRepository();
        }
        try (InputStream in = new FileInputStream(file)) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace-aware parsing gives the handler local names. The writer uses no
            // namespaces, so local and qualified names are the same.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            LocationXmlHandler handler = new LocationXmlHandler(context);
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
            // The handler builds its repository during parse. A null result is replaced by an
            // empty repository, so this method never returns null.
            LocationRepository result = handler.getLocationResult();
            AppLogger.log(context, "[loc] loaded " + (result == null ? 0 : result.count()) + " locations");
            return result != null ? result : new LocationRepository();
        } catch (Exception e) {
            AppLogger.log(context, "[loc] Error loading locations, " + e.getMessage());
            return new LocationRepository();
        }
    }

    /**
     * One location per address, named from its locality, region and country; latitude and
     * longitude are used for an address without coordinates. Consecutive addresses with the same
     * full name are listed once.
     */
    public static LocationRepository processAddress(List<Address> addresses, double latitude, double longitude) {
        LocationRepository result = new LocationRepository();
        // Deduplication only compares each address with the one before it. Full names A, B, A give
        // three locations, while A, A, B gives two.
        String lastName = null;
        for (Address a : addresses) {
            WeatherData2 l = new WeatherData2();
            l.latitude = a.hasLatitude() ? a.getLatitude() : latitude;
            l.longitude = a.hasLongitude() ? a.getLongitude() : longitude;
            // Locality is preferred. An address with no locality but a sub-admin area of "X
            // County" is named "X County". If all five values are empty, city is "".
            String city = firstNonEmpty(a.getLocality(), a.getSubAdminArea(), a.getFeatureName(), a.getAdminArea(), a.getCountryName());
            l.city = city;
            l.locationName = city;
            l.stateName = firstNonEmpty(a.getAdminArea());
            // state and stateName hold the same region text, so the abbreviated and full names
            // come out equal.
            l.state = l.stateName;
            l.countryCode = firstNonEmpty(a.getCountryCode());
            l.countryName = firstNonEmpty(a.getCountryName());
            l.zipcode = firstNonEmpty(a.getPostalCode());
            // getMaxAddressLineIndex() is -1 when the address has no lines, so address is "" then.
            l.address = a.getMaxAddressLineIndex() >= 0 ? firstNonEmpty(a.getAddressLine(0)) : "";
            l.abbreviatedFullLocationName = join(city, l.state);
            l.fullLocationName = join(city, l.stateName);
            // Example: city Springfield, region Illinois and country United States give the full
            // name "Springfield, Illinois" and the id "Springfield, Illinois, United States".
            l.locationId = join(l.fullLocationName, l.countryName);
            if (!l.fullLocationName.equals(lastName)) {
                result.add(l);
            }
            lastName = l.fullLocationName;
        }
        return result;
    }

    /**
     * Returns the first value that is not blank, trimmed. Whitespace-only values are skipped. If
     * none qualify the result is "", so callers never get null.
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * Both arguments must be non-null, which firstNonEmpty output guarantees. ("Paris", "Paris")
     * gives "Paris", ("", "Texas") gives "Texas", and ("Austin", "") gives "Austin".
     */
    private static String join(String first, String second) {
        if (second.isEmpty() || second.equals(first)) {
            return first;
        }
        return first.isEmpty() ? second : first + ", " + second;
    }
}
