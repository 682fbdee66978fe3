/*
 * Abstract record that gives a timestamp, its transport context data and its source.
 */
package app.core;

public abstract class TimestampedEntry {

    public abstract long getTimestamp();

    public abstract TransportContext getData();

    public abstract DataSource getSource();
}
