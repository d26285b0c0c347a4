// Stand-in for an internal type of the feedback SDK's form fields (the SDK is not served): only the members the copied field code calls.
package app.field.functions

/** What a form field's two buttons do. */
interface FieldFunction {
    fun onPrimaryClick()

    fun onSecondaryClick()
}
