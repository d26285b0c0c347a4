// Stand-ins for the feedback SDK's field presenters (the SDK is not served): only the members the copied field code uses.
package app.ui.presenter

import app.field.model.FormField
import json.CheckboxGroupModel
import json.TextModel
import json.TitleModel

/** Takes a field's new answer. */
interface FieldValueMapper {
    fun updateValue(id: String, value: Any?)
}

/** The model of one field and where its answers go. */
open class FieldPresenter<M : FormField>(val fieldModel: M, val mapper: FieldValueMapper)

class CheckboxGroupPresenter(model: CheckboxGroupModel, mapper: FieldValueMapper) : FieldPresenter<CheckboxGroupModel>(model, mapper)

class TitlePresenter(model: TitleModel, mapper: FieldValueMapper) : FieldPresenter<TitleModel>(model, mapper)

/** An e-mail input. */
class TextPresenter(model: TextModel, mapper: FieldValueMapper) : FieldPresenter<TextModel>(model, mapper)

/** A text input. */
class TextInputPresenter(model: TextModel, mapper: FieldValueMapper) : FieldPresenter<TextModel>(model, mapper)
