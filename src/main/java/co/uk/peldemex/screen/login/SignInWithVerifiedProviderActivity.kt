/*
 * Tells the user that their email is already tied to other sign-in methods, with an email login
 * fragment and an SSO fragment below the message. onCreate reads the email from the intent and, on
 * first creation only, adds both fragments with one shared arguments bundle. onStart attaches the
 * presenter, finds the SsoFragment, draws the message with an empty provider list, and asks
 * FirebaseAuth for the email's sign-in methods through a ProviderLookupListener given this
 * activity. updateProviderMessage rebuilds the message text, the SSO buttons and the separator
 * from any provider list it receives.
 */
package co.uk.peldemex.screen.login

import core.screen.account.SsoProvider
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import co.uk.peldemex.screen.account.SsoFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.SignInMethodQueryResult
import app.collections.ListUtils
import app.ui.listeners.ProviderLookupListener
import app.login2.SignInVerifiedProviderPresenterBase
import app.login2.SignInVerifiedProviderView
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class SignInWithVerifiedProviderActivity : BaseActivity(), SignInVerifiedProviderView {

    lateinit var presenter: SignInVerifiedProviderPresenterBase

    lateinit var ssoFragment: SsoFragment

    /**
     * Stays an empty string when the intent has no "email" extra; the same value is sent to the
     * Firebase lookup.
     */
    var userEmail = ""

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_in_with_verified_provider)

        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        ViewUtils.markHeadings(toolbar)

        presenter = ComponentProvider.component(this).signInVerifiedProviderPresenter()
        userEmail = intent.extras?.getString("email") ?: ""

        // After recreation the fragment manager restores both fragments itself, so adding them
        // again here would duplicate them.
        if (savedInstanceState == null) {
            // Both fragments share the same arguments bundle
            val fragmentArguments = Bundle().apply {
                // The "== true" test turns missing extras or a missing key into false.
                this.putBoolean(
                    "SHOULD_DISABLE_LOYALTY_SCREEN",
                    intent.extras?.getBoolean(
                        "shouldDisableLoyaltyScreen"
                    ) == true
                )
                this.putString(
                    "USER_EMAIL",
                    intent.extras?.getString("email") ?: ""
                )
                this.putString(
                    "entryPoint",
                    "sign_in_with_verified_alternative_provider_page",
                )
            }
            // Both fragments are added in one transaction, so they are attached together.
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(
                    R.id.cbeLoginControlsContainer,
                    CbeLoginFragment::class.java, fragmentArguments
                )
                .add(
                    R.id.ssoFragment,
                    SsoFragment::class.java, fragmentArguments
                )
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()

        presenter.takeView2(this)

        // super.onStart has already run the transaction committed in onCreate, so the fragment
        // exists here; the cast throws if the container holds something else.
        ssoFragment = supportFragmentManager.findFragmentById(
            R.id.ssoFragment
        ) as SsoFragment

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(::onBackPressed))

        // Until the lookup finishes, the message lists only the email item and the separator stays
        // hidden.
        updateProviderMessage(listOf())
        FirebaseAuth.getInstance().fetchSignInMethodsForEmail(userEmail)
            .addOnCompleteListener(ProviderLookupListener(this, DEFAULT_INDEX) as OnCompleteListener<SignInMethodQueryResult>)
    }

    fun updateProviderMessage(providers: List<SsoProvider>) {
        val userEmail = userEmail

        val combineEmailItem = ListUtils.valuesFor("email")
        val nameValues = providers.map { when (it) {
            SsoProvider.FACEBOOK -> "Facebook"
            SsoProvider.GOOGLE -> "Google"
            SsoProvider.APPLE -> "Apple"
        } }

        // Provider names come first and the email item is appended after them.
        val combinedItems = nameValues + combineEmailItem

        // Join all but the last item with commas and put "or" before the last one
        val lastIndex = combinedItems.size - 1
        val leadingValues = combinedItems.dropLast(1).joinToString(", ")
        // For example, ["Facebook", "Google", "email"] gives "Facebook, Google or email"; a single
        // item is shown by itself, with no "or".
        val listValues = if (lastIndex > 0) "$leadingValues or ${combinedItems.last()}" else combinedItems.last()

        findViewById<TextView>(R.id.signInWithVerifiedProviderMessageText).text = resources.getString(
            R.string.sign_in_with_verified_provider_message,
            userEmail,
            listValues
        )

        // The fragment gets the new list first and then redraws its buttons from it.
        ssoFragment.providers = providers
        ssoFragment.updateLoginButtons()
        // Hide the separator when there are no providers
        findViewById<View>(R.id.signInWithVerifiedProviderSeparator).visibility =
            if (providers.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The presenter is dropped before finishing, so it does not keep calling this view while the
     * activity closes.
     */
    override fun closePopup() {
        presenter.dropView2()
        finish()
    }
}
