/*
 * Function object adding two Ints, wrapping on overflow like plain Kotlin addition.
 */
package misatra

object IntAddFunction : Function2<Int, Int, Int> {
    override fun invoke(p1: Int, p2: Int): Int = p1 + p2
}
