/*
 * Lets the settings presenter show progress and set the two opt-in flags.
 */
package settings

import app.presenter.MvpView

interface SettingsView : MvpView {

    fun showProgress()

    fun setOptedIn(isOptedIn: Boolean)

    fun setNeverAsked(set: Boolean)

}
