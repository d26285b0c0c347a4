/*
 * A callback with one method, onLogin, which takes no arguments and returns nothing.
 */
package app.presenter

interface LoginDelegate {
    fun onLogin()
}
