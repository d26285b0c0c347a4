// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.tasks

/** Told the result of a task that succeeded. */
interface SuccessListener {
    fun onSuccess(result: Any)
}
