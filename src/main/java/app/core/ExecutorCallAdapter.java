/*
 * A ResultAdapter that reports a fixed response type. When an executor was given, adapt wraps each
 * call in an ExecutorCall bound to that executor. With a null executor it returns the call
 * unchanged.
 */
package app.core;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

final class ExecutorCallAdapter implements ResultAdapter {
    final Executor executor;
    final Type type;

    ExecutorCallAdapter(Type type2, Executor executor2) {
        type = type2;
        executor = executor2;
    }

    @Override // app.core.ResultAdapter
    public final Type getResponseType() {
        return type;
    }

    @Override // app.core.ResultAdapter
    public final Object adapt(HttpCall httpCall) {
        Executor executor2 = executor;
        return executor2 == null ? httpCall : new CallAdapterFactory.ExecutorCall(executor2, httpCall);
    }
}
