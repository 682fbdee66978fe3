package app.core

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor

/**
 * Built on an asynchronous handler for the main looper; null if the handler could not be created.
 */
private val mainHandlerDispatcher: HandlerBackedDispatcher? = runCatching {
    // Any reflection failure leaves this null instead of failing class initialization.
    HandlerBackedDispatcherImpl(createMainThreadHandler(Looper.getMainLooper()))
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

@VisibleForTesting
fun createMainThreadHandler(looper: Looper): Handler {
    // Messages on an async handler are not held back by synchronization barriers.
    // Handler.createAsync exists from API 28 and is looked up reflectively.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
    }
    // Hidden constructor with an async flag; a plain handler is used where it is missing
    val constructor: Constructor<Handler>
    try {
        constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java, Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        )
    } catch (ignore: NoSuchMethodException) {
        return Handler(looper)
    }
    // Arguments are the looper, no callback, and async set to true.
    return constructor.newInstance(looper, null, true)
}
