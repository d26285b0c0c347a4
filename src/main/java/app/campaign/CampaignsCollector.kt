/*
 * Maps each upstream Int emission to a fresh read of every stored campaign and forwards that list
 * downstream.
 */
package app.campaign

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.single
import model.Campaign

internal class CampaignsCollector constructor(
    private val collector: FlowCollector<List<Campaign>>,
    private val store: CampaignStore
) : FlowCollector<Int> {

    /**
     * The emitted value is ignored, and single() fails unless getAll emits exactly one list.
     */
    override suspend fun emit(value: Int) {
        collector.emit(
            store
                .dao
                .getAll()
                .single()
        )
    }

}
