/*
 * Adds two Ints for use in reduce, so [2,3,4] gives 9.
 */
package ticket.selection

object SumReducer : (Int, Int) -> Int {

    override fun invoke(acc: Int, elt: Int): Int {
        return acc + elt
    }
}
