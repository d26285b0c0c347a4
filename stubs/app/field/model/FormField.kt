// Stand-in for the feedback SDK's form field model (the SDK is not served): only the members the copied field code uses.
package app.field.model

/** What a field does to the form's flow once answered. */
enum class FieldStatus { CONTINUE }

/** One field of a feedback form: its [id], answer and [status]. */
open class FormField(val id: String, var fieldValue: Any?, var status: FieldStatus? = FieldStatus.CONTINUE)
