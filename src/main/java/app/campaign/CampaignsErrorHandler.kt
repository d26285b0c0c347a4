/*
 * Fallback for a failed campaign fetch: it logs the throwable's localized message, then emits the
 * stored campaign list to the given collector instead.
 */
package app.campaign

import com.lorrovia.sdk.ubform.Logger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.single

internal class CampaignsErrorHandler(
    private val store: CampaignStore
) {
    suspend operator fun invoke(collector: FlowCollector<Any>, throwable: Throwable) {
        Logger.logError("Get campaigns failed. ${throwable.localizedMessage}")
        // single() fails unless getAll emits exactly one list.
        collector.emit(
            store
                .dao
                .getAll()
                .single()
        )
    }
}
