/*
 * Holds a form request queued until the feedback SDK is ready.
 */
package app.feedback2

internal data class PassiveFormEvent(
    val formId: String,
    val customVariables: Map<String, String>?,
    val formErrorAlert: () -> Unit
)
