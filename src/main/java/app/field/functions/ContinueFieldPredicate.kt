/*
 * Callable object that returns true only when a form field's status is FieldStatus.CONTINUE.
 */
package app.field.functions

import app.field.model.FieldStatus
import app.field.model.FormField

object ContinueFieldPredicate : (FormField) -> Boolean {
    override operator fun invoke(field: FormField): Boolean =
        field.status == FieldStatus.CONTINUE
}
