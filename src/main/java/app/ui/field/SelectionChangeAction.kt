/*
 * Rebuilds the list of checked option values and stores it on the model and through the
 * presenter's mapper.
 */
package app.ui.field


class SelectionChangeAction(val field: CheckboxGroupField) : () -> Unit {

    override fun invoke() {
            val selected = field.checkBoxes.filter { it.checkIcon.isChecked }.map { it.tag as String }
            val model = field.fieldPresenter.fieldModel
            model.values = selected
            field.fieldPresenter.mapper.updateValue(model.id, selected)
    }

}
