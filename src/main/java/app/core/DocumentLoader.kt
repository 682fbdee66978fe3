package app.core

import android.content.Context
import org.w3c.dom.Document
import org.w3c.dom.Element
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Skin data shipped in theme asset packs: XML files in the layout of Android resource files,
 * whose entries are <string-array name="..."> elements of <item>s.
 */
object DocumentLoader {

    /**
     * Parses the XML file at path. Returns null when the file is missing or is not valid XML.
     */
    @JvmStatic
    fun loadResourceDocument(context: Context, path: String): Document? {
        return try {
            val file = File(path)
            if (!file.isFile) {
                AppLogger.log(context, "[wbg] no skin file $path")
                null
            } else {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
            }
        } catch (e: Exception) {
            AppLogger.log(context, "[wbg] error reading skin file $path")
            null
        }
    }

    /**
     * The item texts of the string array called name, trimmed; null when the document has none.
     */
    @JvmStatic
    fun getStringArrayValues(name: String, document: Document): Array<String>? {
        val arrays = document.getElementsByTagName("string-array")
        for (i in 0 until arrays.length) {
            val array = arrays.item(i) as Element
            if (array.getAttribute("name") == name) {
                val items = array.getElementsByTagName("item")
                return Array(items.length) { items.item(it).textContent.trim() }
            }
        }
        return null
    }
}
