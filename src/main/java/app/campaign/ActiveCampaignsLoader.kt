package app.campaign

import campaignmodel.Campaign
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class ActiveCampaignsLoader(private val manager: CampaignManager) {

    // Emits only the campaigns marked "active"; an empty list when no id is set
    suspend fun load(collector: FlowCollector<List<Campaign>>) {
        // Only the first emission is used; first() throws if fetchCampaign completes empty.
        manager.remoteId?.let { id ->
            manager.apiService.fetchCampaign(id).first()
        }.orEmpty().filter {
            // Exact, case-sensitive match on the status text.
            it.status == "active"
        }.let { collector.emit(it) }
    }
}
