/*
 * Callable object that casts a FormField to FormFieldSubtype, throwing ClassCastException
 * otherwise.
 */
package app.field.functions

import app.field.model.FormField
import json.FormFieldSubtype

object FieldCaster : (FormField) -> FormFieldSubtype {
    override operator fun invoke(field: FormField): FormFieldSubtype = field as FormFieldSubtype
}
