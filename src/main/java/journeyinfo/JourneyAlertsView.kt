/*
 * Lists the display calls for journey alerts: a bulletin list, which must be an ArrayList, or
 * loading.
 */
package journeyinfo

import app.presenter.MvpView
import taltenex.JourneyBulletin

interface JourneyAlertsView : MvpView {

    fun showBulletins(bulletins: ArrayList<JourneyBulletin>)

    fun showLoading()
}
