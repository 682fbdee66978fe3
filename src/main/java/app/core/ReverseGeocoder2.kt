/*
 * Sends a free-text place query to a search endpoint whose base URL and key come from AppSettings,
 * and turns the JSON array it returns into WeatherData2 entries. reverseGeocode builds and encodes
 * the URL, opens the response through HttpFileCache, reads it into a StringBuilder and passes it
 * to parseResponse. parseResponse adds entries to the shared locationCollector field, which
 * reverseGeocode replaces with a new repository before each lookup and then returns. The city,
 * state, zip and country fields come only from the comma-separated display_name.
 */
package app.core

import android.content.Context
import java.io.InputStreamReader
import java.io.Reader
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONArray

class ReverseGeocoder2 {
    /**
     * Set to a new repository at the start of each reverseGeocode call. parseResponse dereferences
     * it with !!, so parseResponse must only run after that reset.
     */
    private var locationCollector: LocationRepository? = null

    /**
     * Any exception here stops the item loop and is only logged, including a missing display_name
     * or too few address parts. Items added before the failure stay in the collector.
     */
    private fun parseResponse(context: Context, resultbuf: StringBuilder) {
        // The previous item's fullLocationName, used to skip adjacent duplicates. It starts empty.
        var name = ""
        var lat: Double
        var lon: Double
        try {
            val resultarray = JSONArray(resultbuf.toString())
            if (resultarray.length() > 0) {
                val len = resultarray.length()
                var pos = 0
                while (pos < len) {
                    AppLogger.log(context, "[loc] [geo] [liq] parsing item $pos")
                    val user = resultarray.getJSONObject(pos)
                    // lat is reset for each item. If "lat" fails to parse, both coordinates become
                    // 0.0. If only "lon" fails, lat keeps its parsed value and lon becomes 0.0.
                    lat = 0.0
                    try {
                        val item = user.getString("lat")
                        lat = (item.toDouble())
                        lon = (user.getString("lon").toDouble())
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        lon = 0.0
                    }
                    val item2 = WeatherData2()
                    // These fields cannot be filled from this response, so they get empty strings
                    // or 0.0.
                    item2.weatherCode = ""
                    item2.owmCityId = ""
                    item2.cwCityId = ""
                    item2.zmw = ""
                    item2.timezone = ""
                    item2.zipcode = ""
                    item2.elevation = 0.0
                    item2.timezoneShort = ""
                    item2.timezoneNormalized = ""
                    item2.latitude = lat
                    item2.longitude = lon
                    val address = user.getString("display_name")
                    item2.address = address
                    // The split does not trim, so fields[0] is used as the city exactly as it
                    // appears.
                    val fields = address.split(",").toTypedArray()
                    item2.city = fields[0]
                    item2.locationName = item2.city

                    // Trim whitespace (chars <= ' ') from both ends of the last address part
                    val s = fields[fields.size - 1]
                    // i moves right past leading characters at or below ' '. Once z is set, len2
                    // moves left past trailing ones. For " USA " this gives i=1 and len2=3, so the
                    // result is "USA". An empty or all-blank part gives "".
                    var i = 0
                    var z = false
                    var len2 = s.length - 1
                    while (i <= len2) {
                        val c2 = s[if (!z) i else len2]
                        val m =
                            c2.code <= 32
                        if (!z) {
                            if (!m) {
                                z = true
                            } else {
                                i += 1
                            }
                        } else if (!m) {
                            break
                        } else {
                            len2 -= 1
                        }
                    }
                    val result = s.subSequence(i, len2 + 1).toString()
                    item2.countryName = result
                    // countryCode gets the same trimmed text as countryName, not a separate code.
                    item2.countryCode = result
                    val LocationCountry = result.lowercase(Locale.ROOT)
                    // Only a last part that is exactly "usa" after trimming, in any letter case,
                    // takes the USA branch.
                    if (LocationCountry == "usa") {
                        // Example: "Town, County, State, Zip, USA" gives stateName State and zipcode
                        // Zip. Needs at least three parts.
                        val s2 = fields[fields.size - 3]
                        var i2 = 0
                        var z2 = false
                        var len3 = s2.length - 1
                        while (i2 <= len3) {
                            val c3 = s2[if (!z2) i2 else len3]
                            val m2 =
                                c3.code <= 32
                            if (!z2) {
                                if (!m2) {
                                    z2 = true
                                } else {
                                    i2 += 1
                                }
                            } else if (!m2) {
                                break
                            } else {
                                len3 -= 1
                            }
                        }
                        val code = s2.subSequence(i2, len3 + 1).toString()
                        item2.stateName = code
                        // The short form of the state comes from StateNames.abbreviate; the full
                        // stateName is kept as well.
                        item2.state = StateNames.abbreviate(item2.stateName)
                        val s3 = fields[fields.size - 2]
                        var i3 = 0
                        var z3 = false
                        var i4 = s3.length - 1
                        while (i3 <= i4) {
                            val c4 = s3[if (!z3) i3 else i4]
                            val m3 =
                                c4.code <= 32
                            if (!z3) {
                                if (!m3) {
                                    z3 = true
                                } else {
                                    i3 += 1
                                }
                            } else if (!m3) {
                                break
                            } else {
                                i4 -= 1
                            }
                        }
                        item2.zipcode = s3.subSequence(i3, i4 + 1).toString()
                        // The abbreviated name uses the short state and the full name uses
                        // stateName. locationId also adds the country.
                        item2.abbreviatedFullLocationName = item2.city + ", " + item2.state
                        item2.fullLocationName = item2.city + ", " + item2.stateName
                        item2.locationId = item2.city + ", " + item2.stateName + ", " + item2.countryName
                    } else {
                        // Outside the USA the second part becomes the state and the second-to-last
                        // part becomes the zip. For "Town, Region, Country" both are fields[1], so
                        // the zipcode becomes "Region". A single-part address throws here and ends
                        // parsing.
                        val s4 = fields[1]
                        var i5 = 0
                        var z4 = false
                        var len4 = s4.length - 1
                        while (i5 <= len4) {
                            val c5 = s4[if (!z4) i5 else len4]
                            val m4 =
                                c5.code <= 32
                            if (!z4) {
                                if (!m4) {
                                    z4 = true
                                } else {
                                    i5 += 1
                                }
                            } else if (!m4) {
                                break
                            } else {
                                len4 -= 1
                            }
                        }
                        val code2 = s4.subSequence(i5, len4 + 1).toString()
                        item2.stateName = code2
                        // state and stateName are equal here, so abbreviatedFullLocationName
                        // matches fullLocationName.
                        item2.state = item2.stateName
                        val s5 = fields[fields.size - 2]
                        var i6 = 0
                        var z5 = false
                        var i7 = s5.length - 1
                        while (i6 <= i7) {
                            val c6 = s5[if (!z5) i6 else i7]
                            val m5 =
                                c6.code <= 32
                            if (!z5) {
                                if (!m5) {
                                    z5 = true
                                } else {
                                    i6 += 1
                                }
                            } else if (!m5) {
                                break
                            } else {
                                i7 -= 1
                            }
                        }
                        item2.zipcode = s5.subSequence(i6, i7 + 1).toString()
                        item2.abbreviatedFullLocationName = item2.city + ", " + item2.state
                        item2.fullLocationName = item2.city + ", " + item2.stateName
                        item2.locationId = item2.city + ", " + item2.stateName + ", " + item2.countryName
                    }
                    // Only consecutive items with equal fullLocationName are collapsed; a repeat further
                    // on is added again.
                    if (item2.fullLocationName != name) {
                        locationCollector!!.add(item2)
                    }
                    // name is updated even when the item was skipped, so a run of equal names
                    // keeps only its first entry.
                    name = item2.fullLocationName
                    pos++
                }
            }
        } catch (ex2: Exception) {
            AppLogger.log(context, "[loc] [geo] [liq] error $ex2")
        }
    }

    /**
     * Returns the filled repository. It is empty when the stream is null or parsing stopped early,
     * and null when building the URL or reading throws.
     */
    fun reverseGeocode(context: Context, location: String): LocationRepository? {
        val apikey = AppSettings.getInstance().locationIqKey
        val sb = StringBuilder()
        locationCollector = LocationRepository()
        try {
            val fmt =
                AppSettings.getInstance().locationIqSearchBaseUrl + "key=%1\$s&q=%2\$s"
            val url = String.format(
                Locale.ENGLISH,
                fmt,
                apikey,
                URLEncoder.encode(location, "utf8")
            )
            // The cache entry name is the raw query plus ".lig". A null stream skips parsing and
            // returns the empty repository.
            val input = HttpFileCache.openStream(
                context,
                URL(url),
                "$location.lig",
                525600,
                20,
                "reverse_geocoder_cache",
                "reverse_geocoder_server",
                "liq",
                false
            )
            if (input != null) {
                val reader: Reader = InputStreamReader(input)
                try {
                    // Reads 1024-char chunks until read returns -1, using the platform default
                    // charset of InputStreamReader.
                    val buf = CharArray(1024)
                    while (true) {
                        val i = reader.read(buf)
                        if (i == -1) {
                            break
                        }
                        sb.append(buf, 0, i)
                    }
                } finally {
                    // Closes the reader even if a read throws. That exception then reaches the
                    // outer catch, which returns null.
                    reader.close()
                }
                parseResponse(context, sb)
            }
            return locationCollector
        } catch (ex: Exception) {
            val message = ex.message
            AppLogger.log(context, "[loc] [geo] [liq] error, $message")
            return null
        }
    }
}
