/*
 * Turns a flow of JSON strings into a flow of FormModel objects. Collecting the wrapper collects
 * the upstream through an inner collector, which throws FormNotFoundException on an empty string,
 * parses any other string as a JSON object, passes it to the parser registered for FormModel and
 * emits the result downstream.
 */
package passive.feedback

import app.exception.HttpResponseException
import app.parser.ParserRegistry
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * {@FormModel} representation of the flow
 */
private class FormModelFlow(private val upstream: Flow<String>) : Flow<FormModel> {

    override suspend fun collect(collector: FlowCollector<FormModel>) {
        return upstream.collect(FormModelCollector(collector))
    }

    private class FormModelCollector(private val downstream: FlowCollector<FormModel>) :
            FlowCollector<String> {
        override suspend fun emit(value: String) {
            if (value.isEmpty()) {
                throw HttpResponseException.FormNotFoundException()
            }
            val jsonForm = JSONObject(value)
            val parser = ParserRegistry.parsers[FormModel::class]
            // A missing parser and a result that is not a FormModel both end in the same
            // IllegalStateException.
            val form = parser?.parse(jsonForm) as? FormModel
                    ?: throw IllegalStateException("Parser not found")
            return downstream.emit(form)
        }
    }
}

/**
 * Wraps the get into a {@FormModel} {@Flow}
 */
internal fun Flow<String>.wrapped(): Flow<FormModel> {
    return FormModelFlow(this)
}
