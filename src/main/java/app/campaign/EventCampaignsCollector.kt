/*
 * Decides which campaign form, if any, to show for one named event. Each upstream value is treated
 * as a campaign list. Campaigns whose rule matches the event are sorted, narrowed to active ones
 * and have their session counts updated. They are then filtered by display limit, and campaigns
 * whose reset period has passed are reset. The first remaining campaign whose rule evaluates true
 * with the custom variables gets its form fetched through CampaignFormFlow. The collector receives
 * that form, or null at every dead end.
 */
package app.campaign

import app.exception.HttpResponseException
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import decorators.RepetitionDecorator
import app.injection.Container
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.count
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.launch
import model.Campaign
import model.CampaignComparator
import model.Event
import model.Form
import java.util.Calendar
import java.util.concurrent.ConcurrentMap

internal class EventCampaignsCollector constructor(
    private val collector: FlowCollector<Form?>,
    private val eventName: String,
    private val customVars: ConcurrentMap<String, Any>,
    private val manager: CampaignManager,
    private val enabled: Boolean,
    private val theme: UbInternalTheme?
) : FlowCollector<Any> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any) {
        // The upstream is typed Any, so the list type is assumed without a check.
        val campaigns = value as List<Campaign>

        if (campaigns.isEmpty()) {
            return collector.emit(null)
        }

        val event = Event(eventName)
        // Non-null custom variables become tags for the later rule evaluation.
        val tags = customVars.filterValues { it != null }
        Logger.logInfo("Event \"${event.eventAction}\" sent!")

        // Filter campaigns based on Event Tracking
        var uuidList = campaigns
            .filter { it.ttrCampaign?.rule?.execute(event) ?: false }
            .sortedWith(CampaignComparator())

        // Active campaigns are loaded only when something matched, and triggered campaigns are
        // kept by matching id.
        if (uuidList.isNotEmpty()) {
            val activeCampaigns = flow(ActiveCampaignsLoader(manager)::load).single()
            uuidList = uuidList.filter { it.id in activeCampaigns.map { it.id } }
        }

        // Session counts are updated before the display-limit filter, in a coroutine on the SDK
        // scope, so emit does not wait for the write.
        val di = Container.resolve(LorroviaInternal.di.sdkScope, CoroutineScope::class.java)
        di.launch { manager.dataMonitor.dao.updateSessionCount(uuidList).single() }

        // Keep campaigns below their display limit; reset those whose reset period has passed
        uuidList = uuidList.filter {
            if (it.displayCount < it.maxDisplayCount) {
                return@filter true
            }
            if (it.resetTimer == 0L) {
                return@filter false
            }
            val now = Calendar.getInstance()
            // Times are in seconds. With displayTimestamp 1000 and resetTimer 3600, a campaign
            // stays hidden until now reaches 4600 seconds, where 3600 is no longer below 3600.
            if (now.timeInMillis / 1000 - it.displayTimestamp < it.resetTimer) {
                return@filter false
            }
            // The in-memory reset lets the campaign pass the display-limit check in the second
            // filter below, while the stored copy is reset asynchronously.
            it.displayCount = 0
            (it.ttrCampaign?.rule?.let { Campaign.getRepetitionDecorator(it) } as RepetitionDecorator).repetitionCount = 1
            Container.resolve(LorroviaInternal.di.sdkScope, CoroutineScope::class.java)
                .launch { ResetCampaignInDbTask(manager, it).run() }
            return@filter true
        }

        if (uuidList.isEmpty()) {
            return collector.emit(null)
        }
        // Second pass: evaluate also receives the tags. Reset campaigns now pass the displayCount
        // check.
        val uuids = uuidList.filter {
            it.displayCount < it.maxDisplayCount &&
                    it.ttrCampaign?.rule?.evaluate(event, tags) ?: false
        }
        for (campaign in uuids) {
            Logger.logInfo("Campaign ${campaign.id} has been triggered!")
        }
        // The list keeps the CampaignComparator order, so only the first match's form is fetched.
        val id = uuids.firstOrNull()

        if (id == null) {
            return collector.emit(null)
        }
        val campaignFlow = manager.dataMonitor.service
            .getCampaignById(id.formId, customVars)

        val campaignFormFlow = CampaignFormFlow(
            campaignFlow,
            id,
            enabled,
            theme
        ).catch {
            // An HttpResponseException supplies its own message; otherwise the localized message,
            // or a fixed text, is logged. The error ends the flow without emitting.
            val errorMessage = (it as? HttpResponseException)?.errorMessage
                ?: it.localizedMessage
            Logger.logError(errorMessage ?: "Error fetching the campaign form")
        }

        // Zero forms, including after a caught error, emits null; otherwise the first form is
        // emitted.
        val formsCount = campaignFormFlow.count()
        val campaignForm =
            if (formsCount <= 0) null else campaignFormFlow.first()
        collector.emit(campaignForm)
    }

}
