/*
 * Reflected-function wrapper for WeatherUtils3's classSimpleName, bound to a receiver; invoking it
 * delegates to get, and resolving it registers this instance and returns it.
 */
package app.core;

public class ClassSimpleNameFunction extends ReflectedFunctionBase implements LabelSource {
    public ClassSimpleNameFunction(Object receiver) {
        super(receiver, WeatherUtils3.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
    }

    @Override
    protected final ReflectedFunction computeReflected() {
        ReflectionHelper.register(this);
        return this;
    }

    @Override
    public final Object invoke() {
        return get();
    }
}
