/*
 * Holds a name, a value and a label that starts empty. Instances are ordered by their
 * case-insensitive names.
 */
package app.core;

public final class NamedValue implements Comparable {

    private String name;
    private String label;
    private String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.label = "";
        this.value = value;
    }

    public final String getLabel() {
        return label;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final int compareTo(Object other) {
        // An argument that is not a NamedValue fails with ClassCastException.
        NamedValue item = (NamedValue)(other);

        // Names are compared lower-cased, so "alpha" sorts before "Zeta". A null name here throws
        // IllegalArgumentException, while a null name on the other item throws
        // NullPointerException.
        if(this.name!=null) {
            return this.name.toLowerCase().compareTo(item.name.toLowerCase());
        } else {
            throw new IllegalArgumentException();
        }
    }

}
