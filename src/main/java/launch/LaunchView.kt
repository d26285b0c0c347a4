/*
 * The launch screen; LaunchPresenter.takeView calls navigateToHome right away.
 */
package launch

interface LaunchView {
    fun navigateToHome()
}
