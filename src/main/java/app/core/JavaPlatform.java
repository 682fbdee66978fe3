/*
 * Picks the runtime once, when the class loads. A Dalvik VM gets AndroidPlatform, which posts
 * callbacks to the main thread; any other VM gets the base class. The useLookup flag decides
 * whether CompletableFuture call adapters and Optional body converters are offered and whether
 * default interface methods are detected. It also decides how invokeDefaultMethod calls those
 * methods: through a private MethodHandles.Lookup constructor when one can be opened, otherwise
 * through MethodHandles.lookup().
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

class JavaPlatform {
    /**
     * Set once in the static block and shared by all callers of getInstance.
     */
    private static final JavaPlatform instance;
    private final boolean useLookup;
    private final Constructor<MethodHandles.Lookup> lookupConstructor;

    static final class AndroidPlatform extends JavaPlatform {
        AndroidPlatform() {
            // On Android the lookup features start at API 24; for example, API 23 gives useLookup
            // false, so only the executor adapter factory is created.
            super(Build.VERSION.SDK_INT >= 24);
        }

        @Override
        public final Executor defaultCallbackExecutor() {
            return new MainThreadExecutor();
        }

        @Override
        final Object invokeDefaultMethod(Class<?> cls, Object obj, Method method, Object... args) throws Throwable {
            // API 24 and 25 can detect default methods through isDefaultMethod but cannot invoke
            // them here, so those calls throw.
            if (Build.VERSION.SDK_INT >= 26) {
                return super.invokeDefaultMethod(cls, obj, method, args);
            }
            throw new UnsupportedOperationException("Calling default methods on API 24 and 25 is not supported");
        }

        static final class MainThreadExecutor implements Executor {
            /**
             * Bound to the main looper, so every posted Runnable runs on the main thread.
             */
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public final void execute(Runnable runnable) {
                this.handler.post(runnable);
            }
        }
    }

    static {
        // Only a VM that reports the name Dalvik gets AndroidPlatform. Any other runtime is
        // treated as a plain JVM with lookup enabled.
        boolean isDalvik = "Dalvik".equals(System.getProperty("java.vm.name"));
        JavaPlatform platform = isDalvik ? new AndroidPlatform() : new JavaPlatform(true);
        instance = platform;
    }

    JavaPlatform(boolean useLookup) {
        this.useLookup = useLookup;
        Constructor<MethodHandles.Lookup> constructor = null;
        if (useLookup) {
            try {
                // The (Class, int) constructor builds a Lookup for any class, which
                // unreflectSpecial needs. If the constructor or class is missing, the field stays
                // null.
                constructor = MethodHandles.Lookup.class.getDeclaredConstructor(new Class[]{Class.class, Integer.TYPE});
                constructor.setAccessible(true);
            } catch (NoClassDefFoundError | NoSuchMethodException e) {
                // no private Lookup constructor; MethodHandles.lookup() is used instead
            }
        }
        this.lookupConstructor = constructor;
    }

    static JavaPlatform getInstance() {
        return instance;
    }

    final List<? extends ResponseAdapter.AdapterFactory> createCallAdapterFactories(Executor executor) {
        ExecutorAdapterFactory executorAdapterFactory = new ExecutorAdapterFactory(executor);
        if (this.useLookup) {
            // With lookup there are two factories, with CompletableFuture first; without it there
            // is only the executor factory.
            return Arrays.asList(new ResponseAdapter.AdapterFactory[]{CompletableFutureAdapterFactory.FACTORY, executorAdapterFactory});
        }
        return Collections.singletonList(executorAdapterFactory);
    }

    Executor defaultCallbackExecutor() {
        // A plain JVM has no default callback executor, so this returns null.
        return null;
    }

    final List<? extends BodyConverter.ConverterFactory> createConverterFactories() {
        if (this.useLookup) {
            return Collections.singletonList(OptionalBodyConverterFactory.INSTANCE);
        }
        return Collections.emptyList();
    }

    final int getDefaultKind() {
        // Returns 1 with lookup and 0 without; for example, Android API 23 gives 0.
        return this.useLookup ? 1 : 0;
    }

    @IgnoreJRERequirement
    Object invokeDefaultMethod(Class<?> cls, Object obj, Method method, Object... args) throws Throwable {
        Constructor<MethodHandles.Lookup> constructor = this.lookupConstructor;
        // An access mode of -1 sets every mode bit, so the Lookup has full access to cls. The
        // bound handle then calls the default body on obj with args.
        return (constructor != null ? constructor.newInstance(new Object[]{cls, -1}) : MethodHandles.lookup()).unreflectSpecial(method, cls).bindTo(obj).invokeWithArguments(args);
    }

    @IgnoreJRERequirement
    final boolean isDefaultMethod(Method method) {
        // Checks useLookup first so Method.isDefault is never reached when lookup is off.
        return this.useLookup && method.isDefault();
    }
}
