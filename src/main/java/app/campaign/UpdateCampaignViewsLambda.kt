/*
 * Sends a view update for one campaign id: the body maps the service's views key to 1, and the
 * request is executed through the service client.
 */
package app.campaign

import app.util.execute
import app.util.subscribe
import org.json.JSONObject

internal class UpdateCampaignViewsLambda constructor(
    private val store: CampaignStore,
    private val id: String
) {
    /**
     * The Int argument is unused; the result is whatever subscribe returns.
     */
    suspend operator fun invoke(value: Int): Any {
        val service = store.service
        val body = JSONObject(mapOf(service.viewsKey to 1))
        val request = service.requestBuilder.updateCampaignViews(body, id)
        return service.client
            .execute(request)
            .subscribe(InitCallback, FormField(request))
    }
}
