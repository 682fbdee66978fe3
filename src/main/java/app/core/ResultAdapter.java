/*
 * Turns an HttpCall into another result type and reports the response type; the nested factory
 * picks an adapter for a given return type and its annotations.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface ResultAdapter<R, T> {
    Type responseType();

    T adapt(HttpCall<R> call);

    abstract class AdapterFactory {
        public abstract ResultAdapter getAdapter(Type returnType, Annotation[] annotations);
    }
}
