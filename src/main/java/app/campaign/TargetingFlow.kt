/*
 * Wraps an upstream flow of targeting option models so that each emitted list is joined against a
 * fixed list of campaign targeting options and re-emitted downstream. collect gives the upstream a
 * private collector. For every emission, that collector matches each campaign to the model whose
 * id equals the campaign's targetingId and copies campaign fields onto that model's default event.
 * It then emits one combined TargetingOption per match, and campaigns with no matching model are
 * dropped.
 */
package app.campaign

import campaign.TargetingOption
import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TargetingFlow(
    private val upstream: Flow<List<TargetingOptionsModel>>,
    private val store: ApiService,
    private val targetingOptions: List<TargetingOption>
) : Flow<List<TargetingOption>> {

    override suspend fun collect(collector: FlowCollector<List<TargetingOption>>) =
        upstream.collect(TargetingCollector(collector, store, targetingOptions))

    private class TargetingCollector(
        private val downstream: FlowCollector<List<TargetingOption>>,
        private val store: ApiService,
        private val targetingOptions: List<TargetingOption>
    ) : FlowCollector<List<TargetingOptionsModel>> {

        override suspend fun emit(value: List<TargetingOptionsModel>) {
            val fullTargetingOptions =
                targetingOptions.mapNotNull { campaign ->
                    val model = value.firstOrNull { it.id == campaign.targetingId }
                    if (model == null) return@mapNotNull null
                    // The default event is changed in place, so if several campaigns share a
                    // targetingId, the shared model's event ends up holding the last campaign's
                    // values. A null default event skips this step, but the option is still built.
                    model.defaultEvent?.apply {
                        campaignId = campaign.campaignId
                        targetingId = campaign.targetingId
                        campaignFormId = campaign.campaignFormId
                        bannerPosition = campaign.bannerPosition.value
                        createdAt = campaign.createdAt
                        startTime = campaign.startTime
                        lastModified = campaign.lastModified
                    }
                    TargetingOption(
                        campaign.campaignId,
                        campaign.campaignStatus,
                        campaign.targetingControlId,
                        campaign.targetingId,
                        campaign.campaignFormId,
                        campaign.createdAt,
                        campaign.lastModified,
                        campaign.bannerPosition,
                        model,
                        campaign.startTime,
                        campaign.endTime,
                        campaign.weight
                    )
                }
            // An empty upstream list, or one with no matches, still emits an empty list.
            downstream.emit(fullTargetingOptions)
        }
    }
}
