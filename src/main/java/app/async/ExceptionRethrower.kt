/*
 * Rethrows every ActionException passed to handle instead of recovering from it.
 */
package app.async

import app.actions.AccountActions
import app.actions.ActionException

class ExceptionRethrower<T> : AccountActions<T> {

    override fun handle(exception: ActionException): Any {
        throw exception
    }
}
