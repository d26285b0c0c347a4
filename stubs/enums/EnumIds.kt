// Stand-in for the shrinker's unboxed-enum helper used by ktor GMTDate's WeekDay and Month
// enums (library code as the shrinker left it): only what the app calls.
package enums

/** Constants of a small enum kept as ids from 1 upwards, in declaration order. */
object EnumIds {
    /** The ids of an enum with this many constants. */
    fun valuesOf(count: Int): IntArray = IntArray(count) { it + 1 }

    /** The hash of a constant is its id. */
    fun hashOf(id: Int): Int = id
}
