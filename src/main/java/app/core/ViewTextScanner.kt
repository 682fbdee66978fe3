/*
 * Gathers lowercase text hints around a view and checks them against keywords. collectTexts walks
 * the view's parent group and collects TextView text from every other child and its descendants.
 * collectViewKeywords collects the view's own class name, tag, content description and resource
 * entry name. containsAnyKeyword reports whether any hint contains any key. When CrashGuard marks
 * an entry point as ignored it returns null or false, and any thrown error is recorded with
 * CrashGuard before null or false is returned.
 */
package app.core

import android.content.res.Resources
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.util.Locale

internal object ViewTextScanner {

    @JvmStatic
    @Suppress("ReturnCount", "TooGenericExceptionCaught")
    fun collectTexts(view: View): ArrayList<String>? {
        if (CrashGuard.isIgnored(ViewTextScanner::class.java)) return null
        return try {
            val out = ArrayList<String>()
            val group = findParentGroup(view)
            if (group != null) {
                for (child in getChildViews(group)) {
                    // The view itself is skipped, so only the text of its siblings is gathered.
                    if (view === child) continue
                    // A null from collectTextFromView throws on the !! here; the catch below
                    // records it, and the whole result becomes null.
                    out.addAll(collectTextFromView(child)!!)
                }
            }
            out
        } catch (t: Throwable) {
            CrashGuard.recordCrash(ViewTextScanner::class.java, t)
            null
        }
    }

    @JvmStatic
    @Suppress("ReturnCount", "TooGenericExceptionCaught")
    fun collectViewKeywords(view: View): ArrayList<String>? {
        if (CrashGuard.isIgnored(ViewTextScanner::class.java)) return null
        return try {
            val candidates = ArrayList<String>()
            candidates.add(getClassName(view))
            view.tag?.let { candidates.add(it.toString()) }
            view.contentDescription?.let { candidates.add(it.toString()) }
            try {
                if (view.id != View.NO_ID) {
                    val resourceName = view.resources.getResourceName(view.id)
                    // Resource names take the form package:id/name, and only the part after the
                    // slash is kept, for example submit_button.
                    val parts = resourceName.split("/")
                    if (parts.size == 2) {
                        candidates.add(parts[1])
                    }
                }
            } catch (ignored: Resources.NotFoundException) {
                // ignored
            }
            val out = ArrayList<String>()
            for (value in candidates) {
                // This keeps values of up to 100 characters, while collectTextFromView keeps text
                // only when it is under 100.
                if (value.isNotEmpty() && value.length <= 100) {
                    out.add(value.lowercase(Locale.getDefault()))
                }
            }
            out
        } catch (t: Throwable) {
            CrashGuard.recordCrash(ViewTextScanner::class.java, t)
            null
        }
    }

    @Suppress("ReturnCount", "TooGenericExceptionCaught")
    private fun collectTextFromView(view: View): ArrayList<String>? {
        if (CrashGuard.isIgnored(this)) return null
        return try {
            val out = ArrayList<String>()
            // EditText is a TextView, so this check must come before the TextView branch for input
            // fields to add nothing.
            if (view is EditText) return out
            if (view is TextView) {
                val text = view.text.toString()
                if (text.isNotEmpty() && text.length < 100) {
                    out.add(text.lowercase(Locale.getDefault()))
                }
                return out
            }
            for (child in getChildViews(view)) {
                out.addAll(collectTextFromView(child)!!)
            }
            out
        } catch (t: Throwable) {
            CrashGuard.recordCrash(this, t)
            null
        }
    }

    @JvmStatic
    @Suppress("TooGenericExceptionCaught", "ReturnCount")
    fun containsAnyKeyword(
        indicators: ArrayList<String>,
        keys: ArrayList<String>
    ): Boolean {
        if (CrashGuard.isIgnored(ViewTextScanner::class.java)) return false
        return try {
            for (indicator in indicators) {
                val found = if (CrashGuard.isIgnored(this)) {
                    false
                } else {
                    try {
                        // Matching is by substring: the indicator "submit_button" matches the key
                        // "submit".
                        keys.any { indicator.contains(it) }
                    } catch (t: Throwable) {
                        CrashGuard.recordCrash(this, t)
                        false
                    }
                }
                if (found) return true
            }
            false
        } catch (t: Throwable) {
            CrashGuard.recordCrash(ViewTextScanner::class.java, t)
            false
        }
    }
}
