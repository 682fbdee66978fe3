@file:JvmName("XmlResourcesKt")

package app.core

import android.content.Context
import android.content.res.Configuration
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

// convenience method to allow closure action on nodes
fun NodeList.forEachNode(action: (Element) -> kotlin.Unit) =
    (0 until this.length)
        .asSequence()
        .map { this.item(it) }
        .forEach { action(it as Element) }

/**
 * Finds child nodes for the array value.
 * First looks for <array> then for <string-array>
 *
 * @param parent The parent node.
 * @param arrayName The name of the array to find.
 * @return The child nodes found, or null if no array has that name.
 */
private fun findArrayChildNodes(parent: Element, arrayName: String): NodeList? {
    var result: NodeList? = null
    // Look for the array among the <array> elements
    parent.getElementsByTagName("array").forEachNode { elem ->
        if (elem.getAttribute("name") == arrayName) {
            // Later matches overwrite earlier ones, and getElementsByTagName also finds nested
            // elements.
            result = elem.childNodes
        }
    }

    // Then search the string arrays too (needs to be separately declared as there is no common element between these objects)
    parent.getElementsByTagName("string-array").forEachNode { elem ->
        if (elem.getAttribute("name") == arrayName) {
            // Searched after <array>, so a <string-array> with the same name takes precedence.
            result = elem.childNodes
        }
    }
    // Null only when neither tag carries a matching name.
    return result
}

/**
 * Locate and load a resource document for the current application context.
 *
 * @param context The current context (for looking up orientation)
 * @param fileLocation The location to look up the resource file.
 * @return A loaded document, or null on error.
 */
fun loadResourceDocument(context: Context, fileLocation: String): Document? {

    // First try and load the landscape version, if available
    return if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        // Find the landscape version, or fall back to the default document
        // If not landscape then just fall back to the default document
        parseXmlFile("${fileLocation}_land.xml") ?: parseXmlFile("$fileLocation.xml")
    } else parseXmlFile("$fileLocation.xml")
}

/**
 * Parse an XML file safely.
 *
 * @param path The path of the file to parse.
 * @return The loaded document, or null on error.
 */
private fun parseXmlFile(path: String): Document? =
    try {

        // Parse the document using the document builder
        val resourceFile = File(path)

        // Load document factories
        val dbf = DocumentBuilderFactory.newInstance()

        // Refuse DOCTYPE declarations and entity expansion, so external entities are never resolved
        runCatching { dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        dbf.isExpandEntityReferences = false
        val db = dbf.newDocumentBuilder()
        // A missing or malformed file throws and gives null, which lets the landscape lookup fall
        // back to the default file.
        val doc = db.parse(resourceFile)

        // Return this document
        doc
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

/**
 * Gets the values from a specified arrayName in a document.
 *
 * @param arrayName The arrayName to parse.
 * @param doc The loaded document (used for accessing the document.)
 * @return The found string array. Never returns null:
 */
fun getStringArrayValues(arrayName: String, doc: Document): Array<String> {

    // The list of values
    val values = arrayListOf<String>()

    // Find the values from the specified document file
    try {

        // Find the base element
        val rootXml = doc.documentElement
        // Normalizing merges adjacent text nodes, so the first child of an item holds its whole
        // text.
        rootXml.normalize()

        // Find the array from within the root XML
        val findArrayChildNodes = findArrayChildNodes(rootXml, arrayName)

        // Failed to find the array
        if (findArrayChildNodes == null) {
            // An absent array gives an empty array, never null.
            return arrayOf()
        }

        // Loop the child nodes from this array
        val nList = findArrayChildNodes
        val size = nList.length
        // Only element children count; whitespace text between items is skipped.
        for (i in 0 until size) {

            // Find the node
            val node = nList.item(i)

            // If the node is an element then include in the list
            if (node.nodeType == Node.ELEMENT_NODE) {

                // Find the child value; an empty string when it can't be read
                runCatching {
                    // An empty element such as <item/> has no first child and throws, so it is
                    // stored as an empty string.
                    values.add(node.childNodes.item(0).nodeValue)
                }.onFailure {
                    values.add("")
                }
            }
        }

    } catch (ex: Exception) {
        // Values collected before the failure are still returned.
        ex.printStackTrace()
    }
    return values.toTypedArray()
}

/**
 * Get a string resource value for the specified key, from the current document.
 *
 * @param resourceName The resource name.
 * @param document The currently open XML document.
 * @return The found resource value, or null on error.
 */
fun getStringResourceValue(resourceName: String, document: Document?): String? {
    var retVal: String? = null
    try {
        // A null document throws here and the function returns null.
        document!!.normalize()

        // Find the item with the name attribute
        val strings = document.getElementsByTagName("string")

        // Loop all string resources to find the one we are looking for
        strings.forEachNode { elem ->
            if (elem.getAttribute("name") == resourceName) {
                // An empty <string/> throws here and ends the search; the last earlier match, or
                // null, is returned.
                retVal = elem.childNodes.item(0).nodeValue
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return retVal
}
