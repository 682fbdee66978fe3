/*
 * Serves the wrapped Java Class as its source class; equality and hashing depend on that Class
 * alone, and toString appends a note about Kotlin reflection.
 */
package app.core

/**
 * Class reference used where Kotlin reflection is not available.
 */
internal class ClassReference(jClass: Class<*>) : ClassSource {

    public val type: Class<*> = jClass

    public override fun sourceClass(): Class<*> = type

    public override fun equals(other: Any?): Boolean =
        other is ClassReference && type == other.type

    public override fun hashCode(): Int = type.hashCode()

    public override fun toString(): String =
        "$type (Kotlin reflection is not available)"
}
