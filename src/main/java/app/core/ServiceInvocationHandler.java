/*
 * Handles calls on a dynamic proxy whose service type is fixed to HttpCacheClient.CacheService.
 * Methods declared on Object run against the handler itself, and default interface methods go to
 * the platform invoker. Every other method is resolved through the factory and invoked with its
 * arguments.
 */
package app.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ServiceInvocationHandler implements InvocationHandler {
    private final Object[] noArgs;

    final ServiceMethodFactory factory;
    final Class serviceClass;
    private final JavaPlatform methodInvoker;

    ServiceInvocationHandler(ServiceMethodFactory factory) {
        this.factory = factory;
        this.serviceClass = HttpCacheClient.CacheService.class;
        this.methodInvoker = JavaPlatform.getInstance();
        this.noArgs = new Object[0];
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // equals, hashCode and toString run on the handler, not the proxy, so they never reach the
        // factory.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // The proxy passes null for methods without arguments; one shared empty array stands in,
        // so callees always receive an array.
        args = args != null ? args : noArgs;

        return methodInvoker.isDefaultMethod(method)
                ? methodInvoker.invokeDefaultMethod(serviceClass, proxy, method, args)
                : factory.loadServiceMethod(method).invoke(args);
    }
}
