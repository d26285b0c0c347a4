/*
 * Hosts the account-registration form and hands all decisions to a presenter taken from
 * ComponentProvider in onCreate, while the presenter calls back through the CreateAccountView
 * methods to fill in texts, mark fields, open dialogs and navigate away. Switches, text fields,
 * the submit button and the toolbar each get a listener built around this activity, so user input
 * reaches the presenter through those listeners. Two lateinit fields hold the shared state: the
 * presenter, set once in onCreate, and the confirmation dialog, which is replaced each time
 * showAlert or showToast runs. The dialog-based callbacks only work after one of those two has
 * created it.
 */
package co.uk.peldemex.screen.registration

import core.screen.account.AccountFormField
import core.screen.account.CreateAccountBasePresenter
import core.screen.account.CreateAccountView
import app.analytics2.Lookup
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity
import com.google.android.material.textfield.TextInputEditText
import core.model.NewAccountDetails
import app.dispatch2.ViewClickDispatcher
import logging.ActivityTransitions
import app.modal.ModalDialogFragment
import ui.registration.CreateAccountCallback
import ui.registration.RegistrationCheckedListener
import ui.registration.RegistrationFocusListener
import ui.registration.TermsAndConditionsFunction
import text.StringUtils
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.addLinks
import util.markHeadings

class CreateAccountActivity : BaseActivity(), CreateAccountView {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned in onCreate before anything else touches it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: CreateAccountBasePresenter
    /**
     * Only showAlert and showToast assign this. setTermsChecked and showLoading read it without
     * checking, so they fail if no dialog was created first. onPause checks isInitialized before
     * using it.
     */
    lateinit var confirmationDialogFragment: ModalDialogFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_account_form)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).markHeadings()
        presenter = ComponentProvider.from(this).getPresenter()
        // The entry point extra is optional: with no extras, or no "entryPoint" string, no event
        // is tracked.
        intent.extras?.let {
            it.getString("entryPoint")?.let { entryPoint ->
                presenter.trackEvent(Lookup.fromValue(entryPoint))
            }
        }
        // Attaches the view only after the presenter field is set and the entry event is tracked.
        presenter.takeView(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Each listener gets this activity plus a distinct index, so one listener class can serve
        // several switches or fields.
        findViewById<SwitchCompat>(R.id.communicationsToggle).setOnCheckedChangeListener(RegistrationCheckedListener(this, 0))
        findViewById<SwitchCompat>(R.id.trainOperatorAccessToggle).setOnCheckedChangeListener(RegistrationCheckedListener(this, 1))
        findViewById<CustomSubmitButton>(R.id.submitFormButton).setOnClickListener(ViewClickDispatcher(this, 7))

        findViewById<TextInputEditText>(R.id.firstNameEditText).onFocusChangeListener = RegistrationFocusListener(this, 0)
        findViewById<TextInputEditText>(R.id.surnameEditText).onFocusChangeListener = RegistrationFocusListener(this, 1)
        findViewById<TextInputEditText>(R.id.emailEditText).onFocusChangeListener = RegistrationFocusListener(this, 2)
        findViewById<TextInputEditText>(R.id.passwordEditText).onFocusChangeListener = RegistrationFocusListener(this, 3)
        findViewById<TextInputEditText>(R.id.mobileNumberEditText).onFocusChangeListener = RegistrationFocusListener(this, 4)

        // The navigation click goes through analyticsState.wrap before it reaches
        // CreateAccountCallback.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(analyticsState.wrap(CreateAccountCallback(this)))
    }

    override fun showAlert(email: String) {
        // The confirm lambda calls buildNewAccountDetails when it runs, not when the dialog is
        // built. Edits made before confirming are therefore still sent. The email is passed to the
        // dialog as its last argument.
        confirmationDialogFragment = ModalDialogFragment.create(R.drawable.ic_create_account_person, applicationContext.getString(R.string.registration_confirmation_title),
            applicationContext.getString(R.string.registration_confirmation_please_check_email), applicationContext.getString(R.string.registration_confirmation_confirm_create_account),
            applicationContext.getString(R.string.registration_confirmation_back), applicationContext.getString(R.string.registration_confirmation_account_created),
            applicationContext.getString(R.string.registration_confirmation_account_created),
            { presenter.continueWithDetails(buildNewAccountDetails()) }, email)
        // Every call builds a new dialog and overwrites the field, so later callbacks act on the
        // newest dialog.
        confirmationDialogFragment.show(supportFragmentManager, "ConfirmationDialog")
    }

    override fun showToast(email: String) {
        // Same flow as showAlert, but with the email-warning icon and texts; confirming still
        // continues with the current form values.
        confirmationDialogFragment = ModalDialogFragment.create(R.drawable.ic_email_warning, applicationContext.getString(R.string.registration_email_warning_confirmation_title),
            applicationContext.getString(R.string.registration_email_warning_confirmation_please_check_email), applicationContext.getString(R.string.registration_email_warning_confirmation_confirm_create_account),
            applicationContext.getString(R.string.registration_email_warning_confirmation_back), applicationContext.getString(R.string.registration_confirmation_account_created),
            applicationContext.getString(R.string.registration_confirmation_account_created),
            { presenter.continueWithDetails(buildNewAccountDetails()) }, email)
        confirmationDialogFragment.show(supportFragmentManager, "ConfirmationDialog")
    }

    override fun showMessage(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /**
     * Reads all five fields when called. A mobile number that StringUtils.isEmpty reports as
     * empty, such as "", becomes null, while the other four are passed on unchanged.
     */
    fun buildNewAccountDetails(): NewAccountDetails {
        val firstName = findViewById<TextInputEditText>(R.id.firstNameEditText).text.toString()
        val surname = findViewById<TextInputEditText>(R.id.surnameEditText).text.toString()
        val email = findViewById<TextInputEditText>(R.id.emailEditText).text.toString()
        val password = findViewById<TextInputEditText>(R.id.passwordEditText).text.toString()
        val mobileNumber = findViewById<TextInputEditText>(R.id.mobileNumberEditText).text.toString()
        val mobileNumberOrNull = if (StringUtils.isEmpty(mobileNumber))
            null
        else
            mobileNumber

        return NewAccountDetails(firstName, surname, email, password, mobileNumberOrNull)
    }

    /**
     * Calling setChecked changes the switch state, and a change fires the
     * RegistrationCheckedListener attached in onCreate.
     */
    override fun setFormEnabled(isEnabled: Boolean) {
        findViewById<SwitchCompat>(R.id.trainOperatorAccessToggle).isChecked = isEnabled
    }

    /**
     * Sets the communications switch, which also fires its checked listener whenever the state
     * changes.
     */
    override fun setSubmitEnabled(isEnabled: Boolean) {
        findViewById<SwitchCompat>(R.id.communicationsToggle).isChecked = isEnabled
    }

    override fun navigateToLoyaltyOptIn() {
        // Opens the loyalty screen for a result under request code 1, sliding it in from the
        // bottom while this screen holds.
        startActivityForResult(
            Intent(this, JoinLoyaltyActivity::class.java),
            1,
            ActivityTransitions.create(baseContext, R.anim.slide_in_bottom, R.anim.hold).toBundle()
        )
        setLoading3(false)
    }

    override fun prefillForm(termsAndConditionsOptInMessage: String, marketingOptInMessage: String, transferDataOptInMessage: String, shouldShowTrainOperatorAccessOptIn: Boolean) {

        // LinkMovementMethod makes the clickable spans produced by addLinks respond to taps.
        findViewById<TextView>(R.id.termsAndConditions).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.termsAndConditions).movementMethod = LinkMovementMethod.getInstance()

        // Link taps are handled by a TermsAndConditionsFunction that wraps the presenter.
        findViewById<TextView>(R.id.termsAndConditions).text = addLinks(
                termsAndConditionsOptInMessage, TermsAndConditionsFunction(presenter))

        findViewById<SwitchCompat>(R.id.communicationsToggle).text = SpannableString.valueOf(marketingOptInMessage)

        findViewById<SwitchCompat>(R.id.trainOperatorAccessToggle).text = SpannableString.valueOf(transferDataOptInMessage)

        // GONE, unlike INVISIBLE, removes the opt-in container from the layout so it takes no
        // space.
        findViewById<LinearLayout>(R.id.dataTransferOptInContainer).visibility = if (shouldShowTrainOperatorAccessOptIn) View.VISIBLE else View.GONE
    }

    /**
     * Sets the loading state of the submit button inside the current dialog's view, which needs a
     * dialog to exist.
     */
    override fun setTermsChecked(isChecked: Boolean) {
        confirmationDialogFragment.modalView.findViewById<CustomSubmitButton>(R.id.submitButton).setLoading(isChecked)
    }

    override fun showLoading() {
        confirmationDialogFragment.showSuccessState()
    }

    /**
     * Detaches the view from the presenter before finishing, so the presenter stops calling back
     * into a closing activity. Back presses and navigateToHome both end here.
     */
    override fun hideLoading() {
        presenter.dropView()
        this.finish()
    }

    override fun navigateToHome() {
        hideLoading()
    }

    /**
     * Only the password and mobile number fields have tooltips, which turn dove grey. Every field
     * then has its layout's error state cleared, and a missing layout is skipped.
     */
    override fun showFieldError(field: AccountFormField) {
        when (field) {
            AccountFormField.PASSWORD -> {
                findViewById<TextView>(R.id.passwordTooltipText).setTextColor(getColor(R.color.doveGrey))
            }
            AccountFormField.MOBILE_NUMBER -> {
                findViewById<TextView>(R.id.mobileNumberTooltipText).setTextColor(getColor(R.color.doveGrey))
            }
            else -> {}
        }

        findLayoutForField(field)?.clearErrorState()
    }

    override fun focusField(field: AccountFormField) {
        findLayoutForField(field)?.clearValidation()
    }

    override fun clearFieldError(field: AccountFormField) {
        findLayoutForField(field)?.markValid()
    }

    override fun clearForm() {
        startActivity(Intent(this, VerifyEmailActivity::class.java))
    }

    /**
     * The when covers all five AccountFormField values, so it needs no else branch. The result is
     * nullable because findViewById can return null.
     */
    fun findLayoutForField(field: AccountFormField): TextInputRegistrationLayout? {
        return when (field) {
            AccountFormField.FIRST_NAME -> findViewById<TextInputRegistrationLayout>(R.id.firstName)
            AccountFormField.SURNAME -> findViewById<TextInputRegistrationLayout>(R.id.surname)
            AccountFormField.EMAIL -> findViewById<TextInputRegistrationLayout>(R.id.email)
            AccountFormField.PASSWORD -> findViewById<TextInputRegistrationLayout>(R.id.password)
            AccountFormField.MOBILE_NUMBER -> findViewById<TextInputRegistrationLayout>(R.id.mobileNumber)
        }
    }


    /**
     * Mirror of showFieldError: the tooltips take the primary colour and the layout shows the
     * given error text.
     */
    override fun showFieldErrorMessage(field: AccountFormField, error: String) {
        when (field) {
            AccountFormField.PASSWORD -> {
                findViewById<TextView>(R.id.passwordTooltipText).setTextColor(getColor(R.color.colorPrimary))
            }
            AccountFormField.MOBILE_NUMBER -> {
                findViewById<TextView>(R.id.mobileNumberTooltipText).setTextColor(getColor(R.color.colorPrimary))
            }
            else -> {}
        }


        findLayoutForField(field)?.error = error
    }

    /**
     * Does not call super; closing goes through hideLoading, so the presenter is dropped before
     * finish.
     */
    override fun onBackPressed() {
        hideLoading()
    }

    override fun setPasswordVisible(isPasswordVisible: Boolean) {
        findViewById<CustomSubmitButton>(R.id.submitFormButton).setLoading(isPasswordVisible)
    }

    /**
     * Dismisses any open confirmation dialog before the activity pauses, and skips this when no
     * dialog was ever created.
     */
    override fun onPause() {
        if (this::confirmationDialogFragment.isInitialized) {
            confirmationDialogFragment.dismiss()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        presenter.onContinueClicked()
    }
}
