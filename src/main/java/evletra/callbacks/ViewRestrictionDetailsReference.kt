/*
 * A no-argument callback that forwards each call to the presenter's
 * viewRestrictionDetailsLinkTapped.
 */
package evletra.callbacks

import restrictions.RestrictionsPresenter

class ViewRestrictionDetailsReference(
    private val presenter: RestrictionsPresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.viewRestrictionDetailsLinkTapped()
    }
}
