/*
 * Wraps an Int flow so that each of its emissions yields the full stored campaign list; each
 * collection delegates to a new CampaignsCollector.
 */
package app.campaign

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Campaign

internal class CampaignsFlow constructor(
    private val upstream: Flow<Int>,
    private val store: CampaignStore
) : Flow<List<Campaign>> {
    override suspend fun collect(collector: FlowCollector<List<Campaign>>) =
        upstream.collect(CampaignsCollector(collector, store))

}
