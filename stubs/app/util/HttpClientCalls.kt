// Stand-in for helpers of the Lorrovia feedback SDK (not served) under the names the app's copies of
// its code import: sending a request and taking its outcome.
package app.util

import app.campaign.CampaignClient
import app.http.UbResponse
import app.http.UpgradeDetails2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

fun CampaignClient.execute(request: UpgradeDetails2): Flow<UbResponse> = send(request)

/** Collects the responses into [onSuccess]; a failure goes to [onError] instead. */
suspend fun Flow<UbResponse>.subscribe(onSuccess: (UbResponse) -> Unit, onError: (Throwable) -> Unit): Any =
    catch { onError(it) }.collect { onSuccess(it) }
