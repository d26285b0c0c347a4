/*
 * Holds a mutable list of ActionCallback entries, any of which may be null.
 */
package app.presenter

data class CreateAccountDelegates(
    val delegates: MutableList<ActionCallback?> = mutableListOf()
)
