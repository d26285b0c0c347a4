/*
 * Turns each campaign list from the source flow into the Int that the store's incrementViews emits
 * first, one emission per upstream list.
 */
package app.campaign

import campaignmodel.Campaign
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class CampaignCountFlow(
    private val source: Flow<List<Campaign>>,
    private val store: CampaignStore
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { campaign ->
            collector.emit(store.campaignStore.incrementViews(campaign).first())
        }
    }
}
