// Stand-ins for the feedback SDK's field models read from form JSON (the SDK is not served): only the members the copied field code uses.
package json

import app.field.model.FormField

/** A field of a known kind. */
open class FormFieldSubtype(id: String, fieldValue: Any?, val isVisible: Boolean = true) : FormField(id, fieldValue)

/** A group of checkboxes; its answer is the list of the chosen options' values. */
class CheckboxGroupModel(id: String, val options: List<Option>, values: List<String> = listOf()) : FormFieldSubtype(id, values) {
    class Option(val value: String, val text: String)

    var values: List<String>
        @Suppress("UNCHECKED_CAST") get() = fieldValue as List<String>
        set(value) {
            fieldValue = value
        }
}

/** A title shown above the form's fields; its value is the title text. */
class TitleModel(id: String, title: String) : FormFieldSubtype(id, title)

/** A text or e-mail input with its [hint]; its answer is the text. */
class TextModel(id: String, text: String?, val hint: String, isVisible: Boolean = true) : FormFieldSubtype(id, text, isVisible)
