// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package b0

/** A built capture request: its [template], whether it [useRepeatingSurface], its options and callbacks. */
class CaptureConfig(val template: Int, val useRepeatingSurface: Boolean, val options: Any?, val callbacks: List<Any?>)

object y_2 {
    /** Builds a [CaptureConfig]. */
    class a_2 {
        @JvmField
        var c: Int = 0

        @JvmField
        var e: Boolean = false
        private var options: Any? = null
        private val callbacks = ArrayList<Any?>()

        fun c(options: Any?) {
            this.options = options
        }

        fun b(callback: Any?) {
            callbacks.add(callback)
        }

        fun d(): CaptureConfig = CaptureConfig(c, e, options, ArrayList(callbacks))
    }
}

/** Options being set, by key. */
class u0_2 private constructor() {
    val values = LinkedHashMap<Any?, Any?>()

    fun F(key: Any?, value: Any?) {
        values[key] = value
    }

    companion object {
        @JvmStatic
        fun C(): u0_2 = u0_2()
    }
}

/** A fixed copy of some options. */
class x0_2 private constructor(val values: Map<Any?, Any?>) {
    companion object {
        @JvmStatic
        fun B(options: u0_2): x0_2 = x0_2(LinkedHashMap(options.values))
    }
}

/** A surface whose release completes [d]; [a] guards it. */
class c0_2 {
    @JvmField
    val a = Any()

    @JvmField
    var d: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>? = null
}

/** A surface of a session processor. */
open class f1_2
