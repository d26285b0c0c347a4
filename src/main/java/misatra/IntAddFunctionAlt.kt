/*
 * Same two-Int addition as IntAddFunction, as a separate object.
 */
package misatra

object IntAddFunctionAlt : Function2<Int, Int, Int> {
    override fun invoke(p1: Int, p2: Int): Int = p1 + p2
}
