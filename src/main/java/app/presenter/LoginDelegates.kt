/*
 * Holds a mutable list of LoginDelegate entries, any of which may be null.
 */
package app.presenter

data class LoginDelegates(
    val delegates: MutableList<LoginDelegate?> = mutableListOf()
)
