/*
 * Contract the contact presenter uses to show details and open links.
 */
package app.contact

import app.presenter.MvpView

interface ContactView : MvpView {
    fun showContactDetails(contactDetails: String?)
    fun openSocialLink(socialUrl: String?)
}
