/*
 * Holds key, tag-list and value entries parsed from JSON into one process-wide set.
 * ConfigParser.load clears that set, then adds one entry per JSON member whose value is an object
 * with a non-empty "k". Every getter first asks CrashGuard whether this instance or class is
 * ignored and returns null if so. A getter also returns null after recording any Throwable.
 */
package app.core

import androidx.annotation.RestrictTo
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ConfigEntry {
    private val key: String
    private val value: String
    private val tags: List<String>

    private constructor() {
        throw NullPointerException()
    }

    constructor(key: String, tags: List<String>, value: String) {
        this.key = key
        this.value = value
        this.tags = tags
    }

    /**
     * Returns a fresh ArrayList copy, so callers can change it without touching the entry's tags.
     */
    fun getTags(): ArrayList<String>? {
        if (CrashGuard.isIgnored(this)) return null
        try {
            return ArrayList<String>(this.tags)
        } catch (th: Throwable) {
            CrashGuard.recordCrash(this, th)
            return null
        }
    }

    fun getKey(): String? {
        if (CrashGuard.isIgnored(this)) return null
        try {
            return this.key
        } catch (th: Throwable) {
            CrashGuard.recordCrash(this, th)
            return null
        }
    }

    fun getValue(): String? {
        if (CrashGuard.isIgnored(this)) return null
        try {
            return this.value
        } catch (th: Throwable) {
            CrashGuard.recordCrash(this, th)
            return null
        }
    }

    companion object {
        const val DEFAULT_FLAGS: Int = 0
        /**
         * CopyOnWriteArraySet lets other threads iterate a snapshot while load clears and refills
         * it.
         */
        private val registry: CopyOnWriteArraySet<ConfigEntry> = CopyOnWriteArraySet<ConfigEntry>()

        fun getRegistry(): CopyOnWriteArraySet<ConfigEntry>? {
            if (CrashGuard.isIgnored(ConfigEntry::class.java)) return null
            try {
                return registry
            } catch (th: Throwable) {
                CrashGuard.recordCrash(ConfigEntry::class.java, th)
                return null
            }
        }
    }

    object ConfigParser {
        private fun parseEntries(json: JSONObject) {
            for (key in json.keys()) {
                val entryJson = json.optJSONObject(key) ?: continue

                val keyString = entryJson.optString("k")
                val valueString = entryJson.optString("v")

                if (!keyString.isEmpty()) {
                    // For member "a" holding {"k":"x,y","v":"1"}, this adds key "a", tags [x, y]
                    // and value "1". A missing "v" becomes an empty value.
                    getRegistry()!!.add(ConfigEntry(key, keyString.split(","), valueString))
                }
            }
        }

        fun load(s: String) {
            try {
                // Clearing comes first, so JSON that fails to parse leaves the set empty and the
                // exception is swallowed.
                getRegistry()!!.clear()
                val json = JSONObject(s)
                parseEntries(json)
            } catch (e: JSONException) {
            }
        }
    }
}
