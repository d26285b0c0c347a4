// Stand-in for ConstraintLayout's linear system under another name: variables for anchors and equalities fixing them.
package solver

/** The solver's variables; an equality fixes a variable's value. */
class EquationSystem {
    class Variable(val owner: Any?) {
        var value: Int = 0
    }

    val variables = mutableListOf<Variable>()

    fun createVariable(owner: Any?): Variable = Variable(owner).also { variables.add(it) }

    fun addEquality(variable: Variable?, value: Int) {
        variable?.value = value
    }
}
