/*
 * Contract for the verified-provider sign-in screen: MvpView's calls plus closing its popup.
 */
package app.login2

import app.presenter.MvpView

interface SignInVerifiedProviderView : MvpView {
    fun closePopup()
}
