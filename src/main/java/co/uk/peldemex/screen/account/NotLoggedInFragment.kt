/*
 * Account screen for a signed-out user. It inflates the account_not_logged_in layout and attaches
 * login and create-account listeners built from the host activity's analyticsState. It then shows
 * or hides an extra sign-in section, depending on two values read from the optional presenter.
 */
package co.uk.peldemex.screen.account

import core.screen.account.SsoSessionHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.button.MaterialButton
import app.dispatch2.NotLoggedInClearSessionAction as NotLoggedInCreateAccountAction
import app.dispatch2.NotLoggedInRefreshSessionAction as NotLoggedInLoginAction
import uk.co.icectoc.customer.R

class NotLoggedInFragment : BaseScreenFragment() {

    /**
     * Nullable and starts as null, so onViewCreated copes with it being unset; it must be assigned
     * before the view is created for the extra section to appear.
     */
    var presenter: SsoSessionHelper? = null
    override var isTrackingEnabled = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.account_not_logged_in, container, false)

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, the host activity's hideLoading3 runs.
        if (!isHidden) {
            hostActivity.hideLoading3()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Within run the receiver is the host activity, so the actions need
        // this@NotLoggedInFragment.
        hostActivity.run {
            val loginClickListener: View.OnClickListener =
                analyticsState + NotLoggedInLoginAction(this@NotLoggedInFragment)

            val createAccountClickListener: View.OnClickListener =
                analyticsState + NotLoggedInCreateAccountAction(this@NotLoggedInFragment)

            view.findViewById<MaterialButton>(R.id.loginButton)?.setOnClickListener(loginClickListener)
            view.findViewById<ClickableTextView>(R.id.createAccountButton)?.setOnClickListener(
                createAccountClickListener
            )

            // Show or hide the extra sign-in text based on SSO account ID and session token presence
            val accountId = presenter?.getAccountId()
            // With a null presenter both values are null, so the check below fails and the section
            // is hidden.
            val sessionToken = presenter?.getSessionToken()
            // Both values must be non-null and non-empty: for example, an empty account ID with a
            // non-empty token still hides the section.
            if (!accountId.isNullOrEmpty() && !sessionToken.isNullOrEmpty()) {
                view.findViewById<LinearLayout>(R.id.signInExtraText).isVisible = true
                view.findViewById<TextView>(R.id.extraTextTitle)?.text = accountId
                view.findViewById<TextView>(R.id.extraTextMessage)?.text = sessionToken
            } else {
                view.findViewById<LinearLayout>(R.id.signInExtraText).isGone = true
            }
        }
    }

    companion object {}

    /**
     * Stores the loading flag in isTrackingEnabled, which starts false.
     */
    override fun setLoading3(isLoading: Boolean) {
        isTrackingEnabled = isLoading
    }
}
