/*
 * Names three kinds of data source: source, transformed or none.
 */
package app.core;

public enum DataSourceKind {
    SOURCE,
    TRANSFORMED,

    NONE,
}
