/*
 * Collects the remaining profile details after an SSO sign-in and hands them to
 * SsoCreateAccountPresenter. Launch extras supply the token, the email, the provider and the
 * pre-filled names. Once takeView attaches this activity, the presenter drives the screen through
 * the SsoCreateAccountView callbacks below. Back press and toolbar navigation both end in
 * onFinished, so the presenter drops the view before the activity finishes.
 */
package co.uk.peldemex.screen.registration

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import app.analytics2.ScreenName
import app.fragment.base.BaseActivity
import app.home.ui.ClearImageRunnable
import app.util.ComponentProvider
import app.util.SpannableUtils
import util.markHeadings
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import core.model.SsoFirstTimeLogin
import core.model.SsoNewAccountDetails
import core.screen.account.ProfileFormField
import core.screen.account.SsoCreateAccountPresenter
import core.screen.account.SsoCreateAccountView
import core.screen.account.SsoProvider
import kotlinx.android.synthetic.main.sso_create_account_form.*
import ui.registration.SsoFocusChangeListener
import ui.registration.SsoTermsAndConditionsFunction
import uk.co.icectoc.customer.R

/**
 * Form for completing account creation after signing in with an SSO provider
 */
public class SsoCreateAccountActivity : BaseActivity(), SsoCreateAccountView {

  lateinit var presenter: SsoCreateAccountPresenter

  lateinit var token: String
  lateinit var firstNameText: String
  lateinit var surnameText: String
  lateinit var email: String
  var ssoProvider: SsoProvider? = null

  companion object {
    const val NO_VALUE = 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing extra becomes an empty string instead of leaving the lateinit field unset, so
    // later reads such as the submit handler do not fail on an uninitialised property.
    token = intent.extras?.getString("token") ?: ""
    firstNameText = intent.extras?.getString("firstName") ?: ""
    surnameText = intent.extras?.getString("surname") ?: ""
    // The provider is set only when the caller passed a provider name. SsoProvider.valueOf matches
    // that name against the enum constant names exactly, for example "GOOGLE".
    ssoProvider = intent.extras?.getString("ssoProvider")?.let {
      SsoProvider.valueOf(
        it
      )
    }
    email = intent.extras?.getString("email") ?: ""
    setContentView(R.layout.sso_create_account_form)
    setSupportActionBar(toolbar)
    toolbar.markHeadings()
    presenter = ComponentProvider.from(this).ssoCreateAccountPresenter()
    presenter.signInMethod = ssoProvider
    intent.extras?.getString("entryPoint")?.let {
      // An entry point that ScreenName.fromValue does not recognise is reported as
      // ScreenName.Unknown.
      presenter.onCreateAccountError(ScreenName.fromValue(it) ?: ScreenName.Unknown)
    }
    presenter.takeView(this)
    setSupportActionBar(toolbar)
    communicationsToggle.setOnCheckedChangeListener { _, isChecked ->
      presenter.setTermsAccepted(isChecked)
    }
    // The phone number goes through the presenter's formatter, and an empty result is sent as
    // null. The toggle's checked state, the SSO token and the email from the launch intent go
    // along with it.
    submitFormButton.setOnClickListener { presenter.createAccount(SsoNewAccountDetails(firstNameEditText.text.toString(), surnameEditText.text.toString(), presenter.formatPhoneNumber(mobileNumberEditText.text.toString()).ifEmpty { null }, communicationsToggle.isChecked), token, email) }
    toolbar.setNavigationOnClickListener(clickDebouncer.debounce { onFinished() })
    firstNameEditText.onFocusChangeListener =
        SsoFocusChangeListener(this, 0)
    surnameEditText.onFocusChangeListener =
        SsoFocusChangeListener(this, 1)
    mobileNumberEditText.onFocusChangeListener =
        SsoFocusChangeListener(this, 2)
    // set profile values in the form
    firstNameEditText.setText(firstNameText)
    surnameEditText.setText(surnameText)
  }

  override fun onResume() {
    super.onResume()
    // This runs on every resume, not only the first, so returning from another screen calls the
    // presenter again.
    presenter.onCreateAccountClicked()
  }

  override fun setLoading(loading: Boolean) = submitFormButton.setLoading(loading)

  override fun showSuccess() {
    runOnUiThread(ClearImageRunnable(this, 7))
  }

  override fun showFirstTimeLogin(
    termsAndConditionsOptInMessage: String,
    marketingOptInMessage: String,
    login: SsoFirstTimeLogin?
  ) {
    // make links in the terms text clickable
    termsAndConditions.movementMethod = LinkMovementMethod.getInstance()
    termsAndConditions.movementMethod = LinkMovementMethod.getInstance()
    termsAndConditions.text = SpannableUtils.linkify(
      termsAndConditionsOptInMessage, SsoTermsAndConditionsFunction(presenter)
    )
    login?.let {
      firstTimeLoginBannerTitle.text = it.bannerTitle
      // A null or unlisted provider sets the banner message to null, while the title is still
      // filled in.
      firstTimeLoginBannerMessage.text = when (ssoProvider) {
        SsoProvider.GOOGLE -> it.bannerMessageGoogle
        SsoProvider.APPLE -> it.bannerMessageApple
        SsoProvider.FACEBOOK -> it.bannerMessageFacebook
        else -> null
      }
    }
    val iconRes: Int? = when (ssoProvider) {
      SsoProvider.GOOGLE -> R.drawable.ic_google_logo
      SsoProvider.APPLE -> R.drawable.ic_apple_logo
      SsoProvider.FACEBOOK -> R.drawable.ic_facebook_logo
      else -> null
    }
    // When there is no provider, no icon is set and the banner keeps the background the layout
    // defines.
    iconRes?.let { firstTimeLoginBannerIcon.background = getDrawable(it) }
    communicationsToggle.text = SpannableString.valueOf(marketingOptInMessage)
  }

  override fun setButtonEnabled(enabled: Boolean) {
    // This drives the communications toggle. A change in checked state fires its listener, so the
    // presenter's setTermsAccepted is called again with the new value.
    communicationsToggle.isChecked = enabled
  }

  /**
   * Maps each ProfileFormField constant to its input layout in the form. All the presenter's
   * field-level callbacks resolve through here.
   */
  fun getLayoutForField(field: ProfileFormField): TextInputRegistrationLayout? {
    return when (field) {
      ProfileFormField.FIRST_NAME -> firstName
      ProfileFormField.SURNAME -> surname
      ProfileFormField.MOBILE_NUMBER -> mobileNumber
    }
  }

  override fun showError(field: ProfileFormField) {
    // Removes the error state from the field's layout. showNewAccount is the call that puts error
    // text on a field.
    getLayoutForField(field)?.clearErrorState()
  }

  override fun showNewAccount(field: ProfileFormField, error: String) {
    // This goes through TextInputRegistrationLayout.setError, which also enables the error display
    // and removes the field's end and error icons.
    getLayoutForField(field)?.error = error
  }

  override fun showGenericError() {
    // Opens JoinLoyaltyActivity with request code 1, sliding it in from the bottom while this
    // screen holds in place.
    startActivityForResult(
      Intent(this, JoinLoyaltyActivity::class.java),
      1,
      ActivityOptionsCompat.makeCustomAnimation(baseContext, R.anim.slide_in_bottom, R.anim.hold)
        .toBundle()
    )
  }

  override fun hideLoading() {
  }

  override fun showMessage(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

  override fun onFinished() {
    // Detaching from the presenter before finish stops it from calling back into a finishing
    // activity.
    presenter.dropView()
    finish()
  }

  override fun onBackPressed() {
    // Replaces the default back handling, so the presenter is dropped the same way as from the
    // toolbar.
    onFinished()
  }
}
