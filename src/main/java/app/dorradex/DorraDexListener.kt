/*
 * Callback contract that reports either a failure with a title and message, or success.
 */
package app.dorradex

interface DorraDexListener {

    fun onFailure(title: String, message: String)

    fun onSuccess()
}
