/*
 * Turns an upstream of campaign lists into a flow of the form to show for one event, delegating
 * each collection to a new EventCampaignsCollector.
 */
package app.campaign

import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Form
import java.util.concurrent.ConcurrentHashMap

internal class EventCampaignsFlow constructor(
    private val upstream: Flow<Any>,
    private val eventName: String,
    private val customVars: ConcurrentHashMap<String, Any>,
    private val manager: CampaignManager,
    private val enabled: Boolean
) : Flow<Form?> {

    /**
     * Never assigned, so every collector receives a null theme.
     */
    private val theme: UbInternalTheme? = null

    override suspend fun collect(collector: FlowCollector<Form?>) =
        upstream.collect(
            EventCampaignsCollector(
                collector,
                eventName,
                customVars,
                manager,
                enabled,
                theme
            )
        )

}
