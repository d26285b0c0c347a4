package launch

/** The launch screen's presenter: once the screen is shown, the app moves on to home. */
class LaunchPresenter {

    private var view: LaunchView? = null

    fun takeView(view: LaunchView) {
        this.view = view
        view.navigateToHome()
    }

    fun dropView() {
        view = null
    }
}
