/*
 * Abstract description of a transport: its context, payload encoder, transformer to bytes, name
 * and priority context, plus an empty nested Builder.
 */
package app.core;

abstract class TransportSpec {

    public abstract TransportContext2 getTransportContext();

    abstract DataEncoder<?> getEncoder();

    abstract PayloadTransformer<?, byte[]> getPayloadTransformer();

    public abstract String getTransportName();

    public abstract TransportContext getPriority();

    public abstract static class Builder { }
}
