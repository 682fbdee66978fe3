/*
 * Gathers unrelated helpers in a companion object: integer progression arithmetic, index and
 * argument checks that build messages, coroutine and flow plumbing, awaiting a Google Play
 * services Task, unwrapping a Context to its Activity, color-matrix adjustments and Android
 * attribute arrays. The helpers share no mutable state. The coroutine ones mostly forward to other
 * types and compare their results with fg.COROUTINE_SUSPENDED to tell whether a call suspended.
 * The position checks share badPositionIndex, which reports a negative value before it looks at
 * size. The class instance itself supplies only the two overrides at the end: one passes a qd0
 * through and one writes a ByteBuffer to a file.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.ColorMatrix
import android.util.Log
import androidx.slidingpanelayout.widget.`FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1`
import com.zalrotra.digitalclockweather.R
import com.google.android.gms.tasks.Task
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import javax.xml.parsers.SAXParserFactory
import app.core.ap
import app.core.bd0
import app.core.bp
import app.core.ce0
import app.core.cl
import app.core.cp
import app.core.cy
import app.core.d90
import app.core.fc
import app.core.fg
import app.core.gk0
import app.core.h
import app.core.h9
import app.core.hj
import app.core.j5
import app.core.jb
import app.core.jc0
import app.core.jd0
import app.core.m
import app.core.mf0
import app.core.of
import app.core.ol
import app.core.p00
import app.core.pn0
import app.core.qd0
import app.core.r9
import app.core.rb
import app.core.ri0
import app.core.rr
import app.core.sk0
import app.core.sr
import app.core.t50
import app.core.v
import app.core.v60
import app.core.v70
import app.core.ve
import app.core.vi0
import app.core.wf
import app.core.wq
import app.core.xo
import app.core.yk0
import app.core.yo
import app.core.yy
import app.core.z9
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * The class has no fields of its own, so defaultInstance and the singleton returned by getInstance
 * differ only in identity.
 */
@Suppress("UNCHECKED_CAST")
class WeatherUtils2 : ol, jd0, ce0 {

    companion object {
        @JvmField
        val EMPTY = gk0("EMPTY")
        @JvmField
        val OFFER_SUCCESS = gk0("OFFER_SUCCESS")
        @JvmField
        val OFFER_FAILED = gk0("OFFER_FAILED")
        @JvmField
        val POLL_FAILED = gk0("POLL_FAILED")
        @JvmField
        val ENQUEUE_FAILED = gk0("ENQUEUE_FAILED")
        @JvmField
        val ON_CLOSE_HANDLER_INVOKED = gk0("ON_CLOSE_HANDLER_INVOKED")

        // contrast deltas indexed by contrast level 0..100
        private val contrastDeltas = doubleArrayOf(
            0.0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.1, 0.11, 0.12, 0.14, 0.15, 0.16, 0.17,
            0.18, 0.2, 0.21, 0.22, 0.24, 0.25, 0.27, 0.28, 0.3, 0.32, 0.34, 0.36, 0.38, 0.4, 0.42, 0.44, 0.46, 0.48,
            0.5, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68, 0.71, 0.74, 0.77, 0.8, 0.83, 0.86, 0.89, 0.92, 0.95, 0.98, 1.0,
            1.06, 1.12, 1.18, 1.24, 1.3, 1.36, 1.42, 1.48, 1.54, 1.6, 1.66, 1.72, 1.78, 1.84, 1.9, 1.96, 2.0, 2.12,
            2.25, 2.37, 2.5, 2.62, 2.75, 2.87, 3.0, 3.2, 3.4, 3.6, 3.8, 4.0, 4.3, 4.7, 4.9, 5.0, 5.5, 6.0, 6.5, 6.8,
            7.0, 7.3, 7.5, 7.8, 8.0, 8.4, 8.7, 9.0, 9.4, 9.6, 9.8, 10.0
        )

        /**
         * defaultInstance and singleton are two distinct objects, and getInstance returns only the
         * private one.
         */
        @JvmField
        val defaultInstance = WeatherUtils2()
        private val singleton = WeatherUtils2()

        fun getInstance(): WeatherUtils2 {
            return singleton
        }

        fun getJavaClass(kClass: yy): Class<*> {
            // The cast throws ClassCastException for any yy that is not an fc.
            return (kClass as fc).b()
        }

        // maps a primitive class to its boxed counterpart
        fun getJavaObjectType(kClass: yy): Class<*> {
            var type: Class<*> = (kClass as fc).b()
            // Reference types, boxed ones included, come back unchanged; only primitives are
            // mapped, so int becomes java.lang.Integer.
            if (!type.isPrimitive) {
                return type
            }
            // A primitive name not listed here falls through, and the primitive class itself is
            // returned.
            when (type.name) {
                "double" -> type = java.lang.Double::class.java
                "int" -> type = java.lang.Integer::class.java
                "byte" -> type = java.lang.Byte::class.java
                "char" -> type = java.lang.Character::class.java
                "long" -> type = java.lang.Long::class.java
                "void" -> type = java.lang.Void::class.java
                "boolean" -> type = java.lang.Boolean::class.java
                "float" -> type = java.lang.Float::class.java
                "short" -> type = java.lang.Short::class.java
                else -> {}
            }
            return type
        }

        fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
            // Returns the last value actually reached by stepping from start toward end, found by
            // subtracting the gap between the two residues modulo step. Example: start 0, end 10,
            // step 3 gives endMod 1, start residue 0 and diff 1, so 9 is returned; with start 1,
            // diff is 0 and 10 is returned.
            var last = end
            if (step > 0) {
                if (start < end) {
                    val endRem = end % step
                    // Kotlin % keeps the sign of the dividend, so a negative remainder is shifted
                    // into the range 0 to step before the residues are compared.
                    val endMod = if (endRem < 0) endRem + step else endRem
                    val startRem = start % step
                    val diff = (endMod - (if (startRem < 0) startRem + step else startRem)) % step
                    last -= if (diff < 0) diff + step else diff
                }
            } else {
                // Only a non-positive step reaches this branch, so just a negative step passes and
                // a zero step throws.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // For a negative step the gap is added instead. Start 10, end 1, step -4 gives
                // start residue 2, end residue 1 and diff 1, so 2 is returned (10, 6, 2). An empty
                // range returns end unchanged.
                if (start > end) {
                    val negStep = -step
                    val startRem = start % negStep
                    val startMod = if (startRem < 0) startRem + negStep else startRem
                    val endRem = end % negStep
                    val diff = (startMod - (if (endRem < 0) endRem + negStep else endRem)) % negStep
                    last += if (diff < 0) diff + negStep else diff
                }
            }
            return last
        }

        // last element of a progression that starts at 0
        fun getProgressionLastElementFromZero(end: Long, step: Long): Long {
            // Uses the same arithmetic as getProgressionLastElement with start fixed at 0, on Long
            // values: end 10 with step 4 leaves diff 2 and returns 8.
            var last = end
            if (step > 0L) {
                if (0L < end) {
                    val endRem = end % step
                    val endMod = if (endRem < 0L) endRem + step else endRem
                    val startRem = 0L % step
                    val diff = (endMod - (if (startRem < 0L) startRem + step else startRem)) % step
                    last -= if (diff < 0L) diff + step else diff
                }
            } else {
                if (step >= 0L) {
                    throw IllegalArgumentException("Step is zero.")
                }
                if (0L > end) {
                    val negStep = -step
                    val startRem = 0L % negStep
                    val startMod = if (startRem < 0L) startRem + negStep else startRem
                    val endRem = end % negStep
                    val diff = (startMod - (if (endRem < 0L) endRem + negStep else endRem)) % negStep
                    last += if (diff < 0L) diff + negStep else diff
                }
            }
            return last
        }

        fun hashLong(value: Long): Int {
            // Folds the high 32 bits onto the low 32 with XOR: 1L shl 32 gives 1, and 5 gives 5.
            return (value xor (value ushr 32)).toInt()
        }

        // a single element is stored as is, more elements in an ArrayList
        fun addToInlineList(list: Any?, element: kotlinx.coroutines.internal.a): Any? {
            // The returned value must replace the caller's copy. Adding a to null returns a
            // itself, adding b then returns a new list [a, b], and adding c appends to that same
            // list.
            var result = list
            if (result == null) {
                result = element
            } else if (result is ArrayList<*>) {
                (result as ArrayList<Any?>).add(element)
            } else {
                val items = ArrayList<Any?>(4)
                items.add(result)
                items.add(element)
                result = items
            }
            return result
        }

        fun onCoroutineSuspended(frame: of) {
        }

        internal fun findActivity(context: Context?): Activity? {
            // Follows baseContext links recursively until it finds an Activity; a null context, or
            // a chain that ends in a context that is not a wrapper, gives null.
            if (context is Activity) {
                return context
            }
            if (context is ContextWrapper) {
                return findActivity(context.baseContext)
            }
            return null
        }

        fun getStackTraceText(throwable: Throwable): String {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            // Flushing moves any buffered text into the StringWriter before it is read.
            printWriter.flush()
            return stringWriter.toString()
        }

        fun withContextUndispatched(newContext: wf, value: Any?, countOrElement: Any?, block: wq, completion: of): Any? {
            // The value returned by yk0.c is handed back to yk0.a in finally, so that call runs
            // whether block returns, suspends or throws.
            val oldValue = yk0.c(newContext, countOrElement)
            val result: Any?
            try {
                val continuation = ri0<Any?>(completion, newContext)
                result = block.invoke(value, continuation)
            } finally {
                yk0.a(newContext, oldValue)
            }
            // A suspended result is still returned unchanged, so the caller sees the same
            // suspension marker.
            if (result == fg.COROUTINE_SUSPENDED) {
                onCoroutineSuspended(completion)
            }
            return result
        }

        // bit 1 of defaultsMask resets the capacity, bit 2 the overflow strategy
        fun createChannel(capacity: Int, onBufferOverflow: h9, defaultsMask: Int): m {
            // Capacity markers: -2 takes the buffered branch, -1 requires SUSPEND, 0 and
            // Int.MAX_VALUE each build their own type, and capacity 1 with DROP_OLDEST reuses the
            // ve type of the -1 case. Example: createChannel(5, anything, 3) clears the capacity
            // to 0 and forces SUSPEND, so a bd0 is built.
            var channelCapacity = capacity
            var overflow = onBufferOverflow
            val suspend = h9.SUSPEND
            if ((defaultsMask and 1) != 0) {
                channelCapacity = 0
            }
            if ((defaultsMask and 2) != 0) {
                overflow = suspend
            }
            // Only the -2 branch reads this, and with any strategy other than SUSPEND it stays 1.
            var bufferedCapacity = 1
            val channel: m
            if (channelCapacity != -2) {
                if (channelCapacity != -1) {
                    channel = if (channelCapacity != 0) {
                        if (channelCapacity != Int.MAX_VALUE) {
                            if (channelCapacity == 1 && overflow == h9.DROP_OLDEST) ve<Any?>(null)
                            else j5<Any?>(channelCapacity, overflow, null)
                        } else p00<Any?>(null)
                    } else {
                        // Capacity 0 with a strategy other than SUSPEND gets a buffer of one, not
                        // zero.
                        if (overflow == suspend) bd0<Any?>(null) else j5<Any?>(1, overflow, null)
                    }
                } else {
                    // require throws IllegalArgumentException with this message when -1 is paired
                    // with any other overflow strategy.
                    require(overflow == suspend) { "CONFLATED capacity cannot be used with non-default onBufferOverflow" }
                    channel = ve<Any?>(null)
                }
            } else {
                if (overflow == suspend) {
                    bufferedCapacity = jb.a.a()
                }
                channel = j5<Any?>(bufferedCapacity, overflow, null)
            }
            return channel
        }

        fun addSuppressedException(throwable: Throwable, exception: Throwable) {
            // An identity check, not equals, keeps a throwable from being passed along as its own
            // suppressed exception.
            if (throwable !== exception) {
                d90.a.a(throwable, exception)
            }
        }

        // contrast level is fixed at 0, which leaves the matrix unchanged
        fun adjustContrast(matrix: ColorMatrix) {
            val level = Math.min(100.0f, Math.max(-100.0f, 0f)).toInt()
            if (level == 0) {
                return
            }
            val delta: Float
            if (level < 0) {
                delta = level / 100.0f
            } else {
                val fraction = (level % 1).toFloat()
                if (fraction == 0.0f) {
                    delta = contrastDeltas[level].toFloat()
                } else {
                    val index = level shl 0
                    val lower = (1.0f - fraction) * contrastDeltas[index].toFloat()
                    delta = contrastDeltas[index + 1].toFloat() * fraction + lower
                }
            }
            // The resulting matrix scales each color channel by delta + 1 and shifts it by -63.5
            // times delta, so delta 1.0 gives scale 2 and offset -63.5; the alpha row passes
            // through.
            val contrast = delta * 127.0f + 127.0f
            val scale = contrast / 127.0f
            val offset = (127.0f - contrast) * 0.5f
            matrix.postConcat(ColorMatrix(floatArrayOf(
                scale, 0.0f, 0.0f, 0.0f, offset,
                0.0f, scale, 0.0f, 0.0f, offset,
                0.0f, 0.0f, scale, 0.0f, offset,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 1.0f
            )))
        }

        fun adjustSaturation(matrix: ColorMatrix) {
            // The level is fixed at 20, so saturation is 20 * 3 / 100 + 1 = 1.6. Negative levels
            // are not tripled, so -50 would give 0.5.
            val level = Math.min(100.0f, Math.max(-100.0f, 20.0f))
            if (level == 0.0f) {
                return
            }
            val saturation = (if (level > 0.0f) level * 3.0f else level) / 100.0f + 1.0f
            // The three weights sum to 1.0, so each row adds up to saturation + inverse = 1. Gray
            // pixels keep their value while colors move away from gray.
            val inverse = 1.0f - saturation
            // luminance weights of red, green and blue
            val red = 0.3086f * inverse
            val green = 0.6094f * inverse
            val blue = inverse * 0.082f
            matrix.postConcat(ColorMatrix(floatArrayOf(
                red + saturation, green, blue, 0.0f, 0.0f,
                red, green + saturation, blue, 0.0f, 0.0f,
                red, green, blue + saturation, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 1.0f
            )))
        }

        fun asReadOnlyStateFlow(flow: t50): vi0 {
            return jc0<Any?>(flow)
        }

        fun <T> awaitTask(task: Task<T>, continuation: kotlin.coroutines.jvm.internal.b): Any? {
            val result: Any?
            if (task.isComplete) {
                val exception = task.exception
                if (exception != null) {
                    throw exception
                }
                if (task.isCanceled) {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                result = task.result
            } else {
                // For an unfinished task, an sk0 wrapping a new kotlinx.coroutines.f is registered
                // as the completion listener, and whatever q() returns goes back to the caller.
                val cancellable = kotlinx.coroutines.f<Any?>(1, cy.z(continuation))
                cancellable.r()
                task.addOnCompleteListener(hj.c, sk0(cancellable))
                result = cancellable.q()
            }
            return result
        }

        private fun badPositionIndex(index: Int, size: Int, desc: String): String {
            // Builds and returns a message instead of throwing. The exception is a negative size
            // with a non-negative index, which throws IllegalArgumentException at once.
            if (index < 0) {
                return WeatherUtils.formatMessage("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString())
            }
            return WeatherUtils.formatMessage("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        fun boxDouble(value: Double): Double? {
            return java.lang.Double(value) as Double?
        }

        fun createCallbackFlow(block: wq): xo {
            // Passes -2 and SUSPEND, the pair that createChannel resolves to its buffered branch.
            return z9<Any?>(block, cl.c, -2, h9.SUSPEND)
        }

        fun checkElementIndex(index: Int, size: Int) {
            // Valid indexes are 0 to size - 1. Index 5 with size 5 fails here but passes
            // checkPositionIndex, which allows index == size.
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            // A negative index is reported without checking size, so index -1 with size -1 yields
            // the negative-index message rather than IllegalArgumentException.
            if (index >= 0) {
                if (size < 0) {
                    val sizeMessage = StringBuilder(26).append("negative size: ").append(size).toString()
                    throw IllegalArgumentException(sizeMessage)
                }
                message = WeatherUtils.formatMessage("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = WeatherUtils.formatMessage("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        fun checkParallelism(parallelism: Int) {
            // Zero or a negative value throws IllegalArgumentException from require.
            require(parallelism >= 1) { h.d("Expected positive parallelism level, but got ", parallelism) }
        }

        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Messages are picked in order: an out-of-range start, then an out-of-range end, then
            // end before start. Start 3, end 2, size 5 gets the end-before-start message; start 3,
            // end 6 gets the end-index message.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            WeatherUtils.formatMessage("end index (%s) must not be less than start index (%s)", end, start)
                        } else badPositionIndex(end, size, "end index")
                    } else badPositionIndex(start, size, "start index")
                )
            }
        }

        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                // With no cause, an exception from close propagates. With a cause, the close
                // failure is attached to it and swallowed, and cause is not rethrown here.
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        addSuppressedException(cause, closeException)
                    }
                }
            }
        }

        fun collectLatest(flow: xo, action: wq, completion: of): Any? {
            cp.a
            val transform = bp(action, null)
            val context = cl.c
            val overflow = h9.SUSPEND
            var result: Any? = rb(transform, flow, context, -2, overflow).c(context, 0, overflow).collect(v60.c, completion)
            val suspended = fg.COROUTINE_SUSPENDED
            // Any result other than the suspension marker is replaced by pn0.a, so callers only
            // ever see those two values.
            if (result != suspended) {
                result = pn0.a
            }
            return if (result != suspended) pn0.a else result
        }

        internal fun throwMissingMainDispatcherException(cause: Throwable?, defaultsMask: Int) {
            var error = cause
            // Bit 1 of defaultsMask discards the cause. A remaining cause is rethrown as is,
            // otherwise IllegalStateException is thrown, so this never returns normally.
            if ((defaultsMask and 1) != 0) {
                error = null
            }
            if (error != null) {
                throw error
            }
            throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
        }

        fun wrapLayoutStateFlow(flow: `FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1`): xo {
            return ap.a(flow)
        }

        fun emitAllFromChannel(collector: yo, channel: jb, completion: of): Any? {
            return v.t(collector, channel, completion)
        }

        fun createFlow(block: wq): xo {
            return mf0<Any?>(block)
        }

        fun <T> getEntryPoint(entryPoint: Class<T>, component: Any?): T {
            // An sr is unwrapped through e() again and again until an rr is reached. Any other
            // holder throws IllegalStateException naming its class and both expected types.
            if (component is rr) {
                return entryPoint.cast(component)
            }
            if (component !is sr) {
                throw IllegalStateException(String.format("Given component holder %s does not implement %s or %s",
                    component!!.javaClass, rr::class.java, sr::class.java))
            }
            return getEntryPoint(entryPoint, component.e())
        }

        /**
         * When an array like this is passed to obtainStyledAttributes, each attribute is read back
         * at its position here, so reordering entries changes which index reads which attribute.
         */
        @JvmField
        val colorPickerAttrs = intArrayOf(
            R.attr.colorChoices,
            R.attr.colorShape,
            R.attr.numColumns,
            R.attr.showCustomColorsDialog,
            R.attr.viewSize
        )
        /**
         * Ten entries, so readers use indexes 0 (btnCancelText) to 9 (silentText).
         */
        @JvmField
        val ringtonePreferenceAttrs = intArrayOf(
            R.attr.btnCancelText,
            R.attr.btnOkText,
            R.attr.defaultSound,
            R.attr.defaultText,
            R.attr.extraRingtoneTitles,
            R.attr.extraRingtones,
            R.attr.ringtoneType,
            R.attr.showDefault,
            R.attr.showSilent,
            R.attr.silentText
        )
        /**
         * Four entries: the maximum pair sits at 0 and 1 and the minimum pair at 2 and 3.
         */
        @JvmField
        val rangePreferenceAttrs = intArrayOf(
            R.attr.maxValue,
            R.attr.maxValueDesc,
            R.attr.minValue,
            R.attr.minValueDesc
        )
        @JvmField
        val buttonPreferenceAttrs = intArrayOf(
            R.attr.cancelButtonText,
            R.attr.okButtonText
        )
    }

    /**
     * Returns its argument unchanged and ignores options.
     */
    override fun c(qd: qd0, options: v70): qd0? {
        return qd
    }

    override fun d(data: Any, file: File, options: v70): Boolean {
        // The cast sits outside try, so data that is not a ByteBuffer throws ClassCastException.
        // An IOException from r9.d becomes false, and other exceptions propagate.
        val byteBuffer : ByteBuffer = data as ByteBuffer
        var success: Boolean
        try {
            r9.d(byteBuffer, file)
            success = true
        } catch (e: IOException) {
            Log.isLoggable("ByteBufferEncoder", Log.DEBUG)
            success = false
        }
        return success
    }
}
