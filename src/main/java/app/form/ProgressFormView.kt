/*
 * Declares a form view that can show progress besides its action callbacks.
 */
package app.form

import callbacks.ActionCallbacks

interface ProgressFormView : ActionCallbacks {

  fun showProgress()
}
