/*
 * Plain mutable holder for label text, name, value, description, scale, spacing and size.
 */
package app.core;

final class LabelInfo {
    public String label;

    public String name;

    public String value;

    public float scale;

    public String description;

    public float spacing;

    public int size;
}
