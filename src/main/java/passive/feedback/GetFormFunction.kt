/*
 * Reads the stored string for formId from store.dao, parses it into a FormModel through wrapped,
 * and emits only the first result to the caller's collector.
 */
package passive.feedback

import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class GetFormFunction(private val store: PassiveFormStore, private val formId: String) {

    suspend operator fun <T : FormModel> invoke(collector: FlowCollector<T>) {
        val form: FormModel = store.dao.get(formId)
                .wrapped()
                .first()

        @Suppress("UNCHECKED_CAST")
        return collector.emit(form as T)
    }
}
