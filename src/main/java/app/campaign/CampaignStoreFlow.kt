/*
 * Passes each upstream campaign list through syncCampaigns and emits its first result; an empty
 * sync flow makes first throw NoSuchElementException.
 */
package app.campaign

import campaignmodel.Campaign
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class CampaignStoreFlow(
    private val source: Flow<List<Campaign>>,
    private val store: CampaignStore
) : Flow<List<Campaign>> {

    override suspend fun collect(collector: FlowCollector<List<Campaign>>) {
        source.collect { campaign ->
            collector.emit(store.syncCampaigns(campaign).first())
        }
    }
}
