/*
 * Maps each upstream campaign list to the first list fetchCampaigns yields, and emits an empty
 * list when that flow completes without a value.
 */
package app.campaign

import campaignmodel.Campaign
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

internal class CampaignListFlow(
    private val source: Flow<List<Campaign>>,
    private val store: CampaignStore
) : Flow<List<Campaign>> {

    override suspend fun collect(collector: FlowCollector<List<Campaign>>) {
        source.collect { campaign ->
            collector.emit(store.fetchCampaigns(campaign).firstOrNull() ?: emptyList())
        }
    }
}
