/*
 * Adapts HTTP calls to CompletableFuture results. createAdapter inspects a declared return type
 * and picks one of two adapters. Each adapter's adapt enqueues the call asynchronously with a
 * callback that completes the returned future, and cancel(true) on that future also cancels the
 * underlying call. One adapter yields only the body and fails on unsuccessful responses; the other
 * yields the full ApiResponse whatever its status.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@IgnoreJRERequirement
final class CompletableFutureAdapterFactory extends ResultAdapter.AdapterFactory {
    /**
     * Shared stateless instance; a new adapter is built for each return type passed to
     * createAdapter.
     */
    static final ResultAdapter.AdapterFactory FACTORY = new CompletableFutureAdapterFactory();

    @IgnoreJRERequirement
    private static final class CancellableFuture<T> extends CompletableFuture<T> {
        private final HttpCall<?> call;

        CancellableFuture(HttpCall<?> httpCall) {
            this.call = httpCall;
        }

        @Override // java.util.concurrent.CompletableFuture, java.util.concurrent.Future
        public final boolean cancel(boolean z) {
            // Only cancel(true) reaches the HTTP call; cancel(false) marks just the future as
            // cancelled while the request keeps running.
            if (z) {
                this.call.cancel();
            }
            return super.cancel(z);
        }
    }

    @IgnoreJRERequirement
    private static final class FutureAdapter<R> implements ResultAdapter {
        private final Type type;

        @IgnoreJRERequirement
        private final class FutureCompletionCallback implements TileCallback<R> {
            private final CompletableFuture<R> future;

            public FutureCompletionCallback(CompletableFuture completableFuture) {
                this.future = completableFuture;
            }

            @Override // app.core.TileCallback
            public final void onFailure(HttpCall<R> httpCall, Throwable th) {
                this.future.completeExceptionally(th);
            }

            @Override // app.core.TileCallback
            public final void onResponse(HttpCall<R> httpCall, ApiResponse<R> apiResponse) {
                if (apiResponse.isSuccessful()) {
                    this.future.complete(apiResponse.getBody());
                } else {
                    // Unsuccessful statuses become an HttpResponseException carrying the response,
                    // so callers see them as exceptional completions rather than as a body.
                    this.future.completeExceptionally(new HttpResponseException(apiResponse));
                }
            }
        }

        FutureAdapter(Type type) {
            this.type = type;
        }

        @Override // app.core.ResultAdapter
        public final Object adapt(HttpCall httpCall) {
            CancellableFuture cancellableFuture = new CancellableFuture(httpCall);
            // The call must be an HttpCallImpl, or this cast throws ClassCastException; the future
            // is created before enqueue so the callback always has a target to complete.
            HttpCallImpl httpCallImpl = (HttpCallImpl) httpCall;
            httpCallImpl.enqueue(new FutureCompletionCallback(cancellableFuture));
            return cancellableFuture;
        }

        @Override // app.core.ResultAdapter
        public final Type getResponseType() {
            return this.type;
        }
    }

    @IgnoreJRERequirement
    private static final class ResponseFutureAdapter<R> implements ResultAdapter {
        private final Type type;

        @IgnoreJRERequirement
        private final class ResponseCompletionCallback implements TileCallback<R> {
            private final CompletableFuture<ApiResponse<R>> future;

            public ResponseCompletionCallback(CompletableFuture completableFuture) {
                this.future = completableFuture;
            }

            @Override // app.core.TileCallback
            public final void onFailure(HttpCall<R> httpCall, Throwable th) {
                this.future.completeExceptionally(th);
            }

            @Override // app.core.TileCallback
            public final void onResponse(HttpCall<R> httpCall, ApiResponse<R> apiResponse) {
                // Every received response completes the future normally, including error statuses;
                // only failures reported through onFailure complete it exceptionally.
                this.future.complete(apiResponse);
            }
        }

        ResponseFutureAdapter(Type type) {
            this.type = type;
        }

        @Override // app.core.ResultAdapter
        public final Object adapt(HttpCall httpCall) {
            CancellableFuture cancellableFuture = new CancellableFuture(httpCall);
            HttpCallImpl httpCallImpl = (HttpCallImpl) httpCall;
            httpCallImpl.enqueue(new ResponseCompletionCallback(cancellableFuture));
            return cancellableFuture;
        }

        @Override // app.core.ResultAdapter
        public final Type getResponseType() {
            return this.type;
        }
    }

    CompletableFutureAdapterFactory() {
    }

    @Override // app.core.ResultAdapter.AdapterFactory
    public final ResultAdapter createAdapter(Type type, Annotation[] annotationArr) {
        // Any other raw return type gets null, so this factory does not handle it.
        if (TypeUtils.getRawType(type) != CompletableFuture.class) {
            return null;
        }
        // A raw CompletableFuture is rejected because no result type could be derived from it.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("CompletableFuture return type must be parameterized as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
        }
        // Takes the upper bound of the first type argument, so CompletableFuture<? extends User>
        // resolves to User.
        Type innerType = TypeUtils.getParameterUpperBound(0, (ParameterizedType) type);
        // Example: CompletableFuture<User> gets a FutureAdapter for User, while
        // CompletableFuture<ApiResponse<User>> falls through to a ResponseFutureAdapter for User.
        if (TypeUtils.getRawType(innerType) != ApiResponse.class) {
            return new FutureAdapter(innerType);
        }
        // A raw ApiResponse type argument is rejected in the same way.
        if (!(innerType instanceof ParameterizedType)) {
            throw new IllegalStateException("Response must be parameterized as Response<Foo> or Response<? extends Foo>");
        }
        return new ResponseFutureAdapter(TypeUtils.getParameterUpperBound(0, (ParameterizedType) innerType));
    }
}
