// Stand-in for a Facebook SDK on-device model internal under a shrunk name (private in the served SDK), as the copied CallbackDispatcher names it: only the members it uses.
package hb

/** A tensor of floats with the given [shape]; [c] holds its values. */
class a_2(@JvmField val shape: IntArray) {
    @JvmField
    val c = FloatArray(shape.fold(1) { size, dim -> size * dim })
}

/** A model built from named tensors. */
class b_2(@JvmField val weights: Map<String, a_2>) {
    companion object {
        /** How tensor names in the file map to the model's names; a name mapped to null is not used. */
        @JvmField
        val m: Map<String, String?> = mapOf()
    }
}

/** The crash-guard key of the model file reader. */
class e_2

object c_2 {
    /** A model task: its [a] name, [c] the task and [d] the model version. */
    class b_2(@JvmField val a: String, @JvmField val c: Any?, @JvmField val d: String) {
        object a_2 {
            private val rules = HashMap<String, Any?>()

            /** Registers [callback] for [task] under [ruleKey]. */
            @JvmStatic
            @Suppress("UNUSED_PARAMETER")
            fun b(task: Any?, ruleKey: String, callback: Any?) {
                rules[ruleKey] = callback
            }
        }
    }
}
