// Stand-in for internal types of the Lorrovia feedback SDK's campaigns (not served): its campaign
// service, store and form flow; only what the app's copies of the SDK code use.
package app.campaign

import app.http.UbResponse
import app.http.UpgradeDetails2
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Campaign
import model.Form
import org.json.JSONObject

/** The campaigns of app [remoteId]: fetched through [apiService], kept and counted in [dataMonitor]. */
interface CampaignManager {
    val remoteId: String?
    val apiService: CampaignApi
    val dataMonitor: CampaignStore
}

/** The campaign service of the SDK. */
interface CampaignApi {
    /** The campaigns of app [remoteId]. */
    fun fetchCampaign(remoteId: String): Flow<List<Campaign>>

    val campaignStore: CampaignDao
}

/** The campaigns kept on the device, and their view counts. */
interface CampaignStore {
    val dao: CampaignDao
    val campaignStore: CampaignDao
    val service: CampaignService

    /** The kept campaigns, refreshed from [campaigns]. */
    fun fetchCampaigns(campaigns: List<Campaign>): Flow<List<Campaign>>

    /** Keeps [campaigns] in place of the kept ones. */
    fun syncCampaigns(campaigns: List<Campaign>): Flow<List<Campaign>>
}

interface CampaignDao {
    fun getAll(): Flow<List<Campaign>>

    /** Counts one more view of each of [campaigns]; the number counted. */
    fun incrementViews(campaigns: List<Campaign>): Flow<Int>

    fun resetViews(views: Int, campaignId: String): Flow<Unit>

    fun insertCampaigns(campaigns: List<Campaign>): Flow<Unit>

    /** Counts this session for each of [campaigns]. */
    fun updateSessionCount(campaigns: List<Campaign>): Flow<Unit>
}

/** Requests to the campaign service. */
interface CampaignService {
    /** The body key of a view count. */
    val viewsKey: String
    val requestBuilder: CampaignRequests
    val client: CampaignClient

    /** The form JSON of campaign form [formId], filled with [customVars]. */
    fun getCampaignById(formId: String, customVars: Map<String, Any>): Flow<String>
}

/** Sends the SDK's requests. */
interface CampaignClient {
    fun send(request: UpgradeDetails2): Flow<UbResponse>
}

interface CampaignRequests {
    fun updateCampaignViews(body: JSONObject, campaignId: String): UpgradeDetails2
}

/** The form of [campaign] from each JSON [upstream] gives; null when campaigns are not [enabled]. */
class CampaignFormFlow(
    private val upstream: Flow<String>,
    private val campaign: Campaign,
    private val enabled: Boolean,
    private val theme: UbInternalTheme?,
) : Flow<Form?> {
    override suspend fun collect(collector: FlowCollector<Form?>) =
        upstream.collect { json -> collector.emit(if (enabled) Form(campaign.formId, json) else null) }
}

/** A view count was sent. */
internal object InitCallback : (UbResponse) -> Unit {
    override fun invoke(response: UbResponse) = Logger.logInfo("Campaign views updated (${response.statusCode})")
}

/** Sending [request] failed: logged. */
internal class FormField(private val request: UpgradeDetails2) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = Logger.logError("Request to ${request.url} failed: ${error.localizedMessage}")
}
